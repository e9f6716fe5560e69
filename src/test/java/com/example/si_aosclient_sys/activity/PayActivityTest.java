/*
 * Drives PayActivity under Robolectric through Alipay and WeChat payments, the result dialog shown
 * on return, pay-method selection and an unknown order number. Each test opens the activity with
 * the sample person's extras plus an order number, amount and region, acts on the screen, then
 * polls with TestSupport.await for a dialog message, toast or started activity. Payment outcomes
 * come from the static answers held by PayTask and WXAPIFactory and from the static flags on
 * RequestConfig. Because these are static, tearDown puts them back after every test.
 */
package com.example.si_aosclient_sys.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.example.si_aosclient_sys.R;
import com.example.si_aosclient_sys.TestSupport;
import com.example.si_aosclient_sys.activity.adapter.PayMethodViewHolder;
import com.example.si_aosclient_sys.http.RequestConfig;
import com.example.si_aosclient_sys.util.PayResult;
import com.example.si_aosclient_sys.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {

	/**
	 * Kept as a field so a test can drive the lifecycle after open returns, as the WeChat test
	 * does to rerun onStart.
	 */
	private ActivityController<PayActivity> controller;

	@Before
	public void setUp() {
		TestSupport.startService();
	}

	@After
	public void tearDown() {
		// Static answers outlive a test, so they go back to the values PayTask and WXAPIFactory
		// start with: 6001 (cancelled) and -2. Otherwise a test that sets 9000 would make later
		// Alipay tests succeed.
		PayTask.setAnswer("6001");
		WXAPIFactory.setAnswer(-2);
		RequestConfig.reset();
		RequestConfig.lastErrorCode = -1;
	}

	/**
	 * setup() runs the activity through create, start and resume, so its views exist and its list
	 * rows are laid out before the test clicks them.
	 */
	private PayActivity open(String sn) {
		Bundle args = SupplementInfoActivityTest.zhang();
		args.putString("sn", sn);
		args.putString("money", "250.00");
		args.putString("insurance_regionid", "440106001002");
		controller = Robolectric.buildActivity(PayActivity.class, new Intent().putExtras(args)).setup();
		return controller.get();
	}

	/**
	 * Gives "" when there is no dialog or the latest one is no longer showing, so await conditions
	 * can poll it safely and a dismissed dialog never matches.
	 */
	private static String dialogText() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		CharSequence m = d == null || !d.isShowing() ? null : shadowOf(d).getMessage();
		return m == null ? "" : m.toString();
	}

	/**
	 * Idling the main looper runs whatever the button click posted, such as starting the next
	 * activity or a request, before the test asserts.
	 */
	private static void clickDialog() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void pay(PayActivity a) {
		a.bottomView.bottomButton.performClick();
	}

	private static void select(PayActivity a, int row) {
		ListView list = a.findViewById(R.id.pay_listview);
		// The row is passed as both position and id; getChildAt needs the row to be laid out.
		list.performItemClick(list.getChildAt(row), row, row);
	}

	@Test
	public void alipayUnpaidShowsFailureAndStays() {
		PayActivity a = open("20240601000002");
		pay(a);
		// With PayTask's initial answer 6001, the payment ends in the failure dialog. After it is
		// dismissed, no activity starts and the button is usable again for a retry.
		TestSupport.await(() -> dialogText().equals("支付失败"));
		clickDialog();
		assertEquals(null, shadowOf(a).getNextStartedActivity());
		assertTrue(a.bottomView.bottomButton.isEnabled());
	}

	@Test
	public void alipayPaidShowsSuccessThenDetails() {
		// Set before open so the payment the activity makes is answered 9000. The success message
		// then carries the amount "250.00" after a line break.
		PayTask.setAnswer("9000");
		PayActivity a = open("20240601000002");
		pay(a);
		TestSupport.await(() -> dialogText().equals("支付成功\n250.00"));
		clickDialog();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ShowSuccessActivity.class.getName(), next.getComponent().getClassName());
		ShowSuccessActivity shown = Robolectric.buildActivity(ShowSuccessActivity.class, next).setup().get();
		assertEquals("20240601000002", ((TextView) shown.findViewById(R.id.success_sn)).getText().toString());
		assertEquals("250.00", ((TextView) shown.findViewById(R.id.success_money)).getText().toString());
	}

	@Test
	public void weChatReplyReachesEntryAndOnStartShowsCancelled() {
		PayActivity a = open("20240601000002");
		// Row 1 selects WeChat, with payment type "01", as rowClickSelectsMethod checks.
		select(a, 1);
		pay(a);
		// A one-element array lets the lambda keep the intent it found while await polls.
		Intent[] sent = new Intent[1];
		TestSupport.await(() -> (sent[0] = shadowOf(a).getNextStartedActivity()) != null);
		assertEquals(WXPayEntryActivity.class.getName(), sent[0].getComponent().getClassName());
		// The prepay id in the fetched payment data must be the one carried to the entry activity.
		// This shows the request was built from that data.
		String prepayId = JSON.parseObject(a.paymentData).getString("prepayid");
		assertTrue(prepayId.startsWith("wx"));
		assertEquals(prepayId, sent[0].getStringExtra("_wxapi_payresp_prepayid"));

		// Only create() runs: the entry handles the reply there and finishes. It records errCode
		// -2 and raises hasPayResult.
		WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, sent[0]).create().get();
		assertTrue(entry.isFinishing());
		assertEquals(-2, RequestConfig.lastErrorCode);
		assertTrue(RequestConfig.hasPayResult);
		// Restarting makes onStart run again, which is where the stored result is read and the
		// cancelled dialog is shown.
		controller.pause().stop().restart().resume();
		assertEquals("您取消的支付", dialogText());
	}

	@Test
	public void resultDialogChecksOrderState() {
		// Setting the flags before open makes the first onStart show the result dialog without
		// paying.
		RequestConfig.hasPayResult = true;
		RequestConfig.lastErrorCode = 0;
		open("20240601000001");
		assertEquals("支付成功", dialogText());
		clickDialog();
		// Dismissing the dialog clears the flag so it is not shown again. It then triggers an
		// order-state check, whose answer appears as a toast.
		assertFalse(RequestConfig.hasPayResult);
		TestSupport.await(() -> "检查结果为：paid".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void payResultParsesStatusAndResult() {
		// Each field sits inside braces after its key. The quotes inside result are kept, and the
		// empty memo does not disturb parsing.
		PayResult r = new PayResult("resultStatus={9000};result={out_trade_no=\"1\"};memo={}");
		assertEquals("9000", r.getResultStatus());
		assertEquals("out_trade_no=\"1\"", r.getResult());
	}

	@Test
	public void rowClickSelectsMethod() {
		PayActivity a = open("20240601000002");
		select(a, 1);
		// Holders are indexed like rows. Row 1 gives "01" and row 0 gives "02", and selecting one
		// clears the other.
		PayMethodViewHolder alipay = (PayMethodViewHolder) a.payAdapter.holders.get(0);
		PayMethodViewHolder wx = (PayMethodViewHolder) a.payAdapter.holders.get(1);
		assertEquals("01", a.paymentType);
		assertTrue(wx.selected && !alipay.selected);
		select(a, 0);
		assertEquals("02", a.paymentType);
		assertTrue(alipay.selected && !wx.selected);
	}

	@Test
	public void unknownSnReportsError() {
		// The server does not know this order number. paymentData keeps the raw error reply, and
		// the button is enabled again.
		PayActivity a = open("19990101000000");
		pay(a);
		TestSupport.await(() -> "获取支付信息失败".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(a.bottomView.bottomButton.isEnabled());
		assertEquals("{\"error\":\"err001\"}", a.paymentData);
	}
}
