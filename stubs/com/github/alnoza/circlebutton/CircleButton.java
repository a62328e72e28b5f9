// Stand-in for the maker's round button library: a Button that shows its word, or the icon set
// with setImageResource(int) as its background.
package com.github.alnoza.circlebutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class CircleButton extends Button {

    public CircleButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the button's icon. */
    public void setImageResource(final int drawableRes) {
        setBackgroundResource(drawableRes);
    }
}
