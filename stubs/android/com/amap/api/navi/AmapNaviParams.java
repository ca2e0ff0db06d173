// Stand-in for the AMap navigation SDK's AmapNaviParams: a route request (start, ways, end, type).
package com.amap.api.navi;

import com.amap.api.maps.model.Poi;

import java.util.List;

public class AmapNaviParams {
    private final Poi start, end;

    public AmapNaviParams(Poi start, List<Poi> ways, Poi end, AmapNaviType naviType) {
        this.start = start;
        this.end = end;
    }

    public Poi getStart() { return start; }
    public Poi getEnd() { return end; }
}
