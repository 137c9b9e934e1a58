/*
 * Answers system queries that arrive as a parsed DeviceUrl. The methods "getLocale" and
 * "getSysInfo" (matched ignoring case) both report locale data to a JavaScript callback.
 * "setAlias" stores a user id on the IxlazoApp application object. Other methods are ignored.
 */
package com.ixlazo;

import android.os.Build;

import com.ixlazo.n57239.HomeActivity;
import com.ixlazo.n57239.IxlazoApp;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceSystemHandler {

	public void handle(DeviceUrl url) {
		String method = url.getMethod();

		if ("getLocale".equalsIgnoreCase(method) || "getSysInfo".equalsIgnoreCase(method)) {
			handleGetLocale(url.getParamsJson());
		} else if ("setAlias".equalsIgnoreCase(method)) {
			handleSetUser(url.getParamsJson());
		}
	}
	
	private void handleSetUser(JSONObject params) {
		if (params == null)
			return;
		
		// This cast requires the application object to be an IxlazoApp. A missing userId leaves
		// the stored id unchanged.
		IxlazoApp app = (IxlazoApp)HomeActivity.mApp.getApplication();
		try {
			app.setCurrentUserId(params.getString("userId"));
		} catch (JSONException e) {
		}
		
	}
	
	public void handleGetLocale(JSONObject params) {
		if (params == null)
			return;
		
		try {
			// Without "complete", this throws into the outer catch and no reply is sent.
			String completeCallback = params.getString("complete");
			
			Locale locale = Locale.getDefault();
			String measurementSystem = getMeasurementSystem(locale);
			
			JSONObject localeJson = new JSONObject();
			localeJson.put("locale", locale.toString());
			localeJson.put("measurementSystem", measurementSystem);
			
			boolean isPositionFixedSupported = false;
			try {
				// Build.VERSION.SDK is a string; if it cannot be parsed, the flag stays false.
				isPositionFixedSupported = Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.FROYO;
			} catch (Exception e) {
			}
			localeJson.put("isPositionFixedSupported", isPositionFixedSupported);
	        // The object is appended as JSON text, for example
	        // javascript:cb({"locale":"en_US","measurementSystem":"U.S.","isPositionFixedSupported":true}).
	        // Key order may vary.
	        String jsstr = "javascript:" + completeCallback + "(" + localeJson + ")";
	        HomeActivity.mApp.goUrl(jsstr);
		} catch (JSONException e) {
		}
	}
	
	private String getMeasurementSystem(Locale locale) {
		String measurementSystem = "Metric";
		
		// Only the country code US gives "U.S."; every other country, including an empty one,
		// gives "Metric".
		if ("US".equalsIgnoreCase(locale.getCountry())) {
			measurementSystem = "U.S.";
		}
		
		return measurementSystem;
	}
}
