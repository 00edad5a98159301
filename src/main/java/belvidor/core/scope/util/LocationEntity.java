/*
 * Location entity whose TLV forms use tag 5 for the name and tag 6 for the code, both built by
 * TlvField; a failing build becomes an XSoftwareFailure.
 */
package belvidor.core.scope.util;

import belvidor.core.util.XBelvidor;
import belvidor.core.util.XSoftwareFailure;

public class LocationEntity extends Entity
{
	public LocationEntity(String name, byte[] code)
	{
		super(name, code);
	}

	/**
	 * Created without a code, which stays null until acknowledged.
	 */
	public LocationEntity(String name)
	{
		super(name);
	}

	public byte[] getTlvOfCode()
	{
		try
		{
			return new TlvField((byte)6, super.getCode()).toMsg(); //uses inherited code
		}
		catch(XBelvidor ex)
		{
			throw new XSoftwareFailure("Location Code TLV contruction failed", ex);
		}
	}

	public byte[] getTlvOfName()
	{
		try
		{
			return new TlvField((byte)5, getName()).toMsg();
		}
		catch(XBelvidor ex)
		{
			throw new XSoftwareFailure("Location TLV contruction failed", ex);
		}
	}
}
