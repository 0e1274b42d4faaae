/*
 * Shows one page of eleven colour swatches (ColorView) and handles picking a colour from it.
 * onCreateView reads the page number from the arguments and fills mColorViews, with two rows of 5
 * and 6 on phones or one row of 11 on tablets. Clicking a swatch on the page that the activity's
 * pager is showing writes the page and index into the PalletteManager singleton and has it update
 * the current colour. It then asks the activity to hide selection marks and marks the clicked
 * swatch. showSeleted and hideSelected redraw the marks from the manager's page and index.
 */
package net.dalviren.mandala_coloring_book_mandalas_for_adults.game;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import net.dalviren.mandala_coloring_book_mandalas_for_adults.R;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.activity.GameActivity;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.manager.PalletteManager;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.util.ScreenUtil;

public class ColorPageFragment extends Fragment implements View.OnClickListener
{
    /**
     * Rebuilt on each onCreateView; the selection methods walk this list, so it holds only the
     * swatches of the current view.
     */
    public List<ColorView> mColorViews = new ArrayList<ColorView>();

    /**
     * Page number, used with each swatch's index to look up its colour in PalletteManager's
     * palletteList.
     */
    public int page;

    /**
     * Optional; told the page and index after a colour has been picked.
     */
    private OnClickColorViewListener listener;
    private View rootView;

    public void setOnColorClickListener(OnClickColorViewListener listener)
    {
        this.listener = listener;
    }

    public ColorPageFragment()
    {
    }

    public static ColorPageFragment newInstance(int page)
    {
        ColorPageFragment fragment = new ColorPageFragment();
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
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_color_page, container, false);
        // Read back from the arguments, which the system keeps when it restores this fragment.
        page = getArguments().getInt("page");

        this.rootView = rootView;
        if (ScreenUtil.isTablet(getContext()))
        {
            bindView_tablet(rootView);
        }
        else
        {
            bindView(rootView);
        }

        return rootView;
    }

    private void bindView(View rootView)
    {
        // Clearing first means a recreated view does not leave swatches from an earlier view in
        // the list.
        mColorViews.clear();

        RelativeLayout mainLayout = (RelativeLayout) rootView.findViewById(R.id.color_page_layout);

        int size = getResources().getDimensionPixelOffset(R.dimen.x80);

        LinearLayout topLayout = (LinearLayout) rootView.findViewById(R.id.color_board_bg_top);
        LinearLayout bottomLayout = (LinearLayout) rootView.findViewById(R.id.color_board_bg_bottom);
        // Indices 0 to 4 fill the top row and 5 to 10 the bottom row, so each swatch's position in
        // mColorViews matches its index.
        for (int i = 0; i < 5; i++)
        {
            ColorView colorView = new ColorView(getContext(), size, page, i);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            if (i != 0) lp.leftMargin = getResources().getDimensionPixelSize(R.dimen.x6);

            colorView.setLayoutParams(lp);
            topLayout.addView(colorView);
            colorView.setOnClickListener(this);
            mColorViews.add(colorView);
        }

        for (int i = 5; i < 11; i++)
        {
            ColorView colorView = new ColorView(getContext(), size, page, i);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            if (i != 5) lp.leftMargin = getResources().getDimensionPixelSize(R.dimen.x6);

            colorView.setLayoutParams(lp);
            bottomLayout.addView(colorView);
            colorView.setOnClickListener(this);
            mColorViews.add(colorView);
        }

    }


    private void bindView_tablet(View rootView)
    {
        mColorViews.clear();

        RelativeLayout mainLayout = (RelativeLayout) rootView.findViewById(R.id.color_page_layout);

        int size = getResources().getDimensionPixelOffset(R.dimen.x39);

        LinearLayout topLayout = (LinearLayout) rootView.findViewById(R.id.color_board_bg_top);
        // On tablets all eleven swatches share one row, spaced by x3.
        for (int i = 0; i < 11; i++)
        {
            ColorView colorView = new ColorView(getContext(), size, page, i);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            if (i != 0) lp.leftMargin = getResources().getDimensionPixelSize(R.dimen.x3);

            colorView.setLayoutParams(lp);
            topLayout.addView(colorView);
            colorView.setOnClickListener(this);
            mColorViews.add(colorView);
        }

    }

    public void hideSelected()
    {
        for (ColorView colorView : mColorViews)
        {
            colorView.hideSelectImage();
        }
    }

	public void showSeleted()
    {
        // Nothing is marked unless this fragment holds the manager's selected page; then only the
        // swatch whose index matches is marked.
        if (page == PalletteManager.getInstance().page)
        {
            for (ColorView colorView : mColorViews)
            {
                if (colorView.index == PalletteManager.getInstance().index)
                {
                    colorView.showSelectImage();
                }
            }
        }
    }
    public void showThisAnimation()
    {
        // Skipped when no view has been created here or the fragment has no context, since loading
        // the animation needs a context.
        if (rootView != null && getContext() != null)
        {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_in);
            // Clearing the running animation lets the fade start again from the beginning on
            // repeated calls.
            rootView.clearAnimation();
            rootView.startAnimation(animation);
        }
    }





    @Override
    public void onClick(View v)
    {
        // Every view registered with this listener is a ColorView, both here and in
        // ColorLastPageFragment, so the cast holds.
        ColorView colorView = (ColorView) v;
        int page = colorView.page;
        int index = colorView.index;

        // selected or not current page
        if (colorView.isSelected || page != ((GameActivity)getActivity()).getViewPagerCurrentPage())
        {
            return;
        }
        // empty color slot
        if (PalletteManager.getInstance().palletteList.get(page).colors.get(index) == 0)
        {
            return;
        }

        // Stores the pick in the shared singleton: the same page and index that showSeleted
        // compares against later.
        PalletteManager.getInstance().page = page;
        PalletteManager.getInstance().index = index;
        PalletteManager.getInstance().updateCurColor();
        ((GameActivity)getActivity()).hideColorSelected();

        // The clicked swatch is marked after the activity's hideColorSelected call, so its mark is
        // the last one set.
        colorView.showSelectImage();
        if (listener != null)
        {
            listener.OnClickColorView(page, index);
        }
    }

    public interface OnClickColorViewListener
    {
        void OnClickColorView(int page, int index);
    }



}
