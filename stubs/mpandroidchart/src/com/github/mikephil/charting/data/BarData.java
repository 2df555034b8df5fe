/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: the members
 * InformasiPentingActivity calls, written from that caller. The data sets a chart shows.
 */
package com.github.mikephil.charting.data;

public class BarData {
    private final BarDataSet[] dataSets;

    public BarData(BarDataSet... dataSets) {
        this.dataSets = dataSets;
    }

    /**
     * An index out of range throws here, while the library returns null.
     */
    public BarDataSet getDataSetByIndex(int index) {
        return dataSets[index];
    }
}
