package belvidor.core.crypto.impl.atalla;

import belvidor.core.crypto.ADesKeyImplFactory;
import belvidor.core.crypto.HsmType;
import belvidor.core.crypto.IDesBdkImpl;
import belvidor.core.crypto.IDesCakImpl;
import belvidor.core.crypto.IDesKekImpl;
import belvidor.core.crypto.IDesKeyImpl;
import belvidor.core.crypto.IDesKvcImpl;
import belvidor.core.crypto.IDesKvpIbmImpl;
import belvidor.core.crypto.IDesKvpVisaImpl;
import belvidor.core.crypto.IDesKwaImpl;
import belvidor.core.crypto.IDesKwpImpl;
import belvidor.core.crypto.XCrypto;
import belvidor.core.crypto.XCryptoHsmFailure;

/**
 *
 *  Atalla implementation of ADesKeyImplFactory
 *
 *
 */
public class AtallaDesKeyImplFactory extends ADesKeyImplFactory
{
	/*
	 * Shared instances, created once.
	 */
	private static IDesBdkImpl bdk;
	private static IDesKekImpl kek;
	private static IDesKeyImpl key;
	private static IDesKvcImpl kvc;
	private static IDesKwaImpl kwa;
	private static IDesKwpImpl kwp;
	private static IDesKvpIbmImpl kvp_ibm;
	private static IDesKvpVisaImpl kvp_visa;

	/**
	 * Runs once, when the class is first initialised. Every factory instance, and every caller on
	 * any thread, then receives these same objects. If one of these constructors throws, the class
	 * fails to initialise and none of the getters can be reached.
	 */
	static
	{
		bdk = new AtallaDesBdkImpl();
		kek = new AtallaDesKekImpl();
		key = new AtallaDesKeyImpl();
		kvc = new AtallaDesKvcImpl();
		kwa = new AtallaDesKwaImpl();
		kwp = new AtallaDesKwpImpl();
		kvp_ibm = new AtallaDesKvpIbmImpl();
		kvp_visa = new AtallaDesKvpVisaImpl();
	}

	/**
	 *  Get the BDK implementation used for 3DES.
	 *
	 *  @see ADesKeyImplFactory#getIDesBdkImplFor3Des
	 */
	public IDesBdkImpl getIDesBdkImplFor3Des()
	{
		// Returns the same instance as getIDesBdkImpl, so single DES and 3DES BDK requests share
		// one implementation object.
		return bdk;
	}

	/**
	 *  Get the BDK implementation.
	 *
	 *  @see ADesKeyImplFactory#getIDesBdkImpl
	 */
	public IDesBdkImpl getIDesBdkImpl()
	{
		return bdk;
	}

	/**
	 *  CAK is not supported on Atalla.
	 *
	 *  @see ADesKeyImplFactory#getIDesCakImpl
	 */
	public IDesCakImpl getIDesCakImpl()
		throws XCrypto
	{
		// not supported
		throw XCryptoHsmFailure.getOperationNotSupported
										( HsmType.ATALLA
									    , "instantiating Cryptogram "
									    + "Authentication Key"
									    );
	}

	/**
	 *  Get the KWP implementation.
	 *
	 *  @see ADesKeyImplFactory#getIDesKwpImpl
	 */
	public IDesKwpImpl getIDesKwpImpl()
	{
		return kwp;
	}


	/**
	 *  Get the KVP IBM implementation.
	 *
	 *  @see ADesKeyImplFactory#getIDesKvpIbmImpl
	 */
	public IDesKvpIbmImpl getIDesKvpIbmImpl()
	{
		return kvp_ibm;
	}

	/**
	 *  Get the KWA implementation.
	 *
	 *  @see ADesKeyImplFactory#getIDesKwaImpl
	 */
	public IDesKwaImpl getIDesKwaImpl()
	{
		return kwa;
	}

	/**
	 *  Get the KEK implementation.
	 *
	 *  @see ADesKeyImplFactory#getIDesKekImpl
	 */
	public IDesKekImpl getIDesKekImpl()
	{
		return kek;
	}

	/**
	 *  Get the KVC implementation.
	 *
	 *  @see ADesKeyImplFactory#getIDesKvcImpl
	 */
	public IDesKvcImpl getIDesKvcImpl()
	{
		return kvc;
	}

	/**
	 *  Get the KVP VISA implementation.
	 *
	 *  @see ADesKeyImplFactory#getIDesKvpVisaImpl
	 */
	public IDesKvpVisaImpl getIDesKvpVisaImpl()
	{
		return kvp_visa;
	}



}
