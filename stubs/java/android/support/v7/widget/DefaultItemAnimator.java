// Stand-in for the Android support library's DefaultItemAnimator: takes the durations set on it; the
// stand-in RecyclerView changes items without animating them.
package android.support.v7.widget;

public class DefaultItemAnimator extends RecyclerView.ItemAnimator {
}
