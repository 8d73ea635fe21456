package com.google.android.gms.maps.model;

/**
 * Stand-in for the maps library's factory of marker images.
 */
public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
