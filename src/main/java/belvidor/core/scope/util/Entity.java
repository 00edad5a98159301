/*
 * Holds a name, a byte code and an acknowledged flag, which acknowlegde sets while replacing the
 * code. The TLV methods return null here, and subclasses give them tags.
 */
package belvidor.core.scope.util;

import belvidor.core.util.Convert;

public class Entity
{
	public Entity(String name)
	{
		// The code stays null until acknowlegde supplies one.
		this.name = name;
	}

	public Entity(String name, int code_length)
	{
		this.name = name;
		code = new byte[code_length];
	}

	public Entity(String name, byte[] code)
	{
		this.name = name;
		// Keeps the passed array itself, so later changes to that array show through getCode.
		this.code = code;
	}

	public byte[] getTlvOfCode()
	{
		return null;
	}

	public String getCodeString()
	{
		return Convert.getString(getCode());
	}

	/*subclasses implement their own TLV wrapping*/
	public byte[] getTlvOfName()
	{
		return null;
	}

	public boolean acknowledged()
	{
		return acknowledged;
	}

	public void acknowlegde(byte[] code)
	{
		acknowledged = true;
		this.code = code;
	}

	public String getName()
	{
		return name;
	}

	public byte[] getCode()
	{
		return code;
	}

	private byte[] code = null;
	private String name = null;
	private boolean acknowledged = false;
}
