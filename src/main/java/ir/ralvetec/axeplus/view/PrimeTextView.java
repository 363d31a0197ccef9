/*
 * Text view that applies one of six iransans weights. Built in code, it always uses normal. Built
 * from XML, it reads textWeight from R.styleable.PrimeTextView through applyFontWeight after the
 * superclass constructor has run, so the chosen weight replaces any font set in XML.
 */
package ir.ralvetec.axeplus.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import ir.ralvetec.axeplus.R;

public class PrimeTextView extends AppCompatTextView {

    public PrimeTextView(Context ctx) {
        super(ctx);
        // No attributes exist on this path, so it applies the same normal weight that a missing
        // textWeight would select.
        super.setTypeface(ResourcesCompat.getFont(getContext(), R.font.iransans_normal));
    }

    public PrimeTextView(Context ctx, @Nullable AttributeSet attrs) {
        super(ctx, attrs);
        applyFontWeight(ctx, attrs);
    }

    public PrimeTextView(Context ctx, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(ctx, attrs, defStyleAttr);
        applyFontWeight(ctx, attrs);
    }

    /**
     * Reads textWeight of R.styleable.PrimeTextView and defaults to 2 (normal). Values 0 to 5 map
     * from ultralight to black. Any other value keeps the inherited typeface. recycle runs in
     * finally.
     */
    private void applyFontWeight(Context ctx, AttributeSet attrs) {
        // Both default style arguments are 0, so only the XML attributes and the theme are
        // consulted. A textWeight of 1 picks iransans_light, and an absent attribute picks
        // iransans_normal.
        TypedArray ary = ctx.getTheme()
                .obtainStyledAttributes(attrs, R.styleable.PrimeTextView, 0, 0);
        int weight;

        try {
            weight = ary.getInteger(R.styleable.PrimeTextView_textWeight, 2);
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
