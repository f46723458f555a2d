/*
 * Table cell value that pairs a colour, a purpose label shown in the chooser title, and a
 * reflected setter that writes the colour into a UserDefinedGPVColorScheme. ColorEditor changes
 * selectedColor, and saveToColorScheme pushes it into a scheme. A null setter marks a read-only
 * row, which the renderer and editor show disabled.
 */
package at.garreren.gpviz.swing.options;

import at.garreren.gpviz.drawing.colorscheme.UserDefinedGPVColorScheme;

import java.awt.Color;
import java.lang.reflect.Method;

class ColorButton {
    Color selectedColor;
    /**
     * This setter is invoked on the scheme with the colour as its single argument.
     */
    Method setter;
    String purpose;
    
    public ColorButton(String purpose, Method setter, Color selectedColor){
        this.purpose = purpose;
        this.setter = setter;
        this.selectedColor = selectedColor;
    }

    public void saveToColorScheme(UserDefinedGPVColorScheme scheme){
        // A read-only entry has nothing to write.
        if (setter == null) return;
        try {
            // Access and invocation failures, and a wrong target or argument type, are only
            // logged; the scheme keeps its previous colour.
            setter.invoke(scheme, this.selectedColor);
        } catch (ReflectiveOperationException e) {
            System.err.println("Reflection error setting color "+setter.getName() +" on " + scheme.getClass().getName());
            e.printStackTrace();
        } catch (IllegalArgumentException e){

            System.err.println("Reflection error setting color "+setter.getName() +" on " + scheme.getClass().getName());
            e.printStackTrace();
        }
    }
    
} // end class ColorButton
