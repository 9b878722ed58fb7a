/*
 * Supplies a wheel's items as strings, their count and their maximum length.
 */
package com.lanvatia.datepicker.wheelview;

public interface WheelAdapter {
    public abstract String getItem(int index);

    public abstract int getItemsCount();

    public abstract int getMaximumLength();
}
