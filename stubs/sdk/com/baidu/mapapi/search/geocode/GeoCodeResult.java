// Stand-in for the Baidu map SDK: the SDK is not served by any registry this project can reach.
// The app looks up no coordinates from addresses, so the stand-in never delivers one.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
