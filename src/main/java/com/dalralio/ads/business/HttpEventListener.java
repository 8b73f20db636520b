/*
 * Callback set passed with each request; one listener may serve several requests by switching on
 * the request code.
 */
package com.dalralio.ads.business;

/**
 * 网络请求回调. ShuaqianAPIClient calls these on the main thread.
 */
public interface HttpEventListener {

	/**
	 * The reply text, with the request code given to ShuaqianAPIClient.packRequirement.
	 */
	void onComplete(String response, int reqIndex);

	void onError(Exception e);

	void onCancel();
}
