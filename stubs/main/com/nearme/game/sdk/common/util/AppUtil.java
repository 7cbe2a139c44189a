package com.nearme.game.sdk.common.util;

import android.app.Activity;

// Stand-in for the game-center SDK's app helper (see GameCenterSDK): ends the game's activity, not the JVM.
public class AppUtil {
	public static void exitGameProcess(Activity activity) {
		activity.finish();
	}
}
