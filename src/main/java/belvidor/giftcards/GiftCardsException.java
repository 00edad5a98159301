package belvidor.giftcards;

import belvidor.core.util.XBelvidor;

/**
 * An exception class for use with the <i>GiftCards</i> real time transaction processing system.
 */
public class GiftCardsException extends XBelvidor 
{        

   /**
    * Creates a new GiftCards exception object with a defined ID and parameters.
    * @param id the event id.
    * @param params an array of strings which constitute exception parameters specific to the event type.
    */
   public GiftCardsException (int id, String[] params)
   {
      // Passes the id and parameters to XBelvidor unchanged; this class adds no state of its own.
      super (id, params);
   }     
}
