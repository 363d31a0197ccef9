/*
 * Displays one showcase as a title above a horizontally scrolling RecyclerView of its files.
 */
package ir.ralvetec.axeplus.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.ralvetec.axeplus.R;
import ir.ralvetec.axeplus.adapter.ShowcaseRecyclerAdapter;
import ir.ralvetec.axeplus.model.Showcase;

public class ShowcaseRowView extends LinearLayout {
    private RecyclerView recyclerView;
    private TextView titleView;

    public ShowcaseRowView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        // The row is inflated without attaching and then added, so the findViewById calls below
        // search the inflated row.
        addView(LayoutInflater.from(getContext()).inflate(R.layout.view_showcase_row, this, false));

        recyclerView = findViewById(R.id.recycler);
        // A horizontal layout manager that is not reversed, so items run from the start edge in a
        // single row.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        titleView = findViewById(R.id.tv_title);
    }

    public void setRecyclerAdapter(ShowcaseRecyclerAdapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    /**
     * Creates a new ShowcaseRecyclerAdapter on every call instead of updating the current one.
     */
    public void setShowcase(Showcase showcase) {
        titleView.setText(showcase.title);
        setRecyclerAdapter(new ShowcaseRecyclerAdapter(getContext(), showcase.files));
    }
}
