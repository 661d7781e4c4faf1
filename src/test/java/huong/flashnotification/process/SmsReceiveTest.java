/*
 * Builds a raw SMS PDU for a sender number, delivers it as an SMS_RECEIVED broadcast under
 * Robolectric and checks the thread field t of the receiver that handled it. Preferences in
 * "data_image" are changed between deliveries, so each receive call sees the settings committed
 * just before it.
 */
package huong.flashnotification.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 10: the SMS flash, from the SMS_RECEIVED broadcast on. */
@RunWith(RobolectricTestRunner.class)
public class SmsReceiveTest {

	Application app = RuntimeEnvironment.getApplication();
	SharedPreferences pre = app.getSharedPreferences("data_image", 0);

	/** A GSM SMS-DELIVER PDU with no service centre and an empty body, from an international number. */
	static byte[] pdu(String digits) {
		StringBuilder hex = new StringBuilder("0004");
		hex.append(String.format("%02X", digits.length())).append("91");
		// Digits are written as swapped semi-octets after the digit count and type byte:
		// "84912345678" has 11 digits, so the count is 0B, it is padded to "84912345678F" and
		// written as 4819325476F8.
		String padded = digits.length() % 2 == 0 ? digits : digits + "F";
		for (int i = 0; i < padded.length(); i += 2) {
			hex.append(padded.charAt(i + 1)).append(padded.charAt(i));
		}
		hex.append("0000").append("52107261800000").append("00");
		// Every appended piece has an even number of hex characters, so the string splits into
		// whole bytes with nothing left over.
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}

	SmsReceive receive(String digits) {
		Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus",
				new Object[] { pdu(digits) });
		app.sendBroadcast(intent);
		// Idling the main looper runs onReceive before the lookup below, so t already reflects
		// this delivery.
		shadowOf(Looper.getMainLooper()).idle();
		return (SmsReceive) shadowOf(app).getReceiversForIntent(intent).get(0);
	}

	@Test
	public void anAllowedSenderBlinksOnlyWithTheFeatureOnAndAnySenderWithTheListSwitchOff() {
		pre.edit().putBoolean("OnOffAddPhoneNumberSMS", true)
				.putString("ListPhoneNumberSMS", "[\"0912345678\"]")
				.putString("ListCodeSMS", "[\"VN\"]").putString("blinkTimes", "2").commit();
		// NEW means the blink thread was never started: the sender is on the list, but
		// boolSettingIncomingSMS is still unset.
		assertEquals(Thread.State.NEW, receive("84912345678").t.getState());

		pre.edit().putBoolean("boolSettingIncomingSMS", true).commit();
		assertNotEquals(Thread.State.NEW, receive("84912345678").t.getState());

		pre.edit().putBoolean("OnOffAddPhoneNumberSMS", false).commit();
		assertNotEquals(Thread.State.NEW, receive("14155550123").t.getState());
	}
}
