/*
 * Options tab for choosing and editing color schemes. The combo box holds a built-in default
 * scheme first, then the user-defined schemes returned by UserDefinedGPVColorScheme.loadAll. The
 * selected scheme's colors fill a table, one row per annotated getter. Changing the selection
 * rebuilds the table and the domain color list, updates the enabled buttons, and gives a clone of
 * the scheme to the preview panel. Save writes each row and the domain colors back into a
 * user-defined scheme and stores it. As a ProgramOptionTab, the tab preselects the preferred
 * scheme by name and, when the dialog saves, records the selected scheme as preferred.
 */
package at.garreren.gpviz.swing.options;

import at.garreren.gpviz.GPViz;
import at.garreren.gpviz.data.GPVOptions;
import at.garreren.gpviz.drawing.colorscheme.AbstractGPVColorScheme;
import at.garreren.gpviz.drawing.colorscheme.DefaultGPVColorScheme;
import at.garreren.gpviz.drawing.colorscheme.GPVColor;
import at.garreren.gpviz.drawing.colorscheme.GPVColorScheme;
import at.garreren.gpviz.drawing.colorscheme.UserDefinedGPVColorScheme;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Random;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.table.DefaultTableModel;

/**
 * This class is the major part of the color scheme tab in the options dialog.
 * It enables the user to change the way elements look in the image.
 *
 */
public class ColorSchemePanel extends JPanel implements ItemListener, ActionListener, ProgramOptionTab, ComponentListener, KeyListener {
	private static final long serialVersionUID = -1406974474802399699L;
    /**
     * Column indexes into the table model; the model's column types, editability, renderer and
     * editor are all keyed to them.
     */
    private static int COLUMN_NAME = 0;
    private static int COLUMN_COLOR = 1;
    private JTable table;
    private JComboBox<AbstractGPVColorScheme> comboBox = new JComboBox<AbstractGPVColorScheme>();
    private JButton btnNew = new JButton("New");
    private JButton btnSave = new JButton("Save");
    private JLabel messageLabel = new JLabel("");
    private final JButton btnDelete = new JButton("Delete");
    private final JPanel buttonPanel = new JPanel();
    private final DomainColorChooserPanel domainColorsPanel = new DomainColorChooserPanel(this);
    private static final String NEW_SCHEME_NAME = "New Color Scheme";
    private final JToggleButton btnPreview = new JToggleButton("Preview");
    /**
     * Working copy that the preview panel draws. Only itemStateChanged assigns it, as a clone of
     * the newly selected scheme, so random recoloring never touches the selected scheme's own
     * colors.
     */
    private UserDefinedGPVColorScheme previewScheme;
    protected CanvasPreviewPanel preview = null;
    

	/**
	 * Create the panel.
	 */
	public ColorSchemePanel(JDialog dialog) {
		setLayout(new BorderLayout(0, 10));
		
		JPanel panel = new JPanel();
		add(panel, BorderLayout.NORTH);
		panel.setLayout(new BorderLayout(5, 0));
		
		JLabel lblColorScheme = new JLabel("Color scheme:");
		panel.add(lblColorScheme, BorderLayout.WEST);
		panel.add(comboBox);
		comboBox.addItemListener(this);
		comboBox.setEditable(true);
		comboBox.setEditor(new ColorSchemeEditor());
		panel.add(btnNew, BorderLayout.EAST);
		btnNew.addActionListener(this);
		
		JPanel centerPanel = new JPanel();
		preview = new CanvasPreviewPanel(centerPanel);
		centerPanel.setLayout(new BorderLayout(0, 0));
		
		JScrollPane scrollPane = new JScrollPane();
		centerPanel.add(scrollPane);
		centerPanel.add(preview, BorderLayout.SOUTH);
		add(centerPanel, BorderLayout.CENTER);
		
		table = new JTable();
		table.setCellSelectionEnabled(false);
		table.setRowSelectionAllowed(false);
		table.setColumnSelectionAllowed(false);
		
		// The model starts empty and initTable fills it. Column 1 holds ColorButton objects and is
		// the only editable column, so only the color cell opens the ColorEditor.
		table.setModel(new DefaultTableModel(
				new Object[][] {
				},
				new String[] {
					"Item", "Color"
				}
			) {
				Class[] columnTypes = new Class[] {
					String.class, ColorButton.class
				};
				public Class getColumnClass(int columnIndex) {
					return columnTypes[columnIndex];
				}
				public boolean isCellEditable(int row, int column) {
					return column == COLUMN_COLOR;
				}
			});
		table.getColumnModel().getColumn(COLUMN_NAME).setPreferredWidth(270);
		table.getColumnModel().getColumn(COLUMN_COLOR).setCellRenderer(new ColorRenderer());
		table.getColumnModel().getColumn(COLUMN_COLOR).setCellEditor(new ColorEditor(this));
		
		// key listener for random recoloring, only in AIMONK mode
		if (GPViz.AIMONK)
			table.addKeyListener(this);
		
		scrollPane.setViewportView(table);
		
		JPanel southPanel = new JPanel();
		add(southPanel, BorderLayout.SOUTH);
		southPanel.setLayout(new BorderLayout(0, 5));
				
		southPanel.add(domainColorsPanel, BorderLayout.CENTER);
		((FlowLayout) buttonPanel.getLayout()).setAlignment(FlowLayout.RIGHT);
		
		southPanel.add(buttonPanel, BorderLayout.SOUTH);
		buttonPanel.add(messageLabel);
		
		messageLabel.setFont(new Font("Dialog", Font.BOLD, 10));
		
		buttonPanel.add(btnPreview);
		
		buttonPanel.add(btnDelete);
		buttonPanel.add(btnSave);
		btnSave.addActionListener(this);
		btnDelete.addActionListener(this);
		btnPreview.addActionListener(this);
		this.addComponentListener(this);
		
		// initialize data
		this.initColorSchemeList();
		this.initTable();
		this.initProteinDomainColorList();
		this.updateEnabledDisabledStatus();
	}

	private AbstractGPVColorScheme getSelectedScheme() {
		return (AbstractGPVColorScheme) comboBox.getSelectedItem();
	}

	private void initColorSchemeList() {
		List<UserDefinedGPVColorScheme> schemes = UserDefinedGPVColorScheme.loadAll();
		comboBox.addItem(new DefaultGPVColorScheme());
		for (UserDefinedGPVColorScheme scheme: schemes) {
			comboBox.addItem(scheme);
		}
	}
	
	
	
	/**
	 * Populate the table with contents according to scheme
	 */
	private void initTable() {
		DefaultTableModel model = (DefaultTableModel) table.getModel();
		// Clears the old rows so that switching schemes does not stack their colors.
		while (model.getRowCount() > 0) {
			model.removeRow(0);
		}
		AbstractGPVColorScheme scheme = this.getSelectedScheme();
		if (scheme != null) {
			for (Method method: GPVColorScheme.class.getMethods()) {
				if (method.isAnnotationPresent(GPVColor.class) && method.getName().startsWith("get") && method.getReturnType() == Color.class) {
					String description = method.getAnnotation(GPVColor.class).description(); 
					try {
						Color color = (Color) method.invoke(scheme, new Object[]{});
						ColorButton comp = null;
						if (scheme instanceof UserDefinedGPVColorScheme) {
							String setterName = "set" + method.getName().substring(3);
							Method setter = scheme.getClass().getMethod(setterName, Color.class);
							if (setter != null) {
								comp = new ColorButton(description, setter, color);
							}
						} else {
							comp = new ColorButton(description, null, color);
						}
						if (comp != null) {
							model.addRow(new Object[]{description, comp});
						}
						
					} catch (ReflectiveOperationException e) {
						System.err.println("Reflection error invoking getter for color " + description);
						e.printStackTrace();
					} catch (SecurityException e) {
						System.err.println("Reflection error finding setter for color " + description);
						e.printStackTrace();
					}
				}
			}
		}
	}
	

	/**
	 * Refresh the preview, if it is visible 
	 */
	private void redrawPreview() {
		if (preview != null && preview.isVisible()) {
			preview.refreshCanvas();
		}
	}
	
	
	/*
	 *  the color list for protein domains
	 */
	private void initProteinDomainColorList() {
		AbstractGPVColorScheme scheme = this.getSelectedScheme();
		if (scheme != null) {
			Color[] domainColors =scheme.getDomainSetColorProvider().getColors();
			domainColorsPanel.setColors(domainColors);
		}
	}

	
	/**
	 * The default scheme is read-only, so Save, Delete and domain editing are off and a hint is
	 * shown; any user-defined scheme enables them.
	 */
	private void updateEnabledDisabledStatus() {
		AbstractGPVColorScheme scheme = this.getSelectedScheme();
		if (scheme == null || scheme instanceof DefaultGPVColorScheme) {
			this.messageLabel.setText("Click \"New\" to create a new color scheme");
			this.btnSave.setEnabled(false);
			this.btnDelete.setEnabled(false);
			this.domainColorsPanel.setEnabled(false);
		} else {
			this.messageLabel.setText("");
			this.btnSave.setEnabled(true);
			this.btnDelete.setEnabled(true);
			this.domainColorsPanel.setEnabled(true);
		}
	}
	

	public void saveCurrentColorScheme() {
		this.saveToColorScheme(this.getSelectedScheme());
	}


	/**
	 * Writes the table into previewScheme, which saveToColorScheme never stores, then hands it to
	 * the preview and redraws.
	 */
	public void savePreviewColorScheme() {
		this.saveToColorScheme(previewScheme);
		this.preview.changeColorScheme(previewScheme);
		this.preview.refreshCanvas();
	}
	
	
	/**
	 * Has no effect unless the scheme is user-defined. Each row's ColorButton pushes its color
	 * through its setter, an empty name is replaced by a unique one, and an empty domain color
	 * list falls back to the default scheme's colors.
	 */
	public void saveToColorScheme(AbstractGPVColorScheme abstractScheme) {
		if (abstractScheme != null && abstractScheme instanceof UserDefinedGPVColorScheme) {
			UserDefinedGPVColorScheme scheme = (UserDefinedGPVColorScheme) abstractScheme;
			for (int i = 0; i < table.getModel().getRowCount(); i ++) {
				((ColorButton) table.getValueAt(i, COLUMN_COLOR)).saveToColorScheme(scheme);
			}
			
			// check scheme name, if we have no name yet, get unique one
			if (scheme.getName() == null || scheme.getName().equals("")) { 
				scheme.setName(this.getNewSchemeName());
			}
			
			// set domain colors. If no set was specified, use default colors
			Color[] domainColors = domainColorsPanel.getColors();
			if (domainColors.length <= 0) {
				domainColors = new DefaultGPVColorScheme().getDomainSetColorProvider().getColors();
			}
			scheme.setDomainSetColors(domainColors);
			
			// The preview scheme is only shown, never stored as a scheme of its own.
			if (scheme != previewScheme) {
				UserDefinedGPVColorScheme.save(scheme);
			}
		}
	}


	/**
	 * Removes the scheme from storage and from the combo box only after the user answers Yes.
	 */
	public void deleteCurrentColorScheme() {
		AbstractGPVColorScheme scheme = this.getSelectedScheme();
		if (scheme != null && scheme instanceof UserDefinedGPVColorScheme) {
			UserDefinedGPVColorScheme udScheme = (UserDefinedGPVColorScheme) scheme; 
			// "No" or closing the dialog leaves the scheme in place.
			if (JOptionPane.showConfirmDialog(this, "Delete color scheme " + udScheme.getName() + "?", "Confirm deletion", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
				UserDefinedGPVColorScheme.delete(udScheme);
				comboBox.removeItem(udScheme);
			}
		}
	}


	@Override
	public void itemStateChanged(ItemEvent event) {
		// JComboBox sends one event for the deselected item and one for the selected item, so this
		// block runs twice per change and ends with the newly selected scheme.
		if (event.getSource() == this.comboBox) {
			this.initTable();
			this.initProteinDomainColorList();
			this.updateEnabledDisabledStatus();
			
			// clone returns a user-defined scheme, so even the default scheme can be recolored in
			// the preview without being changed itself.
			previewScheme = this.getSelectedScheme().clone();
			preview.changeColorScheme(previewScheme);
			
			this.redrawPreview();
		}		
	}


	/**
	 * Returns the first name no list entry uses. For example, with "New Color Scheme" and "New
	 * Color Scheme 2" present, the result is "New Color Scheme 3". The loop rescans after each
	 * change because an earlier entry may match the new name.
	 */
	private String getNewSchemeName() {
		String name = NEW_SCHEME_NAME;
		boolean nameUnique;
		
		do {
			nameUnique = true;				

			for (int i = 0; i < comboBox.getItemCount(); i++) {
				String itemName = comboBox.getItemAt(i).getName();
				if (itemName.equals(name)) {
					nameUnique = false;
					
					// modify name
					String postfix = itemName.substring(NEW_SCHEME_NAME.length()).trim();
					if (postfix.length() > 0) {
						Integer postfixNum = Integer.parseInt(postfix);
						name = NEW_SCHEME_NAME + " " + (postfixNum + 1);
					} else {
						name = NEW_SCHEME_NAME + " 2"; 
					}
				}
			}
		} while (nameUnique == false);
		
		return name;
	}
	
	
	@Override
	/**
	 * Here the actions triggered by any buttons in this tab are handled
	 * 
	 */
	public void actionPerformed(ActionEvent e) {
		// New copies the selected scheme, or the default one when nothing is selected, under a
		// unique name. Selecting the copy rebuilds the editors through the item listener. The copy
		// is stored only when Save runs.
		if (e.getSource() == this.btnNew) {
			AbstractGPVColorScheme sourceScheme = this.getSelectedScheme(); 
			if (sourceScheme == null) {
				sourceScheme = new DefaultGPVColorScheme();
			}
			UserDefinedGPVColorScheme scheme = sourceScheme.clone();
			scheme.setName(this.getNewSchemeName());
			comboBox.addItem(scheme);
			comboBox.setSelectedItem(scheme);
			comboBox.requestFocus();
			this.initTable();
		} else if (e.getSource() == this.btnSave) {
			this.saveCurrentColorScheme();
		} else if (e.getSource() == this.btnDelete) {
			this.deleteCurrentColorScheme();			
		} else if (e.getSource() == this.btnPreview) {
			// The toggle's state decides whether the preview slides in or out; it is redrawn only
			// when it ends up visible.
			this.preview.slideVisible(btnPreview.isSelected());
			if (this.preview.isVisible()) {
				this.preview.refreshCanvas();
			}
		}
	}


	@Override
	public String getTitle() {
		return "Color schemes";
	}
	

	@Override
	public void fillWithOptions(GPVOptions options) {
		if (options != null) {
			// preferred color scheme
			AbstractGPVColorScheme scheme = options.getPreferredColorScheme();
			if (scheme != null) {
				for (int i = 0; i < comboBox.getItemCount(); i++) {
					// schemes are matched by name, not by object
					if (comboBox.getItemAt(i).getName().equals(scheme.getName()) ) {
						comboBox.setSelectedIndex(i);
					}
				}
			}
		}
	}


	@Override
	public boolean validateOptions() {
		// nothing to validate here
		return true;
	}


	@Override
	public void save(GPVOptions options) {
		// also save changes to color scheme
		this.saveCurrentColorScheme();
		
		AbstractGPVColorScheme scheme = this.getSelectedScheme();
		if (scheme == null) {
			scheme = new DefaultGPVColorScheme();
		}
		options.setPreferredColorScheme(scheme);
	}


	@Override
	public void componentResized(ComponentEvent event) {
	}


	@Override
	public void componentMoved(ComponentEvent event) {
	}


	@Override
	public void componentShown(ComponentEvent event) {
	}


	@Override
	public void componentHidden(ComponentEvent event) {
		// hide the preview together with this tab
		if (event.getSource() == this && preview != null) {
			preview.setVisible(false);
		}
	}
	
	
	@Override
	public void keyTyped(KeyEvent event) {
		// intentionally left blank		
	}


	@Override
	public void keyPressed(KeyEvent event) {
		if (event.getSource() == this.table) {
			// randomly recolor all elements
			if (event.isAltDown() && (event.getKeyChar() == 'r' || event.getKeyChar() == 'R')) { 
				Random rnd = new Random();
				for (int r = 0; r < table.getRowCount(); r ++) {
					Object obj = table.getValueAt(r, COLUMN_COLOR);
					if (obj instanceof ColorButton) {
						ColorButton btn = (ColorButton) obj;
						// without shift all colors change; with shift the background,
						// border, text and rail colors are kept
						if (!(btn.purpose.endsWith("background") || btn.purpose.endsWith("borders") || btn.purpose.endsWith("text color") || btn.purpose.endsWith("rails")) || !event.isShiftDown()) {
							btn.selectedColor = new Color(rnd.nextFloat(), rnd.nextFloat(), rnd.nextFloat());
						}
						btn.saveToColorScheme(previewScheme);
					}
				}
				// Always six domain colors, whatever length the previous list had.
				Color[] domainColors = new Color[6];
				for (int i = 0; i < domainColors.length; i ++) {
					domainColors[i] = new Color(rnd.nextFloat(), rnd.nextFloat(), rnd.nextFloat());
				}
				domainColorsPanel.setColors(domainColors);
				previewScheme.setDomainSetColors(domainColors);
				
				table.repaint();
				this.savePreviewColorScheme();
				this.redrawPreview();
				
			} else if (event.isAltDown() && event.getKeyChar() == 'e') {
				// recolor a single element
				Random rnd = new Random();
				int selectedRow = table.getSelectedRow();
				if (selectedRow >= 0) {
					Object obj = table.getValueAt(selectedRow, COLUMN_COLOR);
					if (obj instanceof ColorButton) {
						ColorButton btn = (ColorButton) obj;
						btn.selectedColor = new Color(rnd.nextFloat(), rnd.nextFloat(), rnd.nextFloat());
						
						btn.saveToColorScheme(previewScheme);				
					}
				}
				table.repaint();
				this.redrawPreview();
			}
		}
	}


	@Override
	public void keyReleased(KeyEvent event) {
		// intentionally left blank		
	}


}
