/*
 * Transparent panel that catches mouse events as an overlay. It forwards a click only when the
 * click falls inside one exempt button, so that button stays usable while everything beneath is
 * blocked.
 */
package at.garreren.gpviz.swing;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Rectangle2D;

import javax.swing.JButton;
import javax.swing.JPanel;

public class BlockingGlassPane extends JPanel implements MouseListener {

	private static final long serialVersionUID = 8566115405230965194L;
	private JButton exemptButton;
	
	public BlockingGlassPane(JButton exemptButton) {
		this.addMouseListener(this);
		this.setOpaque(false);
		this.exemptButton = exemptButton;
	}

	@Override
	public void mouseClicked(MouseEvent e) {

		// Both components must be visible before their screen positions are read. The test uses
		// screen coordinates because the pane and the button lie in different parents.
		if(this.isVisible() && exemptButton.isVisible()) {
			Rectangle2D buttonRect = new Rectangle2D.Double(exemptButton.getLocationOnScreen().getX(), exemptButton.getLocationOnScreen().getY(), exemptButton.getWidth(), exemptButton.getHeight());
			if(buttonRect.contains(e.getLocationOnScreen())) {
				exemptButton.doClick();
				return;
			}
		}

	}

	@Override
	public void mousePressed(MouseEvent e) {
		
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		
	}

	@Override
	public void mouseExited(MouseEvent e) {
		
	}

}
