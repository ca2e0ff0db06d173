// Stand-in for the AMap navigation SDK's AMapNaviLocation (a position during navigation; no
// navigation runs here, so none is ever made).
package com.amap.api.navi.model;

public class AMapNaviLocation {
}
