package belvidor.diners;

import belvidor.core.util.XBelvidor;

/**
 * Belvidor exception raised by this package, carrying an event id and its parameters.
 */
public class DinersException extends XBelvidor
{
	public DinersException(int id, String[] params) {super(id, params);}
}
