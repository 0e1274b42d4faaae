package net.dalviren.mandala_coloring_book_mandalas_for_adults.graph;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.signature.StringSignature;

import java.io.File;

import net.dalviren.mandala_coloring_book_mandalas_for_adults.R;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.config.Config;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.manager.ChapterManager;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.manager.Graph;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.util.HttpUtil;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.util.ScreenUtil;

/**
 * Square tiles of the current chapter's graphs: the saved picture when one exists, else the
 * storage thumbnail; a "new" mark until the graph has been opened.
 */
public class GraphRecycleAdpater extends RecyclerView.Adapter<GraphRecycleAdpater.ViewHolder> {

    private Context mContext;
    private OnItemClickeListener listener;

    /**
     * The context serves the Glide loads and the resource lookups.
     */
    public GraphRecycleAdpater(Context context) {
        mContext = context;
    }

    public void setOnItemClickeListener(OnItemClickeListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent but not attached, so it gets RecyclerView layout params
        // whose height can be set.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.graph_item, parent, false);
        // Same columns and spacing as GraphActivity's grid, so the tile is as high as it is wide.
        int column = ScreenUtil.isTablet(mContext) ? 2 : 1;
        int spacing = mContext.getResources().getDimensionPixelSize(ScreenUtil.isTablet(mContext) ? R.dimen.x36 : R.dimen.x72);
        // E.g. a 1080 px wide phone with 72 px spacing: (1080 - 72 * 2) / 1 = 936 px; a 1600 px
        // tablet with 36 px: (1600 - 36 * 3) / 2 = 746 px.
        view.getLayoutParams().height = (ScreenUtil.getScreenSize(mContext).x - spacing * (column + 1)) / column;
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Same list as getItemCount; when the current chapter changes, the adapter must be
        // notified before the next bind.
        Graph graph = ChapterManager.getInstance().getCurrentChapter().graphs.get(position);
        // Cleared before loading, so a rebound holder does not keep the previous image's state.
        holder.isLoaded = false;
        File saved = new File(Config.FILE_ROOT_PATH + graph.getHistoryName());
        DrawableRequestBuilder<String> request;
        if (saved.exists()) {
            // The saved picture is rewritten in place as it is recoloured, so it is never cached.
            request = Glide.with(mContext)
                    .load(saved.getAbsolutePath())
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE);
        } else {
            // The object path is encoded as one piece; alt=media asks Firebase Storage for the
            // file's bytes rather than its metadata.
            String urlStr = Config.FIREBASE_STORGE_ROOT
                    + HttpUtil.toURLEncoded("color/thumbs/" + graph.getThumbsName()) + "?alt=media";
            // The md5 as signature makes a changed thumbnail replace the cached one.
            request = Glide.with(mContext)
                    .load(urlStr)
                    .signature(new StringSignature(graph.thumb_md5))
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE);
        }
        // isLoaded becomes true only when an image is ready, so a failed load leaves the tile
        // reporting onImageNotLoad.
        request.placeholder(R.mipmap.load_icon_small)
                .into(new GlideDrawableImageViewTarget(holder.graphImageView) {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                        super.onResourceReady(resource, animation);
                        holder.isLoaded = true;
                    }
                });
        // GraphActivity sets the graph's pName key when it is opened.
        holder.graphNewView.setVisibility(Config.mSp.getBoolean(graph.pName, false) ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return ChapterManager.getInstance().getCurrentChapter().graphs.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView graphImageView;
        public View graphNewView;
        public boolean isLoaded = false;

        public ViewHolder(View itemView) {
            super(itemView);
            graphImageView = (ImageView) itemView.findViewById(R.id.graph_item_imageview);
            graphNewView = itemView.findViewById(R.id.graph_item_new);
            // The listener is read at tap time, since GraphActivity sets it after setAdapter.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener == null) return;
                    // A tap on a tile still showing the placeholder does not open the graph.
                    if (!isLoaded) {
                        listener.onImageNotLoad();
                    } else {
                        listener.onClickItem(view, getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * Callbacks for tile taps: a loaded tile gives its adapter position, an unloaded one only the
     * notice.
     */
    public interface OnItemClickeListener {
        void onClickItem(View view, int position);

        void onImageNotLoad();
    }
}
