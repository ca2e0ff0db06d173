// Stand-in for MPAndroidChart's Highlight: which value of a chart is selected (never made here:
// the chart stand-in draws and selects nothing).
package com.github.mikephil.charting.highlight;

public class Highlight {
}
