/*
 * Transferable that carries no data: it lists no flavors, refuses every flavor and throws
 * UnsupportedFlavorException for any request, so a clipboard holding it offers nothing to paste.
 */
package ro.alvoto.pemdesk;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

final class EmptyTransferable implements Transferable
{
    EmptyTransferable()
    {
    }

    public final DataFlavor[] getTransferDataFlavors()
    {
        return new DataFlavor[0];
    }

    public final boolean isDataFlavorSupported(DataFlavor dataflavor)
    {
        return false;
    }

    public final Object getTransferData(DataFlavor dataflavor)
        throws UnsupportedFlavorException
    {
        throw new UnsupportedFlavorException(dataflavor);
    }
}
