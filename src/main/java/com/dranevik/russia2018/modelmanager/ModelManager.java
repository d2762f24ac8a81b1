/*
 * Wraps each scoreboard API endpoint in a static method that builds a URL and an optional
 * parameter map, then hands both to HttpGet along with the caller's isLoading flag and two
 * callbacks. Every success callback passes the raw response object straight to
 * ModelManagerListener.managerSuccess. A JSONException thrown there is printed and goes no
 * further, so managerError is not called for it. Every failure callback forwards the VolleyError
 * to managerError, at once in most methods and after a delay in getMatch and getTreemap. The class
 * has no fields, so no state is shared between calls and they can run in any order.
 */
package com.dranevik.russia2018.modelmanager;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.android.volley.VolleyError;
import com.dranevik.russia2018.network.HttpError;
import com.dranevik.russia2018.network.HttpGet;
import com.dranevik.russia2018.network.HttpListener;
import com.dranevik.russia2018.utility.PacketUtility;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class ModelManager {

    /**
     * Requests one match's details, sending id under the key "id"; the response reaches the
     * listener unparsed, as a plain Object.
     */
    public static void getMatch(String id, Context context, boolean isLoading, final ModelManagerListener<Object> listener) {
        String url = "http://api.scoreboard.example/worldcup2018/index.php/api/showMatchDetail";
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        new HttpGet(context, url, params, isLoading, new HttpListener() {
            @Override
            public void onHttpResponse(Object response) {
                try {
                    // managerSuccess declares JSONException, which is why every success callback
                    // here wraps it in try/catch; a parsing failure ends with a stack trace and
                    // the listener hears nothing more about it.
                    listener.managerSuccess(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new HttpError() {
            @Override
            public void onHttpError(final VolleyError volleyError) {
                // report the error after a short delay
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.managerError(volleyError);
                    }
                }, 1000);
            }
        });
    }

    /**
     * Fetches the settings for this device, identified by the value PacketUtility.getImei returns,
     * sent under the key "ime".
     */
    public static void getDeviceSetting(Context context, boolean isLoading, final ModelManagerListener<Object> modelManagerListener) {
        String url = "https://api.scoreboard.example/worldcup2018/index.php/api/showDeviceSetting";
        Map<String, String> params = new HashMap<>();
        params.put("ime", PacketUtility.getImei(context));
        new HttpGet(context, url, params, isLoading, new HttpListener() {
            @Override
            public void onHttpResponse(Object response) {
                try {
                    modelManagerListener.managerSuccess(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new HttpError() {
            @Override
            public void onHttpError(final VolleyError volleyError) {

                // Unlike getMatch, the error goes to the listener at once, with no delay.
                modelManagerListener.managerError(volleyError);
            }
        });
    }

    /**
     * Fetches the team list; passing null instead of a map means no parameters are added here.
     */
    public static void getListTeam(Context context, boolean isLoading, final ModelManagerListener<Object> modelManagerListener) {
        String url = "http://api.scoreboard.example/worldcup2018/index.php/api/showClubList";
        new HttpGet(context, url, null, isLoading, new HttpListener() {
            @Override
            public void onHttpResponse(Object response) {
                try {
                    modelManagerListener.managerSuccess(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new HttpError() {
            @Override
            public void onHttpError(final VolleyError volleyError) {

                modelManagerListener.managerError(volleyError);

            }
        });
    }

    /**
     * Fetches app-wide settings with no parameters, using the same pass-through callbacks as
     * getListTeam.
     */
    public static void getSettingApp(Context context, boolean isLoading, final ModelManagerListener<Object> modelManagerListener) {
        String url = "http://api.scoreboard.example/worldcup2018/index.php/api/settingApp";
        new HttpGet(context, url, null, isLoading, new HttpListener() {
            @Override
            public void onHttpResponse(Object response) {
                try {
                    modelManagerListener.managerSuccess(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new HttpError() {
            @Override
            public void onHttpError(final VolleyError volleyError) {
                modelManagerListener.managerError(volleyError);
            }
        });
    }

    /**
     * Calls the showDashboard endpoint with no parameters; getDashBoard below calls the same URL
     * but adds "nor", so the two requests differ only in that parameter.
     */
    public static void getDashBoardRecentMatch(Context context, boolean isLoading, final ModelManagerListener<Object> listener) {
        String url = "http://api.scoreboard.example/worldcup2018/index.php/api/showDashboard";
        new HttpGet(context, url, null, isLoading, new HttpListener() {
            @Override
            public void onHttpResponse(Object response) {
                try {
                    listener.managerSuccess(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new HttpError() {
            @Override
            public void onHttpError(final VolleyError volleyError) {
                listener.managerError(volleyError);
            }
        });
    }

    /**
     * Same endpoint as getDashBoardRecentMatch, with the caller's nor string sent under the key
     * "nor"; HashMap accepts a null nor without throwing.
     */
    public static void getDashBoard(Context context, String nor, boolean isLoading, final ModelManagerListener<Object> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("nor", nor);
        String url = "http://api.scoreboard.example/worldcup2018/index.php/api/showDashboard";
        new HttpGet(context, url, params, isLoading, new HttpListener() {
            @Override
            public void onHttpResponse(Object response) {
                try {
                    listener.managerSuccess(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new HttpError() {
            @Override
            public void onHttpError(final VolleyError volleyError) {
                listener.managerError(volleyError);
            }
        });
    }

    /**
     * Sends the given GCM id under "gcm_id", the getImei value under "ime" and a fixed "type" of
     * "1" to the deviceRegister endpoint.
     */
    public static void storeGcmId(Context context, String GCM_ID, final ModelManagerListener<Object> modelManagerListener) {
        String url = "https://api.scoreboard.example/worldcup2018/index.php/api/deviceRegister";
        Map<String, String> params = new HashMap<>();
        params.put("gcm_id", GCM_ID);
        params.put("ime", PacketUtility.getImei(context));
        params.put("type", "1");

        // Unlike most methods here, the loading flag is hard-coded to false rather than taken from
        // the caller.
        new HttpGet(context, url, params, false, new HttpListener() {
            @Override
            public void onHttpResponse(Object response) {
                try {
                    modelManagerListener.managerSuccess(response);
                    // This log line runs only after managerSuccess returns normally; if it throws
                    // JSONException the catch block skips the log.
                    Log.d("GCM", "store to server success");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new HttpError() {
            @Override
            public void onHttpError(final VolleyError volleyError) {

                // The listener is told about the failure before it is logged.
                modelManagerListener.managerError(volleyError);
                Log.d("GCM", "store to server error");
            }
        });
    }

    /**
     * Sends a status flag and the chosen team ids for this device, with the ids joined into one
     * comma-wrapped string under "clubId".
     */
    public static void updateDeviceSetting(Context context, boolean status, List<String> listSettingTeam, boolean isLoading, final ModelManagerListener<Object> listener) {
        // Starting with "," and appending each id plus "," puts commas on both sides of every id;
        // for ["3","7"] the loop gives ",3," and then ",3,7,". An empty list leaves just ",", and
        // a null list throws at size().
        String clubId = ",";
        if (listSettingTeam.size() > 0) {
            for (String id : listSettingTeam) {
                clubId += id + ",";
            }
        }
        // Logs the joined id string under the tag "euro" before the request is built.
        Log.d("euro", clubId);
        Map<String, String> params = new HashMap<>();
        // The boolean is sent as text, "1" for true and "0" for false.
        if (status) {
            params.put("status", "1");
        } else {
            params.put("status", "0");
        }
        params.put("clubId", clubId);
        // Identifies the device the same way as getDeviceSetting and storeGcmId, by the getImei
        // value under "ime".
        params.put("ime", PacketUtility.getImei(context));
        String url = "https://api.scoreboard.example/worldcup2018/index.php/api/updateDeviceSetting";
        new HttpGet(context, url, params, isLoading, new HttpListener() {
            @Override
            public void onHttpResponse(Object response) {
                try {
                    listener.managerSuccess(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new HttpError() {
            @Override
            public void onHttpError(final VolleyError volleyError) {

                listener.managerError(volleyError);
            }
        });
    }

    /**
     * Fetches the matches of one group, sending idGroup under "groupId"; getStanding uses the same
     * key for a different endpoint.
     */
    public static void getMatchesByGroup(String idGroup, Context context, boolean isLoading, final ModelManagerListener<Object> listener) {
        String url = "http://api.scoreboard.example/worldcup2018/index.php/api/showMatchListByGroup";
        Map<String, String> params = new HashMap<>();
        params.put("groupId", idGroup);
        new HttpGet(context, url, params, isLoading, new HttpListener() {
            @Override
            public void onHttpResponse(Object response) {
                try {
                    listener.managerSuccess(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new HttpError() {
            @Override
            public void onHttpError(final VolleyError volleyError) {
                listener.managerError(volleyError);
            }
        });
    }

    /**
     * Fetches the matches of one team; the team id travels under "clubId", the key
     * updateDeviceSetting also uses for its joined id list.
     */
    public static void getMatchesByTeam(String idTeam, Context context, boolean isLoading, final ModelManagerListener<Object> listener) {
        String url = "http://api.scoreboard.example/worldcup2018/index.php/api/showMatchListByClub";
        Map<String, String> params = new HashMap<>();
        params.put("clubId", idTeam);
        new HttpGet(context, url, params, isLoading, new HttpListener() {
            @Override
            public void onHttpResponse(Object response) {
                try {
                    listener.managerSuccess(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new HttpError() {
            @Override
            public void onHttpError(final VolleyError volleyError) {

                listener.managerError(volleyError);

            }
        });
    }

    /**
     * Fetches the full match list with no parameters.
     */
    public static void getAllMatches(Context context, boolean isLoading, final ModelManagerListener<Object> listener) {
        String url = "http://api.scoreboard.example/worldcup2018/index.php/api/showMatchList";
        new HttpGet(context, url, null, isLoading, new HttpListener() {
            @Override
            public void onHttpResponse(Object response) {
                try {
                    listener.managerSuccess(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new HttpError() {
            @Override
            public void onHttpError(final VolleyError volleyError) {
                listener.managerError(volleyError);
            }
        });
    }

    /**
     * Fetches the group list with no parameters.
     */
    public static void getGroups(Context context, boolean isLoading, final ModelManagerListener<Object> modelManagerListener) {
        String url = "http://api.scoreboard.example/worldcup2018/index.php/api/showGroup";
        new HttpGet(context, url, null, isLoading, new HttpListener() {
            @Override
            public void onHttpResponse(Object response) {
                try {
                    modelManagerListener.managerSuccess(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new HttpError() {
            @Override
            public void onHttpError(final VolleyError volleyError) {

                modelManagerListener.managerError(volleyError);
            }
        });
    }

    /**
     * Fetches the standings for one group, sending idGroup under "groupId".
     */
    public static void getStanding(String idGroup, Context context, boolean isLoading, final ModelManagerListener<Object> listener) {
        String url = "http://api.scoreboard.example/worldcup2018/index.php/api/showGroupStanding";
        Map<String, String> params = new HashMap<>();
        params.put("groupId", idGroup);
        new HttpGet(context, url, params, isLoading, new HttpListener() {
            @Override
            public void onHttpResponse(Object response) {
                try {
                    listener.managerSuccess(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new HttpError() {
            @Override
            public void onHttpError(final VolleyError volleyError) {
                listener.managerError(volleyError);
            }
        });
    }

    /**
     * Fetches the line-ups for the match whose id is sent under "id".
     */
    public static void getLineup(String id, Context context, boolean isLoading, final ModelManagerListener<Object> modelManagerListener) {
        String url = "http://api.scoreboard.example/worldcup2018/index.php/api/showLineup";
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        new HttpGet(context, url, params, isLoading, new HttpListener() {
            @Override
            public void onHttpResponse(Object response) {
                try {
                    modelManagerListener.managerSuccess(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new HttpError() {
            @Override
            public void onHttpError(final VolleyError volleyError) {
                modelManagerListener.managerError(volleyError);
            }
        });
    }

    /**
     * Fetches the event timeline for one match, with the id under "id" as in getMatch and
     * getLineup.
     */
    public static void getTimeline(String id, Context context, boolean isLoading, final ModelManagerListener<Object> modelManagerListener) {
        String url = "http://api.scoreboard.example/worldcup2018/index.php/api/showEvents";
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        new HttpGet(context, url, params, isLoading, new HttpListener() {
            @Override
            public void onHttpResponse(Object response) {
                try {
                    modelManagerListener.managerSuccess(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new HttpError() {
            @Override
            public void onHttpError(final VolleyError volleyError) {
                modelManagerListener.managerError(volleyError);
            }
        });
    }

    /**
     * Fetches the top scorer list with no parameters.
     */
    public static void getTopScorers(Context context, boolean isLoading, final ModelManagerListener<Object> modelManagerListener) {
        String url = "http://api.scoreboard.example/worldcup2018/index.php/api/showTopScores";

        new HttpGet(context, url, null, isLoading, new HttpListener() {
            @Override
            public void onHttpResponse(Object response) {
                try {
                    modelManagerListener.managerSuccess(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new HttpError() {
            @Override
            public void onHttpError(final VolleyError volleyError) {
                modelManagerListener.managerError(volleyError);
            }
        });
    }

    /**
     * Fetches the news feed; it takes no isLoading argument and always passes false to HttpGet.
     */
    public static void getNews(Context context, final ModelManagerListener<Object> modelManagerListener) {
        String url = "http://api.scoreboard.example/worldcup2018/index.php/api/showRss";
        new HttpGet(context, url, null, false, new HttpListener() {
            @Override
            public void onHttpResponse(Object response) {
                try {
                    modelManagerListener.managerSuccess(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new HttpError() {
            // Unlike the other error callbacks, this parameter is not final, because it is used
            // directly and not captured by an inner Runnable.
            @Override
            public void onHttpError(VolleyError volleyError) {
                modelManagerListener.managerError(volleyError);
            }
        });
    }

    /**
     * Fetches tree-view data with no parameters.
     */
    public static void getTreemap(Context context, boolean isLoading, final ModelManagerListener<Object> modelManagerListener) {
        String url = "http://api.scoreboard.example/worldcup2018/index.php/api/showTreeView";
        new HttpGet(context, url, null, isLoading, new HttpListener() {
            @Override
            public void onHttpResponse(Object response) {
                try {
                    modelManagerListener.managerSuccess(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new HttpError() {
            @Override
            public void onHttpError(final VolleyError volleyError) {
                // As in getMatch, the error reaches the listener later, here after 1500 ms, on the
                // Looper of the thread running this callback.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        modelManagerListener.managerError(volleyError);
                    }
                }, 1500);
            }
        });
    }


}
