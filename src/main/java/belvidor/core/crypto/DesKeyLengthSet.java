package belvidor.core.crypto;

import belvidor.core.util.EnumType;

/**
 * <H1>!! NOT PART OF THE PUBLIC API !!</H1>
 */
public class DesKeyLengthSet extends EnumType {
    /**
     * An invalid <TT>DesKeyLengthSet</TT>.
     */
    public static final DesKeyLengthSet INVALID = new DesKeyLengthSet("INVALID");
    /**
     * Indicates that no keys will support cryptogram generation.
     */
    public static final DesKeyLengthSet NONE = new DesKeyLengthSet("None");
    /**
     * Only <TT>belvidor.core.crypto.DesKeyLength.SINGLE</TT> keys will support cryptogram generation.
     */
    public static final DesKeyLengthSet ONLY_SINGLE = new DesKeyLengthSet("Only SINGLE");
    /**
     * Only <TT>belvidor.core.crypto.DesKeyLength.DOUBLE</TT> keys will support cryptogram generation.
     */
    public static final DesKeyLengthSet ONLY_DOUBLE = new DesKeyLengthSet("Only DOUBLE");
    /**
     * Only <TT>belvidor.core.crypto.DesKeyLength.TRIPLE</TT> keys will support cryptogram generation.
     */
    public static final DesKeyLengthSet ONLY_TRIPLE = new DesKeyLengthSet("Only TRIPLE");
    /**
     * <TT>belvidor.core.crypto.DesKeyLength.SINGLE</TT> or <TT>belvidor.core.crypto.DesKeyLength.DOUBLE</TT> keys
     * will support cryptogram generation.
     */
    public static final DesKeyLengthSet SINGLE_OR_DOUBLE = new DesKeyLengthSet("SINGLE or DOUBLE");
    /**
     * <TT>belvidor.core.crypto.DesKeyLength.SINGLE</TT> or <TT>belvidor.core.crypto.DesKeyLength.TRIPLE</TT> keys
     * will support cryptogram generation.
     */
    public static final DesKeyLengthSet SINGLE_OR_TRIPLE = new DesKeyLengthSet("SINGLE or TRIPLE");
    /**
     * <TT>belvidor.core.crypto.DesKeyLength.DOUBLE</TT> or <TT>belvidor.core.crypto.DesKeyLength.TRIPLE</TT> keys
     * will support cryptogram generation.
     */
    public static final DesKeyLengthSet DOUBLE_OR_TRIPLE = new DesKeyLengthSet("DOUBLE or TRIPLE");

    /**
     * <H1>!! NOT PART OF THE PUBLIC API !!</H1>
     */
    public static DesKeyLengthSet getFromKeyLength(DesKeyLength key_length) {
        // Maps one key length to the matching single-length set. Any other value gives INVALID,
        // and a null key_length throws a NullPointerException.
        if (key_length.getValue().equals(DesKeyLength.SINGLE.getValue())) {
            return ONLY_SINGLE;
        } else if (key_length.getValue().equals(DesKeyLength.DOUBLE.getValue())) {
            return ONLY_DOUBLE;
        } else if (key_length.getValue().equals(DesKeyLength.TRIPLE.getValue())) {
            return ONLY_TRIPLE;
        }
        return INVALID;
    }

    /**
     * <H1>!! NOT PART OF THE PUBLIC API !!</H1>
     */
    private DesKeyLengthSet() {
        // Builds an element whose value is null.
        super(null);
    }

    /**
     * <H1>!! NOT PART OF THE PUBLIC API !!</H1>
     */
    protected DesKeyLengthSet(String value) {
        super(value);
    }

    /**
     * <H1>!! NOT PART OF THE PUBLIC API !!</H1>
     */
    public static DesKeyLengthSet getFromCryptogram(String cryptogram) {
        DesKeyLengthSet key_length_set;

        // A null cryptogram means no key supports generation, so it gives NONE rather than
        // INVALID.
        if (cryptogram == null) {
            key_length_set = NONE;
        } else {
            // The length in characters picks the set: 16 gives ONLY_SINGLE, 32 gives ONLY_DOUBLE
            // and 48 gives ONLY_TRIPLE. Any other length, including an empty string, gives
            // INVALID.
            switch (cryptogram.length()) {
                case 16:
                    key_length_set = ONLY_SINGLE;
                    break;
                case 32:
                    key_length_set = ONLY_DOUBLE;
                    break;
                case 48:
                    key_length_set = ONLY_TRIPLE;
                    break;
                default:
                    key_length_set = INVALID;
                    break;
            }
        }

        return key_length_set;
    }

    private static Class cached_class;

    private static Class loadClass(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException e) {
            // Turns the checked exception into an Error so that callers need no throws clause.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * <H1>!! NOT PART OF THE PUBLIC API !!</H1>
     */
    public static DesKeyLengthSet getFromValue(String value) {
        // The class is looked up once and cached. The cache is not synchronized, so a race between
        // threads only repeats the lookup.
        DesKeyLengthSet element = (DesKeyLengthSet)EnumType.getFromValue((cached_class != null) ? cached_class : (cached_class = loadClass("belvidor.core.crypto.DesKeyLengthSet")), value);
        // A value with no matching element maps to INVALID, so callers never receive null.
        if (element == null) {
            return INVALID;
        }
        return element;
    }
}
