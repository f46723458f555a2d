/*
 * Stand-in for the outside library at.tugraz.genome (interface at.tugraz.genome.biojava.io.ParsedEntry),
 * written from the calls GPViz makes.
 */
package at.tugraz.genome.biojava.io;

/**
 * Marks an entry that a parser made from one raw entry.
 */
public interface ParsedEntry {
}
