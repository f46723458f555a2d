/*
 * Checks MiniGlobMatcher: a pattern without a star matches as a prefix, the second constructor
 * argument makes matching case-sensitive, and star-separated parts must appear in order.
 */
package at.garreren.gpviz.data.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MiniGlobMatcherTest {

	@Test
	public void plainGlobMatchesAsPrefixIgnoringCase() {
		MiniGlobMatcher m = new MiniGlobMatcher("brca", false);
		assertTrue(m.matches("BRCA2"));
		assertFalse(m.matches("XBRCA"));
		assertFalse(new MiniGlobMatcher("brca", true).matches("BRCA2"));
	}

	@Test
	public void wildcardPartsMatchInOrderWithoutOverlap() {
		MiniGlobMatcher m = new MiniGlobMatcher("a*b*c", true);
		assertTrue(m.matches("axxbyyc"));
		assertFalse(m.matches("acxb"));
		// The final "b" cannot reuse the "b" already consumed by "ab", so "ab" fails.
		assertFalse(new MiniGlobMatcher("ab*b", true).matches("ab"));
		assertTrue(new MiniGlobMatcher("*tp5*", false).matches("TP53"));
	}
}
