// Stand-in for the vendor SDK's analytics centre (Firebase events): logs and keeps the events it is sent.
package com.common.android.analyticscenter;

import android.os.Bundle;

import com.common.android.ads.tools.TLog;

import java.util.ArrayList;
import java.util.List;

public class AnalyticsCenter {
    private static final AnalyticsCenter instance = new AnalyticsCenter();
    public final List<String> events = new ArrayList<>();

    public static AnalyticsCenter getInstace() {
        return instance;
    }

    public synchronized void sendEvent2Firebase(String id, Bundle bundle) {
        keep(id + " " + bundle);
    }

    public synchronized void sendScreenEvent(String name) {
        keep("screen " + name);
    }

    private void keep(String event) {
        TLog.d("AnalyticsCenter", event);
        events.add(event);
    }
}
