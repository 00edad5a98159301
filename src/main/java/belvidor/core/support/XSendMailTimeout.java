package belvidor.core.support;

import belvidor.core.util.XBelvidor;

/**
 * Gets thrown when there is a time out connection error Throws if cannot reach
 * the mail-server at the specified address.
 */


    public class XSendMailTimeout
       extends XBelvidor
    {
    }
