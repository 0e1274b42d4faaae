// Stand-in for the vendor SDK's network checker: keeps whether it may check; it checks nothing itself.
package com.common.android.utils;

import android.content.Context;

public class NetworkUtil {
    private static NetworkUtil instance;
    private boolean allowedToCheckNetwork = true;

    public static synchronized NetworkUtil getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkUtil();
        }
        return instance;
    }

    public void setAllowedToCheckNetwork(boolean allowed) {
        allowedToCheckNetwork = allowed;
    }
}
