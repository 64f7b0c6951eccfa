package com.talnoto.catchme;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Settings screen: the speed level (1 to 13, stored as the delay between faces in ms) and the game
 * time in seconds, in the preferences that MainActivity reads.
 */
public class AyarlarActivity extends AppCompatActivity {

    SeekBar hizSeekBar;
    EditText sureText;
    SharedPreferences sharedPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ayarlar);
        hizSeekBar = findViewById(R.id.hizSeekBar);
        sureText = findViewById(R.id.sureText);
        sharedPref = this.getSharedPreferences("com.talnoto.catchme", Context.MODE_PRIVATE);
        // Progress 0 to 12 is level 1 to 13; the default delay of 500 ms is level 9.
        hizSeekBar.setProgress((int) ((1300 - sharedPref.getLong("speedValue", 500L)) / 100));
        sureText.setText(String.valueOf(sharedPref.getLong("timerValue", 30L)));
    }

    public void kaydet(View view) {
        String sure = sureText.getText().toString();
        if (sure.isEmpty()) {
            Toast.makeText(this, R.string.time_seconds, Toast.LENGTH_SHORT).show();
            return;
        }
        sharedPref.edit()
                .putLong("speedValue", 1300 - hizSeekBar.getProgress() * 100L)
                .putLong("timerValue", Long.parseLong(sure))
                .apply();
        finish();
    }
}
