package com.dranevik.russia2018.utility;

import android.content.Context;
import android.provider.Settings;

public class PacketUtility {

    /**
     * This device's id, which the server keeps the device's settings and registration under.
     */
    public static String getImei(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
