/*
 * Shows a full-screen, vertically scrolling list whose rows come from EventRecycleAdapter;
 * onCreate sets the window flag and the layout, then bindView wires the RecyclerView found in that
 * layout.
 */
package net.dalviren.mandala_coloring_book_mandalas_for_adults.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.WindowManager;

import net.dalviren.mandala_coloring_book_mandalas_for_adults.R;
import net.dalviren.mandala_coloring_book_mandalas_for_adults.home.EventRecycleAdapter;

public class EventActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The layout must be set before bindView, because findViewById only finds views in the
        // inflated content; otherwise the RecyclerView lookup finds nothing.
        setContentView(R.layout.activity_event);
        bindView();
    }
    
    private void bindView() {
        RecyclerView recycleView = (RecyclerView) this.findViewById(R.id.event_recycleview);
        recycleView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recycleView.setAdapter(new EventRecycleAdapter());
    }
}
