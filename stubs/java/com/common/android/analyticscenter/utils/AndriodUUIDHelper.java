// Stand-in for the vendor SDK's UUID helper: one random UUID, made on first use and kept for the process.
package com.common.android.analyticscenter.utils;

import java.util.UUID;

public class AndriodUUIDHelper {
    private static String uuid;

    public static synchronized String getUUID() {
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
        }
        return uuid;
    }
}
