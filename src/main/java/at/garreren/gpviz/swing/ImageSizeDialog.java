/*
 * Lets the user edit an image width and height as whole numbers, optionally keeping the proportion
 * between them. Both text fields report key releases to keyReleased, which, while the checkbox is
 * ticked, rewrites the other field from the stored height-to-width ratio. OK validates both fields
 * and records OK_OPTION before hiding the dialog; Cancel records CANCEL_OPTION. Callers then read
 * getReturnVal and the texts of getTextWidth and getTextHeight.
 */
package at.garreren.gpviz.swing;

import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class ImageSizeDialog extends JDialog implements KeyListener {

	private static final long serialVersionUID = 3962320041670381401L;
	private final JPanel contentPanel = new JPanel();
	private JTextField textWidth;
	private JTextField textHeight;
	/**
	 * Starts as CANCEL_OPTION, so a dialog hidden without pressing OK reports cancel.
	 */
	private int returnVal = JOptionPane.CANCEL_OPTION;
	private JLabel lblErrorWidth;
	private JLabel lblErrorHeight;
	/**
	 * Height divided by width, used by keyReleased to derive one side from the other.
	 */
	private float ratio = 1.0f;
	private JCheckBox chckbxKeep;
	
	public ImageSizeDialog(int width, int height, JFrame jFrame) {
		super(jFrame);
		initialize(width,height);
	}
	
	public ImageSizeDialog(int width, int height) {
		initialize(width,height);
	}

	/**
	 * @wbp.parser.entryPoint
	 */
	private void initialize(int width, int height) {
		final ImageSizeDialog self = this;
		// For 1920 by 1200 this gives 0.625.
		ratio = (float)height / (float)width;
		setBounds(100, 100, 378, 179);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(new FormLayout(new ColumnSpec[] {
				FormFactory.RELATED_GAP_COLSPEC,
				ColumnSpec.decode("44px"),
				FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
				ColumnSpec.decode("6px"),
				ColumnSpec.decode("23px"),
				ColumnSpec.decode("131px"),
				FormFactory.RELATED_GAP_COLSPEC,
				FormFactory.DEFAULT_COLSPEC,},
			new RowSpec[] {
				FormFactory.PARAGRAPH_GAP_ROWSPEC,
				RowSpec.decode("19px"),
				FormFactory.RELATED_GAP_ROWSPEC,
				RowSpec.decode("19px"),
				FormFactory.NARROW_LINE_GAP_ROWSPEC,
				RowSpec.decode("23px"),}));
		{
			JLabel label = new JLabel("Width:");
			contentPanel.add(label, "2, 2, 3, 1, fill, center");
		}
		{
			textWidth = new JTextField();
			textWidth.addKeyListener(this);
			contentPanel.add(textWidth, "6, 2, left, top");
			textWidth.setColumns(10);
			textWidth.setText(""+width);
		}
		
		lblErrorWidth = new JLabel("");
		lblErrorWidth.setForeground(Color.RED);
		contentPanel.add(lblErrorWidth, "8, 2");
		{
			JLabel lblHeight = new JLabel("Height:");
			contentPanel.add(lblHeight, "2, 4, 3, 1, left, fill");
		}
		textHeight = new JTextField();
		contentPanel.add(textHeight, "6, 4, left, top");
		textHeight.setColumns(10);
		textHeight.setText(""+height);
		textHeight.addKeyListener(this);
		
		
		lblErrorHeight = new JLabel("");
		lblErrorHeight.setForeground(Color.RED);
		contentPanel.add(lblErrorHeight, "8, 4");
		
		chckbxKeep = new JCheckBox("Keep proportion");
		chckbxKeep.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// Re-reads the ratio only when the lock is switched on, so sizes typed while it
				// was off become the new proportion.
				if (chckbxKeep.isSelected())
					self.recalculateRatio();
			}
		});
		chckbxKeep.setSelected(true);
		contentPanel.add(chckbxKeep, "4, 6, 3, 1, fill, top");
		{
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane, BorderLayout.SOUTH);
			{
				JButton okButton = new JButton("OK");
				okButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent arg0) {
						self.getLblErrorHeight().setText("");
						self.getLblErrorWidth().setText("");
						// On failure the dialog stays open with one error label showing, and
						// returnVal is left unchanged.
						if (validateInput()) {
							self.returnVal = JOptionPane.OK_OPTION;
							self.setVisible(false);
						}
					}
				});
				okButton.setActionCommand("OK");
				buttonPane.add(okButton);
				// Enter in either field presses OK.
				getRootPane().setDefaultButton(okButton);
			}
			{
				final JButton cancelButton = new JButton("Cancel");
				cancelButton.setActionCommand("Cancel");
				buttonPane.add(cancelButton);
				cancelButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent arg0) {
						self.returnVal = JOptionPane.CANCEL_OPTION;
						self.getLblErrorHeight().setText("");
						self.getLblErrorWidth().setText("");
						self.setVisible(false);
					}
				});
			}
		}
	}

	/**
	 * Checks height first and stops at the first bad field, so at most one error label is set per
	 * call. Integer.parseInt rejects empty text, decimals, spaces and values outside the int
	 * range.
	 */
	private boolean validateInput() {
		try {
			Integer.parseInt(textHeight.getText());
			lblErrorHeight.setText("");
		} catch (NumberFormatException e) {
			lblErrorHeight.setText("Invalid Number");
			return false;
		}
		try {
			Integer.parseInt(textWidth.getText());
			lblErrorWidth.setText("");
		} catch (NumberFormatException e) {
			lblErrorWidth.setText("Invalid Number");
			return false;
		}
		return true;
	}
	
	public JTextField getTextWidth() {
		return textWidth;
	}

	public JTextField getTextHeight() {
		return textHeight;
	}

	public int getReturnVal() {
		return returnVal;
	}

	public void setReturnVal(int returnVal) {
		this.returnVal = returnVal;
	}

	protected JLabel getLblErrorWidth() {
		return lblErrorWidth;
	}

	protected JLabel getLblErrorHeight() {
		return lblErrorHeight;
	}
	
	/**
	 * Called when the lock is ticked; if either field fails to parse, the old ratio is kept.
	 */
	protected void recalculateRatio() {
		if (validateInput()) {
			ratio = (float)Integer.parseInt(textHeight.getText()) / (float)Integer.parseInt(textWidth.getText());
		}
	}

	// We just use this to check if we are locking the ratio and 
	// recalculate the other dimension
	@Override
	public void keyTyped(KeyEvent e) {}
	@Override
	public void keyPressed(KeyEvent e) {}
	/**
	 * Key release is used because by then the typed character is already in the field's text.
	 * Writing the other field with setText fires no key events, so the two fields do not update
	 * each other in a loop.
	 */
	@Override
	public void keyReleased(KeyEvent e) {
		// With the lock off, the fields are edited independently.
		if (!chckbxKeep.isSelected()) return;
		
		if (validateInput()) { 
			if(e.getSource() == textHeight) {
				// The cast truncates: with ratio 0.625, a height of 500 gives a width of 800, and
				// 501 gives 801 rather than 801.6.
				int newWidth = (int) (Integer.parseInt(textHeight.getText()) / ratio);
				textWidth.setText(newWidth + "");
			}
			if(e.getSource() == textWidth) {
				// With ratio 0.625, a width of 1000 gives a height of 625.
				int newHeight = (int) (Integer.parseInt(textWidth.getText()) * ratio);
				textHeight.setText(newHeight + "");
			}
		}
	}
}
