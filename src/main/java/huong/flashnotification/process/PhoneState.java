package huong.flashnotification.process;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Receiver for phone-state broadcasts. Each broadcast reads the settings again, and a ringing call's
 * broadcast registers a call-state listener, which blinks the torch while the phone rings and ends
 * with the call.
 */
public class PhoneState extends BroadcastReceiver {

	private Camera mCamera;
	Camera.Parameters mParameters;
	MediaPlayer mp;
	float curBrightnessValue = 0;
	RelativeLayout linearLayout;
	ImageButton btnSwitch;
	int delay = 10;
	long times = 100;
	String checkBlinkTimes = "";
	String checkSeekBarIncomingCall = "";
	String checkSilent = "";
	String checkVibrate = "";
	String vibrate = "";
	String normal = "";
	String silent = "";
	boolean check = false;
	int stateChanges = 0;
	private ArrayList<String> arrPhoneNumber;
	private ArrayList<String> arrCountryCodeData;
	String CONSTANT_LIST_PHONE_NUMBER = "ListPhoneNumberCall";
	String CONSTANT_LIST_CODE = "ListCodeCall";
	boolean checkBtnIncomingCall;

	SharedPreferences pre;
	boolean on = false;
	Camera.Parameters mParams;

	Thread t;

	@Override
	public void onReceive(final Context context, Intent intent) {


		try {
			// Blink count for calls. A missing or non-numeric value falls back to 100.
			times = Long.parseLong(context.getSharedPreferences("data_image",
					Context.MODE_PRIVATE).getString("blinkImcomingCall", "100"));
		} catch (Exception e) {
			times = 100;
		}

		// call blink led
		t = new Thread() {
			@Override
			public void run() {
				try {

					if (mCamera == null) {
						mCamera = Camera.open();

						try {
							mCamera.setPreviewDisplay(null);
						} catch (IOException e) {
							e.printStackTrace();
						}
						mCamera.startPreview();
					}
					// Each blink is one on toggle and one off toggle, so the loop runs times * 2
					// steps. For example, 100 blinks with a 5 ms delay gives 200 toggles and about
					// 1 s of sleeping.
					for (int i = 0; i < times * 2L; i++) {
						toggleFlashLight();
						sleep(delay);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Released however the loop ends, also when the IDLE or OFFHOOK handler
					// interrupts it.
					if (mCamera != null) {
						mCamera.stopPreview();
						mCamera.release();
						mCamera = null;
					}
				}
			}
		};
		// get pre
		pre = context.getSharedPreferences("data_image", Context.MODE_PRIVATE);
		checkBtnIncomingCall = pre.getBoolean("boolSettingIncomingCall", false);
		checkBlinkTimes = pre.getString("blinkTimes", "5");
		checkSeekBarIncomingCall = pre.getString("SeekBarImcomingCall", "9");
		delay = returnValue(checkSeekBarIncomingCall);
		checkSilent = pre.getString("btnSilent", "0");
		checkVibrate = pre.getString("btnVibrate", "0");
		silent = pre.getString("silent", "0");
		vibrate = pre.getString("vibrate", "0");
		normal = pre.getString("normal", "0");

		// whether the white list switch is on
		final boolean checkOnOff = pre.getBoolean("OnOffAddPhoneNumber", false);
		arrPhoneNumber = getStringArrayPref(context,
				CONSTANT_LIST_PHONE_NUMBER);
		arrCountryCodeData = getStringArrayPref(context, CONSTANT_LIST_CODE);

		// check is only ever set to true here. It gates both the blinking and the camera release
		// in the listener.
		if (checkBtnIncomingCall) {
			check = true;
		}

		// stateChanges counts the state changes seen by this listener. A missed call is recognised
		// by the count, not by the state alone.
		stateChanges = 0;

		// Only a ringing call gets a listener; it follows the call to its end.
		if (!TelephonyManager.EXTRA_STATE_RINGING.equals(intent
				.getStringExtra(TelephonyManager.EXTRA_STATE))) {
			return;
		}
		TelephonyManager telephony = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		telephony.listen(new PhoneStateListener() {
			@Override
			public void onCallStateChanged(int state, String incomingNumber) {
				super.onCallStateChanged(state, incomingNumber);

				switch (state) {
				// No call
				case TelephonyManager.CALL_STATE_IDLE:
					stateChanges++;
					try {

						// Interrupting ends the blink loop at its next sleep, and the join waits
						// for the thread to release the camera. On a thread that was never
						// started, both do nothing.
						t.interrupt();
						t.join();
						if (mCamera != null) {
							if (check) {
								mCamera.stopPreview();
								mCamera.release();
								mCamera = null;
							}
						}
					} catch (Exception e) {
					}

					// If the first callback is RINGING, a call that stops ringing unanswered
					// reaches IDLE with stateChanges at 2. An answered call passes through OFFHOOK
					// first and reaches IDLE at 3, so it is not stored.
					if (stateChanges == 2) {

						SharedPreferences pre = context.getSharedPreferences(
								"data_image", Context.MODE_PRIVATE);
						SharedPreferences.Editor edit = pre.edit();
						// A null number is stored as the text "null".
						edit.putString("misscall", "" + incomingNumber);
						edit.commit();
						stateChanges = 0;
					}
					// The call is over, and so is this listener.
					telephony.listen(this, PhoneStateListener.LISTEN_NONE);
					break;

				// Incomming call
				case TelephonyManager.CALL_STATE_RINGING:
					stateChanges++;
					try {

						if (check) {

							// With the list switch on, blinking starts only when the caller
							// matches a listed number or the list is empty; with it off, every
							// caller blinks.
							if (checkOnOff
									&& compareNumber(arrPhoneNumber,
											arrCountryCodeData, incomingNumber)) {
								// A second start on the same thread throws
								// IllegalThreadStateException, which the empty catch swallows.
								t.start();
							} else if (!checkOnOff || arrPhoneNumber.size() == 0) {
								t.start();
							}
						}

					} catch (Exception e) {
					}
					break;

				// Call in progress
				case TelephonyManager.CALL_STATE_OFFHOOK:
					stateChanges++;
					try {
						t.interrupt();
						t.join();
						if (mCamera != null) {
							if (check) {
								mCamera.stopPreview();
								mCamera.release();
								mCamera = null;
							}
						}
					} catch (Exception e) {
					}
					break;
				}
			}
		}, PhoneStateListener.LISTEN_CALL_STATE);

	}

	public void turnOn() {
		if (mCamera != null) {
			mParams = mCamera.getParameters();
			mParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			mCamera.setParameters(mParams);
			on = true;
		}
	}

	public void turnOff() {
		if (mCamera != null) {
			mParams = mCamera.getParameters();
			// The parameters are only rewritten when the torch is actually lit. The on flag is
			// cleared even when no camera is held.
			if (mParams.getFlashMode().equals(Camera.Parameters.FLASH_MODE_TORCH)) {
				mParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				mCamera.setParameters(mParams);
			}
		}
		on = false;
	}

	public void toggleFlashLight() {
		// While check is false, every toggle turns the torch off.
		if (on || !check) {
			turnOff();
		} else {
			turnOn();
		}
	}

	// Maps the seek bar position to the blink delay in milliseconds
	public int returnValue(String seekBarValue) {
		// "9" maps to 5 ms, "8" to 19, and so on down to "1" at 119. Any other value maps to 50.
		return seekBarValue.equals("9") ? 5 : (seekBarValue.equals("8") ? 19
				: (seekBarValue.equals("7") ? 29 : (seekBarValue.equals("6") ? 39
						: (seekBarValue.equals("5") ? 49
								: (seekBarValue.equals("4") ? 59 : (seekBarValue
										.equals("3") ? 69
										: (seekBarValue.equals("2") ? 79
												: (seekBarValue.equals("1") ? 119
														: 50))))))));
	}

	/**
	 * Returns an empty list when the key is missing or the JSON cannot be parsed.
	 */
	public ArrayList<String> getStringArrayPref(Context context, String key) {
		SharedPreferences prefs = context.getSharedPreferences("data_image",
				Context.MODE_PRIVATE);
		String json = prefs.getString(key, null);
		ArrayList<String> values = new ArrayList<String>();
		if (json != null) {
			try {
				JSONArray a = new JSONArray(json);
				for (int i = 0; i < a.length(); i++) {
					String value = a.optString(i);
					values.add(value);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return values;
	}

	/**
	 * The two lists are paired by index, and the phone list must have at least as many entries as
	 * the code list. An entry that fails to parse is skipped.
	 */
	public boolean compareNumber(ArrayList<String> arrPhoneNumber,
			ArrayList<String> arrCountryCodeData, String number) {
		for (int i = 0; i < arrCountryCodeData.size(); i++) {
			PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
			try {
				Phonenumber.PhoneNumber storedNumber = phoneUtil.parse(
						arrPhoneNumber.get(i), arrCountryCodeData.get(i));
				Phonenumber.PhoneNumber comparePhoneNumber = phoneUtil.parse(number,
						arrCountryCodeData.get(i));
				// The numbers match if both normalise to the same international form, or if the
				// raw incoming text equals one of the formatted forms of the stored number.
				if (phoneUtil
						.format(storedNumber,
								PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL)
						.equals(phoneUtil
								.format(comparePhoneNumber,
										PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL))
						|| number.equals(phoneUtil.format(storedNumber,
								PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL))
						|| number.equals(phoneUtil.format(storedNumber,
								PhoneNumberUtil.PhoneNumberFormat.NATIONAL))
						|| number.equals(phoneUtil.format(storedNumber,
								PhoneNumberUtil.PhoneNumberFormat.E164))
						|| number.equals(phoneUtil
								.format(storedNumber,
										PhoneNumberUtil.PhoneNumberFormat.RFC3966)
								.trim())) {
					return true;
				}
			} catch (NumberParseException e) {
				System.err.println("NumberParseException was thrown: "
						+ e.toString());
			}
		}
		return false;
	}
}
