/*
 * Draws a pie chart from named values. setData copies the list and decimal count and requests a
 * redraw; onDraw sums the positive values, draws one wedge per positive entry clockwise from the
 * top, coloured by list position, and labels wide wedges with name and percentage.
 */
package cn.lantaria.tool;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 简单饼图：每个 PieData 一块，颜色顺序与统计页网格的颜色相同；
 * 块上写百分比（小数位数由 setData 的第二个参数给出）。
 */
public class PieChart extends View {

	/** 与 ADSBaoJingActivity 网格相同的颜色顺序 */
	private static final int[] COLORS = {
			Color.rgb(50, 69, 79), Color.rgb(191, 55, 57), Color.rgb(103, 159, 169),
			Color.rgb(147, 198, 175), Color.rgb(203, 131, 58), Color.rgb(205, 131, 112),
			Color.rgb(114, 159, 131), Color.rgb(84, 101, 110), Color.rgb(187, 162, 154),
			Color.rgb(109, 113, 116), Color.rgb(255, 208, 140), Color.rgb(53, 194, 209),
			Color.rgb(52, 152, 219), Color.rgb(255, 255, 240) };

	private final List<PieData> data = new ArrayList<PieData>();
	private int digits = 1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public PieChart(Context context) {
		this(context, null);
	}

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	/**
	 * @param list   各块数据
	 * @param digits 百分比保留的小数位数
	 */
	public void setData(List<PieData> list, int digits) {
		data.clear();
		if (list != null) {
			data.addAll(list);
		}
		// Negative counts become 0 so the format string stays valid; e.g. -2 gives "%.0f%%".
		this.digits = Math.max(0, digits);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float total = 0;
		for (PieData d : data) {
			total += Math.max(0, d.getValue());
		}
		// Nothing is drawn when the list is empty or no value is positive, which also keeps the
		// division below from dividing by zero.
		if (total <= 0) {
			return;
		}
		float w = getWidth() - getPaddingLeft() - getPaddingRight();
		float h = getHeight() - getPaddingTop() - getPaddingBottom();
		float r = Math.min(w, h) / 2f;
		float cx = getPaddingLeft() + w / 2f, cy = getPaddingTop() + h / 2f;
		oval.set(cx - r, cy - r, cx + r, cy + r);
		// -90 degrees is 12 o'clock for drawArc, and positive sweeps run clockwise.
		float start = -90;
		for (int i = 0; i < data.size(); i++) {
			PieData d = data.get(i);
			// e.g. values 3 and 1 give total 4 and sweeps of 270 and 90 degrees.
			float sweep = 360f * Math.max(0, d.getValue()) / total;
			if (sweep <= 0) {
				continue;
			}
			// Indexed by list position, so a skipped slice still uses up its colour; colours
			// repeat after 14 entries.
			paint.setColor(COLORS[i % COLORS.length]);
			canvas.drawArc(oval, start, sweep, true, paint);
			if (sweep >= 12) {
				double mid = Math.toRadians(start + sweep / 2);
				String label = (d.getName() == null || d.getName().length() == 0 ? ""
						: d.getName() + " ")
						+ String.format(java.util.Locale.US, "%." + digits + "f%%", 100f * d.getValue() / total);
				canvas.drawText(label, cx + (float) (Math.cos(mid) * r * 0.65),
						cy + (float) (Math.sin(mid) * r * 0.65) + textPaint.getTextSize() / 3, textPaint);
			}
			start += sweep;
		}
	}
}
