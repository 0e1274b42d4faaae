// Stand-in for the Android design library's TabLayout: a strip (child 0, a LinearLayout) with one text
// tab per ViewPager page titled by getPageTitle. Tapping a tab moves the pager; a page change selects
// the tab, which takes the selected text colour and is underlined in the indicator colour. Text
// colours apply to the tabs a later setupWithViewPager makes.
package android.support.design.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TabLayout extends FrameLayout {
    private final LinearLayout mStrip;
    private final Paint mIndicatorPaint = new Paint();
    private ColorStateList mTabTextColors;
    private int mSelected = -1;

    /** No tab here gets a custom view or tag, so both are null. */
    public static final class Tab {
        public View getCustomView() {
            return null;
        }

        public Object getTag() {
            return null;
        }
    }

    private static class TabView extends FrameLayout {
        private final TextView textView;

        TabView(Context context, CharSequence text, ColorStateList textColors) {
            super(context);
            textView = new TextView(context);
            textView.setText(text);
            textView.setAllCaps(true);
            if (textColors != null) {
                textView.setTextColor(textColors);
            }
            addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mStrip = new LinearLayout(context);
        addView(mStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setTabTextColors(int normalColor, int selectedColor) {
        mTabTextColors = new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{selectedColor, normalColor});
    }

    public void setSelectedTabIndicatorColor(int color) {
        mIndicatorPaint.setColor(color);
        invalidate();
    }

    /** autoRefresh is not used: the stand-in PagerAdapter never reports data changes. */
    public void setupWithViewPager(final ViewPager viewPager, boolean autoRefresh) {
        mStrip.removeAllViews();
        // With no adapter this throws, unlike the design library, which then leaves the tabs
        // empty.
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TabView tab = new TabView(getContext(), adapter.getPageTitle(i), mTabTextColors);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            mStrip.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Each call adds one more listener and keeps earlier ones, unlike the design library,
        // which removes the one it added before.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                select(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        select(viewPager.getCurrentItem());
    }

    private void select(int position) {
        mSelected = position;
        for (int i = 0; i < mStrip.getChildCount(); i++) {
            mStrip.getChildAt(i).setSelected(i == position);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View tab = mStrip.getChildAt(mSelected);
        if (tab != null) {
            int height = Math.round(2 * getResources().getDisplayMetrics().density);
            canvas.drawRect(tab.getLeft(), getHeight() - height, tab.getRight(), getHeight(), mIndicatorPaint);
        }
    }
}
