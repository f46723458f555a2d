/*
 * Live preview for the options dialog. It builds a private GPVDataContainer with one hard-coded
 * gene on chrX that has a single reverse-strand transcript, adds three highlighted regions and
 * three protein domain sets, and draws them in a GPVCanvas. changeColorScheme puts a scheme into
 * the canvas properties, and refreshCanvas redraws. The preferred height follows half the height
 * of the passed content pane, both when that pane is resized and while slideVisible animates the
 * preview open or closed.
 */
package at.garreren.gpviz.swing.options;

import at.garreren.gpviz.data.GPVChromosome;
import at.garreren.gpviz.data.GPVDataContainer;
import at.garreren.gpviz.data.GPVDomain;
import at.garreren.gpviz.data.GPVDomainSet;
import at.garreren.gpviz.data.GPVExon;
import at.garreren.gpviz.data.GPVGene;
import at.garreren.gpviz.data.GPVProtein;
import at.garreren.gpviz.data.GPVTranscript;
import at.garreren.gpviz.drawing.colorscheme.AbstractGPVColorScheme;
import at.garreren.gpviz.swing.canvas.GPVCanvas;
import at.tugraz.genome.biojava.seq.DNAStrand;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeSet;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class CanvasPreviewPanel extends JPanel {

    private static final long serialVersionUID = 30908239959008078L;

    private GPVCanvas         canvas;
    private GPVDataContainer  container;
    /**
     * The dialog content pane whose height sets the preview's target height, both on resize and in
     * slideVisible.
     */
    private JComponent        parent;

    public CanvasPreviewPanel(JComponent optionDialogContentPane) {

        this.parent = optionDialogContentPane;
        setLayout(new BorderLayout());
        this.container = new GPVDataContainer();

        GPVGene dummyGene = createDummyGene();
        // The gene map is keyed by gene ID and holds only the dummy gene.
        HashMap<String, GPVGene> genes = new HashMap<String, GPVGene>();
        genes.put(dummyGene.getGeneID(), dummyGene);
        container.setGenes(genes);

        this.canvas = new GPVCanvas(container);
        canvas.setSelectedGene(dummyGene);

        // Both calls run after setGenes, so the chrX gene is already in the container when chrX is
        // looked up by name. They fill the same container the canvas was built from.
        addDummyHighlighter();
        addDummyDomains();

        canvas.getProperties().setDrawStartStopCodonLines(true);

        add(canvas, BorderLayout.CENTER);

        optionDialogContentPane.addComponentListener(new ComponentListener() {

            @Override
            public void componentShown(ComponentEvent e) {
            }

            @Override
            public void componentMoved(ComponentEvent e) {
            }

            @Override
            public void componentHidden(ComponentEvent e) {
            }

            @Override
            public void componentResized(ComponentEvent e) {
                // The preferred height is kept at half the content pane's height; a 600 px pane
                // gives 300.
                setPreferredSize(new Dimension(400, (int) (e.getComponent().getHeight() * .5f)));
                repaint();
            }
        });

    }

    /**
     * Slides the visible area of the canvas up or down
     * 
     * @param vis whether the preview should become visible
     */
    public void slideVisible(final boolean vis) {

        // When showing, the panel becomes visible first so the growing heights can be seen. When
        // hiding, setVisible(false) waits until the panel has shrunk.
        if (vis)
            setVisible(true);
        // Runs on a new thread so the sleeps between steps do not block the caller.
        new Thread() {
            @Override
            public void run() {

                int maxSteps = 10;
                int maxSleep = 50;
                // With ten steps and a 50 ms budget, each step sleeps 50 / 10 = 5 ms.
                int step = maxSleep / maxSteps;

                // The target is half the parent's height when showing and 0 when hiding.
                int max = (int) (parent.getHeight() * .5f);

                if (!vis)
                    max = 0;

                int old = getHeight();

                // Integer division drops the remainder. Hiding from 305 gives a step of 30,
                // leaving 5 after ten steps. Showing from 0 to 300 gives -30, so each step adds
                // 30.
                int stepSize = (old - max) / maxSteps;

                // The post-decrement runs the loop exactly ten times.
                while (maxSteps-- > 0) {
                    old -= stepSize;
                    setPreferredSize(new Dimension(400, old));
                    refreshCanvas();
                    try {
                        Thread.sleep(step);
                    } catch (InterruptedException e) {}
                }

                // Setting the exact target removes the remainder left by the integer step size.
                setPreferredSize(new Dimension(400, max));

                if (!vis)
                    setVisible(false);

            }
        }.start();
    }

    /**
     * Only the canvas properties are changed; call refreshCanvas to redraw the preview.
     */
    public void changeColorScheme(AbstractGPVColorScheme scheme) {
        this.canvas.getProperties().setColorScheme(scheme);
    }

    /**
     * Builds chromosome chrX, gene ABCB7 and transcript NM_004299 with 16 reverse-strand exons
     * kept sorted in a TreeSet. On the reverse strand the start codon lies at the high end. Start
     * 74376105 falls in the top exon (74375940 to 74376132), and stop 74273207 falls in the lowest
     * exon (74273105 to 74273420).
     */
    private GPVGene createDummyGene() {
        GPVChromosome chr = new GPVChromosome("chrX");
        GPVGene gene = new GPVGene("ABCB7", chr);
        GPVTranscript t = new GPVTranscript("NM_004299");

        TreeSet<GPVExon> exons = new TreeSet<GPVExon>();
        t.setStopCodon(74273207);
        t.setStartCodon(74376105);
        exons.add(new GPVExon(74273105, 74273420, DNAStrand.REVERSE));
        exons.add(new GPVExon(74280058, 74280165, DNAStrand.REVERSE));
        exons.add(new GPVExon(74282163, 74282266, DNAStrand.REVERSE));
        exons.add(new GPVExon(74284905, 74285076, DNAStrand.REVERSE));
        exons.add(new GPVExon(74288842, 74288971, DNAStrand.REVERSE));
        exons.add(new GPVExon(74289126, 74289289, DNAStrand.REVERSE));
        exons.add(new GPVExon(74290200, 74290357, DNAStrand.REVERSE));
        exons.add(new GPVExon(74291344, 74291518, DNAStrand.REVERSE));
        exons.add(new GPVExon(74293524, 74293611, DNAStrand.REVERSE));
        exons.add(new GPVExon(74293703, 74293791, DNAStrand.REVERSE));
        exons.add(new GPVExon(74295197, 74295465, DNAStrand.REVERSE));
        exons.add(new GPVExon(74296357, 74296489, DNAStrand.REVERSE));
        exons.add(new GPVExon(74318777, 74318896, DNAStrand.REVERSE));
        exons.add(new GPVExon(74332721, 74332807, DNAStrand.REVERSE));
        exons.add(new GPVExon(74334589, 74334669, DNAStrand.REVERSE));
        exons.add(new GPVExon(74375940, 74376132, DNAStrand.REVERSE));

        t.setExons(exons);
        t.setParent(gene);
        // NP_004290 is also the protein ID given to every dummy domain.
        t.setResultingProtein(new GPVProtein("NP_004290"));

        HashMap<String, GPVTranscript> transcripts = new HashMap<String, GPVTranscript>();
        transcripts.put(t.getTranscriptId(), t);
        gene.setTranscripts(transcripts);
        gene.setStrand(DNAStrand.REVERSE);
        // This runs after setTranscripts, so the transcript is already attached when the gene's
        // first and last positions are updated.
        gene.updateFirstAndLastPosition();

        t.setStrand(DNAStrand.REVERSE);
        return gene;
    }

    /**
     * The first region spans exons 74318777 to 74332807, and the second spans 74293703 to
     * 74295465. The third is the single base 74293550, inside exon 74293524 to 74293611.
     */
    private void addDummyHighlighter() {
        // for tests add test highlightRegions
        container.addRegionToHighlight(container.getChromosomeByName("chrX"), 74318777, 74332807, DNAStrand.REVERSE);
        container.addRegionToHighlight(container.getChromosomeByName("chrX"), 74293703, 74295465, DNAStrand.REVERSE);
        container.addRegionToHighlight(container.getChromosomeByName("chrX"), 74293550, 74293550, DNAStrand.REVERSE);
    }

    /**
     * The "specific" and "superfamily" sets each hold a domain covering protein positions 473 to
     * 709. "superfamily" also covers 141 to 412, and "multi-dom" covers 211 to 706, which overlaps
     * both. All domains name protein NP_004290.
     */
    private void addDummyDomains() {
        GPVDomainSet domainSet = new GPVDomainSet();
        domainSet.setSetName("specific");

        GPVDomain dom1 = new GPVDomain();
        dom1.setParentSet(domainSet);
        dom1.setDescription("ABCC_ATM1_transporter");
        dom1.setProteinId("NP_004290");
        dom1.setProteinStartPos(473);
        dom1.setProteinEndPos(709);
        domainSet.addDomain(dom1);

        // set 2 => overlapping but not in the same set as set one
        GPVDomainSet domainSet2 = new GPVDomainSet();
        domainSet2.setSetName("superfamily");

        GPVDomain dom3 = new GPVDomain();
        dom3.setParentSet(domainSet2);
        dom3.setDescription("P-loop_NTPase superfamily");
        dom3.setProteinId("NP_004290");
        dom3.setProteinStartPos(473);
        dom3.setProteinEndPos(709);
        domainSet2.addDomain(dom3);

        GPVDomain dom4 = new GPVDomain();
        dom4.setParentSet(domainSet2);
        dom4.setDescription("ABC_membrane superfamily");
        dom4.setProteinId("NP_004290");
        dom4.setProteinStartPos(141);
        dom4.setProteinEndPos(412);
        domainSet2.addDomain(dom4);

        GPVDomainSet domainSet3 = new GPVDomainSet();
        domainSet3.setSetName("multi-dom");

        GPVDomain dom5 = new GPVDomain();
        dom5.setParentSet(domainSet3);
        dom5.setDescription("AMT1");
        dom5.setProteinId("NP_004290");
        dom5.setProteinStartPos(211);
        dom5.setProteinEndPos(706);
        domainSet3.addDomain(dom5);

        ArrayList<GPVDomainSet> sets = new ArrayList<GPVDomainSet>();
        sets.add(domainSet);
        sets.add(domainSet2);
        sets.add(domainSet3);

        container.setDomainSets(sets);

    }

    /**
     * Redraws by delegating to GPVCanvas.refresh.
     */
    public void refreshCanvas() {
        this.canvas.refresh();
    }

}
