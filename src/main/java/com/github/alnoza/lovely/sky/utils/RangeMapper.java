/*
 * Converts a value linearly from one range to another, for example a slider position to a filter
 * value, and can clamp the result.
 */
package com.github.alnoza.lovely.sky.utils;

/** Maps a value linearly from one range onto another. */
public final class RangeMapper {
    public static final RangeMapper INSTANCE = new RangeMapper();

    private RangeMapper() {
    }

    /** Maps value from [fromMin, fromMax] onto [toMin, toMax]; clamp keeps it inside the latter. */
    public final double mapRange(final double value, final double fromMin, final double fromMax, final double toMin, final double toMax, final boolean clamp) {
        // For example, 750 on 0..1000 mapped onto -2..2 gives -2 + 750 * 4 / 1000 = 1.0; if
        // fromMin equals fromMax, the double division gives an infinite or NaN result.
        final double mapped = toMin + (value - fromMin) * (toMax - toMin) / (fromMax - fromMin);
        if (!clamp) {
            return mapped;
        }
        // Taking the min and max of the two ends lets clamping work even when toMin is above
        // toMax.
        return Math.max(Math.min(toMin, toMax), Math.min(Math.max(toMin, toMax), mapped));
    }
}
