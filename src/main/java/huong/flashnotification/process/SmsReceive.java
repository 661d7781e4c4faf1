/*
 * Handles an incoming SMS broadcast by reading the flash settings from the "data_image"
 * preferences, taking the sender from the message PDUs and, when the SMS setting is on and the
 * sender passes the list check, starting a background thread that blinks the camera torch. The
 * thread opens the camera, toggles the torch times * 2 times with a pause of delay milliseconds
 * between toggles, and releases the camera in its finally block. toggleFlashLight, turnOn and
 * turnOff work on the same mCamera and on fields as that thread. The allowed senders are kept as
 * two JSON arrays in step with each other, which compareNumber walks index by index.
 */
package huong.flashnotification.process;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsMessage;
import android.util.Log;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class SmsReceive extends BroadcastReceiver {

	float curBrightnessValue = 0;
	RelativeLayout linearLayout;
	ImageButton btnSwitch;
	int delay = 10;
	boolean check = false;
	String checkSeekBarIncomingSMS = "";
	String checkSilent = "";
	String checkVibrate = "";
	String vibrate = "";
	String normal = "";
	String silent = "";
	private ArrayList<String> arrPhoneNumber;
	private ArrayList<String> arrCountryCodeData;
	long times = 10;
	String CONSTANT_LIST_PHONE_NUMBER = "ListPhoneNumberSMS";
	String CONSTANT_LIST_CODE = "ListCodeSMS";
	private Camera mCamera;
	Camera.Parameters mParameters;
	MediaPlayer mp;
	boolean on = false;
	Camera.Parameters mParams;
	Thread t;
	Context context;
	SharedPreferences pre;
	boolean checkBtnIncomingSMS;
	private boolean hasFlash;
	private boolean isFlashOn;

	@Override
	public void onReceive(Context context, Intent intent) {

		this.context = context;

		pre = context.getSharedPreferences("data_image", Context.MODE_PRIVATE);
		checkBtnIncomingSMS = pre.getBoolean("boolSettingIncomingSMS", false);

		try {
			// A missing key gives "100". A stored value that is not a number falls back to 100
			// through the catch.
			times = Long.parseLong(pre.getString("blinkTimes", "100"));
		} catch (Exception e) {
			times = 100;
		}
		checkSeekBarIncomingSMS = pre.getString("SeekBarImcomingSMS", "9");
		// For example, "9" gives 9 ms and "1" gives 119 ms. Any other value gives 50 ms.
		delay = returnValue(checkSeekBarIncomingSMS);
		checkSilent = pre.getString("btnSilent", "0");
		checkVibrate = pre.getString("btnVibrate", "0");
		silent = pre.getString("silent", "0");
		vibrate = pre.getString("vibrate", "0");
		normal = pre.getString("normal", "0");
		boolean checkOnOff = pre.getBoolean("OnOffAddPhoneNumberSMS", false);

		// Entry i of this list goes with region code i of the next one. A missing key yields an
		// empty list.
		arrPhoneNumber = getStringArrayPref(context,
				CONSTANT_LIST_PHONE_NUMBER);
		arrCountryCodeData = getStringArrayPref(context, CONSTANT_LIST_CODE);

		// sender of the last message part
		String incomingNumber = "";
		// Only the address of the last PDU survives the loop. Without extras the sender stays "".
		Bundle extras = intent.getExtras();
		if (extras != null) {
			Object[] smsextras = (Object[]) extras.get("pdus");
			for (int i = 0; i < smsextras.length; i++) {
				SmsMessage smsmsg = SmsMessage
						.createFromPdu((byte[]) smsextras[i]);
				incomingNumber = smsmsg.getOriginatingAddress();
			}
		}

		// check controls both the blink loop and toggleFlashLight. Nothing in this class sets it
		// back to false.
		if (checkBtnIncomingSMS) {
			check = true;
		}

		hasFlash = context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA_FLASH);

		// call blink led
		t = new Thread() {
			@Override
			public void run() {
				try {
					
					
					if (check) {
					
						if (mCamera == null) {
							mCamera = Camera.open();
	
							try {
								mCamera.setPreviewDisplay(null);
							} catch (IOException e) {
								e.printStackTrace();
							}
							mCamera.startPreview();
						}
						// Two toggles make one on/off flash, so times flashes follow. With times 5
						// there are 10 toggles and about 10 * delay ms of pauses.
						for (int i = 0; i < times * 2; i++) {
							toggleFlashLight();
							sleep(delay);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Released even when a camera call throws.
					if (mCamera != null) {
						mCamera.stopPreview();
						mCamera.release();
						mCamera = null;
					}
				}
			}
		};
		
		try {
			
			if (check) {

				// With the SMS list switch on, blinking starts only when the sender matches a
				// listed number or the list is empty; with it off, every sender blinks.
				if (checkOnOff
						&& compareNumber(arrPhoneNumber,
								arrCountryCodeData, incomingNumber)) {
					t.start();
				} else if (!checkOnOff || arrPhoneNumber.size() == 0) {
					t.start();
				}
			}
		} catch (Exception e) {
		}

	}

	public void showFlashSMS() {

		t.start();
		// Every 5000 ms it checks the row count from getCountSmsUnread. While that count is above
		// zero it calls itself again; otherwise it ends the current process.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			public void run() {
				if (getCountSmsUnread() > 0) {
					showFlashSMS();
				} else {
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			}
		}, 5000);

	}

	/**
	 * Sets on only when a camera is open, while turnOff clears on in every case. Without a camera
	 * the loop therefore keeps calling turnOn.
	 */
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
			// The parameters are written back only when the flash is in torch mode, so an
			// already-off flash gets no setParameters call.
			if (mParams.getFlashMode().equals(Camera.Parameters.FLASH_MODE_TORCH)) {
				mParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				mCamera.setParameters(mParams);
			}
		}
		on = false;
	}

	public void toggleFlashLight() {
		// While check is false, each toggle turns the flash off.
		if (on || !check) {
			turnOff();
		} else {
			turnOn();
		}
	}

	// Maps the seek bar position to the blink delay in milliseconds
	public int returnValue(String seekBarValue) {
		return seekBarValue.equals("9") ? 9 : (seekBarValue.equals("8") ? 19
				: (seekBarValue.equals("7") ? 29 : (seekBarValue.equals("6") ? 39
						: (seekBarValue.equals("5") ? 49
								: (seekBarValue.equals("4") ? 59 : (seekBarValue
										.equals("3") ? 69
										: (seekBarValue.equals("2") ? 79
												: (seekBarValue.equals("1") ? 119
														: 50))))))));
	}

	public int getCountSmsUnread() {

		Uri sms_content = Uri.parse("content://sms");
		Cursor c = context.getContentResolver().query(sms_content, null, null,
				null, null);

		c.moveToFirst();

		Log.d("SMS COUNT", "" + c.getCount());

		return c.getCount();
	}

	public ArrayList<String> getStringArrayPref(Context context, String key) {
		SharedPreferences prefs = context.getSharedPreferences("data_image",
				Context.MODE_PRIVATE);
		String json = prefs.getString(key, null);
		ArrayList<String> values = new ArrayList<String>();
		if (json != null) {
			try {
				// A malformed string throws before anything is added, so the method returns an
				// empty list.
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

	public boolean compareNumber(ArrayList<String> arrPhoneNumber,
			ArrayList<String> arrCountryCodeData, String number) {
		// The loop is bounded by the code list. A shorter number list makes get(i) throw
		// IndexOutOfBoundsException, which is not caught here.
		for (int i = 0; i < arrCountryCodeData.size(); i++) {
			PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
			try {
				Phonenumber.PhoneNumber storedNumber = phoneUtil.parse(
						arrPhoneNumber.get(i), arrCountryCodeData.get(i));
				Phonenumber.PhoneNumber comparePhoneNumber = phoneUtil.parse(number,
						arrCountryCodeData.get(i));
				// A match is either both numbers giving the same INTERNATIONAL form when parsed
				// with entry i's region, or the raw sender string being exactly the stored number
				// in INTERNATIONAL, NATIONAL, E164 or trimmed RFC3966 form. For example, a sender
				// written in E164 form matches a stored national-format entry once the region
				// gives the country code.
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
