package belvidor.core.crypto;

import belvidor.core.util.XBelvidor;

/**
 * The cryptographic module indicated a possible key sync failure. 
 *
 */
public class XPossibleKeySyncError
  extends XBelvidor {

  /** The command code involved. */
  private String command_code;
  
  /** The response code received. */
  private String result_code;
  
  /** The exception that was found to cause the key synchronization error. */
  private XCrypto original_exception;
  
  /**
   * Constructor.
   * @param command_code The command code for the operation being performed.
   * @param result_code The return code received from the cryptographic module.
   */
  public XPossibleKeySyncError(String command_code, String result_code) {
    // No event record is set here. The codes are kept only in fields and read back through the
    // getters.
    this.command_code = command_code;
    this.result_code = result_code;
    // With this constructor getException() always returns null.
    original_exception = null;
  }

  /**
   * Constructor.
   * @param command_code The command code for the operation being performed.
   * @param result_code The return code received from the cryptographic module.
   * @param exception The key sync failure originating exception.
   */
  public XPossibleKeySyncError(String command_code, String result_code, XCrypto exception) {
    this.command_code = command_code;
    this.result_code = result_code;
    // The exception may be null, and getException() then returns null.
    original_exception = exception;
  }
  
  /**
   * Returns the command code associated with this exception.
   * @return The command code associated with this exception.
   */
  public String getCommandCode() {
    return command_code;
  }
  
  /**
   * Returns the return code associated with this exception.
   * @return The return code associated with this exception.
   */
  public String getResultCode() {
    return result_code;
  }
  
  /**
   * Returns the exception that was found to be caused by a key synchronization failure.
   * @return The exception that was found to be caused by a key synchronization failure.
   */
  public XCrypto getException() {
    return original_exception;
  }
  
}
