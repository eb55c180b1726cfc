package com.evvabex.apps.android.api

import com.evvabex.apps.android.model.SensorRequest
import com.evvabex.apps.android.model.Station
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The regional web service: the stations of the requested day, for both sensors of the request.
 */
interface ArpaService {

    @POST("stations")
    fun getStations(@Body request: SensorRequest): Call<List<Station>>
}
