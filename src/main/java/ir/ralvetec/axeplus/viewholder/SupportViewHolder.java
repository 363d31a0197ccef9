/*
 * Renders one support request and opens its message thread on tap. bind fills the title, a message
 * count and an open or closed status by replacing the "*" placeholder in string resources, and
 * shows a badge when the last message came from support. A tap hands a SupportMessagesFragment for
 * that request to the activity's replaceFragment, to be shown in support_container.
 */
package ir.ralvetec.axeplus.viewholder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import ir.ralvetec.axeplus.R;
import ir.ralvetec.axeplus.activity.BaseActivity;
import ir.ralvetec.axeplus.fragment.SupportMessagesFragment;
import ir.ralvetec.axeplus.model.Support;

public class SupportViewHolder extends RecyclerView.ViewHolder {

    private TextView titleText;
    private TextView messagesText;
    private TextView statusText;
    private View rootView;
    private View newMessageBadge;
    private BaseActivity activity;

    public SupportViewHolder(BaseActivity activity, @NonNull View itemView) {
        super(itemView);

        this.activity = activity;
        rootView = itemView;

        titleText = itemView.findViewById(R.id.tv_title);
        messagesText = itemView.findViewById(R.id.tv_messages);
        statusText = itemView.findViewById(R.id.tv_status);
        newMessageBadge = itemView.findViewById(R.id.view_new_message_badge);
    }

    public void bind(Support support) {
        titleText.setText(support.title);
        messagesText.setText(activity.getString(R.string.messages)
                .replace("*", String.valueOf(support.messagesNumber)));
        // Only closed == 1 counts as closed; every other value, 0 included, shows the open word.
        statusText.setText(activity.getString(R.string.request_is)
                .replace("*", support.closed == 1 ? "بسته" : "باز"));
        newMessageBadge.setVisibility(support.lastMessagesIsSupport ? View.VISIBLE : View.GONE);

        rootView.setOnClickListener(createOpenClickListener(support));
    }

    private View.OnClickListener createOpenClickListener(Support support) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.replaceFragment(R.id.support_container,
                        SupportMessagesFragment.newInstance(support), true);
            }
        };
    }
}
