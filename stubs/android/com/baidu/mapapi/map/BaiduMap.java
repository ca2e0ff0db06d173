// Stand-in for the Baidu map SDK's BaiduMap: keeps the overlays added to it (no drawing).
package com.baidu.mapapi.map;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BaiduMap {
    final List<Overlay> overlays = new CopyOnWriteArrayList<Overlay>();

    public Overlay addOverlay(OverlayOptions options) {
        Overlay o = new Overlay();
        o.map = this;
        overlays.add(o);
        return o;
    }
}
