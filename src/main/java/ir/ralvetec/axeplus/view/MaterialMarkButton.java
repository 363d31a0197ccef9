/*
 * Bookmark toggle drawn with icon-font glyphs. It starts on the outline glyph and switches between
 * the outline and filled glyph on each click or setChecked change. Clicks run the caller's
 * listener first and then toggle.
 */
package ir.ralvetec.axeplus.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import ir.ralvetec.axeplus.R;

public class MaterialMarkButton extends MaterialIcon {

    private boolean checked = false;

    public MaterialMarkButton(Context context) {
        super(context);
        initViews();
    }

    public MaterialMarkButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MaterialMarkButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        setText(R.string.icon_bookmark_outline);
        setOnClickListener(null);
    }

    public void setChecked(boolean checked) {
        if (checked == this.checked) {
            return;
        }

        // updateText reads the old flag, so setChecked(true) shows icon_bookmark and
        // setChecked(false) returns to icon_bookmark_outline.
        updateText();
        this.checked = checked;
    }

    public void toggle() {
        setChecked(!isChecked());
    }

    public boolean isChecked() {
        return checked;
    }

    private void updateText() {
        setText(isChecked() ? R.string.icon_bookmark_outline
                : R.string.icon_bookmark);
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
