/*
 * Stand-in for the outside library at.tugraz.genome (interface
 * at.tugraz.genome.biojava.io.StatefulRawEntryParserInterface), written from the calls GPViz makes.
 */
package at.tugraz.genome.biojava.io;

/**
 * A parser whose results may depend on the entries it parsed before (e.g. BED track lines).
 *
 * @param <T> the type of the parsed entry
 */
public interface StatefulRawEntryParserInterface<T> extends RawEntryParserInterface<T> {
}
