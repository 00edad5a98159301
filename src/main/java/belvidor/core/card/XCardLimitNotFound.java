/*
 * Signals that a card limit was not found; only this package can construct it.
 */
package belvidor.core.card;

import belvidor.core.util.XBelvidor;

public class XCardLimitNotFound extends XBelvidor
{
    XCardLimitNotFound() { super(); }
}
