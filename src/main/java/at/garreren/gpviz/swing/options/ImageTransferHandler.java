/*
 * Lets the user reorder colours within one list by drag and drop, as moves only. inDrag is set
 * when a drag starts here and cleared in exportDone, so canImport accepts drops only while such a
 * drag is running. The dropped colour is taken from the list's current selection rather than from
 * outside data.
 */
package at.garreren.gpviz.swing.options;

import java.awt.Color;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.TransferHandler;

class ImageTransferHandler extends TransferHandler {
	private static final long serialVersionUID = 5552119483728468611L;
	/**
	 * Both the transferable and canImport use this one flavour object, so only this handler's
	 * transfers match.
	 */
	private final static DataFlavor DATA_FLAVOUR = new DataFlavor(ColorIcon.class, "Images");
	private final JList<Color> previewList;
	private boolean inDrag;
	
	ImageTransferHandler(JList<Color> previewList) {
		this.previewList = previewList;
	}
	
	@Override public int getSourceActions(JComponent c) {
		return TransferHandler.MOVE;
	}
	
	@Override protected Transferable createTransferable(JComponent c) {
		inDrag = true;
		return new Transferable() {
			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[] { DATA_FLAVOUR };
			}
			public boolean isDataFlavorSupported(DataFlavor flavor) {
				return flavor.equals(DATA_FLAVOUR);
			}
			public Color getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
				return previewList.getSelectedValue();
			}
		};
	}
	
	@Override public boolean canImport(TransferHandler.TransferSupport support) {
		if (!inDrag || !support.isDataFlavorSupported(DATA_FLAVOUR)) return false;

		JList.DropLocation dropLocation = (JList.DropLocation) support.getDropLocation();
		// An index of -1 means the drop has no insertion point in the list.
		if (dropLocation.getIndex() == -1) return false;

		return true;
	}
	@Override public boolean importData(TransferHandler.TransferSupport support) {
		if (!canImport(support)) return false;

		Transferable transferable = support.getTransferable();
		try {
			Color draggedColor = (Color) transferable.getTransferData(DATA_FLAVOUR);
			JList.DropLocation dropLocation = (JList.DropLocation) support.getDropLocation();
			DefaultListModel<Color> model = (DefaultListModel<Color>) previewList.getModel();
			int targetIndex = dropLocation.getIndex();
			// The dragged colour is the selected one, so of a colour that appears twice, the dragged
			// copy is the one moved.
			int sourceIndex = previewList.getSelectedIndex();
			// Removing the source first shifts later positions down: moving index 1 to drop index
			// 4 (before the element at index 4) removes it, after which that element sits at 3, so
			// the colour is inserted at 3.
			if (sourceIndex < targetIndex) --targetIndex;
			model.remove(sourceIndex);
			model.add(targetIndex, draggedColor);
			return true;
		} catch (Exception e) {
			// Any failure, including a failed cast, is printed and the drop reported as not done.
			e.printStackTrace();
			return false;
		}
	}
	@Override protected void exportDone(JComponent c, Transferable t, int action) {
		super.exportDone(c, t, action);
		inDrag = false; // drag has ended, refuse further drops
	}
}
