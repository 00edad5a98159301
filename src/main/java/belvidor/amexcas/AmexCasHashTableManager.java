/*
 * Keeps a persistent, time-limited table of per-transaction switch data so that a later message
 * can find what an earlier one stored. putEntry builds a key from a two-character message-class
 * prefix plus fields 37 and 42. It stores one string made of private field 2, a 12-character local
 * date and time, a 9-character fee and a 4-character CID. The getters rebuild the same key from a
 * later message and parse that string back through SwitchData, and removeEntry deletes it. The
 * table is static, so every instance shares it, and each constructor call replaces it.
 */
package belvidor.amexcas;

import java.sql.Types;

import belvidor.core.message.bitmap.BitmapMessage;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.Iso8583Rev93;
import belvidor.core.util.DateTime;
import belvidor.core.util.PersistentTimedHashtable;

public class AmexCasHashTableManager
{
	/**
	 * Null until the first constructor call, so a manager must be constructed before any other
	 * method is used.
	 */
	private static PersistentTimedHashtable amex_cas_switch_table = null;
	/**
	 * Milliseconds; the constructor always replaces the initial 3. putEntry passes this value with
	 * each entry, so setRetentionPeriod changes only entries put afterwards.
	 */
	private long data_retention_period = 3;
	/**
	 * Key prefix shared by 0100, 0101 and 1110 messages, so a 1110 builds the same key as a 0100
	 * carrying the same fields 37 and 42.
	 */
	public static final String _1100_MESSAGE_TYPE = "11";
	public static final String _1420_MESSAGE_TYPE = "14";

	private static final String AMEX_SWITCH_TABLE_NAME = "amex_cas_switch_data";
	private static final int AMEX_SWITCH_KEY_INDEX = 0;
	private static final String[] AMEX_SWITCH_COLUMN_NAMES = new String[]{"AMEX_SWITCH_HASH_KEY","AMEX_SWITCH_HASH_VALUES"};
	private static final int[] AMEX_SWITCH_COLUMN_TYPES = new int[]{Types.VARCHAR,Types.VARCHAR};
	/**
	 * All false, because a new boolean array starts out false; only the value column's entry is
	 * read.
	 */
	private static final boolean[] AMEX_SWITCH_COLUMN_NULL = new boolean[2];
	private static final int[] AMEX_SWITCH_COLUMN_SIZES = new int[]{31,57};

	private static PersistentTimedHashtable.TableDescription table_description = new PersistentTimedHashtable.TableDescription(AMEX_SWITCH_TABLE_NAME);
	
	/**
	 * Runs at class load, before any constructor can hand table_description to the table. Column 0
	 * becomes the key (31 characters) and column 1 the value column (57).
	 */
	static
	{
		for(int i=0; i < AMEX_SWITCH_COLUMN_NAMES.length;i++)
		{			
			if(i==AMEX_SWITCH_KEY_INDEX)
			{
				table_description.setKey(AMEX_SWITCH_COLUMN_NAMES[i], AMEX_SWITCH_COLUMN_TYPES[i], AMEX_SWITCH_COLUMN_SIZES[i]);
			}
			else
			{				
				table_description.addColumn(AMEX_SWITCH_COLUMN_NAMES[i], AMEX_SWITCH_COLUMN_TYPES[i], AMEX_SWITCH_COLUMN_SIZES[i], AMEX_SWITCH_COLUMN_NULL[i]);
			}
		}		
	}

	public String getAmexCID(BitmapMessage msg, String source) throws Exception
	{
		return getSwitchData(msg,source).getAmexCID();
	}
	public String getAmexCID(BitmapMessage msg) throws Exception
	{
		return getSwitchData(msg).getAmexCID();
	}
	public String getTransactionFee(BitmapMessage msg) throws Exception
	{
		return getSwitchData(msg).getTransactionFee();
	}

	/**
	 * For example, 3 minutes gives 3 * 60 * 1000 = 180000 ms, used as the table's default and for
	 * each put.
	 */
	public AmexCasHashTableManager(int retention_in_minutes) throws Exception
	{
		//Convert minutes to milliseconds
		this.data_retention_period = retention_in_minutes * 60 * 1000;
		amex_cas_switch_table = new PersistentTimedHashtable(table_description,this.data_retention_period);
	}
	/**
	 * Throws XUnsupportedTranType if the message type is not one of the six that
	 * constructSwitchKey handles. The fallbacks keep the fee at 9 characters and the CID at 4, the
	 * widths SwitchData(String) expects.
	 */
	public void putEntry(Iso8583Post msg_from_tm) throws Exception
	{
		String key = this.constructSwitchKey(msg_from_tm);
		String transaction_fee;
		
		// transaction fee from tran mgr
		if (msg_from_tm.isFieldSet(Iso8583.Bit._028_AMOUNT_TRAN_FEE))
			transaction_fee = msg_from_tm.getAmountTranFee().toString();
		else // default value from us (even though tran mgr may supply it)
			transaction_fee = "C00000000";

		String amex_cid;
		if (msg_from_tm.isPrivFieldSet(28))
			amex_cid = msg_from_tm.getPrivField(28);
		else // default value from us (even though tran mgr may supply it)
			amex_cid = "    ";
		
		// The yy part of the current DateTime, then field 13, then field 12, must total 12
		// characters, or SwitchData(String) will split the stored value at the wrong places.
		SwitchData switch_data = new SwitchData(msg_from_tm.getPrivField(2)
					, (new StringBuffer().append(new DateTime().get("yy")).append(msg_from_tm.getField(Iso8583.Bit._013_DATE_LOCAL)).append(msg_from_tm.getField(Iso8583.Bit._012_TIME_LOCAL))).toString()
					, transaction_fee
					, amex_cid
					);

		amex_cas_switch_table.put(key,switch_data.stringValue(),data_retention_period);		  
	}
	/**
	 * Returns the stored string after parsing and rebuilding it. Throws XUnableToRetrieveData when
	 * the key is absent.
	 */
	public String getEntry(BitmapMessage in_msg) throws Exception
	{
		String key = this.constructSwitchKey(in_msg);
		if(amex_cas_switch_table.contains(key))
		{
			String data = (String)amex_cas_switch_table.get(key);
			SwitchData switch_data = new SwitchData(data);
			return switch_data.stringValue();
		}
		else
		{
			throw new XUnableToRetrieveData(key);
		}

	}
	public void setRetentionPeriod(int retention_in_minutes)
	{
		//Convert minutes to milliseconds
		this.data_retention_period = retention_in_minutes * 60 * 1000;
	}	
	/**
	 * The case labels are the four message-type digits read as hex, e.g. 0x0420 = 1056. Thus 0100,
	 * 0101 and 1110 map to 11, and 0420, 0421 and 1430 map to 14. Anything else, including -1 for
	 * null or a non-ISO message, throws XUnsupportedTranType.
	 */
	private String constructSwitchKey(BitmapMessage msg) throws Exception
	{
		int message_type = this.getMessageType(msg);
		switch(message_type)
		{
			case 256:  // 0x0100
			case 257:  // 0x0101
			case 4368: // 0x1110
				return this.constructSwitchKey(msg,_1100_MESSAGE_TYPE);
			case 1056: // 0x0420
			case 1057: // 0x0421
			case 5168: // 0x1430
				return this.constructSwitchKey(msg,_1420_MESSAGE_TYPE);
			default:
				throw new XUnsupportedTranType();
		}		
	}
	private String constructSwitchKey(BitmapMessage msg, String message_type) throws Exception
	{
		StringBuffer key = new StringBuffer();
		key.append(message_type);
		key.append(msg.getField(Iso8583.Bit._037_RETRIEVAL_REF_NR));
		key.append(msg.getField(Iso8583.Bit._042_CARD_ACCEPTOR_ID_CODE));
		return key.toString();
  	}
	/**
	 * source is used as the key prefix as given, so a caller passes _1100_MESSAGE_TYPE or
	 * _1420_MESSAGE_TYPE to find an entry whatever the message's own type.
	 */
	private SwitchData getSwitchData(BitmapMessage in_msg,String source) throws Exception
	{
		String key = this.constructSwitchKey(in_msg, source);
		if(amex_cas_switch_table.contains(key))
		{
			String data = (String)amex_cas_switch_table.get(key);
			SwitchData switch_data = new SwitchData(data);
			return switch_data;
		}
		else
		{
			throw new XUnableToRetrieveData(key);
		}
	}
	private SwitchData getSwitchData(BitmapMessage in_msg) throws Exception
	{
		String key = this.constructSwitchKey(in_msg);
		if(amex_cas_switch_table.contains(key))
		{
			String data = (String)amex_cas_switch_table.get(key);
			SwitchData switch_data = new SwitchData(data);
			return switch_data;
		}
		else
		{
			throw new XUnableToRetrieveData(key);
		}
	}
	/**
	 * Every exception is ignored, including XUnsupportedTranType for an unhandled message type.
	 */
	public void removeEntry(BitmapMessage msg)
	{
		try
		{
			String key = this.constructSwitchKey(msg);
			amex_cas_switch_table.remove(key);
		}
		catch(Exception ex)
		{
			//Nothing to do if this occurs
		}
	}
	public String getLocalTransactionDateAndTime(BitmapMessage msg,String source)
	throws Exception
	{
		return getSwitchData(msg,source).getLocalDateAndTime();
	}
	/** To serve response messages (e.g. 1110, 1430)
	*/
	public String getLocalTransactionDateAndTime(BitmapMessage msg) throws Exception
	{
		return getSwitchData(msg).getLocalDateAndTime();
	}
	/** To serve response messages (e.g. 1110, 1430)
	*/
	public String getSwitchKey(BitmapMessage msg) throws Exception
	{
		return getSwitchData(msg).getSwitchKey();
	}
	/**
	 * Rev93 is checked second, so a message matching both types takes its Rev93 type; null and any
	 * other type give -1.
	 */
	private int getMessageType(BitmapMessage msg)
	{
		int message_type = -1;
		if(msg != null)
		{
			if(msg instanceof Iso8583)
			{
				message_type = ((Iso8583)msg).getMsgType();
			}
			if(msg instanceof Iso8583Rev93)
			{
				message_type = ((Iso8583Rev93)msg).getMsgType();
			}
		}
		return message_type;
	}

	/**
	 * Stored as switch key, date-time, fee and CID concatenated with no separators.
	 */
	private class SwitchData
	{
		private String switch_key;
		private String date_and_time_local;

		private String transaction_fee;
		private String amex_cid;
		public String getAmexCID()
		{
			return amex_cid;
		}
		public String getTransactionFee()
		{
			return transaction_fee;
		}

		public SwitchData(String p_switch_key, String p_date_and_time_local, String p_transaction_fee, String p_amex_cid)
		{
			switch_key = p_switch_key;
			date_and_time_local = p_date_and_time_local;
			transaction_fee = p_transaction_fee;
			amex_cid = p_amex_cid;
		}

		// Parses from the end: amex cid (4), transaction fee (9), local date and time (12), rest is the switch key
		public SwitchData(String data)
		{
			// Example: a 57-character value gives index 53, so the CID is 53-56, the fee 44-52,
			// the date-time 32-43 and the switch key 0-31. A value shorter than 25 characters
			// makes substring throw.
			int index = data.length() - 4;
			amex_cid = data.substring(index);
			transaction_fee = data.substring(index - 9, index);
			index -= 9;
			date_and_time_local = data.substring(index-12, index);
			index-=12;
			switch_key = data.substring(0,index);				
		}
		public String getSwitchKey()
		{
			return switch_key;
		}
		/**
		 * Concatenates in the order the string constructor reads back from the end.
		 */
		public String stringValue()
		{
			return new StringBuffer().append(switch_key).append(date_and_time_local).append(transaction_fee).append(amex_cid).toString();
		}
		public String getLocalDateAndTime()
		{
			return date_and_time_local;
		}
	}
}
