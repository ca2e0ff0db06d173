// Stand-in for the AMap navigation SDK's NaviLatLng (a navigation coordinate; the app only
// declares lists of it).
package com.amap.api.navi.model;

public class NaviLatLng {
}
