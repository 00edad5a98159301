package belvidor.core.crypto;

/**
 * The PIN provided is weak.
 * 
 */
public class XWeakPin
  extends XInvalidData {

  /**
   * Constructor.
   * @param key_name The name of the key involved.
   * @param field_name The field where the PIN is stored.
   * @param operation The operation being performed.
   */
  public XWeakPin(String key_name, String field_name, String operation) {
    // The fixed text takes the place of the detail argument passed to XInvalidData.
    super(key_name, field_name, "the PIN involved is weak.", operation);
  }
  
}
