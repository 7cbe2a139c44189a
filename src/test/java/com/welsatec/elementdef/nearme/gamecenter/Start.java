/*
 * Launches the activity with its full setup, then calls the renderer's three callbacks by hand in
 * the order the GL thread would, giving the surface the content view's size. It prints one line
 * per view with its size, then the calls ShadowG recorded, and asserts nothing.
 */
package com.welsatec.elementdef.nearme.gamecenter;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// Starts the game under Robolectric, draws its first frame as the GL thread would, and prints what is on screen:
// mvn -q test -Dtest=Start
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() {
		GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		View content = activity.findViewById(android.R.id.content);
		// Same nesting the tests rely on: the content view's first child holds the GameView as its
		// own first child.
		GameView view = (GameView) ((ViewGroup) ((ViewGroup) content).getChildAt(0)).getChildAt(0);
		view.onSurfaceCreated(null, null);
		view.onSurfaceChanged(null, content.getWidth(), content.getHeight());
		view.onDrawFrame(null);
		System.out.println(activity.getTitle() + " (channel " + g.channel + ") shows " + print(content, ""));
		System.out.println("engine calls: " + ShadowG.calls);
	}

	/**
	 * Depth-first: each view adds a newline, its indent, class name and size, and its children
	 * follow two spaces deeper.
	 */
	private static String print(View view, String indent) {
		String text = "\n" + indent + view.getClass().getSimpleName() + " " + view.getWidth() + "x" + view.getHeight();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				text += print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
		return text;
	}
}
