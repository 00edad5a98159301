package belvidor.core.crypto;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.CryptoKeyContext;
import belvidor.core.eventrecorder.contexts.SecondaryCryptoKeyContext;
import belvidor.core.eventrecorder.events.CryptoPinTranslationFailure;

/**
 * Exception indicating that the PIN translation between keys failed.
 * 
 */
public class XPinTranslationFailure
  extends XCryptoOperationFailure {
  
  /**
   * Constructor.
   * @param src_key The key to translate PIN block from.
   * @param dst_key The key to translate PIN block to.
   * @param cmd The issued command to translate between 2 keys.
   * @param result_code The response from translate command.
   */
  public XPinTranslationFailure(DesKey src_key, DesKey dst_key, String cmd, String result_code) {
    // Neither key may be null, because getName() is called on both. The source key is the primary
    // context and the destination the secondary one.
    AEventRecord event_record = new CryptoPinTranslationFailure(new AContext[] {new 
        CryptoKeyContext(src_key.getName()), new SecondaryCryptoKeyContext(dst_key.getName())},
        new String[] {cmd, result_code});
    super.setEventRecord(event_record);
  }
  
}
