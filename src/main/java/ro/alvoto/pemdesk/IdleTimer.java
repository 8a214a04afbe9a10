/*
 * Countdown that ignores its ticks and calls main.onIdleTimeout once it runs out.
 */
package ro.alvoto.pemdesk;

final class IdleTimer extends CountdownTimer2
{
    final Main main;

    IdleTimer(Main main, int seconds)
    {
        super(seconds, 1, 5);
        this.main = main;
    }

    @Override
    public final void onTick(int i)
    {
    }

    @Override
    public final void onFinish()
    {
        main.onIdleTimeout();
    }
}
