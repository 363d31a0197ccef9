/*
 * Like button built from an inflated layout with an icon and a label. Its state swaps between a
 * colorPrimary background with white text and a #f4f4f4 background with dark text. Every click
 * toggles the state after the caller's listener has run.
 */
package ir.ralvetec.axeplus.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.ralvetec.axeplus.R;

public class LikeButton extends LinearLayout {

    private LinearLayout parentLayout;
    private TextView label;
    private MaterialIcon icon;

    /**
     * Starts false. initViews applies no colors, so the inflated layout's own colors show until
     * the first state change.
     */
    private boolean checked = false;

    public LikeButton(Context context) {
        super(context);
        initViews();
    }

    public LikeButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LikeButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        View v = LayoutInflater.from(
                getContext()).inflate(R.layout.view_like_button, this, false);
        addView(v);

        parentLayout = findViewById(R.id.parent);
        label = findViewById(R.id.tv);
        icon = findViewById(R.id.icon);

        // Installs the toggle-only wrapper, so clicks toggle even if no caller listener is ever
        // set.
        setOnClickListener(null);
    }

    public void setChecked(boolean checked) {
        if (checked == this.checked) {
            return;
        }

        // colors are picked from the previous state, before it is replaced
        updateColors();
        this.checked = checked;
    }

    public void toggle() {
        setChecked(!isChecked());
    }

    public boolean isChecked() {
        return checked;
    }

    private void updateColors() {
        // On a change from false to true, isChecked still returns false here, which selects
        // colorPrimary and iconTextWhite. On a change back to false it selects #f4f4f4 and
        // iconTextDark.
        int bgColor = (isChecked() ? Color.parseColor("#f4f4f4") : getResources().getColor(R.color.colorPrimary));
        int textColor = (isChecked() ? getResources().getColor(R.color.iconTextDark) : getResources().getColor(R.color.iconTextWhite));

        parentLayout.setBackgroundColor(bgColor);
        icon.setTextColor(textColor);
        label.setTextColor(textColor);
    }

    @Override
    public void setOnClickListener(@Nullable final View.OnClickListener listener) {
        super.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }

                toggle();
            }
        });
    }
}
