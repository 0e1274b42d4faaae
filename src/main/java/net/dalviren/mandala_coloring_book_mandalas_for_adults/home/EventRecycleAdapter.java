/*
 * Shows EventManager.firebaseEvents as text rows in reverse list order. It reads the shared static
 * list on every count and bind instead of holding its own copy.
 */
package net.dalviren.mandala_coloring_book_mandalas_for_adults.home;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.dalviren.mandala_coloring_book_mandalas_for_adults.R;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.manager.EventManager;

public class EventRecycleAdapter extends RecyclerView.Adapter<EventRecycleAdapter.Holder> {
    @Override
    public EventRecycleAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.event_item, parent, false);

        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Maps the adapter position from the list's end: with 3 events, position 0 shows index 2
        // and position 2 shows index 0.
        int index = EventManager.firebaseEvents.size() - holder.getAdapterPosition() - 1;
        holder.textView.setText(EventManager.firebaseEvents.get(index));
    }

    @Override
    public int getItemCount() {
        return EventManager.firebaseEvents.size();
    }
    /**
     * Keeps the row's TextView so each bind skips findViewById.
     */
    public class Holder extends RecyclerView.ViewHolder{
        private TextView textView;

        public Holder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.event_item_text);
        }
    }
}
