/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: the members
 * InformasiPentingActivity calls, written from that caller. The x axis, which holds the
 * formatter that names each bar.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;

public class XAxis {
    private IndexAxisValueFormatter formatter;

    public void setValueFormatter(IndexAxisValueFormatter formatter) {
        this.formatter = formatter;
    }

    public IndexAxisValueFormatter getValueFormatter() {
        return formatter;
    }
}
