// Stand-in for the vendor SDK's network checker: checks nothing, so whether it may check is not kept.
package com.common.android.utils;

import android.content.Context;

public class NetworkUtil {
    private static NetworkUtil instance;

    public static synchronized NetworkUtil getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkUtil();
        }
        return instance;
    }

    public void setAllowedToCheckNetwork(boolean allowed) {
    }
}
