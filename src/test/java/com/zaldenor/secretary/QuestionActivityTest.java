/*
 * Walks the category list, the question list, the question screen and the result screen end to
 * end. It opens the first question of category row 1, checks its texts and its unanswered rate,
 * then answers it right and then wrong and checks what each result shows. Reopening the question
 * then shows the rate as 50%. ResultActivityTest reuses openQuestion and answer.
 */
package com.zaldenor.secretary;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.beardedhen.androidbootstrap.api.defaults.DefaultBootstrapBrand;
import com.zaldenor.secretary.entity.AnswerContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuestionActivityTest {

    static QuestionActivity openQuestion(int categoryRow, int questionRow) {
        SelectQuestion list = Flow.openQuestionList(categoryRow);
        Flow.tapRow((ListView) list.findViewById(R.id.list_question), questionRow);
        return Flow.follow(list, QuestionActivity.class);
    }

    static ResultActivity answer(QuestionActivity question, String option) {
        // The option button is found by its exact text.
        Flow.tap(question, option);
        return Flow.follow(question, ResultActivity.class);
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void answeringShowsTheResultAndCountsInTheCorrectRate() {
        QuestionActivity question = openQuestion(1, 0);
        assertEquals("上司の不在時の来客", text(question, R.id.text_title));
        assertEquals("上司の外出中に、予約のない客が訪ねてきた。秘書の対応として適当なものはどれか。",
                text(question, R.id.text_statement));
        assertEquals("正解率 未回答", text(question, R.id.text_correct_rate));

        ResultActivity right = answer(question, "不在を伝えて用件を聞き、上司が戻ったら報告する");
        AnswerContext answerContext = (AnswerContext) right.getIntent().getSerializableExtra("answerContext");
        // Category 1 comes from category row 1, and "1,2" is the question list the question screen
        // received.
        assertEquals(1, answerContext.categoryId);
        assertEquals(1, answerContext.questionId);
        assertEquals(2, answerContext.selectedOption);
        assertEquals("1,2", answerContext.questionList);
        TextView correct = right.findViewById(R.id.text_correct);
        assertEquals("\u25CF 正解！", correct.getText().toString());
        assertEquals(DefaultBootstrapBrand.SUCCESS.color, correct.getCurrentTextColor());
        assertEquals("不在を伝えて用件を聞き、上司が戻ったら報告する", text(right, R.id.our_answer));
        assertEquals("上司が不在であることを伝え、用件を聞いて後で上司に報告するのがよい。", text(right, R.id.text_comment));

        // The same question screen is answered a second time; its buttons still start a result
        // after the first one was opened.
        TextView wrong = answer(question, "応接室で上司が戻るまで待ってもらう").findViewById(R.id.text_correct);
        assertEquals("\u25CF 不正解", wrong.getText().toString());
        assertEquals(DefaultBootstrapBrand.DANGER.color, wrong.getCurrentTextColor());

        // One right answer out of two gives 50%.
        assertEquals("正解率 50%", text(openQuestion(1, 0), R.id.text_correct_rate));
    }
}
