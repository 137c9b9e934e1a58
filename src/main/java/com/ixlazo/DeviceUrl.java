/*
 * Percent-decodes a device URL, then splits it into a path and an optional JSON parameter text
 * that starts at the first "{".
 */
package com.ixlazo;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceUrl {

	private String mPath;
	private String mParams;

	public DeviceUrl(String url) {
		String value = url;
		try {
			value = URLDecoder.decode(url, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// Splitting after decoding is what lets an encoded "%7B" start the parameters.
		int paramsInd = value.indexOf('{');
		if (paramsInd >= 0) {
			mPath = value.substring(0, paramsInd);
			mParams = value.substring(paramsInd);
		} else {
			mPath = value;
		}
	}

	public String getMethod() {
		String[] segments = mPath.split("/");
		return segments[segments.length - 1];
	}

	public JSONObject getParamsJson() {
		if (mParams == null)
			return null;

		try {
			return new JSONObject(mParams);
		} catch (JSONException e) {
			return null;
		}
	}
}
