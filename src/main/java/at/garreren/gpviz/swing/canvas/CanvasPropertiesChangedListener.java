package at.garreren.gpviz.swing.canvas;

/**
 * Registered with {@link CanvasProperties#addCanvasPropertiesChangeListener}.
 */
public interface CanvasPropertiesChangedListener {
	/** Called after a setter of the CanvasProperties changed a setting. */
	public void canvasPropertiesChanged();
}
