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
import javax.swing.border.EmptyBorder;

/**
 * Sidebar with the highlight mode switch and the transcript, domain-set and region-set choosers,
 * stacked vertically with 5px struts.
 */
public class DisplayPropertiesPanel extends JPanel implements ActionListener {
	private static final long serialVersionUID = 7318486179017048829L;
	private JRadioButton rdbtnHighlightModeAll = new JRadioButton("All");
	private JRadioButton rdbtnHighlightModeDomain = new JRadioButton("Overlaps only");
	private TranscriptChooserPanel transcriptChooserPanel;
	private DomainSetChooserPanel domainSetChooserPanel;
	private RegionSetChooserPanel regionSetChooserPanel;
	private MainWindow parent;
	
	/**
	 * Loaded from the classpath once, when the class is initialised.
	 */
	public static ImageIcon COLLAPSE_ICON = new ImageIcon( MainWindow.class.getResource("/at/garreren/gpviz/icons/kamiyamane/application-sidebar-collapse2.png") );
	public static ImageIcon EXPAND_ICON = new ImageIcon( MainWindow.class.getResource("/at/garreren/gpviz/icons/kamiyamane/application-sidebar-expand2.png") );


	
	public DisplayPropertiesPanel(MainWindow parent) {
		this.parent = parent;
		this.setBorder(new EmptyBorder(4, 4, 4, 4));
		this.setLayout(new VerticalFlowLayout());
		
		transcriptChooserPanel = new TranscriptChooserPanel(parent);
		domainSetChooserPanel = new DomainSetChooserPanel(parent);
		regionSetChooserPanel = new RegionSetChooserPanel(parent);
		
		add(new JLabel("Highlighting mode:"));
		ButtonGroup btnGrp1 = new ButtonGroup();
		btnGrp1.add(rdbtnHighlightModeAll); btnGrp1.add(rdbtnHighlightModeDomain);
		rdbtnHighlightModeAll.setToolTipText("Highlight all regions and variants");
		rdbtnHighlightModeDomain.setToolTipText("Highlight only those regions and variants that overlap with protein domains");
		// setSelected fires no ActionEvent, so this initial choice does not set the canvas mode.
		rdbtnHighlightModeAll.setSelected(true);
		
		rdbtnHighlightModeAll.addActionListener(this);
		rdbtnHighlightModeDomain.addActionListener(this);
		
		add(rdbtnHighlightModeAll); add(rdbtnHighlightModeDomain);
		
		add( Box.createVerticalStrut(5) );
		
		add(transcriptChooserPanel);
		
		add( Box.createVerticalStrut(5) );
		
		add(domainSetChooserPanel);
		
		add( Box.createVerticalStrut(5) );
		
		add(regionSetChooserPanel);
		
	}
	
	
	public void refreshTranscriptChooserPanel() {
		this.transcriptChooserPanel.refreshBoxes();
	}
	
	public void rebuildTranscriptChooserPanel(GPVGene g) {
		transcriptChooserPanel.rebuild(g);
	}
	
	/**
	 * The argument is not used. The chooser rebuilds from the data container held by GPViz.
	 */
	public void refreshDomainSetsPanel(MainWindow parent) {
		this.domainSetChooserPanel.rebuild();
	}
	
	public void refreshRegionSetsPanel(MainWindow parent) {
		this.regionSetChooserPanel.rebuild();
	}
	
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// Each radio button sets the canvas highlight mode and then redraws, since the mode is
		// only read when painting.
		if (e.getSource() == rdbtnHighlightModeAll) {
			parent.getCanvas().getProperties().setRegionHighlightMode(CanvasProperties.REGION_HIGHLIGHT_MODE_ALL);
			parent.refreshCanvas();
		}
		else if (e.getSource() == rdbtnHighlightModeDomain) {
			parent.getCanvas().getProperties().setRegionHighlightMode(CanvasProperties.REGION_HIGHLIGHT_MODE_DOMAIN);
			parent.refreshCanvas();
		}
	}

}
