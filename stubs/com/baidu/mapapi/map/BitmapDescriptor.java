// Stand-in for the Baidu map SDK's marker image: keeps the resource id or the source view's size.
package com.baidu.mapapi.map;

public final class BitmapDescriptor {
    public final int resourceId;
    public final int width;
    public final int height;
    private boolean recycled;

    BitmapDescriptor(int resourceId, int width, int height) {
        this.resourceId = resourceId;
        this.width = width;
        this.height = height;
    }

    public boolean isRecycled() {
        return recycled;
    }

    public void recycle() {
        recycled = true;
    }
}
