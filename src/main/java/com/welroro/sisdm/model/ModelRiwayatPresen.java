package com.welroro.sisdm.model;

import android.graphics.drawable.Drawable;

/**
 * List row with a title, body text and a Drawable; despite its name, strIcon holds a Drawable, not
 * a String.
 */
public class ModelRiwayatPresen {
    String strJudul, strIsi;
    Drawable strIcon;

    public Drawable getStrIcon() {
        return strIcon;
    }

    public void setStrIcon(Drawable strIcon) {
        this.strIcon = strIcon;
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
