package at.garreren.gpviz.swing.canvas;

import java.util.HashMap;
import java.util.TreeMap;

/**
 * Numbered footnotes for domain labels too long to be drawn. Numbers start at 1, and a text that
 * is added again keeps its first number.
 */
public class Footnotes {

	private TreeMap<Integer,String> footnotes = new TreeMap<Integer,String>();
	private HashMap<String,Integer> indexes = new HashMap<String,Integer>();

	public void addFootnote(String text) {
		if (!indexes.containsKey(text)) {
			int number = footnotes.size() + 1;
			footnotes.put(number, text);
			indexes.put(text, number);
		}
	}

	/**
	 * @return the number of the text, or null if it was never added
	 */
	public Integer getIndexOf(String text) {
		return indexes.get(text);
	}

	/**
	 * @return all footnotes, ordered by number
	 */
	public TreeMap<Integer,String> getFootnotes() {
		return footnotes;
	}

	public int size() {
		return footnotes.size();
	}

	/**
	 * The legend line for a footnote; it starts with the marker drawn in the domain, e.g.
	 * "*3: ABC_membrane superfamily".
	 */
	public static String footNoteToString(Integer number, String text) {
		return "*" + number + ": " + text;
	}

}
