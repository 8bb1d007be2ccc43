// Stand-in for the Android Bootstrap view library, which no registry here serves: written from this
// app's calls, with those members only.
package com.beardedhen.androidbootstrap;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.beardedhen.androidbootstrap.api.defaults.DefaultBootstrapBrand;
import com.beardedhen.androidbootstrap.api.view.BootstrapTextView;

public class AwesomeTextView extends TextView implements BootstrapTextView {

    public AwesomeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setBootstrapText(BootstrapText bootstrapText) {
        setText(bootstrapText.toString());
    }

    public void setBootstrapBrand(DefaultBootstrapBrand bootstrapBrand) {
        setTextColor(bootstrapBrand.color);
    }
}
