/*
 * Text view that uses the noor.ttf asset as its typeface. Only the context-and-attributes
 * constructor exists, so it is created by layout inflation.
 */
package com.alnoro.addiaa.myapplication;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class TextViewNoor extends AppCompatTextView {

    public TextViewNoor(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        Typeface typeface = Typeface.createFromAsset(context.getAssets(),"noor.ttf");
        setTypeface(typeface);
    }

}
