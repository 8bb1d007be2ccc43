/*
 * Test helpers that step through the app's screens under Robolectric. launch starts the launcher
 * activity, tapRow and tap fire clicks, and follow builds whatever activity the last click asked
 * for. Before building an activity, start checks that the intent names the expected class, so a
 * tap that opens the wrong screen fails the test. Taps and follows must alternate, because follow
 * reads the next started intent recorded on the screen that was tapped.
 */
package com.zaldenor.secretary;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldenor.secretary.data.DatabaseRepository;
import com.zaldenor.secretary.entity.MarkResult;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Walks the screens as a user does: the launcher's activity, then the screens that each tap starts.
 */
final class Flow {
    private Flow() {
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static CategoryActivity launch() {
        // Taking the intent from the package manager means the manifest's launcher entry must name
        // CategoryActivity, or start's check fails.
        Intent intent = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        return start(CategoryActivity.class, intent);
    }

    static void saveAnswer(int questionId, boolean right) {
        MarkResult result = new MarkResult();
        result.isMatch = right;
        // The question is loaded from the database so the saved result carries its stored fields,
        // not just a bare id.
        DatabaseRepository.Instance().saveResult(
                DatabaseRepository.Instance().getQuestionById(context(), questionId), result, context());
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup takes the activity through create, start and resume, so its views are ready to
        // query.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Starts the screen that the last tap on from asked for. */
    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        // Idling runs posted main-thread work first; if nothing was started, the intent is null
        // and start fails.
        shadowOf(Looper.getMainLooper()).idle();
        return start(screen, shadowOf(from).getNextStartedActivity());
    }

    static void tapRow(ListView list, int position) {
        // The position also serves as the row id passed to the click listener.
        list.performItemClick(row(list, position), position, position);
    }

    static View row(ListView list, int position) {
        // With a null convertView, the adapter builds a fresh row each time, independent of the
        // rows on screen.
        return list.getAdapter().getView(position, null, list);
    }

    static SelectQuestion openQuestionList(int categoryRow) {
        CategoryActivity top = launch();
        tapRow((ListView) top.findViewById(R.id.list_category), categoryRow);
        return follow(top, SelectQuestion.class);
    }

    /** The first view under root that shows text, as TextView.getText gives it. */
    static View withText(View root, String text) {
        // Searches depth first in child order and returns the first match; with no match it
        // returns null, and tap then throws.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void tap(Activity screen, String text) {
        withText(screen.getWindow().getDecorView(), text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
