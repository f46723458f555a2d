/*
 * Holds keyboard focus on one component while a SwingWorker runs, and cancels that worker on
 * Escape or on any action event. The component is enabled only while a worker is set, and
 * cancelling disables it again.
 */
package at.garreren.gpviz.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JComponent;
import javax.swing.SwingWorker;

public class FocusTrappingCancelListener implements FocusListener, KeyListener,
		ActionListener {

	private JComponent focusKeeper;
	private SwingWorker<?, ?> interruptable;

	public FocusTrappingCancelListener(JComponent focusKeeper) {
		this.focusKeeper = focusKeeper;
	}

	@Override
	public void focusGained(FocusEvent e) {

	}

	public void cancel() {
		// The reference is cleared after cancel(true), so later Escapes or actions only disable
		// the component again.
		if(interruptable != null) {
			interruptable.cancel(true);
			interruptable = null;
		}
		focusKeeper.setEnabled(false);
	}

	public void setWorker(SwingWorker<?, ?> worker) {
		this.interruptable = worker;
		// Passing null disables the focus keeper without cancelling anything.
		focusKeeper.setEnabled((worker != null));
	}

	@Override
	public void focusLost(FocusEvent e) {
		// Focus is pulled back only when it moved to another component. A null opposite means it
		// left the window, and it is left there.
		if(e.getOppositeComponent() != null)
			focusKeeper.requestFocus();
	}

	@Override
	public void keyTyped(KeyEvent e) {
	}

	@Override
	public void keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
			cancel();
		}
	}

	@Override
	public void keyReleased(KeyEvent e) {

	}


	@Override
	public void actionPerformed(ActionEvent e) {
		cancel();
	}

}
