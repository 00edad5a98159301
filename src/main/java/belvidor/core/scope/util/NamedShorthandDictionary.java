/*
 * Maps names to entities and code keys to the same entities, and hands out codes from a counter
 * that starts at 1 and returns to 1 on clear. Subclasses choose the entity type through newEntity
 * and the code width through allocateCode. The public methods are synchronized on the dictionary,
 * so both maps and the counter change together.
 */
package belvidor.core.scope.util;

import java.util.Hashtable;

import belvidor.core.util.Convert;

public class NamedShorthandDictionary
{
	public synchronized void acknowledge(String name, byte[] code)
	{
		// An acknowledged code replaces the entity's code and is registered as a new code key; any
		// entry under the old code key stays.
		Entity entity = this.getEntity(name);
		if(entity != null)
		{
			entity.acknowlegde(code);
		}
		setCode(code, entity);
	}

	protected byte[] allocateCode(short code_agent_knows)
	{
		byte[] code = new byte[2];
		// Little-endian order: a counter of 258 gives {2, 1}.
		code[0] = (byte)(code_agent_knows & 0xff);
		code[1] = (byte)((code_agent_knows>>8) & 0xff);
		return code;
	}

	protected Entity newEntity(String name)
	{
		return new Entity(name);
	}

	protected Entity newEntity(String name, byte[] code)
	{
		return new Entity(name, code);
	}

	public synchronized byte[] setName(String name, boolean allocate_code)
	{
		// A known name returns its current code, which is null if the name was added without one.
		Entity entity = (Entity)names.get(name);
		if(entity != null)
		{
			return entity.getCode();
		}

		if(allocate_code)
		{
			byte[] code = this.allocateCode(code_agent_knows);
			// When the short overflows, 32767 wraps to -32768, which gives {0x00, 0x80}.
			code_agent_knows++;
			entity = newEntity(name, code);
			codes.put(Convert.getString(code), entity);
		}
		else
		{
			entity = newEntity(name);
		}
		names.put(name, entity);
		return entity.getCode();
	}

	public synchronized String getName(byte[] code)
	{
		String code_str = Convert.getString(code);
		Entity entity = (Entity)codes.get(code_str);
		if(entity != null)
		{
			return entity.getName();
		}
		return null;
	}

	public synchronized void clear()
	{
		code_agent_knows = (short)1;
		names.clear();
		codes.clear();
	}

	public synchronized Entity getEntity(String name)
	{
		return (Entity)names.get(name);
	}

	//registers the entity under the given code
	protected void setCode(byte[] code, Entity entity)
	{
		codes.put(Convert.getString(code), entity);
	}

	private Hashtable names = new Hashtable();
	private Hashtable codes = new Hashtable();
	private short code_agent_knows = (short)1;
}
