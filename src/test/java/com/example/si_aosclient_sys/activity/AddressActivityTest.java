/*
 * Opens AddressActivity for level 5 under region 440106001 with addressNow set, against the local
 * service, and waits until the region list has filled its adapter. It then checks both exits:
 * clicking a row returns that region with RESULT_OK and finishes, and the back button finishes.
 */
package com.example.si_aosclient_sys.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.example.si_aosclient_sys.R;
import com.example.si_aosclient_sys.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AddressActivityTest {

	private AddressActivity open() {
		Intent intent = new Intent().putExtra("level", 5).putExtra("rid", "440106001").putExtra("addressNow", true);
		return Robolectric.buildActivity(AddressActivity.class, intent).setup().get();
	}

	@Test
	public void listsRegionsAndReturnsTheClickedOne() {
		TestSupport.startService();
		AddressActivity a = open();
		// adapter stays null until the HTTP answer is handled on the main looper, which await
		// keeps running.
		TestSupport.await(() -> a.adapter != null);
		ListView list = a.findViewById(R.id.item);
		assertEquals(3, list.getAdapter().getCount());
		// Row 1 is the second region. Its id, 440106001002, extends the parent 440106001 by three
		// digits.
		TextView row = list.getAdapter().getView(1, null, list).findViewById(R.id.item);
		assertEquals("龙口西社区居委会", row.getText().toString());

		// Position and id are both 1, matching the row just read.
		list.performItemClick(row, 1, 1);
		ShadowActivity shadow = shadowOf(a);
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		assertEquals("440106001002", shadow.getResultIntent().getStringExtra("regionid"));
		assertEquals("龙口西社区居委会", shadow.getResultIntent().getStringExtra("regionname"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void backFinishes() {
		TestSupport.startService();
		AddressActivity a = open();
		TestSupport.await(() -> a.adapter != null);
		a.bottomView.backButton.performClick();
		assertTrue(a.isFinishing());
	}
}
