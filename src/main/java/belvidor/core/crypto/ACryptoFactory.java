package belvidor.core.crypto;

import belvidor.core.util.XSoftwareFailure;

/**
 * Abstract class that defines the classes that must be implemented 
 * in order to use the Crypto API's with a HSM.  Its abstract methods serve as a 
 * starting point to extend the Crypto implementation classes in order to 
 * provide the HSM specific functionality.
 * 
 * <br>
 * <br>There will be a factory defined for each HSM supported. Only one of these factories should be configured at any given time.
 * <br>
 * 
 * @source ACryptoFactory.java
 */
abstract public class ACryptoFactory {
    /**
     * Returns an instance of a DES key implementation factory.
     * 
     * @return an instance of a DES key implementation factory.
     */
    abstract public ADesKeyImplFactory getDesKeyImplFactory ();
    
    /**
     * Returns the instance of the HSM message factory. This is used to create 
     * HSM messages out of a HSM byte array, and visa verse.
     * @return The instance of the HSM message factory.
     * 
     */
    abstract public AHsmMsgFactory getHsmMsgFactory(); 
    
    /**
     * Returns the appropriate instance of the extended HSM functions
     * implement.
     * <b>
     * The default implementation is not supported and always fails.
     * 
     * @return an instance of the class used to invoke the non standard HSM
     * functions. 
     * 
     * @exception XSoftwareFailure if the method is not implemented
     */
    public AHsmFunctionsImpl getHsmFunctionsImpl () {
        // Fails unless a subclass overrides it, so only factories for HSMs with extended functions
        // need to. XSoftwareFailure is thrown with no throws clause, so it is unchecked and a
        // missing override shows up only at run time.
        throw new XSoftwareFailure("Method not implemented");
    }
}
