// Stand-in for Unity's engine class: the host sets currentActivity; messages to the game are printed.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer
{
	public static Activity currentActivity;

	public static void UnitySendMessage(String objName, String funcName, String param)
	{
		System.out.println(objName + "." + funcName + "(" + param + ")");
	}
}
