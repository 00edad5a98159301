package belvidor.core.eventrecorder.contexts;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.util.Convert;

/**
* Adds a message context to an event. The context is a message string,
* such as "0100".
**/
public class MessageContext extends AContext 
{

	private String msg_type;
	private int msg_type_int;
	
	public int getMessageClass()
	{
		// This is derived from the integer form, so a context built from a null string works from
		// 0.
		byte[] bytes = Convert.fromLongToMsgTypeData(this.msg_type_int);

		return (int)Convert.fromDataHex(bytes, 0, 2);
	}

	/**
	* Create the message context using the integer representation of the
	* message type. e.g. '600' = 0x600.
	*
	* @param msg_type the integer representation of the message type.
	**/
	public MessageContext(int msg_type) 
	{
		// Both forms are stored, so rendering and numeric queries need no conversion later.
		this.msg_type = Convert.fromIntToMsgType(msg_type);
		this.msg_type_int = msg_type;
	}

	/**
	* Create the message context from the String representation of
	* the message type. e.g. "0200"
	*
	* @param msg_type the string representation of the message type. If
	*        a null value is specified, the message will be represented
	*        as "[unknown]".
	**/
	public MessageContext(String msg_type) 
	{
		if(msg_type == null)
		{
			// A null type is shown as "[unknown]", and its integer form stays at the default 0.
			this.msg_type = "[unknown]";
		}
		else 
		{
			this.msg_type = msg_type;
			this.msg_type_int = Convert.fromMsgTypeToInt(msg_type);
		}
	}

	/**
	 * Hashing and equality use only the string form; the integer form is never compared.
	 */
	public int hashCode() 
	{
		return this.msg_type.hashCode();
	}

	public boolean equals(Object other) 
	{
		boolean equal = false;
		if(other != null && other instanceof MessageContext) 
		{
			equal = this.msg_type.equals(((MessageContext)other).msg_type);
		}
		return equal;
	}

	public int getMessageType() 
	{
		return this.msg_type_int;
	}

	/**
	* Convert the internal data of the MessageContext to a string
	* configuration item. In this case the message type is represented
	* as a string.
	**/
	public String toParameterString() 
	{
		return this.msg_type;
	}

}
