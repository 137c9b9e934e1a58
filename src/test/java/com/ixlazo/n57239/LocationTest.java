/*
 * Checks location handling in HomeActivity: the geo getPosition answer, location updates tied to
 * resume and pause, and which simulated location is kept in mLocation.
 */
package com.ixlazo.n57239;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

public class LocationTest extends AppHarness {
    private static final String GPS = LocationManager.GPS_PROVIDER;

    private ShadowLocationManager locations() {
        return shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
    }

    /**
     * Every location is at latitude 1.5 and longitude 2.5; getLocation is called before the
     * location is simulated, and idling the looper delivers it.
     */
    private void fix(String provider, long time, float accuracy) {
        Location location = new Location(provider);
        location.setLatitude(1.5);
        location.setLongitude(2.5);
        location.setTime(time);
        location.setAccuracy(accuracy);
        activity.getLocation();
        locations().simulateLocation(location);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void getPositionAnswersTheFixOrFalse() {
        go(device("geo/getPosition", "{\"complete\":\"cb\"}"));
        // With no location yet, the callback is answered with false.
        assertEquals(PROCESSED + "cb(false);", lastUrl());

        fix(GPS, 1000, 10);
        go(device("geo/getPosition", "{\"complete\":\"cb\"}"));
        assertEquals(PROCESSED + "cb(1.5,2.5);", lastUrl());
    }

    @Test
    public void resumeTellsThePageAndRunsLocationUpdatesUntilPause() {
        assertEquals("javascript: if (typeof onResumeApp == 'function') { onResumeApp(); }", lastUrl());
        assertFalse(locations().getLocationUpdateListeners().isEmpty());
        controller.pause();
        assertTrue(locations().getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void aFixReplacesTheKeptOneWhenNewerMoreAccurateOrFromTheSameProvider() {
        locations().setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        fix(GPS, 100000, 50);
        // This GPS location is 61000 ms older than the kept one at 100000, so it is expected to be
        // dropped despite an accuracy of 5 against 50.
        fix(GPS, 100000 - 61000, 5);
        assertEquals("significantly older", 100000, activity.mLocation.getTime());
        // It is 1000 ms newer, but its accuracy of 100 is worse than the kept 50 and the provider
        // differs, so it is not taken.
        fix(LocationManager.NETWORK_PROVIDER, 101000, 100);
        assertEquals("less accurate, other provider", 100000, activity.mLocation.getTime());

        fix(GPS, 102000, 100);
        assertEquals("newer, same provider", 102000, activity.mLocation.getTime());
        // At 101500 this location is older than the kept 102000, but its accuracy of 20 beats 100,
        // so it replaces the kept one.
        fix(LocationManager.NETWORK_PROVIDER, 101500, 20);
        assertEquals("more accurate", 101500, activity.mLocation.getTime());
    }
}
