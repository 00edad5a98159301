/*
 * Declares the field accessors a bin-range stream message must supply, and hands its maximum
 * length and formatter straight to the StreamMessage constructor.
 */
package belvidor.postforex.loaders;

import belvidor.core.message.stream.IStreamFormatter;
import belvidor.core.message.stream.StreamMessage;

/**
 *	Abstract class modelling a Master Card file BIN.
 */
public abstract class AMCBinStreamMessage extends StreamMessage
{
	public abstract String getBinLow();

	public abstract int getRecordLength();
		
	public abstract String getCountryCode();

	public abstract String getCardholderCurrencyCode();

	public abstract String getBinHigh();
	
	/**
	 * Protected, since only concrete subclasses can be instantiated.
	 */
	protected AMCBinStreamMessage(int max_length, IStreamFormatter formatter)
	{
		super(max_length, formatter);
	}
}
