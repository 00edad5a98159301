/*
 * Defines the fixed set of parity values as shared constants and turns a stored string back into
 * one of them. Any string the base-class lookup cannot match gives INVALID rather than null.
 */
package belvidor.core.crypto;

public class Parity extends belvidor.core.util.EnumType {
	private static Class parityClass;

    public static final Parity INVALID = new Parity ("INVALID");
	public static final Parity NONE = new Parity ("NONE");
    public static final Parity ODD = new Parity ("ODD");
    public static final Parity EVEN = new Parity ("EVEN");
        
    protected Parity (String value) {
        super (value);
    }

	private static Class loadClass (String s) {
		try {
			return Class.forName (s);
		}
		catch (ClassNotFoundException e) {
			throw new java.lang.NoClassDefFoundError (e.getMessage ());
		}  
	}

    public static Parity getFromValue (java.lang.String value) {
        // The Class object is loaded by name on the first call, then cached in a static field for
        // later lookups.
        Parity element = (Parity)belvidor.core.util.EnumType.getFromValue (parityClass != null ? parityClass : (parityClass = loadClass ("belvidor.core.crypto.Parity")), value);
        
		if (element == null) {
			return INVALID;
		}
		
		return element;
    }
}
