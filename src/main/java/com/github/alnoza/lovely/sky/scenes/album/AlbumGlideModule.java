package com.github.alnoza.lovely.sky.scenes.album;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/** Glide's processor generates GlideApp and GlideRequest in this package from this module. */
@GlideModule
public final class AlbumGlideModule extends AppGlideModule {
}
