// Stand-in for the Android Bootstrap view library, which no registry here serves: written from this
// app's calls, with those members only.
package com.beardedhen.androidbootstrap;

import android.content.Context;

/**
 * Text with icons. No icon font is here, so every icon shows as one solid placeholder mark, drawn in
 * the text's colour.
 */
public class BootstrapText {
    static final String ICON_PLACEHOLDER = "\u25CF";

    private final String text;

    private BootstrapText(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }

    public static class Builder {
        private final StringBuilder text = new StringBuilder();

        public Builder(Context context) {
        }

        public Builder addFontAwesomeIcon(String iconCode) {
            text.append(ICON_PLACEHOLDER);
            return this;
        }

        public Builder addText(CharSequence addition) {
            text.append(addition);
            return this;
        }

        public BootstrapText build() {
            return new BootstrapText(text.toString());
        }
    }
}
