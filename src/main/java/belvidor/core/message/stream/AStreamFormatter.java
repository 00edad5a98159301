/*
 * Base for stream formatters that adds a per-instance sensitizer used to render one field's value
 * for display, masked when the system property asks for desensitized event data. The sensitizer is
 * set directly or found by looking up a field name in a shared static table filled once at class
 * load. It starts as the no-op sensitizer, and neither setter leaves it null. Subclasses supply
 * parsing, encoding and the text descriptions, and may override isBinary to switch the rendering
 * to hex.
 */
package belvidor.core.message.stream;

import java.util.Hashtable;

import belvidor.core.env.SystemProperties;
import belvidor.core.message.AFieldSensitizer;
import belvidor.core.message.Field;
import belvidor.core.message.FieldSensitizer;
import belvidor.core.util.Convert;

public abstract class AStreamFormatter implements IStreamFormatter
{
	
	/**
	 * Starts as the no-op sensitizer, and both setters keep it non-null, so describeData calls it
	 * without a null check.
	 */
	protected AFieldSensitizer         field_sensitizer        = FieldSensitizer.getNone();	
	
	/**
	 * Shared by every instance. All keys are lower-case field names, matched after
	 * setFieldSensitizer(String) lower-cases its argument.
	 */
	static protected Hashtable default_sensitizers = new Hashtable();

	/**
	 * Runs once when the class loads. Keys repeated here, such as "pin block", "cvv", "pvv" and
	 * "track 2", replace the earlier entry with the same kind of sensitizer, so the table keeps
	 * one entry per name.
	 */
	static
	{
			
		default_sensitizers.put("track2 data",           FieldSensitizer.getTrack2());
		default_sensitizers.put("pin block",             FieldSensitizer.getAll());
		default_sensitizers.put("track 1",               FieldSensitizer.getAll());
		default_sensitizers.put("track 2",               FieldSensitizer.getTrack2());
		default_sensitizers.put("track 3",               FieldSensitizer.getAll());
		default_sensitizers.put("pin buffer",            FieldSensitizer.getAll());
		
		default_sensitizers.put("track1",      FieldSensitizer.getAll());
		default_sensitizers.put("track2",      FieldSensitizer.getTrack2());
		default_sensitizers.put("track3",      FieldSensitizer.getAll());
		default_sensitizers.put("track_1",      FieldSensitizer.getAll());
		default_sensitizers.put("track_2",      FieldSensitizer.getTrack2());
		default_sensitizers.put("track_3",      FieldSensitizer.getAll());
		default_sensitizers.put("pin_buffer",   FieldSensitizer.getAll());
		default_sensitizers.put("track 2",      FieldSensitizer.getTrack2());
		default_sensitizers.put("pin block",    FieldSensitizer.getAll());
		
		default_sensitizers.put("primary account number", FieldSensitizer.getPan());
		default_sensitizers.put("account number",         FieldSensitizer.getPan());
		default_sensitizers.put("pan pan sequence no",         FieldSensitizer.getAll());
		default_sensitizers.put("pin block",              FieldSensitizer.getAll());
		
		default_sensitizers.put("source pin block",      FieldSensitizer.getAll());
		default_sensitizers.put("destination pin block", FieldSensitizer.getAll());
		default_sensitizers.put("track data",            FieldSensitizer.getAll());
		default_sensitizers.put("ivcvc3",                FieldSensitizer.getAll());
		default_sensitizers.put("cvc3",                  FieldSensitizer.getAll());
		default_sensitizers.put("cvv",                   FieldSensitizer.getAll());
		default_sensitizers.put("dcvv",                  FieldSensitizer.getAll());
		default_sensitizers.put("pvv",                   FieldSensitizer.getAll());
		default_sensitizers.put("offset",                FieldSensitizer.getAll());
		
		default_sensitizers.put("pan digits",     FieldSensitizer.getPan());
		default_sensitizers.put("src pan digits", FieldSensitizer.getPan());
		default_sensitizers.put("dst pan digits", FieldSensitizer.getPan());
		default_sensitizers.put("partial pan",    FieldSensitizer.getPan());
		default_sensitizers.put("pin block",      FieldSensitizer.getAll());
		default_sensitizers.put("new pin block",  FieldSensitizer.getAll());
		default_sensitizers.put("cvv",            FieldSensitizer.getAll());
		default_sensitizers.put("pvv",            FieldSensitizer.getAll());
		default_sensitizers.put("pin offset/pvv", FieldSensitizer.getAll());
		default_sensitizers.put("pan",       FieldSensitizer.getPan());
		default_sensitizers.put("pan block", FieldSensitizer.getPan());
		default_sensitizers.put("pin block", FieldSensitizer.getAll());
		default_sensitizers.put("pin",       FieldSensitizer.getAll());
		default_sensitizers.put("cvv",       FieldSensitizer.getAll());
		default_sensitizers.put("pvv",       FieldSensitizer.getAll());
		default_sensitizers.put("pin offset", FieldSensitizer.getAll());		
				
	}
	
	public
	String describeData(Field field_data)
	{
		// A missing field and a field with no data both render as "<not set>", before the
		// sensitizer is consulted.
		if (field_data == null || field_data.data == null)
		{
			return "<not set>";
		}
		
		String s = "";
		
		// When desensitizing, the sensitizer builds the whole string and is told whether the data
		// is binary, so the hex conversion below runs only on the unmasked path.
		if (SystemProperties.shouldDesensitizeEventData())
		{
			s = field_sensitizer.getSensitizedDataString(field_data, isBinary());
		}
		else
		{
			s = Convert.getString(field_data.data);
			
			if (isBinary())
			{
				// Raw binary bytes are shown as hex text rather than as characters.
				s = Convert.fromBinToHex(s);
			}
		}
		
		// Both paths are wrapped in brackets, and binary values also get a leading "*". For
		// example, unmasked data "123" in a text formatter becomes "[123]".
		if (isBinary())
		{
			s = "*[" + s + "]";
		}
		else
		{
			s = "[" + s + "]";
		}
		
		return (s);
	}
		
	/**
	 * Writes fields into out_msg_buf starting at offset. Containers use the returned int as the
	 * start offset of the next element.
	 */
	public
	abstract
	int
	toMsg(Hashtable fields, byte[] out_msg_buf, int offset)
		throws XStreamBase;

	/**
	 * Field content is validated unless the fields are held in a FieldData
	 * with validation switched off.<p>
	 * Not set = true
	 * @return boolean
	 */
	public 
	boolean 
	shouldValidateContent(Hashtable fields) 
	{
		// A plain Hashtable, or null, is not a FieldData, so content is validated unless a
		// FieldData has validation switched off.
		if (!(fields instanceof belvidor.core.message.stream.FieldData))
		{
			return true;
		}
		
		return (((FieldData)fields).shouldValidateContent());
	}
		
	public
	abstract
	String
	toString(String pre_str, Hashtable fields);

	public
	abstract
	String
	describeStructure(String pre_str);
	
	/**
	 * Defaults to text. A subclass that returns true makes describeData hex-encode raw data and
	 * prefix it with "*".
	 */
	protected
	boolean
	isBinary()
	{
		return (false);
	}

	public
	abstract
	void
	getValidNames(Hashtable valid_field_names, Hashtable valid_repeat_names);

	public 
	void 
	setFieldSensitizer(AFieldSensitizer field_sensitizer)
	{
		// A null argument leaves the current sensitizer in place instead of clearing it.
		if (field_sensitizer != null)
		{
			this.field_sensitizer = field_sensitizer;
		}
	}

	/**
	 * Selects one of the default sensitizers by field name. If none is
	 * registered for the name, no sensitizing is applied.
	 * 
	 * @param field_name 
	 * 		The name of the field whose sensitizer you want. They are not case sensitive
	 */
	public 
	void 
	setFieldSensitizer(String field_name)
	{
		// Cleared first, so a null or unknown name falls through to the no-op sensitizer instead
		// of keeping a previous choice.
		this.field_sensitizer = null;
		
		if (field_name != null)
		{
			// Lower-casing lets "PIN Block" find the "pin block" entry. A name that is not in the
			// table yields null here.
			this.field_sensitizer = (AFieldSensitizer)default_sensitizers.get(field_name.toLowerCase());
		}
		
		if (this.field_sensitizer == null)
		{
			this.field_sensitizer = FieldSensitizer.getNone();
		}
	}
	
	/**
	 * Reads fields from in_msg starting at offset. Containers use the returned int as the start
	 * offset of the next element.
	 */
	public
	abstract
	int
	fromMsg(byte[] in_msg, int offset, Hashtable fields)
		throws XStreamBase;
	
}
