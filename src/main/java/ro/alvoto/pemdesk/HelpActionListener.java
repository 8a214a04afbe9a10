/*
 * When the help action fires, opens the help page in the browser through Main.openUrlInBrowser.
 */
package ro.alvoto.pemdesk;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HelpActionListener implements ActionListener
{
	final Main owner;

	HelpActionListener(Main owner)
	{
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent e)
	{
		Main.openUrlInBrowser("http://www.vendor.example/pemcompanion.html");
	}
}
