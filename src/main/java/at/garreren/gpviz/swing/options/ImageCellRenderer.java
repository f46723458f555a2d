/*
 * Draws each colour in the list as a ColorIcon inside a padded label, reusing one panel for every
 * cell. The default list renderer is run first only to borrow the look-and-feel border and
 * background for selected or focused cells.
 */
package at.garreren.gpviz.swing.options;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;

class ImageCellRenderer extends JPanel implements ListCellRenderer<Color> {
	private static final long serialVersionUID = 7615446646316804605L;
	DefaultListCellRenderer defaultListCellRenderer = new DefaultListCellRenderer();
	JLabel imageLabel = new JLabel();
	
	ImageCellRenderer() {
		this.setLayout(new BorderLayout());
		Border emptyBorder = BorderFactory.createEmptyBorder(2, 2, 2, 2);
		imageLabel.setBorder(emptyBorder);
		add(imageLabel, BorderLayout.CENTER);
	}
	
	@Override
	public ImageCellRenderer getListCellRendererComponent(
		JList<? extends Color> list, Color value, int index,
		boolean isSelected, boolean cellHasFocus) {
		
		defaultListCellRenderer.getListCellRendererComponent(
			list, value, index, isSelected, cellHasFocus);
		
		setBorder(defaultListCellRenderer.getBorder());
		setBackground(defaultListCellRenderer.getBackground());
		
		// A new icon is made on each call because the single label is shared by all cells.
		imageLabel.setIcon( new ColorIcon(value) );
		
		return this;
	}
}
