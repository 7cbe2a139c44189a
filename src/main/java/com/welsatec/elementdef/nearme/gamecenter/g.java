/*
 * Loads the native libraries once, when the class is first used, and declares the native entry
 * points that Java calls. init becomes true only if both loads succeed. An UnsatisfiedLinkError is
 * printed and leaves init false. channel is overwritten by GameActivity.onCreate from manifest
 * metadata.
 */
package com.welsatec.elementdef.nearme.gamecenter;

// Bridge to the native game library; class and method names are bound by JNI
public class g {
	public static String channel = "Studio";
	public static boolean init = false;
	
	static {
		// openal is loaded before ed1.3; if the first load fails, the second is not attempted.
		try {
			System.loadLibrary("openal");
			System.loadLibrary("ed1.3");
			init = true;
		}
		catch(UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
	}

	public static native void init(int width, int height, String path);
	public static native void resize(int width, int height, boolean site);
	public static native void oneframe();
	public static native void g(String key, String data);
	public static native String h(int id);
	public static native String j(int id);
	public static native boolean b(int key);
	public static native boolean a(int id);
	public static native void onTouch(int what, int x, int y, int id);
	public static native void onPause(boolean pause);
	public static native String i(int result);
	public static native void f(int id, String payinfo);
	
}
