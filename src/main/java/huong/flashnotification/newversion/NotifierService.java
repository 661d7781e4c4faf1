/*
 * Blinks the camera flash when an accessibility event comes from an application whose package name
 * is stored in the database, when the event is a notification or window-state change and a stored
 * preference allows it. Each event reads all stored names through DatabaseAdapter and compares
 * them with the event's package. On a match it starts a worker thread that opens the camera,
 * toggles torch mode 200 times with a short sleep between toggles, and releases the camera. The
 * event handler and the worker share the thread field t, the camera and the on flag.
 */
package huong.flashnotification.newversion;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.view.accessibility.AccessibilityEvent;
import android.widget.RelativeLayout;

import connect.database.DatabaseAdapter;

import java.io.IOException;

public class NotifierService extends AccessibilityService {

	float curBrightnessValue = 0;
	/**
	 * delay is the sleep in milliseconds after each toggle, and times is the count of on/off
	 * cycles; with 10 and 100 the loop makes 200 toggles and sleeps about two seconds in all.
	 */
	int delay = 10;
	int times = 100;
	private Camera mCamera;
	Camera.Parameters mParams;
	Camera.Parameters mParameters;
	SharedPreferences pre;
	DatabaseAdapter mDbAdapter;
	Thread t;
	RelativeLayout linearLayout;
	MediaPlayer mp;
	@Override
	public void onAccessibilityEvent(AccessibilityEvent evt) {

		// An event during a blink adds none, so only one thread uses the camera.
		if (t != null && t.isAlive()) {
			return;
		}
		t = new Thread() {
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

					// Starting with on false, the toggles go on, off, on and so on, so after the
					// even count of 200 the flash ends off and on is false again.
					for (int i = 0; i < times * 2; i++) {
						toggleFlashLight();
						sleep(delay);

					}

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Releasing the camera and clearing mCamera, however the loop ends, lets the
					// next event open it again.
					if (mCamera != null) {
						mCamera.stopPreview();
						mCamera.release();
						mCamera = null;
					}
				}
			}
		};

		// The database is opened and closed on every event, so each event sees the current list of
		// names.
		pre = getSharedPreferences("data_image", MODE_PRIVATE);
		mDbAdapter = new DatabaseAdapter(getApplicationContext());
		mDbAdapter.open();
		Cursor c1 = mDbAdapter.getAllValueTableNameApplication();
		String name;
		c1.moveToFirst();
		if (c1.moveToFirst()) {
			do {
				if (!c1.isAfterLast()) {

					name = c1.getString(c1.getColumnIndex(DatabaseAdapter.KEY_NAME_APPLICATION));
					if (name.equals(evt.getPackageName())
							&& (getEventType(evt).equals(
									"TYPE_NOTIFICATION_STATE_CHANGED")
							|| getEventType(evt).equals(
									"TYPE_WINDOW_STATE_CHANGED"))) {
						// The stored preference is false by default and must be true for the blink
						// to start; if several rows match one event, the later starts of the same
						// thread object throw IllegalThreadStateException, which this catch
						// absorbs.
						try {
							boolean boolSettingNotificationApp = pre.getBoolean(
									"boolSettingNotificationApp", false);
							if (boolSettingNotificationApp == true)
								t.start();
						} catch (Exception e) {

						}
					}
				} else {
					break;
				}
				c1.moveToNext();
			} while (!c1.isAfterLast());
		}
		c1.close();
		mDbAdapter.close();
	}

	@Override
	public void onInterrupt() {

	}

	private String getEventType(AccessibilityEvent event) {
		// Maps the event type to the name of its constant; any type not listed returns "default",
		// which matches neither name checked above.
		String s = "default";

		switch (event.getEventType()) {
		case AccessibilityEvent.TYPE_VIEW_CLICKED:
			s = "TYPE_VIEW_CLICKED";

			break;
		case AccessibilityEvent.TYPE_VIEW_LONG_CLICKED:
			s = "TYPE_VIEW_LONG_CLICKED";

			break;
		case AccessibilityEvent.TYPE_VIEW_SELECTED:
			s = "TYPE_VIEW_SELECTED";

			break;
		case AccessibilityEvent.TYPE_VIEW_FOCUSED:
			s = "TYPE_VIEW_FOCUSED";

			break;
		case AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED:
			s = "TYPE_VIEW_TEXT_CHANGED";
			break;
		case AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED:
			s = "TYPE_WINDOW_STATE_CHANGED";
			break;
		case AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED:
			s = "TYPE_NOTIFICATION_STATE_CHANGED";
			break;
		case AccessibilityEvent.TYPE_ANNOUNCEMENT:
			s = "TYPE_ANNOUNCEMENT";
			break;
		}
		return s;
	}

	private String getEventText(AccessibilityEvent event) {

		StringBuilder sb = new StringBuilder();

		for (CharSequence s : event.getText()) {
			sb.append(s);
		}

		return sb.toString();
	}

	@Override
	protected void onServiceConnected() {
		super.onServiceConnected();

		// Asks for every event type, so onAccessibilityEvent filters by package and type itself.
		AccessibilityServiceInfo info = new AccessibilityServiceInfo();

		/* Default flags only */
		info.flags = AccessibilityServiceInfo.DEFAULT;

		/* What kind of event do we want ? */
		info.eventTypes = AccessibilityEvent.TYPES_ALL_MASK;

		/* Which feedback is our service providing ? */
		info.feedbackType = AccessibilityServiceInfo.FEEDBACK_GENERIC;

		/* Set the info in the service instance */
		setServiceInfo(info);

	}

	boolean on = false;

	/*
	 * Turn the camera's flash on in torch mode, if the camera is open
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
			if (mParams.getFlashMode().equals(Camera.Parameters.FLASH_MODE_TORCH)) {
				mParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				mCamera.setParameters(mParams);
			}
		}
		// on is cleared even when no camera is open, while turnOn sets it only when a camera is
		// open.
		on = false;
	}

	public void toggleFlashLight() {
		if (!on)
			turnOn();
		else
			turnOff();

	}
}
