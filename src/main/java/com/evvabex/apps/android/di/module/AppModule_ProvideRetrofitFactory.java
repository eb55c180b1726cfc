/*
 * Supplies a Retrofit by pulling a Retrofit.Builder from retrofitBuilderProvider and passing it to
 * AppModule.provideRetrofit. Each get asks for a builder anew, so calls share a builder only if
 * the provider passed in returns the same one.
 */
package com.evvabex.apps.android.di.module;

import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class AppModule_ProvideRetrofitFactory implements Factory<Retrofit> {
    private final AppModule module;

    private final Provider<Retrofit.Builder> retrofitBuilderProvider;

    public AppModule_ProvideRetrofitFactory(
            AppModule module, Provider<Retrofit.Builder> retrofitBuilderProvider) {
        this.module = module;
        this.retrofitBuilderProvider = retrofitBuilderProvider;
    }

    @Override
    public Retrofit get() {
        return module.provideRetrofit(retrofitBuilderProvider.get());
    }

    public static AppModule_ProvideRetrofitFactory create(
            AppModule module, Provider<Retrofit.Builder> retrofitBuilderProvider) {
        return new AppModule_ProvideRetrofitFactory(module, retrofitBuilderProvider);
    }
}
