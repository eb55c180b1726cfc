/*
 * Checks Station's date accessor and its Parcelable round trip under Robolectric, which supplies a
 * working Parcel.
 */
package com.evvabex.apps.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import com.evvabex.apps.android.model.Station;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StationTest {

    @Test
    public void dateIsReadFromData() {
        // The fixture station's date comes out as 1765800000000 ms since the epoch, while a
        // Station built with no data gives null rather than throwing.
        assertEquals(1765800000000L, Fixtures.station(1, "Como", 40).getDate().getTime());
        assertNull(new Station().getDate());
    }

    @Test
    public void parcelKeepsEveryFieldButMonitored() {
        // Runs once with a filled station and once with an empty one, so writing and reading the
        // parcel must also cope with unset fields.
        for (Station station : new Station[]{Fixtures.station(1, "Como", 40), new Station()}) {
            station.setType(Station.STATION_MONITORED_TYPE);
            station.setMonitored(true);
            Parcel parcel = Parcel.obtain();
            station.writeToParcel(parcel, 0);
            // Rewinds before reading; otherwise createFromParcel would start at the end of what
            // was just written.
            parcel.setDataPosition(0);
            Station copy = Station.CREATOR.createFromParcel(parcel);
            // The copy equals the original and keeps the type, yet monitored comes back false, so
            // equals ignores the monitored flag and the parcel does not carry it.
            assertEquals(station, copy);
            assertEquals(Station.STATION_MONITORED_TYPE, copy.getType());
            assertFalse(copy.getMonitored());
        }
    }
}
