package belvidor.base24;

import belvidor.core.util.XBelvidor;

/**
 * Extends XBelvidor, not XBase24, so no interchange context is added.
 */
public class XMACInvalid extends XBelvidor
{
    public XMACInvalid(int id_string)  { super(id_string); }
}
