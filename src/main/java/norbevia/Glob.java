package norbevia;

import java.io.File;
import java.util.Vector;

/**
 * Performs simple filename pattern matching and provides UNIX-style
 * wildcard expansion for environments where it isn't provided primitively;
 * i.e. Windows 95/NT.
 * Wildcards as well as literal filenames are supported.  Character sets
 * are of course supported, as is logical 'not' of sets.
 */
public class Glob {
    /**
     * Results gathered so far; emptied by each glob() call unless APPEND is set.
     */
    private Vector          _paths = new Vector();
    // flags come from a bitvector, such that they can be validated and
    // extracted using a method of the caller's choosing.
    private int             _flags;
    /**
     * Set by metamark() when the pattern holds a real wildcard or set; glob() resets it before
     * each call.
     */
    boolean                 _hasMeta;
    /**
     * _not is the typed negation character and _mnot its marked form; both are fixed by the
     * constructor from ALTNOT.
     */
    char                    _not;
    char                    _mnot;

    /* Operating systems which can't glob their own command line. */
    static final String[]   NONGLOBBING_OS = {"Windows 95", "Windows NT"};


    /*
     * Public defines.
     */
    /**
     * Default flags: previous results are discarded, directories get no
     * trailing SEPARATOR, '!' negates a set and matching ignores case.  */
    public final static int DEFAULT = 0;
    /**
     * Glob() by default discards the results of previous calls to glob().
     * This will disable that in favor of appending new results to the old.  */
    public final static int APPEND = 1;
    /** Add SEPARATOR at ends of directory names. */
    public final static int ADDSEP = 2;
    /** Use '^' instead of '!' to negate a character set. */
    public final static int ALTNOT = 4;
    /** Match case sensitively. */
    public final static int CASESEN = 8;



    /*
     * String constants specific to this package.
     */
    static final char COLON = ':';
    static final char DOT = '.';
    static final char LBRACKET = '[';
    static final char NOT = '!';
    static final char CARET = '^';
    static final char QUESTION = '?';
    static final char QUOTE = '\\';
    static final char RANGE = '-';
    static final char RBRACKET = ']';
    static final char STAR = '*';
    // Some character values used internal to the pattern matcher.
    static final char M_META = 0x8000;
    static final char M_PROTECT = 0x4000;
    /**
     * Marked pattern codes are the plain character ORed with M_META, e.g. '*' becomes 0x802A.
     */
    static final char M_ALL = M_META | STAR;    // Yes, ALL, not ANY.
    static final char M_END = M_META | RBRACKET;
    static final char M_ONE = M_META | QUESTION;
    static final char M_RNG = M_META | RANGE;
    static final char M_SET = M_META | LBRACKET;
    static final char M_NOT = M_META | NOT;
    static final char M_ALTNOT = M_META | CARET;


    /**
     * This is the native glob processing interface to pathname expansion.
     * @param p The string argument will be parsed as necessary and filled
     *          on the filesystem using the OS' standard ALL(*) and ONE(?)
     *          characters as well as sets of characters as: [aei] and
     *          characters ranges: [a-z].
     *          A pattern starting with the SEPARATOR character will be
     *          rooted at '/' or "C:\,D:\,etc".
     *          A path argument not starting with SEPARATOR will be taken
     *          to be relative to the current directory.
     * @return an array of resolved path strings, empty if p is null.
     *          A pattern without metacharacters is returned as typed.
     *          If ADDSEP is set, directories are appended with a
     *          separator character.
     */
    public String[] glob(String p) {
        if ( p == null ) {
            return new String[0];
        }
        // Throw away previous results unless done otherwise.
        if ( (_flags & APPEND) == 0 ) {
            // This happens before the null-free path is parsed, so even a literal pattern replaces
            // older results.
            _paths.removeAllElements();
        }
        // Set true by metamark() if it found actual metacharacters.
        _hasMeta = false;
        // Separators and DOT pass through metamark() unmarked, so the prefix tests below can
        // compare pat against them directly.
        String  pat = metamark(p);
        if ( _hasMeta ) {
            // Create start of search spec, then glob1().
            int     start;
            String  d;

            // cd=PATH?
            if ( p.indexOf(File.separatorChar) == -1 ) {
                d = msdosDriveFix(System.getProperty("user.dir"));
                start = 0;
            }
            // ROOTDIR?
            else if ( pat.charAt(0) == File.separatorChar ) {
                // A rooted pattern lists the root through "/." and start 1 drops the leading
                // separator from the pattern.
                d = File.separator + DOT;
                start = 1;
            }
            // cd=CURRENTDIR?
            else if ( pat.charAt(0) == DOT &&
                      pat.charAt(1) == File.separatorChar ) {
                d = msdosDriveFix(System.getProperty("user.dir"));
                start = 2;
            }
            // cd=HIGHERDIR?
            else if ( pat.charAt(0) == DOT &&
                      pat.charAt(1) == DOT &&
                      pat.charAt(2) == File.separatorChar ) {
                d = msdosDriveFix(System.getProperty("user.dir"));
                start = 3;
                // At the top of the tree getParent() gives null and the search stays in the
                // current directory.
                String  h = new File(d).getParent();
                if ( h != null ) {
                    d = h;
                }
            }
            // ROOTWINDRIVE?
            else if ( pat.charAt(1) == COLON &&
                      pat.charAt(2) == File.separatorChar ) {
                // Keeps the drive root, e.g. "C:\" from "C:\*.java", and start 3
                // skips "C:\".
                d = pat.substring(0, 3);
                start = 3;
                File    e = new File(d);
                if ( ! e.exists() ) {
                    System.err.println(
                        "error - Can't access drive " + e.getPath()
                    );
                    // An unreachable drive yields an empty array, even when APPEND holds earlier
                    // results in _paths.
                    return new String[0];
                }
            }
            // UNKNOWN->CURRENTDIR
            else {
                d = msdosDriveFix(System.getProperty("user.dir"));
                start = 0;
            }
            // The directory prefix has been consumed, so glob1() gets only the remaining relative
            // segments.
            glob1(d, pat.substring(start));
        }
        // Save exactly as typed.
        else {
            // A pattern with no metacharacters is kept as typed, without checking that the file
            // exists.
            _paths.addElement(p);
        }
        // Return the results of glob() for this call.
        String[]    globs = new String[_paths.size()];
        _paths.copyInto(globs);
        return globs;
    }


    /**
     * Translate the desired wildcard pattern to match
     * directories and files on this filesystem.
     * Prepare pattern globbing.  This turns wildcards into other codes we
     * can recognize using charAt(), by setting the high bit.
     * @param p The pattern to expand.
     * @return New pattern not larger than p's pattern.
     */
    String metamark(String p) {
        // QUOTE and MetaDotFiles unimplemented.
        char[]  c = p.toCharArray();
        int     i;
        int     j;

        // Each branch writes no more characters than it consumes, so j never passes i and the
        // pattern can be rewritten in place.
        for ( i = 0, j = 0; i < c.length; ) {
            switch ( c[i++] ) {
                // ONE
                case QUESTION:
                    _hasMeta = true;
                    c[j++] = M_ONE;
                    break;
                // STAR
                case STAR:
                    // Avoid M_ALL followed by M_ALL.
                    if ( j == 0 || c[j - 1] != M_ALL ) {
                        c[j++] = M_ALL;
                    }
                    _hasMeta = true;
                    break;
                // LBRACKET
                case LBRACKET: {
                    // A trailing '[' has no set to open and stays literal.
                    if ( i == c.length ) {
                        c[j++] = LBRACKET;
                    }
                    else if ( indexOf(c, RBRACKET, i) != -1 ) {
                        // Peeks at the first character after '[' without consuming it.
                        char    x = c[i];
                        // Pattern with not.
                        if ( x == _not ) {
                            // Skip "not" character.
                            i++;
                            // [!] is taken literally.
                            if ( c[i] == RBRACKET ) {
                                // "[!]" (or "[^]" with ALTNOT) is copied as three literal
                                // characters.
                                i++;
                                c[j++] = LBRACKET;
                                c[j++] = _not;
                                c[j++] = RBRACKET;
                                break;
                            }
                        }
                        // Empty set, taken literally.
                        else if ( x == RBRACKET ) {
                            // "[]" is copied as two literal characters.
                            i++;
                            c[j++] = LBRACKET;
                            c[j++] = RBRACKET;
                            break;
                        }
                        // Begin a set.
                        c[j++] = M_SET;
                        // A set with "not".
                        if ( x == _not ) {
                            // The negation marker must come right after M_SET; match() checks that
                            // exact position.
                            c[j++] = _mnot;
                        }
                        // Add range(s) or simple character(s).
                        while ( (x = c[i++]) != RBRACKET ) {
                            c[j++] = x;
                            // A '-' forms a range only when something other than ']' follows, so
                            // "[a-z]" becomes M_SET a M_RNG z M_END while in "[a-]" the '-' is a
                            // plain member.
                            if ( c[i] == RANGE && (x = c[i + 1]) != RBRACKET ) {
                                c[j++] = M_RNG;
                                c[j++] = x;
                                i += 2;
                            }
                        }
                        // End a set.
                         c[j++] = M_END;
                        _hasMeta = true;
                    }
                    // Illegal pattern.
                    else {
                        // No usable closing bracket: '[' is kept literally and scanning continues
                        // after it.
                        c[j++] = LBRACKET;
                    }
                    break;
                }
                // DEFAULT
                default:
                    // Ordinary characters, including separators and dots, are copied unchanged.
                    c[j++] = c[i - 1];
            }
        }
        // Trims the rewritten array to the j characters actually produced.
        char[]  d = new char[j];
        System.arraycopy(c, 0, d, 0, j);
        return new String(d);
    }


    /**
     * Dump everything in the directory given which matches the pattern.
     * Recursive.
     * @param  dir  The directory to include its children.
     * @param  patr Written in internal metapattern form.
     */
    void glob1(String dir, String patr) {
        // Final pattern segment, if any.
        boolean     last;
        // Only the first path segment is matched at this level; the rest is handed to the
        // recursive call.
        int         dx = patr.indexOf(File.separator);
        last = ( dx == -1 );

        if ( last ) {
            dx = patr.length();
        }
        // Extract the pattern component.
        String  head = patr.substring(0, dx);
        // Nodes which might match.
        String[]    s = new File(dir).list();
        if ( s == null ) {
            return;
        }
        // Check each node.
        for ( int i = 0; i < s.length; i++ ) {
            // Does this node resemble the pattern?
            if ( match(s[i], head) ) {
                File    f = new File(dir, s[i]);
                // AND THIS IS THE END OF THE LINE
                if ( last ) {
                    // Append a separator if it's a directory.
                    String  t = "";
                    // ADDSEP appends a separator only to directories, never to files.
                    if ( (_flags & ADDSEP) != 0 && f.isDirectory() ) {
                        t = File.separator;
                    }
                    _paths.addElement(f.getAbsolutePath() + t);
                }
                // Recurse a directory.
                else if ( f.isDirectory() ) {
                    // PATTERN ENDS WITH A SEPARATOR
                    // MATCHED A DIRECTORY.
                    if ( dx + 1 == patr.length() ) {
                        _paths.addElement(
                            f.getAbsolutePath() +
                            (((_flags & ADDSEP) != 0) ? File.separator : "")
                        );
                    }
                    else {
                        glob1(f.getPath(), patr.substring(dx + 1));
                    }
                }
            }
        }
    }


    /**
     * ALTNOT is read only by the constructor, so changing it here does not change the negation
     * character.
     */
    public void setOptions(int flags) {
        _flags = flags;
    }


    public int getOptions() {
        return _flags;
    }


    /**
     * Creates a globber with the given option flags.
     */
    public Glob(int op) {
        // Expansion options.
        _flags = op;
        // Default "not" operator.
        _not = NOT;
        // '!' negates a set unless ALTNOT selects '^'.
        _mnot = M_NOT;
        // Alternative "not" operator.
        if ( (op & ALTNOT) != 0 ) {
            _not = CARET;
            _mnot = M_ALTNOT;
        }
    }


    final static int indexOf(char[] c, int d, int off) {
        // A negative offset searches from the start; an offset at or past the end finds nothing.
        if ( off < 0 ) {
            off = 0;
        }
        else if ( off >= c.length ) {
            return -1;
        }
        for ( int i = off; i < c.length; i++ ) {
            if ( c[i] == d ) {
                return i;
            }
        }
        return -1;
    }


    /**
     * Matches the pattern to the given string.
     * Pattern Glob recursive.
     * This is the core Pattern matching code.
     * Pattern matching between an asterisk pattern string and a
     * regular string.
     */
    boolean match(String string, String pattern) {
        char    patchar;
        int     si;
        int     pi;
        int     ne;
        int     pe;

        pi = 0;
        si = 0;
        ne = pattern.length();
        pe = string.length();
        for ( ; pi < ne; ) {
            patchar = pattern.charAt(pi++);
            switch ( patchar ) {
                // M_ALL is never followed by another M_ALL.
                case M_ALL: {
                    // This is a shortcut for matching
                    // everything to the end.
                    if ( pi == ne ) {
                        // A trailing M_ALL matches the rest of the string, including an empty
                        // rest.
                        return true;
                    }
                    // Otherwise skip to how much is matched.
                    do {
                        // One pattern.
                        if ( match(string.substring(si),
                                   pattern.substring(pi)) )
                            return true;
                    }
                    // Nothing remaining, pattern did not resolve.
                    while ( ++si < pe );
                    return false;
                }
                // M_ONE
                case M_ONE:
                    // '?' needs exactly one remaining character.
                    if ( si == pe ) {
                        return false;
                    }
                    si++;
                    break;
                // MSet
                case M_SET: {
                    boolean invert = false;
                    boolean match = false;
                    // String must match in order to compare
                    // against a set of characters!
                    if ( si == pe ) {
                        return false;
                    }
                    char    x = string.charAt(si++);
                    // Are they trying to invert the set?
                    invert = ( pattern.charAt(pi) == _mnot );
                    if ( invert ) {
                        pi++;
                    }
                    for ( ; (patchar = pattern.charAt(pi++)) != M_END; ) {
                        // This is a range matching loop.
                        if ( pattern.charAt(pi) == M_RNG ) {
                            // OR keeps a match found by an earlier member.
                            match |= fallsInRange(x, patchar, pattern.charAt(pi + 1));
                            pi += 2;
                        }
                        // Or a simple characer comparison.
                        else if ( charCompare(x, patchar) == 0 ) {
                            match = true;
                        }
                    }
                    // Fails when a plain set has no match or a negated set has one, e.g. 'b'
                    // against [!a-c].
                    if ( match == invert ) {
                        return false;
                    }
                    break;
                }
                // DEFAULT
                default:
                    // A literal pattern character cannot match past the end of the string.
                    if ( si == pe ) {
                        return false;
                    }
                    // Compare each character.
                    if ( charCompare(string.charAt(si++), patchar) != 0 ) {
                        return false;
                    }
            }
        }
        // If we exhausted the whole string
        return ( si == pe );

    }


    /**
     * If the character falls inside a set and the flags argument
     * is set to DEFAULT the characters are cast to lower case and
     * compared.
     */
    final boolean fallsInRange(char x, char a, char b) {
        // Without CASESEN all three are lowered, so 'Q' falls in [a-z]; bounds are not swapped, so
        // [z-a] matches nothing.
        if ( (_flags & CASESEN) == 0 ) {
            x = Character.toLowerCase(x);
            a = Character.toLowerCase(a);
            b = Character.toLowerCase(b);
        }
        return ( a <= x && x <= b );
    }

// -----------------------------------------------------------------------
//
// Command line main() stub.
//


    public static void main(String[] args) {
        // ADDSEP marks directories in the printed list with a trailing separator.
        String[]    a = globMain(args, ADDSEP);

        System.out.println(
            "----------------------------------------------"
        );
        for ( int i = 0; i < a.length; i++ ) {
            System.out.println(a[i]);
        }
        System.out.println(
            "----------------------------------------------"
        );
        System.out.println(a.length + " matched");
    }


    final String msdosDriveFix(String p) {
        // Only a bare drive root of exactly three characters is shortened, e.g. "C:\" to "C:";
        // other paths are returned unchanged.
        if ( p.length() == 3 &&
             p.charAt(1) == COLON &&
             p.charAt(2) == File.separatorChar ) {
            return p.substring(0, 2);
        }
        return p;
    }



    /**
     * If the flags argument is set to DEFAULT the characters are
     * cast to lower case and compared.
     */
    final int charCompare(char x, char a) {
        // Without CASESEN both characters are lowered first; match() uses only the zero result.
        if ( (_flags & CASESEN) == 0 ) {
            x = Character.toLowerCase(x);
            a = Character.toLowerCase(a);
        }
        if ( x < a ) {
            return -1;
        }
        return ( x > a ) ? 1 : 0;
    }




    /** Perform the glob in accordance with the command line arguments
     * before making it's way to main(). */
    public static String[] globMain(String[] args, int method) {
        // Null or empty arguments give an empty array rather than null.
        if ( args == null || args.length == 0 ) {
            return new String[0];
        }

        // Only expand the arguments on systems whose shell doesn't.
        String  os = System.getProperty("os.name");
        for ( int i = 0; i < NONGLOBBING_OS.length; i++ ) {
            // Requires an exact match of os.name with one of the listed names.
            if ( os.equals(NONGLOBBING_OS[i]) ) {
                // We HAVE a non-globber; expand our args, appending
                // the results of each argument.
                Glob    g = new Glob(method | APPEND);
                String[]    f = null;

                for ( int n = 0; n < args.length; n++ ) {
                    f = g.glob(args[n]);
                }
                return f;
            }
        }

        // We didn't have a non-globber on our side.
        return args;
    }

} // end of Glob
