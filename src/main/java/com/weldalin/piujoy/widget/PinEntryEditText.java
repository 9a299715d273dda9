/*
 * Configured once in its only constructor, the XML-inflation one, so it is created from layouts
 * rather than with a Context alone.
 */
package com.weldalin.piujoy.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * One-line field for a 6-character code: input stops at 6 characters, shown centred and spaced.
 */
public class PinEntryEditText extends AppCompatEditText {

    private static final int CODE_LENGTH = 6;

    public PinEntryEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setFilters replaces any filters made from XML attributes, such as a maxLength, with the
        // six-character limit.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        setSingleLine(true);
        setGravity(Gravity.CENTER);
        setLetterSpacing(0.5f);
    }
}
