package com.galnodex.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.provider.Settings;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import connect.database.DatabaseAdapter;

import huong.flashnotification.newversion.MainActivity;
import huong.flashnotification.newversion.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 8: choosing the applications whose notifications flash. */
@RunWith(RobolectricTestRunner.class)
public class ListApplicationSetupTest {

	Application app = RuntimeEnvironment.getApplication();

	ListApplicationSetup openFromMain() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btnMoreTurnNotificationApp).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		return (ListApplicationSetup) Robolectric.buildActivity(ListApplicationSetup.class,
				intent).setup().get();
	}

	String stored() {
		DatabaseAdapter db = new DatabaseAdapter(app).open();
		Cursor c = db.getAllValueTableNameApplication();
		String name = c.moveToFirst() ? c.getString(1) : null;
		c.close();
		db.close();
		return name;
	}

	@Test
	public void checkingAnInstalledAppStoresItAndTheMainScreenShowsIt() {
		PackageInfo chat = new PackageInfo();
		chat.packageName = "com.chat";
		chat.applicationInfo = new ApplicationInfo();
		chat.applicationInfo.packageName = "com.chat";
		chat.applicationInfo.nonLocalizedLabel = "Chat";
		shadowOf(app.getPackageManager()).installPackage(chat);

		ListApplicationSetup setup = openFromMain();
		int row = -1;
		for (int i = 0; i < setup.arr.size(); i++) {
			assertFalse(setup.arr.get(i).getNamePackage().equals(app.getPackageName()));
			if (setup.arr.get(i).getNamePackage().equals("com.chat")) {
				row = i;
			}
		}
		ListView list = (ListView) setup.findViewById(R.id.listApplication);
		CheckBox box = (CheckBox) list.getAdapter().getView(row, null, list)
				.findViewById(R.id.cbxApplication);
		box.setChecked(true);
		assertEquals("com.chat", stored());

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView chosen = (ListView) main.findViewById(R.id.lstShowApplication);
		assertEquals("Chat", ((TextView) chosen.getAdapter().getView(0, null, chosen)
				.findViewById(R.id.txtNameApp)).getText().toString());

		box.setChecked(false);
		assertNull(stored());
	}

	@Test
	public void theButtonTellsWhetherTheAccessibilityServiceIsOn() {
		ListApplicationSetup setup = openFromMain();
		Button button = (Button) setup.findViewById(R.id.btnAccessibility);
		assertEquals("Activate", button.getText().toString());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
		Settings.Secure.putString(app.getContentResolver(),
				Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
				"huong.flashnotification.newversion/huong.flashnotification.newversion.NotifierService");
		ShadowAlertDialog.reset();
		setup = openFromMain();
		assertEquals("Disable", ((Button) setup.findViewById(R.id.btnAccessibility)).getText()
				.toString());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
