/*
 * Callback for a failed request; HttpGet hands it the VolleyError.
 */
package com.dranevik.russia2018.network;

import com.android.volley.VolleyError;

public interface HttpError {
    void onHttpError(VolleyError volleyError);
}
