// Stand-in for the Android Bootstrap view library, which no registry here serves: written from this
// app's calls, with those members only.
package com.beardedhen.androidbootstrap.api.view;

import com.beardedhen.androidbootstrap.BootstrapText;

public interface BootstrapTextView {
    void setBootstrapText(BootstrapText bootstrapText);
}
