/*
 * Lists inspiration thumbnails in one of two modes: RECENT_MODE reads the recents list and
 * LIKED_MODE the likeds list of the shared InspirationManager singleton. Each holder's like button
 * edits that list item, calls ServerDatasGET to post or cancel the like, and asks the parent
 * fragment's mInspirationFragment to refresh the other tab, so the parent must be a RecentFragment
 * in recent mode and a LikedFragment in liked mode. Binding clears the image's isLoaded flag and
 * sets it again only when Glide delivers the picture, which gates the like button. In recent mode,
 * binding near the end asks RecentFragment for another page.
 */
package net.dalviren.mandala_coloring_book_mandalas_for_adults.inspiration;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

import net.dalviren.mandala_coloring_book_mandalas_for_adults.R;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.common.CustomImageView;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.config.Config;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.manager.InspirationManager;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.manager.InspirationManager.Liked;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.manager.InspirationManager.Recent;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.util.ScreenUtil;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.util.ServerDatasGET;

import org.json.JSONException;
import org.json.JSONObject;

public class InspirationAdapter extends RecyclerView.Adapter<InspirationAdapter.ViewHolder> {
    private ItemClickListener listener;
    private MODE mode;
    private Fragment mParent;
    /**
     * Shared by every holder of this adapter, so after one liked-mode tap all like buttons ignore
     * taps for 300 ms; recent mode never reads it.
     */
    private boolean isEnableClickLike = true; //防止快速連點

    public enum MODE {
        RECENT_MODE,
        LIKED_MODE
    }


    public InspirationAdapter(MODE mod, Fragment par) {
        mode = mod;
        mParent = par;
    }

    public void setOnItemClickListener(ItemClickListener l) {
        listener = l;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public CustomImageView imageView;
        public TextView likeTextView;
        public ImageView heartImageView;
        public View likeButton;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (CustomImageView) itemView.findViewById(R.id.recent_imageview);
            likeTextView = (TextView) itemView.findViewById(R.id.ins_like_text);
            heartImageView = (ImageView) itemView.findViewById(R.id.ins_heart);
            likeButton = itemView.findViewById(R.id.ins_btn_like);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) listener.OnClickItem(getAdapterPosition());
                }
            });

            likeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!imageView.isLoaded) return; //未載入圖片不可按讚!!

                    // Recent mode toggles the row in place: it flips isLiked, moves likeNum by
                    // one, updates the count text and heart, mirrors the change into the liked
                    // list and then refreshes the Liked tab through updateChildList(false).
                    if (mode == MODE.RECENT_MODE) {
                        if (getAdapterPosition()<0) return;//list update async too fleet!!

                        Recent rc = InspirationManager.getInstance().recents.get(getAdapterPosition());
                        if (rc.isLiked) {
                            rc.isLiked = false;
                            rc.likeNum--;
                            likeTextView.setText(correctLikeNum(rc.likeNum, false));
                            ServerDatasGET.getInstance().cancleLike(rc.imageID);
                            heartImageView.setVisibility(View.INVISIBLE);
                            InspirationManager.getInstance().deleteLikedFromArr(rc.imageID);
                        } else {
                            rc.isLiked = true;
                            rc.likeNum++;
                            likeTextView.setText(correctLikeNum(rc.likeNum, true));
                            ServerDatasGET.getInstance().postLike(rc.imageID);
                            heartImageView.setVisibility(View.VISIBLE);
                            InspirationManager.getInstance().addLikedToArr(rc);
                        }
                        ((RecentFragment) mParent).mInspirationFragment.updateChildList(false);
                    } else {
                        if (mode == MODE.LIKED_MODE) {
                            if (getAdapterPosition()<0) return;//list update async too fleet!!
                            // 防止快速連點
                            if (!isEnableClickLike) return;
                            // The flag is cleared before the reset is posted, so a second tap
                            // within 300 ms returns at the check above.
                            isEnableClickLike = false;

                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    isEnableClickLike = true;
                                }
                            }, 300);

                            // The Liked item is read before deleteLikedFromArr_Index removes it,
                            // because its imageID is needed afterwards; the Recent tab is
                            // refreshed first so its matching row loses the heart.
                            // notifyItemRemoved still receives the removed row's index, since
                            // RecyclerView has not yet been told of the removal.
                            Liked liked = InspirationManager.getInstance().likeds.get(getAdapterPosition());
                            //此按鈕功用為刪除Liked中相對應的item
                            InspirationManager.getInstance().resetRecentsIsLike(liked.imageID);
                            ((LikedFragment) mParent).mInspirationFragment.updateChildList(true); //更新RecentFragment
                            InspirationManager.getInstance().deleteLikedFromArr_Index(getAdapterPosition());
                            ServerDatasGET.getInstance().cancleLike(liked.imageID);
                            notifyItemRemoved(getAdapterPosition());
                        }
                    }
                }
            });

        }
    }

    /**
     * Formats a like count, clamping to at least 1 for a liked row and 0 otherwise; counts of 1000
     * and more use whole thousands, so 1000 and 1999 both show "1K" while 999 shows "999".
     */
    private String correctLikeNum(int num, boolean isLike) {
        if (isLike) {
            if (num < 1) num = 1;
        } else {
            if (num < 0) num = 0;
        }
        if (num >= 1000) {   //如果超過1000改成xK這種顯示
            return String.valueOf(num / 1000) + "K";
        }
        return String.valueOf(num);
    }

    //當CardView加載第一次顯示時會被調用，視圖初次創建
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.inspiration_recent_item, viewGroup, false);
        return new ViewHolder(itemView);
    }


    //將數據綁定
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (holder == null) return;
        // Holders are recycled, so a flag left true by the previous image would enable the like
        // button before the new image arrives.
        holder.imageView.isLoaded = false; //reset加載狀態
        if (mode == MODE.RECENT_MODE) {
            if (position >= InspirationManager.getInstance().recents.size()) return;
            Recent rcUse = InspirationManager.getInstance().recents.get(position);
            // Recent thumbnails may stay in Glide's memory cache but are never written to disk;
            // the custom target marks the image loaded once the drawable has been set.
            Glide.with(mParent.getContext())
                    .load(rcUse.thumbUrl)
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(R.mipmap.load_icon_small)
                    .into(new GlideDrawableImageViewTarget(holder.imageView) {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                            super.onResourceReady(resource, animation);
                            holder.imageView.isLoaded = true;

                        }
                    });

            if (rcUse.isLiked) {
                holder.heartImageView.setVisibility(View.VISIBLE);
                holder.likeTextView.setText(correctLikeNum(rcUse.likeNum, true));
            } else {
                holder.heartImageView.setVisibility(View.INVISIBLE);
                holder.likeTextView.setText(correctLikeNum(rcUse.likeNum, false));
            }

            int columnCount = 2;
            if (ScreenUtil.isTablet(mParent.getContext()))
                columnCount = 3;
            //load the next page when five rows before the end are bound
            if (position == getItemCount() - columnCount * 5) {
                ((RecentFragment) mParent).downloadFromPage();
            }

        } else {
            if (mode == MODE.LIKED_MODE) {

                if (position >= InspirationManager.getInstance().likeds.size())
                    return;
                Liked rcUse = InspirationManager.getInstance().likeds.get(position);
                // A thumbUrl of "NU" loads the PNG named by the image ID under
                // FILE_ROOT_PATH/Inspiration/; any other value is loaded as a URL. Both paths skip
                // Glide's memory and disk caches.
                if (rcUse.thumbUrl.equals("NU")) {
                    String imagePath = Config.FILE_ROOT_PATH + "Inspiration/" + rcUse.imageID + ".png";
                    Glide.with(mParent.getContext())
                            .load(imagePath)
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .placeholder(R.mipmap.load_icon_small)
                            .into(new GlideDrawableImageViewTarget(holder.imageView) {
                                @Override
                                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                                    super.onResourceReady(resource, animation);
                                    holder.imageView.isLoaded = true;
                                }
                            });
                } else {
                    Glide.with(mParent.getContext())
                            .load(rcUse.thumbUrl)
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .placeholder(R.mipmap.load_icon_small)
                            .into(new GlideDrawableImageViewTarget(holder.imageView) {
                                @Override
                                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                                    super.onResourceReady(resource, animation);
                                    holder.imageView.isLoaded = true;
                                }
                            });
                }

                // Every liked row shows the heart; a negative likeNum means the count has not been
                // fetched, so the text is blanked and the count requested.
                holder.heartImageView.setVisibility(View.VISIBLE);
                if (rcUse.likeNum < 0) { //未正確取得like數
                    holder.likeTextView.setText("");
                    // The listener is set on the shared ServerDatasGET instance, so each such bind
                    // replaces the previous listener; it is set before the request so the answer
                    // cannot arrive first.
                    ServerDatasGET.getInstance().setServerDatasListener(new ServerDatasGET.ServerDatasListener() {
                        @Override
                        public void onResponseSucc(String result) {
                            try {
                                // The reply must hold data.id and data.like; setLikedLikes stores
                                // the count on the matching liked item and returns its index,
                                // negative when none matches. The notify is posted through
                                // ServerDatasGET.mHandler, and the rebind then takes the branch
                                // with a non-negative count. A JSONException leaves the count
                                // blank.
                                JSONObject json = new JSONObject(result);
                                JSONObject jsonData = json.getJSONObject("data");
                                String imageId = jsonData.getString("id");
                                int like = Integer.parseInt(jsonData.getString("like"));
                                final int updateIdx = InspirationManager.getInstance().setLikedLikes(imageId, like);
                                ServerDatasGET.mHandler.post(new Runnable() {
                                    public void run() {
                                        if (updateIdx >= 0) notifyItemChanged(updateIdx);
                                    }
                                });
                            } catch (JSONException e) {
                            }
                        }
                    });
                    ServerDatasGET.getInstance().getLike(rcUse.imageID);
                } else {
                    holder.likeTextView.setText(correctLikeNum(rcUse.likeNum, true));
                }
            }
        }
    }

    public interface ItemClickListener {
        void OnClickItem(int position);
    }


    //獲取數據的數

    @Override
    public int getItemCount() {
        // Any other mode value, such as null, gives an empty list.
        if (mode == MODE.RECENT_MODE)
            return InspirationManager.getInstance().recents.size();
        else if (mode == MODE.LIKED_MODE)
            return InspirationManager.getInstance().likeds.size();

        return 0;
    }
}
