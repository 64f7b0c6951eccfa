/*
 * Opens each menu screen as the app does: it clicks the item on the game screen, pauses and stops
 * that screen, and builds the activity its intent started. The Characters test feeds a PNG through
 * the shadow content resolver and the picker result, checks which point strings are refused, and
 * after returning reads the game's Puans. The Settings test saves level 13 with 10 seconds, then
 * times the next game on the main looper clock.
 */
package com.talnoto.catchme;

import static com.talnoto.catchme.MainActivityTest.advance;
import static com.talnoto.catchme.MainActivityTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.*;

import android.app.*;
import android.content.*;
import android.database.*;
import android.graphics.*;
import android.graphics.drawable.*;
import android.net.*;
import android.view.*;
import android.widget.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.*;
import java.util.*;

/** The Characters and Settings screens, each opened from the game screen's menu, and coming back. */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {

    /**
     * The first launch stores the default character, so the table starts with one row.
     */
    ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();

    <T extends Activity> T open(int menuItem, Class<T> screen) {
        shadowOf(main.get()).clickMenuItem(menuItem);
        // Pausing and stopping here lets restart().resume() later act as coming back from the menu
        // screen.
        main.pause().stop();
        // getNextStartedActivity hands back the intent that the menu click fired.
        return Robolectric.buildActivity(screen, shadowOf(main.get()).getNextStartedActivity()).setup().get();
    }

    static long save(Karakterler karakterler, String points) {
        ((EditText) karakterler.findViewById(R.id.puanText)).setText(points);
        karakterler.findViewById(R.id.kaydetButton).performClick();
        // Returns the row count, so each call shows whether the save added a row.
        return DatabaseUtils.queryNumEntries(karakterler.sqLiteDatabase, "characters");
    }

    @Test
    public void addsAPickedCharacterWithWholePointsThatTheGameDeals() {
        Karakterler karakterler = open(R.id.karakterlerMenu, Karakterler.class);
        // No picture has been picked yet, so the save is refused and the count stays at the
        // default's one row.
        assertEquals(1, save(karakterler, "5"));
        assertEquals(karakterler.getString(R.string.missing_input), ShadowToast.getTextOfLatestToast());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://pictures/face.png");
        // The shadow resolver answers openInputStream for this uri with the PNG bytes.
        shadowOf(karakterler.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        karakterler.findViewById(R.id.resimSecButton).performClick();
        Intent picker = shadowOf(karakterler).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT + " image/*", picker.getAction() + " " + picker.getType());
        // receiveResult delivers the reply to onActivityResult under the picker's own request
        // code, so it is accepted.
        shadowOf(karakterler).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
        // "" and "-" fail the whole-number check; only "-3" adds a row.
        assertEquals(1, save(karakterler, ""));
        assertEquals(1, save(karakterler, "-"));
        assertEquals(2, save(karakterler, "-3"));
        // The default row fills children 0 and 1, so the new row's face is child 2 and its text
        // child 3.
        assertEquals("-3", ((TextView) karakterler.karakterListesi.getChildAt(3)).getText().toString());
        Bitmap face = ((BitmapDrawable) ((ImageView) karakterler.karakterListesi.getChildAt(2)).getDrawable()).getBitmap();
        // A 600x400 pick is expected to be stored as 300x200, half of each side.
        assertEquals("300x200", face.getWidth() + "x" + face.getHeight());
        main.restart().resume();
        // The game's points follow the stored order: the default 1, then -3.
        assertEquals("[1, -3]", Arrays.toString(main.get().Puans));
    }

    @Test
    public void savesSpeedAndTimeThatRunTheNextGame() {
        AyarlarActivity ayarlar = open(R.id.AyarlarMenu, AyarlarActivity.class);
        SeekBar hiz = (SeekBar) ayarlar.findViewById(R.id.hizSeekBar);
        EditText sure = (EditText) ayarlar.findViewById(R.id.sureText);
        // Progress 8 is (1300 - 500) / 100 for the default 500 ms delay.
        assertEquals(8, hiz.getProgress());
        assertEquals("30", sure.getText().toString());
        sure.setText("");
        ayarlar.findViewById(R.id.kaydetButton).performClick();
        assertEquals(ayarlar.getString(R.string.time_seconds), ShadowToast.getTextOfLatestToast());
        // An empty time shows the toast, keeps the screen open and writes no timerValue.
        assertFalse(ayarlar.isFinishing() || ayarlar.getSharedPreferences("com.talnoto.catchme", 0).contains("timerValue"));
        // Progress 12 saves a delay of 1300 - 12 * 100 = 100 ms, shown as level 13.
        hiz.setProgress(12);
        sure.setText("10");
        ayarlar.findViewById(R.id.kaydetButton).performClick();
        assertTrue(ayarlar.isFinishing());

        main.restart().resume();
        assertEquals("Speed: 13", text(main.get(), R.id.textView4));
        assertEquals("Time: 10", text(main.get(), R.id.textView_timer));
        View start = main.get().findViewById(R.id.button_start);
        start.performClick();
        advance(0);
        int cell = main.get().previousCell;
        advance(100);
        // At a 100 ms delay the face is expected to have moved after one step.
        assertNotEquals(cell, main.get().previousCell);
        advance(9800);
        // 100 + 9800 = 9900 ms is still inside the 10 s game.
        assertFalse(start.isEnabled());
        advance(100);
        // At 10000 ms the time is up and start is enabled again.
        assertTrue(start.isEnabled());
    }
}
