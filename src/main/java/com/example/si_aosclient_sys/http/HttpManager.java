/*
 * Keeps one shared AsyncHttpClient behind a lazily created singleton for asynchronous form posts,
 * and offers postSync for blocking posts over HttpURLConnection. post tunes the shared client on
 * each call, then hands the outcome to a ResponseCallback that forwards it to the caller's
 * ResultCallback. Client, retry handler and instance are static, so all callers share their
 * settings.
 */
package com.example.si_aosclient_sys.http;

import android.content.Context;

import com.example.si_aosclient_sys.util.SessionStore;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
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

	public static HttpManager getInstance(Context context) {
		// Only the first call creates the instance and stores its context; later calls return it
		// unchanged and ignore their own context.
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
		// Turns off Expect: 100-continue so the body goes with the request headers instead of
		// waiting for an interim reply.
		HttpProtocolParams
				.setUseExpectContinue(asyncClient.getHttpClient().getParams(), false);
		DefaultHttpClient httpClient = (DefaultHttpClient) asyncClient.getHttpClient();
		ConnManagerParams
				.setMaxTotalConnections(httpClient.getParams(), 5);
		httpClient.setHttpRequestRetryHandler(retryHandler);
		// Timeouts are in milliseconds: 30 s to wait for data and 5 s to connect.
		httpClient.getParams().setParameter("http.socket.timeout", 30000);
		httpClient.getParams().setParameter("http.connection.timeout", 5000);
		asyncClient.post(url, params, new ResponseCallback(this,callback));
	}

	/**
	 * Posts the form on the calling thread (a background one) and returns the reply text. Same
	 * timeouts as post.
	 */
	public static String postSync(String url, Map<String, String> map) throws IOException {
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			// Keys go in as given, values are URL-encoded as UTF-8 and pairs are joined with &,
			// e.g. {a: "x y"} becomes a=x+y.
			form.append(form.length() == 0 ? "" : "&").append(entry.getKey()).append('=')
					.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(30000);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.getOutputStream().write(form.toString().getBytes("UTF-8"));
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// getInputStream throws IOException for HTTP error statuses of 400 and up, so only
		// successful replies are read; the body is decoded as UTF-8 whatever the server declares.
		try (InputStream in = conn.getInputStream()) {
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				body.write(buffer, 0, len);
			}
		}
		return body.toString("UTF-8");
	}
}
