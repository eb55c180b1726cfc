package com.evvabex.apps.android.app

import com.bumptech.glide.module.AppGlideModule

/**
 * Glide module implementation used by Glide.
 */
class ImageLoadingModule : AppGlideModule()
