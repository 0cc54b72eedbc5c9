/*
 * Callback reporting either a parsed result or a network failure's HTTP status.
 */
package org.mivenia.xspeed.api;

public interface CommonApiCallback {
	void onResult(ApiResult result);
	void onNetworkError(int httpStatusCode);
}
