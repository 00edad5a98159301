/*
 * Base exception for the crypto package. Before storing an event record, it makes sure the record
 * carries the current HSM context.
 */
package belvidor.core.crypto;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.util.XBelvidor;

public class XCrypto extends XBelvidor
{
	/**
	 * Used by XCryptoDatabaseFailure as the operation name when none is given.
	 */
	public static final String UNKNOWN = "<unknown>";

	public XCrypto ()
	{
	}

	public XCrypto (int event_id)
	{
		super (event_id);
	}


	public XCrypto (int event_id, String[] msg)
	{
		super (event_id, msg);
	}

	public XCrypto (int event_id, String msg)
	{
		super (event_id, msg);
	}


    /**
     * The HSM context from CryptoManager is added only when the record has no HsmContext yet. A
     * context the caller supplied is therefore kept, not duplicated.
     */
    protected void setEventRecord (AEventRecord event_record) {
        // add the hsmcontext if required

        if (event_record.getContext (hsmContextClass != null ? hsmContextClass : (hsmContextClass = loadClass ("belvidor.core.eventrecorder.contexts.HsmContext"))) == null) {
            event_record.addContext (CryptoManager.getHsmContext());
        }
        
        super.setEventRecord (event_record);
    }

	private static Class hsmContextClass;
	private static Class loadClass (String s) {
		try {
			return Class.forName (s);
		}
		catch (ClassNotFoundException e) {
			throw new java.lang.NoClassDefFoundError (e.getMessage ());
		}  
	}

}
