package com.evvabex.apps.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The gradient meter, drawn as this layout's background, with its single child (the arrow) moved
 * along the width by value: the minimum puts it at the left edge, the maximum at the right edge.
 */
public class MeterIndicatorLayout extends FrameLayout {

    private float value;

    public MeterIndicatorLayout(Context context) {
        super(context);
    }

    public MeterIndicatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MeterIndicatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public float getMinimumValue() {
        return 0f;
    }

    public float getMaximumValue() {
        return 100f;
    }

    public float getValue() {
        return value;
    }

    /**
     * Also the "value" property that ObjectAnimator animates.
     */
    public void setValue(float value) {
        this.value = value;
        placeIndicator();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A value set before the first layout is placed now that the widths are known.
        placeIndicator();
    }

    private void placeIndicator() {
        if (getChildCount() > 0) {
            View indicator = getChildAt(0);
            float fraction = (value - getMinimumValue()) / (getMaximumValue() - getMinimumValue());
            indicator.setTranslationX(fraction * (getWidth() - indicator.getWidth()));
        }
    }
}
