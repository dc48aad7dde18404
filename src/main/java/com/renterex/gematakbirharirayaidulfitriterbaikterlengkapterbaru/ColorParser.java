package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

import android.graphics.Color;

/**
 * Static helper that parses colour strings.
 */
final class ColorParser {

    private ColorParser() {
    }

    /**
     * Parses "#RRGGBB", "#AARRGGBB" or a colour name.
     *
     * @throws IllegalArgumentException when the string is not a colour
     */
    static int parseColor(final String color) {
        return Color.parseColor(color);
    }
}
