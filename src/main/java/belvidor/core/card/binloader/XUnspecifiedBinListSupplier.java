package belvidor.core.card.binloader;

import belvidor.core.util.XBelvidor;

/**
 * Exception thrown if an unspecified bin list supplier is provided by the
 * file parser. A bin list supplier returned by the file parser must match one
 * of the possible suppliers as returned the parser.
 * 
 * @see IBinFileParser#getBinListSuppliers()
 */
public class XUnspecifiedBinListSupplier extends XBelvidor {
    public XUnspecifiedBinListSupplier(String bls, String[] valid_suppliers) {
        // Raised by getBinsFromParser when a bin names a supplier that was not among the
        // getBinListSuppliers results, so no table exists for it.
        super(-1073741823,
            "The BIN list supplier \""
                + bls
                + "\" is not one of the allowed BIN list suppliers\n");
    }
} //end XUnspecifiedBinListSupplier
