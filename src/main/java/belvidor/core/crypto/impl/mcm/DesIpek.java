/*
 * Wraps an IPEK key for DUKPT use and hands the HSM work to an McmDesIpekImpl. The no-argument
 * constructor shares one static implementation across all instances, while subclasses may pass
 * their own. translateDukptPin sends the contents of this key and of the destination KWP, with the
 * caller's KSN, PIN block and PAN, and returns the translated PIN block.
 */
package belvidor.core.crypto.impl.mcm;

import belvidor.core.crypto.DesKey;
import belvidor.core.crypto.DesKwp;
import belvidor.core.crypto.PinBlockFormat;
import belvidor.core.crypto.XCrypto;
import belvidor.core.crypto.XPinLengthError;
import belvidor.core.crypto.XPinTranslationFailure;
import belvidor.core.crypto.XPossibleKeySyncError;

/**
 * An IPEK is a key derived from an encrypted BDK and used for DUKPT functions.
 * 
 */
public class DesIpek extends DesKey
{
	/**
	 * Held here as well as in the superclass so that DUKPT calls can reach the McmDesIpekImpl
	 * methods.
	 */
	protected McmDesIpekImpl impl;
	public static final String UNIQUE_NAME = "CUSTOM DES KEY" + ":" + "IPEK";
	private static McmDesIpekImpl static_impl = new McmDesIpekImpl();

	public DesIpek() throws XCrypto
	{	
		super(static_impl);
		impl = static_impl;
	}

	protected DesIpek(McmDesIpekImpl impl) throws XCrypto
	{	
		super(impl);
		this.impl = impl;
	}
	
	public PinBlockFormat getPinBlockFormat()
	{
		return (getContents().getPinBlockFormat());
	}	

//------------------------------------------------------------------------------
//
//            DUKPT
//
//------------------------------------------------------------------------------

	/**
	 * Translates a DUKPT PIN block to the given KWP, reloading the keys and
	 * retrying once on a possible key sync error.
	 */
	public String translateDukptPin(
			String key_serial_nr, 
			String enc_pin_block, 
			DesKwp dst_kwp, 
			String pan) throws XCrypto
	{
		String pin = null;
		String operation = "translate DUKPT PIN";
		// kwp is the same object as dst_kwp, so after dst_kwp.reload() the retry reads the
		// refreshed contents through kwp.getContents().
		DesKey kwp = dst_kwp;
		try
		{
			try
			{
				pin = impl.translateDukptPin(key_serial_nr, enc_pin_block, kwp.getContents(), pan, this.getContents(), getConnection());
			}
			catch (XPossibleKeySyncError x) 
			{
				// A PIN length error is tagged with this key's name and the operation and
				// rethrown, with no reload and no retry.
				if (x.getException() instanceof XPinLengthError)
				{
					XPinLengthError e = (XPinLengthError) x.getException();
					e.setInformation(getName(), operation);
					throw e;
				}
				// resynch and retry
	            reload();
	            // This IPEK and the KWP are both reloaded before the single retry. A second sync
	            // error becomes XPinTranslationFailure, carrying the HSM command and result codes.
	            dst_kwp.reload();
				try
				{
					pin = impl.translateDukptPin(key_serial_nr, enc_pin_block, kwp.getContents(), pan, this.getContents(), getConnection());
				}
				catch (XPossibleKeySyncError xp) // still!
				{
					throw new XPinTranslationFailure(this, dst_kwp, xp.getCommandCode(), xp.getResultCode());
				}
			}
		}
        catch (Exception e)
        {
        	// Every exception, including those thrown from the catch blocks above, passes through
        	// handleException. If that call returns, pin is still null and null is returned.
        	handleException(e, operation);
        }
		return (pin);
	}
}
