// A stand-in for the ToggleButton view of the com.zcw togglebutton library, which no registry
// serves. It hands on to android.widget.ToggleButton, with only the constructor that inflation needs.
package com.zcw.togglebutton;

import android.content.Context;
import android.util.AttributeSet;

public class ToggleButton extends android.widget.ToggleButton {

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
