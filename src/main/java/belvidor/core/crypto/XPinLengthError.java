package belvidor.core.crypto;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.CryptoKeyContext;
import belvidor.core.eventrecorder.events.CryptoInvalidData;

/**
 * The cryptographic module indicates that the PIN length is invalid.
 * 
 */
public final class XPinLengthError
  extends XCryptoModuleFailure {

  /** 
   * Default constructor: the details for this exception have to be set afterwards, for example
   * using {@link #setInformation(String, String)}.
   */
  public XPinLengthError() {
  }

  /** 
   * Creates an exception with the given command code and return code.
   * @param operation The name of the operation being performed.
   * @param command_code The cryptographic command code involved.
   * @param return_code The return code received.
   */
  public XPinLengthError(String operation, String command_code, String return_code) {
    // The event record is whatever the superclass builds from these codes. setInformation would
    // replace it.
    super(operation, command_code, return_code);
  }

  /**
   * Constructor.
   * @param operation The operation being performed.
   * @param key_name The name of the key involved.
   */
  public XPinLengthError(String operation, String key_name) {
    // Unlike the code-based constructor, this builds a CryptoInvalidData record.
    setInformation(operation, key_name);
  }
  
  /**
   * Sets the pertinent details of the exception.
   * @param operation The operation being performed.
   * @param key_name The name of the key involved.
   */
  public void setInformation(String operation, String key_name) {
    // Nulls become "<unknown>", so neither the context nor the details ever hold null.
    operation = (operation == null ? "<unknown>" : operation);
    key_name = (key_name == null ? "<unknown>" : key_name);
    
    // The details are ordered as field, message, operation. Calling this again replaces the
    // earlier record.
    AEventRecord ev = new CryptoInvalidData(new AContext[] {new 
        CryptoKeyContext(key_name)}, new String[] {"PIN", "PIN length is invalid", operation});
    super.setEventRecord(ev);
  }
  
}
