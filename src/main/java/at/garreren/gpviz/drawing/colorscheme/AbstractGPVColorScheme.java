/*
 * Turns any color scheme into an editable UserDefinedGPVColorScheme by reflection, and uses the
 * scheme name as its string form. clone first copies the domain-set colors directly. It then walks
 * every GPVColorScheme getter that is marked with GPVColor and returns Color, and passes each
 * value to the same-named setter of the new scheme. A getter added to the interface is therefore
 * copied with no change here, provided the matching setter exists.
 */
package at.garreren.gpviz.drawing.colorscheme;

import java.awt.Color;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Default implementation for objects implementing {@link GPVColorScheme}.
 */
public abstract class AbstractGPVColorScheme implements GPVColorScheme {

  @Override
  public UserDefinedGPVColorScheme clone() {
    UserDefinedGPVColorScheme cs = new UserDefinedGPVColorScheme();
    cs.setDomainSetColors(getDomainSetColorProvider().getColors());
    // getMethods on the interface lists only its public methods, and getDomainSetColorProvider and
    // getName carry no GPVColor annotation, so neither is copied by this loop.
    for (Method m : GPVColorScheme.class.getMethods()) {
      GPVColor ca = m.isAnnotationPresent(GPVColor.class) ? m.getAnnotation(GPVColor.class) : null;
      if (ca != null && m.getName().startsWith("get") && m.getReturnType() == Color.class) {
        // The setter name is built from the getter name, e.g. getExonFill becomes setExonFill.
        String setm = "set" + m.getName().substring(3);
        Method setMethod = null;
        try {
          setMethod = cs.getClass().getMethod(setm, Color.class);
          Color c = (Color) m.invoke(this);
          // A null color is skipped, so the new scheme keeps its own value for that slot. Any
          // reflection failure is printed, and the loop goes on with the next getter.
          if (c != null) setMethod.invoke(cs, c);
        } 
        catch (NoSuchMethodException e) { System.err.println("Reflection error finding setter method " + setm + " in " + cs.getClass().getName()); e.printStackTrace(); }
        catch (SecurityException e) { System.err.println("Reflection error finding setter method " + setm + " in " + cs.getClass().getName()); e.printStackTrace(); }
        catch (IllegalAccessException e) { System.err.println("Reflection error invoking " + m.getName() + " in " + this.getClass().getName()); e.printStackTrace(); }
        catch (IllegalArgumentException e) { System.err.println("Reflection error invoking " + m.getName() + " in " + this.getClass().getName()); e.printStackTrace(); }
        catch (InvocationTargetException e) { System.err.println("Reflection error invoking " + m.getName() + " in " + this.getClass().getName()); e.printStackTrace(); }
      }
    }
    
    return cs;
  }
  
  @Override
  public String toString() {
    return getName();
  }
}
