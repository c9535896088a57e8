package com.daltevia.ajx.net.model;

/**
 * A processed local photo: the scaled copy that gets uploaded.
 */
public class Photo {
    private final String nativePhotoPath;

    public Photo(String nativePhotoPath) {
        this.nativePhotoPath = nativePhotoPath;
    }

    public String getNativePhotoPath() {
        return nativePhotoPath;
    }
}
