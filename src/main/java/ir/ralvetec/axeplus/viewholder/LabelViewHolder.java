/*
 * Shows one text label and colors its background strip by adapter position: positions divisible by
 * 3, and position 4, get colorPrimary, and all others get colorPrimaryDark.
 */
package ir.ralvetec.axeplus.viewholder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import ir.ralvetec.axeplus.R;

public class LabelViewHolder extends RecyclerView.ViewHolder {

    private TextView textView;
    private View label;
    private Context context;

    public LabelViewHolder(Context context, @NonNull View itemView) {
        super(itemView);
        this.context = context;

        textView = itemView.findViewById(R.id.tv);
        label = itemView.findViewById(R.id.label);
    }

    public void bind(String text) {
        textView.setText(text);
        // For example, positions 0, 3, 4 and 6 use the primary color, while 1, 2 and 5 use the
        // dark one.
        if (getAdapterPosition() % 3 == 0 || getAdapterPosition() == 4) {
            label.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
        } else {
            label.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryDark));
        }
    }
}
