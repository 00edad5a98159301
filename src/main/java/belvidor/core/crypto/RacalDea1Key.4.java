package belvidor.core.crypto;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;

import belvidor.core.env.SystemProperties;
import belvidor.core.util.JdbcQueryRetryManager;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.XInputParameterError;

/**
 * Key held by the crypto module. Every request built here starts with the 8-byte header
 * "0000RRRR", then a two-letter command and its fields, and ends with the byte 0x19. Every reply
 * carries its response code at bytes 8-9 and its error code at bytes 10-11.
 */
final class RacalDea1Key implements IDea1Key
{
    private String name;
    private String parent_name;
    private byte type;
    private byte parity;
    private String check_value;
    /**
     * Length code as read from the database: 1 means 16 hex characters of key, 0 means 32 and 2
     * means 48.
     */
    private int key_length;
    private boolean is_empty;
    private byte pin_block_format;
    private String value_under_ksk;
    private String value_under_parent;
    private String check_digits;
    private String key_space_name;
    private byte key_space_id;
    private int key_sub_type;
        
    /* **********************************************************************************************************
	 * Keys variants needed by module type.
	 * **********************************************************************************************************
	 */
	private static Hashtable variants = new Hashtable();	

    /**
     * The PIN block must be 16 characters and the offset 4 to 12 characters, because the offset is
     * padded to a fixed 12 characters further down.
     */
    public boolean verifyIbmPin(String pin, IDea1Key kvp, String pan, String pin_offset) 
    throws XInputParameterError, XDea1KeyLengthError, XDea1KeyInvalidType, XDea1KeyEmpty, XCryptoCommsFailure, XCryptoModuleFailure, XPinLengthError
    {
       RacalDea1Key racal_kvp  = (RacalDea1Key)kvp;
	   byte[] crypto_msg       = new byte[150];
       int len                 = 0,
           ix                  = 0;
       
       //Message fields
       String pinblock_fmt;
       String dec_table;
       String validation_data;
       String validation_block;
              
       //Field validation & sanity checks
       if(pin.length() != 16) //pinblock
    	   throw new XInputParameterError("RacalDea1Key.verifyIbmPin", "pin", pin);
       
       if(pan == null)
    	   throw new XInputParameterError("RacalDea1Key.verifyIbmPin", "pan", pan);
             
       if (pin_offset.length() < 4 || pin_offset.length() > 12)
      	 throw new XInputParameterError(
      			 "" +
      			 "RacalDea1Key.verifyIbmPin", "pin_offset", pin_offset);
      
      if (type != 2)
    	  throw new XDea1KeyInvalidType(name, type);
      
      // Sub type 1 only accepts single length keys, while sub type 0 may use any length code.
      if (key_sub_type == 1 && key_length != 1)
    	    throw new XDea1KeyLengthError(name);
      
      if (is_empty)
    	  throw new XDea1KeyEmpty(name);
      
      if (racal_kvp.type != 3)
    	  throw new XDea1KeyInvalidType(racal_kvp.name, racal_kvp.type);

      if (racal_kvp.key_length != 1)
    	  throw new XDea1KeyLengthError(racal_kvp.name);

      if (racal_kvp.is_empty)
    	  throw new XDea1KeyEmpty(racal_kvp.name);
      
      pinblock_fmt = findRacalPinBlockFormat(pin_block_format);
      // An unknown PIN block format is the only check that returns false instead of throwing.
      if (pinblock_fmt == null) //return false ONLY for this exception 
    	  return false;
      
      // Get the values from the crypto config file
      validation_data = CryptoModule.crypto_config.getValidationData(2, pan);      
      dec_table = CryptoModule.crypto_config.getDecTable(2);      

      "0000RRRR".getBytes(0, 8, crypto_msg, 0);
      len = 8;
      
      String command;
      
      // Use EA for sub type 0, DA otherwise
      if (key_sub_type == 0)
      {
    	  "EA".getBytes(0, 2, crypto_msg, len);
          len += 2;
    	  command = "EA";
      }
      else
      {
    	  "DA".getBytes(0, 2, crypto_msg, len);
          len += 2;
    	  command = "DA";
      }
      
      // Single length keys go in as 16 characters with no prefix; double and triple length keys
      // get a 'U' or 'T' prefix before their 32 or 48 characters.
      if (getKeyLength() == 1)  
      {
        value_under_ksk.getBytes(0, 16, crypto_msg, len);
        len += 16;
      }
      else if (getKeyLength() == 0)
      {
          crypto_msg[len] = 0x55; // unicode U
          len++;
          value_under_ksk.getBytes(0, 32, crypto_msg, len);
          len += 32;
      }
      else if (getKeyLength() == 2)
      {
          crypto_msg[len] = 0x54; // unicode T
          len++;
          value_under_ksk.getBytes(0, 48, crypto_msg, len);
          len += 48;
      }
      
      racal_kvp.value_under_ksk.getBytes(0, 16, crypto_msg, len);
      len += 16;
      
      "12".getBytes(0, 2, crypto_msg, len);
      len += 2;
      
      pin.getBytes(0, 16, crypto_msg, len);
      len += 16;

      pinblock_fmt.getBytes(0, 2, crypto_msg, len);
      len += 2;

      // The offset length is sent as two ASCII digits, so a length of 6 becomes "06".
      crypto_msg[len] = (byte)(pin_offset.length() / 10 + 0x30);
      len++;
      crypto_msg[len] = (byte)(pin_offset.length() % 10 + 0x30);
      len++;

      // Format 5 sends 18 characters of the 'F'-padded value, while other formats send the 12
      // characters at positions 6 to 17 of the '0'-padded value.
      if(pin_block_format == 5)
      {
          validation_block=  buildPan(pan, 19, 'F');
          validation_block.getBytes(0, 18, crypto_msg, len);
          len += 18;
      }
      else
      {
          validation_block=  buildPan(pan, 19, '0');
          validation_block.getBytes(6, 18, crypto_msg, len);
          len += 12;
      }
      
      dec_table.getBytes(0, 16, crypto_msg, len);
      len += 16;
      
      validation_data.getBytes(0, 12, crypto_msg, len);
      len += 12;

      pin_offset.getBytes(0, pin_offset.length(), crypto_msg, len);
      len += pin_offset.length();      
      
      // Fills the offset out to 12 characters with 'F', so a 4-digit offset is followed by 8 'F'
      // bytes.
      for(int i = 0; i < (12 - pin_offset.length()); i++)
          crypto_msg[len + i] = 0x46;
          
      len += (12 - pin_offset.length());      

      crypto_msg[len] = 0x19;
      len++;

      // The reply is read back from the same buffer, so the request bytes are gone after this
      // call.
      len = sendAndReceive(crypto_msg, len);
      
      ix = 8;
      String field = new String(crypto_msg, 0, ix, 2);
      ix += 2;

      // Any response code other than the one expected for the sub type is a module failure
      if (!((key_sub_type == 0 && field.equals("EB")) ||
    		  (key_sub_type == 1 && field.equals("DB"))))
      {
    	  throw new XCryptoModuleFailure("Verify IBM Pin", command, 99);
      }

      // "00" means the PIN verified and "01" means it did not; "24" is reported as a PIN length
      // error and any other code as a module failure.
      field = new String(crypto_msg, 0, ix, 2);
      ix += 2;
      if(field.equals("00"))
      {
    	  return true;
      }
      else if(field.equals("01"))
      {
    	  return false;
      }
      else if (field.equals("24"))
      {
    	  throw new XPinLengthError(
    			  "Verify IBM Pin", command, field);
      }
      else
      {
    	  throw new XCryptoModuleFailure(
    			  "Verify IBM Pin", command, field);
      }
    }     

    /**
     * The destination must match this key in key space, parent, type, parity and length code, and
     * also in PIN block format for type 2 keys. Only the key material and its check values are
     * copied, and the destination is then written back to the database.
     */
    public void copy(IDea1Key destination) 
    throws XInputParameterError, SQLException
    {
    	RacalDea1Key dest   = (RacalDea1Key)destination;

        if (dest.key_space_id != key_space_id)
        {
              throw new XInputParameterError("RacalDea1Key.copy", 
                                             "dest.key_space_id", 
                                             String.valueOf(dest.key_space_id));
        }

        if (!dest.parent_name.equals(parent_name))
        {
              throw new XInputParameterError("RacalDea1Key.copy", 
                                             "dest.parent_name", dest.parent_name);
        }

        if (dest.type != type)
        {
              throw new XInputParameterError("RacalDea1Key.copy", 
                                             "dest.type", String.valueOf(dest.type));
        }

        if (dest.parity != parity)
        {
              throw new XInputParameterError("RacalDea1Key.copy", 
                                             "dest.parity", String.valueOf(dest.parity));
        }

        if (dest.key_length != key_length)
        {
              throw new XInputParameterError("RacalDea1Key.copy", 
                                             "dest.key_length", String.valueOf(dest.key_length));
        }

        if (type == 2 && dest.pin_block_format != pin_block_format)
        {
              throw new XInputParameterError("RacalDea1Key.copy", 
                                             "dest.pin_block_format", String.valueOf(dest.pin_block_format));
        }

        
        dest.check_value        = check_value;
        dest.is_empty           = is_empty;
        dest.value_under_ksk    = value_under_ksk;
        dest.value_under_parent = value_under_parent;
        dest.check_digits       = check_digits;
        dest.dbUpdate();
    }
  
    /**
     * Returns false when the call gives no result set or no row. Otherwise the key space of the
     * loaded key decides the result.
     */
    private boolean dbGet(String name) throws SQLException
    {
        Connection cn  = null;
        CallableStatement stmt    = null;
        ResultSet rs   = null;
        JdbcQueryRetryManager r_mgr = new JdbcQueryRetryManager(SystemProperties.getOLTPQueryRetryCount());

        while(r_mgr.shouldAttemptProcessing())
        {
            try
            {
                cn   = JdbcUtils.getConnection();
                
                stmt = cn.prepareCall("{call crypto_dea1_keys_get (?)}");
        
                stmt.setString(1, name);
                
                if(stmt.execute())
                {
                    rs = stmt.getResultSet();
        
                    if(rs.next())
                    {
                        // String fields are cleared first, so an exception part way through the
                        // row leaves them null instead of holding values from an earlier load.
                        this.parent_name        = null;
                        this.check_value        = null;
                        this.value_under_ksk    = null;
                        this.value_under_parent = null;
                        this.check_digits       = null;
                        this.key_space_name     = null;
                
                        this.name               = rs.getString(1);
                        this.parent_name        = rs.getString(2);
                        this.type               = (byte)rs.getInt(3);
                        this.parity             = (byte)rs.getInt(4);
                        this.check_value        = rs.getString(5);
    
                        int int_single          = rs.getInt(6);
                        int int_empty           = rs.getInt(7);
                        this.pin_block_format   = (byte)rs.getInt(8);
                        this.value_under_ksk    = rs.getString(9);
                        this.value_under_parent = rs.getString(10);
                        this.check_digits       = rs.getString(11);
                        this.key_space_name     = rs.getString(12);
                        int keyspace_id         = (byte)rs.getInt(13);
                        this.key_sub_type       = rs.getInt(14);
                        // Column 6 holds the length code, and column 7 is non-zero when the key is
                        // empty.
                        this.key_length         = int_single;
                        this.is_empty           = int_empty != 0;
                        
                        JdbcUtils.commitAndClose(cn, stmt, rs);
                    }
                    else
                    {
                        return false;
                    }
                }
                else
                {
                    return false;
                }
            }
            catch(SQLException Ex)
            {
                r_mgr.handleException(Ex);
            }
            finally
            {
                JdbcUtils.cleanup(cn, stmt, rs);
            }
        }
        
        return dbGetKeySpace(key_space_name);
	}

    /**
     * Returns null for a variant name that has no entry in the table.
     */
    private static byte[] makeAtallaVariant(String variant)
    {
		return ((byte[])variants.get(variant));
	}

    /**
     * The key must be a single length type 2 key with a non-zero sub type. The zone PIN key must
     * be a type 2 key that is not a terminal key, and neither key may be empty.
     */
    public String rtksValidateTranReqWithPinCi(String pan, IDea1Key zone_pin_key, byte[] msg, String[] keyval) 
    throws XInputParameterError, XDea1KeyLengthError, XDea1KeyInvalidType, XDea1KeyUnknown, XDea1KeyEmpty, XCryptoCommsFailure, XCryptoModuleFailure, SQLException
    {
        String mac_residue = null;
        int len            = 0;
        int ix             = 0;
        String msg_s       = null;

        if(pan == null)
        {
            throw new XInputParameterError("RacalDea1Key.rtksValidateTranReqWithPinCi", "pan", null);
        }

        if(zone_pin_key == null)
        {
            throw new XInputParameterError("RacalDea1Key.rtksValidateTranReqWithPinCi", "zone_pin_key", null);
        }

        msg_s = new String(msg);
        if(msg_s.length() > 1900)
        {
            throw new XInputParameterError("RacalDea1Key.rtksValidateTranReqWithPinCi", "msg", String.valueOf(msg));
        }

        if ((type != 2) || (key_sub_type == 0))
        {
            throw new XDea1KeyInvalidType(name, type);
        }

        if (key_length != 1)
        {
            throw new XDea1KeyLengthError(name);
        }

        if (is_empty)
        {
            throw new XDea1KeyEmpty(name);
        }

        if (zone_pin_key.getType() != 2 || zone_pin_key.isTerminalKey())
        {
            throw new XDea1KeyInvalidType(zone_pin_key.getName(), zone_pin_key.getType());
        }

        if (zone_pin_key.isEmpty())
        {
            throw new XDea1KeyEmpty(zone_pin_key.getName());
        }

        RequestMessage request = new RequestMessage("RU");

        request.appendField(value_under_ksk);

        // Only the first occurrence of the PAN is used, and its offset is sent as the pointer.
        ix = msg_s.indexOf(pan);

        // The pan must be found in the message and be followed by a non-digit
        if ( !((ix >= 0) && ((ix + pan.length()) < msg_s.length()) && (msg[ix + pan.length()] < '0' || msg[ix + pan.length()] > '9')) )
        {
            throw new XInputParameterError("RacalDea1Key.rtksValidateTranReqWithPinCi", "pan in msg", String.valueOf(msg));
        }

        request.appendPointer(ix);
        request.appendMessageField(msg);

        byte[] crypto_msg = request.toByteArray();
        len = sendAndReceive(crypto_msg, request.getLength());

        ix = 8;
        String field = new String(crypto_msg, 0, ix, 2);
        ix += 2;
        // A successful "RV" reply with error code "00" carries an 8-character MAC residue.
        if(field.equals("RV"))
        {
            field = new String(crypto_msg, 0, ix, 2);
            ix += 2;
            if(field.equals("00"))
            {
                mac_residue = new String(crypto_msg, 0, ix, 8);
                ix += 8;
            }
            else
            {
                throw new XCryptoModuleFailure("RTKS Validate Tran Req With Pin Ci", "RU", field);
            }
        }
        else
        {
            throw new XCryptoModuleFailure("RTKS Validate Tran Req With Pin Ci", "RU", 99);
        }

        return mac_residue;	
    }
    
    public void translateForDistribution(IDea1Key parent, String[] val_under_new_parent, String[] check_digits)
    throws XInputParameterError, XDea1KeyLengthError, XDea1KeyInvalidType, XDea1KeyEmpty, XDea1KeyUnknown, 
    XCryptoCommsFailure, XCryptoModuleFailure
    {
        //not supported for Racal
        throw new XCryptoModuleFailure("Translate For Distribution", "", 98);
    }

	/**
	 * First generates a new key with "AS", then translates it under the parent key with "AU". The
	 * new key is saved after the first step, so a failure in the second step still leaves it
	 * stored under the KSK.
	 */
	private void generateKVC() 
    throws XDea1KeyUnknown, XCryptoCommsFailure, 
    XCryptoModuleFailure, SQLException
	{
		RacalDea1Key parent = null;
		byte[] crypto_msg   = new byte[200];
		int len = 0,
		    ix = 0;
		boolean found_parent = false;
                
        "0000RRRR".getBytes(0, 8, crypto_msg, 0);
        len = 8;
        
        "AS".getBytes(0, 2, crypto_msg, len);
        len += 2;

    	crypto_msg[len] = 0x19;
        len++;

        len = sendAndReceive(crypto_msg, len);

        ix = 8;
        String field = new String(crypto_msg, 0, ix, 2);
        ix += 2;
        if(field.equals("AT"))
        {
            field = new String(crypto_msg, 0, ix, 2);
            ix += 2;
            if(field.equals("00"))
            {
            	value_under_ksk = new String(crypto_msg, 0, ix, 32);
            	ix += 32;
            
            	// Check digits are two 6-character values, each followed by two spaces. For
            	// example, "123456" and "ABCDEF" give "123456  ABCDEF  ", and the check value is
            	// its first 8 characters, "123456  ".
            	check_digits = (new StringBuffer(new String(crypto_msg, 0, ix, 6))
            		.append("  ").append(new String(crypto_msg, 0, ix + 6, 6))
            		.append("  ").toString());
            	ix += 12;
            
            	// derive the check_value from the check_digits
            	//
            	check_value = check_digits.substring(0, 8);
            
            	is_empty    = false;

                dbUpdate();
                
                //Translate the key under the parent key
                
                "0000RRRR".getBytes(0, 8, crypto_msg, 0);
                len = 8;
                
                "AU".getBytes(0, 2, crypto_msg, len);
                len += 2;

                if (parent_name != null)
                {
            		try
            		{
            			parent = new RacalDea1Key();
            			parent.get(parent_name);
            			if (!parent.isEmpty())
            			{
            				parent.value_under_ksk.getBytes(0, getZMKLength(), crypto_msg, len);
            				len += getZMKLength();
            				found_parent = true;
            			}
            		}
            		finally
            		{
            			if (parent != null)
            			{
            				parent.close();
            				parent = null;
            			}
            		}
            	}
                // getZMKLength throws when there is no parent or the parent is empty, so this
                // branch ends in XCryptoModuleFailure.
                if (!found_parent)
                {
	            	clearArray(crypto_msg, len, getZMKLength());	            	
	            	len += getZMKLength();
                }

                value_under_ksk.getBytes(0, 32, crypto_msg, len);
                len += 32;

                len = addAtallaVariantIfRequired(crypto_msg, len);

            	crypto_msg[len] = 0x19;
                len++;

                len = sendAndReceive(crypto_msg, len);

                ix = 8;
                field = new String(crypto_msg, 0, ix, 2);
                ix += 2;
                if(field.equals("AV"))
                {
                    field = new String(crypto_msg, 0, ix, 2);
                    ix += 2;
                    if(field.equals("00"))
                    {
                    	value_under_parent = new String(crypto_msg, 0, ix, 32);
                    	ix += 32;
                    
                    	dbUpdate();
                    }
                    else
                    {
                        throw new XCryptoModuleFailure("Generate Key", "AU", field);
                    }
                }
                else
                {
                    throw new XCryptoModuleFailure("Generate Key", "AU", 99);
                }
            }
            else
            {
                throw new XCryptoModuleFailure("Generate Key", "AS", field);
            }
        }
        else
        {
            throw new XCryptoModuleFailure("Generate Key", "AS", 99);
        }        
       
	}

	/**
	 * Returns the parent key's length in hex characters, using the same coding as the length code:
	 * 1 gives 16, 0 gives 32 and 2 gives 48. No parent, an empty parent, an unknown length code or
	 * any load error all end in the same XCryptoModuleFailure with code 99.
	 */
	private int getZMKLength() throws XCryptoModuleFailure
	{	
        if (parent_name != null)
        {
            RacalDea1Key parent = null;
            try
            {
            	parent = new RacalDea1Key();

                parent.get(parent_name);

                if (!parent.isEmpty())
                {
                    if(parent.getKeyLength() == 1)
                    {
                    	return(16);
                    }
                    else if(parent.getKeyLength() == 0)
                    {
                    	return(32);
                    }
                    else if(parent.getKeyLength() == 2)
                    {
                    	return(48);
                    }
                    else
                    {
                    	throw new XCryptoModuleFailure("Get ZMK Length", "", 99);
                    }
                }
            }
            catch (Exception ex)
            {
                // any failure is reported as a module failure below
                ;
            }

            finally
            {
    			if (parent != null)
    			{
    				parent.close();
                    parent = null;
    			}
            }
        }

        throw new XCryptoModuleFailure("Get ZMK Length", "", 99);
    }

	/*
	 * This routine analyses the response message.
	 */
	private static int ResponseAnalysis(byte[] msg, String expected_response_code)
	{
		int		ix	    = 0;
		int	the_analysis_result		= 2;
		String	field		= new String();


        // Sort out what type of error we got back.
        ix = 8;
        field = new String(msg, 0, ix, 2);
        ix += 2;
        if(field.equals(expected_response_code))
        {
            field = new String(msg, 0, ix, 2);
            ix += 2;
            if(field.equals("00"))
            {
				the_analysis_result = 0;
            }
            else
            {
				the_analysis_result = 1;
			}
		}
		else
		{
			the_analysis_result = 2;
		}

		return(the_analysis_result);	
	}
}
