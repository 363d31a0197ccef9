package ir.ralvetec.axeplus.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ir.ralvetec.axeplus.R;
import ir.ralvetec.axeplus.activity.BaseActivity;
import ir.ralvetec.axeplus.model.Support;
import ir.ralvetec.axeplus.viewholder.SupportViewHolder;

import java.util.List;

/**
 * The user's support requests (row_support). The activity is handed to each row, which opens the
 * request's messages in it.
 */
public class SupportsAdapter extends RecyclerView.Adapter<SupportViewHolder> {

    private BaseActivity activity;
    private List<Support> supports;

    public SupportsAdapter(BaseActivity activity, List<Support> supports) {
        this.activity = activity;
        this.supports = supports;
    }

    @NonNull
    @Override
    public SupportViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.row_support, parent, false);
        return new SupportViewHolder(activity, view);
    }

    @Override
    public void onBindViewHolder(@NonNull SupportViewHolder holder, int position) {
        holder.bind(supports.get(position));
    }

    @Override
    public int getItemCount() {
        return supports.size();
    }
}
