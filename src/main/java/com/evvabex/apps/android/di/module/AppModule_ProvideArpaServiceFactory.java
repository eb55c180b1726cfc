/*
 * Supplies an ArpaService by taking a Retrofit from retrofitProvider and passing it to
 * AppModule.provideArpaService each time get runs. Nothing is cached here, so every get asks the
 * provider again and calls the module method again; any reuse depends on the providers passed in.
 */
package com.evvabex.apps.android.di.module;

import com.evvabex.apps.android.api.ArpaService;

import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class AppModule_ProvideArpaServiceFactory implements Factory<ArpaService> {
    private final AppModule module;

    private final Provider<Retrofit> retrofitProvider;

    public AppModule_ProvideArpaServiceFactory(
            AppModule module, Provider<Retrofit> retrofitProvider) {
        this.module = module;
        this.retrofitProvider = retrofitProvider;
    }

    @Override
    public ArpaService get() {
        return module.provideArpaService(retrofitProvider.get());
    }

    public static AppModule_ProvideArpaServiceFactory create(
            AppModule module, Provider<Retrofit> retrofitProvider) {
        return new AppModule_ProvideArpaServiceFactory(module, retrofitProvider);
    }
}
