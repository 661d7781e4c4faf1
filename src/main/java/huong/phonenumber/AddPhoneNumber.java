package huong.phonenumber;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;

import huong.flashnotification.newversion.R;
import huong.flashnotification.process.PhoneState;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Number list for calls or SMS, as the "Switch" preference says: its on/off switch and the numbers
 * with their regions, stored as JSON arrays paired by index, which PhoneState and SmsReceive read.
 */
public class AddPhoneNumber extends Activity {

	SharedPreferences pre;
	ImageButton btnTurnOnOff;
	Spinner spinCountryCode;
	EditText edtPhoneNumber;
	Button btnAddPhoneNumber;
	ListView lstContacts;
	String keyOnOff = "OnOffAddPhoneNumber";
	String keyPhoneNumber = "ListPhoneNumberCall";
	String keyCode = "ListCodeCall";
	ArrayList<String> arrPhoneNumber;
	ArrayList<String> arrCountryCode;
	ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.country_code);

		pre = getSharedPreferences("data_image", MODE_PRIVATE);
		if (pre.getString("Switch", "CALL").equals("SMS")) {
			keyOnOff = "OnOffAddPhoneNumberSMS";
			keyPhoneNumber = "ListPhoneNumberSMS";
			keyCode = "ListCodeSMS";
		}

		btnTurnOnOff = (ImageButton) findViewById(R.id.btnTurnOnOff);
		spinCountryCode = (Spinner) findViewById(R.id.spinCountryCode);
		edtPhoneNumber = (EditText) findViewById(R.id.edtPhoneNumber);
		btnAddPhoneNumber = (Button) findViewById(R.id.btnAddPhoneNumber);
		lstContacts = (ListView) findViewById(R.id.lstContacts);

		btnTurnOnOff.setImageResource(pre.getBoolean(keyOnOff, false) ? R.drawable.btn_on
				: R.drawable.btn_off);
		btnTurnOnOff.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				boolean on = !pre.getBoolean(keyOnOff, false);
				pre.edit().putBoolean(keyOnOff, on).commit();
				btnTurnOnOff.setImageResource(on ? R.drawable.btn_on : R.drawable.btn_off);
			}
		});

		spinCountryCode.setAdapter(ArrayAdapter.createFromResource(this,
				R.array.CountryCodes, android.R.layout.simple_spinner_item));

		PhoneState lists = new PhoneState();
		arrPhoneNumber = lists.getStringArrayPref(this, keyPhoneNumber);
		arrCountryCode = lists.getStringArrayPref(this, keyCode);
		adapter = new ArrayAdapter<String>(this, R.layout.item_phone_number,
				R.id.txtPhoneNumber, arrPhoneNumber) {
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				view.findViewById(R.id.btnDelete).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						arrPhoneNumber.remove(position);
						arrCountryCode.remove(position);
						saveList();
					}
				});
				return view;
			}
		};
		lstContacts.setAdapter(adapter);

		btnAddPhoneNumber.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				String number = edtPhoneNumber.getText().toString().trim();
				if (number.length() == 0) {
					new AlertDialog.Builder(AddPhoneNumber.this).setTitle("Warning !!!")
							.setMessage("Enter a phone number").setPositiveButton("OK", null)
							.show();
					return;
				}
				arrPhoneNumber.add(number);
				arrCountryCode.add(spinCountryCode.getSelectedItem().toString());
				edtPhoneNumber.setText("");
				saveList();
			}
		});
	}

	void saveList() {
		pre.edit().putString(keyPhoneNumber, new JSONArray(arrPhoneNumber).toString())
				.putString(keyCode, new JSONArray(arrCountryCode).toString()).commit();
		adapter.notifyDataSetChanged();
	}
}
