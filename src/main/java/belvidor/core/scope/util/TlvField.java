/*
 * Encodes and decodes a tag-length-value record: one tag byte, then the value length as four
 * little-endian bytes, then the value bytes. Decoding starts at a settable base offset and returns
 * the index just past the record, so a caller can use that index as the next base offset.
 */
package belvidor.core.scope.util;

import belvidor.core.message.IMessage;
import belvidor.core.util.Convert;
import belvidor.core.util.XBelvidor;

public class TlvField implements IMessage
{
	@Override
	public byte[] toMsg() throws XBelvidor
	{
		// Tag 2 with value {7} gives {2, 1, 0, 0, 0, 7}.
		byte[] msg = new byte[1+4+value.length];
		int i = 0;
		msg[i++] = tag;
		PostViewConvert.fromIntToData(i, value.length, msg);
		i+=4;
		System.arraycopy(value, 0, msg, i, value.length);
		return msg;
	}

	public byte[] getValue()
	{
		return value;
	}

	public void setValue(byte[] value)
	{
		this.value = value;
	}

	public TlvField()
	{

	}

	public TlvField(byte tag, byte[] value)
	{
		this.tag = tag;
		this.value = value;
	}

	public TlvField(byte tag, String value)
	{
		this(tag, Convert.getData(value));
	}

	public byte getTag()
	{
		return tag;
	}

	public void setTag(byte tag)
	{
		this.tag = tag;
	}

	@Override
	public int fromMsg(byte[] msg) throws XBelvidor
	{
		int i = base_offset;
		tag = msg[i++];
		int length = PostViewConvert.fromDataToInt(msg, i);
		i+=4;
		// A negative or oversized length is rejected before the value array is allocated.
		if(length < 0 || length > msg.length - i)
		{
			throw new IndexOutOfBoundsException("TLV value length " + length + " does not fit in the remaining " + (msg.length - i) + " bytes of the message");
		}
		value = new byte[length];
		System.arraycopy(msg, i, value, 0, length);
		return i+length;
	}

	public void setBaseOffset(int base_offset)
	{
		this.base_offset = base_offset;
	}

	private byte tag;
	private byte[] value;
	private int base_offset = 0;
}
