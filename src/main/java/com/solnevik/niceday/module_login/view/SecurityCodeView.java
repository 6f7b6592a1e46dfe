/*
 * Draws a centred row of four 48 dp boxes and lays a transparent number EditText over the whole
 * view, so taps and typing reach the EditText while the boxes show its characters. After each
 * change, afterTextChanged copies character i into box i and blanks the rest. It then compares the
 * new length with the previous one to tell a deletion from typing, and notifies the listener. For
 * example, typing 1, 2, 3, 4 reports inputComplete on the fourth digit, and deleting back to 123
 * reports deleteContent(true). Replacing 1234 with 5678 in one setText keeps the length at 4, so
 * it counts as completion, not deletion.
 */
package com.solnevik.niceday.module_login.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnevik.niceday.module_login.utils.AppUtils;

/**
 * 验证码输入框: four digit boxes that mirror one transparent number EditText laid over them.
 */
public class SecurityCodeView extends FrameLayout {

    /**
     * Sets the number of boxes, the input's length limit and the length that counts as complete.
     */
    private static final int CODE_LENGTH = 4;

    private final EditText editText;
    private final TextView[] boxes = new TextView[CODE_LENGTH];
    private InputCompleteListener inputCompleteListener;
    /**
     * Length of the text at the previous afterTextChanged, starting at 0; it is the only memory
     * used to detect deletions.
     */
    private int lastLength;

    public SecurityCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout boxRow = new LinearLayout(context);
        boxRow.setOrientation(LinearLayout.HORIZONTAL);
        int size = AppUtils.dp2px(context, 48);
        // Each box is 48 dp square with 8 dp on both sides, so the row is 4 × (48 + 16) = 256 dp
        // wide.
        int gap = AppUtils.dp2px(context, 8);
        for (int i = 0; i < CODE_LENGTH; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            box.setTextColor(Color.parseColor("#333333"));
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.WHITE);
            bg.setCornerRadius(AppUtils.dp2px(context, 6));
            bg.setStroke(AppUtils.dp2px(context, 1), Color.parseColor("#CCCCCC"));
            box.setBackground(bg);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(gap, 0, gap, 0);
            boxRow.addView(box, params);
            boxes[i] = box;
        }
        addView(boxRow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The length filter caps the text at four characters, so at most four boxes are ever
        // filled.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        editText.setBackground(null);
        // The EditText's own text and cursor are hidden so only the boxes show the digits.
        editText.setTextColor(Color.TRANSPARENT);
        editText.setCursorVisible(false);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String code = s.toString();
                for (int i = 0; i < CODE_LENGTH; i++) {
                    boxes[i].setText(i < code.length() ? String.valueOf(code.charAt(i)) : "");
                }
                // A shorter text than before means a digit was deleted.
                boolean deleted = code.length() < lastLength;
                // Updated before the listener check, so deletions are still detected correctly if
                // a listener is set later.
                lastLength = code.length();
                if (inputCompleteListener == null) {
                    return;
                }
                // A deletion never also reports completion, and completion is reported only at
                // exactly four characters.
                if (deleted) {
                    inputCompleteListener.deleteContent(true);
                } else if (code.length() == CODE_LENGTH) {
                    inputCompleteListener.inputComplete();
                }
            }
        });
        // Added after the box row, so it sits on top in the FrameLayout and gets the touches and
        // keyboard focus.
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The digits typed so far.
     */
    public String getEditContent() {
        return editText.getText().toString();
    }

    /**
     * With no listener set, changes still fill the boxes but nobody is told.
     */
    public void setInputCompleteListener(InputCompleteListener inputCompleteListener) {
        this.inputCompleteListener = inputCompleteListener;
    }

    public interface InputCompleteListener {
        /**
         * All four digits are typed.
         */
        void inputComplete();

        /**
         * This view only ever passes true.
         */
        void deleteContent(boolean isDelete);
    }
}
