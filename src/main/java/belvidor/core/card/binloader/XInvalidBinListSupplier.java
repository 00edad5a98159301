package belvidor.core.card.binloader;

import belvidor.core.util.XBelvidor;

/**
 * Exception thrown if a bin list supplier does not exist in the database.
 */
public class XInvalidBinListSupplier extends XBelvidor {
    public XInvalidBinListSupplier(String bls) {
        // Thrown by getSupplierBins when cp_bin_list_suppliers has no row for this name.
        super(-1073741823,
            "The BIN list supplier \"" 
            + bls
            + "\" does not exist in the Belvidor Database");
    }
} //end XInvalidBinListSupplier
