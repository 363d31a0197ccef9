package ir.ralvetec.axeplus.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ir.ralvetec.axeplus.R;
import ir.ralvetec.axeplus.model.File;
import ir.ralvetec.axeplus.viewholder.FileCardViewHolder;

import java.util.List;

/**
 * Compact file cards (row_file_card) for one horizontal showcase row.
 */
public class ShowcaseRecyclerAdapter extends RecyclerView.Adapter<FileCardViewHolder> {

    private Context context;
    private List<File> files;

    public ShowcaseRecyclerAdapter(Context context, List<File> files) {
        this.context = context;
        this.files = files;
    }

    @NonNull
    @Override
    public FileCardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_file_card, parent, false);
        return new FileCardViewHolder(view, context);
    }

    @Override
    public void onBindViewHolder(@NonNull FileCardViewHolder holder, int position) {
        holder.bind(files.get(position));
    }

    @Override
    public int getItemCount() {
        // A showcase without files shows an empty row.
        return files.size();
    }
}
