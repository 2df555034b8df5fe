/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: the members
 * InformasiPentingActivity calls, written from that caller. One bar: its x index and
 * its value.
 */
package com.github.mikephil.charting.data;

public class BarEntry {
    private final float x;
    private final float y;

    public BarEntry(float x, float y) {
        // x is never read: bars are placed by list order.
        this.x = x;
        this.y = y;
    }

    public float getY() {
        return y;
    }
}
