package ro.alvoto.pemdesk;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class LinkMouseAdapter extends MouseAdapter
{
	final Main	owner;

	LinkMouseAdapter(Main owner)
	{
		this.owner = owner;
	}

	public final void mouseClicked(MouseEvent e)
	{
		// Exact comparison, so only a plain left click without modifier keys opens the link.
		if (e.getModifiers() == MouseEvent.BUTTON1_MASK)
			Main.openUrlInBrowser("http://www.vendor.example");
	}

	/**
	 * Hover and exit rebuild the whole label from the message bundle, swapping the anchor for red
	 * text and back.
	 */
	public final void mouseEntered(MouseEvent e)
	{
		// when mouse is hover set font color to red
		owner.mobileLabel.setText("<html>" + Main.messages.getString("pubMobileTitlu") + " "
				+ "<font color=red >www.vendor.example</font>" + "</html>");
	}

	public final void mouseExited(MouseEvent e)
	{
		// when mouse left area set it back to standard
		owner.mobileLabel.setText("<html>" + Main.messages.getString("pubMobileTitlu") + " "
				+ "<a href=\"http://www.vendor.example\" >www.vendor.example</a>" + "</html>");
	}
}
