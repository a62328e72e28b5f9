/*
 * Checks that FilterConfig writes a preset's text followed by its steps, and that every preset
 * call, or currentPreset, starts the text over.
 */
package com.github.alnoza.lovely.sky.preset;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FilterConfigTest {

    @Test
    public void buildsThePresetTextWithItsSteps() {
        final FilterConfig config = new FilterConfig();
        // A new config starts on ORIGIN, so the first step has no text or space before it.
        assertEquals("@adjust exposure 0.0", config.currentPreset().exposure(0.0).build());
        assertEquals("", config.preset(FilterPreset.ORIGIN).build());
        assertEquals("@adjust lut cloudy_sky_3.png", config.preset(FilterPreset.CLOUDY_SKY_3).build());
        // Each step follows the lut step after a single space, in the order the calls were made.
        assertEquals("@adjust lut blue_sky_1.png @adjust exposure 1.0 @adjust contrast 1.0",
                config.preset(FilterPreset.BLUE_SKY_1).exposure(1.0).contrast(1.0).build());
        // currentPreset starts again from the preset given last.
        assertEquals("@adjust lut blue_sky_1.png @adjust contrast -0.5", config.currentPreset().contrast(-0.5).build());
    }
}
