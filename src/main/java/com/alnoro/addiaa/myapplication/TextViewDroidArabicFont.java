/*
 * Text view that uses the Screenfnt.ttf asset as its typeface. Only the context-and-attributes
 * constructor exists, so it is created by layout inflation.
 */
package com.alnoro.addiaa.myapplication;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class TextViewDroidArabicFont extends AppCompatTextView {

    public TextViewDroidArabicFont(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        Typeface typeface = Typeface.createFromAsset(context.getAssets(),"Screenfnt.ttf");
        setTypeface(typeface);
    }

}
