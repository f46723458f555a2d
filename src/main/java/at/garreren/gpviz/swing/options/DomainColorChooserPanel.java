/*
 * Edits an ordered list of colours shown as a single strip of swatches, with Add and Remove
 * buttons and drag-to-reorder through ImageTransferHandler. The parent ColorSchemePanel is told to
 * save its preview after every add, remove or selection change. setColors must run before any add,
 * remove, drop or getColors, because those cast the list model to DefaultListModel, which only
 * setColors installs.
 */
package at.garreren.gpviz.swing.options;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.DropMode;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class DomainColorChooserPanel extends JPanel implements ListSelectionListener, ActionListener {
	private JList<Color> list;
	private JButton btnAdd = new JButton("Add");
	private JButton btnRemove = new JButton("Remove");
	private ColorSchemePanel parent;

	/**
	 * Create the panel.
	 */
	public DomainColorChooserPanel(ColorSchemePanel parent) {
		this.parent = parent;
		this.setLayout(new BorderLayout(0, 0));
		
		JPanel panel = new JPanel();
		FlowLayout flowLayout = (FlowLayout) panel.getLayout();
		flowLayout.setVgap(0);
		flowLayout.setHgap(0);
		add(panel, BorderLayout.EAST);
		panel.add(btnAdd);
		panel.add(btnRemove);
		
		btnAdd.addActionListener(this);
		btnRemove.addActionListener(this);
		btnRemove.setEnabled(false); // only enabled when something is selected
		
		add(new JLabel("Choose Domain Colors:"), BorderLayout.NORTH);
		
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		add(scrollPane, BorderLayout.CENTER);
		
		list = new JList<Color>();
		scrollPane.setViewportView(list);
		list.setCellRenderer(new ImageCellRenderer());
		// With horizontal wrap and one visible row, every swatch sits in a single row, so the
		// horizontal scroll bar is the only way to reach colours past the panel width.
		list.setLayoutOrientation(JList.HORIZONTAL_WRAP);
		list.setVisibleRowCount(1);
		list.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		list.setFixedCellWidth(30);
		list.setFixedCellHeight(30);
		list.setDragEnabled(true);
		list.setDropMode(DropMode.INSERT);
		// The handler is given this same list, so drags only reorder colours inside it.
		list.setTransferHandler(new ImageTransferHandler(list));
		list.setBackground(super.getBackground());
		list.addListSelectionListener(this);
		
		validate();
	}
	
	
	public void setColors(Color[] colors) {
		DefaultListModel<Color> model = new DefaultListModel<Color>();
		for (Color c : colors) model.addElement(c);
		list.setModel(model);
	}
	
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		list.setEnabled(enabled);
		btnAdd.setEnabled(enabled);
		// Remove stays disabled while the panel is disabled, even with a selection, matching the
		// rule in valueChanged.
		btnRemove.setEnabled(enabled && list.getMinSelectionIndex() >= 0);
	}
	
	public void valueChanged(ListSelectionEvent e) {
		if (e.getSource() == list) {
			btnRemove.setEnabled(list.getMinSelectionIndex() >= 0 && this.isEnabled());
		}
		parent.savePreviewColorScheme();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == btnAdd) {
			Color newColor = JColorChooser.showDialog(this, "Choose color for protein domains", Color.red);
			// A cancelled chooser returns null, so nothing is added, yet the preview is still
			// saved.
			if (newColor != null) {
				((DefaultListModel<Color>)list.getModel()).addElement(newColor);
			}
			parent.savePreviewColorScheme();
		} else if (e.getSource() == btnRemove) {
			int minIdx = list.getMinSelectionIndex();
			int maxIdx = list.getMaxSelectionIndex();
			// Each removal shifts later colours down, so removing at minIdx repeatedly clears the
			// whole selected range: for a selection of 2..4 the colour at index 2 is removed three
			// times.
			for (int i = minIdx; i <= maxIdx; i++) {
				((DefaultListModel<Color>)list.getModel()).remove(minIdx);
			}
			parent.savePreviewColorScheme();
		}
	}
	
	/**
	 * Copies the model into a new array in list order, so the caller sees the order left by any
	 * drags.
	 */
	public Color[] getColors() {
		DefaultListModel<Color> model = ((DefaultListModel<Color>)list.getModel());
		Color[] cols = new Color[model.getSize()];
		for (int i = 0; i < cols.length; i++) {
			cols[i] = model.get(i);
		}
		return cols;
	}
	
}
