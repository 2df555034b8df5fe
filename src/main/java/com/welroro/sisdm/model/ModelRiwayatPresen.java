/*
 * Stores two strings and a Drawable as given, without copying or checking any of them.
 */
package com.welroro.sisdm.model;

import android.graphics.drawable.Drawable;

/**
 * List row with a title, body text and a Drawable icon.
 */
public class ModelRiwayatPresen {
    String strJudul, strIsi;
    /**
     * Only the reference is kept, so a change made to the same Drawable object elsewhere also
     * shows through this getter.
     */
    Drawable icon;

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getStrJudul() {
        return strJudul;
    }

    public void setStrJudul(String strJudul) {
        this.strJudul = strJudul;
    }

    public String getStrIsi() {
        return strIsi;
    }

    public void setStrIsi(String strIsi) {
        this.strIsi = strIsi;
    }
}
