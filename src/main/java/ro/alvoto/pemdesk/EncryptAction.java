/*
 * Save-menu entry that asks the menu's Main to encrypt the database, passing true to
 * encryptDatabase.
 */
package ro.alvoto.pemdesk;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class EncryptAction extends AbstractAction
{
  private final SavePopupMenu owner;

  EncryptAction(final SavePopupMenu owner, String text)
  {
    super(text);
    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent event) {
    this.owner.main.encryptDatabase(true);
  }
}
