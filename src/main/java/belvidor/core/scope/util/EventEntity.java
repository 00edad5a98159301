/*
 * Event entity whose TLV forms use tag 3 for the name and tag 4 for the code, both built by
 * TlvField, with XBelvidor rethrown as XSoftwareFailure.
 */
package belvidor.core.scope.util;

import belvidor.core.util.XBelvidor;
import belvidor.core.util.XSoftwareFailure;

public class EventEntity extends Entity
{
	public EventEntity(String name, byte[] code)
	{
		super(name, code);
	}

	/**
	 * Created without a code, as setName does when it allocates none.
	 */
	public EventEntity(String name)
	{
		super(name);
	}

	public byte[] getTlvOfCode()
	{
		try
		{
			return new TlvField((byte)4, super.getCode()).toMsg();
		}
		catch(XBelvidor ex)
		{
			throw new XSoftwareFailure("Event Code TLV contruction failed", ex);
		}
	}

	public byte[] getTlvOfName()
	{
		try
		{
			return new TlvField((byte)3, getName()).toMsg();
		}
		catch(XBelvidor ex)
		{
			throw new XSoftwareFailure("Event TLV contruction failed", ex);
		}
	}
}
