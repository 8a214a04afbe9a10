/*
 * Schedules the auto-close through Main when the window goes idle, and on activity only while the
 * password dialog is showing. Both cases require Main.masterPassSet.
 */
package ro.alvoto.pemdesk;

import java.awt.Window;

final class WindowActivityListener extends InactivityTimer
{
	final Main owner;

	WindowActivityListener(Main owner, Window window)
	{
		super(window);
		this.owner = owner;
	}

	public final void onIdle()
	{
		if (Main.masterPassSet == true)
			owner.scheduleAutoClose();
	}

	public final void onActivity()
	{
		if (owner.passDialog.isShowing())
		{
			if (Main.masterPassSet == true)
				owner.scheduleAutoClose();
		}
	}
}
