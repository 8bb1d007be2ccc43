/*
 * Checks the top screen against the bundled question database after one right answer to question 5
 * is saved. It expects four rows, with the all-categories row first and counts for each category,
 * and then expects tapping the third row to open the question list titled for that category.
 */
package com.zaldenor.secretary;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CategoryActivityTest {

    private static String text(ListView list, int position) {
        View row = Flow.row(list, position);
        return ((TextView) row.findViewById(android.R.id.text1)).getText() + " "
                + ((TextView) row.findViewById(android.R.id.text2)).getText();
    }

    @Test
    public void listsAllCategoriesFirstWithCountsAndOpensTheTappedCategory() {
        // Question 5 belongs to 職務知識, so only that row and the all-categories row show one right
        // answer.
        Flow.saveAnswer(5, true);

        ListView list = Flow.launch().findViewById(R.id.list_category);

        assertEquals(4, list.getCount());
        assertEquals("全カテゴリー 正解数 1 / 問題数 10", text(list, 0));
        assertEquals("必要とされる資質 正解数 0 / 問題数 4", text(list, 1));
        assertEquals("職務知識 正解数 1 / 問題数 3", text(list, 2));
        assertEquals("マナー・接遇 正解数 0 / 問題数 3", text(list, 3));

        SelectQuestion questions = Flow.openQuestionList(2);
        assertEquals("\u25CF 問題選択 [職務知識]",
                ((TextView) questions.findViewById(R.id.text_activity_title)).getText().toString());
    }
}
