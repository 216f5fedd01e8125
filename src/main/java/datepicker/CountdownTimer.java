package datepicker;

import android.os.Handler;
import android.os.SystemClock;

/**
 * Abstract countdown. Subclasses supply onTick and onFinish, and all timing runs through the
 * CountdownHandler made in the constructor.
 */
public abstract class CountdownTimer 
{
	/**
     * Callback fired on regular interval.
     * @param millisUntilFinished The amount of time until finished.
     */
    public abstract void onTick(long millisUntilFinished);

    /**
     * Callback fired when the time is up.
     */
    public abstract void onFinish();
	
    public final long millisInFuture;
    public final long countdownInterval;

    public Handler handler;
    public boolean finished = false;
    public boolean cancelled = false;

    public long finishTime;
    public long lastTickTime;
    
    static final int MSG = 1;
    
    /**
     * @param millisInFuture The number of millis in the future from the call
     *   to {@link #start()} until the countdown is done and {@link #onFinish()}
     *   is called.
     * @param countdownInterval The interval along the way to receive
     *   {@link #onTick(long)} callbacks.
     */
    public CountdownTimer(long millisInFuture, long countdownInterval) 
    {
    	this.millisInFuture = millisInFuture;
        this.countdownInterval = countdownInterval;
		
        // A Handler made this way binds to the constructing thread's Looper, so construct the
        // timer on a thread that has one.
        handler = new CountdownHandler(this);
    }

    /**
     * Start the countdown.
     */
    public synchronized final CountdownTimer start() 
    {
        // A zero or negative duration calls onFinish at once and synchronously, with nothing
        // posted.
        if (millisInFuture <= 0) 
        {
        	onFinish();
        	return this;
        }
        
        // elapsedRealtime is monotonic, so wall-clock changes don't shift the finish time.
        finishTime = SystemClock.elapsedRealtime() + millisInFuture;
        handler.sendMessage(handler.obtainMessage(MSG));
        // Resetting after posting is safe: the handler locks this timer, which start() holds until
        // it returns.
        finished = false;
        cancelled = false;
        return this;
    }
}
