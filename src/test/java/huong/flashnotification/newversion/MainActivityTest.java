package huong.flashnotification.newversion;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import connect.database.DatabaseAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	Application app = RuntimeEnvironment.getApplication();
	SharedPreferences pre = app.getSharedPreferences("data_image", 0);

	static int image(View button) {
		return shadowOf(((ImageButton) button).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void startShowsEachFeatureAsStoredAndTheChosenApps() {
		pre.edit().putBoolean("boolSettingIncomingSMS", true)
				.putBoolean("boolSettingMissedCall", true).commit();
		DatabaseAdapter db = new DatabaseAdapter(app).open();
		db.createValueTableNameApplication(app.getPackageName());
		db.close();

		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		MainActivity main = (MainActivity) Robolectric.buildActivity(MainActivity.class, launch)
				.setup().get();

		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		// The start sets the reminder alarm going, as a boot does.
		shadowOf(Looper.getMainLooper()).idle();
		AlarmManager alarm = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		assertEquals(ServiceCheckSMSCall.class.getName(),
				shadowOf(shadowOf(alarm).getNextScheduledAlarm().operation).getSavedIntent()
						.getComponent().getClassName());
		int[] expected = { R.drawable.btn_off, R.drawable.btn_on, R.drawable.btn_off,
				R.drawable.btn_off, R.drawable.btn_on };
		for (int i = 0; i < expected.length; i++) {
			assertEquals(MainActivity.KEYS[i], expected[i],
					image(main.findViewById(MainActivity.TURN_IDS[i])));
		}
		ListView apps = (ListView) main.findViewById(R.id.lstShowApplication);
		assertEquals(1, apps.getAdapter().getCount());
		View row = apps.getAdapter().getView(0, null, apps);
		assertEquals("Flash Notification",
				((TextView) row.findViewById(R.id.txtNameApp)).getText().toString());
	}

	@Test
	public void aMainToggleFlipsItsKeyAndImage() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View turn = main.findViewById(R.id.btnSettingTurnNotificationApp);

		turn.performClick();
		assertEquals(true, pre.getBoolean("boolSettingNotificationApp", false));
		assertEquals(R.drawable.btn_on, image(turn));

		turn.performClick();
		assertEquals(false, pre.getBoolean("boolSettingNotificationApp", true));
		assertEquals(R.drawable.btn_off, image(turn));
	}
}
