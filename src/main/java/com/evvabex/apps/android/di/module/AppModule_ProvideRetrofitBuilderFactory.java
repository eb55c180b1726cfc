/*
 * Supplies a Retrofit.Builder made by AppModule.provideRetrofitBuilder from a base URL and a
 * GsonConverterFactory, both pulled from their providers only when get runs. By type it links the
 * String and converter bindings to the Retrofit binding, since a Provider of Retrofit.Builder is
 * what the Retrofit factory takes.
 */
package com.evvabex.apps.android.di.module;

import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class AppModule_ProvideRetrofitBuilderFactory implements Factory<Retrofit.Builder> {
    private final AppModule module;

    private final Provider<String> baseUrlProvider;

    private final Provider<GsonConverterFactory> converterFactoryProvider;

    public AppModule_ProvideRetrofitBuilderFactory(
            AppModule module,
            Provider<String> baseUrlProvider,
            Provider<GsonConverterFactory> converterFactoryProvider) {
        this.module = module;
        this.baseUrlProvider = baseUrlProvider;
        this.converterFactoryProvider = converterFactoryProvider;
    }

    @Override
    public Retrofit.Builder get() {
        // Java evaluates arguments left to right, so the base URL provider is asked before the
        // converter provider.
        return module.provideRetrofitBuilder(baseUrlProvider.get(), converterFactoryProvider.get());
    }

    public static AppModule_ProvideRetrofitBuilderFactory create(
            AppModule module,
            Provider<String> baseUrlProvider,
            Provider<GsonConverterFactory> converterFactoryProvider) {
        return new AppModule_ProvideRetrofitBuilderFactory(
                module, baseUrlProvider, converterFactoryProvider);
    }
}
