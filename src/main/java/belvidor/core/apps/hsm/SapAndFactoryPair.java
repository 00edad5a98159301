package belvidor.core.apps.hsm;

import belvidor.core.ipc.Sap;
import belvidor.core.node.ASapFactory;

/**
 * Structure for returning the pair of objects Sap and ASapFactory.
 *
 */
class SapAndFactoryPair
{

   /** Sap to return */
   public Sap sap;

   /** factory ref to return */
   public ASapFactory factory;

   /**
    * Constructs the pair from the given Sap and factory.
    *
    * @param sap
    * @param factory
    */
   public SapAndFactoryPair(Sap sap, ASapFactory factory)
   {
      // Neither value is checked for null, and both fields stay public and writable.
      this.sap = sap;
      this.factory = factory;
   }
}
