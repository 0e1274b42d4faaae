// Stand-in for the Android support library's AppCompatActivity: a FragmentActivity whose support
// action bar is the framework one, set from a Toolbar (the theme must have no window action bar).
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends FragmentActivity {

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public ActionBar getSupportActionBar() {
        android.app.ActionBar actionBar = getActionBar();
        // Returns a new wrapper on each call, unlike the support library's single instance.
        return actionBar != null ? new ActionBar(actionBar) : null;
    }
}
