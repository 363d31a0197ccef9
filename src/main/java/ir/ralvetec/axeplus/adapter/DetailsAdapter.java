package ir.ralvetec.axeplus.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ir.ralvetec.axeplus.R;
import ir.ralvetec.axeplus.viewholder.LabelViewHolder;

import java.util.List;

/**
 * The detail lines of a file (row_label), in the order FileDetailsFormatter built them.
 */
public class DetailsAdapter extends RecyclerView.Adapter<LabelViewHolder> {

    private Context context;
    private List<String> details;

    public DetailsAdapter(Context context, List<String> details) {
        this.context = context;
        this.details = details;
    }

    @NonNull
    @Override
    public LabelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_label, parent, false);
        return new LabelViewHolder(context, view);
    }

    @Override
    public void onBindViewHolder(@NonNull LabelViewHolder holder, int position) {
        holder.bind(details.get(position));
    }

    @Override
    public int getItemCount() {
        return details.size();
    }
}
