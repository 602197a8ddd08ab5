/*
 * Bridges string-only calls from a Unity script to BP payment and order-query calls, and sends
 * each result back to a named Unity GameObject through UnityPlayer.UnitySendMessage. pay checks
 * the price and maps the type code, then payNow registers a PListener whose orderId, succeed and
 * fail events become OnPay_* messages. query does the same with a QListener and OnQuery_*
 * messages. Failure messages carry "code:reason". Logging goes through l, which writes only while
 * isDebug is set.
 */
package cn.bmob.pay;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import c.b.BP;
import c.b.PListener;
import c.b.QListener;

import com.unity3d.player.UnityPlayer;

public class UnityHelper
{
	public static boolean isDebug = false;
	private final static String Debug_Tag = "BmobPay_Unity";
	
	private final static String OnQuery_Succeed = "OnQuery_Succeed";
	private final static String OnQuery_Fail = "OnQuery_Fail";
	private final static String OnPay_OrderId = "OnPay_OrderId";
	private final static String OnPay_Succeed = "OnPay_Succeed";
	private final static String OnPay_Fail = "OnPay_Fail";
	

	/**
	 * Only the exact string "1" turns logging on; any other value, including null, turns it off.
	 */
	public static void setDebug(String debug)
	{
		if (TextUtils.equals("1", debug))
		{
			isDebug = true;
		}
		else
		{
			isDebug = false;
		}

	}

	public static void init(String appKey)
	{
		// A Throwable from BP.init is logged and swallowed, so the Unity side gets no failure
		// signal.
		try
		{
			BP.init(appKey);
			l("BP.init");
		}
		catch (Throwable e)
		{
			l(e);
		}
	}

	private static Context getContext()
	{
		return UnityPlayer.currentActivity;
	}

	/**
	 * 检查指定包名是否存在，
	 * 
	 * @param packageName
	 *            包名，有的时候是必须的要求
	 * @param backupUrl
	 *            如果包不存在且无法打开应用市场，就打开这个链接
	 */
	public static boolean checkPackageInstalled(String packageName,
			String backupUrl)
	{
		// The current Unity activity serves as the Context for the package lookup and for
		// launching intents.
		Context mContext = getContext();

		try
		{
			mContext.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			// For a missing package, the market details URI is tried first and then backupUrl. A
			// failure of the second launch is ignored, and false is returned in every
			// missing-package case.
			try
			{
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://details?id=" + packageName));
				mContext.startActivity(intent);
			}
			catch (Exception noMarket)
			{
				try
				{
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(backupUrl));
					mContext.startActivity(intent);
				}
				catch (Exception noBrowser)
				{
				}

			}
			return false;
		}

	}
	
	/**
	 * 直接调支付
	 * @param name 订单名称
	 * @param des 订单描述
	 * @param price 价格，字符串
	 * @param type BP的支付类型
	 * @param objName Unity回调的GameObject下的脚本
	 */
	public static void pay(String name, String des, String price, String type,
			String objName)
	{
		try
		{
			l("pay > " + name + "," + des + "," + price + "," + type);
			// If the price does not parse, for example "abc", OnPay_Fail receives "-4:..." and
			// BP.pay is never reached.
			double p = 1;
			try
			{
				p = Double.parseDouble(price);
			}
			catch (Throwable e)
			{
				callback(objName, OnPay_Fail, "-4:金额格式错误");
				return;
			}
			// 将传入的类型 "0"/"1"/"2" 映射为BP的支付类型
			int t = 1;
			if (TextUtils.equals("0", type))
			{
				t = 1;
			}
			else if (TextUtils.equals("1", type))
			{
				t = 2;
			}
			else if (TextUtils.equals("2", type))
			{
				t = 3;
			}

			// A Throwable from payNow is only logged here, so objName receives no OnPay_Fail for
			// it.
			payNow(name, des, p, t, objName);
		}
		catch (Throwable e)
		{
			l(e);
		}

	}

	/**
	 * 查询一个订单状态
	 * 
	 * @param tid
	 *            要查询订单的id
	 * @param objName
	 *            回调脚本的GameObject名称
	 */
	public static void query(String tid, final String objName)
	{
		try
		{
			l("query > " + tid);
			BP.query(tid, new QListener()
			{
				public void succeed(String status)
				{
					callback(objName, OnQuery_Succeed, status);
				}

				public void fail(int code, String msg)
				{
					callback(objName, OnQuery_Fail, code + ":" + msg);
				}
			});
		}
		catch (Throwable e)
		{
			l(e);
		}
	}

	private static final void callback(String objName, String funcName,
			String param)
	{
		try
		{
			// A send failure, such as no Unity player, is logged; the message itself is logged
			// only after a successful send.
			UnityPlayer.UnitySendMessage(objName, funcName, param);
			l(funcName + "," + param);
		}
		catch (Throwable e)
		{
			l(e);
		}
	}

	/**
	 * 调用支付类完成
	 * 
	 * @throws Throwable
	 */
	private static void payNow(String name, String des, double price, int type,
			final String objName) throws Throwable
	{
		// Each listener event goes to objName; fail is encoded as "code:reason", the same format
		// query uses.
		BP.pay(name, des, price, type, new PListener()
		{
			/**
			 * 返回订单号
			 */
			public void orderId(String orderId)
			{
				callback(objName, OnPay_OrderId, orderId);
			}

			/**
			 * 支付成功
			 */
			public void succeed()
			{
				callback(objName, OnPay_Succeed, "支付成功");
			}

			/**
			 * 支付失败
			 */
			public void fail(int code, String reason)
			{
				callback(objName, OnPay_Fail, code + ":" + reason);
			}
		});
	}

	private final static boolean isDebug()
	{
		return isDebug;
	}

	public static void l(Object... msg)
	{
		try
		{
			// A null element stops the loop, so later elements are not logged. A Throwable gets
			// its stack trace printed as well as its toString logged.
			if (isDebug() && msg != null && msg.length != 0)
			{
				for (Object m : msg)
				{
					if (m == null)
					{
						return;
					}
					if (m instanceof Throwable)
					{
						((Throwable) m).printStackTrace();
					}
					Log.e(Debug_Tag, m.toString());
				}
			}
		}
		catch (Throwable e)
		{
			l(e);
		}

	}
}
