package ir.ralvetec.axeplus.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ir.ralvetec.axeplus.R;
import ir.ralvetec.axeplus.activity.BaseActivity;
import ir.ralvetec.axeplus.model.File;
import ir.ralvetec.axeplus.viewholder.FileViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Full file rows (row_file) for lists that can grow page by page. The given list is copied, so
 * addItems never changes the caller's list.
 */
public class FileListAdapter extends RecyclerView.Adapter<FileViewHolder> {

    private BaseActivity activity;
    private List<File> files;

    public FileListAdapter(BaseActivity activity, List<File> files) {
        this.activity = activity;
        this.files = new ArrayList<>(files);
    }

    /**
     * Appends the next page after the current rows; only the new rows are announced, so the
     * existing ones keep their place.
     */
    public void addItems(List<File> items) {
        int start = files.size();
        files.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    @NonNull
    @Override
    public FileViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.row_file, parent, false);
        return new FileViewHolder(view, activity);
    }

    @Override
    public void onBindViewHolder(@NonNull FileViewHolder holder, int position) {
        holder.bind(files.get(position));
    }

    @Override
    public int getItemCount() {
        return files.size();
    }
}
