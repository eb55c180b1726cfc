/*
 * A station record, read from the Realtime Database and passed between components as a Parcelable.
 * compareTo sorts by a type code from the companion constants, then puts monitored stations first,
 * then orders by Stazione. writeToParcel and CREATOR must keep one field order: each nullable
 * number sits behind a 1 or 0 presence flag, and type comes last.
 */
package com.evvabex.apps.android.model

import android.os.Parcel
import android.os.Parcelable
import com.google.firebase.database.IgnoreExtraProperties
import java.util.Date

/**
 * Unknown database keys are skipped. Every constructor parameter has a default, so Kotlin also
 * emits the no-argument constructor that Firebase needs to create instances.
 */
@IgnoreExtraProperties
data class Station(val Data: String? = null,
                   val IdSensore: Int? = null,
                   val IdStazione: Int? = null,
                   val Indirizzo: String? = null,
                   val Latitudine: Double? = null,
                   val Longitudine: Double? = null,
                   val NomeTabella: String? = null,
                   val Provincia: String? = null,
                   val Stato: Int? = null,
                   val Stazione: String? = null,
                   val UnitaMisura: String? = null,
                   val Valore: Int? = null,
                   val ValoreSoglia: Int? = null,
                   private var type: Int = STATION_NO_MONITORED_TYPE): Parcelable, Comparable<Station> {

    /**
     * Declared outside the primary constructor, so equals, hashCode, copy and parceling leave it
     * out; a Station read back from a Parcel always starts unmonitored.
     */
    var monitored: Boolean = false

    // The getter extracts the millisecond timestamp enclosed in Data
    var date: Date? = null
        get() {
            // Drops the first 6 and last 7 characters and parses the rest as a Long, so a
            // 20-character Data keeps characters 6 to 12. A shorter Data, or a middle that is not
            // a number, throws instead of giving null.
            val timestamp = Data?.substring(6, Data.length - 7)?.toLong()
            return if (timestamp != null) Date(timestamp) else null
        }

    fun getType(): Int {
        return type
    }

    fun setType(type: Int) {
        this.type = type
    }

    override fun compareTo(other: Station): Int {
        // Type codes ascend, so 1 and 2 sort before 3 and 4. Within one type, monitored comes
        // first because false sorts before true. After that, stations sort by Stazione, with null
        // names first.
        return compareValuesBy(this, other, { it.getType() }, { !it.monitored }, { it.Stazione })
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(Data)
        // Writes a 1 flag followed by the value, or a lone 0, so the reader knows whether a value
        // follows.
        if (IdSensore != null) {
            parcel.writeInt(1)
            parcel.writeInt(IdSensore)
        } else {
            parcel.writeInt(0)
        }

        if (IdStazione != null) {
            parcel.writeInt(1)
            parcel.writeInt(IdStazione)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(Indirizzo)

        if (Latitudine != null) {
            parcel.writeInt(1)
            parcel.writeDouble(Latitudine)
        } else {
            parcel.writeInt(0)
        }

        if (Longitudine != null) {
            parcel.writeInt(1)
            parcel.writeDouble(Longitudine)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(NomeTabella)
        parcel.writeString(Provincia)
        if (Stato != null) {
            parcel.writeInt(1)
            parcel.writeInt(Stato)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(Stazione)
        parcel.writeString(UnitaMisura)

        if (Valore != null) {
            parcel.writeInt(1)
            parcel.writeInt(Valore)
        } else {
            parcel.writeInt(0)
        }

        if (ValoreSoglia != null) {
            parcel.writeInt(1)
            parcel.writeInt(ValoreSoglia)
        } else {
            parcel.writeInt(0)
        }

        parcel.writeInt(type)
    }

    companion object {
        const val STATION_MONITORED_TITLE = 1
        const val STATION_MONITORED_TYPE = 2
        const val STATION_NO_MONITORED_TITLE = 3
        const val STATION_NO_MONITORED_TYPE = 4

        const val ADS = 0

        @JvmField
        val CREATOR = object : Parcelable.Creator<Station> {
            override fun createFromParcel(parcel: Parcel): Station {
                // Arguments are evaluated left to right, so each flag read is followed directly by
                // its value read, mirroring writeToParcel. A new field must go into both methods
                // at the same position.
                return Station(
                    parcel.readString(),
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    parcel.readString(),
                    if (parcel.readInt() != 0) parcel.readDouble() else null,
                    if (parcel.readInt() != 0) parcel.readDouble() else null,
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    parcel.readInt()
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<Station>(size)
        }
    }
}
