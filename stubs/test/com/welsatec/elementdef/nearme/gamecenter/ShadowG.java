package com.welsatec.elementdef.nearme.gamecenter;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

// Stand-in for the native game engine (libed1.3, libopenal), a renderer that is not rebuilt here: a Robolectric
// shadow of g that answers the natives Java calls and keeps what it was handed, one line a call, in calls.
@Implements(g.class)
public class ShadowG {
	public static final List<String> calls = new ArrayList<String>();
	// whether the engine takes the keys it is given; it declines unless a test says otherwise
	public static boolean takesKeys = false;

	@Implementation
	protected static void init(int width, int height, String path) {
		calls.add("init " + width + " " + height);
	}

	@Implementation
	protected static void resize(int width, int height, boolean site) {
		calls.add("resize " + width + " " + height);
	}

	@Implementation
	protected static void oneframe() {
		calls.add("oneframe");
	}

	@Implementation
	protected static void onTouch(int what, int x, int y, int id) {
		calls.add("onTouch " + what + " " + x + " " + y + " " + id);
	}

	@Implementation
	protected static void onPause(boolean pause) {
		calls.add("onPause " + pause);
	}

	@Implementation
	protected static boolean b(int key) {
		calls.add("b " + key);
		return takesKeys;
	}

	// an opaque value made from the result code
	@Implementation
	protected static String i(int result) {
		return "i" + result;
	}

	@Implementation
	protected static void f(int id, String payinfo) {
		calls.add("f " + id + " " + payinfo);
	}
}
