/*
 * Retry policy for the shared HTTP client: only NoHttpResponseException and
 * ClientProtocolException are retried, and only while fewer than five executions have run, so a
 * request gets at most five tries; other IOExceptions fail at once.
 */
package com.example.si_aosclient_sys.http;

import java.io.IOException;

import org.apache.http.NoHttpResponseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.protocol.HttpContext;

class NoResponseRetryHandler implements HttpRequestRetryHandler {

	@Override
	public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
		boolean retry = false;
		if (executionCount < 5) {
			if (exception instanceof NoHttpResponseException)
				retry = true;
			else if (exception instanceof ClientProtocolException)
				retry = true;
		}
		return retry;
	}
}
