/*
 * Builds a small window with a bold version heading, a read-only licence block and a read-only
 * citation area above a right-aligned Close button. The no-argument constructor assembles all
 * content; the owner constructor runs it first, then makes the dialog modal and centres it on the
 * owner. The Close button is the root pane's default button and reaches actionPerformed, which
 * only hides the window. main shows a standalone instance.
 */
package at.garreren.gpviz.swing;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SpringLayout;
import javax.swing.border.EmptyBorder;

/**
 * About box showing version, licence text and a citation placeholder, laid out with SpringLayout
 * offsets inside a padded panel.
 */
public class AboutDialog extends JDialog implements ActionListener, MouseListener{

	private static final long serialVersionUID = -366284099477122637L;
	private final JPanel contentPanel = new JPanel();
	private JLabel lblVersion;
	/**
	 * Kept as a field so actionPerformed can compare the event source against it.
	 */
	private JButton okButton = new JButton("Close");
	private JTextArea citationTextArea = new JTextArea();

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// Any exception while building or showing the dialog is printed instead of propagating.
		try {
			AboutDialog dialog = new AboutDialog();
			// Title-bar close disposes this standalone instance, while the Close button only hides
			// it.
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Create the dialog.
	 */
	public AboutDialog(JFrame owner) {
		// All content and the 500 x 400 bounds exist before modality and position are applied.
		this();
		this.setModal(true);
		// Runs after this() has set the 500 x 400 bounds, so centring on the owner uses the final
		// size.
		this.setLocationRelativeTo(owner);
	}
	
	public AboutDialog() {
		setTitle("About");
		setBounds(100, 100, 500, 400);
	    // The minimum equals the initial bounds, so the dialog can grow but never shrink below 500
	    // x 400.
	    this.setMinimumSize(new Dimension(500,400));
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		// Constraints are stored in the layout object before it is installed and before the
		// components are added; SpringLayout looks them up per component at layout time.
		SpringLayout sl_contentPanel = new SpringLayout();
		sl_contentPanel.putConstraint(SpringLayout.WEST, citationTextArea, 10, SpringLayout.WEST, contentPanel);
		sl_contentPanel.putConstraint(SpringLayout.SOUTH, citationTextArea, 0, SpringLayout.SOUTH, contentPanel);
		sl_contentPanel.putConstraint(SpringLayout.EAST, citationTextArea, -10, SpringLayout.EAST, contentPanel);
		contentPanel.setLayout(sl_contentPanel);
		
		lblVersion = new JLabel("GPViz 1.2.6 (27.03.2013)");
		lblVersion.setFont(new Font("Dialog", Font.BOLD, 16));
		sl_contentPanel.putConstraint(SpringLayout.NORTH, lblVersion, 10, SpringLayout.NORTH, contentPanel);
		sl_contentPanel.putConstraint(SpringLayout.WEST, lblVersion, 10, SpringLayout.WEST, contentPanel);
		contentPanel.add(lblVersion);

		
		JLabel lblCiteAs = new JLabel("Cite as:");
		// Zero offset from the version label's west edge puts this label 10 px inside the panel
		// too.
		sl_contentPanel.putConstraint(SpringLayout.WEST, lblCiteAs, 0, SpringLayout.WEST, lblVersion);
		contentPanel.add(lblCiteAs);
		
		citationTextArea.setText("Publication in works. Citation follows.");
		// The dialog's own mouse callbacks receive events from the citation area.
		citationTextArea.addMouseListener(this);
		citationTextArea.setEditable(false);
		citationTextArea.setLineWrap(true);
		// Both horizontal and both vertical edges of this area are pinned by springs, so columns
		// and rows only shape its reported preferred size.
		citationTextArea.setColumns(50);
		citationTextArea.setRows(4);
		citationTextArea.setWrapStyleWord(true);
		contentPanel.add(citationTextArea);
		
		JTextArea txtrGpvizCopyrightC = new JTextArea();
		txtrGpvizCopyrightC.setEditable(false);
		// Vertical chain: version label 10 px below the panel top, licence area 5 px below it, its
		// bottom 148 px above the panel bottom. The citation area starts 26 px below the licence
		// area and ends at the panel bottom, leaving it 148 - 26 = 122 px.
		sl_contentPanel.putConstraint(SpringLayout.NORTH, citationTextArea, 26, SpringLayout.SOUTH, txtrGpvizCopyrightC);
		sl_contentPanel.putConstraint(SpringLayout.NORTH, lblCiteAs, 6, SpringLayout.SOUTH, txtrGpvizCopyrightC);
		sl_contentPanel.putConstraint(SpringLayout.NORTH, txtrGpvizCopyrightC, 5, SpringLayout.SOUTH, lblVersion);
		sl_contentPanel.putConstraint(SpringLayout.WEST, txtrGpvizCopyrightC, 10, SpringLayout.WEST, contentPanel);
		sl_contentPanel.putConstraint(SpringLayout.SOUTH, txtrGpvizCopyrightC, -148, SpringLayout.SOUTH, contentPanel);
		sl_contentPanel.putConstraint(SpringLayout.EAST, txtrGpvizCopyrightC, -10, SpringLayout.EAST, contentPanel);
		txtrGpvizCopyrightC.setLineWrap(true);
		txtrGpvizCopyrightC.setText("GPViz Copyright (C) 2013 Jane Doe\nExample Division, Example Center\nExample University\n\nThis program is licensed under GNU GPL 3.0. It comes with ABSOLUTELY NO WARRANTY. This is free software, and you are welcome to redistribute it under certain conditions. \n\nFor the full license text, visit: http://www.gnu.org/licenses/gpl-3.0.html");
		// Uses the panel background so the read-only text reads like a label rather than an input
		// field.
		txtrGpvizCopyrightC.setBackground(contentPanel.getBackground());
		txtrGpvizCopyrightC.setColumns(50);
		txtrGpvizCopyrightC.setRows(4);
		txtrGpvizCopyrightC.setWrapStyleWord(true);
		contentPanel.add(txtrGpvizCopyrightC);
		
		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
		getContentPane().add(buttonPane, BorderLayout.SOUTH);
		okButton.addActionListener(this);
		// The command differs from the "Close" label, but actionPerformed checks the source, not
		// the command.
		okButton.setActionCommand("OK");
		buttonPane.add(okButton);
		// Enter activates Close.
		getRootPane().setDefaultButton(okButton);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Only hides the dialog; nothing here disposes it, so the same instance can be shown
		// again.
		if(e.getSource() == okButton){
			this.setVisible(false);
		}
	}

	/**
	 * All five mouse callbacks are empty, so clicks on the citation area change nothing.
	 */
	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
		
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		
	}

	@Override
	public void mouseExited(MouseEvent e) {
		
	}

}
