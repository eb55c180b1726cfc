package com.evvabex.apps.android.app

import com.evvabex.apps.android.app.AppGlideModule

/**
 * Glide module implementation used by Glide.
 */
class ImageLoadingModule : AppGlideModule()
