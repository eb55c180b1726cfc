/*
 * A RequestOptions subclass whose overrides call the superclass and cast the result back, so a
 * chain of option calls stays typed as GlideRequestOptions and can end with the added
 * errorResource. The casts hold as long as the superclass returns this object or a clone of it,
 * because a clone keeps the runtime class. errorResource follows the same pattern: with auto-clone
 * on it works on a copy, otherwise on this object, and in both cases it hands the object, the
 * context and the resource id to DrawableOptions.applyDrawable.
 */
package com.evvabex.apps.android.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

public final class GlideRequestOptions extends RequestOptions {


    @Override
    public GlideRequestOptions sizeMultiplier(final float sizeMultiplier) {
        return (GlideRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public GlideRequestOptions diskCacheStrategy(
            final DiskCacheStrategy diskCacheStrategy) {
        return (GlideRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    public GlideRequestOptions priority(
            final Priority priority) {
        return (GlideRequestOptions) super.priority(priority);
    }

    @Override
    public GlideRequestOptions error(final Drawable drawable) {
        return (GlideRequestOptions) super.error(drawable);
    }

    @Override
    public GlideRequestOptions skipMemoryCache(final boolean value) {
        return (GlideRequestOptions) super.skipMemoryCache(value);
    }

    @Override
    public GlideRequestOptions override(final int width, final int height) {
        return (GlideRequestOptions) super.override(width, height);
    }

    @Override
    public GlideRequestOptions signature(final com.bumptech.glide.load.Key value) {
        return (GlideRequestOptions) super.signature(value);
    }

    /**
     * Gives callers a typed copy, and errorResource relies on this when auto-clone is on.
     */
    @Override
    public GlideRequestOptions clone() {
        return (GlideRequestOptions) super.clone();
    }

    /**
     * The type parameter ties the value to its Option, so a mismatched value fails at compile
     * time.
     */
    @Override
    public <T> GlideRequestOptions set(final Option<T> option, final T value) {
        return (GlideRequestOptions) super.set(option, value);
    }

    @Override
    public GlideRequestOptions decode(final Class<?> resourceClass) {
        return (GlideRequestOptions) super.decode(resourceClass);
    }

    @Override
    public GlideRequestOptions downsample(final DownsampleStrategy strategy) {
        return (GlideRequestOptions) super.downsample(strategy);
    }

    @Override
    public GlideRequestOptions optionalCenterCrop() {
        return (GlideRequestOptions) super.optionalCenterCrop();
    }

    @Override
    public GlideRequestOptions optionalFitCenter() {
        return (GlideRequestOptions) super.optionalFitCenter();
    }

    @Override
    public GlideRequestOptions optionalCenterInside() {
        return (GlideRequestOptions) super.optionalCenterInside();
    }

    /**
     * GlideRequestBuilder.centerInside calls this on its options and stores what it returns, so
     * the returned object, not the receiver, carries the change.
     */
    @Override
    public GlideRequestOptions centerInside() {
        return (GlideRequestOptions) super.centerInside();
    }

    @Override
    public GlideRequestOptions transform(final Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.transform(transformation);
    }

    @Override
    public GlideRequestOptions optionalTransform(final Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.optionalTransform(transformation);
    }

    @Override
    public <T> GlideRequestOptions optionalTransform(final Class<T> resourceClass,
                                     final Transformation<T> transformation) {
        return (GlideRequestOptions) super.optionalTransform(resourceClass, transformation);
    }

    /**
     * GlideRequestBuilder and GlideRequestManager call this on a new instance to turn a plain
     * RequestOptions into this type by copying its settings in.
     */
    @Override
    public GlideRequestOptions apply(final RequestOptions other) {
        return (GlideRequestOptions) super.apply(other);
    }

    @Override
    public GlideRequestOptions lock() {
        return (GlideRequestOptions) super.lock();
    }

    /**
     * Turns on the mode that errorResource checks through isAutoCloneEnabled, so later
     * errorResource calls change a copy.
     */
    @Override
    public GlideRequestOptions autoClone() {
        return (GlideRequestOptions) super.autoClone();
    }


    /**
     * When isAutoCloneEnabled() holds, the change goes to a clone and the clone is returned,
     * leaving this instance untouched. Otherwise this instance is changed and returned. Callers
     * must use the return value either way.
     */
    public GlideRequestOptions errorResource(final Context context, final int resourceId) {
        if (isAutoCloneEnabled()) {
            return clone().errorResource(context, resourceId);
        }

        // At this point this is the object to change, either the original or the clone reached
        // through the recursive call above.
        DrawableOptions.applyDrawable(this, context, resourceId);

        return this;
    }
}
