/*
 * Swing options tab that edits two annotation file paths and four web-link templates held in
 * GPVOptions. fillWithOptions copies stored values into the text fields, and save writes the field
 * text back. validateOptions accepts a blank path but rejects a non-blank one that cannot be read,
 * showing a red message. Both Browse buttons share one listener, which opens a file chooser in the
 * last input directory and puts the chosen file's canonical path into the matching field. Each
 * link field's tooltip lists the variables WebLink offers for that kind of link.
 */
package at.garreren.gpviz.swing.options;

import at.garreren.gpviz.GPViz;
import at.garreren.gpviz.data.GPVOptions;
import at.garreren.gpviz.weblinks.WebLink;

import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DataSourcesPanel extends JPanel implements ActionListener, ProgramOptionTab {
	private static final long serialVersionUID = -2085916476046917866L;
	private JTextField txtRefseqAnnotationFile;
	private JTextField txtEnsemblAnnotationFile;
	private JButton btnBrowseRefseqAnnotationFile = new JButton("Browse...");
	private JButton btnBrowseEnsemblAnnotationFile = new JButton("Browse...");
	private JLabel errorLabel = new JLabel("");
	private final JLabel lblGeneLink = new JLabel("Gene link");
	private final JLabel lblTranscriptLink = new JLabel("Transcript link");
	private final JLabel lblProteinLink = new JLabel("Protein link");
	private final JLabel lblGenomeBrowserLink = new JLabel("Genome Browser:");
	private final JTextField textGeneLink = new JTextField();
	private final JTextField textTranscriptLink = new JTextField();
	private final JTextField textProteinLink = new JTextField();
	private final JTextField textGenomeBrowserLink = new JTextField();
	private final JLabel lblWebLinks = new JLabel("Web links:");

	/**
	 * Launch the test application
	 */
	public static void main(String[] args) {
		// Builds the panel on the Swing event thread; any exception from construction is printed
		// rather than propagated.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					DataSourcesPanel panel = new DataSourcesPanel();
					panel.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Create the panel.
	 */
	public DataSourcesPanel() {
		super();
		
		init();
	}
	
	private void init() {
		// Sets a 500 by 600 starting size; a containing layout manager can still resize the panel.
		setBounds(0, 0, 500, 600);
		// Seven columns: odd ones are gaps, column 2 holds labels, column 4 grows with the width
		// and column 6 holds buttons. The 24 rows alternate gap and content; rows 6, 18, 20 and 22
		// stay empty as spacing, and row 24 holds the error label.
		setLayout(new FormLayout(
				new ColumnSpec[] {
						FormFactory.RELATED_GAP_COLSPEC,
						FormFactory.DEFAULT_COLSPEC,
						FormFactory.RELATED_GAP_COLSPEC,
						ColumnSpec.decode("default:grow"),
						FormFactory.RELATED_GAP_COLSPEC,
						FormFactory.BUTTON_COLSPEC,
						FormFactory.RELATED_GAP_COLSPEC,},
				new RowSpec[] {
						FormFactory.RELATED_GAP_ROWSPEC,
						FormFactory.DEFAULT_ROWSPEC,
						FormFactory.RELATED_GAP_ROWSPEC,
						FormFactory.DEFAULT_ROWSPEC,
						FormFactory.RELATED_GAP_ROWSPEC,
						FormFactory.DEFAULT_ROWSPEC,
						FormFactory.RELATED_GAP_ROWSPEC,
						FormFactory.DEFAULT_ROWSPEC,
						FormFactory.RELATED_GAP_ROWSPEC,
						FormFactory.DEFAULT_ROWSPEC,
						FormFactory.RELATED_GAP_ROWSPEC,
						FormFactory.DEFAULT_ROWSPEC,
						FormFactory.RELATED_GAP_ROWSPEC,
						FormFactory.DEFAULT_ROWSPEC,
						FormFactory.RELATED_GAP_ROWSPEC,
						FormFactory.DEFAULT_ROWSPEC,
						FormFactory.RELATED_GAP_ROWSPEC,
						FormFactory.DEFAULT_ROWSPEC,
						FormFactory.RELATED_GAP_ROWSPEC,
						FormFactory.DEFAULT_ROWSPEC,
						FormFactory.RELATED_GAP_ROWSPEC,
						FormFactory.DEFAULT_ROWSPEC,
						FormFactory.RELATED_GAP_ROWSPEC,
						FormFactory.DEFAULT_ROWSPEC,}));
		{
			JLabel lblRefseqAnnotationFile = new JLabel("Refseq Annotation File");
			add(lblRefseqAnnotationFile, "2, 2, left, default");
		}
		{
			txtRefseqAnnotationFile = new JTextField();
			add(txtRefseqAnnotationFile, "4, 2, fill, default");
			txtRefseqAnnotationFile.setColumns(10);
		}
		{
			// The panel itself is the listener, so actionPerformed tells the buttons apart by
			// event source.
			btnBrowseRefseqAnnotationFile.addActionListener(this);
			add(btnBrowseRefseqAnnotationFile, "6, 2");
		}
		{
			JLabel lblEnsemblAnnotationFile = new JLabel("Ensembl Annotation File");
			add(lblEnsemblAnnotationFile, "2, 4, left, default");
		}
		{
			txtEnsemblAnnotationFile = new JTextField();
			add(txtEnsemblAnnotationFile, "4, 4, fill, default");
			txtEnsemblAnnotationFile.setColumns(10);
		}
		{
			btnBrowseEnsemblAnnotationFile.addActionListener(this);
			add(btnBrowseEnsemblAnnotationFile, "6, 4");
		}
		{
			add(lblWebLinks, "2, 8");
		}
		{
			add(lblGeneLink, "2, 10, left, default");
		}
		{
			// Spans three columns (4 to 6), so the link field also covers the button column, which
			// has no button in this row.
			add(textGeneLink, "4, 10, 3, 1, fill, default");
			// The variable list is built once here, so it reflects what WebLink returns at
			// construction time.
			textGeneLink.setToolTipText("<html><p>The path to the website opened when clicking the gene name."
					+ "<br><br>You can use the following variables:<br>" + createVariableList(WebLink.getVariablesForGeneLink()) + "</p></html>");
			textGeneLink.setColumns(10);
		}
		{
			add(lblTranscriptLink, "2, 12, left, default");
		}
		{
			add(textTranscriptLink, "4, 12, 3, 1, fill, default");
			textTranscriptLink.setToolTipText("<html><p>The path to the website opened when clicking the transcript name."
					+ "<br><br>You can use the following variables:<br>" + createVariableList(WebLink.getVariablesForTranscriptLink()) + "</p></html>");
			textTranscriptLink.setColumns(10);
		}
		{
			add(lblProteinLink, "2, 14, left, default");
		}
		{
			add(textProteinLink, "4, 14, 3, 1, fill, default");
			textProteinLink.setToolTipText("<html><p>The path to the website opened when clicking the protein name."
					+ "<br><br>You can use the following variables:<br>" + createVariableList(WebLink.getVariablesForProteinLink()) + "</p></html>");
			textProteinLink.setColumns(10);
		}
		{
			add(lblGenomeBrowserLink, "2, 16, left, default");
		}
		{
			add(textGenomeBrowserLink, "4, 16, 3, 1, fill, default");
			textGenomeBrowserLink.setToolTipText("<html><p>The path to the website opened when clicking on a highlighted genomic region."
					+ "<br><br>You can use the following variables:<br>" + createVariableList(WebLink.getVariablesForRegionLink()) + "</p></html>");
			textGenomeBrowserLink.setColumns(10);
		}
		{
			errorLabel.setForeground(Color.RED);
			add(errorLabel, "4, 24");
		}
	}

	private String createVariableList(String[] variables) {
		// The capacity of about 20 characters per variable is only a starting size; the builder
		// grows if needed. An empty array gives an empty string.
		StringBuilder sb = new StringBuilder(variables.length * 20);
		for (int i = 0; i < variables.length; i++) {
			// The separator goes before every item except the first, so ["a", "b"] becomes
			// decorated a, then ", ", then decorated b, with no trailing comma.
			if (i > 0) {
				sb.append(", ");
			}
			sb.append(WebLink.decorateVariable(variables[i]));
		}
		return sb.toString();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Reference comparison is enough because each button is a single field instance created
		// once.
		if (e.getSource() == btnBrowseRefseqAnnotationFile || e.getSource() == btnBrowseEnsemblAnnotationFile) {
			String lastInputDir =  GPViz.getInstance().getOptions().getLastInputDir();
			// Falls back to the default directory when no last input directory has been recorded.
			if (lastInputDir == null) {
				lastInputDir = GPVOptions.getDefaultInputDirectory();
			}
			JFileChooser fileChooser = new JFileChooser(lastInputDir);
			int returnVal = fileChooser.showOpenDialog(this);
			// Cancel, close or error leaves both fields unchanged.
			if (returnVal == JFileChooser.APPROVE_OPTION && fileChooser.getSelectedFile() != null) {
				try {
					if (e.getSource() == btnBrowseEnsemblAnnotationFile) {
						// getCanonicalPath can throw IOException; in that case the field keeps its
						// old text and only a stack trace is printed.
						this.txtEnsemblAnnotationFile.setText(fileChooser.getSelectedFile().getCanonicalPath());
					} else {
						this.txtRefseqAnnotationFile.setText(fileChooser.getSelectedFile().getCanonicalPath());
					}
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
	}

	@Override
	public boolean validateOptions() {
		// A blank or whitespace-only path counts as "not configured" and passes. Any other text
		// must name a file that File.canRead accepts.
		if (this.txtRefseqAnnotationFile.getText() != null && !this.txtRefseqAnnotationFile.getText().trim().equals("") &&
				!new File(this.txtRefseqAnnotationFile.getText()).canRead()) {
			// Checks stop at the first failure, so a bad Refseq path hides any Ensembl error until
			// it is corrected.
			this.errorLabel.setText("Invalid Refseq Annotation File.");
			return false;
		}
		if (this.txtEnsemblAnnotationFile.getText() != null && !this.txtEnsemblAnnotationFile.getText().trim().equals("") &&
				!new File(this.txtEnsemblAnnotationFile.getText()).canRead()) {
			this.errorLabel.setText("Invalid Ensembl Annotation File.");
			return false;
		}
		// Clears any message left by an earlier failed validation.
		this.errorLabel.setText("");
		return true;
	}
	
	@Override
	public void fillWithOptions(GPVOptions options) {
		// A null options object leaves every field as it was.
		if (options != null) {
			this.txtRefseqAnnotationFile.setText(options.getNMtoNPFile());
			this.txtEnsemblAnnotationFile.setText(options.getEnsemblToUniprotFile());
			this.textGeneLink.setText(options.getGeneInfoLinkBase());
			this.textProteinLink.setText(options.getProteinInfoLinkBase());
			this.textGenomeBrowserLink.setText(options.getRegionLinkBase());
			this.textTranscriptLink.setText(options.getTranscriptInfoLinkBase());
		}
	}

	@Override
	public void save(GPVOptions options) {
		// Copies the raw field text without trimming or checking it; blank fields are stored as
		// empty strings. Validation happens only in validateOptions.
		options.setNMtoNPFile(this.txtRefseqAnnotationFile.getText());
		options.setEnsemblToUniprotFile(this.txtEnsemblAnnotationFile.getText());
		options.setGeneInfoLinkBase(this.textGeneLink.getText());
		options.setProteinInfoLinkBase(this.textProteinLink.getText());
		options.setRegionLinkBase(this.textGenomeBrowserLink.getText());
		options.setTranscriptInfoLinkBase(this.textTranscriptLink.getText());
	}

	@Override
	public String getTitle() {
		// Title this tab reports through ProgramOptionTab.
		return "Annotations";
	}
}
