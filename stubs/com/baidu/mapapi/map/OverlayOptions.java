package com.baidu.mapapi.map;

/** Stand-in for the map service's overlay description. */
public abstract class OverlayOptions {
}
