/*
 * Matches a string against a pattern where '*' stands for any run of characters. The constructor
 * cuts the pattern at each '*' into literal parts, and matches tests the first part as a prefix
 * and the last as a suffix, then finds every part in order from left to right.
 */
package at.garreren.gpviz.data.util;

/**
 * Minimal Glob style matcher that works on java.lang.String instead of files.
 */
public class MiniGlobMatcher
{

    private String[] parts;

    private boolean startsWildcard = false;
    private boolean endsWildcard = false;
    private boolean caseSensitive = false;

    public MiniGlobMatcher( String glob, boolean caseSensitive )
    {
        // A leading '*' leaves an empty first part, e.g. "*ab" gives ["", "ab"]; indexOf finds it
        // at 0 with length 0.
        this.parts = glob.split( "\\*" );

        this.startsWildcard = glob.startsWith( "*" );
        this.endsWildcard = glob.endsWith( "*" );

        this.caseSensitive = caseSensitive;

        if( !caseSensitive )
        {
            for (int i = 0; i < parts.length; i++)
            {
                parts[i] = parts[i].toLowerCase();
            }
        }
    }

    public boolean matches( String what )
    {
        if( !caseSensitive )
            what = what.toLowerCase();

        // if the part do not have any wildcards, simply check for
        // the beginning of the string.

        boolean result = true;

        int index = 0;
        int lastEnd = 0;

        // Without any '*' this is only a prefix test, so "ab" matches "abc".
        if( !startsWildcard && !endsWildcard && parts.length == 1 )
            return what.startsWith( parts[0] );

        if( !startsWildcard )
        {
            boolean beginMatch = what.startsWith( parts[0] );
            if (!beginMatch)
                return false;
        }

        if( parts.length > 1 && !endsWildcard )
        {
            boolean endMatch = what.endsWith( parts[ parts.length-1 ] );
            if( !endMatch )
                return false;
        }

        for( int i = 0 ; i < parts.length ; i++ )
        {
            // Each search starts after the previous part's match. For "a*c" on "abc", "a" is found
            // at 0, then "c" is searched from 1 and found at 2.
            index = what.indexOf( parts[ i ], index + lastEnd );

            lastEnd = parts[ i ].length();

            if( index == -1 )
                return false;

        }

        return result;
    }
}
