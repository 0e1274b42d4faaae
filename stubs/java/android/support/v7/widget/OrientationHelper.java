// Stand-in for the Android support library's OrientationHelper: only its orientation constants are used.
package android.support.v7.widget;

public abstract class OrientationHelper {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
}
