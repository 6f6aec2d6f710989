// Stand-in for the Baidu map SDK overlay base.
package com.baidu.mapapi.map;

public abstract class Overlay {
	BaiduMap map;
	int zIndex;

	public void remove() {
		map.removeOverlay(this);
	}
}
