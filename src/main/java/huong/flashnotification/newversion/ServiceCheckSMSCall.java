package huong.flashnotification.newversion;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.hardware.Camera;
import android.net.Uri;
import android.os.IBinder;

import huong.flashnotification.process.PhoneState;

import java.io.IOException;

/**
 * Reminder check, started every 5 s by the alarm that bootCompleted sets. It blinks once for a
 * missed call that PhoneState stored, else at each start while unread SMS remain in the inbox.
 */
public class ServiceCheckSMSCall extends Service {

	SharedPreferences pre;
	private Camera mCamera;
	Camera.Parameters mParams;
	Thread t;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A start during a blink adds none.
		if (t != null && t.isAlive()) {
			return START_NOT_STICKY;
		}
		pre = getSharedPreferences("data_image", MODE_PRIVATE);
		if (pre.getBoolean("boolSettingMissedCall", false) && pre.contains("misscall")) {
			blink("blinkMissedCall", "SeekBarMissedCall");
			// One reminder per missed call.
			pre.edit().remove("misscall").commit();
		} else if (pre.getBoolean("boolSettingUnreadSMS", false) && countUnreadSms() > 0) {
			blink("blinkUnreadSMS", "SeekBarUnreadSMS");
		}
		return START_NOT_STICKY;
	}

	int countUnreadSms() {
		Cursor c = getContentResolver().query(Uri.parse("content://sms/inbox"), null,
				"read = ?", new String[] { "0" }, null);
		if (c == null) {
			return 0;
		}
		int count = c.getCount();
		c.close();
		return count;
	}

	void blink(String keyTimes, String keySeekBar) {
		long times;
		try {
			// A missing or non-numeric value falls back to 100 blinks.
			times = Long.parseLong(pre.getString(keyTimes, "100"));
		} catch (Exception e) {
			times = 100;
		}
		final long toggles = times * 2;
		// The same speed table as the settings screens.
		final int delay = new PhoneState().returnValue(pre.getString(keySeekBar, "9"));
		t = new Thread() {
			public void run() {
				try {
					mCamera = Camera.open();
					try {
						mCamera.setPreviewDisplay(null);
					} catch (IOException e) {
						e.printStackTrace();
					}
					mCamera.startPreview();
					// Even toggles light the torch, odd ones put it out, so it ends off.
					for (long i = 0; i < toggles; i++) {
						mParams = mCamera.getParameters();
						mParams.setFlashMode(i % 2 == 0 ? Camera.Parameters.FLASH_MODE_TORCH
								: Camera.Parameters.FLASH_MODE_OFF);
						mCamera.setParameters(mParams);
						sleep(delay);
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
		t.start();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
