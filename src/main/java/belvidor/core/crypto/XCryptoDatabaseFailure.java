/*
 * Wraps an SQLException as its cause and records which crypto database operation failed.
 */
package belvidor.core.crypto;

import java.sql.SQLException;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.events.CryptoDatabaseAccessFailure;

/**
 * Exception thrown when a crypto database access fails.
 */
public class XCryptoDatabaseFailure extends XCryptoOperationFailure
{
	public XCryptoDatabaseFailure (SQLException e, String operation) {
		initCause (e);

		// A null operation is recorded as XCrypto.UNKNOWN, so the event detail never holds null.
		AEventRecord event_record = new CryptoDatabaseAccessFailure (new String[]{( (operation == null) ? XCrypto.UNKNOWN : operation)});
		super.setEventRecord (event_record);
	}
}
