/*
 * Holds two fixed integers and a pData string that starts empty.
 */
package com.evvabex.apps.android.model

class SensorRequest {
    val pIdSens1 = 104
    var pData = ""
    val pIdSens2 = 117
}
