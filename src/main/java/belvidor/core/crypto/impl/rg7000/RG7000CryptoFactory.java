package belvidor.core.crypto.impl.rg7000;

import belvidor.core.crypto.ACryptoFactory;
import belvidor.core.crypto.ADesKeyImplFactory;
import belvidor.core.crypto.AHsmFunctionsImpl;
import belvidor.core.crypto.AHsmMsgFactory;
import belvidor.core.crypto.CryptoManager;
import belvidor.core.crypto.HsmType;
import belvidor.core.crypto.XCrypto;

/**
 * this class acts as the factory that creates all the classes that
 * are needed by DES Keys (and related classes) using the RG7000 HSM.
 * @see ACryptoFactory
 */
public class RG7000CryptoFactory extends ACryptoFactory
{
	/** 
	* returns the hsm type for this factory (RG7000) 
	*/
	public HsmType getHsmType()
	{
		// The RG7000 is reported as HsmType.RACAL. Code that selects behaviour by HsmType reaches
		// this factory under that value.
		return HsmType.RACAL;
	}

	/**
	*	returns a new RG7000 AHsmFunctionsImpl object
	*/	
	public AHsmFunctionsImpl getHsmFunctionsImpl()
	{
		// A new instance on every call, so callers never share one.
		return new RG7000HsmFunctionsImpl();
	}

	/**
	* returns a DesRtks object from the CryptoManager.
	*/	
	public DesRtks getRtks(String rtks_name) throws XCrypto
	{
		// The cast throws ClassCastException if the custom key under this name is not a DesRtks.
		return (DesRtks) CryptoManager.getCustomDesKey(rtks_name, DesRtks.UNIQUE_NAME);
	}


	/** 
	* returns a new RG7000 AHsmMsgFactory
	*/
	public AHsmMsgFactory getHsmMsgFactory()
	{	
		return new RG7000MsgFactory();	
	}

	/** 
	* returns a new RG7000 ADesKeyImplFactory
	*/
	public ADesKeyImplFactory getDesKeyImplFactory()
	{	
		return new RG7000DesKeyImplFactory();	
	}
	
}
