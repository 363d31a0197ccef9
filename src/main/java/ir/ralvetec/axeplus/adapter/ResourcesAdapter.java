package ir.ralvetec.axeplus.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ir.ralvetec.axeplus.R;
import ir.ralvetec.axeplus.viewholder.TextViewHolder;

import java.util.List;

/**
 * One text row (row_text) per resource line sent by the server.
 */
public class ResourcesAdapter extends RecyclerView.Adapter<TextViewHolder> {

    private Context context;
    private List<String> resources;

    public ResourcesAdapter(Context context, List<String> resources) {
        this.context = context;
        this.resources = resources;
    }

    @NonNull
    @Override
    public TextViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_text, parent, false);
        return new TextViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TextViewHolder holder, int position) {
        holder.bind(resources.get(position));
    }

    @Override
    public int getItemCount() {
        return resources.size();
    }
}
