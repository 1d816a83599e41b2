/*
 * Touch listener base that calls the empty onRightDrawableTouch hook, which subclasses override,
 * when a touch on a TextView is released within the right drawable's width from the view's right
 * edge. It always returns false, so the view goes on handling the touch as usual.
 */
package org.telrinor.tfsl.android.listeners;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public abstract class OnRightDrawableTouchListener implements View.OnTouchListener {

    public void onRightDrawableTouch(final TextView textView) {
    }

    @Override
    public boolean onTouch(final View view, final MotionEvent motionEvent) {
        if (view instanceof TextView) {
            final TextView textView = (TextView) view;
            final Drawable drawableRight = textView.getCompoundDrawables()[2];
            if (motionEvent.getAction() == MotionEvent.ACTION_UP && drawableRight != null && motionEvent.getX() > view.getWidth() - drawableRight.getBounds().width()) {
                onRightDrawableTouch(textView);
            }
        }
        return false;
    }
}
