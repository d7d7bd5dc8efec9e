/*
 * A text view that, once inflated from layout XML, loads the Sultan.ttf font from the app assets
 * and uses it as its typeface.
 */
package com.alnoro.addiaa.myapplication;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

public class TextViewSultan extends androidx.appcompat.widget.AppCompatTextView {


    public TextViewSultan(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "Sultan.ttf");
        this.setTypeface(tf);
    }
}
