/*
 * Builds AMap marker options and markers for vehicles, user markers, track points and photos, and
 * fills the vehicle info window. Vehicle and track markers share one path: getIconState classifies
 * the vehicle, a drawable is tinted or filled with that state's colour, createVhcIcon draws it
 * rotated with an optional name label, and iconCenterV sets the anchor so the map point lands on
 * the image centre. InitWindowInfo also stores two window TextViews in static EXData fields, so
 * each call replaces the views later results are written to.
 */
package cn.lantaria.tool.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.View;
import android.widget.TextView;

import cn.lantaria.application.GlobalApplication;
import cn.lantaria.data.EXData;
import cn.lantaria.model.UserSetting;
import cn.lantaria.pojo.MapMarker;
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.pojo.VhcPhoto;
import cn.shandong318.monitor.R;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

/**
 * 高德地图上的车辆、标注、轨迹点、照片标记，以及车辆信息窗口的填写。
 * 标题前缀：s 车辆，m 标注，z& 追踪点/照片。
 */
public class EXMapTool {

	/** 图标状态：0 行驶，1 静止，2 报警，3 离线 */
	private static final int[] STATE_COLORS = { Color.rgb(46, 160, 67), Color.rgb(52, 152, 219),
			Color.rgb(220, 53, 69), Color.rgb(150, 150, 150) };
	private static final int LABEL_COLOR = Color.rgb(255, 140, 0);
	private static final int PHOTO_COLOR = Color.rgb(142, 68, 173);

	/** 车辆标记：位置为 lat+lat_xz / lng+lng_xz，标题 "s"+id，内容为车名 */
	public static MarkerOptions addVhcMarker(Context context, AMap aMap, Vehicle vhc, Boolean showName) {
		// A null vehicle gives null, not options, so callers must check before adding to the map.
		if (vhc == null) {
			return null;
		}
		Drawable d = context.getResources().getDrawable(
				vhc.getIcon() != 0 ? com.amap.api.navi.R.drawable.amap_navi_amap_lbs : R.drawable.green_0);
		// mutate gives this drawable its own state, so the colour filter does not tint other
		// drawables loaded from the same resource.
		d = d.mutate();
		d.setColorFilter(STATE_COLORS[getIconState(vhc)], PorterDuff.Mode.SRC_IN);
		boolean withName = showName != null && showName.booleanValue();
		MarkerOptions options = new MarkerOptions().position(vhcLatLng(vhc)).title("s" + vhc.getId())
				.snippet(vhc.getName());
		BitmapDescriptor icon = createVhcIcon(context, withName, vhc, d);
		if (icon != null) {
			options.icon(icon).anchor(0.5f, iconCenterV(context, d, icon));
		}
		return options;
	}

	/** 3 离线，2 状态含报警字样，0 行驶（速度大于0），1 静止 */
	public static int getIconState(Vehicle vhc) {
		// Checks run in order, so offline beats alarm and alarm beats speed; e.g. an online
		// vehicle at speed 40 whose state holds the alarm word gives 2.
		if (vhc == null || !vhc.isOnline()) {
			return 3;
		}
		String state = vhc.getState() == null ? "" : vhc.getState();
		String alarm = alarmWord();
		// An empty alarm word would match every state through indexOf, so it is skipped.
		if (alarm.length() > 0 && state.indexOf(alarm) > -1) {
			return 2;
		}
		Float speed = vhc.getSpeed();
		return speed != null && speed.floatValue() > 0 ? 0 : 1;
	}

	/**
	 * 车辆图标：图片按方向 direct 旋转，需要时在下方写上车名。失败时返回 null。
	 */
	public static BitmapDescriptor createVhcIcon(Context context, boolean showName, Vehicle vhc, Drawable drawable) {
		if (context == null || vhc == null || drawable == null) {
			return null;
		}
		try {
			float density = context.getResources().getDisplayMetrics().density;
			// A drawable without an intrinsic size is drawn 32 dp square, the same rule iconSide
			// uses.
			int iw = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : (int) (32 * density);
			int ih = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : (int) (32 * density);
			// The image occupies the top side by side pixels; the name label, if any, goes below
			// it.
			int side = iconSide(context, drawable);

			Paint textPaint = null;
			String name = vhc.getName() == null ? "" : vhc.getName();
			int pad = (int) (3 * density);
			int textW = 0, textH = 0;
			if (showName && name.length() > 0) {
				textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
				textPaint.setColor(Color.rgb(51, 51, 51));
				textPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
				// Label box is the text width plus 3 dp padding each side, and the
				// ascent-to-descent height plus the same padding.
				textW = (int) Math.ceil(textPaint.measureText(name)) + pad * 2;
				Paint.FontMetrics fm = textPaint.getFontMetrics();
				textH = (int) Math.ceil(fm.descent - fm.ascent) + pad * 2;
			}
			int width = Math.max(side, textW);
			int height = side + textH;
			// At least 1 px each way, as createBitmap rejects zero sizes.
			Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);

			// Bounds are changed only for this drawing and restored afterwards, so the caller's
			// drawable keeps its own bounds.
			Rect oldBounds = new Rect(drawable.getBounds());
			canvas.save();
			canvas.translate(width / 2f, side / 2f);
			canvas.rotate(vhc.getDirect() == null ? 0 : vhc.getDirect().intValue());
			// Centred on the origin; iw - iw / 2 keeps the full width for odd sizes, e.g. 31 spans
			// -15 to 16.
			drawable.setBounds(-iw / 2, -ih / 2, iw - iw / 2, ih - ih / 2);
			drawable.draw(canvas);
			canvas.restore();
			drawable.setBounds(oldBounds);

			if (textPaint != null) {
				Paint bg = new Paint(Paint.ANTI_ALIAS_FLAG);
				bg.setColor(Color.argb(220, 255, 255, 255));
				float left = (width - textW) / 2f;
				canvas.drawRoundRect(new RectF(left, side, left + textW, side + textH), pad, pad, bg);
				// ascent is negative, so subtracting it puts the text top at the padding inside
				// the box.
				canvas.drawText(name, left + pad, side + pad - textPaint.getFontMetrics().ascent, textPaint);
			}
			return BitmapDescriptorFactory.fromBitmap(bitmap);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 标注：加到地图上，标题 "m"+id，内容为名称和备注 */
	public static Marker addMarkerForMarker(Context context, AMap aMap, MapMarker mk) {
		// mk is read at once and must not be null; null coordinates place the marker at 0 on that
		// axis.
		String remark = mk.getRemark() == null ? "" : mk.getRemark();
		MarkerOptions options = new MarkerOptions()
				.position(new LatLng(num(mk.getLat()), num(mk.getLng())))
				.title("m" + mk.getId())
				.snippet((mk.getName() == null ? "" : mk.getName()) + (remark.length() > 0 ? "\n" + remark : ""))
				.icon(dot(context, LABEL_COLOR, 20))
				.anchor(0.5f, 0.5f);
		// Unlike the other add helpers here, this one adds the marker to the map itself and
		// returns it.
		return aMap.addMarker(options);
	}

	/** 追踪点：标题 "z&"+车辆id，内容为定位时间和速度 */
	public static MarkerOptions addZhuiZongMarker(Context context, AMap aMap, Vehicle vhc, boolean showName) {
		// Track points use a 12 dp circle in the state colour in place of the vehicle image, then
		// go through the same icon builder.
		ShapeDrawable point = new ShapeDrawable(new OvalShape());
		int size = (int) (12 * context.getResources().getDisplayMetrics().density);
		point.setIntrinsicWidth(size);
		point.setIntrinsicHeight(size);
		point.getPaint().setColor(STATE_COLORS[getIconState(vhc)]);
		// The title carries the vehicle id, not a point index, so every point of one vehicle has
		// the same title.
		MarkerOptions options = new MarkerOptions().position(vhcLatLng(vhc)).title("z&" + vhc.getId())
				.snippet(context.getString(R.string.tool_time) + vhcTime(vhc) + "\n"
						+ context.getString(R.string.tool_speed) + speedOf(vhc)
						+ context.getString(R.string.tool_speed_unit));
		BitmapDescriptor icon = createVhcIcon(context, showName, vhc, point);
		if (icon != null) {
			options.icon(icon).anchor(0.5f, iconCenterV(context, point, icon));
		}
		return options;
	}

	/** 照片位置：标题 "z&"+车辆id，内容为拍照时间 */
	public static MarkerOptions addPhotoMarker(Context context, AMap aMap, VhcPhoto vp) {
		return new MarkerOptions().position(new LatLng(num(vp.getLat()), num(vp.getLng())))
				.title("z&" + vp.getVid())
				.snippet(vp.getTime() == null ? "" : vp.getTime())
				.icon(dot(context, PHOTO_COLOR, 18))
				.anchor(0.5f, 0.5f);
	}

	/**
	 * 填写车辆信息窗口：名称、状态、速度、时间、位置，按设置显示 SIM 卡号和设备号；
	 * 并把流量卡的两个视图交给 EXData，供流量查询结果回填。
	 */
	public static void InitWindowInfo(Context context, Vehicle vhc, View view, UserSetting us) {
		// context is used without a check, so it must not be null.
		if (vhc == null || view == null) {
			return;
		}
		setText(view, R.id.iw_name, vhc.getName());
		int state = getIconState(vhc);
		String stateLabel;
		if (state == 3) {
			stateLabel = context.getString(R.string.vhcoff);
		} else if (state == 2) {
			stateLabel = context.getString(R.string.vhcalarm);
		} else if (state == 0) {
			stateLabel = context.getString(R.string.vhcdriving);
		} else {
			stateLabel = context.getString(R.string.tool_stopped);
		}
		// The raw state text follows the label after one space, and nothing is added when it is
		// blank.
		String stateText = vhc.getState() == null ? "" : vhc.getState().trim();
		setText(view, R.id.iw_state, context.getString(R.string.tool_state) + stateLabel
				+ (stateText.length() > 0 ? " " + stateText : ""));
		setText(view, R.id.iw_speed, context.getString(R.string.tool_speed) + speedOf(vhc)
				+ context.getString(R.string.tool_speed_unit));
		setText(view, R.id.iw_time, context.getString(R.string.tool_time) + vhcTime(vhc));
		String info = vhc.getInfo() == null ? "" : vhc.getInfo().trim();
		// Without position text the corrected coordinates are shown, as doubles widened from the
		// float sum.
		if (info.length() == 0) {
			LatLng p = vhcLatLng(vhc);
			info = p.latitude + "," + p.longitude;
		}
		setText(view, R.id.iw_position, context.getString(R.string.tool_position) + info);

		TextView sim = (TextView) view.findViewById(R.id.iw_sim);
		if (sim != null) {
			// Shown only when the setting's sim value equals 1; the text is still set while
			// hidden. The device line below follows the same rule with shebeiid.
			boolean show = us != null && Integer.valueOf(1).equals(us.getSim());
			sim.setText(context.getString(R.string.tool_sim) + (vhc.getMobile() == null ? "" : vhc.getMobile()));
			sim.setVisibility(show ? View.VISIBLE : View.GONE);
		}
		TextView sbid = (TextView) view.findViewById(R.id.iw_shebeiid);
		if (sbid != null) {
			boolean show = us != null && Integer.valueOf(1).equals(us.getShebeiid());
			sbid.setText(context.getString(R.string.tool_shebeiid) + (vhc.getGprs() == null ? "" : vhc.getGprs()));
			sbid.setVisibility(show ? View.VISIBLE : View.GONE);
		}

		// 流量卡：查询中或平台卡时显示，查询结果由监控页回填
		EXData.liuliang = (TextView) view.findViewById(R.id.iw_liuliang);
		EXData.wulianka = (TextView) view.findViewById(R.id.iw_wulianka);
		if (EXData.liuliang != null && EXData.wulianka != null) {
			String simText = EXData.simString == null ? "" : EXData.simString;
			// Shown for a platform card or while the text equals the querying string.
			boolean show = EXData.ispingtaika || simText.equals(context.getString(R.string.simhuoquzhong));
			EXData.liuliang.setText(context.getString(R.string.tool_liuliang));
			EXData.wulianka.setText(simText);
			EXData.liuliang.setVisibility(show ? View.VISIBLE : View.GONE);
			EXData.wulianka.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	// ---------------------------------------------------------------

	private static String alarmWord() {
		// Needs GlobalApplication to exist; the word is the same string resource shown as the
		// alarm label.
		return GlobalApplication.getInstance().getString(R.string.vhcalarm);
	}

	/** 与监控页相同的算法（float 相加），位置才能对得上 */
	private static LatLng vhcLatLng(Vehicle vhc) {
		// e.g. lat 36.5 with a null lat_xz gives 36.5; the sum stays in float and is widened to
		// double only when LatLng is built.
		return new LatLng(floatOf(vhc.getLat()) + floatOf(vhc.getLat_xz()), floatOf(vhc.getLng()) + floatOf(vhc.getLng_xz()));
	}

	private static float floatOf(Float v) {
		return v == null ? 0f : v.floatValue();
	}

	private static double num(Double v) {
		return v == null ? 0d : v.doubleValue();
	}

	private static String speedOf(Vehicle vhc) {
		return String.valueOf(vhc.getSpeed() == null ? 0f : vhc.getSpeed().floatValue());
	}

	private static String vhcTime(Vehicle vhc) {
		String t = vhc.getGpstime();
		if (t == null || t.length() == 0) {
			t = vhc.getRecvtime();
		}
		return t == null ? "" : t;
	}

	/** 旋转后的图片所占正方形的边长（图片对角线） */
	private static int iconSide(Context context, Drawable d) {
		float density = context.getResources().getDisplayMetrics().density;
		int iw = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : (int) (32 * density);
		int ih = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : (int) (32 * density);
		// e.g. a 30 by 40 px image gives ceil(50) = 50.
		return (int) Math.ceil(Math.sqrt(iw * iw + ih * ih));
	}

	/** 锚点：图片（不含下方车名）的中心在整个图标里的纵向比例 */
	private static float iconCenterV(Context context, Drawable d, BitmapDescriptor icon) {
		if (icon.getHeight() <= 0) {
			return 0.5f;
		}
		// e.g. a 50 px square over a 20 px label gives 25 / 70, about 0.357; with no label it is
		// 0.5.
		return Math.min(1f, iconSide(context, d) / 2f / icon.getHeight());
	}

	private static BitmapDescriptor dot(Context context, int color, int sizeDp) {
		int size = (int) (sizeDp * context.getResources().getDisplayMetrics().density);
		size = Math.max(4, size);
		Bitmap bm = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bm);
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(Color.WHITE);
		c.drawCircle(size / 2f, size / 2f, size / 2f, p);
		p.setColor(color);
		// Leaves a white ring of 2 px or one eighth of the size, whichever is larger; e.g. 40 px
		// leaves 5 px.
		c.drawCircle(size / 2f, size / 2f, size / 2f - Math.max(2, size / 8f), p);
		return BitmapDescriptorFactory.fromBitmap(bm);
	}

	private static void setText(View parent, int id, String text) {
		View v = parent.findViewById(id);
		// Missing ids and views that are not TextViews are skipped; null text shows as empty.
		if (v instanceof TextView) {
			((TextView) v).setText(text == null ? "" : text);
		}
	}
}
