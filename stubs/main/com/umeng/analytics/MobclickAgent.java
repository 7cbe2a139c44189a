package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Stand-in for the analytics agent, whose served jars lack the members the game calls: it keeps what it is told,
// and answers online parameters from configParams ("" for an unset name).
public class MobclickAgent {
	public static final Map<String, String> configParams = new HashMap<String, String>();
	public static final List<String> events = new ArrayList<String>();
	public static boolean resumed;

	public static void updateOnlineConfig(Context context) {
	}

	public static String getConfigParams(Context context, String name) {
		String value = configParams.get(name);
		return value == null ? "" : value;
	}

	public static void onPause(Context context) {
		resumed = false;
	}

	public static void onResume(Context context) {
		resumed = true;
	}

	public static void onEvent(Context context, String id) {
		events.add(id);
	}

	public static void onEvent(Context context, String id, String label) {
		events.add(id + "=" + label);
	}

	public static void onEventBegin(Context context, String id) {
		events.add("begin " + id);
	}

	public static void onEventEnd(Context context, String id) {
		events.add("end " + id);
	}
}
