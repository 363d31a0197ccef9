package ir.ralvetec.axeplus.res;

import ir.ralvetec.axeplus.R;

/**
 * The attribute arrays the Prime views read their font weight from. Each holds a single attribute,
 * textWeight, so index 0 is the weight (0 ultralight to 5 black), as declared in
 * res/values/attrs.xml.
 */
public final class StyleableAttrs {

    public static final int[] PrimeButton = R.styleable.PrimeButton;
    public static final int[] PrimeTextView = R.styleable.PrimeTextView;
    public static final int[] PrimeEditText = R.styleable.PrimeEditText;

    private StyleableAttrs() {
    }
}
