/*
 * Builds read-only list rows showing an installed app's icon and label from its stored package
 * name. The lookups match those in ListApplicationArrayAdapter, but there is no checkbox and no
 * database read.
 */
package com.galnodex.application;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import connect.database.DatabaseAdapter;

import huong.flashnotification.newversion.R;

import java.util.ArrayList;

public class SettingAdapterListview extends ArrayAdapter<getApplicationInfo> {

	Activity context = null;
	ArrayList<getApplicationInfo> arr = null;
	int layoutId;

	DatabaseAdapter mDbAdapter;

	public SettingAdapterListview(Activity context, int layoutId, ArrayList<getApplicationInfo> arr) {
		super(context, layoutId, arr);
		this.context = context;
		this.layoutId = layoutId;
		this.arr = arr;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		mDbAdapter = new DatabaseAdapter(getContext());
		LayoutInflater inflater = context.getLayoutInflater();
		// A new row view is inflated on each call rather than reusing convertView.
		View view = inflater.inflate(layoutId, null);

		final TextView txtdisplay = (TextView) view.findViewById(R.id.txtNameApp);
		final getApplicationInfo appInfo = arr.get(position);

		ImageView img = (ImageView) view.findViewById(R.id.imgIconApp);

		PackageManager pk = this.context.getPackageManager();
		try {
			// A package that cannot be found leaves the icon as the layout sets it and prints the
			// stack trace.
			img.setImageDrawable(pk.getApplicationIcon(arr.get(position).getNamePackage()));
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		ApplicationInfo ai;
		try {
			ai = pk.getApplicationInfo(appInfo.getNamePackage(), 0);
			
		} catch (final PackageManager.NameNotFoundException e) {
			ai = null;
		}
		// getApplicationLabel gives a CharSequence, cast here to String; a package that cannot be
		// found shows (unknown).
		final String applicationName = (String) (ai != null ? pk.getApplicationLabel(ai) : "(unknown)");
		txtdisplay.setText(applicationName);

		return view;
	}

}
