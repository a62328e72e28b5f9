/*
 * Lists the filter looks in filter strip order, so a strip position picks a constant: ORIGIN at 0,
 * LOVELY_SKY_1 at 1, BLUE_SKY_1 at 2. Each look's config text comes from its own name.
 */
package com.github.alnoza.lovely.sky.preset;

import java.util.Locale;

/**
 * The filters of the light room's filter strip, in the strip's order. Each carries the text, in
 * the filter engine's config language, that applies it: ORIGIN none, every other one a colour
 * look-up step named after the constant.
 */
public enum FilterPreset {
    ORIGIN,
    LOVELY_SKY_1,
    BLUE_SKY_1,
    BLUE_SKY_2,
    BLUE_SKY_3,
    SOFT_SKY_1,
    SOFT_SKY_2,
    CLEAR_SKY_1,
    CLEAR_SKY_2,
    CLEAR_SKY_3,
    CLEAR_SKY_4,
    SHADY_SKY_1,
    SHADY_SKY_2,
    SHADY_SKY_3,
    SHADY_SKY_4,
    SUNSET_1,
    SUNSET_2,
    CLOUDY_SKY_1,
    CLOUDY_SKY_2,
    CLOUDY_SKY_3;

    public final String getConfig() {
        // Locale.ROOT makes the lowercasing independent of the device language, so CLOUDY_SKY_3
        // always gives "@adjust lut cloudy_sky_3.png".
        return (this == ORIGIN) ? "" : "@adjust lut " + name().toLowerCase(Locale.ROOT) + ".png";
    }
}
