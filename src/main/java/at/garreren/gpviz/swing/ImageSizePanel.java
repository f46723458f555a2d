/*
 * Edits an image size in pixels, millimetres or inches plus a dpi resolution, and turns it into a
 * pixel Dimension through getSizeInPixels. The document listeners on the three fields parse the
 * text into width, height and resolution through updateValues. With the lock ticked, an edit to
 * one side recomputes the other from ratio and writes it back through updateTextFromValues. That
 * method raises ignoreDocumentListenerEvents so its own writes do not re-enter the listener.
 * Switching unit converts the size through pixels, so the stored values are re-expressed in the
 * newly selected unit.
 */
package at.garreren.gpviz.swing;

import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ImageSizePanel extends JPanel implements ItemListener, DocumentListener
{
	
	private static final long serialVersionUID = -2972357663687587755L;
	private JTextField txtWidth;
	private JTextField txtHeight;
	private JTextField txtResolution;
	private JCheckBox chckbxRatio = new JCheckBox("Lock ratio");
	/**
	 * Height divided by width, in whatever unit is selected; the proportion does not depend on the
	 * unit.
	 */
	private double ratio = 1.0;
	/**
	 * Width and height are held in the current unit, so they are whole pixels, millimetres or
	 * inches.
	 */
	private double width;
	private double height;
	private int resolution; 
	/**
	 * Inches per millimetre, so multiplying converts mm to inches and dividing converts back.
	 */
	private static final double MM_TO_INCH = 0.0393701;
	private JComboBox<UNIT> comboBoxUnit = new JComboBox<ImageSizePanel.UNIT>();
	
	private UNIT unit;
	/**
	 * This default label is never added to the panel, so messages show only through a label passed
	 * to setErrorLabel.
	 */
	private JLabel lblError = new JLabel("");
	/**
	 * Set while the panel writes its own fields, so changedUpdate ignores those document events.
	 */
	private boolean ignoreDocumentListenerEvents = false;
	
	private enum UNIT {
		pixels,mm,inch;
	}

	public ImageSizePanel() {
		this(1920, 1200);
	}
	
	/**
	 * Create a panel to enter Image Size in pixels, mm or inches and control
	 * the resolution in dpi.
	 */
	public ImageSizePanel(int width, int height) {
		this.width = width;
		this.height = height;
		this.resolution = 300;
		this.unit = UNIT.pixels;
		// Defaults 1920 by 1200 give 0.625.
		this.ratio = (double)height / (double)width;
		
		setLayout(new FormLayout(new ColumnSpec[] {
				FormFactory.RELATED_GAP_COLSPEC,
				FormFactory.DEFAULT_COLSPEC,
				FormFactory.RELATED_GAP_COLSPEC,
				FormFactory.DEFAULT_COLSPEC,
				FormFactory.RELATED_GAP_COLSPEC,
				FormFactory.DEFAULT_COLSPEC,},
			new RowSpec[] {
				FormFactory.RELATED_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC,
				FormFactory.RELATED_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC,
				FormFactory.RELATED_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC,
				FormFactory.RELATED_GAP_ROWSPEC,}));
		
		JLabel lblWidth = new JLabel("Width:");
		add(lblWidth, "2, 2, right, default");
		
		txtWidth = new JTextField();
		add(txtWidth, "4, 2, left, default");
		txtWidth.setColumns(10);
		
		comboBoxUnit.setModel(new DefaultComboBoxModel<UNIT>(UNIT.values()));
		comboBoxUnit.addItemListener(this);
		
		add(comboBoxUnit, "6, 2, left, default");
		
		JLabel lblHeight = new JLabel("Height:");
		add(lblHeight, "2, 4, right, default");
		
		txtHeight = new JTextField();
		add(txtHeight, "4, 4, fill, default");
		txtHeight.setColumns(10);
		
		chckbxRatio.setSelected(true);
		add(chckbxRatio, "6, 4");
		chckbxRatio.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				if (chckbxRatio.isSelected())
					recalculateRatio();
			}
		});
		
		JLabel lblResolution = new JLabel("Resolution:");
		add(lblResolution, "2, 6, right, default");
		
		txtResolution = new JTextField();
		txtResolution.setText("300");
		// Resolution only matters for mm and inch, so it starts disabled in pixel mode.
		txtResolution.setEnabled(false);
		add(txtResolution, "4, 6, fill, default");
		txtResolution.setColumns(10);
		
		txtHeight.getDocument().addDocumentListener(this);
		txtWidth.getDocument().addDocumentListener(this);
		txtResolution.getDocument().addDocumentListener(this);
		
		add(new JLabel("dpi"), "6, 6");
		
		lblError.setForeground(Color.red);
		
		updateTextFromValues();
	}
	
	private int parseDPI() {
		return Integer.parseInt(txtResolution.getText());
	}
	
	private double parseWidth() {
		// In pixel mode only integers are accepted, so "12.5" is reported as an invalid width.
		if (unit == UNIT.pixels)
			return (double)Integer.parseInt(txtWidth.getText());
		else
			return Double.parseDouble(txtWidth.getText());
	}
	
	private double parseHeight() {
		if (unit == UNIT.pixels)
			return (double)Integer.parseInt(txtHeight.getText());
		else
			return Double.parseDouble(txtHeight.getText());
	}
	
	// Update internal values from text fields
	private boolean updateValues() {
		String prefix = "Invalid ";
		try {
			width = parseWidth();
		} catch (NumberFormatException e) {
			lblError.setText(prefix+"width");
			return false;
		}

		try {
			height = parseHeight();
		} catch (NumberFormatException e) {
			lblError.setText(prefix+"height");
			return false;
		}

		try {
			resolution = parseDPI();
		} catch (NumberFormatException e) {
			lblError.setText(prefix+"dpi");
			return false;
		}

		// If we got here, all NumberFormats were valid
		lblError.setText("");
		return true;
	}
	
	private void updateTextFromValues() {
		updateTextFromValues(true, true);
	}

	// Write current width, height and dpi values to text fields
	private void updateTextFromValues(
			boolean updateWidth, boolean updateHeight) {
		// setText on a JTextField fires remove and insert events, which would otherwise run
		// changedUpdate again.
		ignoreDocumentListenerEvents = true;
		String widthText, heightText;
		if (unit == UNIT.pixels) {
			// Treat width and height as integer values
			heightText = ""+(int)height;
			widthText = ""+(int)width;
		} else {
			heightText = formatDouble(height);
			widthText = formatDouble(width);
		}
		if (updateHeight)
			txtHeight.setText(heightText);
		if (updateWidth)
			txtWidth.setText(widthText);
		txtResolution.setText(""+resolution);
		ignoreDocumentListenerEvents = false;
	}

	/**
	 * For example, 100 mm at 300 dpi is 3.93701 inches, times 300 gives 1181.1, which is truncated
	 * to 1181 pixels.
	 */
	public Dimension getSizeInPixels() {
		if (unit == UNIT.pixels) {
			// True pixel coordinates
			return new Dimension((int)width,(int)height);
		} else {
			// Convert values to inches
			double h, w;
			if (unit == UNIT.inch) {
				h = height;
				w = width;
			} else {
				// MM
				h = height*MM_TO_INCH;
				w = width*MM_TO_INCH;
			}
			
			// convert to pixels
			return new Dimension(
					(int)(w*resolution),
					(int)(h*resolution));
		}
	}
	
	// Format a number with at least two fraction digits and no grouping
	private String formatDouble( double d )
	{
	    // A decimal point in every locale, as Double.parseDouble reads it back. It keeps at most
	    // three fraction digits by default: 162.5599 becomes "162.56" and 6.4 becomes "6.40".
	    NumberFormat formatter = NumberFormat.getInstance(Locale.US);
	    formatter.setMinimumFractionDigits(2);
	    formatter.setGroupingUsed(false);
	    return formatter.format(d);
	}
	
	/**
	 * Inverse of getSizeInPixels for the current unit: 1920 pixels at 300 dpi is 6.4 inches, or
	 * about 162.56 mm.
	 */
	private void setSizeFromPixels(Dimension size) {
		if (unit == UNIT.pixels) {
			// True pixel coordinates
			width = size.getWidth();
			height = size.getHeight();
		} else {
			// Convert values to inches
			double h = size.getHeight() / resolution;
			double w = size.getWidth() / resolution; 
			
			if (unit == UNIT.inch) {
				width = w;
				height = h;
			} else {
				// Convert to MM
				width = w / MM_TO_INCH;
				height = h / MM_TO_INCH;
			}
		}
		
		updateTextFromValues();
	}

	@Override
	public void itemStateChanged(ItemEvent event) {
		// Update size in units when comboBox selection ends
		if (event.getStateChange() == ItemEvent.SELECTED) {
			// The size is read in pixels under the old unit before unit is switched, then
			// re-expressed in the new one.
			UNIT selectedUnit = (UNIT)comboBoxUnit.getSelectedItem();
			Dimension size = getSizeInPixels();
			unit = selectedUnit;
			setSizeFromPixels(size);
			txtResolution.setEnabled(unit != UNIT.pixels);
			// Re-parses the freshly written text, so stored values take the rounding of the
			// displayed text, such as 162.56 rather than 162.5599.
			updateValues();
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		txtHeight.setEnabled(enabled);
		txtWidth.setEnabled(enabled);
		chckbxRatio.setEnabled(enabled);
		txtResolution.setEnabled(enabled);
		comboBoxUnit.setEnabled(enabled);
		super.setEnabled(enabled);
	}
	
	protected void recalculateRatio() {
		if (updateValues()) {
			ratio = height / width;
		}
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		// check if we have to adjust dimensions
		changedUpdate(e);
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		// check if we have to adjust dimensions
		changedUpdate(e);
	}
	
	public void setErrorLabel(JLabel lblError) {
		this.lblError = lblError;
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		if (!ignoreDocumentListenerEvents && 
			updateValues() && 
			chckbxRatio.isSelected()) {
			
				if (e.getDocument() == txtHeight.getDocument()) {
					// With ratio 0.625, typing a height of 100 sets the width to 160.
					width = height / ratio;
					updateTextFromValues(true, false);
				}
				if (e.getDocument() == txtWidth.getDocument()) {
					height = width * ratio;
					updateTextFromValues(false, true);
				}
		}
	}
}
