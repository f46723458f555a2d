/*
 * Drives the main window through the SwingDriver helpers on the shared static window and the GPViz
 * singleton. Each load clicks a File menu item, approves the chooser, closes any result message
 * and then waits until the glass pane stays hidden before reading the sidebar and the tables.
 * Options changed on the singleton are set back in a finally block, so later tests in the same JVM
 * do not inherit them.
 */
package at.garreren.gpviz.swing;

import static at.garreren.gpviz.swing.SwingDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import at.garreren.gpviz.GPViz;

import java.io.File;
import java.io.PrintWriter;
import java.nio.file.Files;

import javax.swing.JLabel;
import javax.swing.JProgressBar;

import org.junit.Test;

/**
 * The jobs of the main window as GPViz starts it: the File menu's loads (the loaders open a file
 * chooser, which the tests approve), choosing a gene, the unknown-format message and cancel.
 */
public class MainWindowTest extends SwingDriver {

	@Test
	public void startShowsWindowAndMemoryUse() throws Exception {
		assertTrue(window.isShowing());
		// The memory thread feeds the memory bar every 500 ms.
		for (int i = 0; i < 100 && memoryBar().getString().indexOf("mb/") < 0; i++) {
			Thread.sleep(50);
		}
		// The text must look like "123mb/512mb (24%)".
		assertTrue(memoryBar().getString(), memoryBar().getString().matches("\\d+mb/\\d+mb \\(\\d+%\\)"));
	}

	@Test
	public void loadGenomeListsItsGenesAnnotated() throws Exception {
		// UCSC style: no gene_name, the symbols come from the RefSeq annotation.
		File gtf = tmp.newFile("ucsc.gtf");
		// Strips every ` gene_name "..."; ` attribute, so the symbols can only come from the
		// annotation file set next.
		Files.write(gtf.toPath(), new String(Files.readAllBytes(data("genome.gtf").toPath())).replaceAll(" gene_name \"\\w+\";", "").getBytes());
		GPViz.getInstance().getOptions().setNMtoNPFile(data("refseq_uniprot.txt").getPath());
		try {
			loadGenomeAndChoose(gtf, "TP53");
		} finally {
			// Reset even when loading fails, because the options object is shared by every later
			// test.
			GPViz.getInstance().getOptions().setNMtoNPFile(null);
		}
		assertEquals("[EGFR, PIK3CA, TP53]", listedGenes().toString());
		assertEquals("tumor protein p53", GPViz.getInstance().getDataContainer().getGenes().get("TP53").getGeneFullName());
		// Runs the search on the event thread; a label whose text is 7157 must appear somewhere in
		// the table panel.
		assertTrue(edt(() -> findAll(window.getTabelPanel(), JLabel.class).stream().anyMatch(l -> "7157".equals(l.getText()))));
	}

	@Test
	public void choosingGeneShowsItOnCanvasSidebarAndTables() throws Exception {
		loadGenomeAndChoose("TP53");
		assertEquals("TP53", window.getCanvas().getSelectedGene().getGeneID());
		// rows(0) first switches the table panel to tab 0, then reads its single table.
		assertEquals(1, rows(0).size());
		assertNotNull(button(window.getDisplayPropertiesPanel(), "NM_000546"));
	}

	@Test
	public void loadDomainsShowsThemInSidebarAndTable() throws Exception {
		loadGenomeAndChoose("TP53");
		load("Load protein domains", data("domains/gpviz_domains.txt"));
		waitUntilIdle();
		assertNotNull(button(window.getDisplayPropertiesPanel(), "Pfam"));
		assertEquals(3, rows(3).size());
	}

	@Test
	public void loadSeveralVariantFilesShowsThemInSidebarAndTable() throws Exception {
		loadGenomeAndChoose("TP53");
		// One sample per file, picked together from one folder.
		File first = new File(tmp.getRoot(), "first.vcf");
		File second = new File(tmp.getRoot(), "second.vcf");
		Files.copy(data("variants.vcf").toPath(), first.toPath());
		Files.copy(data("variants.vcf").toPath(), second.toPath());
		load("Load variants", first, second);
		// The message is closed before waiting for idle.
		assertEquals("Successfully loaded 10 variants from VCF file.", closeMessage());
		waitUntilIdle();
		assertNotNull(button(window.getDisplayPropertiesPanel(), "first"));
		assertNotNull(button(window.getDisplayPropertiesPanel(), "second"));
		assertEquals(4, rows(2).size());
	}

	@Test
	public void loadRegionsShowsThemInSidebarAndTable() throws Exception {
		loadGenomeAndChoose("TP53");
		load("Load regions", data("regions.bed"));
		assertEquals("Successfully loaded 3 regions from BED file.", closeMessage());
		waitUntilIdle();
		assertNotNull(button(window.getDisplayPropertiesPanel(), "regions"));
		assertEquals(1, rows(1).size());
	}

	@Test
	public void fileOfUnknownFormatGivesMessage() throws Exception {
		File f = tmp.newFile("notes.txt");
		Files.write(f.toPath(), "no known format\n".getBytes());
		load("Load variants", f);
		assertEquals("Could not determine format for variants file. Please check the format.", closeMessage());
	}

	@Test
	public void cancelStopsRunningLoad() throws Exception {
		loadGenomeAndChoose("TP53");
		File big = tmp.newFile("big.gtf");
		PrintWriter out = new PrintWriter(big);
		// Writes 300000 exons with distinct gene and transcript ids, so the load runs long enough
		// to be cancelled while it is running.
		for (int i = 0; i < 300000; i++) {
			out.println("chr1\tt\texon\t" + (1000 + i * 10) + "\t" + (1005 + i * 10) + "\t.\t+\t.\tgene_id \"G" + i + "\"; transcript_id \"T" + i + "\";");
		}
		out.close();
		load("Load genome", big);
		// Waits at most 400 times 10 ms for the progress bar to leave 0, which shows the load has
		// started.
		for (int i = 0; i < 400 && progressBar().getValue() == 0; i++) {
			Thread.sleep(10);
		}
		click(window.getContentPane(), "Cancel");
		waitUntilIdle();
		// After cancelling, the container still holds the three genes of the earlier load and none
		// from the big file.
		assertEquals(3, GPViz.getInstance().getDataContainer().getGenes().size());
		assertEquals("[EGFR, PIK3CA, TP53]", listedGenes().toString());
	}

	/** The status bar holds the task's progress bar, then the memory bar. */
	private static JProgressBar progressBar() throws Exception {
		// Index 0 depends on findAll's depth-first order over the children.
		return findAll(window.getContentPane(), JProgressBar.class).get(0);
	}

	private static JProgressBar memoryBar() throws Exception {
		return findAll(window.getContentPane(), JProgressBar.class).get(1);
	}
}
