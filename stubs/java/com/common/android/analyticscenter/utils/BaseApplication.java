// Stand-in for the vendor SDK's BaseApplication: the Application the app's Config extends; adds nothing.
package com.common.android.analyticscenter.utils;

import android.app.Application;

public class BaseApplication extends Application {
}
