/*
 * Runs a tap game on a 3×3 grid of image cells. The faces come from a SQLite table, or from a
 * built-in default face that is also stored there. Karekterleri_Yukle reads the saved speed and
 * time settings and the characters, then builds the handler loop, the runnable and the countdown
 * timer. Because startgame and stopthegame use those objects, it must run after the views are
 * found in onCreate. While a round runs, the runnable puts one random face in a new cell every
 * speedValue ms. Each tap on it adds that face's points once, using shownCharacter and pressed,
 * until the timer ends the round.
 */
package com.talnoto.catchme;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayOutputStream;
import java.util.Random;

public class MainActivity extends AppCompatActivity {

    TextView speedTextView;
    TextView tmrTxt;
    /**
     * Delay in milliseconds between face moves; Karekterleri_Yukle replaces it with the stored
     * setting, or 500 when none is stored.
     */
    long speedValue = 1000;
    /**
     * Round length, replaced on load by the stored value in seconds (default 30) and multiplied by
     * 1000 only when the timer is built.
     */
    long timerValue = 30000;
    ImageView[] imageViews;
    /**
     * Loaded characters, parallel to Puans: index i in both refers to the same face, and index 0
     * is the face shown while idle.
     */
    Karakter[] karakters;
    //Her karakterin puanı
    int[] Puans;
    Handler handler;
    TextView scoreTxt;
    Button startgamebutton;
    int score = 0;
    /**
     * Index into karakters of the face now on screen, read by score_increse to pick the points.
     */
    int shownCharacter = 0;
    int previousCell = 0;
    boolean isgamestarted;
    /**
     * Set by the first scoring tap and cleared each time the face moves, so a face scores at most
     * once.
     */
    boolean pressed = false;
    CountDownTimer countDownTimer;
    Runnable runnable;
    Ringtone ringtone;


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add_new_chrakters,menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId()==R.id.karakterlerMenu){

            Intent intent = new Intent(MainActivity.this,Karakterler.class);
            startActivity(intent);

        }else if (item.getItemId()==R.id.AyarlarMenu){

            Intent intent = new Intent(MainActivity.this,AyarlarActivity.class);
            startActivity(intent);

        }
        return super.onOptionsItemSelected(item);
    }

    void  Karekterleri_Yukle(){

        SharedPreferences sharedPref = this.getSharedPreferences("com.talnoto.catchme",Context.MODE_PRIVATE);
        speedValue = (sharedPref.getLong("speedValue",500L));
        timerValue = (sharedPref.getLong("timerValue",30L));
        // Shows speed as a level, not milliseconds: 500 ms gives (1300-500)/100+1 = 9, and 1000 ms
        // gives 4.
        speedTextView.setText(getResources().getString(R.string.Speed_str)+String.valueOf(((1300-speedValue)/100)+1));
        tmrTxt.setText(getResources().getString(R.string.Time_str)+timerValue);

        boolean loadDefaultCharacter = true;
        SQLiteDatabase sqLiteDatabase = this.openOrCreateDatabase("YakalaBeni", Context.MODE_PRIVATE,null);
        try (Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM characters", null)) {

            // An existing but empty table, a missing table (the query throws into the catch below)
            // and any read error all lead to the default face.
            if (cursor.getCount()==0){
                System.out.println("Data yok");
                //Db de kayıtlı karakter yok
                loadDefaultCharacter=true;
            }else {
                loadDefaultCharacter = false;
                System.out.println("Data var "+cursor.getCount());
                //Db de kayıtlı karakter var
                karakters = new Karakter[cursor.getCount()];
                Puans = new int[cursor.getCount()];
                int index=0;

                // Column indexes are looked up once, before the loop, and reused for every row.
                int id =cursor.getColumnIndex("id");
                int mode = cursor.getColumnIndex("mode");
                int images = cursor.getColumnIndex("image");
                while(cursor.moveToNext()) {
                    byte[] byteArray = cursor.getBlob(images);
                    karakters[index] = new Karakter(cursor.getString(mode),
                            BitmapFactory.decodeByteArray(byteArray, 0 , byteArray.length),
                            cursor.getInt(id));
                    // Points are the numeric value of the mode text. A non-numeric value throws,
                    // so the whole load falls back to the default character.
                    Puans[index]=Integer.parseInt(cursor.getString(mode));
                    index++;
                }

            }
        }catch (Exception e){
            //tablo yok, yeni karakter ekleyelim
            System.out.println(e.toString());
            loadDefaultCharacter = true;


        }
        if (loadDefaultCharacter){
            //Db'de kayıtlı karakter yok, basic karakteri yükle ve kaydet
            karakters = new Karakter[1];
            Puans = new int[1];
            karakters[0] = new Karakter("1"
                    , BitmapFactory.decodeResource(getApplication().getResources(), R.drawable.kardan)
                    ,0);
            Puans[0] = 1;
            // The default face is written so the next load finds a row. In memory it keeps id 0,
            // while the stored row gets the id SQLite assigns.
            karakterKaydet(sqLiteDatabase, "1", karakters[0].getBitmap());
        }
        sqLiteDatabase.close();


        // A new handler, runnable and timer are built on each load, which is why stopthegame is
        // called at the end on these new objects.
        handler = new Handler();

        runnable = new Runnable() {
            @Override
            public void run() {
                hideAllImageViews();
                Random random = new Random();
                // Picks a cell from 0 to 8 that differs from the last one; previousCell starts at 0, so
                // the first face never lands on cell 0.
                int randomint = random.nextInt(9);
                shownCharacter = random.nextInt(karakters.length);

                //Bir önceki konumdan farklı bir konum seç
                while (true){
                    if (randomint == previousCell ){
                        randomint = random.nextInt(9);
                    }else {
                        break;
                    }


                }
                // Remembering the cell makes the loop above reject it on the next tick, so the
                // face always moves.
                previousCell = randomint;
                imageViews[randomint].setImageBitmap(karakters[shownCharacter].getBitmap());
                imageViews[randomint].setVisibility(View.VISIBLE);
                // A new face may be scored again; then the runnable reposts itself, and it keeps
                // looping until removeCallbacks is called.
                pressed = false;
                //Sonraki xms sonra aynı işemi yap
                handler.postDelayed(runnable,speedValue);
            }
        };

        // Ticks every second and shows the remaining whole seconds; onFinish ends the round the
        // same way stopthegame does and also resets the grid to the idle face.
        countDownTimer = new CountDownTimer(timerValue*1000,1000) {

            @Override
            public void onTick(long l) {
                tmrTxt.setText(getResources().getString(R.string.Time_str)+l / 1000);
            }

            @Override
            public void onFinish() {

                tmrTxt.setText(getResources().getString(R.string.Time_str)+"0");
                startgamebutton.setEnabled(true);
                //Handler sil
                handler.removeCallbacks(runnable);

                isgamestarted = false;
                //Ekrandaki bütün yüzleri sil
                hideAllImageViews();
                //Baştaki basit Default yüzü ekrana getir
                imageViews[4].setImageBitmap(karakters[0].getBitmap());
                imageViews[4].setVisibility(View.VISIBLE);

            }
        };
        // Leaves the game idle with the start button enabled until the player taps it.
        stopthegame(null);
        hideAllImageViews();
        //Baştaki basit Default yüzü ekrana getir
        imageViews[4].setImageBitmap(karakters[0].getBitmap());
        imageViews[4].setVisibility(View.VISIBLE);

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads settings and characters so changes made in the settings or character screens
        // apply on return. The earlier round was already stopped in onPause.
        Karekterleri_Yukle();
        System.out.println("MainActivity onRstart");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the timer and the face loop when the screen is left, so no callbacks update hidden
        // views.
        stopthegame(null);

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        speedTextView = findViewById(R.id.textView4);
        tmrTxt = findViewById(R.id.textView_timer);
        System.out.println("MainActivity onCreate");
        // Plays the default notification sound as tap feedback.
        Uri ringtone_uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        ringtone = RingtoneManager.getRingtone(getApplicationContext(), ringtone_uri);
        imageViews = new ImageView[9];
        imageViews[0] = findViewById(R.id.imageView);
        imageViews[1] = findViewById(R.id.imageView1);
        imageViews[2] = findViewById(R.id.imageView2);
        imageViews[3] = findViewById(R.id.imageView3);
        imageViews[4] = findViewById(R.id.imageView4);
        imageViews[5] = findViewById(R.id.imageView5);
        imageViews[6] = findViewById(R.id.imageView6);
        imageViews[7] = findViewById(R.id.imageView7);
        imageViews[8] = findViewById(R.id.imageView8);

        scoreTxt = findViewById(R.id.textView_score);
        startgamebutton = findViewById(R.id.button_start);
        // Must come after every view above is assigned, since loading writes the speed and time
        // texts and builds the game objects.
        Karekterleri_Yukle();
        for (ImageView a : imageViews) {
            a.setVisibility(View.INVISIBLE);
        }
        imageViews[4].setImageBitmap(karakters[0].getBitmap());
        imageViews[4].setVisibility(View.VISIBLE);


        }

    void hideAllImageViews(){
        for (ImageView imageView : imageViews){
            imageView.setVisibility(View.INVISIBLE);
        }

    }
    public void startgame(View view){
        startgamebutton.setEnabled(false);
        // Timer and face loop start together; handler.post runs the first move at once rather than
        // after speedValue ms.
        countDownTimer.start();
        handler.post(runnable);
        score = 0;
        isgamestarted = true;

        scoreTxt.setText(String.valueOf(0));




    }
    public void stopthegame(View view){

            countDownTimer.cancel();
            handler.removeCallbacks(runnable);
            startgamebutton.setEnabled(true);
            isgamestarted = false;

    }
    public void score_increse(View view){
     // Taps count only during a round and only once per shown face.
     if (isgamestarted && !pressed){

         try {
             // Stopping a sound still playing lets rapid taps restart it from the start.
             if(ringtone.isPlaying()) {
                 ringtone.stop();
             }
             ringtone.play();
         } catch (Exception e) {
             e.printStackTrace();
         }
         pressed = true;

         // Points can be negative, and the score is clamped at zero: score 2 with a face worth -5
         // gives 0, not -3.
         if((this.score + Puans[shownCharacter])<0){
            this.score = 0;
         }else {
             this.score+=Puans[shownCharacter];

         }
         scoreTxt.setText(String.valueOf(this.score));

     }

    }
    /**
     * Stores a character as a new row: its points as text and its face as PNG bytes, creating the
     * table first when it does not exist yet.
     */
    static void karakterKaydet(SQLiteDatabase sqLiteDatabase, String mode, Bitmap bitmap) {
            // Scales the longest side to 300 px before storing, which keeps the stored blobs
            // small.
            Bitmap targetIcon = makeSmallerImage(bitmap, 300);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 50 is ignored by the encoder.
            targetIcon.compress(Bitmap.CompressFormat.PNG,50,outputStream);
            byte[] image = outputStream.toByteArray();
            try {
                    // The id column is an INTEGER PRIMARY KEY, so SQLite assigns each row's id and
                    // only mode and image are inserted.
                    sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS characters (id INTEGER PRIMARY KEY,mode VARCHAR,image BLOB)");
                    SQLiteStatement sqLiteStatement = sqLiteDatabase.compileStatement("INSERT INTO characters (mode,image) VALUES (?,?)");
                    sqLiteStatement.bindString(1, mode);
                    sqLiteStatement.bindBlob(2, image);
                    sqLiteStatement.execute();
                    System.out.println("Kaydedildi");

            } catch (Exception e) {
                System.out.println(e.toString());
            }

    }

    //Bitmap'i en uzun kenarı maxSize olacak şekilde orantılı ölçekle
    public static Bitmap makeSmallerImage(Bitmap image, int maxSize) {

        int width = image.getWidth();
        int height = image.getHeight();

        // Example: 600×400 gives ratio 1.5, so the width becomes 300 and the height 200. A square
        // 100×100 takes the else branch and becomes 300×300, so small images are enlarged.
        float bitmapRatio = (float)width / (float)height;
        if (bitmapRatio > 1) {
            width = maxSize;
            height = (int) (width / bitmapRatio);
        } else {
            height = maxSize;
            width = (int) (height * bitmapRatio);
        }

        return Bitmap.createScaledBitmap(image,width,height,true);

    }

    }
