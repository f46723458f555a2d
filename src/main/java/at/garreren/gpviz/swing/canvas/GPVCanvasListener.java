package at.garreren.gpviz.swing.canvas;

/**
 * Implementations drop state tied to pixel positions of the previous drawing.
 */
public interface GPVCanvasListener {
    /** Can be used to make actions happen when the canvas is refreshed. In particular used by the drawing layer to clear data after the map was redrawn. */
    public void canvasRefreshed();
}
