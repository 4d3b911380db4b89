package com.baidu.mapapi.map;

/** Stand-in for the map service's marker image: a drawable resource id. */
public class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
