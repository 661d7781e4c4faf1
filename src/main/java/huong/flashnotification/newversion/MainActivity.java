package huong.flashnotification.newversion;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.galnodex.application.ListApplicationSetup;
import com.galnodex.application.SettingAdapterListview;
import com.galnodex.application.getApplicationInfo;

import connect.database.DatabaseAdapter;

import java.util.ArrayList;

/**
 * Main screen: a row per flash feature with its on/off button and a button to its settings, then
 * the applications stored for notification flash.
 */
public class MainActivity extends Activity {

	// Row i: its on/off button, the preference that button flips, its more button and the screen
	// that opens.
	static final int[] TURN_IDS = { R.id.btnSettingTurnIncomingCall,
			R.id.btnSettingTurnIncomingSMS, R.id.btnSettingTurnNotificationApp,
			R.id.btnSettingTurnUnreadSMS, R.id.btnSettingTurnMissedCall };
	static final String[] KEYS = { "boolSettingIncomingCall",
			"boolSettingIncomingSMS", "boolSettingNotificationApp",
			"boolSettingUnreadSMS", "boolSettingMissedCall" };
	static final int[] MORE_IDS = { R.id.btnMoreTurnIncomingCall,
			R.id.btnMoreTurnIncomingSMS, R.id.btnMoreTurnNotificationApp,
			R.id.btnMoreUnreadSMS, R.id.btnMoreMissedCall };
	static final Class<?>[] SCREENS = { setting_incoming_call.class,
			setting_incoming_sms.class, ListApplicationSetup.class,
			setting_unread_sms.class, setting_missed_call.class };

	SharedPreferences pre;
	ListView lstShowApplication;
	DatabaseAdapter mDbAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		pre = getSharedPreferences("data_image", MODE_PRIVATE);
		lstShowApplication = (ListView) findViewById(R.id.lstShowApplication);

		for (int i = 0; i < KEYS.length; i++) {
			final String key = KEYS[i];
			final Class<?> screen = SCREENS[i];
			findViewById(TURN_IDS[i]).setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					pre.edit().putBoolean(key, !pre.getBoolean(key, false)).commit();
					showTurn((ImageButton) view, key);
				}
			});
			findViewById(MORE_IDS[i]).setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					startActivity(new Intent(getApplicationContext(), screen));
				}
			});
		}

		// Sets the reminder alarm going now, as a reboot would.
		sendBroadcast(new Intent(this, bootCompleted.class));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The settings screens change the features and the chosen applications.
		for (int i = 0; i < KEYS.length; i++) {
			showTurn((ImageButton) findViewById(TURN_IDS[i]), KEYS[i]);
		}

		ArrayList<getApplicationInfo> arr = new ArrayList<getApplicationInfo>();
		mDbAdapter = new DatabaseAdapter(getApplicationContext());
		mDbAdapter.open();
		Cursor c1 = mDbAdapter.getAllValueTableNameApplication();
		while (c1.moveToNext()) {
			getApplicationInfo app = new getApplicationInfo();
			app.setNamePackage(c1.getString(c1
					.getColumnIndex(DatabaseAdapter.KEY_NAME_APPLICATION)));
			arr.add(app);
		}
		c1.close();
		mDbAdapter.close();
		lstShowApplication.setAdapter(new SettingAdapterListview(this,
				R.layout.item_app_setting, arr));
	}

	void showTurn(ImageButton button, String key) {
		button.setImageResource(pre.getBoolean(key, false) ? R.drawable.btn_on
				: R.drawable.btn_off);
	}
}
