/*
 * Each test starts one activity, marks its window visible and runs the main looper until idle. It
 * then prints the activity's title and class, followed by the visible view tree as indented text.
 * The latest dialog is printed last if it is still showing. Nothing is asserted: the output is
 * meant to be read by a person.
 */
package launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts a screen under Robolectric, the host here, and prints what it shows (see README):
 * mvn -q test -Dtest=launch.Launch#app or #demo. The normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void app() {
		show(Robolectric.setupActivity(com.calsania.fingerprint.locker.simulated.MainActivity.class));
	}

	@Test
	public void demo() {
		show(Robolectric.setupActivity(com.prirelio.lib.MainActivity.class));
	}

	private static void show(Activity activity) {
		// Robolectric adds the window without showing it to the user: show it, as the system does.
		activity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
		// Runs every task that is due now, so work posted during setup and by the visibility
		// change is finished before the tree is printed.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("== " + activity.getTitle() + " (" + activity.getClass().getName() + ")");
		print(activity.getWindow().getDecorView(), "");
		Dialog dialog = ShadowDialog.getLatestDialog();
		// getLatestDialog gives null when no dialog was ever created, and a dismissed dialog is
		// skipped.
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== dialog on top");
			print(dialog.getWindow().getDecorView(), "");
		}
	}

	private static void print(View view, String indent) {
		// A view that is invisible or gone hides its whole subtree, so no child of it is printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// TextView also covers buttons and other TextView subclasses; empty texts are skipped to
		// keep the output short.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
