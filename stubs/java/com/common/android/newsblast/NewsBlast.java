// Stand-in for the vendor SDK's news blast (cross-promotion pop-up): shows nothing, just logs.
package com.common.android.newsblast;

import com.common.android.ads.tools.TLog;

public class NewsBlast {
    private static final NewsBlast instance = new NewsBlast();

    public static NewsBlast getInstance() {
        return instance;
    }

    public void doNewsBalst() {
        TLog.d("NewsBlast", "news blast requested");
    }
}
