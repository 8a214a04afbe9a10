/*
 * Countdown whose ticks show the remaining time as minutes:seconds in main.countdownLabel, opening
 * the dialog through showCountdown when it is not on screen; on finishing it closes that dialog
 * and calls onCountdownElapsed.
 */
package ro.alvoto.pemdesk;

final class CountdownTimer extends CountdownTimer2
{
    final Main main;
    private final String suffix;
    private final String target;

    CountdownTimer(Main main, int seconds, int step, String suffix, String target)
    {
        super(seconds, step, 30);
        this.main = main;
        this.suffix = suffix;
        this.target = target;
    }

    @Override
    public final void onTick(int remaining)
    {
        // Seconds are not zero-padded: remaining 125 gives minutes 2 and seconds 5, shown as "2:5"
        // followed by suffix.
        int minutes = remaining / 60;
        int seconds = remaining - minutes * 60;
        String s = "<html><font size=+1><center>".concat(String.valueOf(minutes)).concat(":").concat(String.valueOf(seconds)).concat(suffix) + "</font></html>";
        if(main.countdownDialog.isShowing())
        {
            main.countdownLabel.setText("");
            main.countdownLabel.setText(s);
        } else
        {
            main.showCountdown(target, s);
        }
    }

    @Override
    public final void onFinish()
    {
        if(main.countdownDialog.isShowing())
            main.countdownDialog.dispose();
        main.onCountdownElapsed();
    }
}
