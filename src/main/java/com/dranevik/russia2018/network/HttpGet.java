/*
 * Sends one HTTP GET through Volley for each constructed object. The params are appended to the
 * URL's query, and an optional progress dialog shows while the request runs. The response text
 * goes to the listener and any VolleyError goes to the error callback. All instances share one
 * request queue.
 */
package com.dranevik.russia2018.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dranevik.russia2018.R;

import java.util.Map;

/**
 * Sends a GET request with the params in its query and hands the response text to the listener.
 * With isLoading a progress dialog shows until the answer or the error arrives.
 */
public class HttpGet {
    /**
     * Created once, from the application context rather than the caller's.
     */
    private static RequestQueue requestQueue;

    public HttpGet(Context context, String url, Map<String, String> params, boolean isLoading,
                   final HttpListener listener, final HttpError error) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                // appendQueryParameter URL-encodes the values; with a null map the URL is sent as
                // given.
                builder.appendQueryParameter(param.getKey(), param.getValue());
            }
        }
        // Showing the dialog needs an activity context.
        final ProgressDialog dialog = isLoading ? ProgressDialog.show(context, null, context.getString(R.string.loading)) : null;
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        // StringRequest defaults to GET, and Volley delivers both callbacks on the main thread.
        requestQueue.add(new StringRequest(builder.build().toString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (dialog != null) {
                    // The dialog is dismissed on success and on error, before the callback runs.
                    dialog.dismiss();
                }
                listener.onHttpResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                error.onHttpError(volleyError);
            }
        }));
    }
}
