/*
 * Button with the primary_button_background drawable, elevation 8 on API 21 and up, a fixed text
 * color of white when enabled and light gray when disabled, and an iransans typeface. The
 * code-made constructor always uses the medium weight. The XML constructors pick the weight from
 * textWeight through applyFontWeight. The first two constructors wrap the context in
 * AppTheme_WhiteRipple before the superclass sees it; the three-argument constructor passes the
 * context as given.
 */
package ir.ralvetec.axeplus.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import ir.ralvetec.axeplus.R;

public class PrimeButton extends AppCompatButton {

    public PrimeButton(Context ctx) {
        // The wrapper has to be built inside the super call, because no statement can run before
        // it. The button then resolves its theme attributes through the AppTheme_WhiteRipple
        // style.
        super(new ContextThemeWrapper(ctx, R.style.AppTheme_WhiteRipple));
        applyStyle();

        super.setTypeface(ResourcesCompat.getFont(getContext(), R.font.iransans_medium));
    }

    public PrimeButton(Context ctx, AttributeSet attrs) {
        super(new ContextThemeWrapper(ctx, R.style.AppTheme_WhiteRipple), attrs);
        applyStyle();
        // ctx is the unwrapped context, so textWeight is resolved against the caller's theme
        // rather than the wrapper.
        applyFontWeight(ctx, attrs);
    }

    public PrimeButton(Context ctx, AttributeSet attrs, int defStyleAttr) {
        super(ctx, attrs, defStyleAttr);
        applyStyle();
        applyFontWeight(ctx, attrs);
    }

    protected void applyStyle() {
        // setBackground exists only from API 16, so older releases use the deprecated
        // setBackgroundDrawable.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN)
            setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.primary_button_background));
        else
            setBackground(ContextCompat.getDrawable(getContext(), R.drawable.primary_button_background));

        // setElevation exists only from API 21, so older releases get no elevation.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            setElevation(8f);
        }
    }

    /**
     * Reads textWeight of R.styleable.PrimeButton and defaults to 2 (normal) when absent. Values 0
     * to 5 map from ultralight to black. Any other value leaves the current typeface. The finally
     * block recycles the array even if the read throws.
     */
    protected void applyFontWeight(Context ctx, AttributeSet attrs) {
        // Both default style arguments are 0, so textWeight comes only from the XML attributes or
        // the theme.
        TypedArray ary = ctx.getTheme()
                .obtainStyledAttributes(attrs, R.styleable.PrimeButton, 0, 0);
        int weight;

        try {
            weight = ary.getInteger(R.styleable.PrimeButton_textWeight, 2);
        } finally {
            ary.recycle();
        }

        switch (weight) {
            case 0:
                super.setTypeface(ResourcesCompat.getFont(getContext(), R.font.iransans_ultralight));
                break;

            case 1:
                super.setTypeface(ResourcesCompat.getFont(getContext(), R.font.iransans_light));
                break;

            case 2:
                super.setTypeface(ResourcesCompat.getFont(getContext(), R.font.iransans_normal));
                break;

            case 3:
                super.setTypeface(ResourcesCompat.getFont(getContext(), R.font.iransans_medium));
                break;

            case 4:
                super.setTypeface(ResourcesCompat.getFont(getContext(), R.font.iransans_bold));
                break;

            case 5:
                super.setTypeface(ResourcesCompat.getFont(getContext(), R.font.iransans_black));
                break;
        }
    }

    @Override
    public void setTextColor(ColorStateList colors) {
        // Ignores the colors passed in. The first state set that matches wins: an enabled button
        // gets white, and the negated entry gives light gray when the button is disabled.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_enabled},
                new int[]{-android.R.attr.state_enabled},
        };

        int[] textColors = new int[]{
                Color.WHITE,
                Color.LTGRAY,
        };

        super.setTextColor(new ColorStateList(states, textColors));
    }
}
