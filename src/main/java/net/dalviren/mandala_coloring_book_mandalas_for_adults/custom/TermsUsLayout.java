package net.dalviren.mandala_coloring_book_mandalas_for_adults.custom;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.dalviren.mandala_coloring_book_mandalas_for_adults.R;

/**
 * Popup with the terms of use or the privacy policy; a tap outside the text closes it.
 */
public class TermsUsLayout extends FrameLayout {
    public boolean disappearing = false;
    private TextView mTitleView;
    private TextView mTextView;

    public TermsUsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Translucent black dim behind the text: alpha 0x99 is 153 of 255, about 60% opaque.
        setBackgroundColor(0x99000000);
        // 24 dp in pixels, used for both the padding and the side margins; at density 2.0 it is 48
        // px.
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        content.setPadding(padding, padding, padding, padding);
        // Taps on the text are consumed, so only taps outside it close the popup.
        content.setClickable(true);
        mTitleView = new TextView(context);
        mTitleView.setTextSize(20);
        mTextView = new TextView(context);
        content.addView(mTitleView);
        content.addView(mTextView);
        // Centred vertically at full width less the side margins; the height follows the text.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        lp.leftMargin = lp.rightMargin = padding;
        addView(content, lp);
        // Gets only the taps the content box does not consume, that is taps on the dim area.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideThis();
            }
        });
    }

    /**
     * true shows the terms of use, false the privacy policy.
     */
    public void showThis(boolean isTerms) {
        mTitleView.setText(isTerms ? R.string.terms_title : R.string.privacy_title);
        mTextView.setText(isTerms ? R.string.terms_text : R.string.privacy_text);
        // Made visible before the fade starts, so the fade-in is drawn.
        setVisibility(VISIBLE);
        startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.alpha_in));
    }

    /**
     * Guarded by disappearing, so repeated taps run one fade; it is cleared when the fade ends.
     */
    public void hideThis() {
        if (disappearing) return;
        disappearing = true;
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                disappearing = false;
                // Cleared before hiding, so the ended fade-out is not left attached to the view.
                clearAnimation();
                setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        startAnimation(animation);
    }
}
