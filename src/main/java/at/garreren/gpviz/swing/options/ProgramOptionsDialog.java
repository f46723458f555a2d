/*
 * Modal options dialog holding one tab per option page. On creation each tab that implements
 * ProgramOptionTab is filled from the GPVOptions held by the GPViz instance. OK validates tabs in
 * order and stops at the first failure, showing that tab; only when all pass does it save every
 * tab into the options object, write it to file, refresh the main window and hide. Cancel hides
 * the dialog without calling save on any tab.
 */
package at.garreren.gpviz.swing.options;

import at.garreren.gpviz.GPViz;
import at.garreren.gpviz.data.GPVOptions;
import at.garreren.gpviz.swing.MainWindow;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class ProgramOptionsDialog extends JDialog implements ActionListener {
	private static final long serialVersionUID = 3713831431888707603L;
	private final JPanel contentPanel = new JPanel();
	private JTabbedPane tabbedPane = new JTabbedPane(JTabbedPane.TOP);
	private JButton okButton = new JButton("OK");
	private JButton cancelButton = new JButton("Cancel");

	/**
	 * Create the dialog.
	 */
	public ProgramOptionsDialog(MainWindow parentWindow) {
		super(parentWindow);
		init();
	}
	
	private void init() {
		this.setModal(true);
		this.setBounds(0, 0, 500, 630);
		// Size is set first so centring over the parent window uses the final 500 by 630 size.
		this.setLocationRelativeTo(getParent());
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(new BorderLayout(0, 0));
		contentPanel.add(tabbedPane, BorderLayout.CENTER);
		
		JPanel buttonPane = new JPanel();
		{
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane, BorderLayout.SOUTH);
			okButton.addActionListener(this);
			buttonPane.add(okButton);
			// Pressing Enter in the dialog triggers OK.
			getRootPane().setDefaultButton(okButton);
		}
		{
			cancelButton.addActionListener(this);
			buttonPane.add(cancelButton);
		}
		
		// Generate and add contents of tabs
		ColorSchemePanel colorSchemePanel = new ColorSchemePanel(this);
		// The order tabs are added here is the order in which they are filled, validated and
		// saved.
		tabbedPane.addTab(colorSchemePanel.getTitle(), colorSchemePanel);
		DataSourcesPanel dataSourcesPanel = new DataSourcesPanel();
		tabbedPane.addTab(dataSourcesPanel.getTitle(), dataSourcesPanel);
		AdvancedOptionsPanel advancedOptionsPanel = new AdvancedOptionsPanel();
		tabbedPane.addTab(advancedOptionsPanel.getTitle(), advancedOptionsPanel);
		
		// Fill tabs with options
		GPVOptions currentOptions = GPViz.getInstance().getOptions();
		// Call the fillWithOptions method from every implementing tab
		for (int i = 0; i < tabbedPane.getTabCount(); i++) {
			Component c = tabbedPane.getComponentAt(i);
			// A tab lacking the interface is only reported; it is never filled, validated or
			// saved.
			if (c instanceof ProgramOptionTab) {
				((ProgramOptionTab)c).fillWithOptions(currentOptions);
			} else {
				System.err.println("There is a tab in the Option Dialog that doesn't implement the right interface.");
			}
		}
	}
	
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == okButton) { // OK =============================================
			boolean allOk = true;
			// Validation
			for (int i = 0; i < tabbedPane.getTabCount() && allOk; i++) {
				Component c = tabbedPane.getComponentAt(i);
				if (c instanceof ProgramOptionTab) {
					if (!((ProgramOptionTab)c).validateOptions()) {
						allOk = false;
						tabbedPane.setSelectedIndex(i);
					}
				}
			}
			if (allOk) { // if everything's ok -> save options and exit
				// retrieve current options
				GPVOptions currentOptions = GPViz.getInstance().getOptions();
				// Call the save method from every implementing tab
				for (int i = 0; i < tabbedPane.getTabCount() && allOk; i++) {
					Component c = tabbedPane.getComponentAt(i);
					if (c instanceof ProgramOptionTab) {
						((ProgramOptionTab)c).save(currentOptions);
					}
				}
				// save options to file
				GPVOptions.save(currentOptions);
				// refresh the canvas and all options dependent stuff
				if (getParent() instanceof MainWindow) {
					((MainWindow)getParent()).refreshEverything();
				}
				
				// Hiding a modal dialog returns control to the code that showed it.
				this.setVisible(false);
			}
		} else if (e.getSource() == cancelButton) { // Cancel ==============================
			this.setVisible(false);
		}
	}

}
