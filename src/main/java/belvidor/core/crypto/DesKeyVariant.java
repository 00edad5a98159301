package belvidor.core.crypto;

import belvidor.core.util.EnumType;

/**
 * <H1>!! NOT PART OF THE PUBLIC API !!</H1>
 */
public class DesKeyVariant extends EnumType {
    /**
     * The 'No Variant' DES Key Variant.
     * <H1>!! NOT PART OF THE PUBLIC API !!</H1>
     */
    public static final DesKeyVariant NONE = new DesKeyVariant("NONE");

    /**
     * An invalid DES Key Variant.
     */
    public static final DesKeyVariant INVALID = new DesKeyVariant("INVALID");

    /**
     * The Atalla derivation on a DES Key.
     * <H1>!! NOT PART OF THE PUBLIC API !!</H1>
     */
    public static final DesKeyVariant ATALLA = new DesKeyVariant("ATALLA");

    /**
     * The Racal Derivation on a DES Key.
     * <H1>!! NOT PART OF THE PUBLIC API !!</H1>
     */
    public static final DesKeyVariant RACAL = new DesKeyVariant("RG7000");


    /*
        Protected stuff.
     */
    /**
     * <H1>!! NOT PART OF THE PUBLIC API !!</H1>
     */
    protected DesKeyVariant(String value) {
        // The element is looked up by this value string, not by the constant's name.
        super(value);
    }

    private static Class cached_class;

    private static Class loadClass(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }


    /**
     * <H1>!! NOT PART OF THE PUBLIC API !!</H1>
     */
    public static DesKeyVariant getFromValue(String value) {
        // RACAL is found by "RG7000", so getFromValue("RACAL") returns INVALID. Any other unknown
        // value also gives INVALID rather than null.
        DesKeyVariant element = (DesKeyVariant)EnumType.getFromValue((cached_class != null) ? cached_class : (cached_class = loadClass("belvidor.core.crypto.DesKeyVariant")), value);
        if (element == null) {
            return INVALID;
        }
        return element;
    }
}
