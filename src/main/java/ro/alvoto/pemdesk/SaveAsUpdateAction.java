/*
 * Save-menu entry that calls Main.saveAsUpdate.
 */
package ro.alvoto.pemdesk;

import java.awt.event.ActionEvent;
import java.sql.SQLException;

import javax.swing.AbstractAction;

final class SaveAsUpdateAction extends AbstractAction
{
  private final SavePopupMenu owner;

  SaveAsUpdateAction(final SavePopupMenu owner, String text)
  {
    super(text);
    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent event) {
    try {
      this.owner.main.saveAsUpdate();
    } catch (SQLException e) {
      e.printStackTrace();
      Main.showMessage(false, e.getMessage());
    }
  }
}
