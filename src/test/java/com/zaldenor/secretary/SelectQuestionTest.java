/*
 * Tests the question list: its rows, answer marks and background colours, which rows open a
 * question, and the lock dialog with its purchase paths. The tests set the billing helper's answer
 * with answerPaidForTest, and the @After method sets it back to unpaid so no test starts with a
 * paid answer left over from another. Purchase state is checked through
 * DatabaseRepository.isPuarchaesd and through how the list looks when it is reopened.
 */
package com.zaldenor.secretary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldenor.secretary.billing.IabHelper;
import com.zaldenor.secretary.data.DatabaseRepository;
import com.zaldenor.secretary.entity.QuestionContext;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SelectQuestionTest {

    @After
    public void unpaid() {
        IabHelper.answerPaidForTest(false);
    }

    private static String text(ListView list, int position) {
        View row = Flow.row(list, position);
        // A row's text is the question name followed by its mark for earlier answers.
        return ((TextView) row.findViewById(R.id.text_question_name)).getText() + " "
                + ((TextView) row.findViewById(R.id.text_before_state)).getText();
    }

    private static int background(ListView list, int position) {
        // Rows with a null background, such as an unlocked row after purchase, can't go through
        // this helper.
        return ((ColorDrawable) Flow.row(list, position).getBackground()).getColor();
    }

    private static AlertDialog tapLockedRow(SelectQuestion screen) {
        // In category row 1, while unpaid, row 2 is locked and shows the lock dialog instead of
        // starting a screen.
        Flow.tapRow((ListView) screen.findViewById(R.id.list_question), 2);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("この問題はロックされています", shadowOf(dialog).getTitle());
        return dialog;
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsFreeQuestionsFirstWithMarksAndOpensAFreeOne() {
        Flow.saveAnswer(1, true);
        // Question 1 is saved right, then wrong.
        Flow.saveAnswer(1, false);

        SelectQuestion screen = Flow.openQuestionList(0);
        ListView list = screen.findViewById(R.id.list_question);

        // The setup log shows that billing setup ran while the list screen was opening.
        assertTrue(ShadowLog.getLogsForTag("IAB").stream().anyMatch(log -> log.msg.equals("セットアップ完了")));
        assertEquals("\u25CF 問題選択 [全カテゴリー]",
                ((TextView) screen.findViewById(R.id.text_activity_title)).getText().toString());
        // After right then wrong, the mark reads "×/o", with the latest answer on the left; "-/-"
        // means no answers.
        assertEquals("(1) 上司の不在時の来客 ×/o", text(list, 0));
        assertEquals("(3) スケジュール管理 -/-", text(list, 2));
        assertEquals("(6) 指示の受け方 -/-", text(list, 5));
        assertEquals(Color.parseColor("#ffffe5"), background(list, 0));
        assertEquals(Color.parseColor("#eaf4ff"), background(list, 1));
        // Row 5 holds question 6, which is outside the free list, and it is gray.
        assertEquals(Color.GRAY, background(list, 5));

        Flow.tapRow(list, 1);
        QuestionContext opened = (QuestionContext) Flow.follow(screen, QuestionActivity.class)
                .getIntent().getSerializableExtra("questionContext");
        // The context carries only the free ids, so the question screen gets a list of questions
        // that can be opened; the category stays categoryAll.
        assertEquals("1,2,5,8,9", opened.questions);
        assertEquals(Integer.valueOf(2), opened.questionId);
        assertEquals(Define.categoryAll, opened.category);

        // A list item click on the last row starts nothing, while clicking the row view itself
        // returns to the category screen.
        Flow.tapRow(list, list.getCount() - 1);
        assertNull(shadowOf(screen).getNextStartedActivity());
        Flow.row(list, list.getCount() - 1).performClick();
        Flow.follow(screen, CategoryActivity.class);
    }

    @Test
    public void unpaidPurchaseSavesNothingAndKeepsTheRowLocked() {
        SelectQuestion screen = Flow.openQuestionList(1);

        AlertDialog dialog = tapLockedRow(screen);
        // Pressing the negative button only closes the dialog.
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());

        press(tapLockedRow(screen), DialogInterface.BUTTON_POSITIVE);

        // An unpaid purchase saves nothing, starts no screen, logs "購入失敗…", and leaves the row
        // gray on a reopened list.
        assertFalse(DatabaseRepository.Instance().isPuarchaesd(Flow.context(), Define.itemCode));
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertTrue(ShadowLog.getLogsForTag("IAB").stream().anyMatch(log -> log.msg.startsWith("購入失敗")));
        assertEquals(Color.GRAY, background((ListView) Flow.openQuestionList(1).findViewById(R.id.list_question), 2));
    }

    @Test
    public void paidPurchaseIsSavedAndOpensEveryQuestion() {
        SelectQuestion screen = Flow.openQuestionList(1);
        // The paid answer is set after the list opens but before the purchase is made.
        IabHelper.answerPaidForTest(true);

        press(tapLockedRow(screen), DialogInterface.BUTTON_POSITIVE);

        assertTrue(DatabaseRepository.Instance().isPuarchaesd(Flow.context(), Define.itemCode));
        // A saved purchase sends the screen back to the category list.
        Flow.follow(screen, CategoryActivity.class);
        SelectQuestion paid = Flow.openQuestionList(1);
        ListView list = paid.findViewById(R.id.list_question);
        // The row that was locked now has no background.
        assertNull(Flow.row(list, 2).getBackground());
        assertEquals(Color.parseColor("#eaf4ff"), background(list, 3));
        Flow.tapRow(list, 2);
        QuestionContext opened = (QuestionContext) Flow.follow(paid, QuestionActivity.class)
                .getIntent().getSerializableExtra("questionContext");
        // After purchase, the question list holds all four questions of category 1.
        assertEquals("1,2,3,4", opened.questions);
        assertEquals(Integer.valueOf(3), opened.questionId);
    }
}
