// Stand-in for MPAndroidChart's PieChart: a plain View keeping its data and settings (the chart
// renderer is not rebuilt, so nothing is drawn).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;

public class PieChart extends View {
    private PieData data;
    private Description description = new Description();
    private final Legend legend = new Legend();
    private float holeRadius = 50f, transparentCircleRadius = 55f, rotationAngle = 270f;
    private boolean drawCenterText = true, drawSliceText = true, drawHole = true, rotationEnabled = true,
            usePercentValues, highlightPerTap = true;
    private final float[] extraOffsets = new float[4];
    private int animateXMillis, animateYMillis;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only stored and redrawn; the library's setData also recomputes the chart's value ranges and
     * offsets.
     */
    public void setData(PieData data) { this.data = data; invalidate(); }
    public void setDescription(Description d) { description = d; }
    public Legend getLegend() { return legend; }
    public void setHoleRadius(float r) { holeRadius = r; }
    public void setTransparentCircleRadius(float r) { transparentCircleRadius = r; }
    public void setDrawCenterText(boolean b) { drawCenterText = b; }
    public void setDrawSliceText(boolean b) { drawSliceText = b; }
    public void setDrawHoleEnabled(boolean b) { drawHole = b; }
    public void setRotationAngle(float a) { rotationAngle = a; }
    public void setRotationEnabled(boolean b) { rotationEnabled = b; }
    public void setUsePercentValues(boolean b) { usePercentValues = b; }
    public void setHighlightPerTapEnabled(boolean b) { highlightPerTap = b; }

    /**
     * Values are kept as given, whereas the library treats them as dp and converts them to pixels.
     */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraOffsets[0] = left;
        extraOffsets[1] = top;
        extraOffsets[2] = right;
        extraOffsets[3] = bottom;
    }

    /** 不绘制动画；只保存时长。 */
    public void animateXY(int durationMillisX, int durationMillisY) {
        animateXMillis = durationMillisX;
        animateYMillis = durationMillisY;
        invalidate();
    }
}
