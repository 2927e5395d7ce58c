/*
 * Wraps Android Log debug, info and verbose calls so each one writes only while
 * VegasLuckySlots.DEBUG_MODE is true.
 */
package com.telvavik.vegasluckyslots;

import android.util.Log;

public class AppLog {
	public static void logDebug(String tag, String msg){
		if (VegasLuckySlots.DEBUG_MODE)
			Log.d(tag, msg);
	}
	
	public static void logInfo(String tag, String msg){
		if (VegasLuckySlots.DEBUG_MODE)
			Log.i(tag, msg);
	}
	
	public static void logVerbose(String tag, String msg){
		if (VegasLuckySlots.DEBUG_MODE)
			Log.v(tag, msg);
	}
}
