/*
 * Drives MainActivity and the guide and welcome screens against the local HTTP service that setUp
 * starts before each test. A submit first runs local checks on the name, the ID number and the
 * daily mismatch record. One that passes asks for device info and a blacklist lookup, and an
 * unlisted person gets HintActivity for result. The liveness answer then leads either to
 * authentication, which opens SupplementInfoActivity or raises a misuse alert, or to a toast.
 * Waits go through TestSupport.await, which keeps running the main looper until a log line, alert,
 * toast or started intent shows that the answer has arrived.
 */
package com.example.si_aosclient_sys.activity;

import static com.example.si_aosclient_sys.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.si_aosclient_sys.R;
import com.example.si_aosclient_sys.TestSupport;
import com.example.si_aosclient_sys.http.RequestConfig;
import com.example.si_aosclient_sys.util.CommonUtil;
import com.example.si_aosclient_sys.util.DialogUtil;

import java.net.ConnectException;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private MainActivity main;

	@Before
	public void setUp() {
		TestSupport.startService();
		// setup runs the whole start-up, so the form and the bottom button exist.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private void enter(String name, String idNum) {
		((EditText) main.findViewById(R.id.name)).setText(name);
		((EditText) main.findViewById(R.id.idnum)).setText(idNum);
	}

	private void submit(String name, String idNum) {
		enter(name, idNum);
		main.bottomView.bottomButton.performClick();
	}

	/** Waits for the device info answer (DeviceInfoCallback logs it) that a submit passing the checks asks for. */
	private static void awaitDeviceInfoAnswer() {
		// ShadowLog keeps every Log call, so the prefix match finds DeviceInfoCallback's line once
		// the answer is handled.
		await(() -> ShadowLog.getLogsForTag("MainActivity").stream().anyMatch(l -> l.msg.startsWith("上传设备信息返回=")));
	}

	/** Submits a person who is not listed and waits for both answers: the device info and the blacklist's. */
	private void submitAndAwaitLiveness(String name, String idNum) {
		submit(name, idNum);
		awaitDeviceInfoAnswer();
		// peek leaves the intent queued for the test to take.
		await(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
	}

	private Intent awaitStarted() {
		await(() -> shadowOf(main).peekNextStartedActivity() != null);
		// get removes the intent, so the next call sees the following start.
		return shadowOf(main).getNextStartedActivity();
	}

	private static String alertMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Returning an empty string when no dialog exists lets await keep polling instead of
		// failing.
		return dialog == null ? "" : String.valueOf(shadowOf(dialog).getMessage());
	}

	@Test
	public void guideLeadsThroughWelcomeToMain() {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		// Both screens' handlers take a View and are called here with null.
		guide.click(null);
		Intent welcome = shadowOf(guide).getNextStartedActivity();
		assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
		assertTrue(guide.isFinishing());
		WelcomeActivity page = Robolectric.buildActivity(WelcomeActivity.class, welcome).setup().get();
		page.start(null);
		assertEquals(MainActivity.class.getName(),
				shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void goodPersonNotListedGoesToLivenessCheck() {
		// This ID has a valid check digit and belongs to a person the blacklist answer does not
		// hold.
		submitAndAwaitLiveness("张三", "440106198503120015");
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(HintActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(MainActivity.REQUEST_LIVENESS, started.requestCode);
		// 1 is the cameraType that HintActivity receives for this check.
		assertEquals(1, started.intent.getIntExtra("cameraType", 0));
	}

	@Test
	public void blacklistedPersonIsAlerted() {
		submit("赵六", "440106199202180043");
		// The alert comes from the blacklist answer, and the device info answer still arrives.
		await(() -> alertMessage().contains("现场认证"));
		awaitDeviceInfoAnswer();
		assertEquals(null, shadowOf(main).getNextStartedActivityForResult());
	}

	private void livenessAnswer(String name, String idNum, int tipsCode) {
		submitAndAwaitLiveness(name, idNum);
		Intent answer = new Intent().putExtra("result", tipsCode)
				.putExtra("p1", "a").putExtra("p2", "b").putExtra("p3", "c");
		// Robolectric also records starts for result in the plain started queue. Taking this drops
		// HintActivity's start, so awaitStarted later finds the next screen.
		shadowOf(main).getNextStartedActivity();
		// 1200 is the result code HintActivity answers with, and tipsCode goes into the result
		// extra.
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, 1200, answer);
	}

	@Test
	public void passedCheckIsAuthenticatedAndOpensSupplementInfo() {
		livenessAnswer("张三", "440106198503120015", 110);
		Intent supplement = awaitStarted();
		assertEquals(SupplementInfoActivity.class.getName(), supplement.getComponent().getClassName());
		// The authentication answer sets this static flag.
		assertTrue(RequestConfig.userInfoLoaded);
		// The supplement screen gets its ids from the answer. The street id, 440106001, is the
		// first nine digits of si_gsId.
		assertEquals("440106001001", supplement.getStringExtra("si_gsId"));
		assertEquals("440106001", supplement.getStringExtra("si_streetId"));
		assertEquals("张三", supplement.getStringExtra("si_name"));
	}

	@Test
	public void idOfAnotherNameIsTakenForMisuse() {
		// The same ID under another name is reported as misuse.
		livenessAnswer("王五", "440106198503120015", 110);
		await(() -> alertMessage().contains("冒用"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Lets the dismissal run before the dialog's state is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void failedCheckOrAuthenticationRequestIsReportedAndOpensNothing() {
		livenessAnswer("张三", "440106198503120015", 107);
		// 107, a failed check, stops the flow with a toast.
		assertEquals("活体检测未通过，请重新验证", ShadowToast.getTextOfLatestToast());

		// The authentication request fails as ResponseCallback hands it on.
		main.loadingDialog = new DialogUtil(main);
		main.loadingDialog.showLoading();
		new AuthCallback(main, main).showError(new ConnectException("x"));
		// A ConnectException gives the network toast and opens no screen.
		assertEquals("网络不太给力...", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}

	private HistoricalRecordsActivity checkResult(String name, String idNum) {
		enter(name, idNum);
		// checkResult(null) starts HistoricalRecordsActivity, and that intent is then used to
		// build the screen.
		main.checkResult(null);
		return Robolectric.buildActivity(HistoricalRecordsActivity.class, awaitStarted()).setup().get();
	}

	@Test
	public void checkResultShowsTheLastRecord() {
		HistoricalRecordsActivity appealed = checkResult("张三", "440106198503120015");
		assertEquals("2024-05-10 09:30:00", ((TextView) appealed.findViewById(R.id.h_time)).getText().toString());
		assertEquals("申诉中", ((TextView) appealed.findViewById(R.id.h_ss)).getText().toString());
		appealed.bottomView.backButton.performClick();
		assertTrue(appealed.isFinishing());

		HistoricalRecordsActivity plain = checkResult("李四", "440106199007250026");
		// Without an appeal, the appeal row is hidden.
		assertEquals(View.GONE, plain.findViewById(R.id.layout_ss).getVisibility());

		enter("王五", "440106197811090036");
		main.checkResult(null);
		// A person with no record gets a toast and no screen.
		await(() -> "暂无认证记录".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void newerVersionIsOffered() {
		// The version check follows a delay, so a second of looper time is run first.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		await(() -> alertMessage().equals("发现新版本：1.1"));
	}

	@Test
	public void badInputIsRefused() {
		submit("", "440106198503120015");
		assertEquals("请输入姓名身份证号", ShadowToast.getTextOfLatestToast());
		// The ID number has only 17 digits here.
		submit("张三", "44010619850312001");
		assertEquals("请输18位身份证号", ShadowToast.getTextOfLatestToast());
		submit("张三#", "440106198503120015");
		assertEquals("姓名不允许输入特殊字符", ShadowToast.getTextOfLatestToast());
		// A wrong check digit shows idNumError instead of a toast.
		submit("张三", "440106198503120016");
		assertEquals(View.VISIBLE, main.idNumError.getVisibility());
		// enter alone clears the error, so the check runs as the text changes.
		enter("张三", "440106198503120015");
		assertEquals(View.GONE, main.idNumError.getVisibility());
		assertTrue(main.idNumValid);
		// None of these submits reached the liveness check.
		assertEquals(null, shadowOf(main).getNextStartedActivityForResult());
	}

	@Test
	public void dailyMismatchRecordLimitsChecks() {
		// Four mismatches dated today, saved before the activity is built, block the submit.
		CommonUtil.saveCheckRecord("{\"differ\":\"4\",\"date\":\"" + CommonUtil.getToday() + "\"}");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		submit("张三", "440106198503120015");
		assertEquals("您今日不一致次数已达到上限，请明天再验证", ShadowToast.getTextOfLatestToast());

		// The same count with an old date no longer blocks, and the submit resets the record to 0
		// for today.
		CommonUtil.saveCheckRecord("{\"differ\":\"4\",\"date\":\"2000-01-01\"}");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		submitAndAwaitLiveness("张三", "440106198503120015");
		assertTrue(CommonUtil.readCheckRecord().contains("\"differ\":\"0\""));
		assertTrue(CommonUtil.readCheckRecord().contains(CommonUtil.getToday()));
	}

	@Test
	public void idNumberCheckDigit() {
		// X as the last character is accepted in either case.
		assertTrue(CommonUtil.isValidIdNum("44010619951113012X"));
		assertTrue(CommonUtil.isValidIdNum("44010619951113012x"));
		// The check character is wrong here.
		assertFalse(CommonUtil.isValidIdNum("440106199511130129"));
		// Letters are only allowed in the last place.
		assertFalse(CommonUtil.isValidIdNum("4401061995111301AX"));
	}

	@Test
	public void firstBackPressWarnsAndExitFinishesEveryScreen() {
		// 4 is KEYCODE_BACK, and no KeyEvent is passed.
		main.onKeyDown(4, null);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		// exit finishes every open screen, including the guide built after main.
		com.example.si_aosclient_sys.util.EApplication.getInstance().exit();
		assertTrue(main.isFinishing());
		assertTrue(guide.isFinishing());
	}
}
