/*
 * Holds the timing settings for a repeating java.util.Timer task that starts after an initial
 * delay. Subclasses override the empty onTick and onFinish hooks. start must run before stop,
 * because stop cancels the task that start creates. Once stop has cancelled the timer, this
 * instance cannot schedule again.
 */
package ro.alvoto.pemdesk;

import java.util.Timer;
import java.util.TimerTask;

public class CountdownTimer2 {

    final Timer timer = new Timer();
    TimerTask task;

    int totalSeconds;
    int initialDelaySeconds;
    long initialDelayMillis;

    int periodSeconds;
    long periodMillis;

    int steps;
    int tick;
    int count;

    /**
     * Static, so one flag is shared by every instance.
     */
    protected static boolean running = false;

    public CountdownTimer2(int secondsTotal, int secondsInitialDelay, int secondsInterval) {
        this.totalSeconds = secondsTotal;
        this.initialDelaySeconds = secondsInitialDelay;
        this.initialDelayMillis = initialDelaySeconds * 1000;
        this.periodSeconds = secondsInterval;
        this.periodMillis = periodSeconds * 1000;
        // A part period counts as a whole step.
        this.steps = (int) Math.ceil((double) (this.totalSeconds- this.initialDelaySeconds) / this.periodSeconds);
        this.tick = 0;
        this.count = 0;
        running = false;
    }

    public final void start() {
        task = new CountdownTask(this);
        timer.scheduleAtFixedRate(task, initialDelayMillis, periodMillis);
    }

    public void onTick(int step)
    {
    }

    public void onFinish()
    {
    }
    
    public final void stop() {
		// The task is cancelled before the timer, and purge then clears cancelled tasks from the
		// timer's queue.
		task.cancel();
		timer.cancel();
		timer.purge();
        running = false;
	}
}
