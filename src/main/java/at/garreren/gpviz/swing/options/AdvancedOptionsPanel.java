/*
 * Swing options tab holding one checkbox for protein domain caching, copied to and from a
 * GPVOptions object through the ProgramOptionTab methods. fillWithOptions loads the stored value
 * into the checkbox, validateOptions approves it, and save writes the checkbox state back into the
 * options; getTitle supplies the tab label. The panel only records the choice, and its heading
 * tells the user that the change takes effect after a restart.
 */
package at.garreren.gpviz.swing.options;

import at.garreren.gpviz.data.GPVOptions;

import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.Color;
import java.awt.EventQueue;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * 
 * This panel enables users to set advanced parameters of GPViz which only
 * take effect after a restart.
 * 
 * */
public class AdvancedOptionsPanel extends JPanel implements ProgramOptionTab {

    private static final long serialVersionUID = -2085916476046917866L;
    /**
     * Red label in the growing column of the last form row; it starts with empty text.
     */
    private JLabel            errorLabel       = new JLabel("");
    private final JCheckBox   chckbxUseProteinDomainCache;

    /**
     * Launch the application.
     */
    public static void main(String[] args) {
        // Standalone entry point that builds the panel on the Swing event thread, where Swing
        // components are meant to be created.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                try {
                    AdvancedOptionsPanel panel = new AdvancedOptionsPanel();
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
    public AdvancedOptionsPanel() {
        // The final checkbox is assigned here, before init, because init sets its tooltip and adds
        // it to the form.
        chckbxUseProteinDomainCache = new JCheckBox("Use protein domain caching");

        init();
    }

    private void init() {
        setBounds(0, 0, 500, 600);
        // Seven columns alternate gaps with a default column, a growing column and a button
        // column, and 24 rows alternate gap and default rows. Content therefore sits in columns 2,
        // 4 and 6 and in the even rows 2 to 24. Constraint strings are "column, row" and start at
        // 1.
        setLayout(new FormLayout(new ColumnSpec[] { FormFactory.RELATED_GAP_COLSPEC, FormFactory.DEFAULT_COLSPEC,
                FormFactory.RELATED_GAP_COLSPEC, ColumnSpec.decode("default:grow"), FormFactory.RELATED_GAP_COLSPEC,
                FormFactory.BUTTON_COLSPEC, FormFactory.RELATED_GAP_COLSPEC, }, new RowSpec[] {
                FormFactory.RELATED_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC, FormFactory.RELATED_GAP_ROWSPEC,
                FormFactory.DEFAULT_ROWSPEC, FormFactory.RELATED_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC,
                FormFactory.RELATED_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC, FormFactory.RELATED_GAP_ROWSPEC,
                FormFactory.DEFAULT_ROWSPEC, FormFactory.RELATED_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC,
                FormFactory.RELATED_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC, FormFactory.RELATED_GAP_ROWSPEC,
                FormFactory.DEFAULT_ROWSPEC, FormFactory.RELATED_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC,
                FormFactory.RELATED_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC, FormFactory.RELATED_GAP_ROWSPEC,
                FormFactory.DEFAULT_ROWSPEC, FormFactory.RELATED_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC, }));

        // The heading sits in column 2, row 2, the first content cell.
        add(new JLabel("The following options require you to restart GPViz to take effect:"), "2, 2");

        chckbxUseProteinDomainCache
                .setToolTipText("This option greatly increases the performance at which images are drawn, but requires some additional memory. If you are low on memory you can disable this function.");
        add(chckbxUseProteinDomainCache, "2, 4");

        errorLabel.setForeground(Color.red);
        // Column 4, row 24 is the growing column of the last content row.
        add(errorLabel, "4, 24");

    }

    @Override
    public boolean validateOptions() {

        // A checkbox cannot hold an invalid value, so this check always passes.
        return true;
    }

    @Override
    public void fillWithOptions(GPVOptions options) {
        // If options is null, the checkbox keeps its current state.
        if (options != null) {
            this.chckbxUseProteinDomainCache.setSelected(options.isUseProteinDomainCache());
        }

    }

    @Override
    public void save(GPVOptions options) {
        // Unlike fillWithOptions, save has no null check, so options must be non-null.
        options.setUseProteinDomainCache(chckbxUseProteinDomainCache.isSelected());

    }

    @Override
    public String getTitle() {
        return "Advanced";
    }

}
