/*
 * Receives the outcome of an API call, either a result object or a network failure.
 */
package org.mivenia.xspeed.api;

public interface ApiCallback {
    void onResult(ApiResult result);
    void onNetworkError();
}
