/*
 * Minimal row holder: the constructor caches the single TextView with id tv, and bind writes the
 * given string into it each time the row is reused.
 */
package ir.ralvetec.axeplus.viewholder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import ir.ralvetec.axeplus.R;

public class TextViewHolder extends RecyclerView.ViewHolder {

    private TextView textView;

    public TextViewHolder(@NonNull View itemView) {
        super(itemView);

        textView = itemView.findViewById(R.id.tv);
    }

    public void bind(String text) {
        textView.setText(text);
    }
}
