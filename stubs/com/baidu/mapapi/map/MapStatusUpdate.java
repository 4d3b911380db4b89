package com.baidu.mapapi.map;

/** Stand-in for the map service's camera change: the status it moves the map to. */
public class MapStatusUpdate {
    final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }
}
