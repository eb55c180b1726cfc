/*
 * Factory methods for app-wide objects: a private SharedPreferences file and the ArpaService
 * network client. The network methods form a chain: the base URL and a Gson converter feed a
 * Retrofit.Builder, build() makes the Retrofit instance, and create() turns that into an
 * ArpaService implementation.
 */
package com.evvabex.apps.android.di.module

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.evvabex.apps.android.api.ArpaService
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class AppModule {

    fun provideSharedPreferences(context: Context): SharedPreferences {
        return context.getSharedPreferences("com.evvabex.apps.android.PREFERENCE_FILE", Context.MODE_PRIVATE)
    }

    fun provideGson(): Gson {
        return GsonBuilder()
            .create()
    }

    fun provideGsonConverterFactory(gson: Gson): GsonConverterFactory {
        return GsonConverterFactory.create(gson)
    }

    fun provideRetrofitBuilder(baseUrl: String, gsonConverterFactory: GsonConverterFactory): Retrofit.Builder {
        return Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(gsonConverterFactory)
    }

    fun provideRetrofit(retrofitBuilder: Retrofit.Builder): Retrofit {
        return retrofitBuilder.build()
    }

    fun provideArpaService(retrofit: Retrofit): ArpaService {
        return retrofit.create(ArpaService::class.java)
    }

    /**
     * When the arpa.base.url system property is set, its value replaces the default address.
     */
    fun provideBaseUrl() = System.getProperty("arpa.base.url") ?: "http://www.arpalombardia.it"
}
