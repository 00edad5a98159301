package belvidor.core.card.binloader;

import belvidor.core.util.XBelvidor;

/**
 * Exception thrown when the parser has returned an invalid bin.
 */
public class XInvalidBin extends XBelvidor {
    public XInvalidBin(Bin bin) {
        // The message embeds the bin through its toString.
        super(-1073741823,
            "The BIN " + bin + " is invalid");
    }
} //end XInvalidBin
