/*
 * Holds up to three full-size children (left, center, right) and shows one at a time by making the
 * others GONE, so measuring and layout only ever deal with the shown view. Each setter removes the
 * view it replaces and adds the new one at MATCH_PARENT. The show methods switch which child is
 * visible and request a new layout. onMeasure works out the container width from the parent's
 * spec, using alignScreenWidth in place of it where it applies, and takes its height from the
 * tallest visible child when the parent gives none. onLayout places every visible child at the
 * top-left corner.
 */
package cn.lantaria.tool.sliding;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 监控页的容器：左侧、中间（地图）、右侧（功能列表）三个视图，同一时间只显示其中一个，
 * 显示的视图铺满整个容器。
 */
public class SlidingMenu extends ViewGroup {

	/**
	 * Each slot is null until set; while set, the view is a child of this group.
	 */
	private View leftView, centerView, rightView;
	/** 屏幕宽度（容器宽度不受限制时使用） */
	private int alignScreenWidth = 0;
	/** 左侧视图的宽度（dp），为0时铺满 */
	private int leftWidthDp = 0;

	public SlidingMenu(Context context) {
		super(context);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlidingMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setAlignScreenWidth(int width) {
		alignScreenWidth = width;
		requestLayout();
	}

	public void setLeftView(View view, int widthDp) {
		leftWidthDp = widthDp;
		// Left and right are added GONE, so on a fresh container only the center view is measured
		// and drawn until a show method is called.
		leftView = replace(leftView, view, false);
	}

	public void setRightView(View view) {
		rightView = replace(rightView, view, false);
	}

	public void setCenterView(View view) {
		centerView = replace(centerView, view, true);
	}

	public void showCenterView() {
		show(centerView);
	}

	public void showRightView() {
		show(rightView);
	}

	private View replace(View old, View view, boolean visible) {
		if (old != null) {
			removeView(old);
		}
		if (view != null) {
			// addView throws if the view still has another parent, so it is detached from its
			// former parent first.
			if (view.getParent() instanceof ViewGroup) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			view.setVisibility(visible ? View.VISIBLE : View.GONE);
			addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		return view;
	}

	private void show(View target) {
		// A view that was never set changes nothing: the currently shown child stays visible.
		if (target == null) {
			return;
		}
		View[] all = { leftView, centerView, rightView };
		for (View v : all) {
			if (v != null) {
				v.setVisibility(v == target ? View.VISIBLE : View.GONE);
			}
		}
		requestLayout();
	}

	private int childWidth(View child, int width) {
		if (child == leftView && leftWidthDp > 0) {
			// Converts dp to pixels with rounding, then caps the result at the container width;
			// e.g. 240 dp at density 2.0 gives 480 px, and in a 400 px container that becomes 400.
			int w = (int) (leftWidthDp * getResources().getDisplayMetrics().density + 0.5f);
			return Math.min(w, width);
		}
		return width;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int wMode = MeasureSpec.getMode(widthMeasureSpec);
		int hMode = MeasureSpec.getMode(heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// With UNSPECIFIED width, alignScreenWidth is used if it is set, otherwise the spec size
		// is kept. With AT_MOST, a smaller alignScreenWidth wins; e.g. a bound of 1080 and
		// alignScreenWidth 720 gives 720. EXACTLY always keeps the spec size.
		if (wMode == MeasureSpec.UNSPECIFIED || (wMode == MeasureSpec.AT_MOST && alignScreenWidth > 0 && alignScreenWidth < width)) {
			width = alignScreenWidth > 0 ? alignScreenWidth : width;
		}
		if (hMode == MeasureSpec.UNSPECIFIED) {
			// First pass for an unbounded height: each visible child is measured with free height,
			// and the tallest one sets the container height.
			height = 0;
			for (int i = 0; i < getChildCount(); i++) {
				View c = getChildAt(i);
				if (c.getVisibility() != View.GONE) {
					c.measure(MeasureSpec.makeMeasureSpec(childWidth(c, width), MeasureSpec.EXACTLY),
							MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
					height = Math.max(height, c.getMeasuredHeight());
				}
			}
		}
		// Second pass: each visible child gets its exact width (the left child may be narrower)
		// and exactly the container height.
		for (int i = 0; i < getChildCount(); i++) {
			View c = getChildAt(i);
			if (c.getVisibility() != View.GONE) {
				c.measure(MeasureSpec.makeMeasureSpec(childWidth(c, width), MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			}
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View c = getChildAt(i);
			if (c.getVisibility() != View.GONE) {
				// Every visible child starts at the origin, so a narrow left view covers only the
				// left part; its height is the container's laid-out height.
				c.layout(0, 0, c.getMeasuredWidth(), b - t);
			}
		}
	}
}
