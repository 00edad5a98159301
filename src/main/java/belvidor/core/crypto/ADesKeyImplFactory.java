package belvidor.core.crypto;

/**
 * This abstract class defines the interface for all DES key factory
 * implementations.  Its abstract methods serve as a
 * starting point to extend the key implementation classes in order to
 * provide HSM specific functionality on the *Impl classes
 * defined in this package, thus providing the full CORE Key capability.
 * <br>
 * <br>
 * Note: The purpose of the Key factories are to hide
 * the implemention details of the actual CORE classes.
 *
 * @see belvidor.core.crypto.IDesBdkImpl
 * @see belvidor.core.crypto.IDesCakImpl
 * @see belvidor.core.crypto.IDesKekImpl
 * @see belvidor.core.crypto.IDesKvcImpl
 * @see belvidor.core.crypto.IDesKvpIbmImpl
 * @see belvidor.core.crypto.IDesKwaImpl
 * @see belvidor.core.crypto.IDesKwpImpl
 * @see belvidor.core.crypto.IDesEckImpl
 * @see belvidor.core.crypto.IDesEmkImpl
 *
 *
 * @source ADesKeyImplFactory.java
 */
abstract public class ADesKeyImplFactory
{
	/**
	 * Returns an implementation object that is capable of providing HSM specific
	 * functionality on a BDK <code>DesKey</code> object for use with 3DES DUKPT.
	 * 
	 * @return   bdk implementation object for 3DES DUKPT
	 * 
	 * @throws XCrypto if the ADesKeyImplFactory does not support the
	 *         getIDesBdkImplFor3Des method.
	 */
	public IDesBdkImpl getIDesBdkImplFor3Des() throws XCrypto
	{
		// Optional key kinds default to an operation-not-supported failure, and factories for HSMs
		// that support them override this. The helper builds the exception and it is thrown here.
		throw XCryptoHsmFailure.getOperationNotSupported("instantiating BDK for use with 3DES DUKPT");
	}
	
	/**
	 * Returns an implementation object that is capable of providing HSM specific
	 * functionality on a BDK <code>DesKey</code> object.
	 * 
	 * @return   implementation object for BDK.
	 */
	abstract public IDesBdkImpl getIDesBdkImpl() throws XCrypto;
	
	/**
	 * Returns an implementation object that is capable of providing HSM specific
	 * functionality on a CAK <code>DesKey</code> object.
	 * 
	 * @return   implementation object for CAK.
	 */
	abstract public IDesCakImpl getIDesCakImpl() throws XCrypto;

	/**
	 * Returns an implementation object that is capable of providing HSM specific
	 * functionality on a EMV Confidentiality Key <code>DesKey</code> object.
	 * 
	 * @throws XCrypto if the ADesKeyImplFactory does not support the
	 *         getIDesEckImpl method.
	 */
	public IDesEckImpl getIDesEckImpl() throws XCrypto
	{
		// Same default failure as the 3DES BDK method; override only when the HSM supports EMV
		// confidentiality keys.
		throw XCryptoHsmFailure.getOperationNotSupported("instantiating EMV Confidentiality Key");
	}

	/**
	 * Returns an implementation object that is capable of providing HSM specific
	 * functionality on a EMV MAC Key <code>DesKey</code> object.
	 * 
	 * @throws XCrypto if the ADesKeyImplFactory does not support the
	 *         getIDesEmkImpl method.
	 */
	public IDesEmkImpl getIDesEmkImpl() throws XCrypto
	{
		// Same default failure; override only when the HSM supports EMV MAC keys.
		throw XCryptoHsmFailure.getOperationNotSupported("instantiating EMV MAC Key");
	}
	
	/**
	 * Returns an implementation object that is capable of providing HSM specific
	 * functionality on a Key Encrypting Key <code>DesKey</code> object.
	 * 
	 * @return   implementation object for Key Encrypting Key.
	 * 
	 */
	abstract public IDesKekImpl getIDesKekImpl() throws XCrypto;

	/**
	 * Returns an implementation object that is capable of providing HSM specific
	 * functionality on a Key Validation Code <code>DesKey</code> object.
	 * 
	 * @return   implementation object for Key Validation Code.
	 */
	abstract public IDesKvcImpl getIDesKvcImpl() throws XCrypto;

	/**
	 * Returns an implementation object that is capable of providing HSM specific
	 * functionality on a Key Verification Pivot (IBM) <code>DesKey</code> object.
	 * 
	 * @return   implementation object for Key Verification Pivot (IBM).
	 */
	abstract public IDesKvpIbmImpl getIDesKvpIbmImpl() throws XCrypto;
	

	/**
	 * Returns an implementation object that is capable of providing HSM specific
	 * functionality on a Key Verification Pivot (VISA) <code>DesKey</code> object.
	 * 
	 * @return   implementation object for Key Verification Pivot (VISA).
	 */
	abstract public IDesKvpVisaImpl getIDesKvpVisaImpl() throws XCrypto;

	/**
	 * Returns an implementation object that is capable of providing HSM specific
	 * functionality on a Key Wrapping Asymmetric <code>DesKey</code> object.
	 * 
	 * @return   implementation object for Key Wrapping Asymmetric.
	 */
	abstract public IDesKwaImpl getIDesKwaImpl() throws XCrypto;
	
	/**
	 * Returns an implementation object that is capable of providing HSM specific
	 * functionality on a Key Wrapping Primary <code>DesKey</code> object.
	 * 
	 * @return   implementation object for Key Wrapping Primary.
	 */
	abstract public IDesKwpImpl getIDesKwpImpl() throws XCrypto;
	
	/**
	 * Returns an instance of a custom DES key object whose class is configured
	 * under the given name, with its contents set.
	 * 
	 * @param contents Parameter DesKeyContents.
	 * @param unique_name The name under which the custom DES key class is configured.
	 * 
	 * @return <code>DesKey</code> data object.
	 */
	public DesKey getCustomKey(DesKeyContents contents, String unique_name) throws XCrypto
	{
		// Looks up the class registered under unique_name; null means nothing is configured under
		// that name.
		Class cdkc = CryptoManager.getCustomDesKeyClass(unique_name);
						
		if (cdkc!=null)
		{
			try
			{
				// newInstance needs an accessible no-argument constructor. A failure to create the
				// instance, the cast to DesKey, or an exception from setContents all end in the
				// catch below.
				DesKey key = (DesKey)cdkc.newInstance();
				key.setContents(contents);
				return key;
			}
			catch (Exception e)
			{
				// The message is the same whatever failed; the cause holds the actual exception.
				String msg = new StringBuffer().append("The class ").append(cdkc.getName()).
											append(" that implements the custom DES key does not extend DesKey.").
											toString();
				XCryptoConfigError x = new  XCryptoConfigError(msg);
				x.initCause(e);
				throw x;
			}
		}
		else
		{
			// A missing registration is a configuration error, not a null return, so callers never
			// receive a key without a class.
			String msg = new StringBuffer().append("The class that implements the custom DES key is not configured under ").
											append(unique_name).append(".").toString();
			throw new  XCryptoConfigError(msg);
		}
	}
}
