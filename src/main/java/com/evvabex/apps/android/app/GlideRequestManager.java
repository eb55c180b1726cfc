/*
 * A RequestManager subclass that makes every builder it creates a GlideRequestBuilder and every
 * options object it stores a GlideRequestOptions, so callers can chain centerInside and
 * errorResource without casting. asBitmap, asDrawable and load go through the superclass and only
 * narrow the return type.
 */
package com.evvabex.apps.android.app;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class GlideRequestManager extends RequestManager {

    public GlideRequestManager(
            final Glide glide,
            final Lifecycle lifecycle,
            final RequestManagerTreeNode treeNode) {
        // Only passes its arguments to RequestManager, which keeps all lifecycle handling.
        super(glide, lifecycle, treeNode);
    }

    @Override
    public <ResourceType> GlideRequestBuilder<ResourceType> as(final Class<ResourceType> resourceClass) {
        // The casts in asBitmap(), asDrawable() and load hold only while the superclass creates its
        // builders through this method.
        return new GlideRequestBuilder<>(glide, this, resourceClass);
    }

    @Override
    @SuppressWarnings("unchecked")
    public GlideRequestBuilder<Bitmap> asBitmap() {
        return (GlideRequestBuilder<Bitmap>) super.asBitmap();
    }

    @Override
    @SuppressWarnings("unchecked")
    public GlideRequestBuilder<Drawable> asDrawable() {
        return (GlideRequestBuilder<Drawable>) super.asDrawable();
    }

    @Override
    @SuppressWarnings("unchecked")
    public GlideRequestBuilder<Drawable> load(final Object model) {
        return (GlideRequestBuilder<Drawable>) super.load(model);
    }

    // Makes sure the stored options are always GlideRequestOptions
    @Override
    protected void setRequestOptions(final RequestOptions toSet) {
        if (toSet instanceof GlideRequestOptions) {
            super.setRequestOptions(toSet);
        } else {
            // apply copies the settings of any other RequestOptions onto a fresh
            // GlideRequestOptions, so the settings are kept and only the type changes.
            super.setRequestOptions(new GlideRequestOptions().apply(toSet));
        }
    }
}
