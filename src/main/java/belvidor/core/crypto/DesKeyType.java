package belvidor.core.crypto;

import belvidor.core.util.EnumType;

/**
 * The type of DES key.
 * <P>
 * <ul>
 * <li><b>KEK</b> - Key Encryption Key. 
 * <li><b>KWA</b>
 * <li><b>KWP</b>
 * <li><b>KVP</b> - Key Verify PIN.
 * <li><b>KST</b>
 * <li><b>KVC</b> - Key Verify Card.
 * <li><b>BDK</b> - Base Derivation Key.
 * <li><b>CAK</b> - Card Authentication Key.
 * <li><b>EMK</b> - EMV Master Key.
 * <li><b>ECK</b> - EMV Communication Key.
 * <li><b>CUSTOM</b> - A Custom Key implementation.
 * </ul>
 * </P>
 */
public class DesKeyType extends EnumType {
    /**
     * A custom DES key implementation.
     */
    public static final DesKeyType CUSTOM = new DesKeyType("CUSTOM");

    /**
     * An invalid <TT>DesKeyType</TT>.
     */
    public static final DesKeyType INVALID = new DesKeyType("INVALID");

    /**
     * A Key Encryption Key (KEK) DES Key.
     */
    public static final DesKeyType KEK = new DesKeyType("KEK");

    /**
     * A KWA DES Key.
     */
    public static final DesKeyType KWA = new DesKeyType("KWA");

    /**
     * A KWP DES Key.
     */
    public static final DesKeyType KWP = new DesKeyType("KWP");

    /**
     * A Key Verify Pin DES Key.
     */
    public static final DesKeyType KVP = new DesKeyType("KVP");

    /**
     * A KST DES Key.
     */
    public static final DesKeyType KST = new DesKeyType("KST");

    /**
     * A KVC DES Key.
     */
    public static final DesKeyType KVC = new DesKeyType("KVC");

    /**
     * A BDK DES Key.
     */
    public static final DesKeyType BDK = new DesKeyType("BDK");

    /**
     * A CAK DES Key.
     */
    public static final DesKeyType CAK = new DesKeyType("CAK");

    /**
     * An EMV Master Key.
     */
    public static final DesKeyType EMK = new DesKeyType("EMK");

    /**
     * An EMV Communication Key.
     */
    public static final DesKeyType ECK = new DesKeyType("ECK");


    /*
        Protected stuff.
     */
    /**
     * <H1>!! NOT PART OF THE PUBLIC API !!</H1>
     */
    protected DesKeyType(String value) {
        // The value string is what getFromValue matches against, so it must be unique among the
        // elements of this class.
        super(value);
    }

    private static Class cached_class;

    private static Class loadClass(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException e) {
            // Turns the checked exception into an Error so that getFromValue needs no throws
            // clause.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }


    /**
     * <H1>!! NOT PART OF THE PUBLIC API !!</H1>
     */
    public static DesKeyType getFromValue(String value) {
        // The class is looked up once and cached without synchronization; a race only repeats the
        // lookup. Matching is by value string, so "KEK" returns KEK.
        DesKeyType element = (DesKeyType)EnumType.getFromValue((cached_class != null) ? cached_class : (cached_class = loadClass("belvidor.core.crypto.DesKeyType")), value);
        // An unknown value maps to INVALID, so callers never receive null.
        if (element == null) {
            return INVALID;
        }
        return element;
    }
}
