package belvidor.core.message.bitmap;

import belvidor.core.message.Field;
import belvidor.core.message.FieldFormatter;
import belvidor.core.message.FieldSensitizer;
import belvidor.core.message.LengthFormatter;
import belvidor.core.message.Validator;
import belvidor.core.message.struct.StructData;

/**
* This is a message holding the Belvidor private bits (field 127).
*
* @see     BitmapMessage a description of the interface from which this
*          class is derived.
*/

public class BelvidorPrivBits extends BitmapMessage
{
/**
* Gets a copy of the field, constructs the data object from the retrieved
* byte[], and then returns the object.  If the field data is null, null
* is returned.
*
* @return	A payee name and address object constructed from the field,
*			or null if the field data is null.
*
* @exception belvidor.core.message.bitmap.XFieldUnableToConstruct
*     When the PayeeNameAndAddress object constructor determines that the
*     byte[] is invalid.
* @see   PayeeNameAndAddress
*/
public final PayeeNameAndAddress getPayeeNameAndAddress()
	throws XFieldUnableToConstruct
{
	Field temp = new Field();
	// Null data means field 23 is absent. Formatter 23 declares the field as fixed at 253
	// characters.
	this.getFieldCopy(23, temp);	
	
	if (temp.data == null)
	{
		return null;
	}
	else
	{
		return new PayeeNameAndAddress(temp.data);
	}
}

/**
* Gets the field data from the data object (PayeeNameAndAddress) and puts a
* copy of it in the field.  Clears the field if the object passed is null.
*
* @param value the data object from which the field data will be taken.
* @see   PayeeNameAndAddress
*/
public final void putPayeeNameAndAddress(PayeeNameAndAddress value)
{
	if (value == null)
	{
		this.clearField(23);
	}
	else
	{
		this.putFieldCopy(23, value.getData());
	}
}

/**
* Gets a copy of the field, constructs the data object from the retrieved
* byte[], and then returns the object.  If the field data is null, null
* is returned.
*
* @return	A structured data object constructed from the field,
*			or null if the field data is null.
*
* @exception belvidor.core.util.XBelvidor
*     When the field data cannot be parsed into a StructData object.
* @see   StructData
*/
public final StructData getStructData()
	throws belvidor.core.util.XBelvidor
{
	Field temp = new Field();
	// getStructuredData reads this same field 22, so both methods parse the same text into
	// different types.
	this.getFieldCopy(22, temp);	
	
	if (temp.data == null)
	{
		return null;
	}
	else
	{
		StructData struct_data = new StructData();
		struct_data.fromMsgString(belvidor.core.util.Convert.getString(temp.data));
		return struct_data;
	}
}

/**
* Gets the field data from the data object (StructData) and calls
* the putField() method.  Clears the field if the object passed is null.
*
* @param value the data object from which the field data will be taken.
* @see   StructData
*/
public final void putStructData(StructData value)
	throws belvidor.core.util.XBelvidor
{
	if (value == null)
	{
		// putStructData and putStructuredData both write field 22, so whichever call comes later
		// replaces the other's data.
		this.clearField(22);
	}
	else
	{
		this.putField(22, value.toMsgString());
	}
}

/**
 * Gets the contents of the StructuredData field in the specified object.
 *
 * @see StructuredData
 *
 * @return This field, or null if the field data is null.
 *
 * @exception belvidor.core.util.XBelvidor When the field data cannot be parsed.
 */
public final StructuredData getStructuredData()
		throws belvidor.core.util.XBelvidor
{
	Field temp = new Field();
	this.getFieldCopy(22, temp);

	if (temp.data == null)
		return null;

	StructuredData structured_data = new StructuredData();
	structured_data.fromMsgString(belvidor.core.util.Convert.getString(temp.data));
	return structured_data;
}

/**
 * Puts the structured data in this field of the specified object.
 *
 * @param value the structured data object that will be encoded.
 *
 * @exception belvidor.core.util.XBelvidor When the data cannot be encoded.
 */
public final void putStructuredData(StructuredData value)
		throws belvidor.core.util.XBelvidor
{
	if (value == null)
		this.clearField(22);
	else
		this.putField(22, value.toMsgString());
}
					
/**
 * Static initializers run in text order, so this declaration must stay above the static block.
 * Placed after it, its "= null" would run last and wipe out the table. All instances share this
 * one array.
 */
static private Formatter[] belvidor_priv_bits_formatters = null;

/**
* Gets a copy of the field, constructs the data object from the retrieved
* byte[], and then returns the object.  If the field data is null, null
* is returned.
*
* @return	A point-of-service data object constructed from the field,
*			or null if the field data is null.
*
* @exception belvidor.core.message.bitmap.XFieldUnableToConstruct
*     When the PosData object constructor determines that the
*     byte[] is invalid.
* @see   PosData
*/
public final PosData getPosData()
	throws XFieldUnableToConstruct
{
	Field temp = new Field();
	// Field 4 is declared fixed at 22 characters by formatter 4. When the field is absent, this
	// returns null instead of an object.
	this.getFieldCopy(4, temp);
	
	if (temp.data == null)
	{
		return null;
	}
	else
	{
		return new PosData(temp.data);
	}
}

/**
* Gets the field data from the data object (PosData) and puts a copy of it
* in the field.  Clears the field if the object passed is null.
*
* @param value the data object from which the field data will be taken.
* @see   PosData
*/
public final void putPosData(PosData value)
{
	if (value == null)
	{
		this.clearField(4);
	}
	else
	{
		this.putFieldCopy(4, value.getData());
	}
}

/**
 * Gets the contents of the IccData field in the specified object.
 * This method has been deprecated as its functionality is now provided by Iso8583Post.getIccData().
 * @exception belvidor.core.util.XSoftwareFailure Always.
 */
public final StructData getIccData()	
	throws belvidor.core.util.XSoftwareFailure
{
	throw new belvidor.core.util.XSoftwareFailure("This method has been deprecated,  its functionality is now provided by Iso8583Post.getIccData().");
}

/**
 * Puts the parameter in this field of the specified object.
 * This method has been deprecated as its functionality is now provided by Iso8583Post.putIccData(StrucData value).
 * @exception belvidor.core.util.XSoftwareFailure Always.
 */
public final void putIccData(StructData value)
	throws belvidor.core.util.XSoftwareFailure
{
	throw new belvidor.core.util.XSoftwareFailure("This method has been deprecated,  its functionality is now provided by Iso8583Post.putIccData(StrucData value).");
}

/**
 * Gets the contents of the StructuredIccData field in the specified object.
 *
 * @see StructuredIccData
 *
 * @return This field, or null if the field data is null.
 *
 * @exception belvidor.core.util.XBelvidor When the field data cannot be parsed.
 */
public final StructuredIccData getStructuredIccData()	
		throws belvidor.core.util.XBelvidor
{
	Field temp = new Field();
	// The object is built before the field is read and is discarded when the field is empty.
	StructuredIccData struct_icc_data = new StructuredIccData();
	this.getFieldCopy(25, temp);

	if (temp.data == null)
		return null;
	else
	{
		// This decodes with the platform default charset, while the field 22 readers go through
		// Convert.getString.
		struct_icc_data.fromMsgString(new String(temp.data));
		return struct_icc_data;
	}
}

/**
 * Puts the structured ICC data in this field of the specified object.
 *
 * @param value the icc data object that will be encoded.
 *
 * @exception belvidor.core.util.XBelvidor When the data cannot be encoded.
 */
public final void putStructuredIccData(StructuredIccData value)	throws belvidor.core.util.XBelvidor
{
	if (value == null)
	{
		this.clearField(25);
	}
	else
	{
		this.putField(25, value.toMsgString());
	}
}


/**
 * Builds the format table once per class load. Index 0 is the bitmap. Indices 1, 36 to 38 and 40
 * to 64 are never assigned and stay null.
 */
static
{
	int len;
	len = 64;

	Formatter[] formatters = new Formatter[len + 1]; // add one because
	// bit nr 0 holds the bitmap

	// bit 0: always constructed, it contains field "enabled" bits
	formatters[0] = new Formatter
	(	LengthFormatter.getNone(),
		FieldFormatter.getBitmap(FieldFormatter.getNone(), 8, true),
		Validator.getNone()
	);

	// The first argument of getVar is the length indicator width that toString also relies on, and
	// the maximum fits in that many digits. Here 2 digits allow up to 32 characters.
	formatters[2] = new Formatter
	(	LengthFormatter.getVar(2, 32),
		FieldFormatter.getNone(),
		Validator.getAns()
	);

	// bit 3: routing info
	formatters[3] = new Formatter
	(	LengthFormatter.getFixed(48),
		FieldFormatter.getNone(),
		new ValidatorRoutingInfo()
);

	// bit 4: point-of-service data
	formatters[4] = new Formatter
	(	LengthFormatter.getFixed(22),
		FieldFormatter.getNone(),
		Validator.getAns()
	);

	// bit 5: service station data
	formatters[5] = new Formatter
	(	LengthFormatter.getFixed(73),
		FieldFormatter.getNone(),
		new ValidatorServiceStationData()
	);

	// bit 6: authorization profile
	formatters[6] = new Formatter
	(	LengthFormatter.getFixed(2),
		FieldFormatter.getNone(),
		Validator.getAn()
	);

	// bit 7: check data
	formatters[7] = new Formatter
	(	LengthFormatter.getVar(2, 70),
		FieldFormatter.getNone(),
		Validator.getAns()
	);

	// bit 8: node specific data of up to 999 bytes
	formatters[8] = new Formatter
	(	LengthFormatter.getVar(3, 999),
		FieldFormatter.getNone(),
		Validator.getAns(),
		FieldSensitizer.getNodeData()
	);

	formatters[9] = new Formatter
	(	LengthFormatter.getVar(3, 999),
		FieldFormatter.getNone(),
		Validator.getAns(),
		FieldSensitizer.getNodeData()
			);

	formatters[10] = new Formatter
	(	LengthFormatter.getFixed(3),
		FieldFormatter.getNone(),
		Validator.getN(),
		FieldSensitizer.getAll()
	);

	formatters[11] = new Formatter
	(	LengthFormatter.getVar(2, 32),
		FieldFormatter.getNone(),
		Validator.getAns()
			);

	formatters[12] = new Formatter
	(	LengthFormatter.getVar(2, 25),
		FieldFormatter.getNone(),
		Validator.getAns()
			);
	
	// bit 13: point-of-service geographic data
	formatters[13] = new Formatter
	(	LengthFormatter.getFixed(17),
		FieldFormatter.getNone(),
		new ValidatorPosGeographicData()
	);

	formatters[14] = new Formatter
		(	LengthFormatter.getFixed(8),
			FieldFormatter.getNone(),
			Validator.getAns()			
		);
	
	// bit 15: address verification data
	formatters[15] = new Formatter
	(	LengthFormatter.getVar(2, 29),
		FieldFormatter.getNone(),
		Validator.getAns()
			);

	formatters[16] = new Formatter
	(	LengthFormatter.getFixed(1),
		FieldFormatter.getNone(),
		Validator.getAns()
	);

	formatters[17] = new Formatter
	(	LengthFormatter.getVar(2, 50),
		FieldFormatter.getNone(),
		Validator.getAns()
	);

	formatters[18] = new Formatter
	(	LengthFormatter.getVar(2, 50),
		FieldFormatter.getNone(),
		Validator.getAns()
	);

	// bit 19: bank details
	formatters[19] = new Formatter
	(	LengthFormatter.getFixed(31),
		FieldFormatter.getNone(),
		Validator.getAns()
	);

	formatters[20] = new Formatter
	(	LengthFormatter.getFixed(8),
		FieldFormatter.getNone(),
		Validator.getN()
	);

	formatters[21] = new Formatter
	(	LengthFormatter.getVar(2,12),
		FieldFormatter.getNone(),
		Validator.getAns()
	);

	// bit 22: structured node data of up to 99999 bytes
	formatters[22] = new Formatter
	(	LengthFormatter.getVar(5, 99999),
		FieldFormatter.getNone(),
		Validator.getAns(),
		FieldSensitizer.getNodeData()
	);
	
	// bit 23: payee name and address
	formatters[23] = new Formatter
		(	LengthFormatter.getFixed(253),
				FieldFormatter.getNone(),
				Validator.getAns()
			);

	formatters[24] = new Formatter
	(	LengthFormatter.getVar(2, 28),
		FieldFormatter.getNone(),
		Validator.getAns()
			);

	// bit 25: structured ICC data
	formatters[25] = new Formatter
	(	LengthFormatter.getVar(4, 9999),
		FieldFormatter.getNone(),
		Validator.getAns()
	);

	formatters[26] = new Formatter
	(	LengthFormatter.getVar(2, 20),
		FieldFormatter.getNone(),
		Validator.getAns()
			);

	formatters[27] = new Formatter
	(	LengthFormatter.getFixed(1),
		FieldFormatter.getNone(),
		Validator.getAns()
			);

	formatters[28] = new Formatter
	(	LengthFormatter.getFixed(4),
		FieldFormatter.getNone(),
		Validator.getN(),
		FieldSensitizer.getAll()
			);

	formatters[29] = new Formatter
	(	LengthFormatter.getFixed(40),
		FieldFormatter.getNone(),
		Validator.getNone()
			);
	
	formatters[30] = new Formatter
	(	LengthFormatter.getFixed(1),
		FieldFormatter.getNone(),
		Validator.getAns()
			);

	formatters[31] = new Formatter
	(	LengthFormatter.getVar(2, 11),
		FieldFormatter.getNone(),
		Validator.getAns()
			);

	formatters[32] = new Formatter
	(	LengthFormatter.getVar(2, 33),
		FieldFormatter.getNone(),
		Validator.getNone()
			);

	formatters[33] = new Formatter
		(	LengthFormatter.getFixed(4),
				FieldFormatter.getNone(),
				Validator.getN()
			);

	// bit 34: account type qualifiers
	formatters[34] = new Formatter
		(	LengthFormatter.getFixed(2),
				FieldFormatter.getNone(),
				Validator.getN()
			);

		formatters[35] = new Formatter
		(	LengthFormatter.getVar(2, 11),
				FieldFormatter.getNone(),
				Validator.getAns()
			);

	formatters[39] = new Formatter
	(	LengthFormatter.getFixed(2),
		FieldFormatter.getNone(),
		Validator.getAn()
	);

	belvidor_priv_bits_formatters  = formatters;
}

public BelvidorPrivBits()
{	
	// Content validation is on by default.
	this(true);
}

public BelvidorPrivBits(boolean validate_content)
{
	super(belvidor_priv_bits_formatters, false, validate_content);

	// toString labels fields as "127." plus the bit number. enumerateSetFields passes the same
	// prefix as a literal, so changing one means changing the other.
	_bit_nr_prefix = "127.";
}

public String toString(int field_nr)
{
	// Sensitive fields go to super before any parsing, so super alone decides how they are shown
	// and their content is never expanded here.
	if (formatters[field_nr] != null)
	{
		if (formatters[field_nr].isSensitive())
		{
			return super.toString(field_nr);
		}
	}

	int length_indicator_len;
	switch (field_nr)
	{
	// These widths must match the length prefixes of formatters 22 and 25, getVar(5, 99999) and
	// getVar(4, 9999). A 1234-byte field 22 shows its length in 5 digits.
	case 22: length_indicator_len = 5; break;
	case 25: length_indicator_len = 4; break;
	default:
		return super.toString(field_nr);
	}

	String header, field_str = null;
	HashtableMessage hashtable_msg;
	int begin_offset;

	if (fields[field_nr] != null && fields[field_nr].data != null && formatters[field_nr] != null)
	{
		header = 
			"[" + formatters[field_nr].describeType() + " " +
			belvidor.core.util.Convert.fromLongToString(fields[field_nr].data.length, length_indicator_len) +
			"] " + _bit_nr_prefix 
			+ belvidor.core.util.Convert.fromLongToString(field_nr, 3);
		// Any failure while reading or parsing falls back to the raw text tagged *ERROR*. If
		// getField itself throws, field_str is still null and the output reads "[null]".
		try
		{
			// sensitive fields never get here, super takes care of
			// their sensitization
			field_str = getField(field_nr);		
			hashtable_msg = new HashtableMessage();
			hashtable_msg.fromMsgString(field_str);
		}
		catch (Throwable ex)
		{
			return "   " + header + " *ERROR*[" + field_str + "]";
		}
		begin_offset = 35;
		return hashtable_msg.toString("   " + header + ".", belvidor.core.util.Convert.resize("", begin_offset, ' ', true), true);
	}
	// A field that is unset or has no formatter prints as an empty string.
	return "";
}

public static void main(String[] args)
{
	System.out.println("--------- BelvidorPrivBits ---------");
	
	BelvidorPrivBits x = new BelvidorPrivBits();
	System.out.print(x.describePacking());

	if (args != null)
	{
		// The JVM launcher always supplies a non-null args array, so a command-line run waits for
		// two reads before it exits.
		try{System.in.read();} catch(Throwable e) {System.out.println(e.toString());}
		try{System.in.read();} catch(Throwable e) {System.out.println(e.toString());}
	}
}

/**
* @return Enumeration over the fields that are set.
*/
public java.util.Enumeration enumerateSetFields()
{
	// the prefix is always hardcoded as 127.
	return new BitmapMessage.BitmapFieldEnumeration(fields, "127.");
}

public final AuthProfile getAuthProfile() throws XFieldUnableToConstruct
{
	Field temp = new Field();
	// Field 6 is a 2-character alphanumeric field per formatter 6. When the field is absent, this
	// returns null instead of an object.
	this.getFieldCopy(6, temp);
	
	if (temp.data == null)
	{
		return null;
	}
	else
	{
		return new AuthProfile(temp.data);
	}
}

public final void putAuthProfile(AuthProfile value)
{
	if (value == null)
	{
		this.clearField(6);
	}
	else
	{
		this.putFieldCopy(6, value.getData());
	}
}

public final AddressVerificationData getAddressVerificationData() throws XFieldUnableToConstruct
{
	Field temp = new Field();
	this.getFieldCopy(15, temp);
	
	if (temp.data == null)
	{
		return null;
	}
	else
	{
		return new AddressVerificationData(temp.data);
	}
}

public final void putAddressVerificationData(AddressVerificationData value)
{
	if (value == null)
	{
		this.clearField(15);
	}
	else
	{
		this.putFieldCopy(15, value.getData());
	}
}

public final CheckData getCheckData() throws XFieldUnableToConstruct
{
	Field temp = new Field();
	this.getFieldCopy(7, temp);
	
	if (temp.data == null)
	{
		return null;
	}
	else
	{
		return new CheckData(temp.data);
	}
}

public final void putCheckData(CheckData value)
{
	if (value == null)
	{
		this.clearField(7);
	}
	else
	{
		this.putFieldCopy(7, value.getData());
	}
}

public final PosGeographicData getPosGeographicData() throws XFieldUnableToConstruct
{
	Field temp = new Field();
	this.getFieldCopy(13, temp);
	
	if (temp.data == null)
	{
		return null;
	}
	else
	{
		return new PosGeographicData(temp.data);
	}
}

public final void putPosGeographicData(PosGeographicData value)
{
	if (value == null)
	{
		this.clearField(13);
	}
	else
	{
		this.putFieldCopy(13, value.getData());
	}
}

public final AccountTypeQualifiers getAccountTypeQualifiers() throws XFieldUnableToConstruct
{
	Field temp = new Field();
	this.getFieldCopy(34, temp);
	
	if (temp.data == null)
	{
		return null;
	}
	else
	{
		return new AccountTypeQualifiers(temp.data);
	}
}

public void putAccountTypeQualifiers(AccountTypeQualifiers value) 
{
	if (value == null)
	{
		this.clearField(34);
	}
	else
	{
		this.putFieldCopy(34, value.getData());
	}
}


public final BankDetails getBankDetails() throws XFieldUnableToConstruct
{
	Field temp = new Field();
	this.getFieldCopy(19, temp);	
	
	if (temp.data == null)
	{
		return null;
	}
	else
	{
		return new BankDetails(temp.data);
	}
}

public final void putBankDetails(BankDetails value)
{
	if (value == null)
	{
		this.clearField(19);
	}
	else
	{
		this.putFieldCopy(19, value.getData());
	}
}



public final RoutingInfo getRoutingInfo() throws XFieldUnableToConstruct
{
	Field temp = new Field();
	this.getFieldCopy(3, temp);
	
	if (temp.data == null)
	{
		return null;
	}
	else
	{
		return new RoutingInfo(temp.data);
	}
}

public final void putRoutingInfo(RoutingInfo value)
{
	if (value == null)
	{
		this.clearField(3);
	}
	else
	{
		this.putFieldCopy(3, value.getData());
	}
}

public final ServiceStationData getServiceStationData() throws XFieldUnableToConstruct
{
	Field temp = new Field();
	this.getFieldCopy(5, temp);	
	
	if (temp.data == null)
	{
		return null;
	}
	else
	{
		return new ServiceStationData(temp.data);
	}
}

public final void putServiceStationData(ServiceStationData value)
{
	if (value == null)
	{
		this.clearField(5);
	}
	else
	{
		this.putFieldCopy(5, value.getData());
	}
}

}
