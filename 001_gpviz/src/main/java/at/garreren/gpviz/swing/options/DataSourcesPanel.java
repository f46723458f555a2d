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

/**
 * Options tab for the RefSeq and Ensembl annotation files and for the web link templates.
 */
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
	private final JLabel lblNewLabel = new JLabel("Web links:");

	
	/**
	 * Standalone launcher that creates the panel on the Swing event thread.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					DataSourcesPanel window = new DataSourcesPanel();
					window.setVisible(true);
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
		this.init();
	}

	private void init() {
		
		setBounds(0,0,500,600);
		// Layout with 7 columns and 24 rows: odd columns and odd rows are spacing gaps, so
		// components are placed at even coordinates.
		setLayout(new FormLayout(new ColumnSpec[] {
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
		
		
		add(new JLabel("Refseq Annotation File"), "2, 2, left, default");
		
		this.txtRefseqAnnotationFile = new JTextField();
		add(this.txtRefseqAnnotationFile, "4, 2, fill, default");
		this.txtRefseqAnnotationFile.setColumns(10);
		
		this.btnBrowseRefseqAnnotationFile.addActionListener(this);
		// Column 6 holds the browse buttons; the link fields below span into this column instead.
		add(this.btnBrowseRefseqAnnotationFile, "6, 2");
		
		add(new JLabel("Ensembl Annotation File"), "2, 4, left, default");
		
		this.txtEnsemblAnnotationFile = new JTextField();
		add(this.txtEnsemblAnnotationFile, "4, 4, fill, default");
		this.txtEnsemblAnnotationFile.setColumns(10);
		
		this.btnBrowseEnsemblAnnotationFile.addActionListener(this);
		add(this.btnBrowseEnsemblAnnotationFile, "6, 4");
		
		
		// Row 6 is left empty to separate the file section from the web link section.
		add(lblNewLabel, "2, 8");
		add(lblGeneLink, "2, 10, left, default");
		// "4, 10, 3, 1" means column 4, row 10, spanning 3 columns and 1 row, so the field
		// stretches over the button column.
		add(textGeneLink, "4, 10, 3, 1, fill, default");
		textGeneLink.setToolTipText("<html><p>The path to the website opened when clicking "
				+ "the gene name.<br><br>You can use the following variables:<br>" + 
				this.createVariableList(WebLink.getVariablesForGeneLink()) + "</p></html>");
		textGeneLink.setColumns(10);
		add(lblTranscriptLink, "2, 12, left, default");
		add(textTranscriptLink, "4, 12, 3, 1, fill, default");
		textTranscriptLink.setToolTipText("<html><p>The path to the website opened when clicking "
				+ "the transcript name.<br><br>You can use the following variables:<br>" + 
				this.createVariableList(WebLink.getVariablesForTranscriptLink()) + "</p></html>");		
		textTranscriptLink.setColumns(10);
		add(lblProteinLink, "2, 14, left, default");
		add(textProteinLink, "4, 14, 3, 1, fill, default");
		textProteinLink.setToolTipText("<html><p>The path to the website opened when clicking "
				+ "the protein name.<br><br>You can use the following variables:<br>" + 
				this.createVariableList(WebLink.getVariablesForProteinLink()) + "</p></html>");	
		textProteinLink.setColumns(10);
		add(lblGenomeBrowserLink, "2, 16, left, default");
		add(textGenomeBrowserLink, "4, 16, 3, 1, fill, default");
		textGenomeBrowserLink.setToolTipText("<html><p>The path to the website opened when clicking on "
				+ "a highlighted genomic region.<br><br>"
				+ "You can use the following variables:<br>" + 
				this.createVariableList(WebLink.getVariablesForRegionLink()) + "</p></html>");
		textGenomeBrowserLink.setColumns(10);

		this.errorLabel.setForeground(Color.red);
		// The error label sits in the last row, under the text field column.
		add(this.errorLabel, "4, 24");
	}
	
	
	/**
	 * Joins the decorated variable names with ", ". For example, two names give "x, y" in
	 * decorated form, and an empty array gives an empty string.
	 */
	private String createVariableList(String[] vars) {
		String list = "";
		for (int i = 0; i < vars.length; i ++) {
			if (i > 0) {
				list += ", ";
			}
			list += WebLink.decorateVariable(vars[i]);
		}
		return list;
	}


	@Override
	public void actionPerformed(ActionEvent event) {
		if (event.getSource() == this.btnBrowseRefseqAnnotationFile || event.getSource() == this.btnBrowseEnsemblAnnotationFile) {
			// The last input directory is used when one is stored; otherwise the chooser opens in
			// the user's home directory.
			String lastDir = GPViz.getInstance().getOptions().getLastInputDir();
			if (lastDir == null) {
				lastDir = System.getProperty("user.home");
			}
			
			JFileChooser chooser = new JFileChooser(lastDir);
			chooser.showOpenDialog(this);
			// The dialog result is not checked; a field is only updated when a selected file
			// exists. The canonical path is stored, and an IOException leaves the field unchanged.
			if (chooser.getSelectedFile() != null) {						
				try {
					if (event.getSource() == this.btnBrowseEnsemblAnnotationFile) {
						this.txtEnsemblAnnotationFile.setText(chooser.getSelectedFile().getCanonicalPath());
					} else {
						this.txtRefseqAnnotationFile.setText(chooser.getSelectedFile().getCanonicalPath());
					}
				} catch (IOException e) {
					e.printStackTrace();
			    }
			}					
		}
		
	}


	@Override
	public boolean validateOptions() {
		// test the Refseq annotation file
		if (this.txtRefseqAnnotationFile.getText() != null && !this.txtRefseqAnnotationFile.getText().trim().equals("") && !new File(this.txtRefseqAnnotationFile.getText()).canRead()) {
			this.errorLabel.setText("Invalid Refseq Annotation File.");
			return false;
		}
		
		// test the Ensembl annotation file
		if (this.txtEnsemblAnnotationFile.getText() != null && !this.txtEnsemblAnnotationFile.getText().trim().equals("") && !new File(this.txtEnsemblAnnotationFile.getText()).canRead()) {
			this.errorLabel.setText("Invalid Ensembl Annotation File.");
			return false;
		} 
		// A successful check clears any earlier error message.
		this.errorLabel.setText("");
		return true;
	}


	@Override
	public void fillWithOptions(GPVOptions options) {
		// A null options object leaves all fields as they are.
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
	public String getTitle() {
		return "Annotations";
	}


	@Override
	public void save(GPVOptions options) {
		// The text is stored exactly as typed; any checking happens only in validateOptions.
		options.setNMtoNPFile(this.txtRefseqAnnotationFile.getText());
		options.setEnsemblToUniprotFile(this.txtEnsemblAnnotationFile.getText());
		options.setGeneInfoLinkBase(textGeneLink.getText());
		options.setProteinInfoLinkBase(textProteinLink.getText());
		options.setRegionLinkBase(textGenomeBrowserLink.getText());
		options.setTranscriptInfoLinkBase(textTranscriptLink.getText());
	}
	
	
}
