/*
 * Static pickers that write the chosen value back into a TextView: a date dialog seeded from the
 * date the text shows, and a province and city dialog.
 */
package com.jaltarix.mio.activity.my.tools;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import com.jaltarix.mio.activity.my.wheel.dialog.CityPickDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 生日、地区选择，选好后写进传入的 TextView
 */
public class ReceiveWheelUtils {

    /**
     * 选择生日，格式 yyyy-MM-dd
     */
    public static void selectBirthDay(Activity activity, final TextView textView) {
        // The same format parses the current text and formats the result, so whatever it writes it
        // can read back next time.
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Calendar calendar = Calendar.getInstance();
        try {
            // Starts the dialog at the date already shown; empty or unparsable text falls back to
            // 1995-01-01.
            calendar.setTime(format.parse(textView.getText().toString()));
        } catch (ParseException e) {
            calendar.set(1995, Calendar.JANUARY, 1);
        }
        DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar date = Calendar.getInstance();
                // month is zero-based in both DatePicker and Calendar, so it passes through
                // unchanged.
                date.set(year, month, dayOfMonth);
                textView.setText(format.format(date.getTime()));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Future dates cannot be picked.
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        dialog.show();
    }

    /**
     * 选择收货地区：省 市
     */
    public static void selectDetailAddress(Activity activity, final TextView textView) {
        new CityPickDialog(activity).setCallBack(new CityPickDialog.CityPickCallBack() {
            @Override
            public void sure(String currentProvince, String currentCity) {
                // Province and city are joined with a single space.
                textView.setText(currentProvince + " " + currentCity);
            }
        });
    }
}
