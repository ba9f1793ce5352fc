// Stand-in for the Baidu map SDK: the SDK is not served by any registry this project can reach.
package com.baidu.mapapi.search.core;

/** Base of the search results: error says whether the search found something. */
public class SearchResult {

    public enum ERRORNO {
        NO_ERROR
    }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
