/*
 * Lets the user set how the flash signals a missed call: an on/off switch, a blink count and a
 * speed bar, each saved to the "data_image" preferences under missed-call keys. addData loads all
 * three into the views during onCreate, and each control's listener writes its value back as soon
 * as it changes. The demo button plays the saved settings on a background thread, which opens the
 * camera, blinks the torch through toggleFlashLight, turnOn and turnOff, and releases the camera
 * when the loop ends or is interrupted. mCamera, on and checkDemo are shared by that thread and
 * the UI thread, and onDestroy interrupts and joins the thread before the screen goes away.
 */
package huong.flashnotification.newversion;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

public class setting_missed_call extends Activity{
	Camera.Parameters mParameters;
	private Camera mCamera;
	ImageButton btnDemo;
	SharedPreferences pre;	
	Button btnSave;
	EditText edtBlinkTimes;
	ImageButton btnTurnIncomingCall;
	/**
	 * Copy of the stored enable flag; the switch listener re-reads the preference rather than
	 * trusting this field.
	 */
	boolean checkBtnMissedCall;	
	private SeekBar seekBarCall;	
	private TextView txtCall;
	/**
	 * Demo thread, null until the demo is first started; a new thread replaces it on each start.
	 */
	Thread t;
	/**
	 * True from the moment a demo starts until it is stopped by the button or finishes on its own.
	 */
	Boolean checkDemo=false;
	/**
	 * Blink count for the demo, reloaded from preferences on each start; each blink is one on and
	 * one off toggle.
	 */
	long times = 500;
	/**
	 * Milliseconds slept between toggles, taken from returnValue on each demo start.
	 */
	int delay=10;
	String checkSeekBarMissedCall="";
	String checkBlinkTimes = "";
    /**
     * Whether this activity last set the torch on; toggleFlashLight reads it to decide the next
     * step.
     */
    boolean on = false;  
    Camera.Parameters mParams;
    
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.incoming_call_setting);
		btnDemo = (ImageButton) findViewById(R.id.btnDemoIncomingCall);
		btnSave = (Button) findViewById(R.id.btnSavePhone);
		edtBlinkTimes = (EditText) findViewById(R.id.edtBlinkTimePhone);
		btnTurnIncomingCall = (ImageButton) findViewById(R.id.btnTurnIncomingCall);		
		seekBarCall = (SeekBar) findViewById(R.id.seekBarIncomingCall);			
		txtCall = (TextView)findViewById(R.id.txtValueIncomingCall);
		TextView txtSettingName = (TextView)findViewById(R.id.txtNameSettingFunction);
		txtSettingName.setText("Setting Missed Call");
		// Runs before the counter text is built so that getProgress below returns the restored
		// position.
		addData();
		// Shows the bar as a one-based count, e.g. progress 9 with max 9 reads "10/10".
		txtCall.setText((seekBarCall.getProgress()+1)+"/"+(seekBarCall.getMax()+1));		
		seekBarCall.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {		
		    // Starts at the position addData restored, so releasing the bar unmoved keeps it.
		    int progress = seekBarCall.getProgress();			    
		    @Override				    
		    public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {  
		    	progress = progressValue;
		    }				    
		    @Override				    
		    public void onStartTrackingTouch(SeekBar seekBar) {
		    }				    
		    @Override				    
		    public void onStopTrackingTouch(SeekBar seekBar) {	
		    	// The position is saved only when the finger lifts, so dragging writes once rather
		    	// than on every step.
		    	pre = getSharedPreferences("data_image", MODE_PRIVATE);
		        SharedPreferences.Editor editor = pre.edit();
		        editor.putString("SeekBarMissedCall", ""+progress);
		        editor.commit();	
				txtCall.setText((progress+1)+"/"+(seekBar.getMax()+1));
		    }				    
		});
		btnTurnIncomingCall.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View view) {
				// Flips the flag stored in preferences, not the field, so the switch matches what
				// was last saved even if the field is stale.
				pre = getSharedPreferences("data_image", MODE_PRIVATE);
				checkBtnMissedCall = pre.getBoolean("boolSettingMissedCall", false);
				if(checkBtnMissedCall==true){	
					pre = getSharedPreferences("data_image", MODE_PRIVATE);
					SharedPreferences.Editor editor = pre.edit();
					editor.putBoolean("boolSettingMissedCall", false);
					editor.commit();
					btnTurnIncomingCall.setImageResource(R.drawable.btn_off);	
					
				}else{
					pre = getSharedPreferences("data_image", MODE_PRIVATE);
					SharedPreferences.Editor editor = pre.edit();
					editor.putBoolean("boolSettingMissedCall", true);
					editor.commit();
					btnTurnIncomingCall.setImageResource(R.drawable.btn_on);	
				}
			}
		});
		

		btnSave.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {				
				long blinkTimes;
				try {
					// Example: "3" parses to 3 and is saved; "1", "0", "-5", "" and "abc" all end
					// at or below 1 and bring up the warning.
					blinkTimes = Long.parseLong(edtBlinkTimes.getText().toString());
				} catch (NumberFormatException e) {
					// empty or non-numeric input counts as invalid
					blinkTimes = 0;
				}
				if(blinkTimes>1){
					pre = getSharedPreferences("data_image", MODE_PRIVATE);
					SharedPreferences.Editor editor = pre.edit();
					// The raw text is saved, so "05" is stored as "05"; it still parses to 5 when
					// the demo reads it.
					editor.putString("blinkMissedCall", edtBlinkTimes.getText()+"");
					editor.commit();
					Toast.makeText(getApplicationContext(), "Set blink times successful!",Toast.LENGTH_SHORT).show();				
				}else{
					 AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(setting_missed_call.this);
					 alertDialogBuilder.setTitle("Warning !!!");
					 alertDialogBuilder.setMessage("Min is 2 times")
					  .setPositiveButton("OK",new DialogInterface.OnClickListener(){
					      public void onClick(DialogInterface dialog,int which) {
					            dialog.cancel();
					        }
					    });
					 AlertDialog ad = alertDialogBuilder.create();
					    ad.show();
				}			
			}
		});
		//cai dat button demo
		btnDemo.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View view) {
				if(checkDemo==true){
					checkDemo=false;
					try {
						// Interrupting wakes the demo thread from sleep(). The
						// InterruptedException lands in run's catch and ends the loop; the
						// join waits for the thread to release the camera.
						t.interrupt();
						t.join();
					} catch (Exception e) {
					}
					// Once the join returns, the thread's finally has already released the camera
					// and cleared mCamera, so turnOff only resets on to false; the next demo then
					// begins with a turn-on.
					turnOff();		
					btnDemo.setImageResource(R.drawable.btn_turnoff);	
					turnOff();						
				}else{
					try {
						pre = getSharedPreferences("data_image", MODE_PRIVATE);
						// A missing key gives "100"; anything that does not parse also falls back
						// to 100 blinks.
						times = Long.parseLong(pre.getString("blinkMissedCall","100"));
					} catch (Exception e) {
						times = 100;
					}					
					pre = getSharedPreferences("data_image", MODE_PRIVATE);
					// The default "9" matches the default bar position and maps to the fastest
					// delay.
					checkSeekBarMissedCall = pre.getString("SeekBarMissedCall", "9");
					delay = returnValue(checkSeekBarMissedCall);											
					checkDemo=true;
					t = new Thread(){
					    public void run(){
					          try {
					        	  // The camera is opened on the demo thread and reused if it is
					        	  // still open. onDestroy stops the demo if the activity goes away
					        	  // first.
					        	  if (mCamera == null) {
					                  // open the camera
					                  mCamera = Camera.open();        
					                  try {
					                      // need to preview the camera
					  	                mCamera.setPreviewDisplay(null);
					                  } catch (IOException e) {
					                      e.printStackTrace();
					                  }
					                  mCamera.startPreview();                       
					              }                            
					          	// Twice the blink count because each blink is two toggles; e.g.
					          	// times 3 gives 6 toggles, ending with the torch off when the loop
					          	// is not interrupted.
					          	for(int i=0;i<times*2;i++){
					        		  toggleFlashLight();
					        		  sleep(delay);
					          	}
					          } catch (Exception e) {
					              e.printStackTrace();
					          } finally {
					            // Released however the loop ends.
						      if(mCamera != null) {					            
						            mCamera.stopPreview();
					                mCamera.release();
					                // set null
					                mCamera = null;
					        		  
						      }
					            // A demo that ends by itself shows as stopped.
					            runOnUiThread(new Runnable() {
					                public void run() {
					                    checkDemo=false;
					                    btnDemo.setImageResource(R.drawable.btn_turnoff);
					                }
					            });
					          }
					     }			
					  }; 
					// checkDemo is set before starting so a second tap while the thread runs stops
					// it instead of starting another.
					t.start();
					btnDemo.setImageResource(R.drawable.btn_turnon);	
				}
			}
		});
	}
	
	public void addData(){
		pre = getSharedPreferences("data_image", MODE_PRIVATE);
		checkBtnMissedCall = pre.getBoolean("boolSettingMissedCall", false);
		checkBlinkTimes = pre.getString("blinkMissedCall", "100");	
		checkSeekBarMissedCall = pre.getString("SeekBarMissedCall", "9");	
		if(checkBtnMissedCall==true){				
			btnTurnIncomingCall.setImageResource(R.drawable.btn_on);			
		}else{				
			btnTurnIncomingCall.setImageResource(R.drawable.btn_off);		
		}			
		edtBlinkTimes.setText(checkBlinkTimes+"");
		// The stored value always comes from ""+progress in the bar listener, so it parses as an
		// int; the default "9" is used when nothing is stored.
		seekBarCall.setProgress(Integer.parseInt(checkSeekBarMissedCall));
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	//make toggle flash light on and off
	
	public void toggleFlashLight(){
		// Alternates on each call, so repeated calls blink the torch.
		if(!on){
			turnOn();
		}else{
			turnOff();
		}
	}
	//when flash light turn on turn on it
	public void turnOn(){
		// Does nothing when no camera is held, and then leaves on false.
		if(mCamera!=null){		
			mParams = mCamera.getParameters();
			mParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			mCamera.setParameters(mParams);
			on = true;
		}
	}
	//when flash light turn off turn off it
	public void turnOff(){
		if (null != mCamera) {
			mParams = mCamera.getParameters();
			// Writes parameters only when the torch is actually on; on is cleared even with no
			// camera held.
			if (Camera.Parameters.FLASH_MODE_TORCH.equals(mParams.getFlashMode())) {
				mParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				mCamera.setParameters(mParams);
			}
		}
		on = false;
	}
    
	//return delay value
	public int returnValue(String seekBarValue){
		// Maps a bar position to a sleep in milliseconds: "9" gives 5, "1" gives 119, and anything
		// else, including "0", gives 50. With the defaults of 100 blinks and "9", the demo makes
		// 200 toggles about 5 ms apart.
		return (seekBarValue.equals("9"))?5
				:(seekBarValue.equals("8"))?19
				:(seekBarValue.equals("7"))?29
				:(seekBarValue.equals("6"))?39
				:(seekBarValue.equals("5"))?49
				:(seekBarValue.equals("4"))?59
				:(seekBarValue.equals("3"))?69
				:(seekBarValue.equals("2"))?79
				:(seekBarValue.equals("1"))?119:50;
	}
	protected void onDestroy() {
	    super.onDestroy();
	    // If no demo was ever started, t is null and the exception lands in the empty catch.
	    try {
	    	// Stops a running demo, whose thread then releases the camera.
	    	t.interrupt();
	    	t.join();
	    } catch (Exception e) {
	    }
	    // Releases a camera still held after the join.
	    if(mCamera != null) {
            mCamera.stopPreview();
            mCamera.setPreviewCallback(null);
            mCamera.release();
            mCamera = null;	        	    	
	    }
	}
}
