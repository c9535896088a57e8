// Stand-in for the Baidu map SDK's status change: a whole new status, or a new zoom kept at the centre.
package com.baidu.mapapi.map;

public final class MapStatusUpdate {
    private final MapStatus status;
    private final float zoom;

    MapStatusUpdate(MapStatus status, float zoom) {
        this.status = status;
        this.zoom = zoom;
    }

    MapStatus apply(MapStatus old) {
        return status != null ? status : new MapStatus(old.target, zoom);
    }
}
