/*
 * A RequestBuilder subclass whose apply, load and clone overrides only narrow the return type, so
 * chains started from GlideRequestManager can still reach centerInside and errorResource. Those
 * two methods move the builder's options onto a GlideRequestOptions before changing them and then
 * write the result back into the inherited requestOptions field.
 */
package com.evvabex.apps.android.app;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> {

    /**
     * Package-private, so code outside this package can't create one directly;
     * GlideRequestManager.as creates them.
     */
    GlideRequestBuilder(
            final Glide glide,
            final RequestManager requestManager,
            final Class<TranscodeType> transcodeClass) {
        super(glide, requestManager, transcodeClass);
    }


    /**
     * If getMutableOptions() is not a GlideRequestOptions, requestOptions is first copied into a
     * new GlideRequestOptions. The result is stored back in requestOptions so later calls see it.
     */
    public GlideRequestBuilder<TranscodeType> centerInside() {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).centerInside();
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).centerInside();
        }
        return this;
    }

    /**
     * Same conversion as centerInside. errorResource may return a clone, so its result must be
     * stored in requestOptions.
     */
    public GlideRequestBuilder<TranscodeType> errorResource(final Context context,
                                                            final int resourceId) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).errorResource(context, resourceId);
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).errorResource(context, resourceId);
        }
        return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public GlideRequestBuilder<TranscodeType> apply(final RequestOptions requestOptions) {
        // The cast holds because the superclass returns this same builder, whose runtime class is
        // GlideRequestBuilder.
        return (GlideRequestBuilder<TranscodeType>) super.apply(requestOptions);
    }

    @Override
    @SuppressWarnings("unchecked")
    public GlideRequestBuilder<TranscodeType> load(final Object model) {
        return (GlideRequestBuilder<TranscodeType>) super.load(model);
    }

    @Override
    @SuppressWarnings("unchecked")
    public GlideRequestBuilder<TranscodeType> clone() {
        // The copy keeps this object's runtime class, so the cast to GlideRequestBuilder holds.
        return (GlideRequestBuilder<TranscodeType>) super.clone();
    }
}
