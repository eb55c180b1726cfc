/*
 * Supplies a GsonConverterFactory by fetching a Gson from gsonProvider and handing it to
 * AppModule.provideGsonConverterFactory. The Gson is requested when get runs, not at construction,
 * so the provider is asked afresh on each call unless the provider passed in caches its value.
 */
package com.evvabex.apps.android.di.module;

import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit2.converter.gson.GsonConverterFactory;

public final class AppModule_ProvideConverterFactoryFactory implements Factory<GsonConverterFactory> {
    private final AppModule module;

    private final Provider<Gson> gsonProvider;

    public AppModule_ProvideConverterFactoryFactory(AppModule module, Provider<Gson> gsonProvider) {
        this.module = module;
        this.gsonProvider = gsonProvider;
    }

    @Override
    public GsonConverterFactory get() {
        return module.provideGsonConverterFactory(gsonProvider.get());
    }

    public static AppModule_ProvideConverterFactoryFactory create(
            AppModule module, Provider<Gson> gsonProvider) {
        return new AppModule_ProvideConverterFactoryFactory(module, gsonProvider);
    }
}
