package com.talnoto.catchme;

import android.graphics.Bitmap;

/**
 * One character: its points as text (the "mode" column), its face and its row id.
 */
public class Karakter {

    String mode;
    Bitmap bitmap;
    int id;

    public Karakter(String mode, Bitmap bitmap, int id) {
        this.mode = mode;
        this.bitmap = bitmap;
        this.id = id;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
