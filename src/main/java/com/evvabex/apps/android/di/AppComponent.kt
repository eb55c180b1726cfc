/*
 * Dagger injector for the application; its Builder takes the application instance before build().
 */
package com.evvabex.apps.android.di

import com.evvabex.apps.android.app.EvvaBexApplication
import dagger.android.AndroidInjector

interface AppComponent : AndroidInjector<EvvaBexApplication> {

    interface Builder {
        fun setApplication(application: EvvaBexApplication): Builder
        fun build(): AppComponent
    }
}
