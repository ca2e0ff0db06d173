// Stand-in for MPAndroidChart's PieData: the data set of a pie and its value text settings.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.PercentFormatter;

public class PieData {
    private PieDataSet dataSet;
    private boolean drawValues = true;
    private int valueTextColor = 0xff000000;
    private float valueTextSize = 10f;
    private PercentFormatter valueFormatter;

    public PieData(PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public void setDataSet(PieDataSet dataSet) { this.dataSet = dataSet; }
    /**
     * Kept here only; the library copies these value settings onto each data set.
     */
    public void setDrawValues(boolean enabled) { drawValues = enabled; }
    public void setValueTextColor(int color) { valueTextColor = color; }
    public void setValueTextSize(float size) { valueTextSize = size; }
    public void setValueFormatter(PercentFormatter f) { valueFormatter = f; }
}
