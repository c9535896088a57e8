// Stand-in for the Baidu map SDK's marker overlay; reads its values from the options it was added with.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    private final MarkerOptions o;

    Marker(MarkerOptions options) {
        o = options;
    }

    public LatLng getPosition() {
        return o.position;
    }

    public BitmapDescriptor getIcon() {
        return o.icon;
    }

    public String getTitle() {
        return o.title;
    }

    public int getZIndex() {
        return o.zIndex;
    }

    public float getAnchorX() {
        return o.anchorX;
    }

    public float getAnchorY() {
        return o.anchorY;
    }

    public boolean isDraggable() {
        return o.draggable;
    }

    public void setToTop() {
        if (map != null) {
            map.moveToTop(this);
        }
    }
}
