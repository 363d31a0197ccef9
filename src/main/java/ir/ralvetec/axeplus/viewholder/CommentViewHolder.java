/*
 * Holds one comment row: the constructor looks up the name and body text views once, and bind
 * copies a Comment's name and body into them each time the row is reused.
 */
package ir.ralvetec.axeplus.viewholder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import ir.ralvetec.axeplus.R;
import ir.ralvetec.axeplus.model.Comment;

public class CommentViewHolder extends RecyclerView.ViewHolder {

    private TextView nameText;
    private TextView bodyText;

    public CommentViewHolder(@NonNull View itemView) {
        super(itemView);

        nameText = itemView.findViewById(R.id.tv_name);
        bodyText = itemView.findViewById(R.id.tv_body);
    }

    public void bind(Comment comment) {

        nameText.setText(comment.name);
        bodyText.setText(comment.body);
    }
}
