/*
 * Checks whether a model string matches one of five fixed device names, ignoring case and any
 * whitespace around the argument.
 */
package com.elrilia.nextlauncher.livepaper.superlivepaper.foreground;

import java.util.ArrayList;
import java.util.List;

public class DeviceChecker
{
	private static List<String> deviceModels = new ArrayList<String>();
	
	static
	{
		deviceModels.add("samsung GT-N7100");
		deviceModels.add("samsung SM-N900");
		deviceModels.add("samsung GT-I9500");
		deviceModels.add("Meizu M351");
		deviceModels.add("Meizu M356");
	}
	
	public static boolean isListedDevice(String m)
	{
		for (String device : deviceModels)
		{
			// A null m throws NullPointerException here.
			if (device.equalsIgnoreCase(m.trim()))
			{
				return true;
			}
		}
		
		return false;
	}
}
