/*
 * Opens the "YakalaBeni" SQLite database in onCreate and closes it in onDestroy, and the listing
 * and saving code share that connection through a field. The picker's reply is decoded into
 * secilenBitmap, which stays set until another pick replaces it. Saving needs both that bitmap and
 * a points string that passes the check, passes them to MainActivity.karakterKaydet to write the
 * row, and then rebuilds the list so the new row shows.
 */
package com.talnoto.catchme;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.InputStream;

/**
 * Characters screen: lists the stored characters (face and points) and adds a new one from an
 * image picked with the system picker and the points typed in.
 */
public class Karakterler extends AppCompatActivity {

    /**
     * onActivityResult matches this request code to pick out the picker's reply and ignores any
     * other code.
     */
    static final int RESIM_SEC = 1;
    LinearLayout karakterListesi;
    ImageView secilenResim;
    EditText puanText;
    /**
     * Null until a picture is decoded, and kaydet refuses to save while it is null; it stays set
     * after a save, so several characters can share one face.
     */
    Bitmap secilenBitmap;
    /**
     * Opened in onCreate and closed in onDestroy; karakterKaydet writes through this same
     * connection.
     */
    SQLiteDatabase sqLiteDatabase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_karakterler);
        karakterListesi = findViewById(R.id.karakterListesi);
        secilenResim = findViewById(R.id.secilenResim);
        puanText = findViewById(R.id.puanText);
        sqLiteDatabase = this.openOrCreateDatabase("YakalaBeni", Context.MODE_PRIVATE, null);
        karakterleriListele();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sqLiteDatabase.close();
    }

    void karakterleriListele() {
        // Clearing first stops a rebuild after saving from adding a second copy of every row.
        karakterListesi.removeAllViews();
        // Column 0 is the points text and column 1 the image bytes, the indexes that getString(0)
        // and getBlob(1) rely on.
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT mode, image FROM characters", null);
        while (cursor.moveToNext()) {
            // Each row adds two children, its face and then its text, so the second row's face is
            // child 2 and its text is child 3.
            byte[] byteArray = cursor.getBlob(1);
            ImageView imageView = new ImageView(this);
            imageView.setImageBitmap(BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length));
            karakterListesi.addView(imageView, 200, 200);
            TextView textView = new TextView(this);
            textView.setText(cursor.getString(0));
            karakterListesi.addView(textView);
        }
        cursor.close();
    }

    public void resimSec(View view) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, RESIM_SEC);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or foreign result changes nothing, so the previous picture and preview stay.
        if (requestCode == RESIM_SEC && resultCode == RESULT_OK && data != null) {
            // try-with-resources closes the stream whether or not decoding succeeds.
            try (InputStream inputStream = getContentResolver().openInputStream(data.getData())) {
                secilenBitmap = BitmapFactory.decodeStream(inputStream);
                secilenResim.setImageBitmap(secilenBitmap);
            } catch (Exception e) {
                // A failure is only printed, so secilenBitmap keeps its earlier value.
                System.out.println(e.toString());
            }
        }
    }

    public void kaydet(View view) {
        String mode = puanText.getText().toString();
        // MainActivity reads the points with Integer.parseInt, so only a whole number is stored.
        if (secilenBitmap == null || !mode.matches("-?\\d{1,9}")) {
            Toast.makeText(this, R.string.missing_input, Toast.LENGTH_SHORT).show();
            return;
        }
        MainActivity.karakterKaydet(sqLiteDatabase, mode, secilenBitmap);
        // Relisting reads the row back from the database, so the list shows what was actually
        // stored.
        karakterleriListele();
    }
}
