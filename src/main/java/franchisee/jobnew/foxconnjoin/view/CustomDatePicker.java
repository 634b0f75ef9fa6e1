/*
 * Builds a bottom dialog of five NumberPicker wheels and keeps the current pick in one Calendar,
 * selectedCalendar. A wheel change goes through select, which builds a fresh Calendar from the
 * current fields with the changed one swapped in. refresh then clamps that Calendar between start
 * and end and resets every wheel's range and value. selectedCalendar is first set in show, which
 * also opens the dialog, so the wheels and the confirm button only read it after show.
 */
package franchisee.jobnew.foxconnjoin.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;

import franchisee.jobnew.foxconnjoin.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Bottom dialog picking a time between a start and an end ("yyyy-MM-dd HH:mm") on year, month,
 * day, hour and minute wheels. Confirm hands the picked time, in the same format, to the
 * ResultHandler.
 */
public class CustomDatePicker {

    public interface ResultHandler {
        void handle(String time);
    }

    /**
     * The order matches the wheel ids in the constructor, so index i of FIELDS, pickers and the
     * values array in select always refer to the same field.
     */
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE};

    /**
     * One pattern both parses start, end and the time passed to show and formats the confirmed
     * result, so what comes in and what goes out have the same shape.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    private ResultHandler handler;
    private Calendar startCalendar, endCalendar, selectedCalendar;
    private Dialog datePickerDialog;
    private NumberPicker[] pickers = new NumberPicker[FIELDS.length];
    /**
     * Kept so refresh can apply it again each time it changes a wheel's range.
     */
    private boolean isLoop = false;

    public CustomDatePicker(Context context, ResultHandler resultHandler, String startDate, String endDate) {
        this.handler = resultHandler;
        startCalendar = parse(startDate);
        endCalendar = parse(endDate);
        datePickerDialog = new Dialog(context, R.style.dialog);
        datePickerDialog.setContentView(R.layout.custom_date_picker);
        Window window = datePickerDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Must stay in FIELDS order: wheel i's listener passes its own index i to select.
        int[] ids = {R.id.date_picker_year, R.id.date_picker_month, R.id.date_picker_day,
                R.id.date_picker_hour, R.id.date_picker_minute};
        for (int i = 0; i < ids.length; i++) {
            final int index = i;
            pickers[i] = (NumberPicker) datePickerDialog.findViewById(ids[i]);
            // Blocks focus on the picker's inner text field, so values are chosen by scrolling
            // rather than typed.
            pickers[i].setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            pickers[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    // The month wheel shows 1 to 12 while Calendar.MONTH runs 0 to 11, so one is
                    // taken off. For example, showing 3 (March) selects 2. Other fields pass
                    // through unchanged.
                    select(index, newVal - (FIELDS[index] == Calendar.MONTH ? 1 : 0));
                }
            });
        }
        datePickerDialog.findViewById(R.id.date_picker_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerDialog.dismiss();
            }
        });
        datePickerDialog.findViewById(R.id.date_picker_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.handle(format.format(selectedCalendar.getTime()));
                datePickerDialog.dismiss();
            }
        });
    }

    /**
     * On a parse error the stack trace is printed and the Calendar keeps the current time. A bad
     * string therefore means "now", and for the selection refresh then clamps that into range.
     */
    private Calendar parse(String time) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(format.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar;
    }

    /**
     * Shows or hides the hour and minute wheels.
     */
    public void showSpecificTime(boolean show) {
        datePickerDialog.findViewById(R.id.date_picker_time).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Whether the wheels wrap round from their last value to their first.
     */
    public void setIsLoop(boolean isLoop) {
        this.isLoop = isLoop;
        for (NumberPicker picker : pickers) {
            picker.setWrapSelectorWheel(isLoop);
        }
    }

    /**
     * Opens the picker on the given time (kept within start and end).
     */
    public void show(String time) {
        // The requested time may lie outside start and end; refresh clamps it before the dialog
        // appears.
        selectedCalendar = parse(time);
        refresh();
        datePickerDialog.show();
    }

    /**
     * Copies all five fields from the selection, replaces the one at index and builds a new
     * Calendar, so a change to one wheel never disturbs the others except for the day clamp below.
     */
    private void select(int index, int value) {
        int[] values = new int[FIELDS.length];
        for (int i = 0; i < FIELDS.length; i++) {
            values[i] = selectedCalendar.get(FIELDS[i]);
        }
        values[index] = value;
        Calendar calendar = Calendar.getInstance();
        // clear zeroes seconds and milliseconds, so the before and after checks in refresh compare
        // at minute precision, the same as the parsed bounds.
        calendar.clear();
        // Day 1 comes first so the next line reads the target month's real length. For example,
        // Jan 31 with the month wheel moved to February in a non-leap year gives min(31, 28) = 28,
        // not a day in March.
        calendar.set(values[0], values[1], 1, values[3], values[4]);
        calendar.set(Calendar.DAY_OF_MONTH, Math.min(values[2], calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        selectedCalendar = calendar;
        refresh();
    }

    /**
     * Keeps the selection within start and end, and sets each wheel's range: a wheel is bounded
     * by start (or end) only while all the wheels before it show start's (or end's) values.
     */
    private void refresh() {
        // Clamping copies the bound, so the selection and the bound stay separate objects.
        if (selectedCalendar.before(startCalendar)) {
            selectedCalendar = (Calendar) startCalendar.clone();
        } else if (selectedCalendar.after(endCalendar)) {
            selectedCalendar = (Calendar) endCalendar.clone();
        }
        // Trace: start 2020-03-15 10:30 and selection 2020-03-20. Year min is 2020; month min is 3
        // because the year matched; day min is 15 because the month matched. Since 20 ≠ 15, the
        // hour and minute wheels get their full 0–23 and 0–59 ranges.
        boolean atStart = true;
        boolean atEnd = true;
        for (int i = 0; i < FIELDS.length; i++) {
            int field = FIELDS[i];
            int shown = field == Calendar.MONTH ? 1 : 0;
            // Away from the bounds, the wheel's limits come from the selection itself. The day
            // maximum is therefore 28, 29, 30 or 31 for the selected month.
            int min = atStart ? startCalendar.get(field) : selectedCalendar.getActualMinimum(field);
            int max = atEnd ? endCalendar.get(field) : selectedCalendar.getActualMaximum(field);
            int value = selectedCalendar.get(field);
            // Dropping min to 0 before setting max keeps the old min from sitting above the new
            // max while the range is changed.
            pickers[i].setMinValue(0);
            pickers[i].setMaxValue(max + shown);
            pickers[i].setMinValue(min + shown);
            pickers[i].setValue(value + shown);
            pickers[i].setWrapSelectorWheel(isLoop);
            // Carried forward: a later wheel is bounded by start (or end) only while every earlier
            // wheel equals start's (or end's) value.
            atStart = atStart && value == startCalendar.get(field);
            atEnd = atEnd && value == endCalendar.get(field);
        }
    }
}
