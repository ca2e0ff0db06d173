// Stand-in for MPAndroidChart's PercentFormatter: the code only hands it to the pie data; the renderer is not rebuilt.
package com.github.mikephil.charting.formatter;

public class PercentFormatter {
}
