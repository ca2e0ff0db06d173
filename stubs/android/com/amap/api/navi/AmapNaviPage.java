// Stand-in for the AMap navigation SDK's AmapNaviPage: route planning and the navigation page are
// not rebuilt. showRouteActivity keeps the request (getLastParams) and answers the callback on the
// main thread: onCalculateRouteFailure when the end (or its position) is missing, else
// onCalculateRouteSuccess.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AmapNaviPage {
    /** 请求没有终点时给出的错误码。 */
    public static final int ERROR_NO_END = 6;
    private static final AmapNaviPage INSTANCE = new AmapNaviPage();
    private volatile AmapNaviParams lastParams;

    private AmapNaviPage() {
    }

    public static AmapNaviPage getInstance() {
        return INSTANCE;
    }

    public void showRouteActivity(Context context, final AmapNaviParams params, final INaviInfoCallback callback) {
        lastParams = params;
        if (callback == null) return;
        Runnable answer = new Runnable() {
            public void run() {
                if (params == null || params.getEnd() == null || params.getEnd().getCoordinate() == null)
                    callback.onCalculateRouteFailure(ERROR_NO_END);
                else
                    callback.onCalculateRouteSuccess(new int[]{0});
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) answer.run();
        else new Handler(Looper.getMainLooper()).post(answer);
    }

    /** 最近显示的路线请求（此前没有时为 null）。 */
    public AmapNaviParams getLastParams() {
        return lastParams;
    }
}
