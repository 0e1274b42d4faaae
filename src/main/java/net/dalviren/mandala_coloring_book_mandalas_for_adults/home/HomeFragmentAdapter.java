/*
 * Shows the home grid of chapter covers from ChapterManager's chapter list, optionally wrapped by
 * one full-width header view and one footer view. Adapter positions run header, chapters, footer,
 * so getItemViewType and getRealPosition shift indices by one when a header is set, and
 * getItemCount adds one for each extra view. Each bind sizes the cell from the screen width, loads
 * the cover through Glide and shows a new badge unless a preference flag marks the chapter's first
 * graph as seen. Clicks go to an OnCoverClickListener, which must be set before view holders are
 * created because each holder reads it once in its constructor.
 */
package net.dalviren.mandala_coloring_book_mandalas_for_adults.home;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import net.dalviren.mandala_coloring_book_mandalas_for_adults.R;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.config.Config;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.manager.Chapter;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.manager.ChapterManager;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.util.HttpUtil;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.util.ScreenUtil;

public class HomeFragmentAdapter extends RecyclerView.Adapter<HomeFragmentAdapter.ViewHolder> {

    private static final int TYPE_HEADER = 0;  //标识头
    private static final int TYPE_NORMAL = 1;
    private static final int TYPE_FOOTER = 2;  //标识尾

    /**
     * Both views are optional; while one is null its view type is never returned and no extra
     * position is counted for it.
     */
    private View mHeaderView;
    private View mFooterView;


    private Context mContext;
    public OnCoverClickListener listener;

    public void setOnCoverClickListener(OnCoverClickListener listener) {
        this.listener = listener;
    }

    public HomeFragmentAdapter(Context context) {
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mHeaderView != null && viewType == TYPE_HEADER) return new ViewHolder(mHeaderView);
        if (mFooterView != null && viewType == TYPE_FOOTER) return new ViewHolder(mFooterView);

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cover_item_home, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Header and footer cells carry no chapter data, so binding stops for them; the size check
        // below skips any index past the chapter list.
        if (getItemViewType(position) == TYPE_HEADER) return;
        if (getItemViewType(position) == TYPE_FOOTER) return;
        if (holder == null) return;
        int pos = getRealPosition(holder);
        if (pos >= ChapterManager.getInstance().chapters.size()) return;

        // Phones use two columns and tablets three; the pads (x14 on phones, x12 on tablets) are
        // counted once more than the columns, covering both outer edges and every gap.
        int columnNum = 2;
        if(ScreenUtil.isTablet(mContext))
            columnNum = 3;

        int columnPad = mContext.getResources().getDimensionPixelSize(R.dimen.x14);
        int totalWidth = ScreenUtil.getScreenSize(mContext).x - columnPad * (columnNum + 1) ;
        if(ScreenUtil.isTablet(mContext)){
            int outColPad = mContext.getResources().getDimensionPixelSize(R.dimen.x12);
            totalWidth = ScreenUtil.getScreenSize(mContext).x - outColPad * (columnNum + 1) ;
        }

        double tabletHeightRetio = 1.194;
        double mobileHeightRatio = 1.214;
        double heightRatio = mobileHeightRatio;
        if (ScreenUtil.isTablet(mContext))
            heightRatio = tabletHeightRetio;

        // The cast applies before the division. For example, a 1080-pixel-wide phone screen with a
        // 30-pixel pad gives totalWidth 1080 - 30 * 3 = 990; 990 * 1.214 = 1201.86 truncates to
        // 1201, and 1201 / 2 gives a cell height of 600 pixels.
        int itemHeight = (int) (totalWidth * heightRatio) / columnNum;
        holder.itemView.getLayoutParams().height = itemHeight;



        final Chapter ch = ChapterManager.getInstance().chapters.get(pos);
        // The whole relative path color/covers/<coverName> goes through HttpUtil.toURLEncoded
        // before the storage root and the alt=media query are joined to it; Glide skips its memory
        // cache but keeps the source on disk, and shows the small load icon until the cover
        // arrives.
        String urlStr = Config.FIREBASE_STORGE_ROOT
                + HttpUtil.toURLEncoded("color/covers/" + ch.coverName) + "?alt=media";
        Glide.with(mContext)
                .load(urlStr)
                .priority(Priority.LOW)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(R.mipmap.load_icon_small)
                .into(holder.coverImageView);
        holder.coverTextView.setText(ch.diaplayName);
        // A chapter with no graphs has nothing new, so its badge is hidden.
        if (ch.graphs.size() > 0) {
            // The key joins the chapter identifier with the first graph's date string, so a
            // different first-graph date gives a new key and the badge shows again; a stored true
            // hides it.
            String isNewKey= ch.identifier+ch.graphs.get(0).dateStr;
            if (Config.mSp.getBoolean(isNewKey,false)) {
                holder.coverNewView.setVisibility(View.INVISIBLE);
            }else {
                holder.coverNewView.setVisibility(View.VISIBLE);
            }
        } else {
            holder.coverNewView.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Header and footer take the full span count so each sits on its own row; only a
        // GridLayoutManager gets this lookup, other layout managers keep their own sizing.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return (getItemViewType(position) != TYPE_FOOTER && getItemViewType(position) != TYPE_HEADER) ? 1 : gridLayoutManager.getSpanCount();
                }
            });
        }
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView coverNewView;
        public ImageView coverImageView;
        public TextView coverTextView;

        public ViewHolder(final View itemView) {
            super(itemView);
            // Header and footer holders leave the three view fields null because those views have
            // no cover widgets; the font asset is loaded again for every cover holder built.
            if (itemView != mHeaderView && itemView != mFooterView) {
                coverNewView = (ImageView) itemView.findViewById(R.id.cover_newview);
                coverImageView = (ImageView) itemView.findViewById(R.id.cover_imageview);
                coverTextView = (TextView) itemView.findViewById(R.id.cover_text);

                Typeface face = Typeface.createFromAsset(mContext.getAssets(), "fonts/Muli-Regular.ttf");
                coverTextView.setTypeface(face);
            }



            // The listener is read once here, so holders built while it is null never get a click
            // handler, even if one is set later.
            if (listener != null) itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    if (itemView == mHeaderView) {
                        listener.OnClickHeader(view);
                    } else if (itemView == mFooterView) {
                        listener.OnClickFooter(view);
                    } else {
                        // Taps are ignored while the cover ImageView has no drawable. The badge
                        // hides 800 ms after the tap, through a Handler on the main thread where
                        // clicks are delivered; later binds still decide the badge from the
                        // preference flag.
                        if (coverImageView.getDrawable() == null) return; //圖未載入

                        listener.OnClickItem(view, getRealPosition(ViewHolder.this));
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                coverNewView.setVisibility(View.INVISIBLE);
                            }
                        }, 800);
                    }
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        int itemCount = ChapterManager.getInstance().chapters.size();
        if (mHeaderView != null) itemCount++;
        if (mFooterView != null) itemCount++;
        return itemCount;
    }

    public interface OnCoverClickListener {
        void OnClickHeader(View view);

        void OnClickItem(View view, int position);

        void OnClickFooter(View view);
    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    public void setFooterView(View footerView) {
        mFooterView = footerView;
    }

    public View getFooterView() {
        return mFooterView;
    }

    @Override
    public int getItemViewType(int position) {
        if (mHeaderView != null && position == 0) return TYPE_HEADER;
        // The footer test uses getItemCount, so the footer is always the last position: with a
        // header, a footer and 10 chapters the count is 12, position 0 is the header, 11 the
        // footer and 1 to 10 the chapters.
        if (mFooterView != null && position == getItemCount() - 1) return TYPE_FOOTER;
        return TYPE_NORMAL;
    }

    private int getRealPosition(ViewHolder viewHolder) {
        int position = viewHolder.getAdapterPosition();
        // Drops the header slot to turn an adapter position into a chapter index; with a header,
        // position 3 maps to chapter 2.
        return mHeaderView == null ? position : position - 1;
    }


}
