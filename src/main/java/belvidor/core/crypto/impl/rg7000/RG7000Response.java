/*
 * Models an RG7000 response parsed with the response formatter, exposing its error code and
 * response command code from named fields as raw strings or decoded code types.
 */
package belvidor.core.crypto.impl.rg7000;

import belvidor.core.message.stream.IStreamFormatter;
import belvidor.core.util.XBelvidor;

public class RG7000Response extends RG7000Msg
{
	public RG7000Response()
	{
		super(getResponseMessageFormatter());
	}

	public RG7000Response(int max_length, IStreamFormatter formatter)
	{
		super(max_length, formatter);
	}

	public ErrorCode getErrorCode()
	{
		return ErrorCode.getFromValue(getField(FieldName.ERROR_CODE));
	}

	/**
	 * Get this response's command code.
	 */
	public String getCommand() throws XBelvidor
	{
		return getField(FieldName.RESPONSE_CODE);
	}
	
	/**
	 * Reads the same response code field as getCommand, but decodes it into a RspCommandCode.
	 */
	public RspCommandCode getRspCommandCode()
	{
		return RspCommandCode.getFromValue(getField(FieldName.RESPONSE_CODE));
	}
}
