/*
 * Reports a key index outside its allowed range for a named key group, using the VISA PVKI event
 * type with the index and its bounds as details.
 */
package belvidor.core.crypto;

/**
 * Invalid Visa Key Index.
 *
 */
public class XInvalidKeyIndex extends XCryptoOperationFailure
{

  public XInvalidKeyIndex ( String name, String index, String min_index, String max_index, String operation )
  {
	// The index, both bounds and the operation become "<unknown>" when null; the group name is
	// passed to the context unchanged.
	if (index == null) index = "<unknown>";
	if (min_index == null) min_index = "<unknown>";
	if (max_index == null) max_index = "<unknown>";
	if (operation == null) operation = "<unknown>";

    // Details are the index, the minimum and the maximum in that order, e.g. index 7 with range 1
    // to 6 gives {"7", "1", "6"}.
    belvidor.core.eventrecorder.AEventRecord event_record = new belvidor.core.eventrecorder.events.CryptoInvalidVisaPvki
    (
     new belvidor.core.eventrecorder.AContext[] 
                                               { new belvidor.core.eventrecorder.contexts.CryptoKeyGroupContext(name)
                                               },
                                               new String[] { index, min_index, max_index }
    );

    super.setEventRecord(event_record); 
  } // c'tor
} // class XInvalidKeyIndex
