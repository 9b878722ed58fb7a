/*
 * Notified when a wheel's selected index moves from oldValue to newValue.
 */
package com.lanvatia.datepicker.wheelview;

public interface OnWheelChangedListener {
    public abstract void onChanged(WheelView wheel, int oldValue, int newValue);
}
