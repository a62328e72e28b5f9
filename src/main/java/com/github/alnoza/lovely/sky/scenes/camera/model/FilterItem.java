/*
 * Holds, without change after construction, what one filter strip cell needs: the icon to show,
 * the title text and the FilterPreset to apply when the cell is picked.
 */
package com.github.alnoza.lovely.sky.scenes.camera.model;

import com.github.alnoza.lovely.sky.preset.FilterPreset;

/** One item of the filter strip: its icon, the preset it applies and its name. */
public final class FilterItem {
    private final int iconRes;
    private final FilterPreset preset;
    private final String title;

    public FilterItem(final int iconRes, final FilterPreset preset, final String title) {
        this.iconRes = iconRes;
        this.preset = preset;
        this.title = title;
    }

    public final int getIconRes() {
        return this.iconRes;
    }

    public final FilterPreset getPreset() {
        return this.preset;
    }

    public final String getTitle() {
        return this.title;
    }
}
