package com.ixlazo;

import android.location.Location;

import com.ixlazo.n57239.HomeActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class DeviceGeoHandler {

	private String mPrefix = "device://geo/";
	
	public void handle(String url) {

		if (url.startsWith(mPrefix)) {
			int startInd = mPrefix.length();
			// The search starts one past the prefix, so the method name is at least one character
			// long. If no slash follows the method name, the request is ignored.
			int endInd = url.indexOf('/', startInd + 1);

			if (endInd >= 0) {
				String method = url.substring(startInd, endInd);

				if (method.equals("getPosition")) {
					handleGetPosition(url, endInd + 1);
				}
			}
		}
	}
	
	/**
	 * Returns null instead of throwing when the key is absent, so the caller treats a missing
	 * callback the same as no request.
	 */
	String getString(String key, JSONObject obj) {
		String val = null;
		try {
			val = obj.getString(key);
		} catch (JSONException e) {
		}
		return val;
	}
	
	private void handleGetPosition(String data, int start) {
		String value = null;
		try {
			value = URLDecoder.decode(data.substring(start), "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			return;
		}
	    JSONTokener tokener = new JSONTokener(value);
	      
	    String completescript = null;
	    
	    try {
	      // Values that are not objects are skipped. The loop stops at the first JSONObject, or
	      // when the tokener throws at end of input or on bad syntax; that exception is caught
	      // below.
	      for (;;) {
	        Object obj = tokener.nextValue();
	        if (obj == null) break;
	        if (obj.getClass() == JSONObject.class) {
	        	JSONObject jobj = (JSONObject)obj;
	        	completescript = getString("complete", jobj);
	        	break;
	        }
	      }
	    }
	    catch (JSONException e) {
	      e.printStackTrace();
	    }

	    if (completescript != null) {
	    	Location loc = HomeActivity.mApp.getLocation();
	        String jsstr = "javascript:";
	    	if (loc == null) {
	    		jsstr += completescript + "(false);";
	            HomeActivity.mApp.goUrl(jsstr);
	    	} else {
	    		double lat = loc.getLatitude();
	    		double lon = loc.getLongitude();
	    		// For example, callback onPos at 51.5, -0.1 gives "javascript:onPos(51.5,-0.1);".
	    		jsstr += completescript + "(" + lat + "," + lon + ");";
	            HomeActivity.mApp.goUrl(jsstr);
	    	}
	    }
	}
}
