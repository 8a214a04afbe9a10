/*
 * Save-menu entry for cancelling; its handler does nothing, so choosing it changes no state.
 */
package ro.alvoto.pemdesk;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CancelAction extends AbstractAction
{
  private final SavePopupMenu owner;

  CancelAction(final SavePopupMenu owner, String text)
  {
    super(text);
    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent event)
  {
  }
}
