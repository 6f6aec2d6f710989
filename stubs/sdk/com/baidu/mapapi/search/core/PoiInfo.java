// Stand-in for the Baidu search SDK place entry.
package com.baidu.mapapi.search.core;

public class PoiInfo {
	public String name;
}
