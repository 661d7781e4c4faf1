/*
 * Settings screen for flashing on unread SMS, reusing the incoming-call layout with its heading
 * changed to "Setting Unread SMS". It keeps a switch, a blink count and a speed bar in the
 * "data_image" preferences under unread-SMS keys; addData fills the views from them at creation
 * and each listener saves its change at once. The demo button starts a thread that takes the
 * camera, toggles the torch through toggleFlashLight for the saved number of blinks at the saved
 * speed, then releases the camera and resets the button. The UI thread and the demo thread share
 * mCamera, on and checkDemo, and onDestroy interrupts and joins any demo before the activity is
 * torn down.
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

public class setting_unread_sms extends Activity{
	TextView txt;
	Camera.Parameters mParameters;
	private Camera mCamera;
	ImageButton btnDemo;
	SharedPreferences pre;	
	Button btnSave;
	EditText edtBlinkTimes;
	ImageButton btnTurnIncomingCall;
	/**
	 * Last-read value of the stored unread-SMS flag; the switch listener reloads it before
	 * flipping.
	 */
	boolean checkBtnUnreadSMS;	
	private SeekBar seekBarCall;	
	private TextView txtCall;
	/**
	 * Thread running the current or last demo; stays null until the first demo start.
	 */
	Thread t;
	/**
	 * Tells the demo button whether its next tap should stop or start a demo.
	 */
	Boolean checkDemo=false;
	/**
	 * Number of blinks the demo makes; overwritten from preferences whenever a demo starts.
	 */
	long times = 500;
	/**
	 * Sleep in milliseconds between toggles, chosen by returnValue at demo start.
	 */
	int delay=10;
	String checkSeekBarUnreadSMS="";
	String checkBlinkTimes = "";
    /**
     * Tracks whether the torch was last switched on here, so toggleFlashLight knows which way to
     * go.
     */
    boolean on = false;  
    Camera.Parameters mParams;
    
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to precede setContentView, since the window feature cannot be requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.incoming_call_setting);
		btnDemo = (ImageButton) findViewById(R.id.btnDemoIncomingCall);
		btnSave = (Button) findViewById(R.id.btnSavePhone);
		edtBlinkTimes = (EditText) findViewById(R.id.edtBlinkTimePhone);
		btnTurnIncomingCall = (ImageButton) findViewById(R.id.btnTurnIncomingCall);		
		seekBarCall = (SeekBar) findViewById(R.id.seekBarIncomingCall);			
		txtCall = (TextView)findViewById(R.id.txtValueIncomingCall);
		txt = (TextView)findViewById(R.id.txtNameSettingFunction);
		txt.setText("Setting Unread SMS");
		// Restores the bar before the counter text and the listener read its position.
		addData();
		// One-based display, e.g. progress 0 with max 9 reads "1/10".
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
		    	// Saving happens on release only, so a drag produces a single write.
		    	pre = getSharedPreferences("data_image", MODE_PRIVATE);
		        SharedPreferences.Editor editor = pre.edit();
		        editor.putString("SeekBarUnreadSMS", ""+progress);
		        editor.commit();	
				txtCall.setText((progress+1)+"/"+(seekBar.getMax()+1));
		    }				    
		});
		btnTurnIncomingCall.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View view) {
				// Reads the current stored flag and writes its opposite, keeping the icon and
				// preference in step.
				pre = getSharedPreferences("data_image", MODE_PRIVATE);
				checkBtnUnreadSMS = pre.getBoolean("boolSettingUnreadSMS", false);
				if(checkBtnUnreadSMS==true){	
					pre = getSharedPreferences("data_image", MODE_PRIVATE);
					SharedPreferences.Editor editor = pre.edit();
					editor.putBoolean("boolSettingUnreadSMS", false);
					editor.commit();
					btnTurnIncomingCall.setImageResource(R.drawable.btn_off);	
				}else{
					pre = getSharedPreferences("data_image", MODE_PRIVATE);
					SharedPreferences.Editor editor = pre.edit();
					editor.putBoolean("boolSettingUnreadSMS", true);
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
					// Only counts above 1 are accepted: "2" is saved, while "1", "-3", "" or text
					// that will not parse fall to 0 or below and show the dialog.
					blinkTimes = Long.parseLong(edtBlinkTimes.getText().toString());
				} catch (NumberFormatException e) {
					// empty or non-numeric input counts as invalid
					blinkTimes = 0;
				}
				if(blinkTimes>1){
					pre = getSharedPreferences("data_image", MODE_PRIVATE);
					SharedPreferences.Editor editor = pre.edit();
					// Stores the text as typed; the demo parses it back with Long.parseLong.
					editor.putString("blinkUnreadSMS", edtBlinkTimes.getText()+"");
					editor.commit();
					Toast.makeText(getApplicationContext(), "Set blink times successful!",Toast.LENGTH_SHORT).show();				
				}else{
					 AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(setting_unread_sms.this);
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
						// The interrupt breaks the demo thread out of sleep(). The exception is
						// caught in run, which stops the blinking loop; the join waits for the
						// thread to release the camera.
						t.interrupt();
						t.join();
					} catch (Exception e) {
					}
					// The join has already let the thread's finally free the camera, so these
					// calls find mCamera null and just clear on, making the next demo start by
					// turning the torch on.
					turnOff();		

					btnDemo.setImageResource(R.drawable.btn_turnoff);	
					turnOff();												
				}else{
					try {
						pre = getSharedPreferences("data_image", MODE_PRIVATE);
						// Falls back to 100 blinks whether the key is absent or its value fails to
						// parse.
						times = Long.parseLong(pre.getString("blinkUnreadSMS","100"));
					} catch (Exception e) {
						times = 100;
					}
					
					pre = getSharedPreferences("data_image", MODE_PRIVATE);
					// "9" is the default when the bar was never moved, giving returnValue's
					// shortest delay.
					checkSeekBarUnreadSMS = pre.getString("SeekBarUnreadSMS", "9");
					delay = returnValue(checkSeekBarUnreadSMS);							
					// Marked as running before the thread starts, so a quick second tap stops this
					// demo instead of starting another.
					checkDemo=true;
					t = new Thread(){

					    @Override
					    public void run() {
					          try {
					        	  // The demo thread opens the camera only when none is held.
					        	  // onDestroy stops the demo when the screen closes.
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
					          	// Two toggles per blink; e.g. 4 blinks make 8 toggles, finishing
					          	// with the torch off unless interrupted.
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
					 
					t.start();
					btnDemo.setImageResource(R.drawable.btn_turnon);	
				}
			}
		});
	}
	
	public void addData(){
		pre = getSharedPreferences("data_image", MODE_PRIVATE);
		checkBtnUnreadSMS = pre.getBoolean("boolSettingUnreadSMS", false);
		checkBlinkTimes = pre.getString("blinkUnreadSMS", "100");	
		checkSeekBarUnreadSMS = pre.getString("SeekBarUnreadSMS", "9");	
		if(checkBtnUnreadSMS){				
			btnTurnIncomingCall.setImageResource(R.drawable.btn_on);			
		}else{				
			btnTurnIncomingCall.setImageResource(R.drawable.btn_off);		
		}			
		edtBlinkTimes.setText(checkBlinkTimes+"");
		// The stored value is always written as ""+progress by the bar listener, so parseInt
		// succeeds; "9" is used when nothing is saved.
		seekBarCall.setProgress(Integer.parseInt(checkSeekBarUnreadSMS));
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	//make toggle flash light on and off
	
	public void toggleFlashLight(){
		// Each call reverses the last state, so a loop of calls makes the torch blink.
		if(!on){
			turnOn();
		}else{
			turnOff();
		}
	}
	//when flash light turn on turn on it
	public void turnOn(){
		// Without a held camera nothing changes and on stays false.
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
			// Touches the camera only when the torch is on; on is reset in every case.
			if (Camera.Parameters.FLASH_MODE_TORCH.equals(mParams.getFlashMode())) {
				mParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				mCamera.setParameters(mParams);
			}
		}
		on = false;
	}
    
	//return delay value
	public int returnValue(String seekBarValue){
		// Bar position to sleep time in milliseconds: "9" is 5, "8" is 19, down to "1" at 119; "0"
		// or any other string gives 50. For example "5" makes each blink take about 98 ms.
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
	    // With no demo ever started t is null, and the resulting exception is swallowed by the
	    // catch.
	    try {
	    	// Stops a running demo, whose thread then releases the camera.
	    	t.interrupt();
	    	t.join();
	    } catch (Exception e) {
	    }
	    // Frees a camera still held once the demo thread has finished.
	    if(mCamera != null) {
            mCamera.stopPreview();
            mCamera.setPreviewCallback(null);
            mCamera.release();
            mCamera = null;	        	    	
	    }
	}
}
