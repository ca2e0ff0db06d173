// Stand-in for MPAndroidChart's PieDataSet: the slices of a pie and how they look (kept, not drawn).
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {
    public enum ValuePosition { INSIDE_SLICE, OUTSIDE_SLICE }

    private final List<Integer> colors = new ArrayList<Integer>();
    private float sliceSpace, selectionShift = 18f, part1Offset = 75f, part1Length = 0.3f, part2Length = 0.4f;
    private ValuePosition yValuePosition = ValuePosition.INSIDE_SLICE;

    /**
     * Entries and label are dropped, whereas the library's data set keeps them and computes their
     * value range.
     */
    public PieDataSet(List<PieEntry> entries, String label) {
    }

    public void setSliceSpace(float space) { sliceSpace = space; }

    public void setColors(List<Integer> colors) {
        this.colors.clear();
        if (colors != null) this.colors.addAll(colors);
    }

    public void setSelectionShift(float shift) { selectionShift = shift; }
    public void setValueLinePart1OffsetPercentage(float p) { part1Offset = p; }
    public void setValueLinePart1Length(float l) { part1Length = l; }
    public void setValueLinePart2Length(float l) { part2Length = l; }
    public void setYValuePosition(ValuePosition p) { yValuePosition = p; }
}
