/*
 * Exception for failures reported by or about the HSM itself. Public code gets instances only
 * through the static factory methods. Each factory builds an empty instance with the no-argument
 * constructor and then attaches its own event record. The protected constructors take event ids
 * for subclasses.
 */
package belvidor.core.crypto;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.HsmContext;
import belvidor.core.eventrecorder.events.CryptoModuleFailure;
import belvidor.core.eventrecorder.events.HsmOperationNotAuthorized;
import belvidor.core.eventrecorder.events.HsmOperationNotSupported;
import belvidor.core.eventrecorder.events.HsmOperationNotSupportedByFirmware;
import belvidor.core.eventrecorder.events.HsmOperationNotSupported_2;

/**
 * Exception thrown when an internal operation failure occurs on the HSM.
 */
public class XCryptoHsmFailure extends XCryptoOperationFailure
{

	protected XCryptoHsmFailure()
	{
		
	}
        
	protected XCryptoHsmFailure (int event_id)
	{
		super (event_id);
	}
                
	protected XCryptoHsmFailure (int event_id,  String[] msg)
	{
		super (event_id, msg);
	}

	public static XCryptoHsmFailure getOperationNotAuthorized(String operation)
	{
		AEventRecord event_record = new HsmOperationNotAuthorized (new String[]{operation});
		XCryptoHsmFailure e = new XCryptoHsmFailure();
		e.setEventRecord (event_record);
		return e;
	}

	public static XCryptoHsmFailure getNotSupportedByFirmware(String operation, String version)
	{
		// A null firmware version is recorded as "unknown" in lowercase. This differs from
		// XCrypto.UNKNOWN.
		if (version == null)
		{
			version = "unknown";
		}
		AEventRecord event_record = new HsmOperationNotSupportedByFirmware (new String[]{operation, version});
		XCryptoHsmFailure e = new XCryptoHsmFailure();
		e.setEventRecord (event_record);
		return e;
	}

	public static XCryptoHsmFailure getInternalHsmFailure (String operation, String command_code, String error_code, String description)
	{
		// The detail order is operation, command code, error code, description, and the event
		// record reads it by position.
		AEventRecord event_record = new CryptoModuleFailure (new String[]{operation, command_code, error_code, description});
		XCryptoHsmFailure e = new XCryptoHsmFailure();
		e.setEventRecord (event_record);
		return e;
	}

	private void  _setEventRecord(AEventRecord er) {
		super.setEventRecord(er);
	}

	public static XCryptoHsmFailure getOperationNotSupported (String operation)
	{
		AEventRecord event_record = new HsmOperationNotSupported (new String[]{operation});
		XCryptoHsmFailure e = new XCryptoHsmFailure();
		e.setEventRecord (event_record);
		return e;
	}

	/**
	 * hsm_type must not be null. Its toString value becomes the HsmContext, so this record already
	 * carries an HSM context.
	 */
	public static XCryptoHsmFailure getOperationNotSupported (HsmType hsm_type, String operation)
	{
		AEventRecord event_record = new HsmOperationNotSupported_2 (new AContext[]{new HsmContext (hsm_type.toString ())}, new String[]{operation});
		XCryptoHsmFailure e = new XCryptoHsmFailure();
		e.setEventRecord (event_record);
		return e;
	}

}
