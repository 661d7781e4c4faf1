package huong.flashnotification.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 9: the call flash, from the PHONE_STATE broadcast on. */
@RunWith(RobolectricTestRunner.class)
public class PhoneStateTest {

	Application app = RuntimeEnvironment.getApplication();
	SharedPreferences pre = app.getSharedPreferences("data_image", 0);

	/**
	 * The phone rings from this number and the system broadcasts it, as Android does; returns the
	 * receiver's blink thread.
	 */
	public static Thread ring(String number) {
		Application app = RuntimeEnvironment.getApplication();
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, number);
		Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
				.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
		return ((PhoneState) shadowOf(app).getReceiversForIntent(intent).get(0)).t;
	}

	/** The call changes state, and Android hands the broadcast to a new receiver, as it does. */
	static void callState(int state, String extraState) {
		Application app = RuntimeEnvironment.getApplication();
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setCallState(state);
		new PhoneState().onReceive(app, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, extraState));
	}

	static void hangUp() {
		callState(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE);
	}

	void listed(String number, String region) {
		pre.edit().putBoolean("boolSettingIncomingCall", true)
				.putBoolean("OnOffAddPhoneNumber", true)
				.putString("ListPhoneNumberCall", "[\"" + number + "\"]")
				.putString("ListCodeCall", "[\"" + region + "\"]").commit();
	}

	@Test
	public void aListedCallerBlinksUntilAnsweredAndIsNotStoredAsMissed() throws Exception {
		listed("0912345678", "VN");
		pre.edit().putString("blinkImcomingCall", "1000").commit();

		Thread blink = ring("+84912345678");
		assertTrue(blink.isAlive());

		callState(TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_OFFHOOK);
		blink.join(2000);
		assertFalse(blink.isAlive());
		hangUp();
		assertFalse(pre.contains("misscall"));
	}

	@Test
	public void ringingThatEndsUnansweredStoresTheMissedCallAndALaterOutgoingCallDoesNot() {
		ring("+84912345678");
		hangUp();
		// Android gives no number with IDLE; the stored key is what the reminder looks for.
		assertTrue(pre.contains("misscall"));

		pre.edit().remove("misscall").commit();
		callState(TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_OFFHOOK);
		hangUp();
		assertFalse(pre.contains("misscall"));
	}

	@Test
	public void noBlinkForACallerNotListedButAnyCallerBlinksWithTheListSwitchOff()
			throws Exception {
		listed("0912345678", "VN");
		assertEquals(Thread.State.NEW, ring("+14155550123").getState());
		hangUp();

		pre.edit().putBoolean("OnOffAddPhoneNumber", false).commit();
		Thread blink = ring("+14155550123");
		assertNotEquals(Thread.State.NEW, blink.getState());
		hangUp();
		blink.join(2000);
		assertFalse(blink.isAlive());
	}
}
