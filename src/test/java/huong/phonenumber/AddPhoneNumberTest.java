/*
 * Drives the AddPhoneNumber screen through its spinner, number field and buttons and checks what
 * it saves in the "data_image" preferences: parallel JSON arrays of numbers and region codes plus
 * an on/off flag. The "Switch" value chooses between the call keys and the SMS keys. The call path
 * is also reached through the intent started from setting_incoming_call, and its effect is
 * confirmed when PhoneStateTest.ring starts a live thread for the saved number.
 */
package huong.phonenumber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import huong.flashnotification.newversion.R;
import huong.flashnotification.newversion.setting_incoming_call;
import huong.flashnotification.process.PhoneStateTest;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 7: the number list for calls or SMS. */
@RunWith(RobolectricTestRunner.class)
public class AddPhoneNumberTest {

	SharedPreferences pre = RuntimeEnvironment.getApplication().getSharedPreferences(
			"data_image", 0);

	static AddPhoneNumber open() {
		return Robolectric.buildActivity(AddPhoneNumber.class).setup().get();
	}

	/**
	 * Selects the spinner position that region has in the CountryCodes array, so region must be
	 * spelled exactly as it appears there.
	 */
	static void add(AddPhoneNumber screen, String region, String number) {
		Spinner spin = (Spinner) screen.findViewById(R.id.spinCountryCode);
		spin.setSelection(Arrays.asList(screen.getResources().getStringArray(R.array.CountryCodes))
				.indexOf(region));
		((EditText) screen.findViewById(R.id.edtPhoneNumber)).setText(number);
		screen.findViewById(R.id.btnAddPhoneNumber).performClick();
	}

	@Test
	public void aNumberAddedFromTheCallScreenMakesItsCallBlink() {
		setting_incoming_call call = Robolectric.buildActivity(setting_incoming_call.class)
				.setup().get();
		// Incoming-call flashing is switched on first so the ring at the end can start its blink
		// thread.
		call.findViewById(R.id.btnTurnIncomingCall).performClick();
		call.findViewById(R.id.btnAddNumberPhoneCallSetting).performClick();
		// The screen is built from the exact intent the call screen started, so any extras it
		// carries reach AddPhoneNumber.
		Intent intent = shadowOf(call).getNextStartedActivity();
		AddPhoneNumber screen = Robolectric.buildActivity(AddPhoneNumber.class, intent).setup()
				.get();
		add(screen, "VN", "0912345678");
		screen.findViewById(R.id.btnTurnOnOff).performClick();

		assertTrue(pre.getBoolean("OnOffAddPhoneNumber", false));
		assertEquals("[\"0912345678\"]", pre.getString("ListPhoneNumberCall", null));
		assertEquals("[\"VN\"]", pre.getString("ListCodeCall", null));
		assertTrue(PhoneStateTest.ring("+84912345678").isAlive());
	}

	@Test
	public void theSmsListWritesOnlyTheSmsKeys() {
		// Written before the screen opens so that it uses the SMS keys; the call keys are then
		// asserted to be absent.
		pre.edit().putString("Switch", "SMS").commit();
		AddPhoneNumber screen = open();
		screen.findViewById(R.id.btnTurnOnOff).performClick();
		add(screen, "US", "4155550123");

		assertTrue(pre.getBoolean("OnOffAddPhoneNumberSMS", false));
		assertEquals("[\"4155550123\"]", pre.getString("ListPhoneNumberSMS", null));
		assertEquals("[\"US\"]", pre.getString("ListCodeSMS", null));
		assertFalse(pre.contains("OnOffAddPhoneNumber"));
		assertFalse(pre.contains("ListPhoneNumberCall"));
		assertFalse(pre.contains("ListCodeCall"));
	}

	@Test
	public void deleteRemovesThatNumberAndItsRegion() {
		pre.edit().putString("ListPhoneNumberCall", "[\"111\",\"222\",\"333\"]")
				.putString("ListCodeCall", "[\"US\",\"VN\",\"GB\"]").commit();
		AddPhoneNumber screen = open();
		ListView list = (ListView) screen.findViewById(R.id.lstContacts);
		// Builds the row for position 1 and clicks its delete button; position 1 holds "222" and
		// "VN", so both arrays lose their middle entry and stay aligned.
		list.getAdapter().getView(1, null, list).findViewById(R.id.btnDelete).performClick();

		assertEquals("[\"111\",\"333\"]", pre.getString("ListPhoneNumberCall", null));
		assertEquals("[\"US\",\"GB\"]", pre.getString("ListCodeCall", null));
		assertEquals(2, list.getAdapter().getCount());
	}

	@Test
	public void anEmptyNumberIsRefusedWithAWarning() {
		AddPhoneNumber screen = open();
		// A number of only spaces counts as empty: the warning dialog appears and nothing is
		// written to ListPhoneNumberCall.
		add(screen, "VN", "  ");

		assertEquals("Enter a phone number",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(pre.contains("ListPhoneNumberCall"));
	}
}
