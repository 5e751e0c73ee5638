/*
 * Starts a CoronaActivity on the script that the intent extra names, drains the main looper, then
 * walks the lifecycle down to destroy, with log lines sent to the console.
 */
package plugin.library;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ansca.corona.CoronaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The start command's host, not a test (mvn test leaves it out): runs a Corona app's Lua script,
 * example/main.lua or the file that -Dmain names, in the CoronaActivity stand-in, lets the main looper run
 * all that the script and the ads posted, then pauses, resumes and closes the app as a device would.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleApp
{
	@Test
	public void run()
	{
		ShadowLog.stream = System.out;
		Intent intent = new Intent().putExtra("main", System.getProperty("main", "example/main.lua"));
		ActivityController<CoronaActivity> app = Robolectric.buildActivity(CoronaActivity.class, intent).setup();
		// Unlike idle, this also runs delayed tasks, such as timer.performWithDelay callbacks, by
		// moving the clock ahead to the last one queued.
		shadowOf(Looper.getMainLooper()).runToEndOfTasks();
		// Listeners see a pause, a resume and a second pause before destroy sends onExiting.
		app.pause().resume().pause().stop().destroy();
	}
}
