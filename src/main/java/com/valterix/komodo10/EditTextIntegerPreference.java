/*
 * Stores an edit-text preference as an int rather than a string. setText parses the typed text,
 * clamps it into mMin..mMax and stores it through persistString, which writes with persistInt.
 * getPersistedString reads that int back as text. mInteger holds the current value and is the
 * default when nothing is stored yet. setRange sets new bounds and re-applies the current value,
 * so it is clamped at once.
 */
package com.valterix.komodo10;

import android.content.Context;
import android.preference.EditTextPreference;
import android.text.InputType;
import android.util.AttributeSet;

public class EditTextIntegerPreference extends EditTextPreference {
    /**
     * The current value, starting at 0; getPersistedString passes it to getPersistedInt as the
     * default.
     */
    private Integer mInteger = 0;
    private Integer mMin = Integer.MIN_VALUE;
    private Integer mMax = Integer.MAX_VALUE;

    public EditTextIntegerPreference(Context context) {
        super(context);
        // Gives a numeric keyboard that allows a sign, so negative values can be typed, and
        // selects all on focus so new input replaces the old.
        getEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        getEditText().setSelectAllOnFocus(true);
    }

    public EditTextIntegerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        getEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        getEditText().setSelectAllOnFocus(true);
    }

    public EditTextIntegerPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        getEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        getEditText().setSelectAllOnFocus(true);
    }

    @Override
    protected String getPersistedString(String defaultReturnValue) {
        // The string default is ignored, because the stored value is an int.
        return String.valueOf(getPersistedInt(mInteger));
    }

    @Override
    protected boolean persistString(String value) {
        // Empty text is not stored and returns false.
        return value.isEmpty() ? false : persistInt(Integer.valueOf(value));
    }

    public void setText(String text) {
        if (!text.isEmpty()) {
            // Captured before the change so it can be compared with the state afterwards.
            final boolean wasBlocking = shouldDisableDependents();
            Integer parsed = parseInteger(text);
            // Text that is not a valid int leaves the value and storage unchanged.
            if (parsed == null) {
                return;
            }
            int value = parsed;
            // Both bounds start open, so until setRange runs, no value is clamped.
            if (value < mMin) {
                value = mMin;
            } else if (value > mMax) {
                value = mMax;
            }
            // With setRange(1, 10), the text "25" ends as 10 and "-3" ends as 1.
            mInteger = value;
            persistString(mInteger != null ? mInteger.toString() : null);

            final boolean isBlocking = shouldDisableDependents();
            // Listeners are told only when the disable state flips, not on every value change.
            if (isBlocking != wasBlocking) {
                notifyDependencyChange(isBlocking);
            }
        }
    }

    public String getText() {
        return mInteger != null ? mInteger.toString() : null;
    }

    public void setValue(int val) {
        setText(Integer.toString(val));
    }

    public int getValue() {
        return Integer.parseInt(getText());
    }

    public void setRange(int min, int max) {
        // Reversed bounds are swapped, so setRange(10, 1) acts like setRange(1, 10).
        if (min > max) {
            int tmp = min;
            min = max;
            max = tmp;
        }
        // Equal bounds become 0..0, so every later value clamps to 0.
        if (min == max) {
            max = min = 0;
        }
        mMin = min;
        mMax = max;
        // Clamps the current value into the new range, stores it and may notify dependents.
        setValue(getValue());
    }

    private static Integer parseInteger(String text) {
        // Returns null instead of throwing, including for numbers outside the int range.
        Integer integer = null;
        try {
            integer = Integer.parseInt(text);
        } catch (NumberFormatException e) {
            // Ignore
        }
        return integer;
    }
}
