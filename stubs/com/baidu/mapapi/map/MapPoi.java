// Stand-in for the Baidu map SDK's tapped map label; the stand-in map draws no labels.
package com.baidu.mapapi.map;

public final class MapPoi {
}
