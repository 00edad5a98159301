/*
 * Contract for formatters that parse a byte message into a field table and write it back, passing
 * an offset through nested formatters, and that describe values and layout as indented text.
 */
package belvidor.core.message.stream;

import java.util.Hashtable;

public interface IStreamFormatter
{	
	public
	int
	toMsg(Hashtable fields, byte[] out_msg_buf, int offset)
		throws XStreamBase;	
	
	public 
	String 
	toString(String pre_str, Hashtable fields);
		
	public
	String
	describeStructure(String pre_str);
	
	public
	void
	getValidNames(Hashtable valid_field_names, Hashtable valid_repeat_names);

	public
	int
	fromMsg(byte[] in_msg, int offset, Hashtable fields)
		throws XStreamBase;
	
}
