package com.weldalin.piujoy.receive;

/**
 * 网络变化回调接口
 */

public interface NetStateLisneter {
	/**
	 * 网络正常
	 */
	void callBackNetAvailable();

	/**
	 * 没有网络
	 */
	void callBackNoNetWork();
}
