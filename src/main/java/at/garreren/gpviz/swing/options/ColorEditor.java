/*
 * Table cell editor for colour cells. Clicking the button opens a JColorChooser, stores the chosen
 * colour in the cell's ColorButton, asks ColorSchemePanel to save a preview scheme, and ends the
 * edit. getTableCellEditorComponent must run before actionPerformed because it sets currentColor.
 */
package at.garreren.gpviz.swing.options;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

class ColorEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {
    private static final long serialVersionUID = 8620361554807778793L;
    /**
     * This is set per cell and returned as the editor value, so a chosen colour changes the
     * model's ColorButton in place.
     */
    private ColorButton       currentColor;
    private JButton           button;
    private ColorSchemePanel parent;

    public ColorEditor(ColorSchemePanel schemePanel) {
        button = new JButton();
        button.addActionListener(this);
        button.setBorderPainted(false);

        this.parent = schemePanel;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        // The button shows the current colour while the chooser is open.
        button.setBackground(currentColor.selectedColor);

        Color c = JColorChooser.showDialog(parent, "Select color for " + currentColor.purpose, currentColor.selectedColor);
        if (c != null) { // ie. user didn't cancel it.
            currentColor.selectedColor = c;
        }

        // triggers redraw
        this.parent.savePreviewColorScheme();
        // Editing stops even after a cancel; the table then gets the same, unchanged ColorButton.
        this.fireEditingStopped();
    }

    @Override
    public Object getCellEditorValue() {
        return currentColor;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        currentColor = (ColorButton) value;
            // Rows without a setter get a disabled button, so no chooser can open for them.
            button.setEnabled(currentColor.setter != null);

        return button;
    }

}
