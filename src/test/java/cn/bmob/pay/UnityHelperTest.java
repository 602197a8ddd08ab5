/*
 * Robolectric tests of UnityHelper that judge each call by the lines it writes to the Android log
 * under the tag "BmobPay_Unity". Each test starts with a fresh activity set as
 * UnityPlayer.currentActivity and debug turned on, so the helper's results show up as log lines.
 * logged() returns those lines in order and last() returns the newest. The fixed indexes 2 and 3
 * assume the log holds only the current test's lines.
 */
package cn.bmob.pay;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

// The pay SDK stand-in keeps its state, so init's test (before any init) runs ahead of pay and query.
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class UnityHelperTest
{
	private Activity activity;

	@Before
	public void setUp()
	{
		// setup() runs the activity through its start-up lifecycle, so it can start other
		// activities.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = activity;
		// Any value other than "1", including null, turns logging off, as
		// debugLogsOnlyWhenSetToOne checks, and then these tests would see no lines.
		UnityHelper.setDebug("1");
	}

	private static List<String> logged()
	{
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BmobPay_Unity"))
		{
			lines.add(item.msg);
		}
		return lines;
	}

	private static String last()
	{
		List<String> lines = logged();
		// An empty log gives index -1 here, so get throws IndexOutOfBoundsException.
		return lines.get(lines.size() - 1);
	}

	@Test
	public void checkPackageInstalledOpensMarketForMissingPackage()
	{
		// Robolectric reports the app's own package as installed.
		assertTrue(UnityHelper.checkPackageInstalled(activity.getPackageName(), "http://example.org"));
		assertFalse(UnityHelper.checkPackageInstalled("no.such.app", "http://example.org"));
		Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
		// For a missing package, the test expects a market details intent built from that package
		// name, not the URL that was passed in.
		assertEquals("market://details?id=no.such.app", intent.getDataString());
	}

	@Test
	public void debugLogsOnlyWhenSetToOne()
	{
		UnityHelper.l("on");
		UnityHelper.setDebug("0");
		UnityHelper.l("off");
		UnityHelper.setDebug(null);
		UnityHelper.l("off");
		assertEquals(List.of("on"), logged());
	}

	@Test
	public void initFailureIsLoggedAndPayBeforeInitFails()
	{
		UnityHelper.pay("gem", "a gem", "1", "0", "Shop");
		assertTrue(last().startsWith("OnPay_Fail,"));
		UnityHelper.init("");
		// If init threw instead of logging the exception, the test itself would fail.
		assertTrue(last().contains("IllegalArgumentException"));
	}

	@Test
	public void payBadPriceFailsOnce()
	{
		UnityHelper.init("key");
		UnityHelper.pay("gem", "a gem", "abc", "0", "Shop");
		assertEquals("OnPay_Fail,-4:金额格式错误", last());
		// Three lines in all, so a repeated failure line would break this check.
		assertEquals(3, logged().size());
	}

	@Test
	public void payGivesOrderIdThenUnpaid()
	{
		UnityHelper.init("key");
		UnityHelper.pay("gem", "a gem", "1.5", "1", "Shop");
		List<String> lines = logged();
		assertTrue(lines.get(2).startsWith("OnPay_OrderId,"));
		// The pattern needs a negative code, a colon and a non-empty reason.
		assertTrue(lines.get(3).matches("OnPay_Fail,-\\d+:.+"));
	}

	@Test
	public void queryAnswersForKnownAndUnknownOrders()
	{
		UnityHelper.init("key");
		UnityHelper.pay("gem", "a gem", "2", "2", "Shop");
		// Removing the prefix leaves the bare order id that pay reported.
		String id = logged().get(2).substring("OnPay_OrderId,".length());
		UnityHelper.query(id, "Shop");
		assertEquals("OnQuery_Succeed,NOTPAY", last());
		UnityHelper.query("unknown", "Shop");
		assertTrue(last().matches("OnQuery_Fail,-\\d+:.+"));
	}
}
