package belvidor.core.card.binloader;

import belvidor.core.util.XBelvidor;

/**
 * Exception thrown when the file parser returns the same bin twice.
 */
public class XDuplicateBin extends XBelvidor {
    public XDuplicateBin(Bin old, Bin dup) {
        // The message shows the newly returned bin first, then the earlier equal one.
        super(-1073741823,
            "The BIN " 
            + dup
            + " hash already been returned by the BIN file parser as "
            + old);
    }    
} //end XDuplicateBin
