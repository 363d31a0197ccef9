/*
 * Image button that flips between two bookmark drawables. It keeps a checked flag that callers can
 * set, read or flip back with resetState. Clicks run the caller's listener before toggling.
 */
package ir.ralvetec.axeplus.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import ir.ralvetec.axeplus.R;

public class MarkButton extends AppCompatImageView {

    /**
     * Starts false, matching the card_add_mark image that initViews sets.
     */
    private boolean checked = false;

    public MarkButton(Context context) {
        super(context);
        initViews();
    }

    public MarkButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MarkButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        setImageResource(R.drawable.card_add_mark);
        setAdjustViewBounds(true);
        setOnClickListener(null);
    }

    public void setChecked(boolean checked) {
        if (checked == this.checked) {
            return;
        }

        // updateImage reads the old flag, so setChecked(true) shows card_marked and
        // setChecked(false) shows card_add_mark again.
        updateImage();
        this.checked = checked;
    }

    public void toggle() {
        setChecked(!isChecked());
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Undoes the toggle of the last click, for a request that failed.
     */
    public void resetState() {
        toggle();
    }

    private void updateImage() {
        setImageResource(isChecked() ? R.drawable.card_add_mark
                : R.drawable.card_marked);
    }

    @Override
    public void setOnClickListener(@Nullable final OnClickListener listener) {
        super.setOnClickListener(new OnClickListener() {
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
