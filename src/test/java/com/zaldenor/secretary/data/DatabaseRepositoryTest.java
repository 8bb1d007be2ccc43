/*
 * Checks DatabaseRepository against the bundled question database and against the answer and
 * purchase records written during each test, always through the one shared instance. The first
 * test reads categories, questions by category under different filters, one question's options and
 * the question counts per category. The second saves known answer sequences and checks each
 * summary built from them, worked out from those sequences. The third checks that a saved purchase
 * for one item replaces the purchase saved before it.
 */
package com.zaldenor.secretary.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zaldenor.secretary.Define;
import com.zaldenor.secretary.entity.AnswerHistory;
import com.zaldenor.secretary.entity.CategoryItem;
import com.zaldenor.secretary.entity.MarkResult;
import com.zaldenor.secretary.entity.MatchCount;
import com.zaldenor.secretary.entity.Question;
import com.zaldenor.secretary.entity.QuestionOption;
import com.zaldenor.secretary.entity.SummarisedHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DatabaseRepositoryTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final DatabaseRepository repository = DatabaseRepository.Instance();

    private static List<Integer> ids(List<Question> questions) {
        List<Integer> ids = new ArrayList<>();
        for (Question question : questions) {
            ids.add(question.id);
        }
        return ids;
    }

    /** Saves answers oldest first: true for right, false for wrong. */
    private void answer(int questionId, int categoryId, boolean... rights) {
        // Only id and categoryId are set; the histories and summaries below group answers by these
        // two fields.
        Question question = new Question();
        question.id = questionId;
        question.categoryId = categoryId;
        for (boolean right : rights) {
            MarkResult result = new MarkResult();
            result.isMatch = right;
            repository.saveResult(question, result, context);
        }
    }

    @Test
    public void readsCategoriesQuestionsAndOptionsOfTheQuestionDatabase() {
        List<CategoryItem> categories = repository.getAllCategory(context);
        assertEquals(4, categories.size());
        assertEquals(Define.categoryAll, categories.get(0).id);
        assertEquals("全カテゴリー", categories.get(0).name);
        assertEquals("マナー・接遇", categories.get(3).name);
        // An unknown category id gives null.
        assertNull(repository.getCategoryItem(context, 99));

        // Traced from the expected ids: the fifth argument drops the listed ids (5, 6, 7 minus 6
        // and 7 leaves 5), the third keeps only that id, and both together leave nothing.
        assertEquals(Arrays.asList(5, 6, 7), ids(repository.getQuestionsByCategoryId(context, 2, null, null, null, false, true)));
        // categoryAll returns all ten questions in id order.
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9, 10),
                ids(repository.getQuestionsByCategoryId(context, Define.categoryAll, null, null, null, false, true)));
        assertEquals(Arrays.asList(5), ids(repository.getQuestionsByCategoryId(context, 2, null, null, Arrays.asList(6, 7), false, true)));
        assertEquals(Arrays.asList(6), ids(repository.getQuestionsByCategoryId(context, 2, 6, null, null, false, true)));
        assertEquals(Arrays.asList(), ids(repository.getQuestionsByCategoryId(context, 2, 6, null, Arrays.asList(6), false, true)));

        Question question = repository.getQuestionById(context, 7);
        assertFalse(question.isFree);
        List<QuestionOption> options = repository.getQuestionOptions(context, 7);
        assertEquals(4, options.size());
        for (QuestionOption option : options) {
            // The answer is stored as text holding the correct option id, so it is parsed before
            // the comparison.
            if (option.optionId == Integer.parseInt(question.answer)) {
                assertEquals("開封せずにそのまま上司に渡す", option.statement);
            }
        }

        Map<Integer, Integer> counts = repository.getCategoryQuestionCount(context);
        assertEquals(Integer.valueOf(4), counts.get(1));
        assertEquals(Integer.valueOf(10), counts.get(Define.categoryAll));
    }

    @Test
    public void summarisesTheAnswerHistory() throws Exception {
        // With no saved answers, the rate is null and the match count is 0.
        assertNull(repository.getCorrectRate(context, 1));
        assertEquals(0, repository.getHistoryMatchCount(context));

        // Question 1 gets six answers: the oldest is wrong and the next five are right.
        answer(1, 1, false, true, true, true, true, true);
        answer(2, 1, true, false);
        answer(5, 2, true, true, false);

        List<AnswerHistory> histories = repository.getHistories(context, 1);
        // Category 1 holds 6 + 2 = 8 answers, newest first, so the first entry is the last save:
        // question 2, wrong.
        assertEquals(8, histories.size());
        assertEquals(2, histories.get(0).questionId);
        assertFalse(histories.get(0).isCorrect);
        // All categories together hold 6 + 2 + 3 = 11 answers.
        assertEquals(11, repository.getHistories(context, Define.categoryAll).size());

        // Question 1 reaches 100 because only its latest five answers count, as the counts below
        // also show; question 5 gives 2 × 100 / 3, cut down to 66.
        assertEquals(Integer.valueOf(100), repository.getCorrectRate(context, 1));
        assertEquals(Integer.valueOf(66), repository.getCorrectRate(context, 5));

        Map<Integer, MatchCount> matches = repository.getMatchCount(context, 1);
        assertEquals(2, matches.size());
        assertEquals(5, matches.get(1).questionCount);
        assertEquals(5, matches.get(1).correctCount);
        // Question 2 has one right answer out of two, a rate of 0.5.
        assertEquals(0.5, matches.get(2).getRate(), 0);
        // Three distinct questions have been answered across all categories.
        assertEquals(3, repository.getMatchCount(context, Define.categoryAll).size());

        Map<Integer, SummarisedHistory> summary = repository.getSummarisedHistory(context);
        // Counted per question by its latest answer: in category 1, question 1 is right and
        // question 2 is wrong, giving 1 of 2; question 5's latest answer is wrong, giving 0 for
        // category 2 and 1 of 3 overall.
        assertEquals(1, summary.get(1).correctCount);
        assertEquals(2, summary.get(1).answerCount);
        assertEquals(0, summary.get(2).correctCount);
        assertEquals(1, summary.get(Define.categoryAll).correctCount);
        assertEquals(3, summary.get(Define.categoryAll).answerCount);

        // The result is 3, the number of answered questions, not the eight right answers saved.
        assertEquals(3, repository.getHistoryMatchCount(context));
    }

    @Test
    public void keepsOnlyTheLastSavedPurchase() {
        assertFalse(repository.isPuarchaesd(context, Define.itemCode));
        repository.savePurchaseHistory(context, Define.itemCode, true);
        assertTrue(repository.isPuarchaesd(context, Define.itemCode));
        repository.savePurchaseHistory(context, "other_item", true);
        // Saving a different item replaces the earlier record, so the monthly item no longer reads
        // as purchased.
        assertFalse(repository.isPuarchaesd(context, Define.itemCode));
    }
}
