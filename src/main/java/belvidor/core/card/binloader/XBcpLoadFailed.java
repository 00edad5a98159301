package belvidor.core.card.binloader;

import belvidor.core.util.XBelvidor;

/**
 * Exception thrown when the bcp utility fails.  The message names the file
 * containing the error report.
 */
public class XBcpLoadFailed extends XBelvidor {
    public XBcpLoadFailed(String err_file){
        // Every bin loader exception passes this same code; only the message differs.
        super(-1073741823, 
                "BIN load failed.  Please see the file \"" + err_file
                + "\" for an error report");
    }
} //end XBcpLoadFailed
