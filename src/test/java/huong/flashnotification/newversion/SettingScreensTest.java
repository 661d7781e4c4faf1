package huong.flashnotification.newversion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.widget.EditText;
import android.widget.SeekBar;

import huong.phonenumber.AddPhoneNumber;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 3 to 6: each settings screen, opened from its main-screen button. */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {

	SharedPreferences pre = RuntimeEnvironment.getApplication().getSharedPreferences(
			"data_image", 0);

	/**
	 * Opens the screen from the main screen, then turns it on, saves counts, moves the speed bar,
	 * starts and stops the demo blink, opens the screen again and, where the screen has one (addId
	 * not 0), opens its number list.
	 */
	void check(int moreId, Class<? extends Activity> screen, int turnId, int editId, int saveId,
			int seekId, int demoId, int addId, String onKey, String blinkKey, String seekKey,
			String list) throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(moreId).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(screen, intent).setup().get();

		activity.findViewById(turnId).performClick();
		assertTrue(pre.getBoolean(onKey, false));
		assertEquals(R.drawable.btn_on, MainActivityTest.image(activity.findViewById(turnId)));

		EditText edit = (EditText) activity.findViewById(editId);
		edit.setText("");
		activity.findViewById(saveId).performClick();
		assertEquals("Min is 2 times",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		edit.setText("1");
		activity.findViewById(saveId).performClick();
		assertEquals("Min is 2 times",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(pre.getString(blinkKey, null));
		edit.setText("500");
		activity.findViewById(saveId).performClick();
		assertEquals("500", pre.getString(blinkKey, null));
		assertEquals("Set blink times successful!", ShadowToast.getTextOfLatestToast());

		SeekBar seekBar = (SeekBar) activity.findViewById(seekId);
		seekBar.setProgress(4);
		shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
		assertEquals("4", pre.getString(seekKey, null));

		// 500 blinks at speed 4 take a minute, so the demo still runs until stopped.
		activity.findViewById(demoId).performClick();
		assertEquals(R.drawable.btn_turnon, MainActivityTest.image(activity.findViewById(demoId)));
		Thread demo = (Thread) screen.getDeclaredField("t").get(activity);
		while (!screen.getDeclaredField("on").getBoolean(activity)) {
			assertTrue(demo.isAlive());
			SystemClock.sleep(5);
		}
		activity.findViewById(demoId).performClick();
		assertEquals(R.drawable.btn_turnoff, MainActivityTest.image(activity.findViewById(demoId)));
		demo.join(2000);
		assertFalse(demo.isAlive());
		Field camera = screen.getDeclaredField("mCamera");
		camera.setAccessible(true);
		assertNull(camera.get(activity));

		// Opened again: a touch that leaves the bar where it is keeps the stored speed.
		seekBar = (SeekBar) Robolectric.buildActivity(screen, intent).setup().get()
				.findViewById(seekId);
		shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
		assertEquals("4", pre.getString(seekKey, null));

		if (addId != 0) {
			activity.findViewById(addId).performClick();
			assertEquals(list, pre.getString("Switch", null));
			assertEquals(AddPhoneNumber.class.getName(),
					shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void incomingCallScreen() throws Exception {
		check(R.id.btnMoreTurnIncomingCall, setting_incoming_call.class, R.id.btnTurnIncomingCall,
				R.id.edtBlinkTimePhone, R.id.btnSavePhone, R.id.seekBarIncomingCall,
				R.id.btnDemoIncomingCall, R.id.btnAddNumberPhoneCallSetting,
				"boolSettingIncomingCall", "blinkImcomingCall", "SeekBarImcomingCall", "CALL");
	}

	@Test
	public void incomingSmsScreen() throws Exception {
		check(R.id.btnMoreTurnIncomingSMS, setting_incoming_sms.class, R.id.btnTurnIncomingSMS,
				R.id.edtBlinkTime, R.id.btnSave, R.id.seekBarIncomingSMS, R.id.btnDemoIncomingSMS,
				R.id.btnAddNumberPhoneSMSSetting, "boolSettingIncomingSMS", "blinkTimes",
				"SeekBarImcomingSMS", "SMS");
	}

	@Test
	public void missedCallScreen() throws Exception {
		check(R.id.btnMoreMissedCall, setting_missed_call.class, R.id.btnTurnIncomingCall,
				R.id.edtBlinkTimePhone, R.id.btnSavePhone, R.id.seekBarIncomingCall,
				R.id.btnDemoIncomingCall, 0, "boolSettingMissedCall", "blinkMissedCall",
				"SeekBarMissedCall", null);
	}

	@Test
	public void unreadSmsScreen() throws Exception {
		check(R.id.btnMoreUnreadSMS, setting_unread_sms.class, R.id.btnTurnIncomingCall,
				R.id.edtBlinkTimePhone, R.id.btnSavePhone, R.id.seekBarIncomingCall,
				R.id.btnDemoIncomingCall, 0, "boolSettingUnreadSMS", "blinkUnreadSMS",
				"SeekBarUnreadSMS", null);
	}
}
