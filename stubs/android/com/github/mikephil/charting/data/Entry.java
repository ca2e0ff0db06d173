// Stand-in for MPAndroidChart's Entry: one value of a chart, with optional attached data.
package com.github.mikephil.charting.data;

public class Entry {
    public Entry(float y, Object data) {
    }
}
