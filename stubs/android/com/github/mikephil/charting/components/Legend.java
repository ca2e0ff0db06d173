// Stand-in for MPAndroidChart's Legend: the legend settings of a chart (kept, not drawn).
package com.github.mikephil.charting.components;

public class Legend {
    public enum LegendPosition { RIGHT_OF_CHART, BELOW_CHART_CENTER }

    public enum LegendDirection { LEFT_TO_RIGHT }

    private boolean enabled = true, wordWrap;
    private LegendPosition position = LegendPosition.BELOW_CHART_CENTER;
    private LegendDirection direction = LegendDirection.LEFT_TO_RIGHT;
    private float xEntrySpace = 6f, yEntrySpace;

    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    /**
     * Only stored; the library's setPosition also sets the legend's alignments and orientation
     * from it.
     */
    public void setPosition(LegendPosition position) { this.position = position; }
    public void setXEntrySpace(float space) { xEntrySpace = space; }
    public void setYEntrySpace(float space) { yEntrySpace = space; }
    public void setWordWrapEnabled(boolean enabled) { wordWrap = enabled; }
    public void setDirection(LegendDirection direction) { this.direction = direction; }
}
