package com.github.alnoza.lovely.sky.utils;

/** Maps a value linearly from one range onto another. */
public final class RangeMapper {
    public static final RangeMapper INSTANCE = new RangeMapper();

    private RangeMapper() {
    }

    /** Maps value from [fromMin, fromMax] onto [toMin, toMax]; clamp keeps it inside the latter. */
    public final double mapRange(final double value, final double fromMin, final double fromMax, final double toMin, final double toMax, final boolean clamp) {
        final double mapped = toMin + (value - fromMin) * (toMax - toMin) / (fromMax - fromMin);
        if (!clamp) {
            return mapped;
        }
        return Math.max(Math.min(toMin, toMax), Math.min(Math.max(toMin, toMax), mapped));
    }

    /** The call with default arguments: bit 32 of mask means clamp was not given, so it is true. */
    public static double mapRange$default(final RangeMapper mapper, final double value, final double fromMin, final double fromMax, final double toMin, final double toMax, boolean clamp, final int mask, final Object unused) {
        if ((mask & 32) != 0) {
            clamp = true;
        }
        return mapper.mapRange(value, fromMin, fromMax, toMin, toMax, clamp);
    }
}
