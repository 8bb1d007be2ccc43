// Stand-in for the Android Bootstrap view library, which no registry here serves: written from this
// app's calls, with those members only.
package com.beardedhen.androidbootstrap;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class BootstrapButton extends Button {

    public BootstrapButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
