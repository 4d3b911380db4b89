package com.baidu.mapapi.search.core;

/** Stand-in for the map service's search answer base: its error code, NO_ERROR on every answer the stand-in gives. */
public class SearchResult {
    public ERRORNO error = ERRORNO.NO_ERROR;

    public enum ERRORNO {
        NO_ERROR
    }
}
