package belvidor.core.crypto;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.CryptoKeyContext;
import belvidor.core.eventrecorder.events.CryptoParityError;

/** 
 * The parity specified in the configuration for the key does not match the computed parity.
 */
public class XKeyParityError
  extends XKeyConfigError {

  /**
   * Sets the parity configured.
   * @param configured_parity The parity value.
   */
  public void setConfiguredParity(Parity configured_parity) {
    // Slot 0 holds the configured parity, matching the detail order {parity, reason} used by the
    // three-argument constructor. A null parity is recorded as "<unknown>".
    AEventRecord ev = getEventRecord();
    ev.setDetail(0, (configured_parity == null ? "<unknown>" : 
      configured_parity.getValue()));
  }
  
  /**
   * Default constructor initializing the EventRecord.
   */
  public XKeyParityError() {
    // This record has no key context. Details are filled in later through setConfiguredParity and
    // setReason.
    super.setEventRecord(new CryptoParityError());
  }
  
  /**
   * Constructor.
   * @param keyName The name of the key.
   * @param configured_parity The parity value of the configured key.
   */
  public XKeyParityError(String keyName, Parity configured_parity) {
    // The reason is passed as null and is recorded as "<unknown>".
    this(keyName, configured_parity, null);
  }
  
  /**
   * Constructor.
   * @param keyName The name of the key.
   * @param configured_parity The parity value of the configured key.
   * @param reason The reason for failure.
   */
  public XKeyParityError(String keyName, Parity configured_parity, String reason) {
    String parity = configured_parity == null ? 
        "<unknown>" : configured_parity.getValue();
    // Both details are defaulted, so the event record never receives a null detail.
    reason = (reason == null) ? "<unknown>" : reason;
    AEventRecord event_record = new CryptoParityError(new AContext[] {new CryptoKeyContext(
        keyName)}, new String[] {parity, reason});
    super.setEventRecord(event_record);
  }
  
  /**
   * Sets the failure reason.
   * @param reason String describing the failure reason.
   */
  public void setReason(String reason) {
    AEventRecord ev = super.getEventRecord();
    // Slot 1 is the reason, second in the detail order built by the three-argument constructor.
    ev.setDetail(1, (reason == null ? "<unknown>" : reason));
  }

}
