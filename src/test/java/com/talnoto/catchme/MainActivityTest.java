/*
 * Drives the game screen under Robolectric, where the main looper runs posted work only when
 * advance moves its clock. Each test gets a fresh activity that has been created, started and
 * resumed. Helpers read a text view, find the visible face among activity.imageViews, and click a
 * view and then run the work that is due. The cases cover the first-launch labels and the single
 * default character, the countdown and face changes, scoring once per face with a floor of zero,
 * and the game ending on stop or pause.
 */
package com.talnoto.catchme;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.*;

import android.app.*;
import android.database.*;
import android.database.sqlite.*;
import android.graphics.*;
import android.os.*;
import android.view.*;
import android.widget.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

import java.time.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * JUnit makes a new instance for each test method, so each test starts from its own freshly
     * set-up activity.
     */
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    MainActivity activity = controller.get();

    static void advance(long ms) {
        // idleFor moves the clock forward and runs every task due by then, so advance(0) runs only
        // work that is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    SQLiteDatabase db() {
        // Uses the name and private mode (0) that the app's screens open, so queries see the rows
        // the game stored.
        return activity.openOrCreateDatabase("YakalaBeni", 0, null);
    }

    View shownFace() {
        // Returns the first visible cell, or null if none is shown.
        for (View cell : activity.imageViews) {
            if (cell.getVisibility() == View.VISIBLE) {
                return cell;
            }
        }
        return null;
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        // Running due work lets handlers posted by the click act before the test asserts.
        advance(0);
    }

    @Test
    public void openStoresAndShowsTheDefaultCharacterOnce() {
        // With no saved preferences the delay is 500 ms, which is level (1300 - 500) / 100 + 1 =
        // 9.
        assertEquals("Speed: 9", text(activity, R.id.textView4));
        assertEquals("Time: 30", text(activity, R.id.textView_timer));
        assertEquals(R.id.imageView4, shownFace().getId());
        assertEquals("1", DatabaseUtils.stringForQuery(db(), "SELECT mode FROM characters", null));
        // Setting up a second activity on the same database must not insert the default character
        // again.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(1, DatabaseUtils.queryNumEntries(db(), "characters"));
    }

    @Test
    public void startCountsDownShowsFacesAndEnds() {
        click(R.id.button_start);
        assertFalse(activity.findViewById(R.id.button_start).isEnabled());
        View first = shownFace();
        // Advancing by the default delay of 500 ms is expected to move the face to another cell.
        advance(500);
        assertTrue(shownFace() != first);
        advance(500);
        assertEquals("Time: 29", text(activity, R.id.textView_timer));
        // Together with the earlier 1000 ms this makes 30 s, so the countdown ends.
        advance(29000);
        assertEquals("Time: 0", text(activity, R.id.textView_timer));
        assertTrue(activity.findViewById(R.id.button_start).isEnabled());
        assertEquals(R.id.imageView4, shownFace().getId());
    }

    @Test
    public void tapScoresOncePerFaceAndNeverBelowZero() {
        click(R.id.button_start);
        shownFace().performClick();
        // A second tap on the same face adds nothing, so the default character's 1 point counts
        // once.
        shownFace().performClick();
        assertEquals("1", text(activity, R.id.textView_score));
        advance(500);
        shownFace().performClick();
        assertEquals("2", text(activity, R.id.textView_score));

        db().execSQL("DELETE FROM characters");
        // After the table is emptied, the only character left is worth -3.
        MainActivity.karakterKaydet(db(), "-3", Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        // The test expects returning to the screen to reload the characters, so the game deals the
        // -3 face.
        controller.pause().stop().restart().resume();
        click(R.id.button_start);
        shownFace().performClick();
        // Tapping -3 from a score of 0 is expected to leave 0, not go negative.
        assertEquals("0", text(activity, R.id.textView_score));
    }

    @Test
    public void stopAndLeavingEndTheGame() {
        click(R.id.button_start);
        click(R.id.button_stop);
        advance(5000);
        // After stop the timer stays reset for the whole 5 s, and the last lines expect a tap to
        // score nothing.
        assertEquals("Time: 30", text(activity, R.id.textView_timer));
        shownFace().performClick();
        assertEquals("0", text(activity, R.id.textView_score));
        assertTrue(activity.findViewById(R.id.button_start).isEnabled());

        click(R.id.button_start);
        // Pausing alone is expected to end the game, as the reset timer and re-enabled start
        // button show.
        controller.pause();
        advance(5000);
        assertEquals("Time: 30", text(activity, R.id.textView_timer));
        assertTrue(activity.findViewById(R.id.button_start).isEnabled());
    }
}
