/*
 * A Cordova plugin that opens one of two bottom date dialogs and returns the picked value to
 * JavaScript. execute saves the caller's callback in a static field for that action. show or
 * multipleShow then read the JSON arguments and post a Runnable, built by a factory method, to the
 * activity's UI thread. The Runnable creates a fresh dialog and attaches an OK listener that
 * passes the dialog's JSONObject to the saved callback as success. onDestroy dismisses any dialog
 * that is still showing and clears all three references.
 */
package com.lanvatia.cordova;

import android.content.Context;

import com.lanvatia.datepicker.widget.SimpleBottomDialog;
import com.lanvatia.datepicker.widget.SimpleBottomDialogWithStartAndEndDate;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DatePickerPlugin extends CordovaPlugin implements SimpleBottomDialog.OnOKClickListener,
        SimpleBottomDialogWithStartAndEndDate.OnOKClickListener {

    /**
     * These are compared with the action string in execute. Only these two values lead to a
     * dialog.
     */
    public static final String SHOW = "show";
    public static final String MULTIPLE_SHOW = "multipleShow";

    /**
     * These fields are static, so all instances share them. A later call of the same action
     * replaces the stored callback, and only the newest caller receives the dialog result.
     */
    public static CallbackContext cb_show;
    public static CallbackContext cb_mulShow;

    private SimpleBottomDialog dialog;
    private SimpleBottomDialogWithStartAndEndDate mulDialog;
    /**
     * Both factory methods overwrite this field. It holds only the last Runnable posted, whichever
     * dialog kind it builds.
     */
    private Runnable runnable;


    @Override
    public boolean execute(String action, JSONArray args, CallbackContext cb) throws JSONException {
        super.execute(action, args, cb);

        if (SHOW.equals(action)) {
            cb_show = cb;
            show(args);
        } else if (MULTIPLE_SHOW.equals(action)) {
            cb_mulShow = cb;
            multipleShow(args);
        }
        // The method returns true for every action, unknown ones included. An unknown action
        // stores no callback, so nothing ever answers it.
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A dialog is dismissed only while it is showing. Its reference is cleared in either case.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
        if (mulDialog != null) {
            if (mulDialog.isShowing()) {
                mulDialog.dismiss();
            }
            mulDialog = null;
        }

        if (runnable != null) {
            runnable = null;
        }
    }

    private void show(JSONArray args) {
        try {
            // args[0] must be an object with a string "date". A missing key throws JSONException,
            // which is only printed, so the JavaScript side gets no reply.
            JSONObject obj = args.getJSONObject(0);
            String date = obj.getString("date");
            Context ctx = cordova.getActivity();
            // The dialog is created inside the Runnable on the UI thread, not on the thread that
            // called execute.
            cordova.getActivity().runOnUiThread(runnableDatePicker(ctx, date));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void multipleShow(JSONArray args) {
        try {
            JSONObject obj = args.getJSONObject(0);
            String startDate = obj.getString("startDate");
            String endDate = obj.getString("endDate");
            Context ctx = cordova.getActivity();
            cordova.getActivity().runOnUiThread(runnableDatePickerWithStartAndEndDate(ctx, startDate, endDate));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private Runnable runnableDatePicker(final Context ctx, final String date) {
        if (runnable != null) {
            runnable = null;
        }
        runnable = new Runnable() {
            public void run() {
                // Each call builds a new dialog rather than reusing the old instance, so the new
                // date goes in through the constructor.
                dialog = null;
                dialog = new SimpleBottomDialog(ctx, date);
                // The plugin itself is the listener, so onOKClick below sends the result to
                // cb_show.
                dialog.setOnOKClickListener(DatePickerPlugin.this);
                dialog.show();
            }
        };
        return runnable;
    }

    private Runnable runnableDatePickerWithStartAndEndDate(final Context ctx, final String startDate, final String endDate) {
        if (runnable != null) {
            runnable = null;
        }
        runnable = new Runnable() {
            public void run() {
                mulDialog = null;
                mulDialog = new SimpleBottomDialogWithStartAndEndDate(ctx, startDate, endDate);
                // The range dialog gets its own anonymous listener instead of the plugin. Its
                // result therefore goes to cb_mulShow, not cb_show.
                mulDialog.setOnOKClickListener(new SimpleBottomDialog.OnOKClickListener() {
                    public void onOKClick(JSONObject jsonObj) {
                        if (cb_mulShow != null) {
                            cb_mulShow.success(jsonObj);
                        }
                    }
                });
                mulDialog.show();
            }
        };
        return runnable;
    }

    @Override
    public void onOKClick(JSONObject jsonObj) {
        if (cb_show != null) {
            cb_show.success(jsonObj);
        }
    }
}
