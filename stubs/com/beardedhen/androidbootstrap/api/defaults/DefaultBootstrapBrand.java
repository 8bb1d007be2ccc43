// Stand-in for the Android Bootstrap view library, which no registry here serves: written from this
// app's calls, with those members only.
package com.beardedhen.androidbootstrap.api.defaults;

/**
 * A brand is the text colour of a view: dark green for success, dark red for danger, both readable
 * on a white or pale background.
 */
public enum DefaultBootstrapBrand {
    SUCCESS(0xFF2E7D32),
    DANGER(0xFFC62828);

    public final int color;

    DefaultBootstrapBrand(int color) {
        this.color = color;
    }
}
