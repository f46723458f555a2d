/*
 * Renders a colour cell as a borderless button filled with the ColorButton's colour. One renderer
 * instance is reconfigured and returned for every cell, and it is greyed out when the entry has no
 * setter.
 */
package at.garreren.gpviz.swing.options;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.plaf.ButtonUI;
import javax.swing.table.TableCellRenderer;

class ColorRenderer extends JButton implements TableCellRenderer {
    private static final long serialVersionUID   = -6897481695264763448L;
    /**
     * Static, so a single ColorButtonUI is shared by every ColorRenderer.
     */
    private static final ButtonUI buttonUI = new ColorButtonUI();

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        ColorButton button = (ColorButton) value;
        
        setUI(buttonUI);
        
        this.setBackground(button.selectedColor);
        this.setBorderPainted(false);
        
        // A null setter marks a read-only entry, which is drawn disabled.
        this.setEnabled(button.setter != null);
        
        return this;

    }

}
