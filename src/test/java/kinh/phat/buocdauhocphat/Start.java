/*
 * Finds the launcher activity through the package manager and runs it through its lifecycle to
 * resumed. It then prints every visible text in the window's view tree, depth first.
 */
package kinh.phat.buocdauhocphat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as its host would, with Robolectric as the host: the activity that the manifest
 * marks MAIN/LAUNCHER, then prints the text that screen shows. Left out of the test run; the
 * README's start command runs it alone.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The intent is null when the manifest declares no launcher activity, and the next line
		// then fails.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity screen = Robolectric.buildActivity(launcher, launch).setup().get();
		print(screen.getWindow().getDecorView());
	}

	private static void print(View view) {
		// isShown is false when the view or any ancestor is not visible, so hidden texts are
		// skipped.
		if (view instanceof TextView && view.isShown()) System.out.println(((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
	}
}
