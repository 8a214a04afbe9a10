/*
 * Countdown that ignores its ticks and, on finishing, calls main.onSecondaryDelayElapsed; the
 * seconds value goes straight to CountdownTimer2.
 */
package ro.alvoto.pemdesk;

final class SecondaryDelayTimer extends CountdownTimer2
{
    final Main main;

    SecondaryDelayTimer(Main main, int seconds)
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
        main.onSecondaryDelayElapsed();
    }
}
