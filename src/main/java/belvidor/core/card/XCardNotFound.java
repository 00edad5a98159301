/*
 * Signals that a card was not found; only this package can construct it.
 */
package belvidor.core.card;

import belvidor.core.util.XBelvidor;

public class XCardNotFound extends XBelvidor
{
    XCardNotFound() { super(); }
}
