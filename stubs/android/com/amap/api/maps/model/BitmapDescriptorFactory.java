// Stand-in for the AMap SDK's BitmapDescriptorFactory: makes BitmapDescriptors from resources,
// bitmaps, and the default (tinted round) marker.
package com.amap.api.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

public final class BitmapDescriptorFactory {
    public static final float HUE_RED = 0.0F;
    public static final float HUE_AZURE = 210.0F;

    private static Context sContext;

    private BitmapDescriptorFactory() {
    }

    /** 由 MapView / 定位客户端设置：读取资源所用的 context。 */
    public static void init(Context context) {
        if (context != null) sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static BitmapDescriptor fromResource(int resId) {
        if (sContext == null) return null;
        Bitmap bm = BitmapFactory.decodeResource(sContext.getResources(), resId);
        if (bm == null) {
            Drawable d = sContext.getResources().getDrawable(resId, null);
            bm = drawableToBitmap(d);
        }
        return bm == null ? null : new BitmapDescriptor(bm);
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return bitmap == null ? null : new BitmapDescriptor(bitmap);
    }

    /**
     * Draws a plain 40-pixel circle filled with the hue's colour, whereas the SDK returns its
     * pin-shaped default marker image tinted by the hue.
     */
    public static BitmapDescriptor defaultMarker(float hue) {
        Bitmap bm = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.HSVToColor(new float[]{hue, 0.8f, 0.95f}));
        new Canvas(bm).drawCircle(20, 20, 18, p);
        return new BitmapDescriptor(bm);
    }

    static Bitmap drawableToBitmap(Drawable d) {
        if (d == null) return null;
        int w = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : 48;
        int h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : 48;
        Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bm);
        d.setBounds(0, 0, w, h);
        d.draw(c);
        return bm;
    }
}
