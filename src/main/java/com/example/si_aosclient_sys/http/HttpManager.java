package com.example.si_aosclient_sys.http;

import android.content.Context;

import com.example.si_aosclient_sys.util.SessionStore;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.Map;

import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpProtocolParams;

public class HttpManager {
	private static HttpManager instance;
	private static AsyncHttpClient asyncClient = new AsyncHttpClient();
	public Context context;
	private static SessionStore helper;
	private static HttpRequestRetryHandler retryHandler = new NoResponseRetryHandler();
	public int retries = 1;
	/**
	 * private constructor
	 */
	private HttpManager() {
	}

	/**
	 * Creates the single instance on first call. Only the first caller's context is kept, and
	 * later context arguments are ignored.
	 */
	public static HttpManager getInstance(Context context) {
		if (instance == null) {
			instance = new HttpManager();
			instance.context = context;
			helper = SessionStore.getInstance(context);
		}
		return instance;
	}

	public void post(String url, Map<String, String> map,
			ResultCallback callback) {
		RequestParams params = new RequestParams(map);
		HttpProtocolParams
				.setUseExpectContinue(asyncClient.getHttpClient().getParams(), false);
		// These settings are reapplied on every post. They live on the shared static client, so
		// they apply to every request it sends.
		DefaultHttpClient keyStoreClient = (DefaultHttpClient) asyncClient.getHttpClient();
		ConnManagerParams
				.setMaxTotalConnections(keyStoreClient.getParams(), 5);
		keyStoreClient.setHttpRequestRetryHandler(retryHandler);
		// Timeouts are in milliseconds: 30 s waiting for data and 5 s to connect.
		keyStoreClient.getParams().setParameter("http.socket.timeout", 30000);
		keyStoreClient.getParams().setParameter("http.connection.timeout", 5000);
		// The response goes to ResponseCallback, which forwards it to callback.
		asyncClient.post(url, params, new ResponseCallback(this,callback));
	}
}
