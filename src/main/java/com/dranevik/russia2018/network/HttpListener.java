/*
 * Callback for a successful request; HttpGet passes it the response text.
 */
package com.dranevik.russia2018.network;

public interface HttpListener {
    void onHttpResponse(Object response);
}
