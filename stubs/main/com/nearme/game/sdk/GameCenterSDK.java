package com.nearme.game.sdk;

import android.app.Activity;

import com.nearme.game.sdk.callback.GameExitCallback;
import com.nearme.game.sdk.callback.SinglePayCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;

// Stand-in for the game-center SDK (billing and sign-in), which is not rebuilt here: it keeps what it is told,
// a payment answers unpaid unless a test's own call sets paid, and exit stands for the player confirming.
public class GameCenterSDK {
	private static final GameCenterSDK sInstance = new GameCenterSDK();
	public boolean paid = false;
	public int failureCode = -1;
	public PayInfo lastPayInfo;
	public boolean resumed;

	public static GameCenterSDK getInstance() {
		return sInstance;
	}

	public void onPause() {
		resumed = false;
	}

	public void onResume(Activity activity) {
		resumed = true;
	}

	public void doSinglePay(Activity activity, PayInfo payInfo, SinglePayCallback callback) {
		lastPayInfo = payInfo;
		if (paid) {
			callback.onSuccess("paid");
		} else {
			callback.onFailure("unpaid", failureCode);
		}
	}

	public void onExit(Activity activity, GameExitCallback callback) {
		callback.exitGame();
	}
}
