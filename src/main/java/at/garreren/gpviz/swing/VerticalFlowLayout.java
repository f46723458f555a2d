package at.garreren.gpviz.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager2;
import java.util.ArrayList;

/**
 * A layout manager that places all components in a column from top to bottom.
 * This is nearly the same as a GridLayout with 1 column but resize better
 */
public class VerticalFlowLayout implements LayoutManager2 {
    /**
     * Only components passed to addLayoutComponent are laid out. They are stacked in the order
     * they were added.
     */
    private final ArrayList<Component> components = new ArrayList<Component>();
    private int hgap = 0, vgap = 0, vinset = 0;

    public VerticalFlowLayout() {
    }

    public VerticalFlowLayout(int hgap, int vgap) {
        this.hgap = hgap;
        this.vgap = vgap;
    }

    public VerticalFlowLayout(int hgap, int vgap, int vinset) {
        this(hgap, vgap);
        this.vinset = vinset;
    }

    public void setHGap(int hgap) {
        this.hgap = hgap;
    }

    public void setVGap(int vgap) {
        this.vgap = vgap;
    }

    public void setVInset(int inset) {
        this.vinset = inset;
    }

    public void addLayoutComponent(Component component, Object constraints) {
        components.add(component);
    }

    public float getLayoutAlignmentX(Container target) {
        return 0.0f;
    }

    public float getLayoutAlignmentY(Container target) {
        return 0.0f;
    }

    public void invalidateLayout(Container target) {
    }

    public void addLayoutComponent(String name, Component component) {
        components.add(component);
    }

    public void layoutContainer(Container container) {
        // The top inset and left gap apply only to the first component and to the column's x
        // position.
        int y = vinset, x = hgap;
        int width = 0;
        for (Component comp : components) {
            // Hidden components take no space, and no gap is left for them.
            if (!comp.isVisible()) continue;
            Dimension size = comp.getPreferredSize();
            width = Math.max(width, size.width);
            // Each component gets its preferred size. The container's width does not stretch it.
            comp.setBounds(x, y, size.width, size.height);
            y += size.height + vgap;
        }
    }

    public Dimension minimumLayoutSize(Container target) {
        return new Dimension(5, 5);
    }

    public Dimension preferredLayoutSize(Container target) {
        int width = hgap, height = vinset;
        for (Component comp : components) {
            if (!comp.isVisible()) continue;
            Dimension size = comp.getPreferredSize();
            width = Math.max(width, size.width);
            height += size.height + vgap;
        }
        // The trailing vgap is kept and 5 pixels are added. Example: vinset 2, vgap 4 and heights
        // 20 and 30 give 2 + 24 + 34 = 60, so 65. The width takes the left gap instead of the 5
        // pixels where it is larger, so the widest component, placed at hgap, fits.
        return new Dimension(Math.max(width + 5, hgap + width), height + 5);
    }

    public Dimension maximumLayoutSize(Container target) {
        // The layout never asks for more than its preferred size.
        return preferredLayoutSize(target);
    }

    public void removeLayoutComponent(Component comp) {
        components.remove(comp);
    }
}
