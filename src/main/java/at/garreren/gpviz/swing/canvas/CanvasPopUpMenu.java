package at.garreren.gpviz.swing.canvas;

import at.garreren.gpviz.GPViz;
import at.garreren.gpviz.data.GPVExon;
import at.garreren.gpviz.data.GPVTranscript;
import at.garreren.gpviz.data.regions.GPVHighlightedRegion;
import at.garreren.gpviz.data.regions.GPVVariant;
import at.garreren.gpviz.data.regions.GPVVariantConstants;
import at.garreren.gpviz.data.regions.GPVVariantType;
import at.garreren.gpviz.swing.MainWindow;
import at.garreren.gpviz.swing.SwingActions;
import at.garreren.gpviz.weblinks.WebLink;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

/**
 * This class handles all events on the canvas and maintains the popup menu
 */
public class CanvasPopUpMenu extends JPopupMenu implements MouseListener, ActionListener {

    private static final long serialVersionUID = 5270481311576401429L;

    /**
     * Menu ITEMS for the popup menu
     */
    private JMenuItem
            savePicture = new JMenuItem("Save current image..."),
            clipboardImage = new JMenuItem("Copy current image to clipboard"),
            createRegion = new JMenuItem("Highlight this region"),
            selectExon = new JMenuItem("Highlight this exon"),
            removeRegion = new JMenuItem("Remove this highlighting"),
            insertPointHighlighter = new JMenuItem("Insert variant"),
            hideTranscript = new JMenuItem("Hide this transcript"),
            unhideTranscripts = new JMenuItem("Unhide all transcripts")
            ;

    /** Sub-menu to change variant types of highlighted regions */
    private JMenu changeVariantType = new JMenu("Change variant to ...");

    private JMenuItem openGeneInGenomeBrowser = new JMenuItem("Open Gene in Genome Browser");

    private GPVCanvas canvas;
    private GPVCanvasDecoLayer deco;
    private MainWindow mainwindow;


    /**
     * Saved on the right click because the menu actions run later and need the original canvas
     * position, not the point of the menu item.
     */
    private Point lastClickedAt;


    /**
     * Constructor that adds all the listeners and menu items for the popup menu
     *
     * @param canvas The Canvas for the actually drawn data
     * @param deco A transparent overlay for partial updates
     * @param mainwindow The base window, for all the underlying data
     */
    public CanvasPopUpMenu(GPVCanvas canvas, GPVCanvasDecoLayer deco, MainWindow mainwindow) {
        this.canvas = canvas;
        this.deco = deco;
        this.mainwindow = mainwindow;

        savePicture.addActionListener(this);
        clipboardImage.addActionListener(this);
        createRegion.addActionListener(this);
        selectExon.addActionListener(this);
        insertPointHighlighter.addActionListener(this);
        removeRegion.addActionListener(this);
        changeVariantType.addActionListener(this);
        hideTranscript.addActionListener(this);
        unhideTranscripts.addActionListener(this);
        // Every item reports to this one listener, which tells them apart by source identity. The
        // fields must therefore stay the same instances.
        openGeneInGenomeBrowser.addActionListener(this);

        add(savePicture);
        add(clipboardImage);
        add(new JSeparator());
        add(createRegion);
        add(selectExon);
        add(insertPointHighlighter);
        add(changeVariantType);
        add(removeRegion);
        add(new JSeparator());
        add(hideTranscript);
        add(unhideTranscripts);
        add(new JSeparator());
        add(new CanvasPropertiesMenu(canvas));
        add(new JSeparator());
        add(openGeneInGenomeBrowser);


        // Initialize all the variant types
        for (GPVVariantType type : GPVVariantConstants.getAllTypesNicelySorted()) {
            String name = GPVVariantConstants.getStringForVariantClassification(type);
            ChangeVariantTypeMenuItem item = new ChangeVariantTypeMenuItem(type, name);
            changeVariantType.add(item);
            // Variant type items are matched by their class in actionPerformed, not by identity.
            item.addActionListener(this);
        }

    }

    /**
     * Check if we have to show/hide certain menu items (like Insert point
     * highlighter), then shows the whole menu at the requested position
     *
     * @param location Where the popup was requested
     */
    private void showMe(Point location) {
        // -- Create Region requires an open Lasso region --
        createRegion.setEnabled(deco.lassoRectangle != null && deco.lassoRectangle.contains(location));

        // -- Save image option requires genes selected --
        savePicture.setEnabled(canvas.selectedGene != null);
        // Copying uses the canvas buffer, which is only meaningful while a gene is shown.
        clipboardImage.setEnabled(canvas.selectedGene != null);

        // -- the genome browser options require genes selected --
        unhideTranscripts.setEnabled(false);
        // Everything is disabled first so that state from a previous popup does not carry over.
        // The branch below then enables only what applies here.
        hideTranscript.setEnabled(false);
        selectExon.setEnabled(false);
        insertPointHighlighter.setEnabled(false);
        removeRegion.setEnabled(false);
        openGeneInGenomeBrowser.setEnabled(false);



        if (canvas.map != null && canvas.selectedGene != null) {
            if (canvas.hasTranscriptSelected) {
                GPVHighlightedRegion reg = canvas.getHighlightedRegionAt((int) location.getX(), (int) location.getY());
                // -- remove highlighter requires a highlighted region --
                removeRegion.setEnabled(reg != null);

                // -- change variant type requires a variant --
                boolean enabled = reg != null && reg instanceof GPVVariant;
                // The menu and each of its items are switched together.
                changeVariantType.setEnabled(enabled);
                for (int i = 0; i < changeVariantType.getItemCount(); i++)
                    changeVariantType.getItem(i).setEnabled(enabled);

                // -- select exon requires an exon --
                GPVExon ex = canvas.map.getExonAt((int) location.getX(), (int) location.getY());
                selectExon.setEnabled(ex != null);

                // -- insert variant requires a transcript or block --
                int trID = canvas.map.getTranscriptThatPixelIsIn((int) location.getX(), (int) location.getY());
                // Highlighter blocks can be used to insert variants independent of transcripts
                boolean hasContinuousHighlighter = canvas.map.getContinuousRegionHighlighterBlock().contains(location);
                boolean hasPointHighlighter = canvas.map.getPointRegionHighlighterBlock().contains(location);

                // Insert is offered only when no lasso is open. With a lasso the create region
                // item covers the area instead.
                insertPointHighlighter.setEnabled(deco.lassoRectangle == null &&
                        (trID >= 0 || hasPointHighlighter || hasContinuousHighlighter));

                // -- hide transcript requires a transcript as well --
                hideTranscript.setEnabled(trID > 0);
            }
            openGeneInGenomeBrowser.setEnabled(true);
            unhideTranscripts.setEnabled(true);
        }

        // And finally show the menu at the mouse pointer
        show(canvas, (int) location.getX(), (int) location.getY());
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // Only a right click opens the menu, and only as a completed click, not on press.
        if (e.getButton() == MouseEvent.BUTTON3) {
            lastClickedAt = e.getPoint();
            showMe(e.getPoint());
        }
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

    /**
     * Catches ActionEvents in the PopupMenu (usually user clicks on an item)
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == savePicture) {
            // 16 is the left mouse button mask; with shift (1) held only the current image is saved
            boolean singleImage = e.getModifiers() - 16 == 1;
            SwingActions.saveCurrentImage(mainwindow, singleImage);

        } else if (e.getSource() == clipboardImage) {
            SwingActions.copyCurrentImageToClipboard(mainwindow);

        } else if (e.getSource() == createRegion) {
            deco.transformLassoRegionIntoHighlightedRegion();
        } else if (e.getSource() == selectExon) {
            // The exon is turned into a lasso selection first, then converted into a highlighted
            // region, and the overlay is repainted.
            deco.selectExonIfHoveringOverOne(lastClickedAt);
            deco.transformLassoRegionIntoHighlightedRegion();
            deco.repaint();
        } else if (e.getSource() == removeRegion) {
            // Get highlighted region that it belongs to, if any
            GPVHighlightedRegion reg = canvas.getHighlightedRegionAt(
                    (int) lastClickedAt.getX(),
                    (int) lastClickedAt.getY());
            // The region is looked up at the original click point. Removal by region runs even if
            // none is found there.
            GPViz.getInstance().getDataContainer().removeHighlightedRegionThatContains(reg);
            mainwindow.getDisplayPropertiesPanel().refreshRegionSetsPanel(mainwindow);
            mainwindow.refreshCanvas();
        } else if (e.getSource() == insertPointHighlighter) {
            deco.selectAsPointHighlighter(lastClickedAt);
            deco.transformLassoRegionIntoHighlightedRegion();
            deco.repaint();
        } else if (e.getSource() == hideTranscript) {
            // remove transcript, but not completely, just hide it
            int trID = canvas.map.getTranscriptThatPixelIsIn((int) lastClickedAt.getX(), (int) lastClickedAt.getY());
            // A null result means nothing is hidden, but the canvas and the chooser panel are
            // still refreshed.
            GPVTranscript tr = canvas.selectedGene.getTranscriptFromEnabledTranscripts(trID);
            if (tr != null) tr.setDisplayed(false);
            canvas.refresh();
            mainwindow.getDisplayPropertiesPanel().refreshTranscriptChooserPanel();
        } else if (e.getSource() == unhideTranscripts) {
            // enable continued visibility of transcripts after hiding them
            for (GPVTranscript tr : canvas.selectedGene.getTranscripts().values()) {
                tr.setDisplayed(true);
            }
            canvas.refresh();
            mainwindow.getDisplayPropertiesPanel().refreshTranscriptChooserPanel();
        } else if (e.getSource() == openGeneInGenomeBrowser) {
            WebLink.visitLink(WebLink.resolveRegionLink(GPViz.getInstance().getOptions().getRegionLinkBase(), canvas.getSelectedGene()));
        } else if (e.getSource() instanceof ChangeVariantTypeMenuItem) {
            ChangeVariantTypeMenuItem item = (ChangeVariantTypeMenuItem) e.getSource();
            GPVHighlightedRegion reg = canvas.getHighlightedRegionAt(
                    (int) lastClickedAt.getX(),
                    (int) lastClickedAt.getY());
            // The region is looked up again at the click point, and its type is changed only if it
            // is still a variant.
            if (reg != null && reg instanceof GPVVariant) {
                ((GPVVariant) reg).setVariantType(item.getType());
            }
            canvas.refresh();
            // The table is refreshed as well, so that it shows the new variant type.
            mainwindow.getTabelPanel().refreshEverything(canvas.getSelectedGene());
        }
    }
}
