/*
 * Modal warning that asks whether to ignore low memory or abort the current operation. A caller
 * invokes activate, which blocks in setVisible until a button hides the dialog and then returns
 * the recorded choice. The main method only shows the dialog on its own.
 */
package at.garreren.gpviz.swing;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.SpringLayout;
import javax.swing.border.EmptyBorder;

public class LowMemoryDialog extends JDialog {

	private static final long serialVersionUID = -6677908203260885364L;
	private final JPanel contentPanel = new JPanel();
	/**
	 * True means abort; it is set by the button handlers and read by activate.
	 */
	boolean choice = false;
	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		try {
			LowMemoryDialog dialog = new LowMemoryDialog();
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Create the dialog.
	 */
	public LowMemoryDialog() {
		setTitle("Memory low");
		setBounds(100, 100, 450, 300);
		setLocationRelativeTo(null);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		SpringLayout sl_contentPanel = new SpringLayout();
		contentPanel.setLayout(sl_contentPanel);
		
		JLabel lblWarningYouAre = new JLabel("Warning: You are running low on memory");
		// The warning icon is loaded from the Metal look-and-feel resources on the classpath.
		lblWarningYouAre.setIcon(new ImageIcon(LowMemoryDialog.class.getResource("/javax/swing/plaf/metal/icons/Warn.gif")));
		sl_contentPanel.putConstraint(SpringLayout.NORTH, lblWarningYouAre, 10, SpringLayout.NORTH, contentPanel);
		sl_contentPanel.putConstraint(SpringLayout.WEST, lblWarningYouAre, 10, SpringLayout.WEST, contentPanel);
		contentPanel.add(lblWarningYouAre);
		
		JTextPane txtpnGpvizHasDetected = new JTextPane();
		txtpnGpvizHasDetected.setEditable(false);
		// The pane is pinned 162 pixels above the bottom and ends 10 above it, so its height is
		// fixed at 152 pixels.
		sl_contentPanel.putConstraint(SpringLayout.NORTH, txtpnGpvizHasDetected, -162, SpringLayout.SOUTH, contentPanel);
		sl_contentPanel.putConstraint(SpringLayout.WEST, txtpnGpvizHasDetected, 0, SpringLayout.WEST, lblWarningYouAre);
		sl_contentPanel.putConstraint(SpringLayout.SOUTH, txtpnGpvizHasDetected, -10, SpringLayout.SOUTH, contentPanel);
		sl_contentPanel.putConstraint(SpringLayout.EAST, txtpnGpvizHasDetected, -10, SpringLayout.EAST, contentPanel);
		// Matching the background makes the read-only pane look like a plain label.
		txtpnGpvizHasDetected.setBackground(this.getContentPane().getBackground());
		txtpnGpvizHasDetected.setText("GPViz has detected that Java is running low on memory.\n\nYou can choose to ignore this message, but it might lead to unexpected behavior or loss of data.\n\nPlease consult the manual on how to increase the available memory. You can also visit our homepage for more information:\n\nhttp://software.example/viewer");
		contentPanel.add(txtpnGpvizHasDetected);
		{
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane, BorderLayout.SOUTH);
			{
				final JButton cancelButton = new JButton("Ignore");
				cancelButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent arg0) {
						choice = false;
						LowMemoryDialog.this.setVisible(false);
					}
				});
				buttonPane.add(cancelButton);
				// Enter chooses Ignore.
				getRootPane().setDefaultButton(cancelButton);
			}
			{
				JButton abortButton = new JButton("Abort current operation");
				buttonPane.add(abortButton);
				abortButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent arg0) {
						choice = true;
						LowMemoryDialog.this.setVisible(false);
					}
				});
			}
		}
		// Being modal makes setVisible(true) in activate wait until the dialog is hidden.
		this.setModal(true);
	}

	/**
	 * Closing the window with its title-bar button hides it without changing choice. activate then
	 * returns the value from the previous use, or false the first time.
	 */
	public boolean activate() {
		this.setVisible(true);
		return choice;
	}
}
