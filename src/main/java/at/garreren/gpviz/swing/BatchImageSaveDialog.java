/*
 * Dialog that collects an output path, an image format, a pixel size and two filtering options,
 * then writes the given genes as images on a background thread through GPVImageWriter. The oneFile
 * flag chooses between two modes: one target file, used for a single gene or a multipage document,
 * or one image per gene in a directory. The flag drives the output label, the browse action,
 * validation and the write call. The dialog implements ProgressListener, so its set, setText and
 * close methods work on the progress bar. The last output directory is kept in the shared
 * GPVOptions and saved after each browse or OK.
 */
package at.garreren.gpviz.swing;

import at.garreren.gpviz.GPViz;
import at.garreren.gpviz.data.GPVDataContainer;
import at.garreren.gpviz.data.GPVGene;
import at.garreren.gpviz.data.GPVOptions;
import at.garreren.gpviz.drawing.GPVImageWriter;
import at.garreren.gpviz.swing.canvas.CanvasProperties;
import at.tugraz.genome.util.FileUtils;
import at.tugraz.genome.util.ProgressListener;

import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.filechooser.FileFilter;

public class BatchImageSaveDialog extends JDialog implements ActionListener,
		ProgressListener, ItemListener {
	/**
	 * True when the output is a single file, false when it is a directory. It must be set before
	 * init(), because init reads it for the output label and for whether the mode controls are
	 * shown.
	 */
	private boolean oneFile = false;

	private static final long serialVersionUID = 5229535929054241898L;
	private final JPanel topPanel = new JPanel();
	private JTextField outputField;
	private JButton browseButton = new JButton("Browse");
	private JButton okButton = new JButton("OK");
	private JButton cancelButton = new JButton("Cancel");
	private JComboBox<String> formatComboBox = new JComboBox<String>();

	private Collection<GPVGene> genesToSave;
	private final CanvasProperties properties;
	private final JPanel panel = new JPanel();
	private final JPanel buttonsPanel = new JPanel();
	private final JProgressBar progressBar = new JProgressBar();
	private final Component verticalStrut_1 = Box.createVerticalStrut(11);
	private final Component verticalStrut = Box.createVerticalStrut(7);
	/**
	 * Writer thread started by OK. Cancel interrupts it only while it is still alive.
	 */
	private Thread savingThread;
	private final JPanel mainPanel = new JPanel();
	private final ImageSizePanel imageSizePanel = new ImageSizePanel();
	private final JPanel optionsPanel = new JPanel();
	private final JPanel errorPanel = new JPanel();
	private final JLabel errLabel = new JLabel("");
	private JLabel oflabel = new JLabel();
	private final JCheckBox chckbxMultipage = new JCheckBox(
			"Write multipage document");
	private final JLabel lblMode = new JLabel("Mode:");
	private final JPanel checkBoxPanel = new JPanel(new GridLayout(0, 1));
	private final JCheckBox chckbxRemoveNonCoding = new JCheckBox(
			"Remove non-coding transcripts");
	private final JCheckBox chckbxRemoveUnusedDomainSets = new JCheckBox(
			"Remove unused protein domain sets");

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// Standalone launch with no genes and no canvas properties, so genesToSave stays null.
		try {
			BatchImageSaveDialog dialog = new BatchImageSaveDialog();
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Create the dialog.
	 */
	public BatchImageSaveDialog() {
		// Builds the UI with no genes and no canvas properties.
		init();
		properties = null;
	}

	public BatchImageSaveDialog(MainWindow owner) {
		super(owner);
		init();
		properties = null;
	}

	/**
	 * Multi-gene constructor; oneFile stays false, so the dialog starts in directory mode.
	 */
	public BatchImageSaveDialog(MainWindow owner,
			Collection<GPVGene> genesToSave, CanvasProperties props) {
		super(owner);
		init();
		this.genesToSave = genesToSave;
		properties = props;
	}

	public BatchImageSaveDialog(MainWindow owner, GPVGene gene,
			CanvasProperties props) {
		super(owner);
		// Set before init() so the label reads "Output file:" and the multipage checkbox and its
		// label are hidden, which fixes a single gene to one-file output.
		oneFile = true;
		init();
		genesToSave = new ArrayList<GPVGene>();
		genesToSave.add(gene);
		properties = props;
	}

	private void init() {
		setBounds(100, 100, 587, 359);
		this.setLocationRelativeTo(getParent());
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(mainPanel, BorderLayout.CENTER);
		mainPanel.setLayout(new BorderLayout(0, 0));
		FlowLayout flowLayout = (FlowLayout) errorPanel.getLayout();
		flowLayout.setAlignment(FlowLayout.LEFT);

		mainPanel.add(errorPanel, BorderLayout.SOUTH);

		errorPanel.add(errLabel);
		mainPanel.add(optionsPanel, BorderLayout.CENTER);
		imageSizePanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null,
				null));
		imageSizePanel.setErrorLabel(errLabel);

		optionsPanel.add(imageSizePanel);
		checkBoxPanel.add(chckbxRemoveNonCoding);
		checkBoxPanel.add(chckbxRemoveUnusedDomainSets);
		optionsPanel.add(checkBoxPanel);

		mainPanel.add(topPanel, BorderLayout.NORTH);
		topPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		// Columns are gap, label, gap, growing field, gap, button. Rows are gap, mode row, gap,
		// output row, gap, growing format row. The "col, row" constraint strings below index these
		// specs from 1.
		topPanel.setLayout(new FormLayout(new ColumnSpec[] {
				FormFactory.RELATED_GAP_COLSPEC,
				FormFactory.DEFAULT_COLSPEC,
				FormFactory.RELATED_GAP_COLSPEC,
				ColumnSpec.decode("default:grow"),
				FormFactory.RELATED_GAP_COLSPEC,
				FormFactory.DEFAULT_COLSPEC, }, new RowSpec[] {
				FormFactory.RELATED_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC,
				FormFactory.RELATED_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC,
				FormFactory.RELATED_GAP_ROWSPEC,
				RowSpec.decode("default:grow"), }));

		lblMode.setHorizontalAlignment(SwingConstants.RIGHT);
		topPanel.add(lblMode, "2, 2");

		oflabel = new JLabel("Output " + (oneFile ? "file" : "directory")
				+ ":");
		topPanel.add(oflabel, "2, 4, right, default");

		outputField = new JTextField(GPViz.getInstance().getOptions()
				.getLastImageSaveDir());
		topPanel.add(outputField, "4, 4, fill, default");
		outputField.setColumns(10);
		topPanel.add(browseButton, "6, 4");
		browseButton.addActionListener(this);

		JLabel lblImageFormat = new JLabel("Image format:");
		topPanel.add(lblImageFormat, "2, 6, right, default");

		// The format list is filled and "png" selected before the item listener is attached, so
		// this first selection does not rewrite the output field.
		initFileFormats(false);
		formatComboBox.setSelectedItem("png");
		formatComboBox.addItemListener(this);
		topPanel.add(formatComboBox, "4, 6, fill, default");
		chckbxMultipage.setVisible(!oneFile);
		lblMode.setVisible(!oneFile);
		chckbxMultipage.addActionListener(this);
		topPanel.add(chckbxMultipage, "4, 2");
		errLabel.setForeground(Color.RED);

		JPanel bottomPanel = new JPanel();
		getContentPane().add(bottomPanel, BorderLayout.SOUTH);
		bottomPanel.setLayout(new BorderLayout(0, 0));
		bottomPanel.add(panel);
		panel.setLayout(new BorderLayout(0, 0));
		panel.add(verticalStrut_1, BorderLayout.NORTH);

		panel.add(progressBar);
		panel.add(verticalStrut, BorderLayout.SOUTH);
		bottomPanel.add(buttonsPanel, BorderLayout.EAST);
		buttonsPanel.add(okButton);
		okButton.setActionCommand("OK");
		okButton.addActionListener(this);
		// Enter in the dialog triggers OK.
		getRootPane().setDefaultButton(okButton);
		buttonsPanel.add(cancelButton);
		cancelButton.addActionListener(this);
		cancelButton.setActionCommand("Cancel");
	}

	private File chooseOutputDir() {

		// Starts the chooser in the last used directory, or in the user's home directory if none
		// was stored.
		String currentDir = GPViz.getInstance().getOptions()
				.getLastImageSaveDir();

		if (currentDir == null) {
			currentDir = System.getProperty("user.home");
		}

		JFileChooser dirDialog = new JFileChooser(currentDir);
		dirDialog.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		// Only directories are listed and selectable. An approved choice is stored and saved to
		// the options right away, and cancelling returns null.
		dirDialog.setFileFilter(new FileFilter() {
			@Override
			public String getDescription() {
				return "Directory";
			}

			@Override
			public boolean accept(File f) {
				return f.isDirectory();
			}
		});

		int rv = dirDialog.showDialog(this, "Save");
		if (rv == JFileChooser.APPROVE_OPTION) {
			GPViz.getInstance().getOptions()
					.setLastImageSaveDir(
							dirDialog.getSelectedFile().getAbsolutePath());
			GPVOptions.save(GPViz.getInstance().getOptions());
			return dirDialog.getSelectedFile();
		}

		return null;
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == browseButton) {
			File outfile;
			// One-file mode asks GPVImageWriter for a file and says whether several genes will go
			// into it. Directory mode uses the plain directory chooser.
			if (oneFile) {
				outfile = GPVImageWriter.chooseOutputFile(this, (oneFile && genesToSave
						.size() > 1));
			} else {
				outfile = chooseOutputDir();
			}
			if (outfile != null) {
				String path = outfile.getAbsolutePath();
				// If the chosen name has an extension, that format is selected; a non-editable
				// combo ignores entries not in its list. Otherwise, in one-file mode, the current
				// format is appended, e.g. "/tmp/out" with png becomes "/tmp/out.png".
				String ext = FileUtils.getExtension(outfile.getName());
				if (ext != null && !ext.equals("")) {
					formatComboBox.setSelectedItem(ext);
				} else if (oneFile) {
					String item = (String) formatComboBox.getSelectedItem();
					path = FileUtils.replaceFileExtension(path, "." + item);
				}
				outputField.setText(path);
			}
		} else if (e.getSource() == cancelButton) {

			// The thread is interrupted, not waited for, and the dialog is hidden rather than
			// disposed.
			if (savingThread != null && savingThread.isAlive()) {
				savingThread.interrupt();
			}
			this.setVisible(false);
		} else if (e.getSource() == okButton) {

			if (validateForm()) {
				// All inputs are read into finals on the event thread before the writer thread
				// starts. The controls are then disabled so they cannot change during the write.
				final Dimension size = imageSizePanel.getSizeInPixels();
				final BatchImageSaveDialog me = this;
				final File output = new File(outputField.getText());
				final String format = (String) formatComboBox
						.getSelectedObjects()[0];

				okButton.setEnabled(false);
				browseButton.setEnabled(false);
				outputField.setEnabled(false);
				formatComboBox.setEnabled(false);
				imageSizePanel.setEnabled(false);
				// Stores the parent directory of the target file in one-file mode, or the target
				// directory itself in directory mode.
				GPViz.getInstance()
						.getOptions()
						.setLastImageSaveDir(
								oneFile ? output.getParent() : output
										.getAbsolutePath());
				GPVOptions.save(GPViz.getInstance().getOptions());

				final GPVDataContainer data = GPViz.getInstance()
						.getDataContainer();

				// The writer gets the captured size, the two removal options and the shared data
				// container. It chooses one of three write paths: a single gene, several genes
				// into one multipage file, or one image per gene into the directory.
				savingThread = new Thread() {
					public void run() {
						GPVImageWriter iw = new GPVImageWriter(properties,
								size, me, me);
						iw.setRemoveNonCodingTranscripts(chckbxRemoveNonCoding
								.isSelected());
						iw.setRemoveUnusedProteinDomainSets(chckbxRemoveUnusedDomainSets
								.isSelected());

						try {
							if (oneFile) {

								File outfile = output;
								// The format is appended, not swapped in, when the extension
								// differs. For example, "genes.png" with pdf selected becomes
								// "genes.png.pdf", while "genes.pdf" with pdf stays as it is.
								if (!FileUtils.getExtension(output.getName())
										.equals(format)) {
									outfile = new File(output.getAbsoluteFile()
											+ "." + format);
								}

								// Only the single-gene path sets the bar to 100 and closes the
								// dialog here.
								if (genesToSave.size() == 1) {
									iw.writeGene(data, outfile, genesToSave
											.iterator().next());
									me.set(100);
									me.close();
								} else {
									iw.writeGenesToMultipageFile(data,
											genesToSave, outfile);
								}

							} else {
								iw.writeGenes(data, genesToSave, output, format);
							}
						} catch (Exception e) {
							// Any failure is shown with the target path and the message. The path,
							// format, browse and OK controls are then enabled again so the user
							// can retry.
							JOptionPane
									.showMessageDialog(me,
											"Could not write image to "
													+ output + ". Error: "
													+ e.getMessage());
							e.printStackTrace();
							okButton.setEnabled(true);
							browseButton.setEnabled(true);
							outputField.setEnabled(true);
							formatComboBox.setEnabled(true);
						}

					}
				};
				savingThread.start();
			}
		} else if (e.getSource() == chckbxMultipage) {
			// Toggling the multipage checkbox switches between one-file and directory mode.
			setMultiplePagesToOneFile(chckbxMultipage.isSelected());
		}
	}

	/**
	 * Replaces the whole combo model with either the multipage-capable formats or all formats. A
	 * new model selects its first entry, so callers must restore any earlier choice themselves.
	 */
	private void initFileFormats(boolean multipage) {
		if (multipage) {
			formatComboBox
					.setModel(new DefaultComboBoxModel<String>(
							GPVImageWriter
									.getValidFileFormatsWithMultipageSupport()));
		} else {
			formatComboBox
					.setModel(new DefaultComboBoxModel<String>(
							GPVImageWriter.getValidFileFormats()));
		}
	}

	public void setMultiplePagesToOneFile(boolean mode) {
		// oneFile is updated before the model changes, so item events fired while the format is
		// restored already see the new mode.
		oneFile = mode;
		oflabel.setText("Output " + (oneFile ? "file" : "directory") + ":");

		// The old format is put back only when returning to per-image mode. In multipage mode the
		// new list's first entry stays selected, since the old format may not support multiple
		// pages.
		String oldItem = (String) formatComboBox.getSelectedItem();
		initFileFormats(mode);
		if (!mode) { // only select old format if we're going to single image
						// mode
			formatComboBox.setSelectedItem(oldItem);
		}
		String selItem = (String) formatComboBox.getSelectedItem();

		String path = outputField.getText();
		if (!path.equals("")) {

			File currPath = new File(path);

			// Treats the path as a directory if it exists as one or ends with the separator, so a
			// directory that does not exist yet still counts.
			boolean isDirTarget = ((currPath.exists() && currPath.isDirectory())
					|| path.endsWith(File.separator));
			String newPath = path;

			// Into one-file mode, a directory becomes a default file inside it, e.g.
			// "/home/u/out/" with pdf gives "/home/u/out/GPViz_export.pdf". A file path only gets
			// its extension replaced.
			if (oneFile) {
				if (isDirTarget) {
					newPath = new File(currPath, "GPViz_export." + selItem)
							.getAbsolutePath();
				} else {
					newPath = FileUtils
							.replaceFileExtension(path, "." + selItem);
				}
			} else {
				// Into directory mode, a file path is cut back to its parent directory.
				if (!isDirTarget) {
					newPath = currPath.getAbsoluteFile().getParentFile().getAbsolutePath();
				}
			}

			outputField.setText(newPath);

		}
	}

	private boolean validateForm() {
		if (!oneFile) { // target is a directory
			File tmp = new File(outputField.getText());
			// Directory mode requires an existing directory, so an empty field fails here.
			if (!tmp.isDirectory()) {
				errLabel.setText("Invalid outputdir. You have to select a directory.");
				return false;
			}
		} else {
			// One-file mode only rejects an existing directory, so an empty field, a new path or
			// an existing file all pass.
			File tmp = new File(outputField.getText());
			if (tmp.isDirectory()) {
				errLabel.setText("Invalid outputfile. You have to select a file.");
				return false;
			}
		}
		return true;
	}

	@Override
	public void close() {
		// Resets the bar for the next run and hides the dialog without disposing it, so it can be
		// shown again.
		progressBar.setValue(0);
		this.setVisible(false);
	}

	/**
	 * Progress runs from 0 to 100, which matches the set(100) used after a single-gene write.
	 */
	public int getProgressBarUnits() {
		return 100;
	}

	public String getText() {
		return progressBar.getString();
	}

	@Override
	public void set(int value) {
		progressBar.setValue(value);
	}

	public void setText(String text) {
		progressBar.setString(text);
	}

	@Override
	/*
	 * keeps the output file's extension in line with the selected format
	 */
	public void itemStateChanged(ItemEvent e) {
		// Runs on both the deselect and the select event. Each reads the current selection, so
		// both give the same path.
		if (e.getSource() == formatComboBox && oneFile) {
			String path = outputField.getText();
			if (!path.equals("")) {
				String newPath = FileUtils.replaceFileExtension(path, "."
						+ formatComboBox.getSelectedItem());
				outputField.setText(newPath);
			}
		}
	}
}
