package belvidor.core.crypto.impl.rg7000;

import belvidor.core.crypto.DesKeyContents;
import belvidor.core.crypto.DesKeyLength;
import belvidor.core.crypto.DesKeyVariant;
import belvidor.core.crypto.XCrypto;
import belvidor.core.message.stream.IStreamFormatter;

/**
 * Detailed RG7000 request made of named fields, serialized by the request formatter.
 */
public class RG7000Request extends RG7000Msg
{
	public RG7000Request()
	{
		super(getRequestMessageFormatter());

		// Requests from this constructor always start with the default header. The (max_length,
		// formatter) constructor does not set one.
		putField(FieldName.MESSAGE_HEADER, DEFAULT_MESSAGE_HEADER);
	}

	public RG7000Request(CommandCode command_code)
	{
		this();

		setCommand(command_code);
	}

	public RG7000Request(int max_length, IStreamFormatter formatter)
	{
		super(max_length, formatter);
	}

	/**
	 * Set the optional key scheme fields for a translate command.
	 */
	public void setOptionalTranslateDataFields(DesKeyContents contents) throws XCrypto
	{
		//Specify the lengths of the various fields necessary in the output key scheme.
		DesKeyLength length = contents.getLength();
		// Single-length keys get none of the optional fields, so the request carries no ';' block.
		if (length == DesKeyLength.DOUBLE || length == DesKeyLength.TRIPLE)
		{
			//Doesn't make sense for single length keys.

			putField(FieldName.DELIMITER, ";");
			putField(FieldName.KEY_SCHEME_ZMK, RG7000DesKeyImpl.getKeySchemeZmk(contents));
			putField(FieldName.KEY_SCHEME_LMK, RG7000DesKeyImpl.getKeySchemeLmk(length));
			putField(FieldName.KEY_CHECK_VALUE_TYPE, "1");
		}
	}

	/**
	 * Set the optional key scheme fields for a generate command.
	 */
	public void setOptionalGenerateDataFields(DesKeyContents contents) throws XCrypto
	{
		//Specify the lengths of the various fields necessary in the output key scheme.
		DesKeyLength length = contents.getLength();
		if (length == DesKeyLength.DOUBLE || length == DesKeyLength.TRIPLE)
		{
			//Doesn't make sense for single length keys.

			putField(FieldName.DELIMITER, ";"); //This delimiter indicates the following are optional fields.
			putField(FieldName.KEY_SCHEME_ZMK, RG7000DesKeyImpl.getKeySchemeZmk(contents));
			putField(FieldName.KEY_SCHEME_LMK, RG7000DesKeyImpl.getKeySchemeLmk(contents.getLength()));
			putField(FieldName.KEY_CHECK_VALUE_TYPE, "1");
		}
	}

	/**
	 * Set the optional TMK key scheme fields for a translate command.
	 */
	public void setTmkOptionalTranslateDataFields(DesKeyContents contents) throws XCrypto
	{
		//Specify the lengths of the various fields necessary in the output key scheme.
		DesKeyLength length = contents.getLength();
		if (length == DesKeyLength.DOUBLE || length == DesKeyLength.TRIPLE)
		{
			//Doesn't make sense for single length keys.
			putField(FieldName.DELIMITER, ";"); //This delimiter indicates the following are optional fields.
			putField(FieldName.KEY_SCHEME_TMK, RG7000DesKeyImpl.getKeySchemeZmk(contents)); //Note that we want to call this a ZMK even though we're installing a TMK.
			// As in the generate variant, the LMK key scheme is derived
			// from the key length.
			putField(FieldName.KEY_SCHEME_LMK, RG7000DesKeyImpl.getKeySchemeLmk(length));
			putField(FieldName.KEY_CHECK_VALUE_TYPE, "1");
		}
	}
	/**
	 * Set the optional TMK key scheme fields for a generate command.
	 */
	public void setTmkOptionalGenerateDataFields(DesKeyContents contents) throws XCrypto
	{
		//Specify the lengths of the various fields necessary in the output key scheme.
		DesKeyLength length = contents.getLength();
		if (length == DesKeyLength.DOUBLE || length == DesKeyLength.TRIPLE)
		{
			putField(FieldName.DELIMITER, ";");
			putField(FieldName.KEY_SCHEME_TMK, RG7000DesKeyImpl.getKeySchemeZmk(contents)); //Note that we want to call this a ZMK even though we're installing a TMK.
			putField(FieldName.KEY_SCHEME_LMK, RG7000DesKeyImpl.getKeySchemeLmk(contents.getLength()));
			putField(FieldName.KEY_CHECK_VALUE_TYPE, "1");
		}
	}

	/**
	 * Set the Atalla variant field for keys with an Atalla variant.
	 */
	public void setAtallaVariant(DesKeyContents contents)
	{
		// Keys without an Atalla variant leave the field unset.
		if (contents.getVariantType() == DesKeyVariant.ATALLA)
		{
			putField(FieldName.ATALLA_VARIANT, RG7000DesKeyImpl.getAtallaVariantValue(contents));
		}
	}

	public void setCommand(CommandCode command_code)
	{
		putField(FieldName.COMMAND_CODE, command_code);
	}

	public String getCommand()
	{
		return getField(FieldName.COMMAND_CODE);
	}

	public CommandCode getCommandCode()
	{
		return CommandCode.getFromValue(getField(FieldName.COMMAND_CODE));
	}

}
