package cn.bmob.pay;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// Does Unity's part: sets the activity and calls the plug-in as a game's scripts would.
@RunWith(RobolectricTestRunner.class)
public class UnityExample
{
	@Test
	public void run()
	{
		UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
		UnityHelper.setDebug("1");
		UnityHelper.init("your-app-key");
		System.out.println("installed: " + UnityHelper.checkPackageInstalled("com.example.wallet", "https://example.org"));
		UnityHelper.pay("Gem", "100 gems", "0.01", "0", "Shop");
		UnityHelper.query("an-order-id", "Shop");
	}
}
