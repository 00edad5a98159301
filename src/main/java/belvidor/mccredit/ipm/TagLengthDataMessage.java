/*
 * Holds a message as a set of tag-to-string values and converts it to and from a byte stream in
 * which each field is a fixed-width tag followed by data that the field's Formatter encodes. A
 * Template supplies the tag width and a Formatter per tag, and any tag with none registered uses
 * DEFAULT_FORMATTER. fromMsg repeatedly reads a tag and lets the formatter consume the bytes after
 * it. toMsg joins the encodings that SubfieldEnumeration produces through outputField. Format
 * failures are recorded with EventRecorder rather than thrown, so a bad field is kept when set or
 * parsed and dropped when output.
 */
package belvidor.mccredit.ipm;

import java.io.ByteArrayOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.message.Field;
import belvidor.core.message.FieldFormatter;
import belvidor.core.message.IMessage;
import belvidor.core.message.LengthFormatter;
import belvidor.core.message.Validator;
import belvidor.core.message.XFormatFailure;
import belvidor.core.message.bitmap.Formatter;
import belvidor.core.util.Convert;
import belvidor.core.util.XBelvidor;

public class TagLengthDataMessage 
		implements IMessage
{
	//
	// DEFINITIONS
	//
	public static class Template
	{
		//
		// CONSTRUCTORS
		//
		public Template()					{ formatters = new Hashtable(); }
		/**
		 * Sets the number of bytes each tag occupies; the no-argument constructor keeps
		 * _4_DEFAULT_TAG_LENGTH.
		 */
		public Template(int tag_length)			{ formatters = new Hashtable(); this.tag_length = tag_length; }

		//
		// PUBLIC
		//
		public void checkField(	
				String 	field_tag, 
				String	value_)		throws XFormatFailure
		{
			// An unregistered tag is still checked, against DEFAULT_FORMATTER, and a failure
			// reaches the caller as XFormatFailure.
			Formatter f = getFieldFormatter(field_tag);
			if	(f == null)
			{
				f = DEFAULT_FORMATTER;
			}

			f.checkField(
				new Field(
					Convert.getData(value_)));
		}

		//
		// ACCESS METHODS
		//
		public void putFieldFormatter(	
				String 		field_tag, 
				Formatter	formatter)			{ formatters.put(field_tag, formatter); }
		/**
		 * Returns null for a tag with no registered Formatter; every caller in this class then
		 * substitutes DEFAULT_FORMATTER.
		 */
		public Formatter getFieldFormatter(
				String 		field_tag)			{ return (Formatter)formatters.get(field_tag); }
		public int getTagLength()					{ return tag_length; }

		//
		// CONSTANTS
		//
		public static final int _4_DEFAULT_TAG_LENGTH 		= 4;
		public static final int _3_DEFAULT_FORMAT_LENGTH 	= 3;
		public static final int _999_DEFAULT_MAX_LENGTH 	= 999;
		/**
		 * One static instance shared by every Template, pairing LengthFormatter.getVar(3, 999)
		 * with no field formatting and no validation.
		 */
		public static final Formatter DEFAULT_FORMATTER = 
			new Formatter(
				LengthFormatter.getVar(
					_3_DEFAULT_FORMAT_LENGTH,
					_999_DEFAULT_MAX_LENGTH),
				FieldFormatter.getNone(),
				Validator.getNone());

		//
		// MEMBERS
		//
		private Hashtable 	formatters = null;
		/**
		 * fromMsg reads this many bytes as each tag and skips them before the field's data.
		 */
		private int		tag_length = _4_DEFAULT_TAG_LENGTH;
	}

	//
	// IMessage METHODS
	//
	public byte[] toMsg()				throws XBelvidor
	{
		StringBuffer 	output = new StringBuffer();
		// Fields come out in Hashtable key order, which need not match the order they were put or
		// parsed.
		Enumeration 	en = getSubfieldEnumeration();
		while(en.hasMoreElements())
		{
			Object element = en.nextElement();
			// A null element is a field whose encoding failed; skipping it keeps the rest of the
			// message.
			if	(element != null)
			{
				output.append(element);
			}
		}

		byte[] msg = Convert.getData(output.toString());

		// A message with no fields gives null, not an empty array.
		return (msg.length > 0) ? msg : null;
	}

	public boolean isFieldSet(String tag)					{ return values.containsKey(tag); }

	public String toString()
	{
		try
		{
			StringBuffer	output = new StringBuffer();
			Enumeration	en = values.keys();
			while(en.hasMoreElements())
			{
				String	tag = (String)en.nextElement();
				String	value = getField(tag);

				// LHS
				output.append("\t[");
				// Each line shows the formatter's type and the value's character count formatted
				// to width 3, then the tag and the bracketed value.
				Formatter formatter = template.getFieldFormatter(tag);
				if(formatter == null)
				{
					formatter = Template.DEFAULT_FORMATTER;
				}

				output.append(formatter.describeType());
				output.append(" ");
				output.append(
					Convert.fromDoubleToUnsignedLongString(
						value.length(),
						3));
				output.append("]\t");

				// RHS
				output.append(tag);
				output.append(new StringBuffer().append(" [").append(value).append("]\n").toString());		
			}

			return output.toString();
		}
		catch (Exception e)
		{
			// Any failure while describing yields the exception's text instead of propagating.
			return e.toString();
		}
	}
	
	//
	// CONSTRUCTORS
	//
	public TagLengthDataMessage()							{}
	public TagLengthDataMessage(Template template)			{ this.template = template; }

	//
	// PUBLIC
	//
	public void populateHashtable(Hashtable target_ht)
	{
		Enumeration tags 	= values.keys();
		Enumeration vals 	= values.elements();
		// Walks the keys and elements of the same Hashtable side by side, relying on both visiting
		// entries in the same order; a tag already in target_ht is overwritten.
		while(	(tags.hasMoreElements()) &&
			(vals.hasMoreElements()))
		{
			target_ht.put(
				tags.nextElement(),
				vals.nextElement());
		}
	}

	/**
	 * Removing a tag that is not set changes nothing.
	 */
	public void clearField(String tag_)			{ values.remove(tag_); }

	//
	// PRIVATE METHODS
	//
	private String getTagFromData(byte[] data, int pos)
	{
		return Convert.getString(
			Convert.getData(data, pos, template.getTagLength()));
	}

	//
	// MAIN
	//
	public static void main(String[] args)
	{
	}

	//
	// ACCESS METHODS
	//
	public void putField(String tag_, String value_)
	{
		// Hashtable rejects null values, so a null value_ removes the tag instead of storing it.
		if	(value_ != null)
		{
			try
			{
				template.checkField(tag_, value_);
			}
			catch (XFormatFailure e)
			{
				// A check failure is only recorded; the value is still stored below, and a later
				// toMsg may drop it when its encoding fails.
				EventRecorder.recordEvent(e);
			}

			values.put(tag_, value_);
		}
		else
		{
			clearField(tag_);
		}
	}
	/**
	 * Returns null for a tag that is not set.
	 */
	public String getField(String tag_)				{ return (String)values.get(tag_); }

	//
	// PRIVATE
	//
	void outputField(String tag_, ByteArrayOutputStream output) throws XFormatFailure
	{
		//
		// outputs only the <tag><length><data> for tag_
		//
		output.write(
			Convert.getData(tag_), 
			0, 
			tag_.length());
		
		// The tag bytes written above are not adjusted to the template's tag length, so a tag must
		// already have that width for fromMsg to read it back.
		String 		value 		= (String)values.get(tag_);
		Formatter 	formatter 	= template.getFieldFormatter(tag_);
		if(formatter == null)
		{
			formatter = Template.DEFAULT_FORMATTER;
		}

		Field field = new Field(Convert.getData(value));
		// The buffer is sized from formatter.getLength(field) so formatter.toMsg can fill it from
		// offset 0 with its encoding of the field.
		byte[] buffer = new byte[formatter.getLength(field)]; 
		formatter.toMsg(	
			field,
			buffer, 
			0);
		output.write(
			buffer, 
			0, 
			buffer.length);
	}

	public void copyFieldFrom(String tag_, TagLengthDataMessage from_message)
	{
		// Going through putField means a tag missing in from_message is cleared here, and the
		// copied value is checked against this message's own template.
		putField(tag_, from_message.getField(tag_));
	}

	//
	// IMessage METHODS
	//
	public int fromMsg(byte[] data)			throws XBelvidor
	{
		int pos 	= 0;
		int data_length = data.length;
		Formatter f = null;
		// Parsing replaces all earlier values, and a tag that repeats in data keeps only its last
		// value.
		values.clear();
		while(pos < data_length)
		{
			String tag 	= getTagFromData(data, pos);
			// pos moves past the tag before the formatter runs, so even when f.fromMsg fails the
			// loop still advances by the tag length each turn, given a positive tag length.
			pos += template.getTagLength();

			// field <tag> found
			f = template.getFieldFormatter(tag);
			if	(f == null)
			{
				f = Template.DEFAULT_FORMATTER;
			}

			Field field 	= new Field();		
			try
			{
				pos = f.fromMsg(data, pos, field);
			}
			catch (XFormatFailure e)
			{
				// parser error; record the failure and carry on
				EventRecorder.recordEvent(e);
			}

			// MCI... what if pos goes past data_length?
			values.put(
				tag, 
				Convert.getString(field.data));
		}

		// The loop exits only once pos reaches or passes data.length, so the result is never less
		// than data.length; empty input returns 0.
		return pos;
	}

	//
	// ACCESS METHODS
	//
	public Enumeration getSubfieldEnumeration()			{ return (Enumeration)new SubfieldEnumeration(); }
		
	//
	// PRIVATE CLASSES
	//
	private class SubfieldEnumeration
			implements Enumeration			
		{
			/**
			 * tags comes from values.keys() when getSubfieldEnumeration creates this object, and
			 * each nextElement encodes the next tag through outputField.
			 */
			public boolean hasMoreElements()	{ return tags.hasMoreElements(); }
			public Object nextElement()		
			{
				ByteArrayOutputStream output = new ByteArrayOutputStream();
				try
				{
					outputField(
						(String)tags.nextElement(),
						output);

					return Convert.getString(output.toByteArray());
				}
				catch (XFormatFailure e)
				{
					EventRecorder.recordEvent(e);
				}
	
				// null tells toMsg that this field failed to encode, so it is skipped.
				return null;
			}

			public SubfieldEnumeration()
			{
				tags = null;
				tags = values.keys();
			}			
			
			Enumeration tags;
		}

	//
	// MEMBERS
	//	
	Hashtable values = new Hashtable();
	/**
	 * The default template uses 4-byte tags and registers no formatters, so every field goes
	 * through DEFAULT_FORMATTER.
	 */
	private Template template = new Template();
}
