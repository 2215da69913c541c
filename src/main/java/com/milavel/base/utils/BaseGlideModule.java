package com.milavel.base.utils;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * Lets Glide's annotation processor generate GlideApp (used by GlideUtitls) in this package.
 */
@GlideModule
public final class BaseGlideModule extends AppGlideModule {
}
