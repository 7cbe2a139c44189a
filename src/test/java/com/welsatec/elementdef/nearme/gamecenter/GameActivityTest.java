/*
 * Robolectric tests that run the real GameActivity and GameView while ShadowG records each call to
 * g as a string, so most tests compare ShadowG.calls with an exact list. setUp resets the static
 * state kept by ShadowG and the SDK stubs, then launches; because launching itself records calls,
 * tests that check exact lists clear calls first. GameServer and TimeServer answer the game's
 * network requests on the local machine, and each test closes its server in finally so the port is
 * free for the next.
 */
package com.welsatec.elementdef.nearme.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.common.model.biz.PayInfo;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

// Each test plays the engine's part, through the g stand-in, on GameActivity started as the phone starts it.
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
	private static final String PACKAGE = "com.welsatec.elementdef.nearme.gamecenter";
	private ActivityController<GameActivity> controller;
	private GameActivity activity;
	private GameView view;

	@Before
	public void setUp() {
		// Set to another value before launch so the first test can show the activity replacing it
		// with the channel from its metadata.
		g.channel = "Studio";
		ShadowG.calls.clear();
		ShadowG.takesKeys = false;
		MobclickAgent.configParams.clear();
		MobclickAgent.events.clear();
		// With paid false and code -1, every payment fails until a test changes them.
		GameCenterSDK.getInstance().paid = false;
		GameCenterSDK.getInstance().failureCode = -1;
		launch();
	}

	private void launch() {
		// setup() runs create, start and resume, so each launch adds at least an onPause false
		// call.
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		activity = controller.get();
		// The layout is the content view's first child, and the GameView is the layout's first
		// child.
		ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		view = (GameView) layout.getChildAt(0);
	}

	private String nextUrl() {
		// Pops the next started intent; when none was started this throws a NullPointerException,
		// so checks for no start call getNextStartedActivity directly.
		return shadowOf(activity).getNextStartedActivity().getDataString();
	}

	// a touch of pointers 0, 1, … at x, y pairs
	private void touch(int action, int... xy) {
		// Pointer ids equal their indexes, 0 to n-1; an odd last value is ignored.
		int[] ids = new int[xy.length / 2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[ids.length];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// Dispatching through the view reaches GameView.onTouchEvent as a real touch would.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, ids.length, ids, coords, 0, 1, 1, 0, 0, 0, 0));
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		// Polls every 20 ms and fails after 10 s; an exception from the condition ends the wait at
		// once.
		for (long end = System.currentTimeMillis() + 10000; !condition.call(); Thread.sleep(20)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
		}
	}

	@Test
	public void startReadsChannelShowsGameViewAndTakesOnlineMoreGameUrl() {
		assertEquals("nearme", g.channel);
		assertTrue(view.isShown());
		assertTrue(new File(GameActivity.GetStoragePath()).isDirectory());
		activity.MoreGame();
		// With MoreGameUrl unset the stub answers an empty string, and MoreGame opens a fixed
		// address.
		assertEquals("http://www.studio.example/games/", nextUrl());

		MobclickAgent.configParams.put("MoreGameUrl", "http://more.studio.example/");
		// The parameter is set before relaunching, so the new activity is the one expected to use
		// it.
		launch();
		activity.MoreGame();
		assertEquals("http://more.studio.example/", nextUrl());
	}

	@Test
	public void renderLoopStartsEngineOnceResizesAndRunsFrames() {
		ShadowG.calls.clear();
		view.onSurfaceCreated(null, null);
		view.onSurfaceChanged(null, 480, 320);
		view.onDrawFrame(null);
		// A second size change, here a rotation, resizes without a second init.
		view.onSurfaceChanged(null, 320, 480);
		view.onDrawFrame(null);
		assertEquals(Arrays.asList("init 480 320", "resize 480 320", "oneframe", "resize 320 480", "oneframe"), ShadowG.calls);
	}

	@Test
	public void touchesReachEngineWithActionPositionAndPointer() {
		ShadowG.calls.clear();
		touch(MotionEvent.ACTION_DOWN, 10, 20);
		// Pointer index 1 sits in the action's index bits; GameView reports it as action 0 with
		// pointer id 1.
		touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 10, 20, 30, 40);
		// One move gives two calls, one per pointer, with action 2; the coordinates pass through
		// unscaled at the starting level.
		touch(MotionEvent.ACTION_MOVE, 11, 21, 31, 41);
		touch(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 11, 21, 31, 41);
		touch(MotionEvent.ACTION_UP, 11, 21);
		assertEquals(Arrays.asList("onTouch 0 10 20 0", "onTouch 0 30 40 1", "onTouch 2 11 21 0", "onTouch 2 31 41 1",
				"onTouch 1 31 41 1", "onTouch 1 11 21 0"), ShadowG.calls);
	}

	@Test
	public void pauseAndResumeReachAnalyticsSdkAndEngine() {
		ShadowG.calls.clear();
		controller.pause();
		assertFalse(MobclickAgent.resumed);
		assertFalse(GameCenterSDK.getInstance().resumed);
		controller.resume();
		assertTrue(MobclickAgent.resumed);
		assertTrue(GameCenterSDK.getInstance().resumed);
		// The pause reaches g before the resume, and the launch's own call was cleared beforehand.
		assertEquals(Arrays.asList("onPause true", "onPause false"), ShadowG.calls);
	}

	@Test
	public void backKeyGoesToEngineFirst() {
		ShadowG.takesKeys = true;
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// The back key is passed to g.b as 27; while b answers true the activity stays open, and
		// once it answers false the back press finishes it.
		assertTrue(ShadowG.calls.contains("b 27"));
		assertFalse(activity.isFinishing());

		ShadowG.takesKeys = false;
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void purchasePaysIapPriceAndTellsEngineTheResult() {
		ShadowG.calls.clear();
		// Product 14 costs 12800 fen, which GetPrice shows as 128.0; the stub's failure code -1
		// gives the generic failure toast.
		activity.f(14);
		PayInfo payInfo = GameCenterSDK.getInstance().lastPayInfo;
		assertEquals(12800, payInfo.amount);
		assertEquals("高级战士礼包", payInfo.productName);
		assertEquals("高级战士礼包", payInfo.productDesc);
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertEquals("128.0", Iap.GetPrice(14));

		GameCenterSDK.getInstance().failureCode = 1004;
		activity.f(2);
		// Code 1004 gets a toast of its own.
		assertEquals("支付取消", ShadowToast.getTextOfLatestToast());

		GameCenterSDK.getInstance().paid = true;
		activity.f(100);
		assertEquals(64800, GameCenterSDK.getInstance().lastPayInfo.amount);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		// Each purchase hands g.f its product id and g.i of a result code: both failures, codes -1
		// and 1004, give g.i(8), and the success gives g.i(7).
		assertEquals(Arrays.asList("f 14 " + g.i(8), "f 2 " + g.i(8), "f 100 " + g.i(7)), ShadowG.calls);
	}

	@Test
	public void exitGameEndsActivity() {
		activity.ExitGame();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void getDateAsksTimeServerAndKeepsItsAnswer() throws Exception {
		// With no time server answering, GetDate gives this placeholder.
		assertEquals("0000-00-00", GameActivity.GetDate());
		// Setting the server 400 days back keeps its date from matching the machine's by chance.
		long offset = -400L * 24 * 3600 * 1000;
		String serverDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + offset));
		TimeServer server = new TimeServer(offset);
		try {
			assertEquals(serverDate, GameActivity.GetDate());
		} finally {
			server.close();
		}
		// After the server closes, the earlier answer still decides the date.
		assertEquals(serverDate, GameActivity.GetDate());
	}

	@Test
	public void updateMoreGameSavesOnlyNewerFile() throws Exception {
		final File file = new File(GameActivity.GetStoragePath(), "moregame.bin");
		// The first four bytes are the file's version as a big-endian int, 2 here.
		final byte[] newer = { 0, 0, 0, 2, 7 };
		final GameServer server = new GameServer(newer);
		try {
			activity.UpdateMoreGame();
			// UpdateMoreGame works in the background, so the test waits; the first post sends
			// version 0, lower than 2, and receives the file.
			waitFor(() -> server.lastPost != null && file.exists() && Arrays.equals(newer, Files.readAllBytes(file.toPath())));
			assertEquals("version=0&game=" + PACKAGE, server.lastPost);

			server.lastPost = null;
			// Now the saved file's version 2 is posted, the server answers with the single byte
			// -1, and the file is left as it was.
			activity.UpdateMoreGame();
			waitFor(() -> server.lastPost != null);
			assertEquals("version=2&game=" + PACKAGE, server.lastPost);
			assertTrue(Arrays.equals(newer, Files.readAllBytes(file.toPath())));
		} finally {
			server.close();
		}
	}

	@Test
	public void linksOpenTheirAddresses() {
		activity.RateGame();
		assertEquals("market://details?id=" + PACKAGE, nextUrl());
		activity.OpenURL("http://page.studio.example/");
		assertEquals("http://page.studio.example/", nextUrl());

		// Neither an unset udpate_url nor one pointing at this game's own store page starts
		// anything; only another address is opened.
		activity.OpenUpdateURL();
		MobclickAgent.configParams.put("udpate_url", "market://details?id=" + PACKAGE);
		activity.OpenUpdateURL();
		assertNull(shadowOf(activity).getNextStartedActivity());
		MobclickAgent.configParams.put("udpate_url", "http://update.studio.example/");
		activity.OpenUpdateURL();
		assertEquals("http://update.studio.example/", nextUrl());
	}

	@Test
	public void analyticsEventsReachAgent() {
		activity.OnGameAnalytics("win");
		activity.OnGameAnalytics("level", "3");
		activity.OnGameAnalyticsEventBegin("battle");
		activity.OnGameAnalyticsEventEnd("battle");
		// The stub records each event in call order, as id, id=label, begin id or end id.
		assertEquals(Arrays.asList("win", "level=3", "begin battle", "end battle"), MobclickAgent.events);
	}

	@Test
	public void graphicsLevelScalesRenderingAndIsAppliedOnNextStart() {
		activity.SetGraphics(0);
		// The level is stored at once, under graphics in the config preferences.
		assertEquals(0, activity.getSharedPreferences("config", Context.MODE_PRIVATE).getInt("graphics", -1));
		ShadowG.calls.clear();
		touch(MotionEvent.ACTION_DOWN, 100, 200);
		launch();
		touch(MotionEvent.ACTION_DOWN, 100, 200);
		// Level 0 halves coordinates both right away and after relaunching, where the stored level
		// is applied again; the onPause false between them comes from the relaunch.
		assertEquals(Arrays.asList("onTouch 0 50 100 0", "onPause false", "onTouch 0 50 100 0"), ShadowG.calls);
	}

	@Test
	public void snapShotCapturesNextDrawnFrame() {
		// Cleared first so a screenshot left by an earlier test can't pass the checks.
		ReflectionHelpers.setStaticField(GameActivity.class, "mBmp", null);
		view.onSurfaceChanged(null, 160, 100);
		view.onDrawFrame(null);
		// A frame drawn with no request leaves mBmp null.
		assertNull(ReflectionHelpers.getStaticField(GameActivity.class, "mBmp"));
		activity.SnapShot();
		view.onDrawFrame(null);
		// After SnapShot, the next frame stores a bitmap the size of the 160x100 surface.
		Bitmap bitmap = ReflectionHelpers.getStaticField(GameActivity.class, "mBmp");
		assertEquals(160, bitmap.getWidth());
		assertEquals(100, bitmap.getHeight());
	}

	@Test
	public void deviceAndAppFactsComeFromDevice() throws Exception {
		// The metadata is added to the package info before relaunching, so the new activity reads
		// LEVELS as 30.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(PACKAGE).applicationInfo.metaData.putInt("LEVELS", 30);
		launch();
		assertSame(activity, GameActivity.rtnActivity());
		assertEquals(PACKAGE, GameActivity.GetPackageName());
		assertEquals(activity.getPackageResourcePath(), GameActivity.GetResourcePath());
		assertEquals("nearme", GameActivity.GetMetaString("UMENG_CHANNEL"));
		assertEquals(30, GameActivity.GetMetaInt("LEVELS"));
		assertTrue(activity.CheckInstalled(PACKAGE));
		assertFalse(activity.CheckInstalled("no.such.game"));

		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "android-id");
		// Without a telephony device id, GetDeviceId gives ANDROID_ID; once one is set, it takes
		// over.
		assertEquals("android-id", activity.GetDeviceId());
		TelephonyManager telephony = activity.getSystemService(TelephonyManager.class);
		shadowOf(telephony).setDeviceId("device-id");
		shadowOf(telephony).setSimOperator("46000");
		assertEquals("device-id", activity.GetDeviceId());
		// GetImsi's answer here is the SIM operator code the test set.
		assertEquals("46000", activity.GetImsi());
	}
}
