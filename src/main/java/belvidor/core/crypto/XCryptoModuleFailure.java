/*
 * Exception for an error code returned by the crypto device. It builds a module-failure record
 * whose description comes from the status class of the active device type.
 */
package belvidor.core.crypto;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.events.CryptoModuleFailure;
import belvidor.core.util.XBelvidor;
import belvidor.core.util.XSoftwareFailure;

/**
  * Exception thrown when the crypto module reports an error.
  */
public class XCryptoModuleFailure extends XCrypto
{
    
	/**
	 * Atalla gets return_code as a string. Incognito and Racal parse it with Integer.parseInt, so
	 * a non-numeric code throws NumberFormatException. Any other device type throws
	 * XSoftwareFailure.
	 */
	private String getDescription (String command_code, String return_code, String detail_code)
	{
        // 0 = Atalla, 1 = Incognito (MCM), 2 = Racal
        switch(CryptoModule.getActiveDeviceType()) {
            case 0:
                return "<" + "Atalla NSP" + "> " + AtallaCryptoStatus.getDescription (command_code, return_code, detail_code);
            case 1:
                return "<" + "Incognito TSM" + "> " + McmCryptoStatus.getDescription (command_code, Integer.parseInt (return_code), detail_code);
            case 2:
                return "<" + "Thales RG7000" + "> " + RacalCryptoStatus.getDescription (command_code, Integer.parseInt (return_code), detail_code);
            default:
                throw new XSoftwareFailure();
        }
	}

	/* package */ XCryptoModuleFailure()
	{
	}

	/**
	 * The int is turned into its decimal string. For Racal it is parsed back, so 10 becomes "10"
	 * and then 10 again.
	 */
	public XCryptoModuleFailure (String operation, String command_code, int return_code) {
		super.setEventRecord (constructEventRecord ( operation, command_code, String.valueOf (return_code), null));
	}

	public XCryptoModuleFailure (String operation, String command_code, String return_code)
	{
		super.setEventRecord (constructEventRecord ( operation, command_code, return_code, null));
	}


	/* package */ XCryptoModuleFailure (String operation, String command_code, String return_code, String detail_code)
	{
		super.setEventRecord (constructEventRecord ( operation, command_code, return_code, detail_code));
	}

	/* package */ XCryptoModuleFailure (XBelvidor exception)
	{
		super.initCause (exception);
		// Copies the id, messages and data of the wrapped exception instead of building a new
		// event record.
		super.init (exception.getID(), exception.getMsgs(), exception.getData());	
	}

	private AEventRecord constructEventRecord (String operation, String command_code, String return_code, String detail_code) {
		// The description is worked out when the exception is built, so the device type active at
		// that moment decides the text. For example, with Racal active, command "CC" and code "11"
		// give "<Thales RG7000> Destination ZPK parity error.".
		String[] detail = new String[]{operation, command_code, return_code, ( getDescription(command_code, return_code, detail_code))};
		return new CryptoModuleFailure (detail);

	}

}
