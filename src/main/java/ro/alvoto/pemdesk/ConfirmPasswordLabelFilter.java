/*
 * On first run only, this filter shows a length count and a strength rating in the given label as
 * text is entered in the confirm password field.
 */
package ro.alvoto.pemdesk;

import javax.swing.JLabel;
import javax.swing.text.DocumentFilter;

final class ConfirmPasswordLabelFilter extends LengthFilter
{
	final Main owner;
	private final JLabel label;

	ConfirmPasswordLabelFilter(Main owner, JLabel label1)
	{
		super(50);
		this.owner = owner;
		label = label1;
	}

	public final void checkLength(DocumentFilter.FilterBypass fb, String string)
	{
		super.checkLength(fb, string);

		if (Main.firstRun)
		{
			// [ia parola din password field de aici
			final char[] actualPass = owner.confPassField.getPassword();

			// parola introdusa
			final char incoming[] = string.toCharArray();

			// The incoming string is appended to the field's current contents and the combined
			// text is rated. The shown count is the sum of the two lengths, so 5 chars plus 1
			// typed shows 6.
			final char[] wholePass = CryptoHelper.concatChars(actualPass, incoming);

			final String guess = Main.passwordStrength(wholePass);

			label.setText(Main.messages.getString("mMasterPassLabel1") + " - have " + (actualPass.length + string.length())
					+ " characters" + " - " + guess);
		}
	}
}
