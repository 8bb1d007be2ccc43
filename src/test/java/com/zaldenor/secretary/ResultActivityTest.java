/*
 * Tests the result screen's navigation buttons and its review request dialog. The first test
 * answers the last question of category row 3 to see the next button hidden. It then answers that
 * category's first question right and taps next, one more, question list and category list in
 * turn, checking the screen and question each one opens. The second test seeds 99 right answers
 * under ids past the bundled questions, so the next right answer brings the count to 100. It then
 * follows the dialog's cancel path and its accept path through the RECOMMEND_STATE preference.
 */
package com.zaldenor.secretary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import com.zaldenor.secretary.data.DatabaseRepository;
import com.zaldenor.secretary.entity.MarkResult;
import com.zaldenor.secretary.entity.Question;
import com.zaldenor.secretary.entity.QuestionContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ResultActivityTest {

    private static int questionIdOf(Activity screen) {
        return ((QuestionContext) screen.getIntent().getSerializableExtra("questionContext")).questionId;
    }

    private static ResultActivity answerRight() {
        // The first question in category row 3 is question 8, as the one-more check below shows.
        return QuestionActivityTest.answer(QuestionActivityTest.openQuestion(3, 0), "相手の会社名と名前を確かめてから取り次ぐ");
    }

    @Test
    public void buttonsOpenTheNextQuestionTheSameOneAndTheLists() {
        // Question row 1 is the category's last question, so there is no next one.
        ResultActivity last = QuestionActivityTest.answer(QuestionActivityTest.openQuestion(3, 1), "客の上座の人から順に出す");
        assertEquals(View.GONE, last.findViewById(R.id.button_next).getVisibility());

        ResultActivity result = answerRight();
        assertEquals(View.VISIBLE, result.findViewById(R.id.button_next).getVisibility());
        // Every tap is made on the same result screen, and each follow reads only the intent that
        // tap started: next opens question 9 and one more reopens question 8.
        Flow.tap(result, result.getString(R.string.button_next));
        assertEquals(9, questionIdOf(Flow.follow(result, QuestionActivity.class)));
        Flow.tap(result, result.getString(R.string.button_one_more));
        assertEquals(8, questionIdOf(Flow.follow(result, QuestionActivity.class)));
        Flow.tap(result, result.getString(R.string.button_select_question));
        // The question list reopens on category 3, the category of the answered question.
        assertEquals(3, ((QuestionContext) Flow.follow(result, SelectQuestion.class)
                .getIntent().getSerializableExtra("questionContext")).category);
        Flow.tap(result, result.getString(R.string.button_select_category));
        Flow.follow(result, CategoryActivity.class);
    }

    @Test
    public void reviewRequestShowsOnTheHundredthRightQuestionUntilAnswered() {
        MarkResult right = new MarkResult();
        right.isMatch = true;
        for (int id = 1001; id < 1100; id++) {
            Question question = new Question();
            question.id = id;
            DatabaseRepository.Instance().saveResult(question, right, Flow.context());
        }
        SharedPreferences pref = Flow.context().getSharedPreferences("MY_SHARED_PREF", Activity.MODE_PRIVATE);

        answerRight();
        // Running main-looper work due within one second lets the dialog appear before the latest
        // dialog is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("勉強お疲れ様です！", shadowOf(dialog).getTitle());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Pressing the negative button stores "cancel".
        assertEquals("cancel", pref.getString("RECOMMEND_STATE", ""));

        answerRight();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // With the state at "cancel", a further right answer opens no new dialog.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());

        // Clearing the preferences lets the request show again, this time to test the accept path.
        pref.edit().clear().commit();
        ResultActivity result = answerRight();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Accepting opens the app's store page and stores "done".
        Intent market = shadowOf(result).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.zaldenor.secretary", market.getDataString());
        assertEquals("done", pref.getString("RECOMMEND_STATE", ""));
    }
}
