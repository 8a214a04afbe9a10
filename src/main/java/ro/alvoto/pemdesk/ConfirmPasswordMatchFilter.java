package ro.alvoto.pemdesk;

import java.awt.Color;
import java.util.Arrays;

import javax.swing.JLabel;
import javax.swing.text.DocumentFilter;

/**
 * Password match counter and compare filter. <br>
 * Also warns when the password equals the master password.
 */
final class ConfirmPasswordMatchFilter extends LengthFilter
{
	final Main owner;
	private final JLabel label;

	ConfirmPasswordMatchFilter(Main owner, JLabel label1)
	{
		super(50);
		this.owner = owner;
		label = label1;
	}

	public final void checkLength(DocumentFilter.FilterBypass fb, String string)
	{
		super.checkLength(fb, string);

		char[] actualPass1 = owner.confPassField.getPassword();
		char[] actualPass2 = owner.confPassRepeatField.getPassword();
		char[] incoming = string.toCharArray();
		char[] wholePass2 = new char[actualPass2.length + incoming.length];

		System.arraycopy(actualPass2, 0, wholePass2, 0, actualPass2.length);
		System.arraycopy(incoming, 0, wholePass2, actualPass2.length, incoming.length);

		char[] wholePass1 = new char[wholePass2.length];

		// Same prefix rule as MasterPasswordMatchFilter, comparing the repeat field plus string
		// against confPassField; character counts are shown only on first run.
		if ((wholePass1.length > 0) && (wholePass2.length <= actualPass1.length)) // daca nu trimit out of bounds
		{
			System.arraycopy(actualPass1, 0, wholePass1, 0, wholePass2.length);

			// Label inferior - match
			if (!Arrays.equals(wholePass1, wholePass2))
			{
				if (Main.firstRun)
				{
					label.setText(Main.messages.getString("mConfPassLabel2MsgWrong") + " - have " + wholePass2.length
							+ " characters");

				} else
				{
					label.setText(Main.messages.getString("mConfPassLabel2MsgWrong"));
				}
				label.setForeground(Color.RED);

			} else
			// ** match
			{
				if (Main.firstRun)
				{
					label.setText(Main.messages.getString("mConfPassLabel2") + " - have " + wholePass2.length
							+ " characters");
				} else
				{
					label.setText(Main.messages.getString("mConfPassLabel2"));
				}
				label.setForeground(null);
			}
		} else if (wholePass2.length > actualPass1.length)
		{
			// A repeat longer than confPassField can never match, so it is marked wrong without
			// comparing.
			if (Main.firstRun)
			{
				label.setText(Main.messages.getString("mConfPassLabel2MsgWrong") + " - have " + wholePass2.length
						+ " characters");

			} else
			{
				label.setText(Main.messages.getString("mConfPassLabel2MsgWrong"));
			}
			label.setForeground(Color.RED);
		}
		// On first run the status label also warns when the repeated password plus string is empty
		// or equals Main.masterKey.
		if (Main.firstRun) // label 3 (parola != master)
		{
			if ((wholePass2.length > 0) && !Arrays.equals(Main.masterKey, wholePass2)) // differs from master
			{
				owner.statusLabel.setText(Main.messages.getString("mConfPassLabel3"));
				owner.statusLabel.setForeground(null);
			} else
			// ** empty or same as master
			{
				owner.statusLabel.setText(Main.messages.getString("mConfPassDiffMaster"));
				owner.statusLabel.setForeground(Color.RED);
			}

		}
	}
}
