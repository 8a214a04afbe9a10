/*
 * Each run hands onTick the seconds left (steps times periodSeconds) and stores the seconds gone
 * in tick, then counts steps down. With steps 3, onTick runs four times, the last time with 0, and
 * then onFinish runs and the task cancels itself.
 */
package ro.alvoto.pemdesk;

import java.util.TimerTask;

final class CountdownTask extends TimerTask {
    final CountdownTimer2 owner;

    CountdownTask(CountdownTimer2 owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        CountdownTimer2.running = true;

        owner.count = owner.steps * owner.periodSeconds;
    	owner.tick =  owner.totalSeconds - owner.initialDelaySeconds - (owner.count );
        owner.onTick(owner. count); // seconds left, passed to the tick handler

        owner.steps--;

        if (owner.steps < 0) {
        	CountdownTimer2.running = false;
            owner.onFinish();
            cancel();
        }
    }
}
