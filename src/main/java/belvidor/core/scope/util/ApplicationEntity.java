/*
 * Represents one application as an entity whose code is a single byte. The constructor gives each
 * application its own location and event dictionaries, so every application keeps separate
 * name-to-code tables. Its TLV methods wrap the name under tag 1 and the code under tag 2 through
 * TlvField, and turn the checked XBelvidor into the unchecked XSoftwareFailure.
 */
package belvidor.core.scope.util;

import belvidor.core.util.Convert;
import belvidor.core.util.XBelvidor;
import belvidor.core.util.XSoftwareFailure;

public class ApplicationEntity extends Entity
{
	public String getAppCodeString()
	{
		return Convert.getString(getCode());
	}

	public ApplicationEntity(String app_name)
	{
		// Without a code, the application starts with code {0}.
		this(app_name, (byte)0);
	}

	public ApplicationEntity(String app_name, byte app_code)
	{
		super(app_name, new byte[] {app_code});
		lsd = new LocationShorthandDictionary();
		esd = new EventShorthandDictionary();
	}

	public byte[] getTlvOfCode()
	{
		try
		{
			return new TlvField((byte)2, super.getCode()).toMsg();
		}
		catch(XBelvidor ex)
		{
			throw new XSoftwareFailure("Application Code TLV contruction failed", ex);
		}
	}

	public byte[] getTlvOfName()
	{
		try
		{
			return new TlvField((byte)1, getName()).toMsg();
		}
		catch(XBelvidor ex)
		{
			throw new XSoftwareFailure("Application TLV contruction failed", ex);
		}
	}

	protected Entity newEntity(String name)
	{
		return new ApplicationEntity(name);
	}

	protected Entity newEntity(String name, byte[] code)
	{
		// Only the first byte is kept, so an empty array throws ArrayIndexOutOfBoundsException.
		return new ApplicationEntity(name, code[0]);
	}

	public byte getAppCode()
	{
		return getCode()[0];
	}

	public LocationShorthandDictionary getLocationShorthandDictionary()
	{
		return lsd;
	}

	public EventShorthandDictionary getEventShorthandDictionary()
	{
		return esd;
	}

	private LocationShorthandDictionary lsd = null;
	private EventShorthandDictionary esd = null;
}
