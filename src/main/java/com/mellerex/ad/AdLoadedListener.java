package com.mellerex.ad;

/**
 * 广告加载事件监听器
 *
 */
public interface AdLoadedListener {
	
	/**
	 * 广告加载完成事件
	 * @param rs 广告加载结果
	 */
	void loadFinish(boolean rs);
	
}
