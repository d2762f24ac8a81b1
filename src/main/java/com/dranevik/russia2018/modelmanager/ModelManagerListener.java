/*
 * Callback pair through which ModelManager hands back either a raw response or a VolleyError.
 */
package com.dranevik.russia2018.modelmanager;

import com.android.volley.VolleyError;

import org.json.JSONException;

public interface ModelManagerListener <T> {

    void managerSuccess(T response) throws JSONException;

    void managerError(VolleyError volleyError);

}
