package belvidor.core.crypto.impl.mcm;

import belvidor.core.crypto.ACryptoFactory;
import belvidor.core.crypto.ADesKeyImplFactory;
import belvidor.core.crypto.AHsmFunctionsImpl;
import belvidor.core.crypto.AHsmMsgFactory;

/**
 * Factory for the MCM-specific crypto classes.
 */
public class McmCryptoFactory extends ACryptoFactory
{
	/**
	 * Returns Hardware Security Module (HSM) functions implementation.
	 * @return implementation of AHsmFunctionsImpl
	 */
	public AHsmFunctionsImpl getHsmFunctionsImpl()
	{
		// Each call returns a new instance. None of these factory methods caches its result.
		return new McmHsmFunctionsImpl();
	}


	
	/**
	 * Returns Hardware Security Module (HSM) message factory.
	 * @return implementation of AHsmMsgFactory.
	 */
    public AHsmMsgFactory getHsmMsgFactory()
    {
        return new McmMsgFactory();
    }
	
	
	/**
	 * Returns factory for creating key implementations for this HSM implementation.
	 * @return factory object, extending ADesKeyImplFactory 
	 */
	public ADesKeyImplFactory getDesKeyImplFactory()
	{
		return new McmDesKeyImplFactory();
	}
}
