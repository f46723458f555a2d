/*
 * Stacks every child at the top-left inset. Each child fills the container's inner area unless its
 * preferred size is larger in both width and height, in which case it keeps its preferred size.
 * Minimum and preferred sizes are the largest preferred width and the largest preferred height
 * taken separately from the children, without insets.
 */
package at.garreren.gpviz.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

public class FullSizeLayout implements LayoutManager {


	@Override
	public void addLayoutComponent(String name, Component comp) {
		
	}

	@Override
	public void removeLayoutComponent(Component comp) {
		
	}

	@Override
	public Dimension preferredLayoutSize(Container parent) {
		return minimumLayoutSize(parent);
	}

	@Override
	public Dimension minimumLayoutSize(Container parent) {
		Dimension childSize;
		int mh = 0;
		int mw = 0;

		Component comps[] = parent.getComponents();
		for (Component s : comps) {
			childSize = s.getPreferredSize();
			if (childSize != null) {
				// Width and height maxima may come from different children, e.g. 300x50 and
				// 100x400 give 300x400.
				mh = (int) Math.max(mh, childSize.getHeight());
				mw = (int) Math.max(mw, childSize.getWidth());
			}
		}
		return new Dimension(mw, mh);
	}

	@Override
	public void layoutContainer(Container parent) {
		Component[] c = parent.getComponents();
		Insets insets = parent.getInsets();
		Dimension allocation = parent.getSize();
		Dimension layoutSize = new Dimension(allocation.width - insets.left
				- insets.right, allocation.height - insets.top - insets.bottom);

		for (Component comp : c) {
			Dimension size = comp.getPreferredSize();
			Dimension finalSize = layoutSize;
			// Both dimensions must exceed the area. With 800x600 available, a child preferring
			// 1000x500 is squeezed to 800x600, while one preferring 1000x700 keeps 1000x700.
			if (size.getHeight() > layoutSize.getHeight()
					&& size.getWidth() > layoutSize.getWidth()) {
				finalSize = size;
			}
			comp.setBounds(insets.left, insets.top, finalSize.width,
					finalSize.height);
			comp.setLocation(insets.left, insets.top);
		}
	}

}
