package huong.flashnotification.newversion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.accessibility.AccessibilityEvent;

import connect.database.DatabaseAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 11: the notification flash for the chosen applications. */
@RunWith(RobolectricTestRunner.class)
public class NotifierServiceTest {

	Context app = RuntimeEnvironment.getApplication();
	SharedPreferences pre = app.getSharedPreferences("data_image", 0);
	NotifierService service = Robolectric.setupService(NotifierService.class);

	Thread.State event(int type, String packageName) {
		AccessibilityEvent event = AccessibilityEvent.obtain(type);
		event.setPackageName(packageName);
		service.onAccessibilityEvent(event);
		return service.t.getState();
	}

	@Test
	public void onlyAChosenAppBlinksAndOnlyWithTheFeatureOn() {
		DatabaseAdapter db = new DatabaseAdapter(app).open();
		db.createValueTableNameApplication("com.chat");
		db.close();
		assertEquals(Thread.State.NEW,
				event(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED, "com.chat"));

		pre.edit().putBoolean("boolSettingNotificationApp", true).commit();
		assertEquals(Thread.State.NEW,
				event(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, "com.other"));
		assertNotEquals(Thread.State.NEW,
				event(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED, "com.chat"));
	}
}
