/*
 * As text is entered in the confirm field, checks whether the confirm text so far matches the
 * start of the master password. The label shows the result and the length, in red on a mismatch.
 */
package ro.alvoto.pemdesk;

import java.awt.Color;
import java.util.Arrays;

import javax.swing.JLabel;
import javax.swing.text.DocumentFilter;

final class MasterPasswordMatchFilter extends LengthFilter
{
	final Main owner;
	private final JLabel label;

	MasterPasswordMatchFilter(Main owner, JLabel label1)
	{
		super(50);
		this.owner = owner;
		label = label1;
	}

	public final void checkLength(DocumentFilter.FilterBypass fb, String string)
	{
		super.checkLength(fb, string);

		char[] actualPass = owner.masterPassField.getPassword();
		char[] confirmPass = owner.confirmPassField.getPassword();
		char[] incoming = string.toCharArray();
		char[] wholeConfirm = new char[confirmPass.length + incoming.length];

		System.arraycopy(confirmPass, 0, wholeConfirm, 0, confirmPass.length);
		System.arraycopy(incoming, 0, wholeConfirm, confirmPass.length, incoming.length);

		// This is a prefix test: only the first wholeConfirm.length chars of the master password
		// are copied and compared. For example, master "secret" with confirm "sec" counts as a
		// match.
		char[] wholeActual = new char[wholeConfirm.length];

		if ((wholeActual.length > 0) && (wholeConfirm.length <= actualPass.length)) // daca nu trimit out of bounds
		{
			System.arraycopy(actualPass, 0, wholeActual, 0, wholeConfirm.length);

			if (!Arrays.equals(wholeActual, wholeConfirm))
			{
				label.setText(Main.messages.getString("mMasterPassLabel2MsgWrong") + " - have " + wholeConfirm.length
						+ " characters");
				label.setForeground(Color.RED);

			} else
			{
				label.setText(Main.messages.getString("mMasterPassLabel2") + " - have " + wholeConfirm.length
						+ " characters");
				label.setForeground(null);
			}
		} else if (wholeConfirm.length > actualPass.length)
		{
			label.setText(Main.messages.getString("mMasterPassLabel2MsgWrong") + " - have " + wholeConfirm.length
					+ " characters");
			label.setForeground(Color.RED);
		}
	}
}
