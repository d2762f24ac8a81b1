package com.dranevik.russia2018.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * A TextView in the bold weight of the system sans-serif (Roboto) face.
 */
public class TextViewRobotoBold extends AppCompatTextView {

    public TextViewRobotoBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
    }
}
