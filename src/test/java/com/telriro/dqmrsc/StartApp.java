/*
 * Not a check but a runnable dump. It builds MainActivity with Robolectric and runs the main
 * looper for 3 simulated seconds so delayed work can happen. Then it prints the visible view tree,
 * one class name per line, indented two spaces per level.
 */
package com.telriro.dqmrsc;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Starts the app in Robolectric and prints what the screen shows: mvn -B test -Dtest=StartApp */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		print(activity.getWindow().getDecorView(), "");
	}

	private static void print(View view, String indent) {
		// A view that is invisible or gone is skipped along with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String text = "";
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			// Prints the text if there is any, otherwise the hint, and otherwise an empty pair of
			// quotes.
			text = " \"" + (tv.length() > 0 ? tv.getText() : tv.getHint() == null ? "" : tv.getHint()) + "\"";
		}
		System.out.println(indent + view.getClass().getSimpleName() + text);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
