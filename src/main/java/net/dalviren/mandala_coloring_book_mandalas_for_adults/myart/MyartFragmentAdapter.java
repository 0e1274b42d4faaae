/*
 * Adapter for the "my art" grid that reads its rows from the MyartDataManager singleton, either
 * the full list or the published list, depending on the MODE given at construction. In published
 * mode it keeps one boolean per row in mShowRemoveLayouts to decide which row shows its remove
 * overlay. Tapping a row rebuilds those flags so that at most one overlay is shown. The overlay's
 * yes button deletes the row from the manager. Like counts below zero are fetched from the server
 * and applied by rebinding the changed row.
 */
package net.dalviren.mandala_coloring_book_mandalas_for_adults.myart;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

import java.util.ArrayList;
import java.util.List;

import net.dalviren.mandala_coloring_book_mandalas_for_adults.R;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.common.CustomImageView;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.config.Config;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.manager.EventManager;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.manager.MyartData;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.manager.MyartDataManager;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.util.ServerDatasGET;

import org.json.JSONException;
import org.json.JSONObject;

public class MyartFragmentAdapter extends RecyclerView.Adapter<MyartFragmentAdapter.ViewHolder> {
    /**
     * Callback to the hosting screen; in ALL_MODE a row tap is passed on as OnClickItem with the
     * row's layout position.
     */
    public interface OnClickMyartItemListener {
        void OnClickItem(int position);

        void OnclickYesBtn();
    }

    public enum MODE {
        ALL_MODE,
        PUBLISHED_MODE
    }

    private OnClickMyartItemListener listener;
    /**
     * One flag per published row, true while that row's remove overlay is shown; its size must
     * match myartPublishedDatas or onBindViewHolder's get(position) fails.
     */
    List<Boolean> mShowRemoveLayouts = new ArrayList<>();
    /**
     * Fixed at construction; it picks the row layout, the data list, and whether ViewHolder wires
     * the remove and like views.
     */
    private MODE mode;
    private Context mContext;

    public void setOnClickMyartItemListener(OnClickMyartItemListener listener) {
        this.listener = listener;
    }

    public MyartFragmentAdapter(MODE mode, Context context) {
        this.mode = mode;
        mContext = context;

        // Only published mode uses the overlay flags, so only it starts with one false entry per
        // row.
        if(mode == MODE.PUBLISHED_MODE)
        {
            mShowRemoveLayouts.clear();
            for (int i = 0; i < MyartDataManager.getInstance().myartPublishedDatas.size(); i++) {
                mShowRemoveLayouts.add(false);
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (mode == MODE.ALL_MODE) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.myart_all_item, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.myart_published_item, parent, false);
        }
        return new ViewHolder(view);
    }

    /**
     * Formats a like count for display, clamping negatives to 0 and turning thousands into whole
     * "K" units by integer division, so 999 gives "999", 1500 gives "1K" and 25999 gives "25K".
     */
    private String correctLikeNum(int likeNum) {
        int num = likeNum < 0 ? 0 : likeNum;
        String likeNumStr;
        if (num >= 1000) {
            likeNumStr = String.valueOf(num / 1000) + "K";
        } else {
            likeNumStr = String.valueOf(num);
        }
        return likeNumStr;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        try {
            if (mode == MODE.ALL_MODE)
            {
                // Guards against the manager's list shrinking before RecyclerView has been told.
                if(position >= MyartDataManager.getInstance().myartAllDatas.size())
                {
                    return;
                }

                ((CustomImageView)holder.picImageView).idx = position;
                MyartData myartData = MyartDataManager.getInstance().myartAllDatas.get(position);
                final String imgPath = Config.FILE_ROOT_PATH + myartData.previewName;

                // Memory and disk caching are both off, so each bind decodes the preview file from
                // storage again and never shows a stale cached copy.
                Glide.with(mContext).load(imgPath).priority(Priority.HIGH).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.mipmap.load_icon_small).into(new GlideDrawableImageViewTarget(holder.picImageView){
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                        holder.picImageView.setImageDrawable(null);

                        // Sets the drawable only if the holder still shows this position;
                        // otherwise the view is left empty for the newer bind's load.
                        if(position == ((CustomImageView)holder.picImageView).idx)
                        {
                            holder.picImageView.setImageDrawable(resource);
                        }
                    }
                });
            }
            else if (mode == MODE.PUBLISHED_MODE)
            {
                if(position >= MyartDataManager.getInstance().myartPublishedDatas.size())
                {
                    return;
                }

                MyartData myartData = MyartDataManager.getInstance().myartPublishedDatas.get(position);
                final String imgPath = Config.FILE_ROOT_PATH + myartData.previewName;
                Glide.with(mContext).load(imgPath).priority(Priority.HIGH).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.mipmap.load_icon_small).into(holder.picImageView);

                // Applies the flag set by the row-tap handler; INVISIBLE rather than GONE keeps
                // the overlay's layout space.
                if (mShowRemoveLayouts.get(position)) {
                    holder.removeLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.removeLayout.setVisibility(View.INVISIBLE);
                }

                // A negative likeNum means the count is not known yet: the label is blanked and
                // the count is requested by the item's serveId.
                if(myartData.likeNum < 0)
                {
                    holder.likeTextView.setText("");
                    ServerDatasGET.getInstance().getLike(String.valueOf(myartData.serveId), new ServerDatasGET.ServerDatasListener() {
                        @Override
                        public void onResponseSucc(String result) {

                            try {
                                JSONObject obj = new JSONObject(result);
                                JSONObject data = obj.getJSONObject("data");
                                String id = data.getString("id");
                                String like = data.getString("like");
                                // The manager stores the count for the matching id and returns
                                // that row's position, or a negative value when no row matched, in
                                // which case nothing is refreshed.
                                final int changedPosition =  MyartDataManager.getInstance().setPublishedLikeNum(id, Integer.parseInt(like));
                                ((Activity)mContext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(changedPosition >= 0)
                                        {
                                            notifyItemChanged(changedPosition);
                                        }
                                    }
                                });

                            } catch (JSONException e) {
                            }
                        }
                    });
                }
                else
                {
                    holder.likeTextView.setText(correctLikeNum(myartData.likeNum));
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the manager's live lists, so any change to them must be
        // followed by a notify call on this adapter.
        if (mode == MODE.ALL_MODE) {
            return MyartDataManager.getInstance().myartAllDatas.size();
        } else if (mode == MODE.PUBLISHED_MODE) {
            return MyartDataManager.getInstance().myartPublishedDatas.size();
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Rebuilds the flags as all false, sized to the current published list, which hides every
     * overlay on the next bind and realigns the flags after rows are added or removed.
     */
    public void resetStatue() {
        mShowRemoveLayouts.clear();

        for (int i = 0; i < MyartDataManager.getInstance().myartPublishedDatas.size(); i++) {
            mShowRemoveLayouts.add(false);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView picImageView;

        private FrameLayout removeLayout;
        private View btn_yes;
        private TextView removeTextView;
        private TextView likeTextView;

        public ViewHolder(View itemView) {
            super(itemView);

            picImageView = (ImageView) itemView.findViewById(R.id.myart_all_imageview);

            // Only the published layout has the remove overlay, yes button and like text; in
            // ALL_MODE these fields stay null.
            if (mode == MODE.PUBLISHED_MODE) {
                removeLayout = (FrameLayout) itemView.findViewById(R.id.published_remove_layout);
                btn_yes = itemView.findViewById(R.id.pub_btn_yes);
                btn_yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The image id for the event is the part of pName before ".png". The order
                        // matters: log the event, delete from the manager, notify the removal,
                        // then rebuild the flags for the shorter list.
                        MyartData tempData = MyartDataManager.getInstance().myartPublishedDatas.get(getAdapterPosition());
                        String imageId=tempData.pName.substring(0,tempData.pName.indexOf(".png"));
                        EventManager.sendEvent("image_remove","image_id",imageId);
                        MyartDataManager.getInstance().deleteImageFormPublishedData(getAdapterPosition());
                        notifyItemRemoved(getAdapterPosition());
                        resetStatue();
                    }
                });
                removeTextView = (TextView) itemView.findViewById(R.id.published_remove_text);
                likeTextView = (TextView) itemView.findViewById(R.id.published_like_text);

                removeTextView.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/Muli-Regular.ttf"));
                likeTextView.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/Muli-Regular.ttf"));
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mode == MODE.ALL_MODE) {
                        if (listener != null) {
                            listener.OnClickItem(getLayoutPosition());
                        }
                    } else if (mode == MODE.PUBLISHED_MODE) {
                        // Tapping a row clears all flags and then marks this row only if its
                        // overlay was hidden. So tapping row 2 while row 0's overlay is shown
                        // moves the overlay to row 2, and tapping row 2 again hides it.
                        // notifyDataSetChanged rebinds the visible rows so they pick up the new
                        // flags.
                        if (removeLayout != null) {
                            resetStatue();
                            if (removeLayout.getVisibility() == View.INVISIBLE) {
                                mShowRemoveLayouts.set(getLayoutPosition(), true);
                            }

                            notifyDataSetChanged();
                        }
                    }
                }
            });
        }
    }
}
