/*
 * Builds one list row per package entry, showing the app's icon and label beside a checkbox that
 * mirrors the NameApplication table reached through DatabaseAdapter. While a row is built, the
 * table is scanned to pre-check the box, and only then is the change listener attached. Checking
 * the box inserts each matching package not yet stored, and unchecking deletes the stored row
 * found by getid. Tapping the icon or the label toggles the box and so goes through the same
 * listener.
 */
package com.galnodex.application;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import connect.database.DatabaseAdapter;

import huong.flashnotification.newversion.R;

import java.util.ArrayList;
import java.util.List;

public class ListApplicationArrayAdapter extends ArrayAdapter<getApplicationInfo> {

	Activity context = null;
	ArrayList<getApplicationInfo> arr = null;
	int layoutId;

	/**
	 * Replaced by a new DatabaseAdapter on every getView call; check and getid use whichever
	 * instance was created last.
	 */
	DatabaseAdapter mDbAdapter;

	public ListApplicationArrayAdapter(Activity context, int layoutId,
			ArrayList<getApplicationInfo> arr) {
		super(context, layoutId, arr);
		this.context = context;
		this.layoutId = layoutId;
		this.arr = arr;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		mDbAdapter = new DatabaseAdapter(getContext());
		LayoutInflater inflater = context.getLayoutInflater();
		View view = inflater.inflate(layoutId, null);

		final TextView txtdisplay = (TextView) view
				.findViewById(R.id.txtNameApplication);
		final getApplicationInfo appInfo = arr.get(position);
		final CheckBox cbxNameApp = (CheckBox) view
				.findViewById(R.id.cbxApplication);
		ImageView img = (ImageView) view.findViewById(R.id.imgIcon);
		// Toggling the box here fires its change listener, so an icon tap stores or removes the
		// package just as a tap on the box does.
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cbxNameApp.isChecked()) {
					cbxNameApp.setChecked(false);
				} else {
					cbxNameApp.setChecked(true);
				}

			}
		});
		PackageManager pk = this.context.getPackageManager();
		try {
			// If the package cannot be found, the stack trace is printed and the image keeps what
			// the layout gives it.
			img.setImageDrawable(pk.getApplicationIcon(arr.get(position)
					.getNamePackage()));
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		ApplicationInfo ai;
		try {
			ai = pk.getApplicationInfo(appInfo.getNamePackage(), 0);
			
		} catch (final PackageManager.NameNotFoundException e) {
			ai = null;
		}
		final String applicationName = (String) (ai != null ? pk
				.getApplicationLabel(ai) : "(unknown)");
		txtdisplay.setText(applicationName);
		txtdisplay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cbxNameApp.isChecked()) {
					cbxNameApp.setChecked(false);
				} else {
					cbxNameApp.setChecked(true);
				}
			}
		});
		// Pre-check the box if this package is already stored
		mDbAdapter.open();
		Cursor c1 = mDbAdapter.getAllValueTableNameApplication();
		c1.moveToFirst();
		// An empty table makes moveToFirst return false, so the loop is skipped and the box stays
		// as inflated.
		if (c1.moveToFirst()) {
			while (c1.isAfterLast() == false) {
				String name = c1.getString(c1
						.getColumnIndex("NameApplication"));
				if (name.equals(appInfo.getNamePackage())) {
					cbxNameApp.setChecked(true);
				}
				c1.moveToNext();
			}
		}

		// The listener is attached only after this pre-check, so the setChecked above does not
		// write to the table.
		c1.close();
		mDbAdapter.close();
		// Store the matching package when checked, remove it when unchecked
		cbxNameApp
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {

							String selectedName;
							PackageManager pm = context.getPackageManager();
							// The label shown in the row is mapped back to packages by reading
							// every installed app's label; if two apps share a label, both are
							// stored.
							List<ApplicationInfo> packages = pm
									.getInstalledApplications(PackageManager.GET_META_DATA);

							for (ApplicationInfo packageInfo : packages) {
								if (!packageInfo.packageName
										.equals("example.flashnotification")) {
									ApplicationInfo ai;
									try {
										ai = pm.getApplicationInfo(
												packageInfo.packageName, 0);
									} catch (final PackageManager.NameNotFoundException e) {
										ai = null;
									}
									final String applicationName = (String) (ai != null ? pm
											.getApplicationLabel(ai) : "(unknown)");
									if (txtdisplay.getText().equals(
											applicationName)) {

										selectedName = packageInfo.packageName;
										// check opens and closes the database itself, so a package
										// that is already stored is not inserted a second time.
										if (!check(selectedName)) {

											mDbAdapter.open();
											mDbAdapter
													.createValueTableNameApplication(selectedName);
											mDbAdapter.close();
										}
									}
								}
							}
						} else {
							String selectedName;

							PackageManager pm = context.getPackageManager();
							List<ApplicationInfo> packages = pm
									.getInstalledApplications(PackageManager.GET_META_DATA);

							for (ApplicationInfo packageInfo : packages) {
								if (!packageInfo.packageName
										.equals("example.flashnotification")) {
									ApplicationInfo ai;
									try {
										ai = pm.getApplicationInfo(
												packageInfo.packageName, 0);
									} catch (final PackageManager.NameNotFoundException e) {
										ai = null;
									}
									final String applicationName = (String) (ai != null ? pm
											.getApplicationLabel(ai) : "(unknown)");

									if (txtdisplay.getText().equals(
											applicationName)) {
										selectedName = packageInfo.packageName;
										if (check(selectedName)) {
											// check has closed the database, so it is opened again
											// first; getid runs inside the argument before the
											// delete and reads through this connection.
											mDbAdapter.open();
											mDbAdapter
													.deleteValueTableNameApplication(Long
															.parseLong(getid(selectedName)));
											mDbAdapter.close();
										}
									}
								}
							}
						}
					}
				});

		return view;
	}

	/**
	 * Returns true as soon as a row's NameApplication equals Str, closing the cursor and the
	 * database before either return; an empty table gives false.
	 */
	public boolean check(String Str) {
		mDbAdapter.open();
		Cursor c1 = mDbAdapter.getAllValueTableNameApplication();
		c1.moveToFirst();
		if (c1.moveToFirst()) {
			while (c1.isAfterLast() == false) {
				String name = c1.getString(c1
						.getColumnIndex("NameApplication"));
				if (name.equals(Str)) {
					c1.close();
					mDbAdapter.close();
					return true;
				}
				c1.moveToNext();
			}
		}
		c1.close();
		mDbAdapter.close();
		return false;
	}

	/**
	 * Returns the Id of the first row whose NameApplication equals str, reading through a
	 * connection the caller has already opened. Because Id is read before the name test, a search
	 * with no match returns the last row's Id, or an empty string when the table is empty.
	 */
	public String getid(String str) {
		String id = "";
		Cursor c1 = mDbAdapter.getAllValueTableNameApplication();
		c1.moveToFirst();
		if (c1.moveToFirst()) {
			while (c1.isAfterLast() == false) {

				id = c1.getString(c1.getColumnIndex("Id"));
				String name = c1.getString(c1
						.getColumnIndex("NameApplication"));
				if (name.equals(str)) {
					c1.close();
					return id;
				}
				c1.moveToNext();
			}
		}
		c1.close();
		return id;

	}

}
