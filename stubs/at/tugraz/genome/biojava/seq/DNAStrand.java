/*
 * Stand-in for the outside library at.tugraz.genome (class at.tugraz.genome.biojava.seq.DNAStrand),
 * written from the calls GPViz makes; no registry serves the library.
 */
package at.tugraz.genome.biojava.seq;

/**
 * Strand of a DNA feature.
 */
public enum DNAStrand {
	FORWARD, REVERSE, UNKNOWN
}
