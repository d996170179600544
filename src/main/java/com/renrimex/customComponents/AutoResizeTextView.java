/*
 * The size set from XML or setTextSize is remembered as the maximum, in pixels. Each change of
 * text, size or layout re-measures the whole string at that maximum and steps down one pixel at a
 * time until it fits the width inside the padding.
 */
package com.renrimex.customComponents;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A one-line TextView whose text shrinks, down to a third of its set size, until it fits the
 * width.
 */
public class AutoResizeTextView extends TextView {

    private float maxTextSize;
    private final Paint measurePaint = new Paint();

    public AutoResizeTextView(Context context) {
        this(context, null);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = getTextSize();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        // getTextSize returns pixels, so the maximum is kept in px, and refitText sets sizes in px
        // as well.
        maxTextSize = getTextSize();
        refitText();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        refitText();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        refitText();
    }

    private void refitText() {
        // Before layout the width is zero or less, so nothing is fitted until onSizeChanged
        // supplies one.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (width <= 0 || maxTextSize <= 0)
            return;
        String text = getText().toString();
        float size = maxTextSize;
        // Measuring uses a copy of the paint, so trial sizes never change the drawn text.
        measurePaint.set(getPaint());
        measurePaint.setTextSize(size);
        // Text that already fits keeps the maximum size; a 31 px maximum can step down to 10 px,
        // one step below a third, because the test is on size before the decrement.
        while (size > maxTextSize / 3 && measurePaint.measureText(text) > width) {
            size -= 1;
            measurePaint.setTextSize(size);
        }
        // The superclass setter is called directly so that maxTextSize is not overwritten by the
        // shrunk size.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
