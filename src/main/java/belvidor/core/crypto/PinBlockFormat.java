/*
 * Defines the PIN block formats as shared constants and turns a stored string back into one of
 * them. A string with no match gives INVALID rather than null. requiresCurrentPIN tells callers
 * whether a format needs the current PIN as well.
 */
package belvidor.core.crypto;

public class PinBlockFormat extends belvidor.core.util.EnumType {
	private static Class pinBlockFormatClass;
	
    public static final PinBlockFormat INVALID = new PinBlockFormat ("INVALID");
    public static final PinBlockFormat NONE = new PinBlockFormat ("NONE");
    public static final PinBlockFormat ANSI_X98 = new PinBlockFormat ("ANSI_X98");
    public static final PinBlockFormat ISO_1 = new PinBlockFormat ("ISO_1");
    public static final PinBlockFormat VISA_2 = new PinBlockFormat ("VISA_2");
    public static final PinBlockFormat VISA_3 = new PinBlockFormat ("VISA_3");
    public static final PinBlockFormat VISA_4 = new PinBlockFormat ("VISA_4");
    public static final PinBlockFormat IBM_4704 = new PinBlockFormat ("IBM_4704");
    public static final PinBlockFormat IBM_3621 = new PinBlockFormat ("IBM_3621");
    public static final PinBlockFormat OEM_1 = new PinBlockFormat ("OEM_1");
    public static final PinBlockFormat ECI_2 = new PinBlockFormat ("ECI_2");
    public static final PinBlockFormat ECI_3 = new PinBlockFormat ("ECI_3");
    public static final PinBlockFormat DOCUTEL_1 = new PinBlockFormat ("DOCUTEL_1");
    public static final PinBlockFormat DOCUTEL_3 = new PinBlockFormat ("DOCUTEL_3");
    /**
     * From here on, the stored value strings differ from the field names, so a lookup must use the
     * value spelling. For example, "EuropayMC_PNPL" finds EUROPAYMC_PAYNOWPAYLATER.
     */
    public static final PinBlockFormat EMV_STANDARD = new PinBlockFormat ("EMV_Standard");
    public static final PinBlockFormat EUROPAYMC_PAYNOWPAYLATER = new PinBlockFormat ("EuropayMC_PNPL");
    public static final PinBlockFormat EMV_VISA_WITHOUTCURRENTPIN = new PinBlockFormat ("EMV_VisaWithoutCurrentPIN");
    public static final PinBlockFormat EMV_VISA_WITHCURRENTPIN = new PinBlockFormat ("EMV_VisaWithCurrentPIN");
    
    /**
     * Only EMV_VISA_WITHCURRENTPIN returns true. Every other constant returns false, including
     * EMV_VISA_WITHOUTCURRENTPIN and INVALID.
     */
    public boolean requiresCurrentPIN() {
        return this.equals(EMV_VISA_WITHCURRENTPIN);
    }

    protected PinBlockFormat (String value) {
        super (value);
    }

	/**
	 * A missing class is rethrown as NoClassDefFoundError, so callers never have to handle
	 * ClassNotFoundException.
	 */
	private static Class loadClass (String s) {
		try {
			return Class.forName (s);
		}
		catch (ClassNotFoundException e) {
			throw new java.lang.NoClassDefFoundError (e.getMessage ());
		}  
	}
    
    public static PinBlockFormat getFromValue (java.lang.String value) {
        // The class is loaded once and cached, then handed to the base-class lookup. A null result
        // is mapped to INVALID here.
        PinBlockFormat element = (PinBlockFormat)belvidor.core.util.EnumType.getFromValue (pinBlockFormatClass != null ? pinBlockFormatClass : (pinBlockFormatClass = loadClass ("belvidor.core.crypto.PinBlockFormat")), value);
        
		if (element == null) {
			return INVALID;
		}
		
		return element;
    }
}
