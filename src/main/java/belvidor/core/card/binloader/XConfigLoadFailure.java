package belvidor.core.card.binloader;

import belvidor.core.util.XBelvidor;

/**
 * Exception thrown when there is an error loading the default configuration.
 */
public class XConfigLoadFailure extends XBelvidor {
    public XConfigLoadFailure() {
        // No cause is kept; the registry error's stack trace is printed before this is thrown.
        super(-1073741823,
            "could not load configuration");
    }    
} // end XConfigLoadFailure
