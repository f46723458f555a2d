/*
 * Combo box editor for colour schemes that shows the scheme's name in a text field. getItem copies
 * the edited text back as the name, but only for a UserDefinedGPVColorScheme. Any other scheme
 * keeps its name and is returned as is.
 */
package at.garreren.gpviz.swing.options;

import at.garreren.gpviz.drawing.colorscheme.AbstractGPVColorScheme;
import at.garreren.gpviz.drawing.colorscheme.UserDefinedGPVColorScheme;

import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.ComboBoxEditor;
import javax.swing.JTextField;

class ColorSchemeEditor implements ComboBoxEditor {

    JTextField tf = new JTextField();
    AbstractGPVColorScheme toEdit;

    @Override
    public Component getEditorComponent() {
        return tf;
    }

    @Override
    public void setItem(Object anObject) {
        // A null or non-scheme item is ignored, so the text field and toEdit keep their previous
        // values.
        if (anObject == null || !(anObject instanceof AbstractGPVColorScheme))
            return;

        toEdit = (AbstractGPVColorScheme) anObject;
        tf.setText(toEdit.getName());

    }

    @Override
    public Object getItem() {
        if (toEdit != null && toEdit instanceof UserDefinedGPVColorScheme) {
            ((UserDefinedGPVColorScheme) toEdit).setName(tf.getText());           
        }
        // Returns the same scheme object, renamed in place if user-defined; this is null until
        // setItem has received a scheme.
        return toEdit;
    }

    @Override
    public void selectAll() {
        tf.selectAll();
    }

    @Override
    public void addActionListener(ActionListener l) {
        // Listeners are attached to the text field, so pressing Enter in the field notifies them.
        tf.addActionListener(l);

    }

    @Override
    public void removeActionListener(ActionListener l) {
        tf.removeActionListener(l);

    }

}
