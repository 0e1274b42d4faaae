/*
 * Builds the last colour page: 33 ColorView swatches with indices 0 to 32, laid out in three rows
 * on tablets or six rows on phones inside a vertical ScrollView. It reuses ColorPageFragment's
 * swatch list, page field and click handling, and replaces only how the view is inflated and
 * filled. Each build first clears mColorViews and the row layouts, then appends swatches in index
 * order, so each swatch's position in the list equals its index. After building, it scrolls the
 * ScrollView so the grid sits vertically centred.
 */
package net.dalviren.mandala_coloring_book_mandalas_for_adults.game;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import net.dalviren.mandala_coloring_book_mandalas_for_adults.R;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.util.ScreenUtil;

public class ColorLastPageFragment extends ColorPageFragment implements View.OnClickListener
{
    /**
     * Kept apart from the parent's private rootView; the builders below find their row containers
     * through this field.
     */
    private View rootView;
    private ScrollView mScrollView;

    public ColorLastPageFragment()
    {
    }

    public static ColorLastPageFragment newInstance(int page)
    {
        ColorLastPageFragment fragment = new ColorLastPageFragment();
        // Sets the inherited page, which showSeleted compares with the selected page, and keeps it
        // in the arguments for a restored fragment.
        fragment.page = page;
        Bundle args = new Bundle();
        args.putInt("page", page);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_color_last_page, container, false);
        page = getArguments().getInt("page");

        this.rootView = rootView;
        // intiView runs before mScrollView is assigned; this works only because
        // resetScrollPosition defers its scroll through a Handler until onCreateView has returned.
        intiView();

        mScrollView = (ScrollView) rootView.findViewById(R.id.color_last_page_scrollview);

        return rootView;
    }

    public void intiView()
    {
        if (ScreenUtil.isTablet(getContext()))
        {
            intiView_tablet();
        }
        else
        {
            init_phone();
        }
    }

    public void intiView_tablet()
    {
        mColorViews.clear();

        // Tablet swatches use the x39 dimension instead of the x80 used on phones.
        int size = getResources().getDimensionPixelOffset(R.dimen.x39);

        LinearLayout topLayout1 = (LinearLayout) rootView.findViewById(R.id.color_board_bg_top1);
        LinearLayout topLayout2 = (LinearLayout) rootView.findViewById(R.id.color_board_bg_top2);
        LinearLayout topLayout3 = (LinearLayout) rootView.findViewById(R.id.color_board_bg_top3);

        topLayout1.removeAllViews();
        topLayout2.removeAllViews();
        topLayout3.removeAllViews();

        // A blank square of swatch size goes first in the middle row, and all eleven swatches
        // there get a left margin, so this row is offset from the other two by one square plus one
        // margin.
        View spaceView = new View(getContext());
        spaceView.setLayoutParams(new LinearLayout.LayoutParams(size, size)) ;
        topLayout2.addView(spaceView);
        for (int i = 0; i < 11; i++)
        {
            ColorView colorView = new ColorView(getContext(), size, page, i);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.leftMargin = getResources().getDimensionPixelSize(R.dimen.x5);
            colorView.setLayoutParams(lp);

            topLayout2.addView(colorView);
            colorView.setOnClickListener(this);
            mColorViews.add(colorView);
        }


        // The top row takes indices 11 to 21, and its first swatch has no left margin.
        for (int i = 11; i < 22; i++)
        {
            ColorView colorView = new ColorView(getContext(), size, page, i);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            if (i != 11) lp.leftMargin = getResources().getDimensionPixelSize(R.dimen.x5);

            colorView.setLayoutParams(lp);
            topLayout1.addView(colorView);
            colorView.setOnClickListener(this);
            mColorViews.add(colorView);
        }
        // The bottom row takes indices 22 to 32.
        for (int i = 22; i < 33; i++)
        {
            ColorView colorView = new ColorView(getContext(), size, page, i);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            if (i != 22) lp.leftMargin = getResources().getDimensionPixelSize(R.dimen.x5);

            colorView.setLayoutParams(lp);
            topLayout3.addView(colorView);
            colorView.setOnClickListener(this);
            mColorViews.add(colorView);
        }

        resetScrollPosition();
    }

    private void init_phone()
    {
        // Phone rows are filled in index order: top2 (0 to 4), bottom2 (5 to 10), bottom1 (11 to
        // 16), top3 (17 to 21), top1 (22 to 26), bottom3 (27 to 32), so the middle pair splits its
        // first eleven colours 5 and 6 like the ordinary page.
        mColorViews.clear();

        int size = getResources().getDimensionPixelOffset(R.dimen.x80);

        LinearLayout topLayout1 = (LinearLayout) rootView.findViewById(R.id.color_board_bg_top1);
        LinearLayout bottomLayout1 = (LinearLayout) rootView.findViewById(R.id.color_board_bg_bottom1);

        LinearLayout topLayout2 = (LinearLayout) rootView.findViewById(R.id.color_board_bg_top2);
        LinearLayout bottomLayout2 = (LinearLayout) rootView.findViewById(R.id.color_board_bg_bottom2);

        LinearLayout topLayout3 = (LinearLayout) rootView.findViewById(R.id.color_board_bg_top3);
        LinearLayout bottomLayout3 = (LinearLayout) rootView.findViewById(R.id.color_board_bg_bottom3);

        // Every row is cleared first, so a rebuild does not add a second set of swatches beside
        // the old ones.
        topLayout1.removeAllViews();
        topLayout2.removeAllViews();
        topLayout3.removeAllViews();
        bottomLayout1.removeAllViews();
        bottomLayout2.removeAllViews();
        bottomLayout3.removeAllViews();

        // 5 + 6 + 6 + 5 + 5 + 6
        for (int i = 0; i < 5; i++)
        {
           ColorView colorView = new ColorView(getContext(), size, page, i);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            // Only the first swatch in each row goes without the x6 margin, which keeps each row
            // flush with its left edge.
            if (i != 0) lp.leftMargin = getResources().getDimensionPixelSize(R.dimen.x6);

            colorView.setLayoutParams(lp);
            topLayout2.addView(colorView);
            colorView.setOnClickListener(this);
            mColorViews.add(colorView);
        }


        for (int i = 5; i < 11; i++)
        {
            ColorView colorView = new ColorView(getContext(), size, page, i);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            if (i != 5) lp.leftMargin = getResources().getDimensionPixelSize(R.dimen.x6);

            colorView.setLayoutParams(lp);
            bottomLayout2.addView(colorView);
            colorView.setOnClickListener(this);
            mColorViews.add(colorView);
        }

        for (int i = 11; i < 17; i++)
        {
            ColorView colorView = new ColorView(getContext(), size, page, i);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            if (i != 11) lp.leftMargin = getResources().getDimensionPixelSize(R.dimen.x6);

            colorView.setLayoutParams(lp);
            bottomLayout1.addView(colorView);
            colorView.setOnClickListener(this);
            mColorViews.add(colorView);
        }

        for (int i = 17; i < 22; i++)
        {
            ColorView colorView = new ColorView(getContext(), size, page, i);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            if (i != 17) lp.leftMargin = getResources().getDimensionPixelSize(R.dimen.x6);

            colorView.setLayoutParams(lp);
            topLayout3.addView(colorView);
            colorView.setOnClickListener(this);
            mColorViews.add(colorView);
        }

        for (int i = 22; i < 27; i++)
        {
            ColorView colorView = new ColorView(getContext(), size, page, i);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            if (i != 22) lp.leftMargin = getResources().getDimensionPixelSize(R.dimen.x6);

            colorView.setLayoutParams(lp);
            topLayout1.addView(colorView);
            colorView.setOnClickListener(this);
            mColorViews.add(colorView);
        }

        for (int i = 27; i < 33; i++)
        {
            ColorView colorView = new ColorView(getContext(), size, page, i);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            if (i != 27) lp.leftMargin = getResources().getDimensionPixelSize(R.dimen.x6);

            colorView.setLayoutParams(lp);
            bottomLayout3.addView(colorView);
            colorView.setOnClickListener(this);
            mColorViews.add(colorView);
        }

        resetScrollPosition();
    }

    public void resetScrollPosition()
    {
        // Even with a delay of 0, the posted Runnable waits until the current message, including
        // the rest of onCreateView, has finished.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // Example: content 1200 px tall in a 400 px ScrollView gives (1200 - 400) / 2 =
                // 400, which brings the middle of the grid into view.
                int positionY = (mScrollView.getChildAt(0).getMeasuredHeight() - mScrollView.getMeasuredHeight()) / 2;
                mScrollView.scrollTo(0, positionY);
            }
        },0);
    }


    @Override
    public void onResume()
    {
        super.onResume();
    }
}
