/*
 * Collects the filter engine's config text in a single StringBuilder. preset clears the builder
 * and writes the preset's text, and each adjustment method appends one step after it. lastPreset
 * lets currentPreset start over on the same look. A chain should begin with preset or
 * currentPreset, because otherwise the steps are appended to whatever text was built before.
 */
package com.github.alnoza.lovely.sky.preset;

/**
 * Builds a config text for the filter engine: a preset's text followed by adjustment steps, each
 * separated by a single space.
 */
public final class FilterConfig {
    /**
     * Stays ORIGIN until preset is called, so currentPreset on a new object starts with no lut
     * step.
     */
    private FilterPreset lastPreset = FilterPreset.ORIGIN;
    private final StringBuilder config = new StringBuilder();

    /** Starts a new config from the given preset's text and remembers the preset. */
    public final FilterConfig preset(final FilterPreset preset) {
        this.lastPreset = preset;
        this.config.setLength(0);
        this.config.append(preset.getConfig());
        return this;
    }

    /** Starts a new config from the preset that was given last. */
    public final FilterConfig currentPreset() {
        return preset(this.lastPreset);
    }

    public final FilterConfig exposure(final double value) {
        return step("@adjust exposure " + value);
    }

    public final FilterConfig contrast(final double value) {
        return step("@adjust contrast " + value);
    }

    public final String build() {
        return this.config.toString();
    }

    private FilterConfig step(final String step) {
        // The space goes only between entries; after ORIGIN's empty text the first step gets none,
        // which gives "@adjust exposure 0.0".
        if (this.config.length() > 0) {
            this.config.append(' ');
        }
        this.config.append(step);
        return this;
    }
}
