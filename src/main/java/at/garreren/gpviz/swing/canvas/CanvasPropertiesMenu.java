/*
 * Keeps a popup sub-menu and a GPVCanvas's properties in step in both directions: menuSelected
 * copies each setting into its check box or slider, and actionPerformed and stateChanged write the
 * user's change back. The menu is itself the listener for its items, its sliders and its own menu
 * events, so all three callbacks run through this one object and tell components apart only by
 * event source. The synchronizing flag must wrap the slider copy so that the change events it
 * causes are dropped.
 */
package at.garreren.gpviz.swing.canvas;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * Sub-menu of the canvas popup that switches the drawing settings in the canvas's
 * CanvasProperties. Check marks and sliders are read from the properties each time the menu
 * opens, and every change refreshes the canvas.
 */
public class CanvasPropertiesMenu extends JMenu implements ActionListener, ChangeListener, MenuListener {

	private static final long serialVersionUID = 2607362542811593021L;

	private JCheckBoxMenuItem
			highlighting = new JCheckBoxMenuItem("Highlighted regions"),
			helperLines = new JCheckBoxMenuItem("Helper lines"),
			codonLines = new JCheckBoxMenuItem("Start/stop codon lines"),
			labels = new JCheckBoxMenuItem("Gene and transcript labels"),
			proteinXAxis = new JCheckBoxMenuItem("Protein axis"),
			dynamicDomainFontSize = new JCheckBoxMenuItem("Dynamic domain font size"),
			exonsToScale = new JCheckBoxMenuItem("Exons to scale"),
			anyLegend = new JCheckBoxMenuItem("Legends"),
			domainLegend = new JCheckBoxMenuItem("Protein domain legend"),
			variantTypesLegend = new JCheckBoxMenuItem("Variant types legend"),
			footnotesLegend = new JCheckBoxMenuItem("Domain footnotes legend");

	/** Both sliders go from 0 to 100, the range of the *AsPercent setters. */
	private JSlider
			exonSpace = new JSlider(0, 100),
			proteinTrackHeight = new JSlider(0, 100);

	/**
	 * Held for the menu's lifetime; properties are always fetched through it rather than kept
	 * here.
	 */
	private GPVCanvas canvas;

	/** Set while menuSelected copies the properties into the sliders, so that copy writes nothing back. */
	private boolean synchronizing = false;

	public CanvasPropertiesMenu(GPVCanvas canvas) {
		super("Canvas properties");
		this.canvas = canvas;

		// The array order is the menu order: the seven drawing switches, a separator, the four
		// legend items, then a second separator before the sliders.
		JCheckBoxMenuItem[] items = { highlighting, helperLines, codonLines, labels, proteinXAxis,
				dynamicDomainFontSize, exonsToScale, anyLegend, domainLegend, variantTypesLegend, footnotesLegend };
		for (JCheckBoxMenuItem item : items) {
			item.addActionListener(this);
			add(item);
			// the legends follow the drawing switches
			if (item == exonsToScale) add(new JSeparator());
		}
		add(new JSeparator());

		exonSpace.setBorder(BorderFactory.createTitledBorder("Exon space"));
		proteinTrackHeight.setBorder(BorderFactory.createTitledBorder("Protein track height"));
		exonSpace.addChangeListener(this);
		proteinTrackHeight.addChangeListener(this);
		add(exonSpace);
		add(proteinTrackHeight);

		// With this listener, the items and sliders show the current settings each time the menu
		// is opened, whatever their initial state.
		addMenuListener(this);
	}

	/**
	 * Reads the current settings when the menu opens. The canvas is asked for its properties each
	 * time, because setProperties can replace them.
	 */
	@Override
	public void menuSelected(MenuEvent e) {
		CanvasProperties p = canvas.getProperties();
		// The check boxes need no guard, because setSelected fires no ActionEvent, so
		// actionPerformed does not run here.
		highlighting.setSelected(p.isDrawHighlighting());
		helperLines.setSelected(p.isDrawHelperLines());
		codonLines.setSelected(p.isDrawStartStopCodonLines());
		labels.setSelected(p.isDrawGeneAndTranscriptLabels());
		proteinXAxis.setSelected(p.isShowProteinXAxis());
		dynamicDomainFontSize.setSelected(p.isUseDynamicDomainFontSize());
		exonsToScale.setSelected(p.isExonsSetToScale());
		anyLegend.setSelected(p.isDrawAnyLegend());
		domainLegend.setSelected(p.isDrawDomainRegionLegend());
		variantTypesLegend.setSelected(p.isDrawVariantTypesLegend());
		footnotesLegend.setSelected(p.isDrawFootnotesLegend());
		// setValue fires a ChangeEvent when the value differs; without the flag, opening the menu
		// would write the value straight back and refresh the canvas once per changed slider.
		synchronizing = true;
		exonSpace.setValue(p.getExonSpaceAsPercent());
		proteinTrackHeight.setValue(p.getProteinTrackHeightMultiplierAsPercent());
		synchronizing = false;
	}

	/**
	 * Nothing happens on close or cancel; every change has already been applied when its item or
	 * slider fired.
	 */
	@Override
	public void menuDeselected(MenuEvent e) {
	}

	@Override
	public void menuCanceled(MenuEvent e) {
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Read at event time, so a change goes to the properties the canvas holds now.
		CanvasProperties p = canvas.getProperties();
		Object source = e.getSource();
		if (source == highlighting) {
			p.setDrawHighlighting(highlighting.isSelected());
		} else if (source == helperLines) {
			p.setDrawHelperLines(helperLines.isSelected());
		} else if (source == codonLines) {
			p.setDrawStartStopCodonLines(codonLines.isSelected());
		} else if (source == labels) {
			p.setDrawGeneAndTranscriptLabels(labels.isSelected());
		} else if (source == proteinXAxis) {
			p.setShowProteinXAxis(proteinXAxis.isSelected());
		} else if (source == dynamicDomainFontSize) {
			p.setUseDynamicDomainFontSize(dynamicDomainFontSize.isSelected());
		} else if (source == exonsToScale) {
			p.setExonsToScale(exonsToScale.isSelected());
		} else if (source == anyLegend) {
			p.setDrawAnyLegend(anyLegend.isSelected());
		} else if (source == domainLegend) {
			p.setDrawDomainRegionLegend(domainLegend.isSelected());
		} else if (source == variantTypesLegend) {
			p.setDrawVariantTypesLegend(variantTypesLegend.isSelected());
		} else if (source == footnotesLegend) {
			p.setDrawFootnotesLegend(footnotesLegend.isSelected());
		}
		// The refresh runs after whichever branch was taken, including when no item matched.
		canvas.refresh();
	}

	/**
	 * The *AsPercent setters notify no listeners, so the canvas is refreshed here.
	 */
	@Override
	public void stateChanged(ChangeEvent e) {
		// A slider fires while it is being dragged, so each intermediate value is written and
		// redrawn, not just the final one.
		if (synchronizing) {
			return;
		}
		CanvasProperties p = canvas.getProperties();
		if (e.getSource() == exonSpace) {
			p.setExonSpaceAsPercent(exonSpace.getValue());
		} else {
			p.setProteinTrackHeightMultiplierAsPercent(proteinTrackHeight.getValue());
		}
		canvas.refresh();
	}

}
