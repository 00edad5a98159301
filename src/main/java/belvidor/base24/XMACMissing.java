/*
 * Wraps an int id via XBelvidor, skipping XBase24's interchange-context check.
 */
package belvidor.base24;

import belvidor.core.util.XBelvidor;

public class XMACMissing extends XBelvidor
{
    public XMACMissing(int id_string)  { super(id_string); }
}
