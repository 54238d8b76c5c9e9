package com.lanvavex.utility;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Blocking HTTP call for the background tasks. Run it off the main thread.
 */
public class ServiceHandler {

	/**
	 * GETs the url (the callers pass method 1, GET) and returns the response body, or null when the
	 * call fails or the server answers with an error status.
	 */
	public String makeServiceCall(String url, int method) {
		try {
			HttpResponse response = new DefaultHttpClient().execute(new HttpGet(url));
			if (response.getStatusLine().getStatusCode() >= HttpStatus.SC_BAD_REQUEST) {
				return null;
			}
			return EntityUtils.toString(response.getEntity());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
