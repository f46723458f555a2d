/*
 * Sidebar panel that stacks a highlighting-mode radio pair above three chooser panels. Choosing a
 * mode writes it into the properties of MainWindow's canvas and redraws the canvas. The public
 * refresh and rebuild methods pass requests through to the matching child panel, so MainWindow can
 * update them without holding references to them.
 */
package at.garreren.gpviz.swing.sidebar;

import at.garreren.gpviz.data.GPVGene;
import at.garreren.gpviz.swing.MainWindow;
import at.garreren.gpviz.swing.VerticalFlowLayout;
import at.garreren.gpviz.swing.canvas.CanvasProperties;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class DisplayPropertiesPanel extends JPanel implements ActionListener {
	private static final long serialVersionUID = 7318486179017048829L;
	private JRadioButton rdbtnHighlightModeAll = new JRadioButton("All");
	private JRadioButton rdbtnHighlightModeDomain = new JRadioButton("Overlaps only");
	private TranscriptChooserPanel transcriptChooserPanel;
	private DomainSetChooserPanel domainSetChooserPanel;
	private RegionSetChooserPanel regionSetChooserPanel;
	private MainWindow parent;
	
	/**
	 * Icons are loaded from the classpath relative to MainWindow and shared by all instances
	 * through these static fields.
	 */
	public static ImageIcon COLLAPSE_ICON = new ImageIcon( MainWindow.class.getResource("/at/garreren/gpviz/icons/kamiyamane/application-sidebar-collapse2.png") );
	public static ImageIcon EXPAND_ICON = new ImageIcon( MainWindow.class.getResource("/at/garreren/gpviz/icons/kamiyamane/application-sidebar-expand2.png") );

	/**
	 * Create the panel.
	 */
	public DisplayPropertiesPanel(MainWindow parent) {
		super();
		this.parent = parent;
		VerticalFlowLayout layout = new VerticalFlowLayout();
		layout.setHGap(5);
		layout.setVInset(5);
		setLayout(layout);
		// All three child panels receive the same MainWindow, so they act on the same window and
		// canvas as this panel.
		transcriptChooserPanel = new TranscriptChooserPanel(parent);
		domainSetChooserPanel = new DomainSetChooserPanel(this.parent);
		regionSetChooserPanel = new RegionSetChooserPanel(this.parent);
		{
			JLabel lblHighlightingMode = new JLabel("Highlighting mode:");
			this.add(lblHighlightingMode);
		}
		{
			// The group makes the two radio buttons mutually exclusive; it does not need to be
			// added to the panel itself.
			ButtonGroup highlightModeGroup = new ButtonGroup();
			highlightModeGroup.add(rdbtnHighlightModeAll);
			highlightModeGroup.add(rdbtnHighlightModeDomain);
			rdbtnHighlightModeAll.setToolTipText("Highlight all regions and variants");
			rdbtnHighlightModeDomain.setToolTipText("Highlight only those regions and variants that overlap with protein domains");
			// This only sets the radio selection. The canvas mode is not written here; that
			// happens only when a radio button fires an action.
			rdbtnHighlightModeAll.setSelected(true);
			rdbtnHighlightModeAll.addActionListener(this);
			rdbtnHighlightModeDomain.addActionListener(this);
			this.add(rdbtnHighlightModeAll);
			this.add(rdbtnHighlightModeDomain);
		}
		// Five-pixel struts separate the groups in the vertical flow.
		this.add(Box.createVerticalStrut(5));
		this.add(transcriptChooserPanel);
		this.add(Box.createVerticalStrut(5));
		this.add(domainSetChooserPanel);
		this.add(Box.createVerticalStrut(5));
		this.add(regionSetChooserPanel);
	}
	
	public void refreshTranscriptChooserPanel() {
		this.transcriptChooserPanel.refreshBoxes();
	}
	
	public void rebuildTranscriptChooserPanel(GPVGene gene) {
		this.transcriptChooserPanel.rebuild(gene);
	}
	
	/**
	 * Calls the child's parameterless rebuild; the MainWindow argument is not passed on.
	 */
	public void refreshDomainSetsPanel(MainWindow parent) {
		this.domainSetChooserPanel.rebuild();
	}
	
	public void refreshRegionSetsPanel(MainWindow parent) {
		this.regionSetChooserPanel.rebuild();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// highlight mode 0 = all regions, 1 = only regions overlapping protein domains
		if (e.getSource() == rdbtnHighlightModeAll) {
			// The mode is set before refreshCanvas so the redraw uses it. Clicking the button that
			// is already selected fires again and redraws again.
			parent.getCanvas().getProperties().setRegionHighlightMode(CanvasProperties.REGION_HIGHLIGHT_MODE_ALL);
			parent.refreshCanvas();
		} else if (e.getSource() == rdbtnHighlightModeDomain) {
			parent.getCanvas().getProperties().setRegionHighlightMode(CanvasProperties.REGION_HIGHLIGHT_MODE_DOMAIN);
			parent.refreshCanvas();
		}
	}
}
