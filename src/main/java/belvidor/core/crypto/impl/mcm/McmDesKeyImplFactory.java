/*
 * Hands out the MCM implementations of each DES key role to callers of the abstract factory. Each
 * supported getter returns one static instance created when the class loads, so all callers share
 * the same object. The Cryptogram Authentication Key and EMV MACing Key getters instead throw an
 * operation-not-supported failure for the MCM HSM type.
 */
package belvidor.core.crypto.impl.mcm;

import belvidor.core.crypto.ADesKeyImplFactory;
import belvidor.core.crypto.HsmType;
import belvidor.core.crypto.IDesBdkImpl;
import belvidor.core.crypto.IDesCakImpl;
import belvidor.core.crypto.IDesEmkImpl;
import belvidor.core.crypto.IDesKekImpl;
import belvidor.core.crypto.IDesKvcImpl;
import belvidor.core.crypto.IDesKvpIbmImpl;
import belvidor.core.crypto.IDesKvpVisaImpl;
import belvidor.core.crypto.IDesKwaImpl;
import belvidor.core.crypto.IDesKwpImpl;
import belvidor.core.crypto.XCrypto;
import belvidor.core.crypto.XCryptoHsmFailure;

/**
 * MCM concrete implementation of abstract class ADesKeyImplFactory.
 */
public class McmDesKeyImplFactory extends ADesKeyImplFactory
{
	// The implementations hold no state, so single shared instances are used
	private static IDesBdkImpl bdk = new McmDesBdkImpl();
	private static IDesKekImpl kek = new McmDesKekImpl();
	private static IDesKvcImpl kvc = new McmDesKvcImpl();
	private static IDesKwaImpl kwa = new McmDesKwaImpl();
	private static IDesKwpImpl kwp = new McmDesKwpImpl();
	private static IDesKvpIbmImpl kvp_ibm = new McmDesKvpIbmImpl();
	private static IDesKvpVisaImpl kvp_visa = new McmDesKvpVisaImpl();

	/**
	 * Returns the same bdk instance as getIDesBdkImpl, so triple-DES callers get the same object
	 * as everyone else.
	 */
	public IDesBdkImpl getIDesBdkImplFor3Des()
	{
		return bdk;
	}

	public IDesBdkImpl getIDesBdkImpl()
	{
		return bdk;
	}

	/**
	 * Never returns normally: asking MCM for this key role always throws the failure built by
	 * XCryptoHsmFailure.getOperationNotSupported.
	 */
	public IDesCakImpl getIDesCakImpl() throws XCrypto
	{
		throw XCryptoHsmFailure.getOperationNotSupported(HsmType.MCM, "instantiating Cryptogram Authentication Key");
	}

	public IDesKwpImpl getIDesKwpImpl()
	{
		return kwp;
	}

	/**
	 * Like getIDesCakImpl, the EMV MACing Key role is refused on MCM with a thrown failure rather
	 * than a null return.
	 */
	public IDesEmkImpl getIDesEmkImpl() throws XCrypto
	{
		throw XCryptoHsmFailure.getOperationNotSupported(HsmType.MCM, "instantiating Emv Macing Key");
	}

	public IDesKvpIbmImpl getIDesKvpIbmImpl()
	{
		return kvp_ibm;
	}

	public IDesKwaImpl getIDesKwaImpl()
	{
		return kwa;
	}

	public IDesKekImpl getIDesKekImpl()
	{
		return kek;
	}

	public IDesKvcImpl getIDesKvcImpl()
	{
		return kvc;
	}

	public IDesKvpVisaImpl getIDesKvpVisaImpl()
	{
		return kvp_visa;
	}

}
