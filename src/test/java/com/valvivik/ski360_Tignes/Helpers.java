package com.valvivik.ski360_Tignes;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.valvivik.ski360_Tignes.divers.NavigationBar;

import java.util.function.BooleanSupplier;

import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

public class Helpers {

	/** Runs the main looper until what the background threads post has come */
	public static void until(BooleanSupplier condition) {
		// 10 s deadline, so a lost post fails the test instead of hanging it.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) fail("timed out");
			try {
				// Sleeping gives the background threads time to post; idle then runs what they
				// posted.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Shows the activity's window as Android's window manager does (Robolectric leaves it hidden) */
	public static void show(Activity activity) {
		// Calls a hidden ViewRootImpl method by reflection; the activity must be set up so its
		// window has a view root.
		ReflectionHelpers.callInstanceMethod(activity.getWindow().getDecorView().getViewRootImpl(), "dispatchAppVisibility", ClassParameter.from(boolean.class, true));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The activity's NavigationBar: child 0 is its left button, 1 its title, 2 its right button */
	public static NavigationBar navigationBar(Activity activity) {
		// First NavigationBar found depth-first from the decor view, or null.
		return find(activity.getWindow().getDecorView());
	}

	private static NavigationBar find(View view) {
		if (view instanceof NavigationBar) return (NavigationBar) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				NavigationBar found = find(((ViewGroup) view).getChildAt(i));
				if (found != null) return found;
			}
		return null;
	}
}
