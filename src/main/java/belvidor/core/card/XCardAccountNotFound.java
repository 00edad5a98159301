/*
 * Signals that a card account was not found; only this package can construct it.
 */
package belvidor.core.card;

import belvidor.core.util.XBelvidor;

public class XCardAccountNotFound extends XBelvidor
{
    XCardAccountNotFound() { super(); }
}
