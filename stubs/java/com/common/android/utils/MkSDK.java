// Stand-in for the vendor SDK's MkSDK: Config's settings switch on nothing here; preProcess has nothing to prepare.
package com.common.android.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

public class MkSDK {
    private static MkSDK instance;

    public static synchronized void init(Builder builder) {
        instance = new MkSDK();
    }

    public static synchronized MkSDK getInstance() {
        if (instance == null) {
            instance = new MkSDK();
        }
        return instance;
    }

    // 0: no particular app store
    public static int getPlatformCode(Context context) {
        return 0;
    }

    public static boolean getDebugMode(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public void preProcess(Activity activity) {
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public Builder setApplication(Application application) {
            return this;
        }

        public Builder appPlatform(int platform) {
            return this;
        }

        public Builder appStoreCode(int storeCode) {
            return this;
        }

        public Builder checkNetwork(boolean checkNetwork) {
            return this;
        }

        public Builder needShowNetwrokCheckingProgress(boolean show) {
            return this;
        }

        public Builder debugMode(boolean debug) {
            return this;
        }

        public Builder needDataSync(boolean dataSync) {
            return this;
        }

        public Builder needIAP(boolean iap) {
            return this;
        }
    }
}
