/*
 * Drives the date picker plug-in's "show" and "multipleShow" actions under Robolectric by touching
 * the wheels of the latest dialog. The helpers open a dialog, drag a wheel by whole rows, read the
 * three wheels back as a date, and confirm. Each test checks which date the wheels settle on after
 * a drag, and what JSON the callback receives on confirm or cancel.
 */
package com.lanvatia.cordova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.lanvatia.datepicker.wheelview.WheelView;
import com.lanvatia.student.kami.AppTestSupport;
import com.lanvatia.student.kami.MainActivity;
import com.lanvatia.student.kami.R;

import org.apache.cordova.CordovaPlugin;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class DatePickerPluginTest {

    /**
     * Set again by startApp before each test, so every test works on a fresh app and plug-in.
     */
    private CordovaPlugin plugin;

    @Before
    public void startApp() {
        MainActivity activity = AppTestSupport.startApp();
        plugin = AppTestSupport.plugin(activity, "DatePickerPlugin");
    }

    private AppTestSupport.Callback open(String action, String args) throws Exception {
        AppTestSupport.Callback cb = AppTestSupport.execute(plugin, action, args);
        // The dialog only appears once the main looper runs, so the looper is idled before
        // checking that the latest dialog is showing.
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        return cb;
    }

    private static WheelView wheel(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    /**
     * All events of one gesture share the same down time and touch the horizontal centre of the
     * wheel, so the wheel reads them as one drag.
     */
    private static void touch(WheelView wheel, long down, int action, float y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, wheel.getWidth() / 2f, y, 0);
        wheel.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Drags the wheel by the given number of rows (positive: towards later items) and releases it. */
    private static void drag(int id, int rows) {
        WheelView wheel = wheel(id);
        // Row height is the wheel height divided by 7 in integer arithmetic, and dy is negative
        // for positive rows, so the finger moves up to reach later items. Example: height 700
        // gives rows of 100, y = 350, and rows = 3 moves the finger to 200 and then to 50.
        float itemHeight = wheel.getHeight() / 7, y = wheel.getHeight() / 2f, dy = -rows * itemHeight;
        // A wheel that has not been laid out would have zero row height and the drag would do
        // nothing.
        assertTrue(itemHeight > 0);
        long down = SystemClock.uptimeMillis();
        touch(wheel, down, MotionEvent.ACTION_DOWN, y);
        // Moving half-way first gives the wheel two move events, as a real drag would, before the
        // finger lifts at the target.
        touch(wheel, down, MotionEvent.ACTION_MOVE, y + dy / 2);
        touch(wheel, down, MotionEvent.ACTION_MOVE, y + dy);
        touch(wheel, down, MotionEvent.ACTION_UP, y + dy);
    }

    private static String confirm(AppTestSupport.Callback cb) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(cb.ok());
        return cb.text();
    }

    /**
     * Wheel indices become a date by adding 2000 to the year and 1 to the month and day. Example:
     * indices 23, 2 and 6 read as "2023-3-7".
     */
    private static String current() {
        return wheel(R.id.year).getCurrentItem() + 2000 + "-" + (wheel(R.id.month).getCurrentItem() + 1)
                + "-" + (wheel(R.id.day).getCurrentItem() + 1);
    }

    @Test
    public void showOpensOnTheDateAndConfirmAnswersIt() throws Exception {
        AppTestSupport.Callback cb = open("show", "[{\"date\":\"2023-03-07\"}]");
        assertEquals("2023-3-7", current());
        assertEquals("2023年", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_year)).getText().toString());
        assertEquals("{\"year\":\"2023\",\"month\":\"3\",\"day\":\"7\"}", confirm(cb));
    }

    @Test
    public void showPullsADraggedChoiceBackToTodayAndIntoTheMonthAndCancelStaysSilent() throws Exception {
        Calendar today = Calendar.getInstance();
        int thisYear = today.get(Calendar.YEAR);
        // Opening on the last day of last year and dragging the year 3 rows ahead goes past this
        // year. The test expects the choice to be clamped to today, with month and day pulled back
        // too.
        AppTestSupport.Callback cb = open("show", "[{\"date\":\"" + (thisYear - 1) + "-12-31\"}]");
        drag(R.id.year, 3);
        assertEquals(thisYear + "-" + (today.get(Calendar.MONTH) + 1) + "-" + today.get(Calendar.DAY_OF_MONTH), current());
        assertEquals(thisYear + "年", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_year)).getText().toString());

        cb = open("show", "[{\"date\":\"2023-03-31\"}]");
        drag(R.id.month, 1);
        // Moving from March 31 to April, which has no 31st, lands on the 30th.
        assertEquals("2023-4-30", current());
        assertEquals("{\"year\":\"2023\",\"month\":\"4\",\"day\":\"30\"}", confirm(cb));

        cb = open("show", "[{\"date\":\"2023-03-07\"}]");
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        // Cancel closes the dialog without sending any result.
        assertTrue(cb.results.isEmpty());
    }

    @Test
    public void multipleShowOpensOnTheEndDateAndPullsEarlierChoicesUpToTheStart() throws Exception {
        AppTestSupport.Callback single = open("show", "[{\"date\":\"2023-03-07\"}]");
        // Opened over an unconfirmed single dialog, so the range dialog becomes the latest one and
        // the helpers work on it.
        AppTestSupport.Callback cb = open("multipleShow", "[{\"startDate\":\"2022-03-15\",\"endDate\":\"2024-05-10\"}]");
        assertEquals("2024-5-10", current());
        // 2024 minus 3 years is 2021, before the start year, so the year stops at 2022 and keeps
        // May 10.
        drag(R.id.year, -3);
        assertEquals("2022-5-10", current());
        // May minus 3 months is February 2022, before the start date, so month and day are pulled
        // up to March 15.
        drag(R.id.month, -3);
        assertEquals("2022-3-15", current());
        assertEquals("{\"year\":\"2022\",\"month\":\"3\",\"day\":\"15\"}", confirm(cb));
        // Confirming the range dialog sends nothing to the callback of the single dialog that was
        // opened first.
        assertTrue(single.results.isEmpty());
    }
}
