/*
 * Works like the single-date bottom picker but is bounded by two yyyy-MM-dd strings: the end date
 * gives the starting selection and the start date gives a lower limit. After each scroll, the
 * year, month and day are clamped to no later than today and no earlier than the start date. The
 * day is then clamped to the length of the month. Confirm passes the year, the 1-based month and
 * the day as strings to a listener typed with the single-date dialog's interface, then closes the
 * dialog.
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

public class SimpleBottomDialogWithStartAndEndDate extends Dialog {

    public interface OnOKClickListener {
        void onOKClick(JSONObject jsonObj);
    }

    private Context context;
    private WheelView year;
    private WheelView month;
    private WheelView day;
    private TextView tv_year;
    /**
     * Typed with SimpleBottomDialog's listener interface, so the same kind of listener serves both
     * dialogs.
     */
    private SimpleBottomDialog.OnOKClickListener onOKClickListener;
    /**
     * 当前日期
     */
    private int curYear, curMonth, curDate;
    /**
     * Parsed from endDate and used only for the first wheel positions.
     */
    private int initYear, initMonth, initDay;
    /**
     * Lower bounds parsed from startDate, with a 0-based month. If parsing fails they stay 0, and
     * then no year falls below startYear.
     */
    private int startYear, startMonth, startDay;
    private Calendar thisDay;
    private String[] days = new String[31];
    private JSONObject obj;

    private String startDate;
    private String endDate;

    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Only stores the strings. Parsing waits until onCreate, so bad input shows up only when the
     * dialog is shown.
     */
    public SimpleBottomDialogWithStartAndEndDate(Context context, int theme, String startDate, String endDate) {
        super(context, theme);
        this.context = context;
        this.startDate = startDate;
        this.endDate = endDate;
    }
    public SimpleBottomDialogWithStartAndEndDate(Context context, String startDate, String endDate) {
        this(context, R.style.Theme_Dialog_From_Bottom, startDate, endDate);
    }

    private void init() {

        try {
            Date start = sdf.parse(startDate);
            // Both strings are parsed before any field is set. If either one fails, all start and
            // init* fields stay at 0.
            Date end = sdf.parse(endDate);
            Calendar cal = Calendar.getInstance();
            cal.setTime(end);
            // The end date fills the init* fields used for the initial selection. The start date
            // fills the lower bounds.
            initYear = cal.get(Calendar.YEAR);
            initMonth = cal.get(Calendar.MONTH);
            initDay = cal.get(Calendar.DAY_OF_MONTH);

            cal.setTime(start);
            startYear = cal.get(Calendar.YEAR);
            startMonth = cal.get(Calendar.MONTH);
            startDay = cal.get(Calendar.DAY_OF_MONTH);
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
        // Must run before initViews, because getDatePick reads the init* and start fields only
        // after they are parsed here.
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
     * Stretches the dialog to the full screen width and pins it to the bottom edge.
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
                            // The JSONObject is reused, so each confirm overwrites the same keys.
                            // The month is written 1-based: curMonth 0 becomes "1".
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
        // 以结束日期作为初始选中值
        curYear = initYear;
        curMonth = initMonth;
        curDate = initDay;

        thisDay = Calendar.getInstance();
        thisDay.set(Calendar.YEAR, curYear);
        thisDay.set(Calendar.MONTH, curMonth);
        thisDay.set(Calendar.DAY_OF_MONTH, curDate);

        // Wheel index i stands for year 2000 + i, across 120 entries from "2000年" to "2119年".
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

        // Starts the wheels on the end date: 2024-01-15 gives items 24, 0 and 14. The start bound
        // is only enforced after a scroll, not here.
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
            // Reads all three wheels, whichever one stopped, before any clamping.
            curYear = year.getCurrentItem() + 2000;
            curMonth = month.getCurrentItem();
            curDate = day.getCurrentItem() + 1;
            disposeWheelForLogic();
            tv_year.setText(curYear + "年");
        }
    };

    /**
     * 限制选择在开始日期与当前日期之间
     */
    private void disposeWheelForLogic() {
        Calendar now = Calendar.getInstance();
        int thisYear = now.get(Calendar.YEAR);
        int thisMonth = now.get(Calendar.MONTH);
        int thisDay = now.get(Calendar.DAY_OF_MONTH);

        // Each upper check against today runs before the matching lower check against the start,
        // so if startDate lies after today the start bound wins. With today at 2024-05-10 and a
        // start of 2025-01-01, a year pick of 2026 goes to 2024 and then to 2025.
        if (curYear > thisYear) {
            curYear = thisYear;
            year.setCurrentItem(thisYear-2000);
        }
        if (curYear < startYear) {
            curYear = startYear;
            year.setCurrentItem(startYear-2000);
        }
        if (curMonth > thisMonth && curYear == thisYear) {
            curMonth = thisMonth;
            month.setCurrentItem(thisMonth);
        }
        // The lower month limit applies only inside the start year. For example, with a start of
        // 2023-06-15, a pick of February 2023 moves to index 5, which is June.
        if (curMonth < startMonth && curYear == startYear) {
            curMonth = startMonth;
            month.setCurrentItem(startMonth);
        }
        if (curYear == thisYear && curMonth == thisMonth && curDate > thisDay) {
            curDate = thisDay;
            day.setCurrentItem(thisDay-1);
        }
        // Raises the day only within the start month. With a start of 2023-06-15, a pick of June 3
        // becomes June 15, which is day item 14.
        if (curYear == startYear && curMonth == startMonth && curDate < startDay) {
            curDate = startDay;
            day.setCurrentItem(startDay - 1);
        }

        /**
         * 防止所选日超出该月实际天数，超出时取该月最后一天
         */
        Calendar date = Calendar.getInstance();
        // Setting the day to 1 stops the lenient Calendar rolling over into the next month. For
        // example, 2023, April (index 3), 31 has an actual maximum of 30, so curDate becomes 30
        // and the day wheel moves to item 29.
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
    public void setOnOKClickListener(SimpleBottomDialog.OnOKClickListener onOKClickListener) {
        this.onOKClickListener = onOKClickListener;
    }

}
