/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: the members
 * InformasiPentingActivity calls, written from that caller. A View that keeps the data it is given and
 * draws plain bars from it, with the x labels and the description under them; no animation.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

/**
 * Paints bars from the data given to setData; unlike MPAndroidChart, it draws only the first data
 * set, with no grid, legend or axis lines.
 */
public class BarChart extends View {
    private final XAxis xAxis = new XAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Description description;
    private BarData data;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public BarData getData() {
        return data;
    }

    /** Draws at once: the stand-in does not animate. */
    public void animateXY(int durationX, int durationY) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no data nothing is drawn, where MPAndroidChart shows its no-data text instead.
        if (data == null) return;
        BarDataSet set = data.getDataSetByIndex(0);
        int n = set.getEntryCount();
        float text = set.getValueTextSize() * getResources().getDisplayMetrics().scaledDensity;
        float max = 1;
        for (int i = 0; i < n; i++) max = Math.max(max, set.getEntryForIndex(i).getY());
        float slot = (float) getWidth() / Math.max(n, 1);
        float base = getHeight() - 3 * text;
        for (int i = 0; i < n; i++) {
            BarEntry e = set.getEntryForIndex(i);
            float top = base - (base - 2 * text) * e.getY() / max;
            paint.setColor(set.getColor(i));
            canvas.drawRect(i * slot + slot / 5, top, (i + 1) * slot - slot / 5, base, paint);
            paint.setColor(set.getValueTextColor());
            paint.setTextSize(text);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(String.valueOf((int) e.getY()), (i + 0.5f) * slot, top - text / 3, paint);
            if (xAxis.getValueFormatter() != null) {
                canvas.drawText(xAxis.getValueFormatter().getLabel(i), (i + 0.5f) * slot, base + text, paint);
            }
        }
        if (description != null) {
            paint.setColor(description.getTextColor());
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.getText(), getWidth(), getHeight() - text / 2, paint);
        }
    }
}
