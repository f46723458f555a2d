/*
 * Runtime marker on a scheme getter, holding a description and, optionally, the name of another
 * getter as failover.
 */
package at.garreren.gpviz.drawing.colorscheme;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface GPVColor {
  String description();
  String failover() default "";
}
