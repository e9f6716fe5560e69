/*
 * Tests the HTTP layer: HttpManager.post handing reply text to a ResultCallback,
 * ResultCallback.showError turning each kind of exception into a toast, and NoResponseRetryHandler
 * deciding when to retry. The callback appends whatever onSuccess receives to delivered, so tests
 * can wait on that text.
 */
package com.example.si_aosclient_sys.http;

import static com.example.si_aosclient_sys.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.example.si_aosclient_sys.TestSupport;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.NoHttpResponseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HttpLayerTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private final StringBuilder delivered = new StringBuilder();

	/**
	 * Only onSuccess is overridden; failures go through ResultCallback's own handling, which the
	 * tests observe as toasts.
	 */
	private final ResultCallback callback = new ResultCallback(context) {
		@Override
		protected void onSuccess(Object json) {
			delivered.append(json);
		}
	};

	@Test
	public void postDeliversTheAnswerOrShowsTheFailure() {
		TestSupport.startService();
		Map<String, String> form = new HashMap<>();
		form.put("info", "{\"user_idnum\":\"440106199202180043\",\"data_source\":\"1\"}");
		HttpManager.getInstance(context).post(
				"http://api.service.example/clientinterface/getIdcardBlackList.do", form, callback);
		// The sample identity number is expected to be answered as listed, {"result":"1"}.
		await(() -> delivered.length() > 0);
		assertEquals("{\"result\":\"1\"}", delivered.toString());

		// Port 1 on localhost is expected to refuse the connection. The resulting ConnectException
		// gives the same message as in the table below.
		HttpManager.getInstance(context).post("http://localhost:1/clientinterface/x.do", form, callback);
		await(() -> "网络不太给力...".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void eachFailureKindHasItsMessage() {
		// Both JSON exception types share one message. IllegalStateException, which is neither an
		// IOException nor a JSON exception, gets the general failure message.
		Object[][] cases = {
				{ new JSONException("x"), "返回数据格式错误" },
				{ new com.alibaba.fastjson.JSONException("x"), "返回数据格式错误" },
				{ new NoHttpResponseException("x"), "服务端返回数据出错.." },
				{ new ConnectException("x"), "网络不太给力..." },
				{ new UnknownHostException("x"), "网络异常，请检查你的网络连接是否可用" },
				{ new ConnectTimeoutException("x"), "网络连接超时" },
				{ new SocketTimeoutException("x"), "网络连接超时，请检查您的网络环境" },
				{ new IllegalStateException("x"), "请求失败，系统异常" } };
		for (Object[] c : cases) {
			// Each call must raise a new toast, since only the latest toast is checked.
			callback.showError((Throwable) c[0]);
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void retriesOnlyMissingResponsesAndProtocolErrorsFourTimes() {
		// The arguments are exception, execution count and context. The context is null here, so
		// these cases must not need it.
		NoResponseRetryHandler handler = new NoResponseRetryHandler();
		assertTrue(handler.retryRequest(new NoHttpResponseException("x"), 1, null));
		assertTrue(handler.retryRequest(new ClientProtocolException("x"), 4, null));
		// Execution count 4 is still retried but 5 is not, and a plain IOException is never
		// retried.
		assertFalse(handler.retryRequest(new NoHttpResponseException("x"), 5, null));
		assertFalse(handler.retryRequest(new IOException("x"), 1, null));
	}
}
