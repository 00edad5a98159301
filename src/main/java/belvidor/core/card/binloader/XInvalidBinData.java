package belvidor.core.card.binloader;

import belvidor.core.util.XBelvidor;

/**
 * Exception thrown if invalid bin data is provided by the user.
 */
public class XInvalidBinData extends XBelvidor {
    public XInvalidBinData(String field, String data) {
        // The message quotes both the offending data and the field it was given for.
        super(-1073741823,
            "The BIN data \"" + data + " for field \"" + field + "\" is invalid");
    }
} //end XInvalidBinData
