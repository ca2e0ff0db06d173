// Stand-in for the Baidu map SDK's Marker: a point overlay (only held in maps by the app).
package com.baidu.mapapi.map;

public final class Marker extends Overlay {
}
