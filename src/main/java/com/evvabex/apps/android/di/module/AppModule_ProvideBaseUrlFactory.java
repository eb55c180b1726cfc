/*
 * Supplies the base URL string by calling AppModule.provideBaseUrl on each get; the factory holds
 * only the module and keeps no copy of the result.
 */
package com.evvabex.apps.android.di.module;

import dagger.internal.Factory;

public final class AppModule_ProvideBaseUrlFactory implements Factory<String> {
    private final AppModule module;

    public AppModule_ProvideBaseUrlFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public String get() {
        return module.provideBaseUrl();
    }

    public static AppModule_ProvideBaseUrlFactory create(AppModule module) {
        return new AppModule_ProvideBaseUrlFactory(module);
    }
}
