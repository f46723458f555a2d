/*
 * Checked exception that carries two long amounts, the memory currently free and the memory
 * needed, so a caller can report or compare them.
 */
package at.garreren.gpviz.exceptions;

public class NeedMoreMemoryException extends Exception {
	
	private static final long serialVersionUID = 4224108530731412895L;
	private long free;
	private long need;
	
	public NeedMoreMemoryException(long free, long need) {
		super();
		this.free = free;
		this.need = need;
	}
	
	public long getFree() {
		return this.free;
	}
	
	public long getNeed() {
		return this.need;
	}

}
