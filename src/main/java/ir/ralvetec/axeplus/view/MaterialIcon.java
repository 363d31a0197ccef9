/*
 * Text view for icon glyphs. setTypeface(Typeface) ignores its argument and applies the material
 * font resource instead, so any typeface passed through that method is replaced by the icon font.
 */
package ir.ralvetec.axeplus.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import ir.ralvetec.axeplus.R;

public class MaterialIcon extends AppCompatTextView {

    public MaterialIcon(Context context) {
        super(context);
    }

    public MaterialIcon(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialIcon(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setTypeface(Typeface tf) {
        super.setTypeface(ResourcesCompat.getFont(getContext(), R.font.material));
    }
}
