/*
 * Countdown that ignores its ticks and calls main.onTertiaryDelayElapsed once it ends.
 */
package ro.alvoto.pemdesk;

final class TertiaryDelayTimer extends CountdownTimer2
{
    final Main main;

    TertiaryDelayTimer(Main main, int seconds)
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
        main.onTertiaryDelayElapsed();
    }
}
