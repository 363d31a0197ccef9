/*
 * Edit text that applies one of six iransans weights. The code-made constructor uses normal
 * directly. The XML constructors read textWeight from R.styleable.PrimeEditText through
 * applyFontWeight. That call runs after the superclass has applied the XML attributes, so the
 * chosen weight replaces any font set there.
 */
package ir.ralvetec.axeplus.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import ir.ralvetec.axeplus.R;

public class PrimeEditText extends AppCompatEditText {

    public PrimeEditText(Context ctx) {
        super(ctx);
        // There is no AttributeSet to read here, so it applies the same normal weight that a
        // missing textWeight would select.
        super.setTypeface(ResourcesCompat.getFont(getContext(), R.font.iransans_normal));
    }

    public PrimeEditText(Context ctx, @Nullable AttributeSet attrs) {
        super(ctx, attrs);
        applyFontWeight(ctx, attrs);
    }

    public PrimeEditText(Context ctx, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(ctx, attrs, defStyleAttr);
        applyFontWeight(ctx, attrs);
    }

    /**
     * Reads textWeight of R.styleable.PrimeEditText and defaults to 2 (normal). Values 0 to 5 map
     * from ultralight to black. Any other value keeps the existing typeface. recycle runs in
     * finally so the array is always released.
     */
    private void applyFontWeight(Context ctx, AttributeSet attrs) {
        // Both default style arguments are 0, so the weight comes only from the XML attributes or
        // the theme. A textWeight of 4 picks iransans_bold.
        TypedArray ary = ctx.getTheme()
                .obtainStyledAttributes(attrs, R.styleable.PrimeEditText, 0, 0);
        int weight;

        try {
            weight = ary.getInteger(R.styleable.PrimeEditText_textWeight, 2);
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
}
