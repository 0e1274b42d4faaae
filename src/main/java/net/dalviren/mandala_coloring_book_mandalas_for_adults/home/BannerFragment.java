/*
 * Shows one banner image for the feature at a fixed index in ChapterManager's feature list, and
 * forwards clicks on it to a listener. newInstance sets the index, the host registers the
 * listener, and onCreateView inflates the layout and binds the image. The image URL is derived
 * from the feature's picture name. The feature's md5 serves as Glide's cache signature, so a
 * changed md5 loads the picture afresh.
 */
package net.dalviren.mandala_coloring_book_mandalas_for_adults.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;

import net.dalviren.mandala_coloring_book_mandalas_for_adults.R;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.config.Config;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.manager.ChapterManager;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.util.HttpUtil;

public class BannerFragment extends Fragment {
    /**
     * Index into ChapterManager's features, set only by newInstance.
     */
    private int page;
    private OnClickFeatureListener listener;

    public interface OnClickFeatureListener{
        void OnClickFeature(int index);
    }

    public void setOnClickFeatureListener(OnClickFeatureListener listener) {
        this.listener = listener;
    }

    public static BannerFragment newInstance(int position) {
        BannerFragment fragment = new BannerFragment();
        fragment.page = position;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_banner, container, false);
        bindView(view);
        return view;
    }
    private void bindView(View view){
        ImageView imageView = (ImageView) view.findViewById(R.id.banner_image);

        // With no features yet, the view keeps its layout image and gets no click handler.
        if (ChapterManager.getInstance().features.size() == 0){
            return;
        }
        String picName = ChapterManager.getInstance().features.get(page).picName;

        int pos = -1;
        String picName_android = "";
        // Only an extension after the first character counts: "summer.jpg" becomes
        // "summer_android.jpg". A name with neither .jpg nor .png leaves the string empty and
        // returns below.
        pos = picName.indexOf(".jpg");
        if(pos>0)
        {
            picName_android = picName.substring(0,pos) + "_android.jpg";
        }
        else {
            pos = picName.indexOf(".png");
            if(pos > 0){
                picName_android = picName.substring(0,pos) + "_android.png";
            }
        }

        if(TextUtils.isEmpty(picName_android))
            return;

        String encodePath = HttpUtil.toURLEncoded("color/banners/" + picName_android);
        // The URL-encoded path is appended to Config's storage root with an alt=media query.
        String coverUrl = Config.FIREBASE_STORGE_ROOT + encodePath + "?alt=media";

        Glide.with(getContext()).load(coverUrl).signature(new StringSignature(ChapterManager.getInstance().features.get(page).md5)).placeholder(R.mipmap.banner_bg)
                .into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only pages 0 to 2 are forwarded.
                if (listener != null && page >= 0 && page <= 2) {
                    listener.OnClickFeature(page);
                }
            }
        });
    }
}
