/*
 * Shows a full-width dialog pinned to the bottom of the screen, with three wheels for year, month
 * and day, starting at a date passed in as a yyyy-MM-dd string. onCreate parses that date before
 * building the wheels, because the wheel setup reads the parsed init fields. Each finished scroll
 * reads all three wheels into the cur* fields. It then pulls the selection back so it is no later
 * than today and no later than the last day of that month. Confirm hands the cur* values to the
 * listener as strings and then closes the dialog.
 */
package com.lanvatia.datepicker.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanvatia.datepicker.wheelview.OnWheelScrollListener;
import com.lanvatia.datepicker.wheelview.WheelView;
import com.lanvatia.datepicker.wheelview.adapter.ArrayWheelAdapter;
import com.lanvatia.student.kami.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class SimpleBottomDialog extends Dialog {

    public interface OnOKClickListener {
        void onOKClick(JSONObject jsonObj);
    }

    private Context context;
    private WheelView year;
    private WheelView month;
    private WheelView day;
    private TextView tv_year;
    private OnOKClickListener onOKClickListener;
    /**
     * 当前日期
     */
    private int curYear, curMonth, curDate;
    /**
     * Parsed from the date string. The month is 0-based as in Calendar, so March gives 2.
     */
    private int initYear, initMonth, initDay;
    private Calendar thisDay;
    /**
     * Day labels are always 31 entries, from "1日" to "31日", whatever the chosen month. Shorter
     * months are handled by clamping after a scroll.
     */
    private String[] days = new String[31];
    private JSONObject obj;
    private String date;

    /**
     * Expects dates like "2023-03-07". If the string does not parse, the stack trace is printed
     * and the init* fields stay at 0.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    public SimpleBottomDialog(Context context, int theme, String date) {
        super(context, theme);
        this.context = context;
        this.date = date;
    }

    public SimpleBottomDialog(Context context, String date) {
        this(context, R.style.Theme_Dialog_From_Bottom, date);
    }

    private void init() {

        try {
            Date dateShow = sdf.parse(date);
            Calendar cal = Calendar.getInstance();
            cal.setTime(dateShow);

            initYear = cal.get(Calendar.YEAR);
            initMonth = cal.get(Calendar.MONTH);
            initDay = cal.get(Calendar.DAY_OF_MONTH);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wheel_date_picker);
        // Must run before initViews, because getDatePick copies the init* fields set here.
        // setContentView must come first so findViewById can find the wheels and buttons.
        init();
        initViews();
        initValues();
    }

    private void initViews() {
        obj = new JSONObject();
        findViewById(R.id.btn_cancel).setOnClickListener(clickListener);
        findViewById(R.id.btn_confirm).setOnClickListener(clickListener);
        getDatePick();
    }

    /**
     * Stretches the dialog to the full screen width and pins it to the bottom edge by editing the
     * window's layout attributes.
     */
    private void initValues() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        lp.width = dm.widthPixels;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Cancel closes without calling back. Confirm always closes, and calls the listener
            // first only if one was set.
            switch (v.getId()) {
                case R.id.btn_cancel:
                    dismiss();
                    break;
                case R.id.btn_confirm:
                    if (onOKClickListener != null) {
                        try {
                            // The same JSONObject is reused on every confirm, so each put
                            // overwrites the previous values. The month is stored 1-based:
                            // curMonth 2 is written as "3".
                            obj.put("year", curYear + "");
                            obj.put("month", (curMonth + 1) + "");
                            obj.put("day", curDate + "");
                            onOKClickListener.onOKClick(obj);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    private void getDatePick() {
        // 以传入的日期作为初始选中值
        curYear = initYear;
        curMonth = initMonth;
        curDate = initDay;

        thisDay = Calendar.getInstance();
        thisDay.set(Calendar.YEAR, curYear);
        thisDay.set(Calendar.MONTH, curMonth);
        thisDay.set(Calendar.DAY_OF_MONTH, curDate);

        // Builds 120 year labels, from "2000年" to "2119年". Wheel index i stands for year 2000 + i,
        // and every setCurrentItem and getCurrentItem call here relies on that.
        String[] years = new String[120];
        for (int i = 0; i < 120; i++) {
            years[i] = i + 2000 + "年";
        }
        year = findViewById(R.id.year);
        year.setViewAdapter(new ArrayWheelAdapter<>(context, years));
        year.setCyclic(false);
        year.addScrollingListener(scrollListener);

        String[] months = new String[12];
        for (int i = 0; i < 12; i++) {
            months[i] = i + 1 + "月";
        }
        month = findViewById(R.id.month);
        month.setViewAdapter(new ArrayWheelAdapter<>(context, months));
        month.setCyclic(false);
        month.addScrollingListener(scrollListener);

        for (int i = 0; i < 31; i++) {
            days[i] = i + 1 + "日";
        }
        day = findViewById(R.id.day);
        day.setViewAdapter(new ArrayWheelAdapter<>(context, days));
        day.setCyclic(false);
        day.addScrollingListener(scrollListener);

        tv_year = findViewById(R.id.tv_year);

        year.setVisibleItems(7);// 设置显示行数
        month.setVisibleItems(7);
        day.setVisibleItems(7);

        // Turns the parsed date into wheel indices: 2023-03-07 gives year item 23, month item 2
        // and day item 6.
        year.setCurrentItem(initYear-2000);
        month.setCurrentItem(initMonth);
        day.setCurrentItem(initDay-1);

        tv_year.setText(curYear + "年");
    }

    OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {

        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            // Reads all three wheels, whichever one stopped, so the cur* fields hold the whole
            // visible selection before clamping.
            curYear = year.getCurrentItem() + 2000;
            curMonth = month.getCurrentItem();
            curDate = day.getCurrentItem() + 1;
            disposeWheelForLogic();
            tv_year.setText(curYear + "年");
        }
    };

    /**
     * 防止选择超出当前时间
     */
    private void disposeWheelForLogic() {
        Calendar now = Calendar.getInstance();
        int thisYear = now.get(Calendar.YEAR);
        int thisMonth = now.get(Calendar.MONTH);
        int thisDay = now.get(Calendar.DAY_OF_MONTH);

        // Checks run from year to month to day, so each later check sees the value already
        // clamped. For example, with today at 2024-05-10, a pick of 2026-08-20 becomes 2024-05-10
        // in three steps.
        if (curYear > thisYear) {
            curYear = thisYear;
            year.setCurrentItem(thisYear-2000);
        }
        if (curMonth > thisMonth && curYear == thisYear) {
            curMonth = thisMonth;
            month.setCurrentItem(thisMonth);
        }
        if (curYear == thisYear && curMonth == thisMonth && curDate > thisDay) {
            curDate = thisDay;
            day.setCurrentItem(thisDay-1);
        }

        /**
         * 防止所选日超出该月实际天数，超出时取该月最后一天
         */
        Calendar date = Calendar.getInstance();
        // Setting the day to 1 keeps the lenient Calendar from rolling into the next month. On the
        // 31st, asking for February would otherwise land in March. For example, 2024, February, 31
        // has an actual maximum of 29, so the day wheel moves to item 28.
        date.set(Calendar.DAY_OF_MONTH, 1);
        date.set(Calendar.YEAR, curYear);
        date.set(Calendar.MONTH, curMonth);
        if (curDate > date.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            curDate = date.getActualMaximum(Calendar.DAY_OF_MONTH);
            day.setCurrentItem(curDate-1);
        }
    }

    /**
     * With no listener set, confirm only closes the dialog.
     */
    public void setOnOKClickListener(OnOKClickListener onOKClickListener) {
        this.onOKClickListener = onOKClickListener;
    }

}
