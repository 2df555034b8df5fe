/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: the members
 * InformasiPentingActivity calls, written from that caller. The chart's description text.
 */
package com.github.mikephil.charting.components;

public class Description {
    /**
     * Empty by default, while the library's reads "Description Label".
     */
    private String text = "";
    private int textColor;
    private float textSize;

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }
}
