// Stand-in for the me.wcy.datepicker library (not served): a dialog with year, month and day wheels and a confirm button.
package me.wcy.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;

public class DatePickerDialog extends Dialog {

    /** Gets the chosen date (its local midnight) in epoch milliseconds. */
    public interface OnDateResult {
        void onDateResult(long date);
    }

    private DatePickerDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private int minYear = 1900;
        private int maxYear = 2100;
        private String title;
        private int highlightColor = Color.BLACK;
        private boolean canceledTouchOutside;
        private OnDateResult onDateResult;

        public Builder(Context context) {
            this.context = context;
        }

        /** YMD is the only type: the wheels are always year, month and day. */
        public Builder setDateType(DateType dateType) {
            return this;
        }

        public Builder setYearRange(int minYear, int maxYear) {
            this.minYear = minYear;
            this.maxYear = maxYear;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setHighlightColor(int color) {
            this.highlightColor = color;
            return this;
        }

        public Builder setCanceledTouchOutside(boolean canceledTouchOutside) {
            this.canceledTouchOutside = canceledTouchOutside;
            return this;
        }

        public Builder setOnDateResult(OnDateResult onDateResult) {
            this.onDateResult = onDateResult;
            return this;
        }

        public DatePickerDialog build() {
            final DatePickerDialog dialog = new DatePickerDialog(context);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.WHITE);
            root.setPadding(32, 32, 32, 32);

            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextColor(highlightColor);
            titleView.setTextSize(18);
            titleView.setGravity(Gravity.CENTER);
            root.addView(titleView);

            // Starts at today, kept inside the year range.
            Calendar today = Calendar.getInstance();
            int startYear = Math.max(minYear, Math.min(maxYear, today.get(Calendar.YEAR)));
            final NumberPicker year = picker(minYear, maxYear, startYear);
            final NumberPicker month = picker(1, 12, today.get(Calendar.MONTH) + 1);
            final NumberPicker day = picker(1, daysIn(startYear, month.getValue()), today.get(Calendar.DAY_OF_MONTH));
            NumberPicker.OnValueChangeListener monthLength = new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    day.setMaxValue(daysIn(year.getValue(), month.getValue()));
                }
            };
            year.setOnValueChangedListener(monthLength);
            month.setOnValueChangedListener(monthLength);
            LinearLayout wheels = new LinearLayout(context);
            wheels.setGravity(Gravity.CENTER);
            wheels.addView(year);
            wheels.addView(month);
            wheels.addView(day);
            root.addView(wheels);

            Button confirm = new Button(context);
            confirm.setText("确定");
            confirm.setTextColor(highlightColor);
            confirm.setOnClickListener(v -> {
                dialog.dismiss();
                if (onDateResult != null) {
                    Calendar chosen = Calendar.getInstance();
                    chosen.clear();
                    chosen.set(year.getValue(), month.getValue() - 1,
                            Math.min(day.getValue(), daysIn(year.getValue(), month.getValue())));
                    onDateResult.onDateResult(chosen.getTimeInMillis());
                }
            });
            root.addView(confirm);

            dialog.setContentView(root);
            dialog.setCanceledOnTouchOutside(canceledTouchOutside);
            return dialog;
        }

        private NumberPicker picker(int min, int max, int value) {
            NumberPicker picker = new NumberPicker(context);
            picker.setMinValue(min);
            picker.setMaxValue(max);
            picker.setValue(value);
            picker.setWrapSelectorWheel(false);
            picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            return picker;
        }

        private static int daysIn(int year, int month) {
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.set(year, month - 1, 1);
            return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        }
    }
}
