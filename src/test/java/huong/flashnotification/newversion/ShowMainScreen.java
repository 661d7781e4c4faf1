package huong.flashnotification.newversion;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import telephony.SmsProvider;

/**
 * The README's start command (not part of the test run): starts the app under Robolectric the way
 * Android does, from the manifest's launcher activity, and prints what its main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowMainScreen {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Robolectric.setupContentProvider(SmsProvider.class, "sms");
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity main = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class),
				launch).setup().get();

		System.out.println("== " + main.getTitle() + " ==");
		for (int id : MainActivity.TURN_IDS) {
			ViewGroup row = (ViewGroup) main.findViewById(id).getParent();
			System.out.println(((TextView) row.getChildAt(0)).getText() + ": "
					+ (MainActivityTest.image(row.findViewById(id)) == R.drawable.btn_on ? "on" : "off"));
		}
		ListView apps = (ListView) main.findViewById(R.id.lstShowApplication);
		System.out.println("Apps chosen for notification flash: " + apps.getAdapter().getCount());
		for (int i = 0; i < apps.getAdapter().getCount(); i++) {
			System.out.println("  " + ((TextView) apps.getAdapter().getView(i, null, apps)
					.findViewById(R.id.txtNameApp)).getText());
		}
	}
}
