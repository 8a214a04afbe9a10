/*
 * Forces Caps Lock off while the component has focus and puts back the earlier state when focus
 * leaves. The saved state is kept in the shared AppSettings singleton field capsLockState.
 */
package ro.alvoto.pemdesk;

import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;

final class CapsLockOffFocusListener implements FocusListener
{
	final Main owner;

	CapsLockOffFocusListener(Main owner)
	{
		this.owner = owner;
	}

	public final void focusLost(FocusEvent e)
	{
		Toolkit.getDefaultToolkit().setLockingKeyState(KeyEvent.VK_CAPS_LOCK, AppSettings.getInstance().capsLockState);
	}

	public final void focusGained(FocusEvent e)
	{
		// The current state is saved before it is cleared, so focusLost can restore what the user
		// had.
		AppSettings.getInstance().capsLockState = Toolkit.getDefaultToolkit().getLockingKeyState(KeyEvent.VK_CAPS_LOCK);
		Toolkit.getDefaultToolkit().setLockingKeyState(KeyEvent.VK_CAPS_LOCK, false);
	}
}
