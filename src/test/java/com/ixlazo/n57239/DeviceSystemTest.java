/*
 * Checks the locale answers of system device URLs under a US and a French locale, and that
 * setAlias hands the user id to the push service.
 */
package com.ixlazo.n57239;

import static org.junit.Assert.assertEquals;

import com.urbanairship.push.PushManager;

import org.junit.Test;
import org.robolectric.annotation.Config;

public class DeviceSystemTest extends AppHarness {

    @Test
    @Config(qualifiers = "en-rUS")
    public void getLocaleAnswersUsMeasurementInTheUs() {
        go(device("system/getLocale", "{\"complete\":\"cb\"}"));
        // The answer follows PROCESSED and calls the page's callback "cb" with the locale, "U.S."
        // measurement and fixed-position support.
        assertEquals(PROCESSED + "cb({\"locale\":\"en_US\",\"measurementSystem\":\"U.S.\",\"isPositionFixedSupported\":true})", lastUrl());
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    public void getSysInfoAnswersMetricElsewhere() {
        go(device("system/getSysInfo", "{\"complete\":\"cb\"}"));
        assertEquals(PROCESSED + "cb({\"locale\":\"fr_FR\",\"measurementSystem\":\"Metric\",\"isPositionFixedSupported\":true})", lastUrl());
    }

    @Test
    public void setAliasGivesThePushServiceTheUser() {
        go(device("system/setAlias", "{\"userId\":\"user-7\"}"));
        assertEquals("user-7", PushManager.getAlias());
        // setAlias has no callback, so only PROCESSED is expected.
        assertEquals(PROCESSED, lastUrl());
    }
}
