package belvidor.core.card.binloader;

import belvidor.core.util.XBelvidor;

/**
 * Exception thrown by writeBinFile if a card product does not exist in the
 * database.
 */
public class XInvalidCardProduct extends XBelvidor {
    public XInvalidCardProduct(String cp) {
        // Thrown when the product is absent from the cp_cards list loaded at start.
        super(-1073741823,
            "The card product \"" 
            + cp
            + "\" does not exist in the Belvidor Database");
    }
} //end XInvalidCardProduct
