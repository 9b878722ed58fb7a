/*
 * Notified with the index of a wheel item that was clicked.
 */
package com.lanvatia.datepicker.wheelview;

public interface OnWheelClickedListener {
    public abstract void onItemClicked(WheelView wheel, int itemIndex);
}
