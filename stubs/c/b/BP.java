// Stand-in for the pay SDK (billing is not rebuilt): it makes orders and always answers unpaid.
package c.b;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class BP
{
	private static String appKey;
	private static final Set<String> orders = new HashSet<String>();

	public static void init(String key)
	{
		if (key == null || key.isEmpty())
		{
			throw new IllegalArgumentException("appKey is empty");
		}
		appKey = key;
	}

	public static void pay(String name, String des, double price, int type, PListener listener)
	{
		if (appKey == null)
		{
			listener.fail(-1, "not initialised");
			return;
		}
		String id = UUID.randomUUID().toString().replace("-", "");
		orders.add(id);
		listener.orderId(id);
		listener.fail(-2, "unpaid");
	}

	public static void query(String tid, QListener listener)
	{
		if (orders.contains(tid))
		{
			listener.succeed("NOTPAY");
		}
		else
		{
			listener.fail(-3, "no such order");
		}
	}
}
