/*
 * Turns the palettes held by PalletteManager into a list of coloured bars, each showing a
 * palette's bar colour and name, with an optional header view at position 0 and an optional footer
 * view at the last position. When a header is set, adapter positions are one ahead of palette
 * indices, and getRealPosition converts them back for both binding and click reports. The last
 * palette is drawn as a "Recent" bar, and getItemCount includes it only when the manager's
 * lastPageCount is above zero. When the RecyclerView uses a GridLayoutManager, the header and
 * footer each fill a whole row.
 */
package net.dalviren.mandala_coloring_book_mandalas_for_adults.game;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.dalviren.mandala_coloring_book_mandalas_for_adults.R;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.manager.PalletteManager;

public class ColorBarAdapter extends RecyclerView.Adapter<ColorBarAdapter.ViewHolder>
{
    /**
     * Called with the clicked bar's view and its palette index; while it is null, taps on bars do
     * nothing.
     */
    public OnItemClickeListener listener;

    public void setOnItemClickeListener(OnItemClickeListener listener)
    {
        this.listener = listener;
    }

    private Context mContext;
    private View mHeaderView;
    private View mFooterView;
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_NORMAL = 1;
    private static final int TYPE_FOOTER = 2;

    public interface OnItemClickeListener
    {
        void OnClickItem(View v, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        public MyRelativeLayout layout;
        public TextView barTextView;

        /**
         * Header and footer views return early, so their holders keep layout and barTextView null;
         * only inflated bar items get a typeface and a click handler.
         */
        public ViewHolder(View itemView)
        {
            super(itemView);
            if (itemView == mHeaderView)
            {
                return;
            }
            if (itemView == mFooterView)
            {
                return;
            }

            layout = (MyRelativeLayout) itemView;
            barTextView = (TextView) itemView.findViewById(R.id.color_bar_textview);
            barTextView.setTypeface(Typeface.createFromAsset(mContext.getAssets(),"fonts/Muli-Regular.ttf"));
            itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (listener != null)
                    {
                        if (itemView == mHeaderView) return;
                        if (itemView == mFooterView) return;

                        // The header offset is removed here, so with a header set the bar at
                        // adapter position 3 reports palette index 2.
                        listener.OnClickItem(itemView, getRealPosition(ViewHolder.this));
                    }
                }
            });
        }
    }

    public ColorBarAdapter(Context context)
    {
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Header and footer holders wrap the stored views themselves, so a view type can only be
        // built from a view that has been set.
        if (mHeaderView != null && viewType == TYPE_HEADER)
        {
            return new ViewHolder(mHeaderView);
        }
        if (mFooterView != null && viewType == TYPE_FOOTER)
        {
            return new ViewHolder(mFooterView);
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.color_bar_item_view, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        if (getItemViewType(position) == TYPE_HEADER)
        {
            return;
        }
        if (getItemViewType(position) == TYPE_FOOTER)
        {
            return;
        }

        int realPosition = getRealPosition(holder);
        // The last palette in the list is shown as the "Recent" bar, coloured with its first
        // colour rather than a barColor; it is reached only when getItemCount includes it.
        if (realPosition == PalletteManager.getInstance().palletteList.size() - 1)
        {
            holder.layout.setBackgroundColor(PalletteManager.getInstance().palletteList.get(realPosition).colors.get(0));
            holder.barTextView.setText("Recent");
        }
        else
        {
            PalletteManager.Pallette pallette = PalletteManager.getInstance().palletteList.get(realPosition);
            holder.layout.setBackgroundColor(pallette.barColor);

            holder.barTextView.setText(pallette.pName);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView)
    {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager)
        {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
            {
                @Override
                public int getSpanSize(int position)
                {
                    // Header and footer take the full span count, so each fills a whole grid row
                    // while each bar takes one cell.
                    return (getItemViewType(position) == TYPE_FOOTER || getItemViewType(position) == TYPE_HEADER) ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position)
    {
        if (mHeaderView != null && position == 0)
        {
            return TYPE_HEADER;
        }
        // The footer position comes from getItemCount, so the footer always follows the last bar,
        // however many palettes are shown.
        if (mFooterView != null && position == getItemCount()-1)
        {
            return TYPE_FOOTER;
        }

        return TYPE_NORMAL;
    }



    @Override
    public int getItemCount()
    {
        int count = 0;
        // Example: with 5 palettes, lastPageCount 0 and only a header set, the count is 5 - 1 + 1
        // = 5, so the trailing "Recent" palette is left out.
        if (PalletteManager.getInstance().lastPageCount() > 0)
        {
            count = PalletteManager.getInstance().palletteList.size();
        } else
        {
            count = PalletteManager.getInstance().palletteList.size() - 1;
        }
        if (null != mHeaderView)
        {
            count++;
        }
        if (null != mFooterView)
        {
            count++;
        }

        return count;
    }


    private int getRealPosition(RecyclerView.ViewHolder holder)
    {
        int position = holder.getAdapterPosition();
        // One is subtracted only when a header exists, since the header takes adapter position 0.
        return mHeaderView == null ? position : position - 1;
    }

    public void setHeaderView(View headerView)
    {
        // getItemViewType, getItemCount and getRealPosition all read this field, so setting or
        // clearing it shifts every bar's position by one.
        mHeaderView = headerView;
    }

    public View getHeaderView()
    {
        return mHeaderView;
    }

    public void setFooterView(View footerView)
    {
        mFooterView = footerView;
    }

    public View getFooterView()
    {
        return mFooterView;
    }



}
