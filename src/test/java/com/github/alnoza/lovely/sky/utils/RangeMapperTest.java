/*
 * Checks mapRange with the slider range 0..1000 mapped onto -2..2 and onto 0..5, and checks that
 * clamping happens only when it is asked for.
 */
package com.github.alnoza.lovely.sky.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RangeMapperTest {
    private static final RangeMapper MAPPER = RangeMapper.INSTANCE;

    @Test
    public void mapsTheEndsAndTheMiddleLinearly() {
        assertEquals(-2.0, MAPPER.mapRange(0, 0.0, 1000.0, -2.0, 2.0, false), 0.0);
        assertEquals(2.0, MAPPER.mapRange(1000, 0.0, 1000.0, -2.0, 2.0, false), 0.0);
        // 750 is three quarters of the way up, so -2 + 0.75 * 4 = 1.0.
        assertEquals(1.0, MAPPER.mapRange(750, 0.0, 1000.0, -2.0, 2.0, false), 0.0);
        // 200 is a fifth of the way up, so 0 + 0.2 * 5 = 1.0.
        assertEquals(1.0, MAPPER.mapRange(200, 0.0, 1000.0, 0.0, 5.0, false), 0.0);
    }

    @Test
    public void clampsOnlyWhenAsked() {
        // 1250 lies a quarter past the top: -2 + 1.25 * 4 = 3.0 without clamping, and 2.0 with it.
        assertEquals(3.0, MAPPER.mapRange(1250, 0.0, 1000.0, -2.0, 2.0, false), 0.0);
        assertEquals(2.0, MAPPER.mapRange(1250, 0.0, 1000.0, -2.0, 2.0, true), 0.0);
        assertEquals(-2.0, MAPPER.mapRange(-250, 0.0, 1000.0, -2.0, 2.0, true), 0.0);
    }
}
