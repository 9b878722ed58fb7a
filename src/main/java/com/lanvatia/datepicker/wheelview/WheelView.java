package com.lanvatia.datepicker.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lanvatia.datepicker.wheelview.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel: shows visibleItems rows of its adapter with the current item in the marked
 * middle row. A drag moves the rows; on release the wheel settles on the nearest item.
 */
public class WheelView extends View {

    private WheelViewAdapter adapter;
    private boolean cyclic;
    private int visibleItems = 5;
    private int currentItem;
    private int offset;
    private float lastY;
    private boolean dragging;
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    private final Paint bandPaint = new Paint();
    private View[] itemViews = new View[0];

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bandPaint.setColor(Color.argb(48, 0, 120, 215));
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        this.adapter = adapter;
        setCurrentItem(currentItem);
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = getItemsCount();
        currentItem = count == 0 ? 0 : cyclic ? Math.floorMod(index, count) : Math.max(0, Math.min(index, count - 1));
        offset = 0;
        invalidate();
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private int getItemHeight() {
        return Math.max(1, getHeight() / visibleItems);
    }

    private boolean canStep(int step) {
        int next = currentItem + step;
        return cyclic ? getItemsCount() > 0 : next >= 0 && next < getItemsCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int itemHeight = (int) (36 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(itemHeight * visibleItems, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int itemHeight = getItemHeight();
        int middleTop = (getHeight() - itemHeight) / 2;
        canvas.drawRect(0, middleTop, getWidth(), middleTop + itemHeight, bandPaint);
        int half = visibleItems / 2 + 1;
        if (itemViews.length != 2 * half + 1) {
            itemViews = new View[2 * half + 1];
        }
        int count = getItemsCount();
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (cyclic && count > 0) {
                index = Math.floorMod(index, count);
            } else if (index < 0 || index >= count) {
                continue;
            }
            View view = adapter.getItem(index, itemViews[i + half], null);
            itemViews[i + half] = view;
            view.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
            view.layout(0, 0, getWidth(), itemHeight);
            canvas.save();
            canvas.translate(0, middleTop + i * itemHeight + offset);
            view.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    dragging = true;
                    for (OnWheelScrollListener l : new ArrayList<>(scrollingListeners)) {
                        l.onScrollingStarted(this);
                    }
                }
                scrollBy((int) (event.getY() - lastY));
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                offset = 0;
                invalidate();
                if (dragging) {
                    dragging = false;
                    for (OnWheelScrollListener l : new ArrayList<>(scrollingListeners)) {
                        l.onScrollingFinished(this);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void scrollBy(int dy) {
        int itemHeight = getItemHeight();
        offset += dy;
        while (offset > itemHeight / 2 && canStep(-1)) {
            setCurrentItemKeepingOffset(currentItem - 1, offset - itemHeight);
        }
        while (offset < -itemHeight / 2 && canStep(1)) {
            setCurrentItemKeepingOffset(currentItem + 1, offset + itemHeight);
        }
        if ((offset > 0 && !canStep(-1)) || (offset < 0 && !canStep(1))) {
            offset = 0;
        }
        invalidate();
    }

    private void setCurrentItemKeepingOffset(int index, int newOffset) {
        setCurrentItem(index);
        offset = newOffset;
    }
}
