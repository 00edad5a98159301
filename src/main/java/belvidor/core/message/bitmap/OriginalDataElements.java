package belvidor.core.message.bitmap;

import belvidor.core.message.Validator;
import belvidor.core.util.Convert;
import belvidor.core.util.XBelvidor;

	public final class OriginalDataElements
	{
                
		/**
		 * 42 digit bytes: message type 0..3, system trace audit number 4..9, transmission date and
		 * time 10..19, acquiring institution 20..30, forwarding institution 31..41.
		 */
		byte [] data = null;		//42
		

                public final String toString()
                {
                    String s;
                    // Deprecated String(byte[], hibyte, offset, count): the first 0 is the high
                    // byte, so this reads bytes 0..41. The getters use the same form.
                    s = new String (data,0,0,42);
                    return s;
                }

		/**
		 * Creates the original data elements object.
		 * @param msgtype The type of the message. 
		 * @param sys_trace_audit_nr The system trace number to use.
		 * @param tranmission_dote_time The transmission date and time. 
		 * @param acq_inst_id_code The acquiring institution code. 
		 * @param forw_inst_id_code The forwarding institution code.
		 * @exception belvidor.core.message.bitmap.XFieldUnableToConstruct thrown if the fields fail formatting.
		 */
		public OriginalDataElements (int msgtype,
                                             String sys_trace_audit_nr,
					     String tranmission_dote_time,
					     String acq_inst_id_code,
					     String forw_inst_id_code) throws XFieldUnableToConstruct
		{
			data = new byte[42];
			try
			{
				// The self-test expects 288 (0x120) to give "0120".
				putMsgType (Convert.fromIntToMsgType(msgtype));
				putSysTraceAuditNr (sys_trace_audit_nr);
				// Copied without its own check; the whole-buffer check below covers it. A value
				// shorter than 10 chars throws StringIndexOutOfBoundsException, which is not
				// caught here.
				tranmission_dote_time.getBytes (0, 10, data, 10);
				putAcquiringInstIdCode (acq_inst_id_code);
				putForwardingInstIdCode (forw_inst_id_code);
			}
			catch (XFieldUnableToPutSubfield e)
			{				
                                // The partly filled buffer goes into the exception.
                                throw new XFieldUnableToConstruct("OriginalDataElements(int,String,String,String,String)", data);
			}
			if (!Validator.isValidN (data,0,42))
			{
                            throw new XFieldUnableToConstruct("OriginalDataElements(int,String,String,String,String)", data);
			}
		}

		private OriginalDataElements () 
		{
		}
		
		/**
		 * The array is kept, not copied, and its length is not checked; toString and the getters
		 * need at least 42 bytes.
		 */
		OriginalDataElements (byte[] buf) throws XFieldUnableToConstruct
		{
			if (!Validator.isValidN(buf, 0, buf.length)) 
			{
				throw new XFieldUnableToConstruct("OriginalDataElements(byte[])", buf);
			}
			else data = buf;
		}
			
		/**
		* Constructs the original data elements from a 42 digit String.
		* @param text The field as a human readable String.
		* @exception belvidor.core.message.bitmap.XFieldUnableToConstruct Thrown if the fields fail formatting.
		*/
		public OriginalDataElements (String text) throws XFieldUnableToConstruct
		{
			int len = text.length();
			data = new byte [len];
			text.getBytes (0, len, data, 0);
		    // Length is checked after the copy so the exception can carry the given bytes.
		    if (len != 42 || !Validator.isValidN(data,0,42))
			{
                            throw new XFieldUnableToConstruct("OriginalDataElements(String)", data);
			}
		}

		final byte[] getData ()
		{
			// The internal array itself is returned.
			return data;
		}

		public final String getMsgType()
		{
                    String s;
                    s = new String (data,0,0,4);
                    return s;
		}
				
		/**
		* Sets the message type for a subfield of the original data elements nested field from a String.
		* @param value The message type as a human readable String.					
		*/
		public final void putMsgType(String value) 
                        throws XFieldUnableToPutSubfield
		{
			// Only the first 4 chars are used and at least 4 are required. The bytes are written
			// before the check, so a rejected value stays in data.
			value.getBytes (0, 4, data, 0);
		        if (!Validator.isValidN (data,0,4))
			{
				throw new XFieldUnableToPutSubfield(this,"MsgType", value);
			}
		}

		public final String getSysTraceAuditNr()
		{
			return new String (data,0,4,6);
		}
				
		/**
		* Sets the system trace audit number for a subfield of the original
		* data elements nested field from a String.
		* @param value The system trace audit number as a human readable String.					
		*/
		public final void putSysTraceAuditNr(String value) 
                        throws XFieldUnableToPutSubfield
		{
			// Checked before writing, so a rejected value leaves data unchanged. The self-test
			// expects "3456" to be stored as "003456".
			byte [] temp = Convert.toData (value);
			if (!Validator.isValidN (temp,0,temp.length))
			{
				throw new XFieldUnableToPutSubfield(this,"SysTraceAuditNr", value);
			}
			temp = Convert.toDataPadded (temp, 6, (byte)'0', false);
			System.arraycopy (temp,0,data,4,6);
		}

		public final String getTransmissionDateTime ()
		{
			return new String (data,0,10,10);
		}
				
		/**
		* Deposits transmission date time in the original data elements
		* @param value The transmission date time as a human readable String.					
		*/
		public final void putTransmissionDateTime(String value) 
                        throws XFieldUnableToPutSubfield
		{
			// At least 10 chars are required. Written before the check, so a rejected value stays
			// in data.
			value.getBytes (0, 10, data, 10);
		        if (!Validator.isValidN (data,10,10))
			{
				throw new XFieldUnableToPutSubfield(this,"TransmissionDateTime", value);
			}
		}

		public final String getAcquiringInstIdCode()
		{
                    String s;
                    s = new String (data,0,20,11);
                    return s;
		}
		
                
		/**
		* Sets the acquiring institution id code, left padded with zeros.
		* @param value The code as a human readable String.					
		* @exception belvidor.core.message.bitmap.XFieldUnableToPutSubfield Thrown when the subfields cannot be added to the field.
		*/
		public final void putAcquiringInstIdCode(String value) throws XFieldUnableToPutSubfield
                {
                    int len;
                    // Null fills all 11 digits with zeros.
                    if (null == value)
                    {
                        for (int i = 20; i < 31; i++)
                            data[i] = (byte)'0';
                        return;
                    }
                    
                    len = value.length();
                    if (len > 11)
                        len = 11;
                    
                    // Left-pads with zeros: "123" zero-fills 20..27 and lands in 28..30. Only the
                    // first 11 chars of a longer value are used.
                    for (int i = 20; i <= (30 - len); i++)
                    {
                        data[i] = (byte)'0';
                    }
                    
                    value.getBytes(0, len, data, (30-len)+1);
		    // Only the copied chars are checked, and they stay in data if the check fails.
		    if (!Validator.isValidN(data,(30-len)+1,len))
		    {
			throw new XFieldUnableToPutSubfield(this, "AcquiringInstIdCode", value);
		    }
                }
		
		public final String getForwardingInstIdCode()
		{
                    String s;
                    s = new String (data,0,31,11);
                    return s;
		}
		
                
		/**
		* Sets the forwarding institution id code, left padded with zeros.
		* @param value The code as a human readable String.					
		* @exception belvidor.core.message.bitmap.XFieldUnableToPutSubfield Thrown when the subfields cannot be added to the field.
		*/
		public final void putForwardingInstIdCode(String value) throws XFieldUnableToPutSubfield
                {
                    int len;
                    if (null == value)
                    {
                        for (int i = 31; i < 42; i++)
                            data[i] = (byte)'0';
                        return;
                    }
                    
                    len = value.length();
                    if (len > 11)
                        len = 11;
                    
                    // Same scheme at 31..41: "123" zero-fills 31..38 and lands in 39..41.
                    for (int i = 31; i <= (41 - len); i++)
                    {
                        data[i] = (byte)'0';
                    }
                    
                    value.getBytes(0, len, data, (41-len)+1);
		    if (!Validator.isValidN(data,(41-len)+1,len))
		    {
			throw new XFieldUnableToPutSubfield(this, "ForwardingInstIdCode", value);
		    }
                }

         public static void main (String[] args)
         {
	     try
	     {
		     System.out.println("--------- OriginalDataElements ---------");
		     // test1 and test2 build the same content and test3 reassembles it from the getters,
		     // so every offset is checked.
		     OriginalDataElements oDE = new OriginalDataElements ("012000345601010000000000000000000000000000");
		     String test1 = oDE.toString();
		     String test2 = new OriginalDataElements (288, "3456", "0101000000", null, null).toString();
		     String test3 = oDE.getMsgType() + oDE.getSysTraceAuditNr() +
		                    oDE.getTransmissionDateTime() + oDE.getAcquiringInstIdCode() +
		                    oDE.getForwardingInstIdCode();

		     oDE.putMsgType ("0200");
		     oDE.putSysTraceAuditNr ("654321");
		     oDE.putTransmissionDateTime ("1231235959");
		     oDE.putAcquiringInstIdCode ("56565656565");
		     oDE.putForwardingInstIdCode ("78787878787");
		     String test4 = oDE.toString ();

		     System.out.println (test1);
		     System.out.println (test2);
		     System.out.println (test3);
		     System.out.println (test4);

		     if (!test1.equals (test2) || !test1.equals (test3)
		         || !test4.equals ("020065432112312359595656565656578787878787"))
		     {
			     throw new RuntimeException();
		     }
                     // The launcher passes an empty array, not null, so this normally waits for
                     // two bytes on standard input.
                     if (args != null)
	             {
                        try {
                          System.in.read();
                        }
                        catch (Throwable t) {
                          System.out.println(t.toString());
                        }

                        try {
                          System.in.read();
                        }
                        catch (Throwable t) {
                          System.out.println(t.toString());
                        }
		     }
	     }
	     catch (XBelvidor e)
	     {
		     System.out.println(e.toString());
		     throw new RuntimeException();
	     }
         }
}
