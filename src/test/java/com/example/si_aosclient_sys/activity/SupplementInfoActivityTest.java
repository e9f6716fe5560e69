/*
 * Tests SupplementInfoActivity: choosing a residents' committee through AddressActivity, and
 * submitting to reach PayActivity with a new order. Both tests open it with the extras built by
 * zhang(), which PayActivityTest also reuses as the base of its own intent.
 */
package com.example.si_aosclient_sys.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.si_aosclient_sys.R;
import com.example.si_aosclient_sys.TestSupport;
import com.example.si_aosclient_sys.view.MyBottomView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SupplementInfoActivityTest {

	/** 张三's info as MainActivity.saveUserInfo fills it. */
	static Bundle zhang() {
		// Built from a flat key, value, key, value array, so the array must have an even length or
		// kv[i + 1] throws.
		Bundle b = new Bundle();
		String[] kv = { "si_name", "张三", "si_idnum", "440106198503120015", "si_province", "广东省",
				"si_city", "广州市", "si_district", "天河区", "si_street", "石牌街道", "si_streetId", "440106001",
				"si_committee", "华师社区居委会", "si_gsId", "440106001001", "si_company", "华南师范大学",
				"si_sitype", "1", "si_mobile", "13800000001" };
		for (int i = 0; i < kv.length; i += 2) {
			b.putString(kv[i], kv[i + 1]);
		}
		return b;
	}

	private SupplementInfoActivity open() {
		Intent intent = new Intent().putExtras(zhang());
		return Robolectric.buildActivity(SupplementInfoActivity.class, intent).setup().get();
	}

	@Test
	public void addressRowChoosesCommitteeAndShowsIt() {
		SupplementInfoActivity a = open();
		TextView committee = a.findViewById(R.id.s_committee);
		((View) committee.getParent()).performClick();
		Intent sent = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(AddressActivity.class.getName(), sent.getComponent().getClassName());
		// The picker is asked at level 5 under the street's region id, which is si_streetId
		// "440106001", with addressNow set.
		assertEquals(5, sent.getIntExtra("level", 0));
		assertEquals("440106001", sent.getStringExtra("rid"));
		assertTrue(sent.getBooleanExtra("addressNow", false));

		// receiveResult feeds the picked region back as if AddressActivity had finished with
		// RESULT_OK. The row then shows the returned name.
		shadowOf(a).receiveResult(sent, Activity.RESULT_OK,
				new Intent().putExtra("regionid", "440106001002").putExtra("regionname", "龙口西社区居委会"));
		assertEquals("龙口西社区居委会", committee.getText().toString());
	}

	@Test
	public void submitOpensPayWithNewOrder() {
		// Submitting sends a request, so the service must be running before the click.
		TestSupport.startService();
		SupplementInfoActivity a = open();
		((MyBottomView) a.findViewById(R.id.s_bottom)).bottomButton.performClick();
		Intent[] next = new Intent[1];
		TestSupport.await(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		assertEquals(PayActivity.class.getName(), next[0].getComponent().getClassName());
		Bundle args = next[0].getExtras();
		assertEquals("张三", args.getString("si_name"));
		// The new order number must be exactly 14 digits. The amount "120.00" and region
		// "440106001001" (the sample's si_gsId) must come back in PayActivity's extras.
		assertTrue(args.getString("sn").matches("\\d{14}"));
		assertEquals("120.00", args.getString("money"));
		assertEquals("440106001001", args.getString("insurance_regionid"));
	}
}
