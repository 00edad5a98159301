package belvidor.core.crypto;

/**
 * Invalid PIN block. 
 * <p>
 * <h3>Usage</h3> For the most part this exception requires the same level of
 * specificity as XInvalidData. Where the PIN block format is known, the
 * first constructor may be used; else the generic error message constructor
 * should be used.
 *  
 */
public class XInvalidPinBlock extends XInvalidData
{
 public XInvalidPinBlock ( String name, PinBlockFormat format, String operation )
 {
  // The field name is always "PIN block". A null format reads "PIN block invalid according to
  // format <unknown>".
  super (name, "PIN block", "PIN block invalid according to format " +
                                      ((format == null) ? "<unknown>" : format.toString()), operation);
 } // c'tor
 
 public XInvalidPinBlock (String name, String reason, String operation )
 {
  super (name, "PIN block", reason, operation);
 } // c'tor
} // class XInvalidPinBlock
