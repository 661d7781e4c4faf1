/*
 * Lists installed packages, minus one excluded name, through ListApplicationArrayAdapter, and
 * keeps a button's text in step with whether a named accessibility service is enabled. process
 * fills arr before the adapter is built, so the rows come from a single scan at onCreate. While
 * the service is off, both the button and a dialog shown on each resume open the system
 * accessibility settings. onResume checks again when the user comes back and updates the text.
 */
package com.galnodex.application;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import huong.flashnotification.newversion.R;

import java.util.ArrayList;
import java.util.List;

public class ListApplicationSetup extends Activity {
	ListApplicationArrayAdapter adapter = null;
	ListView lv = null;
	int positionListView = 0;
	Button btnAccessibility;
	/**
	 * Shared with the adapter, which shows the entries in list order.
	 */
	ArrayList<getApplicationInfo> arr;
	TextView txt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_application);

		lv = (ListView) findViewById(R.id.listApplication);
		arr = new ArrayList<getApplicationInfo>();
		// Filled before the adapter is created, so the rows appear without a change notification.
		process();

		adapter = new ListApplicationArrayAdapter(this,
				R.layout.item_applications, arr);
		// Set the Adapter
		lv.setAdapter(adapter);
		btnAccessibility = (Button) findViewById(R.id.btnAccessibility);
		if (!isAccessibilitySettingsOn(getApplicationContext())) {
			btnAccessibility.setText(getResources().getString(
					R.string.activate));
		} else {
			btnAccessibility.setText(getResources().getString(R.string.dissable));
		}
		btnAccessibility.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent goToSettings = new Intent(
						"android.settings.ACCESSIBILITY_SETTINGS");
				// NEW_TASK with NO_HISTORY opens the settings screen in its own task and keeps it
				// out of the history once the user leaves it.
				goToSettings
						.addFlags((Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY));
				startActivity(goToSettings);
			}
		});

	}

	public void process() {

		PackageManager pm = getPackageManager();
		// get a list of installed apps.
		List<ApplicationInfo> packages = pm
				.getInstalledApplications(PackageManager.GET_META_DATA);

		for (ApplicationInfo packageInfo : packages) {
			// Only the package name is set; an entry is created for every package but added only
			// when its name is not the excluded one.
			getApplicationInfo appInfo = new getApplicationInfo();

			if (!packageInfo.packageName.equals(
					"huong.flashnotification.newversion")) {

				appInfo.setNamePackage(packageInfo.packageName);
				arr.add(appInfo);
			}

		}

	}

	// Check whether this app's accessibility service is enabled
	private boolean isAccessibilitySettingsOn(Context mContext) {
		// Starts at 0, so a missing ACCESSIBILITY_ENABLED setting counts as disabled.
		int accessibilityEnabled = 0;
		final String service = "huong.flashnotification.newversion/huong.flashnotification.newversion.NotifierService";
		boolean accessibilityFound = false;
		try {
			accessibilityEnabled = Settings.Secure.getInt(mContext
					.getApplicationContext().getContentResolver(),
					Settings.Secure.ACCESSIBILITY_ENABLED);
		} catch (Settings.SettingNotFoundException e) {

		}
		// ENABLED_ACCESSIBILITY_SERVICES holds component names separated by colons, so "p/.A:q/.B"
		// splits into "p/.A" and "q/.B".
		TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(
				':');

		if (accessibilityEnabled == 1) {
			String settingValue = Settings.Secure.getString(mContext
					.getApplicationContext().getContentResolver(),
					Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
			if (settingValue != null) {
				mStringColonSplitter.setString(settingValue);
				while (mStringColonSplitter.hasNext()) {
					String accessibilityService = mStringColonSplitter.next();
					// Compared without regard to case against the package/class string above; the
					// first match ends the search.
					if (accessibilityService.equalsIgnoreCase(service)) {
						accessibilityFound = true;
						break;
					}
				}
			}
		}
		return accessibilityFound;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// onResume also runs right after onCreate, so the dialog appears on first launch too while
		// the service is off.
		if (!isAccessibilitySettingsOn(getApplicationContext())) {
			btnAccessibility.setText(getResources().getString(
					R.string.activate));
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					this);
			alertDialogBuilder.setTitle("Notification");
			alertDialogBuilder
					.setMessage(
							"If you want use this function, you must Turn On [Accessibility]")
					.setPositiveButton(
							"Click here to Activate [Accessibility] Services",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									Intent goToSettings = new Intent(
											"android.settings.ACCESSIBILITY_SETTINGS");
									goToSettings
											.addFlags((Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY));
									startActivity(goToSettings);
								}
							});

			AlertDialog ad = alertDialogBuilder.create();
			ad.show();

		}else{
			btnAccessibility.setText(getResources().getString(R.string.dissable));
		}
	}
}
