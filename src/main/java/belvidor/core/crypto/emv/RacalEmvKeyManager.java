/*
 * Creates, imports, looks up and deletes RacalEmvCak keys, handing them out as IEmvCak. New and
 * imported keys are built with the matching RacalEmvCak constructors. Lookup and deletion load a
 * blank instance with retrieveFromDb and reject names whose load leaves the key empty.
 */
package belvidor.core.crypto.emv;

import java.sql.SQLException;

import belvidor.core.crypto.XCryptoCommsFailure;
import belvidor.core.crypto.XCryptoModuleFailure;
import belvidor.core.crypto.XKeyAlreadyExists;
import belvidor.core.crypto.XKeyEmpty;
import belvidor.core.crypto.XKeySpaceUnknown;
import belvidor.core.crypto.XKeyUnknown;
import belvidor.core.util.XInputParameterError;
import belvidor.core.util.XBelvidor;

/**
 * This is the EMV key manager class.
 */
class RacalEmvKeyManager extends AEmvKeyManager
{
	// ----------------------------------------------------------------------------
	// Constructors and Initializers
	// ----------------------------------------------------------------------------
	public RacalEmvKeyManager()
	{}

	// ----------------------------------------------------------------------------
	// Public methods (abstract methods implemented)
	// ----------------------------------------------------------------------------
	public IEmvCak getNewEmvCak(String name, String key_space_name, String parent_key)
		throws XInputParameterError,
			XKeyAlreadyExists,
			XKeySpaceUnknown,
			XCryptoCommsFailure,
			XCryptoModuleFailure,
			SQLException,
			XBelvidor
	{
		// Any checks on name, key space or parent, and the storing of the key, happen inside the
		// RacalEmvCak constructor.
		RacalEmvCak key = new RacalEmvCak(name, key_space_name, parent_key);
		return key;
	}

	public IEmvCak importEmvCak(String name, String key_space_name, String parent_name,
		String value_under_parent) throws XBelvidor, SQLException 
	{
		// Both the value and the parent name are required; the value is checked first, so it is
		// reported when both are null.
		if (value_under_parent == null)
		{
			throw new XInputParameterError("importEmvCak", "value_under_parent", value_under_parent);
		}
		if (parent_name == null)
		{
			throw new XInputParameterError("importEmvCak", "parent_name", parent_name);
		}

		RacalEmvCak key;
		key = new RacalEmvCak(name, key_space_name, parent_name, value_under_parent);
		return key;
	}

	public void deleteEmvCak(String name) throws XBelvidor, SQLException
	{
		// A null name fails with XKeyUnknown before any database access.
		if (name == null)
		{
			throw new XKeyUnknown(name, "EmvCak");
		}
		// A blank instance is filled by retrieveFromDb; if it is still empty afterwards, XKeyEmpty
		// is thrown and deleteFromDb is never reached.
		RacalEmvCak key = new RacalEmvCak();
		key.retrieveFromDb(name);
		if (key.isEmpty())
		{
			throw new XKeyEmpty(name);
		}
		key.deleteFromDb();
	}

	public IEmvCak getEmvCakByName(String name) throws XBelvidor, SQLException
	{
		if (name == null)
		{
			throw new XKeyUnknown(name, "EmvCak");
		}
		// Same load-then-check sequence as deleteEmvCak, so only a key that holds a value is
		// returned.
		RacalEmvCak key = new RacalEmvCak();
		key.retrieveFromDb(name);
		if (key.isEmpty())
		{
			throw new XKeyEmpty(name);
		}
		return key;
	}
}
