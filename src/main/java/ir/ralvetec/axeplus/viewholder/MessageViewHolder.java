/*
 * Holds one message row: the constructor finds the body text view once, and bind sets it from
 * Message.body whenever the row is bound to another message.
 */
package ir.ralvetec.axeplus.viewholder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import ir.ralvetec.axeplus.R;
import ir.ralvetec.axeplus.model.Message;

public class MessageViewHolder extends RecyclerView.ViewHolder {

    private TextView bodyText;

    public MessageViewHolder(@NonNull View itemView) {
        super(itemView);

        bodyText = itemView.findViewById(R.id.tv_body);
    }

    public void bind(Message message) {

        bodyText.setText(message.body);
    }
}
