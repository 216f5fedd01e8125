package datepicker;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * Drives a CountdownTimer: each message either finishes, waits out the remainder, or ticks and
 * schedules the next tick.
 */
public class CountdownHandler extends Handler
{
	public final CountdownTimer timer;
	
	public CountdownHandler(CountdownTimer timer)
	{
		this.timer = timer;
	}
	
	@Override
	public void handleMessage(Message msg) 
	{
		// Same monitor as the synchronized start(), so a queued message never runs before start()
		// has reset the flags.
		synchronized (timer) 
		{
			// Once cancelled, pending messages end here with no further tick or finish.
			if (timer.cancelled) 
			{
	        	return;
	        }

	        final long millisLeft = timer.finishTime - SystemClock.elapsedRealtime();

	        if (millisLeft <= 0) 
	        {
	        	timer.onFinish();
	        } 
	        else if (millisLeft < timer.countdownInterval) 
	        {
	        	// Less than one interval left: no tick, just wait out the rest, e.g. interval 1000
	        	// with 300 left waits 300.
	        	sendMessageDelayed(obtainMessage(CountdownTimer.MSG), millisLeft);
	        } 
	        else 
	        {
	           // If onTick takes 2300 of a 1000 interval, the delay is -1300, raised to 700 below.
	           long lastTickStart = SystemClock.elapsedRealtime();
	
	           timer.onTick(millisLeft);
	
	           // take into account user's onTick taking time to execute
	           long delay = lastTickStart + timer.countdownInterval - SystemClock.elapsedRealtime();
	
	           // special case: user's onTick took more than interval to complete, skip to next interval
	           while (delay < 0) delay += timer.countdownInterval;
	
	           if (!timer.finished) 
	           {
	              // Send next message in order to wait before making next tick.
	        	   sendMessageDelayed(obtainMessage(CountdownTimer.MSG), delay);
	           }
	        }
		}
	}
}
