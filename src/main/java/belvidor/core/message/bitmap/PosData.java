package belvidor.core.message.bitmap;

import belvidor.core.message.Validator;
import belvidor.core.util.XBelvidor;

/**
 * Fixed 22-byte structure. The POS terminal id is at bytes 0–7, the sequence number at 8–13 and
 * the operator id at 14–21.
 */
public final class PosData
{
	//--------------------------------------------------------------------------------------------------
	// VARIABLES
	//
    byte[]	data	= null;

    /**
     * Returns this object as a string.
     * 
     * @return Returns this object as a string.
     */
    public final String toString()
    {
    	// The deprecated hibyte constructor maps each byte straight to a char from 0 to 255, with
    	// no charset decoding.
    	return new String(data, 0, 0 , 22);
    }

    private PosData()
    {
    }

    /**
     * Built from the 22 byte array given.
     * 
     * @param buf			The object represented as a 22 byte array.
     * @exception	XFieldUnableToConstruct
     * @see belvidor.core.message.bitmap.PosData#PosData(java.lang.String)
     */
    PosData(byte[] buf) throws XFieldUnableToConstruct
    {
        // Only the length and the first two bytes are checked here. The three-part constructor
        // checks all 22.
        if (buf.length == 22 && Validator.isValidAns(buf, 0, 2)) 
        {
            // The caller's array is kept, not copied. Later puts write into it, and getData
            // returns that same array.
            data = buf;
        }
        else
        {
        	throw new XFieldUnableToConstruct("PosData(byte[])", buf);
        }
    }

    /**
     * Built from the String given.
     * 
     * @param	str			The object represented as a string.
     * @exception XFieldUnableToConstruct
     * @see belvidor.core.message.bitmap.PosData#PosData(byte[])
     */
    public PosData(String str) throws XFieldUnableToConstruct
    {
        data = new byte[22];

        int len = str.length();

        // The deprecated getBytes keeps only the low 8 bits of each char.
        str.getBytes(0, Math.min(len, 22), data, 0);

        // As with the byte-array constructor, only the length and the first two bytes are
        // validated.
        if (len != 22 || !Validator.isValidAns(data, 0, 2))
        {
        	throw new XFieldUnableToConstruct("PosData(String)", data);
        }
    }

    /**
     * Built from the elements given.
     * 
     * @param	pos_term_id		The POS terminal identification (8 characters).
     * @param	pos_seq_nr		The transaction sequence number (6 characters).
     * @param	pos_operator_id	The operator id (8 characters).
     * 
     * @exception	XFieldUnableToConstruct
     * @see belvidor.core.message.bitmap.PosData#PosData(byte[])
     */
    public PosData(
        String pos_term_id, 
        String pos_seq_nr, 
        String pos_operator_id
        ) throws XFieldUnableToConstruct
    {
        data = new byte[22];

        // Each part must have at least 8, 6 and 8 characters, or getBytes throws. Only the first
        // characters up to those widths are used.
        pos_term_id.getBytes(0, 8, data, 0);
        pos_seq_nr.getBytes(0, 6, data, 8);
        pos_operator_id.getBytes(0, 8, data, 14);

        if (!Validator.isValidAns(data, 0, 22))
        {
        	throw new XFieldUnableToConstruct("PosData(String,String,String)", data);
        }
    }

    /**
     * Getter method for <code>POSTermId</code>.
     * 
     * @return Returns the POS terminal identification.
     */
    public final String getPOSTermId()
    {
        return new String(data, 0, 0, 8);
    }

    /**
     * Putter method for <code>POSTermId</code>.
     *
     * @param value Value must be 8 characters in length.
     * @throws XFieldUnableToPutSubfield
     */
    public final void putPOSTermId(String value) throws XFieldUnableToPutSubfield
    {
        // The bytes are written before validation. A rejected value stays in data after the
        // exception.
        value.getBytes(0, 8, data, 0);
        
        // Only this subfield's 8 bytes are checked, so the other subfields are not revalidated.
        if (!Validator.isValidAns(data, 0, 8))
        {
        	throw new XFieldUnableToPutSubfield(this, "POSTermId", value);
        }
    }

    /**
     * Getter method for <code>POSSeqNr</code>.
     * 
     * @return Returns the sequence field.
     */
    public final String getPOSSeqNr()
    {
        return new String(data, 0, 8, 6);
    }

    /**
     * Putter method for <code>POSSeqNr</code>.
     *
     * @param value Value must be 6 characters in length.
     * @throws XFieldUnableToPutSubfield
     */
    public final void putPOSSeqNr(String value) throws XFieldUnableToPutSubfield
    {
        // The value needs at least 6 characters, and only the first 6 are copied into bytes 8–13.
        value.getBytes(0, 6, data, 8);
        
        if (!Validator.isValidAns(data, 8, 6))
        {
        	throw new XFieldUnableToPutSubfield(this, "POSSeqNr", value);
        }
    }

    /**
     * Returns this object as a byte array.
     * 
     * @return This object as a byte array.
     */
    final byte[] getData()
    {
        // This is the live internal array. Changes made through it alter this object.
        return data;
    }

    /**
     * 
     * @param args
     */
    public static void main(String[] args)
    {
    	// Self-test. On any mismatch or XBelvidor it fails by throwing a RuntimeException rather
    	// than by exit code.
    	try
    	{
	        System.out.println("--------- PosData ---------");
	
	        // CONSTRUCTOR METHOD:  String
	        PosData temp = new PosData("term1   123456op123456");
	        String  test1 = temp.toString();
	
			// CONSTRUCTOR METHOD:  String, String, String
			String				test2 = new PosData("term1   ", "123456", "op123456").toString();
	
			// ACCESSOR METHODS
			String				test3 = temp.getPOSTermId() +
		  									temp.getPOSSeqNr() +
		  									temp.getPOSOperatorId();
	
			// INITIALIZATION METHODS
			temp.putPOSTermId("TERMABCD");
			temp.putPOSSeqNr("654321");
			temp.putPOSOperatorId("operates");
			String				test4 = temp.toString();
	        
	        System.out.println(test1);
	        System.out.println(test2);
	        System.out.println(test3);
	        System.out.println(test4);
	
	        // All three build paths must give the same 22 characters, and the putters must
	        // overwrite every byte.
	        if (!test1.equals(test2) || !test1.equals(test3) || !test4.equals("TERMABCD654321operates"))
	        {
	        	throw new RuntimeException();
	        }
	    
		    // When launched from the command line args is an empty array, not null, so this waits
		    // for two reads from standard input before returning.
		    if (args != null)
		    {
		        try
		        {
		            System.in.read();
		        }
		        catch (Throwable e)
		        {
		            System.out.println(e.toString());
		        }
				try
				{
					System.in.read();
		        }
		        catch (Throwable e)
		        {
		            System.out.println(e.toString());
		        }
	        }
	    }
		catch (XBelvidor e)
		{
			System.out.println(e.toString());
			throw new RuntimeException();
		}
    }

    /**
     * Getter method for <code>POSOperatorId</code>.
     * 
     * @return Returns the operator id.
     */
    public final String getPOSOperatorId()
    {
        return new String(data, 0, 14, 8);
    }

    /**
     * Putter method for <code>POSOperatorId</code>.
     *
     * @param value The operator_id to set.  Value must be 8 characters in length.
     * @throws XFieldUnableToPutSubfield
     */
    public final void putPOSOperatorId(String value) throws XFieldUnableToPutSubfield
    {
        // The value needs at least 8 characters, and only the first 8 are copied into bytes 14–21.
        // As with the other putters, data already holds it if validation fails.
        value.getBytes(0, 8, data, 14);
        
        if (!Validator.isValidAns(data, 14, 8))
        {
        	throw new XFieldUnableToPutSubfield(this, "POSOperatorId", value);
        }        
    }    
}
