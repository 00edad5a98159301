/*
 * Supplies the Atalla implementations of the crypto factory's three products (HSM functions,
 * message factory and DES key implementation factory), creating a new instance on every call.
 */
package belvidor.core.crypto.impl.atalla;

import belvidor.core.crypto.ACryptoFactory;
import belvidor.core.crypto.ADesKeyImplFactory;
import belvidor.core.crypto.AHsmFunctionsImpl;
import belvidor.core.crypto.AHsmMsgFactory;

public class AtallaCryptoFactory extends ACryptoFactory
{
  public AHsmFunctionsImpl getHsmFunctionsImpl()
  {
    return new AtallaHsmFunctionsImpl();
  }

  public AHsmMsgFactory getHsmMsgFactory()
  {
    return new AtallaMsgFactory();
  }

  public ADesKeyImplFactory getDesKeyImplFactory()
  {
    return new AtallaDesKeyImplFactory();
  }
}
