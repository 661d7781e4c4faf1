/*
 * On each broadcast it receives, schedules a repeating wake-up alarm that starts
 * ServiceCheckSMSCall at once and then every five seconds; any failure while scheduling is
 * swallowed.
 */
package huong.flashnotification.newversion;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class bootCompleted extends BroadcastReceiver {
      
     public void onReceive(Context context, Intent bootIntent) {
          
          try
		   {
			   Intent intent = new Intent(context, ServiceCheckSMSCall.class );// service name
			   // Same request code and intent each time, so setRepeating replaces an earlier alarm
			   // rather than adding one.
			   PendingIntent pintent = PendingIntent.getService(context, 0, intent, 0);
			   AlarmManager alarm = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			   alarm.setRepeating(AlarmManager.RTC_WAKEUP, Calendar.getInstance().getTimeInMillis(), 5*1000, pintent);
		   }catch(Exception ex)
		   {
			   
		   }
          
     }
      
}
