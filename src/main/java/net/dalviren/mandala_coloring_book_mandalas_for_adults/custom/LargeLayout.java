package net.dalviren.mandala_coloring_book_mandalas_for_adults.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import net.dalviren.mandala_coloring_book_mandalas_for_adults.R;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.config.Config;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.manager.InspirationManager;

/**
 * Full-screen view of one Recent or Liked inspiration image; a tap outside the image closes it.
 */
public class LargeLayout extends FrameLayout {
    /**
     * True while the fade-out runs; hideThis checks it.
     */
    public boolean disappearing = false;
    private ImageView mImageView;

    public LargeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Black with alpha 0xCC, so the screen behind stays faintly visible.
        setBackgroundColor(0xCC000000);
        mImageView = new ImageView(context);
        // Keeps the image's aspect ratio with full width and wrapped height.
        mImageView.setAdjustViewBounds(true);
        // Taps on the image itself are consumed, so only taps outside it close the view.
        mImageView.setClickable(true);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideThis();
            }
        });
    }

    /**
     * position indexes InspirationManager's recents when isRecent is true, otherwise its likeds.
     */
    public void showThis(int position, boolean isRecent) {
        String url;
        if (isRecent) {
            // Recent entries carry their image URL directly.
            url = InspirationManager.getInstance().recents.get(position).url;
        } else {
            InspirationManager.Liked liked = InspirationManager.getInstance().likeds.get(position);
            // "NU" likes have no URL; their image is kept under the Inspiration folder.
            url = liked.thumbUrl.equals("NU") ? Config.FILE_ROOT_PATH + "Inspiration/" + liked.imageID + ".png" : liked.imageUrl;
        }
        Glide.with(getContext())
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(R.mipmap.load_icon_small)
                .dontAnimate()
                .into(mImageView);
        // Made visible before the fade-in starts, so the animation shows.
        setVisibility(VISIBLE);
        startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.alpha_in));
    }

    /**
     * Guarded by disappearing, so repeated taps run one fade; it is cleared when the fade ends.
     */
    public void hideThis() {
        if (disappearing) return;
        // Set before the fade starts so taps during it return early.
        disappearing = true;
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                disappearing = false;
                // The finished fade is cleared before hiding, so no leftover animation state stays
                // on the view.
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
