package huong.flashnotification.newversion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import telephony.SmsProvider;

/** Job 12: the reminders, from BOOT_COMPLETED through the alarm to ServiceCheckSMSCall. */
@RunWith(RobolectricTestRunner.class)
public class ServiceCheckSMSCallTest {

	Application app = RuntimeEnvironment.getApplication();
	SharedPreferences pre = app.getSharedPreferences("data_image", 0);
	Uri inbox = Uri.parse("content://sms/inbox");
	ServiceCheckSMSCall service;

	@Before
	public void bootAndStartTheCheck() {
		Robolectric.setupContentProvider(SmsProvider.class, "sms");
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		AlarmManager alarm = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm every5s = shadowOf(alarm).getNextScheduledAlarm();
		assertEquals(5000, every5s.interval);
		Intent check = shadowOf(every5s.operation).getSavedIntent();
		assertEquals(ServiceCheckSMSCall.class.getName(), check.getComponent().getClassName());
		service = Robolectric.buildService(ServiceCheckSMSCall.class, check).create().get();
	}

	Thread start() {
		service.onStartCommand(null, 0, 1);
		return service.t;
	}

	@Test
	public void aStoredMissedCallBlinksOnce() throws Exception {
		pre.edit().putBoolean("boolSettingMissedCall", true).putString("misscall", "0912345678")
				.putString("blinkMissedCall", "2").commit();
		Thread blink = start();
		assertNotNull(blink);
		assertFalse(pre.contains("misscall"));
		blink.join(2000);
		assertSame(blink, start());
	}

	@Test
	public void unreadSmsBlinksUntilRead() throws Exception {
		pre.edit().putBoolean("boolSettingUnreadSMS", true).putString("blinkUnreadSMS", "2")
				.commit();
		ContentValues sms = new ContentValues();
		sms.put("address", "0912345678");
		sms.put("body", "hello");
		sms.put("read", 0);
		app.getContentResolver().insert(inbox, sms);
		Thread first = start();
		first.join(2000);
		Thread second = start();
		assertNotSame(first, second);
		second.join(2000);

		ContentValues read = new ContentValues();
		read.put("read", 1);
		app.getContentResolver().update(inbox, read, null, null);
		assertSame(second, start());
	}

	@Test
	public void remindersOffNeverBlink() {
		pre.edit().putString("misscall", "0912345678").commit();
		ContentValues sms = new ContentValues();
		sms.put("read", 0);
		app.getContentResolver().insert(inbox, sms);
		assertNull(start());
		assertTrue(pre.contains("misscall"));
	}

	@Test
	public void aStartDuringABlinkAddsNone() throws Exception {
		pre.edit().putBoolean("boolSettingMissedCall", true).putString("misscall", "0912345678")
				.putString("blinkMissedCall", "1000").commit();
		Thread blink = start();
		pre.edit().putString("misscall", "0987654321").commit();
		assertSame(blink, start());
		assertTrue(pre.contains("misscall"));
		blink.interrupt();
	}
}
