/*
 * Finds the launch intent that the manifest declares and builds that activity with it. It then
 * prints the title, every visible text that texts collects, and the next screen the activity
 * started, if any. Other tests also use texts to search a window.
 */
package com.example.almanarapro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in Robolectric, its Android host here, as the launcher does, and prints what
 * shows: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// the manifest's MAIN/LAUNCHER activity
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Loads the class by name and checks that it is an Activity before building it.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

		System.out.println("Started: " + launcher.getSimpleName() + " \"" + activity.getTitle() + "\"");
		for (String text : texts(activity.getWindow().getDecorView()))
			System.out.println("  shows: " + text);
		Intent next = shadowOf(activity).getNextStartedActivity();
		// Only the first intent the launched screen started is reported.
		System.out.println("Sends the user on to: " + (next == null ? "nothing" : next.getComponent().getShortClassName()));
	}

	// the texts and hints of the visible text views
	static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		// A view that is not visible prunes its whole subtree, because visibility is checked
		// before the children are visited.
		if (view.getVisibility() != View.VISIBLE)
			return texts;
		if (view instanceof TextView) {
			TextView t = (TextView) view;
			// Empty text falls back to the hint, and a view with neither adds nothing. Buttons
			// count too, as TextView subclasses.
			CharSequence text = t.getText().length() != 0 ? t.getText() : t.getHint();
			if (text != null && text.length() != 0)
				texts.add(text.toString());
		}
		// The walk is depth first in child order, so texts come out in layout order.
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
		return texts;
	}
}
