/*
 * Hosts the GL surface and relays to the static methods of g: the first surface size goes to
 * g.init, every size to g.resize, each frame to g.oneframe, touches to g.onTouch and pause or
 * resume to g.onPause. SetGraphics makes the render buffer smaller than the view through
 * setFixedSize, and the same mScale factor turns touch coordinates into buffer pixels.
 * SetScreenSize must come before SetGraphics, which reads the stored screen size. SnapShot only
 * raises a flag; the next onDrawFrame reads the finished frame back and hands an upright bitmap to
 * GameActivity.OnScreenShot.
 */
package com.welsatec.elementdef.nearme.gamecenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLES10;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

// The engine's surface: GameView is its own renderer, so the engine runs on the GL thread.
public class GameView extends GLSurfaceView implements GLSurfaceView.Renderer {
	private int mScreenWidth, mScreenHeight;
	private int mSurfaceWidth, mSurfaceHeight;
	/**
	 * Ratio of render-buffer pixels to view pixels; it stays 1 until SetGraphics runs.
	 */
	private float mScale = 1;
	private boolean mStarted = false;
	private boolean mSnapShot = false;

	public GameView(Context context) {
		super(context);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setRenderer(this);
	}

	public void SetScreenSize(int width, int height) {
		mScreenWidth = width;
		mScreenHeight = height;
	}

	// level 2 and above renders at the screen's size, 1 at three quarters, 0 at half
	public void SetGraphics(int level) {
		// Only the top is clamped: level 5 gives 4/4 = 1, level -1 gives 1/4 and level -2 gives 0.
		// On an 800x480 screen, level 1 asks for a 600x360 buffer.
		mScale = (Math.min(level, 2) + 2) / 4f;
		getHolder().setFixedSize((int) (mScreenWidth * mScale), (int) (mScreenHeight * mScale));
	}

	public void SnapShot() {
		mSnapShot = true;
	}

	@Override
	public void onPause() {
		super.onPause();
		g.onPause(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		g.onPause(false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		// A move event carries every pointer, so each one is reported with its own id.
		if (action == MotionEvent.ACTION_MOVE) {
			for (int i = 0; i < event.getPointerCount(); i++) {
				touch(action, event, i);
			}
		} else if (action == MotionEvent.ACTION_POINTER_DOWN) {
			// A second or later finger going down or up is reported as a plain down or up, told
			// apart only by its pointer id.
			touch(MotionEvent.ACTION_DOWN, event, event.getActionIndex());
		} else if (action == MotionEvent.ACTION_POINTER_UP) {
			touch(MotionEvent.ACTION_UP, event, event.getActionIndex());
		} else {
			touch(action, event, event.getActionIndex());
		}
		return true;
	}

	private void touch(int what, MotionEvent event, int index) {
		// Pointer ids, unlike indexes, stay fixed while other fingers lift. With mScale 0.5, a
		// touch at 100,200 reaches g as 50,100.
		g.onTouch(what, (int) (event.getX(index) * mScale), (int) (event.getY(index) * mScale), event.getPointerId(index));
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {
		mSurfaceWidth = width;
		mSurfaceHeight = height;
		// The flag makes init run once per view, while resize follows every size change, such as a
		// rotation; its last argument is true when the surface is wider than tall.
		if (!mStarted) {
			mStarted = true;
			g.init(width, height, getContext().getPackageResourcePath());
		}
		g.resize(width, height, width > height);
	}

	public void onDrawFrame(GL10 gl) {
		g.oneframe();
		if (mSnapShot) {
			mSnapShot = false;
			// Four bytes per RGBA pixel, so a 160x100 surface needs 64000. Reading here, right
			// after oneframe on the GL thread, captures the frame just drawn.
			ByteBuffer pixels = ByteBuffer.allocateDirect(mSurfaceWidth * mSurfaceHeight * 4);
			GLES10.glReadPixels(0, 0, mSurfaceWidth, mSurfaceHeight, GLES10.GL_RGBA, GLES10.GL_UNSIGNED_BYTE, pixels);
			Bitmap bitmap = Bitmap.createBitmap(mSurfaceWidth, mSurfaceHeight, Bitmap.Config.ARGB_8888);
			bitmap.copyPixelsFromBuffer(pixels);
			Matrix flip = new Matrix();
			// glReadPixels fills rows from the bottom up, so mirroring y turns the image upright.
			flip.preScale(1, -1);
			GameActivity.OnScreenShot(Bitmap.createBitmap(bitmap, 0, 0, mSurfaceWidth, mSurfaceHeight, flip, false));
		}
	}
}
