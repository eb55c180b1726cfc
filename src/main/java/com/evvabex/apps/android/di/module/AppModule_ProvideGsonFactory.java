/*
 * Supplies a Gson by calling AppModule.provideGson on each get; it takes no other inputs and keeps
 * no result between calls.
 */
package com.evvabex.apps.android.di.module;

import com.google.gson.Gson;

import dagger.internal.Factory;

public final class AppModule_ProvideGsonFactory implements Factory<Gson> {
    private final AppModule module;

    public AppModule_ProvideGsonFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public Gson get() {
        return module.provideGson();
    }

    public static AppModule_ProvideGsonFactory create(AppModule module) {
        return new AppModule_ProvideGsonFactory(module);
    }
}
