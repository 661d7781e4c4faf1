/*
 * Settings screen for the incoming-SMS flash: an on/off switch, a blink count and a blink speed,
 * each kept in the "data_image" SharedPreferences, plus a demo that blinks the camera torch with
 * the stored values. addData copies the stored values into the views before the label and seek bar
 * listener read them. The demo runs on worker thread t, which opens the camera, flips the torch
 * 2*times with a delay-millisecond sleep between flips, and releases the camera in its finally
 * block. The UI thread stops it with interrupt then join, from the demo button or onDestroy, and
 * both threads share mCamera and on.
 */
package huong.flashnotification.newversion;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import huong.phonenumber.AddPhoneNumber;

import java.io.IOException;

public class setting_incoming_sms extends Activity {

	/**
	 * Demo worker; null until the first demo starts, replaced by each new demo.
	 */
	Thread t;
	ImageButton btnDemo, btnTurnIncomingSMS;
	SharedPreferences pre;
	Button btnSave, btnAddNumberPhoneSMSSetting;

	/**
	 * True while a demo runs; the UI thread sets it and the worker clears it through runOnUiThread
	 * when it ends.
	 */
	Boolean checkDemo = false;
	Boolean checkBtnIncomingSMS;
	/**
	 * Blink count for the demo, reread from preferences at each start.
	 */
	long times = 500;
	int delay = 10;
	EditText edtBlinkTimes;
	/**
	 * Held only while a demo runs: opened by the worker and set back to null once released.
	 */
	private Camera mCamera;
	Camera.Parameters mParameters;
	private SeekBar seekBarSMS;
	private TextView txtSMS;
	String checkSeekBarIncomingSMS ="";
	String checkBlinkTimes = "";
	Camera.Parameters mParams;

	/**
	 * Torch state as last set by turnOn or turnOff; toggleFlashLight picks the direction from it,
	 * not from the camera.
	 */
	boolean on = false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.incoming_sms_setting);
		
		btnDemo = (ImageButton) findViewById(R.id.btnDemoIncomingSMS);
		btnTurnIncomingSMS = (ImageButton) findViewById(R.id.btnTurnIncomingSMS);
		seekBarSMS = (SeekBar) findViewById(R.id.seekBarIncomingSMS);
		btnAddNumberPhoneSMSSetting = (Button) findViewById(R.id.btnAddNumberPhoneSMSSetting);

		btnAddNumberPhoneSMSSetting
				.setOnClickListener(new View.OnClickListener() {

					public void onClick(View view) {
						pre = getSharedPreferences("data_image", MODE_PRIVATE);
						Editor edit = pre.edit();
						// commit writes synchronously, so "Switch" holds "SMS" before
						// AddPhoneNumber starts.
						edit.putString("Switch", "SMS");
						edit.commit();

						Intent openNextActivity = new Intent(
								getApplicationContext(), AddPhoneNumber.class);

						startActivity(openNextActivity);
					}
				});

		btnTurnIncomingSMS = (ImageButton) findViewById(R.id.btnTurnIncomingSMS);
		btnSave = (Button) findViewById(R.id.btnSave);
		edtBlinkTimes = (EditText) findViewById(R.id.edtBlinkTime);
		seekBarSMS = (SeekBar) findViewById(R.id.seekBarIncomingSMS);
		txtSMS = (TextView) findViewById(R.id.txtSeerBarIncomingSMS);

		// Must run before the label below and the seek bar listener read getProgress, so both see
		// the restored position.
		addData();
		// One-based label: progress p with max m shows (p+1)/(m+1), e.g. 0 of 9 shows 1/10.
		txtSMS.setText(seekBarSMS.getProgress() + 1 + "/"
				+ (seekBarSMS.getMax() + 1));

		seekBarSMS.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			// Starts at the position addData restored, so releasing the bar unmoved keeps it.
			int progress = seekBarSMS.getProgress();

			public void onProgressChanged(SeekBar seekBar, int progressValue,
					boolean fromUser) {
				progress = progressValue;
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
				pre = getSharedPreferences("data_image", MODE_PRIVATE);
				Editor edit = pre.edit();
				// Saved only on release, as the decimal string addData and the demo parse back.
				edit.putString("SeekBarImcomingSMS", progress + "");
				edit.commit();

				txtSMS.setText(progress + 1 + "/" + (seekBar.getMax() + 1));
			}
		});

		btnTurnIncomingSMS.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				pre = getSharedPreferences("data_image", MODE_PRIVATE);
				// Reads the stored flag instead of the field's earlier value, so each click flips
				// whatever is stored now.
				checkBtnIncomingSMS = pre.getBoolean("boolSettingIncomingSMS",
						false);
				if (checkBtnIncomingSMS == true) {
					pre = getSharedPreferences("data_image", MODE_PRIVATE);
					Editor edit = pre.edit();
					edit.putBoolean("boolSettingIncomingSMS", false);
					edit.commit();
					btnTurnIncomingSMS.setImageResource(R.drawable.btn_off);
				} else {
					pre = getSharedPreferences("data_image", MODE_PRIVATE);
					Editor edit = pre.edit();
					edit.putBoolean("boolSettingIncomingSMS", true);
					edit.commit();
					btnTurnIncomingSMS.setImageResource(R.drawable.btn_on);
				}
			}
		});

		btnSave.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				long blinkTimes;
				try {
					blinkTimes = Long.parseLong(edtBlinkTimes.getText().toString());
				} catch (NumberFormatException e) {
					// empty or non-numeric input counts as invalid
					blinkTimes = 0;
				}
				// Only 2 or more is saved.
				if (blinkTimes > 1) {
					pre = getSharedPreferences("data_image", MODE_PRIVATE);
					Editor edit = pre.edit();
					// Kept under "blinkTimes", apart from the call screen's count; the raw text is
					// stored, so "05" passes as 5 and is saved as "05".
					edit.putString("blinkTimes", edtBlinkTimes.getText() + "");
					edit.commit();

					Toast.makeText(getApplicationContext(),
							"Set blink times successful!", Toast.LENGTH_SHORT)
							.show();
				} else {
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
							setting_incoming_sms.this);

					// set title
					alertDialogBuilder.setTitle("Warning !!!");

					// set dialog message
					alertDialogBuilder.setMessage("Min is 2 times")
							.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int id) {
											// if this button is clicked,
											// just close
											// the dialog box and do nothing
											dialog.cancel();
										}
									});

					// create alert dialog
					AlertDialog alertDialog = alertDialogBuilder.create();

					// show it
					alertDialog.show();
				}

			}

		});

		btnDemo.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				// Toggles the demo; checkDemo tells whether to stop a running one or start a new
				// one.
				if (checkDemo == true) {
					checkDemo = false;
					try {
						// Interrupting makes sleep throw, which ends the loop; the thread then
						// releases the camera, and the join waits for that.
						t.interrupt();
						t.join();
					} catch (Exception ex) {

					}
					// After the join the worker has released the camera, so turnOff just clears on
					// and the next demo begins with turnOn.
					turnOff();
					btnDemo.setImageResource(R.drawable.btn_turnoff);
					turnOff();
				} else {
					try {
						pre = getSharedPreferences("data_image",
								MODE_PRIVATE);
						// Count saved by btnSave; 100 when unset, and 100 again if the stored text
						// does not parse.
						times = Long.parseLong(pre.getString(
								"blinkTimes", "100"));
					} catch (Exception ex) {
						times = 100;
					}

					pre = getSharedPreferences("data_image", MODE_PRIVATE);
					// Same default as addData, so an untouched bar gives returnValue "9", i.e. a 5
					// ms delay.
					checkSeekBarIncomingSMS = pre.getString("SeekBarImcomingSMS",
							"9");

					delay = returnValue(checkSeekBarIncomingSMS);

					// Set before the thread starts, so a second click stops this run instead of
					// starting another.
					checkDemo = true;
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
								// One flip per pass, so 2*times passes give times on-off blinks;
								// e.g. times 100 and delay 5 make 200 flips and about one second
								// of sleep.
								for (int i = 0; i < 2 * times; i++) {

									toggleFlashLight();
									sleep(delay);
								}
							} catch (Exception ex) {
								ex.printStackTrace();
							} finally {
								// Released however the loop ends. Nulling the field after
								// release lets the next demo open the camera again.
								if (mCamera != null) {
									mCamera.stopPreview();
									mCamera.release();
									mCamera = null;
								}
								// A demo that ends by itself shows as stopped.
								runOnUiThread(new Runnable() {
									public void run() {
										checkDemo = false;
										btnDemo.setImageResource(R.drawable.btn_turnoff);
									}
								});
							}
						}
					};
					t.start();
					btnDemo.setImageResource(R.drawable.btn_turnon);
				}
			}
		});
	}

	/**
	 * Restores the three settings with defaults off, "100" and "9" and shows them; parseInt
	 * expects the digit string the seek bar listener stores.
	 */
	public void addData() {
		pre = getSharedPreferences("data_image", MODE_PRIVATE);
		checkBtnIncomingSMS = pre.getBoolean("boolSettingIncomingSMS", false);
		checkBlinkTimes = pre.getString("blinkTimes", "100");
		checkSeekBarIncomingSMS = pre.getString("SeekBarImcomingSMS", "9");

		if (checkBtnIncomingSMS == true) {
			btnTurnIncomingSMS.setImageResource(R.drawable.btn_on);
		} else {
			btnTurnIncomingSMS.setImageResource(R.drawable.btn_off);
		}

		edtBlinkTimes.setText(checkBlinkTimes + "");

		seekBarSMS.setProgress(Integer.parseInt(checkSeekBarIncomingSMS));
	}

	/**
	 * Flips from the on field; with no camera held, turnOn leaves on false, so each call tries
	 * turnOn again.
	 */
	public void toggleFlashLight() {
		if (!on) {
			turnOn();
		} else {
			turnOff();
		}
	}

	public void turnOn() {
		if (mCamera != null) {
			mParams = mCamera.getParameters();
			mParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			mCamera.setParameters(mParams);
			on = true;
		}
	}

	/**
	 * Writes parameters only when the torch mode is set, but clears on even with no camera held.
	 */
	public void turnOff() {
		if (mCamera != null) {
			mParams = mCamera.getParameters();
			if (Camera.Parameters.FLASH_MODE_TORCH.equals(mParams.getFlashMode())) {
				mParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				mCamera.setParameters(mParams);
			}
		}
		on = false;
	}

	/**
	 * Maps the stored seek bar string to sleep milliseconds, higher positions blinking faster: "9"
	 * gives 5, "5" gives 49, "1" gives 119, and any other string, "0" included, gives 50.
	 */
	public int returnValue(String valueSeekBar) {
		if (valueSeekBar.equals("9"))
			return 5;

		else if (valueSeekBar.equals("8"))
			return 19;

		else if (valueSeekBar.equals("7"))
			return 29;

		else if (valueSeekBar.equals("6"))
			return 39;

		else if (valueSeekBar.equals("5"))
			return 49;

		else if (valueSeekBar.equals("4"))
			return 59;

		else if (valueSeekBar.equals("3"))
			return 69;

		else if (valueSeekBar.equals("2"))
			return 79;

		else if (valueSeekBar.equals("1"))
			return 119;

		else
			return 50;
	}

	/**
	 * If no demo ever ran, t is null and the catch swallows the resulting exception.
	 */
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Stops a running demo, whose thread then releases the camera.
			t.interrupt();
			t.join();
		} catch (Exception ex) {

		}
		// Releases a camera still held after the join, leaving mCamera null as the worker does.
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.setPreviewCallback(null);
			mCamera.release();
			mCamera = null;
		}
	}

}
