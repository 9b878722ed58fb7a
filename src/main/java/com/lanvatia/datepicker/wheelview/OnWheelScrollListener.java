/*
 * Notified when a wheel starts scrolling and when that scroll finishes.
 */
package com.lanvatia.datepicker.wheelview;

public interface OnWheelScrollListener {
    public abstract void onScrollingStarted(WheelView wheel);

    public abstract void onScrollingFinished(WheelView wheel);
}
