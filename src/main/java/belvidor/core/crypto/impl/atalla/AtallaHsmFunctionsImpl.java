package belvidor.core.crypto.impl.atalla;

import belvidor.core.crypto.AHsmFunctionsImpl;
import belvidor.core.crypto.HsmFunctions;
import belvidor.core.crypto.HsmType;
import belvidor.core.crypto.ICryptoConnection;
import belvidor.core.crypto.XCrypto;
import belvidor.core.crypto.XCryptoHsmFailure;

/**
  * An implementation of some of the Atalla's HsmFunctions.
 */
public class AtallaHsmFunctionsImpl 
  extends AHsmFunctionsImpl
{
  /**
    * Loading weak PINs is not supported by the Atalla.
   */
    // implement the AHsmFunctionsImpl method
  public void loadWeakPins(HsmFunctions hsm_functions, String[] weak_pins, ICryptoConnection hsm_connection)
    throws XCrypto
  {
    // This always throws, so callers get an operation-not-supported failure rather than a partial
    // load.
    throw XCryptoHsmFailure.getOperationNotSupported(HsmType.ATALLA, "Load weak PINs");
  }

}
