/*
 * Checks how DeviceUrl splits a device URL into its method name and its JSON parameters, for
 * encoded, absent and broken parameters.
 */
package com.ixlazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;

public class DeviceUrlTest {

    @Test
    public void methodIsTheLastPathSegmentBeforeTheDecodedParams() throws Exception {
        // The encoded "/" (%2F) decodes inside the JSON after the "{", so it never becomes a path
        // segment, and the name comes back as "a/b c".
        DeviceUrl url = new DeviceUrl("device://load/event/addToCalendar/%7B%22name%22%3A%22a%2Fb%20c%22%2C%22allDay%22%3Atrue%7D");
        assertEquals("addToCalendar", url.getMethod());
        JSONObject params = url.getParamsJson();
        assertEquals("a/b c", params.getString("name"));
        assertEquals(true, params.getBoolean("allDay"));
    }

    @Test
    public void noParamsOrParamsThatAreNotJsonGiveNull() {
        DeviceUrl plain = new DeviceUrl("device://ui/hideSplashScreen");
        assertEquals("hideSplashScreen", plain.getMethod());
        assertNull(plain.getParamsJson());

        // Decoding gives "{complete", which starts the parameters but is not valid JSON.
        DeviceUrl broken = new DeviceUrl("device://system/getLocale/%7Bcomplete");
        assertEquals("getLocale", broken.getMethod());
        assertNull(broken.getParamsJson());
    }
}
