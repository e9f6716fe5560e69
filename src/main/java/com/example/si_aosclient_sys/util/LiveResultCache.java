/*
 * Lazily created shared holder for a tips code, an image map and a camera type. Only getInstance
 * is synchronized; the setters store values, the map reference included, without locking or
 * copying.
 */
package com.example.si_aosclient_sys.util;

import java.util.HashMap;

/**
 * 活体检测结果缓存
 */
public class LiveResultCache {

	private static LiveResultCache instance;

	private int tipsCode;

	private HashMap imageMap;

	private int cameraType;

	public static synchronized LiveResultCache getInstance() {
		if (instance == null) {
			instance = new LiveResultCache();
		}
		return instance;
	}

	public int getTipsCode() {
		return tipsCode;
	}

	public void setTipsCode(int tipsCode) {
		this.tipsCode = tipsCode;
	}

	public HashMap getImageMap() {
		return imageMap;
	}

	public void setImageMap(HashMap imageMap) {
		this.imageMap = imageMap;
	}

	public int getCameraType() {
		return cameraType;
	}

	public void setCameraType(int cameraType) {
		this.cameraType = cameraType;
	}
}
