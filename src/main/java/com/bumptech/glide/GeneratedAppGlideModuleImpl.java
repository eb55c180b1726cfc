package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.manager.RequestManagerRetriever;
import com.evvabex.apps.android.app.GlideRequestManager;
import com.evvabex.apps.android.app.ImageLoadingModule;

import java.util.Collections;
import java.util.Set;

/**
 * Glide loads this class by name. It stands where Glide's annotation processor would put its
 * generated module: it hands Glide the app's ImageLoadingModule, and its request manager factory
 * builds GlideRequestManager, so the casts in GlideApp hold.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final ImageLoadingModule appGlideModule = new ImageLoadingModule();

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }

    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        return (glide, lifecycle, treeNode) -> new GlideRequestManager(glide, lifecycle, treeNode);
    }
}
