package belvidor.core.message.bitmap;

import belvidor.core.eventrecorder.contexts.PanContext;
import belvidor.core.message.Validator;
import belvidor.core.message.XFormatFailure;
import belvidor.core.util.Convert;
import belvidor.core.util.XBelvidor;

/**
 * Handles the storage & validation of track2 data.
 * 
 */

public final class Track2
{
    //
	// track 2 syntax is defined as:
	//		 [PAN]"="[expiry date][service restriction code][discretionary data] OR
	//		 [PAN]"="[country code][expiry date][service restriction code][discretionary data] (PAN begins with '59') OR
	//		 [PAN]
	//
	// where:
	//      [PAN]                     numeric; variable length; maximum length is 19 digits
	//      [country code]            numeric; 3 digits; only present if the PAN begins with '59'
	//      [expiry date]             numeric; 4 digits
	//      [service restriction code]numeric; 3 digits
	//      [discretionary data]      remaining data
	//
	// an element that is absent is replaced by a single delimiter.
	//
	
    // delimiter can be either D or =
	
    private byte [] data = null;

    /**
     * Get the card number present on track 2.
     * @return card number string, null if no PAN exists on track 2.
     */
    public final String getPan()
    {		    	    	
    	// A leading delimiter (offset 0) means an empty PAN and gives null. With no delimiter at
    	// all the offset is the data length, so the whole track is returned as the PAN, as in
    	// "4552062216002844".
    	try
    	{
	    	int offset = getElementOffset(Track2.ELEMENT_FIRST_DELIM);
	    	
	    	return (offset<=0)?null:new String( data, 0, offset );	    	
    	}
    	catch(XFormatFailure e)
    	{
    		// this should never occur as we already check for valid data in the
    		// constructors.
    		return null;
    	}
    }

    /**
     * Get the expiry date present on track 2.
     * 
     * @return expiry date string, null if no expiry date exists on track 2
     */
    public final String getExpiryDate()
    {
        // Null covers three cases: a delimiter in place of the expiry, a track that ends before
        // it, or fewer than 4 characters left, as in "4552062216002844=000".
        String expiry_date = getPreDiscretionaryDataElement(Track2.ELEMENT_EXPIRY_DATE);

        if (expiry_date == null)
        {
            return null;
        }

        // Four characters that are not all digits are reported as absent, not raised as an error.
        if (Validator.isValidN(expiry_date) == true)
        {
            return expiry_date;
        }
        else
        {
            return null;
        }
    }

    /**
     * Get the country code present on track 2.
     * 
     * @return Country code string, null if no Country code exists on track 2
     */
    public final String getCountryCode()
    {
        // Only PANs starting with "59" reserve a country code slot, so for other cards the lookup
        // finds nothing and null is returned.
        String country_code = getPreDiscretionaryDataElement(Track2.ELEMENT_COUNTRY_CODE);

        if (country_code == null)
        {
            return null;
        }

        if (Validator.isValidN(country_code) == true)
        {
            return country_code;
        }
        else
        {
            return null;
        }
    }

    /**
     * Get the service restriction code present on track 2.
     * 
     * @return service restriction code string, null if no service restriction
     *         code exists on track 2
     */
    public final String getServiceRestrictionCode()
    {
        // For "4552062216002844=0009=0127..." a delimiter sits at 21, so this is null. For
        // "...=000912" only two characters remain, which also gives null.
        String service_restriction_code = getPreDiscretionaryDataElement(Track2.ELEMENT_SERVICE_CODE);

        if (service_restriction_code == null)
        {
            return null;
        }

        if (Validator.isValidN(service_restriction_code) == true)
        {
            return service_restriction_code;
        }
        else
        {
            return null;
        }
    }

    /**
     * Get the discretionary data present on track 2.
     * 
     * @return discretionary data string, null if no discretionary data exists
     *         on track 2.
     */
    public final String getDiscretionaryData()
    {
    	try
    	{
	    	int offset = getElementOffset(Track2.ELEMENT_DISCRETIONARY_DATA);
	    	
	    	// An offset at the data length means the track stops at or before the discretionary
	    	// data, as in "543210987654321===". That gives null, not an empty string.
	    	return (offset == -1 || offset>=data.length)?null:new String(data, offset, data.length-offset);
    	}
    	catch(XFormatFailure e)
    	{
    		// this should never occur as we already check for valid data in the
    		// constructors.
    		return null;
    	}
    }
    
    /**
     * Get the track 2 data starting at the first delimiter
     * @return postfix of the track 2 data starting at the first delimiter,
     *         null if there is no such data
     */
    public String getTrack2DataAfterFirstDelimiter()
    {
    	try
    	{
	    	int offset = getElementOffset(Track2.ELEMENT_FIRST_DELIM);
	    	
	    	// The returned text begins with the delimiter itself. With no delimiter the offset
	    	// equals the data length, so null is returned.
	    	return (offset == -1 || offset >= data.length)?null:new String(data, offset, data.length-offset);
    	}
    	catch(XFormatFailure e)
    	{
    		// this should never occur as we already check for valid data in the
    		// constructors.
    		return null;
    	}
    }

    /**
     * Get a data field from the track 2 data that follows the PAN.
     * @param data_field_offset offset of the field, counted from the first delimiter
     * @param data_field_length length of the field
     * @return the data field, null if the offset is not positive
     * @throws XFormatFailure if the data field could not be extracted from track 2
     */
    public final String getDataFieldAfterPan(int data_field_offset, int data_field_length) throws XFormatFailure 
    {    	    
    	// Offset 0 would be the delimiter itself, so only positive offsets name a field. Offset 1
    	// is the first character after the PAN's delimiter.
    	if (data_field_offset <= 0)
    	{
    		return null;
    	}
    	
    	String post_pan_data = getTrack2DataAfterFirstDelimiter();
    	
    	if (post_pan_data == null)
    	{
    		throw new XFormatFailure("Cannot retrieve data field from track 2. No track 2 data exists after the PAN.");    			
    	}
    	
    	int data_len = post_pan_data.length();
    	
    	// For post-PAN text "=0009=0127...", offset 1 and length 4 give "0009". A field running
    	// past the end raises rather than being shortened.
    	if ((data_field_offset+data_field_length) > data_len)
    	{
    		throw new XFormatFailure("Could not extract data field from track2. This may have occured if invalid " +
    				"track 2 data was provided (particularly in the discretionary data), or the offsets for the " +
    				"field were incorrectly configured.");
    	}
    	
    	String field = post_pan_data.substring(data_field_offset, (data_field_offset+data_field_length));    	
    	
    	return field;    	
    }

    /**
     * Get the track2 data with only the country code (only if card prefix is
     * 59) and expiry date in clear text; the card number is formatted by
     * PanContext and the rest is masked with '*'.
     * 
     * @return track 2 string with proper field
     */
    public String toSensitizedString()
    {
        // Requires a non-empty PAN, since startsWith and length are called on it directly.
        String pan = getPan();
        String expiry_date = getExpiryDate();
        String country_code = getCountryCode();
        boolean is_59_card = pan.startsWith("59");
        String separator = "=";

        // t2 only counts how many leading characters stay in clear: the PAN, one delimiter, the
        // country code slot for "59" cards and the expiry slot. A missing element counts as its
        // single delimiter.
        StringBuffer t2 = new StringBuffer(pan);
        t2.append(separator);

        if (is_59_card)
        {
            t2.append((country_code != null) ? country_code : separator);
        }

        t2.append((expiry_date != null) ? expiry_date : separator);

        // For "4552062216002844=0009=012722279500000" (37 characters), 16+1+4 = 21 characters are
        // kept and the remaining 16 become '*'.
        int num_valid_chars = t2.length();
        String enc_track2;

        if (data.length > num_valid_chars)
        {
	        // The kept prefix comes from the stored data, so a 'D' delimiter stays 'D' even though
	        // t2 used '='.
	        String track2_string = this.toString();
	        enc_track2 = track2_string.substring(0, num_valid_chars);
	        enc_track2 = Convert.resize(enc_track2, track2_string.length(), '*', true);
        } 
        else
        {
            // The track is no longer than the clear part, so nothing is masked.
            enc_track2 = this.toString();
        }

        String enc_pan = new PanContext(pan).toParameterString(true);
        // Only the first pan.length() characters are replaced by the PanContext form. Everything
        // from the delimiter on comes from the masked track.
        enc_track2 = new StringBuffer().append(enc_pan).append(enc_track2.substring(pan.length())).toString();

        return enc_track2;
    }

    /**
     * Gets the track 2 data as a String
     * 
     * @return the track 2 data as a String
     */
    public final String toString()
    {
        // The hibyte constructor with 0 maps each byte to the char of the same value, the inverse
        // of the getBytes call in the String constructor.
        return new String(data, 0, 0, data.length);
    }

    /**
     * Keeps the caller's array itself, not a copy, and getData returns that same array. Only the
     * character set is checked here, not the element layout.
     */
    Track2(byte [] buf) throws XFieldUnableToConstruct
    {
    	if (Validator.isValidAns(buf, 0, buf.length) == false)
        {
            throw new XFieldUnableToConstruct("Track2(byte[])", buf);
        }

        data = buf;
    }
    
    //--------------------------------------------------------------
    /** 
     * Constructs a new <i>Track2</i>. 
     *
     * @param  s       track2 in [PAN]"="[expiry][service code][discretionary data] format
     * @throws 		   XFieldUnableToConstruct if data is invalid 
     */
    public Track2(String s) throws XFieldUnableToConstruct
    {
        // the isValid() method is not called here; only the characters are
        // checked and XFieldUnableToConstruct is thrown if they are invalid.
        
        if (s == null) 
        {
            throw new XFieldUnableToConstruct("Track2(null)", null);
        } 
        else
        {
	        int len = s.length();
	    
		    data = new byte[len];
		    // This getBytes keeps only the low eight bits of each char, so characters above 255
		    // are altered before validation.
		    s.getBytes(0, len, data, 0);
		
		    // An empty string is rejected here; the byte-array constructor has no such length
		    // test.
		    if (len == 0 || Validator.isValidAns(data, 0, len) == false)		
		    {
		        throw new XFieldUnableToConstruct("Track2(String)", data);
		    } 	        
        }
    }

    /**
     * Gets the <i>Track2</i> as a byte array.
     *
     * @return the track2 data as a byte array.
     */
    final byte [] getData()
    { 
        // Returns the internal array, so changes made by the caller change this Track2.
        return data;
    }

    //--------------------------------------------------------------
    // verification entry point implementation    

    /**
     * Verifies whether this total field is valid
     *
     * @return true: valid, false: invalid
     */
	public boolean isValid()
    {
        // Absent optional elements count as valid. Only a missing PAN, one over 19 characters, or
        // non-digit content fails.
        return isValidPan() && isValidExpiryDate() &&
               isValidServiceRestrictionCode() && isValidCountryCode();
    }

    /**
     * Verifies whether the PAN in this Track2 field is valid. 
     * If there is no PAN present, it is invalid. 
     * 
     * @return true: valid, false: invalid
     */
    public boolean isValidPan()
    {
        String pan = getPan();
        
        // A PAN of 1 to 19 digits passes. A leading delimiter gives a null PAN, which fails.
        return (pan == null || Validator.isValidN(pan) == false || pan.length() > 19)?false:true;        
    }
    
    /**
     * Verifies whether the expiry date in this Track2 field is valid. 
     * If there is no expiry date present, valid constraint will pass.  
     * 
     * @return true: valid, false: invalid
     */
    public boolean isValidExpiryDate()
    {
        // Null covers both a delimiter in place of the expiry and a track too short to hold 4
        // characters, so both pass.
        String expiry_date = getPreDiscretionaryDataElement(Track2.ELEMENT_EXPIRY_DATE);

        if (expiry_date == null)
        {
        	return true;
        }
        
        if (Validator.isValidN(expiry_date) == false)
        {
            return false;
        }
        
        return (true);
    }

    /**
     * Verifies whether the country code in this Track2 field is valid. If there
     * is no country code present, valid constraint will pass. Country code is
     * only present if the PAN begins with '59'   
     * 
     * @return true: valid, false: invalid
     */
    public boolean isValidCountryCode()
    {
    	// An invalid PAN already fails isValid, and getPan may be null, so startsWith below is
    	// only reached for a valid PAN.
    	if (isValidPan() == false)
    	{
    		return true; // ignore; the pan is not valid
    	}
    	
    	String pan = getPan();
    	
        // Country code is only present if the PAN begins with '59'
        if (pan.startsWith("59"))
        {
            String country_code = getPreDiscretionaryDataElement(Track2.ELEMENT_COUNTRY_CODE);
            
            if (country_code == null)
            {
            	return true;
            }

            if (Validator.isValidN(country_code) == false)
            {
            	return false;
            }
            
            return true;
        }

        return true;
    }

    /**
     * Verifies whether the service restriction code in this Track2 field is 
     * valid. If there is no service restriction code present, valid 
     * constraint will pass.   
     * 
     * @return true: valid, false: invalid
     */
    public boolean isValidServiceRestrictionCode()
    {
        // As with the expiry date, an absent or truncated service code passes. Only 3 non-digit
        // characters fail.
        String service_restriction_code = getPreDiscretionaryDataElement(Track2.ELEMENT_SERVICE_CODE);

        if (service_restriction_code == null)
        {
        	return true;
        }
        
        if (Validator.isValidN(service_restriction_code) == false)
        {
        	return false;
        }
        
        return true;
    }
    
    //
    // helper methods
    //
    private static final int ELEMENT_FIRST_DELIM = 0;
    /**
     * Elements are listed in track order, and getElementOffset walks past them in this sequence.
     * ELEMENT_COUNTRY_CODE applies only to PANs starting with "59".
     */
    private static final int ELEMENT_COUNTRY_CODE = 1;    
    private static final int ELEMENT_EXPIRY_DATE = 2;
    private static final int ELEMENT_SERVICE_CODE = 3;
    private static final int ELEMENT_DISCRETIONARY_DATA = 4; 
    
    /**
     * returns true if character is a delimiter i.e D or =
     */
    private boolean isDelimeter(byte [] data, int offset)
    {    	
    	// 'D' and '=' are treated alike everywhere in this class.
    	return (data[offset]=='D' || data[offset]=='=');
    }
    
    /**
     * method will walk through this track 2 and return the offset of the data element that was requested
     */
    private int getElementOffset(int element) throws XFormatFailure
    {
    	// -1 is returned if the data requested does not exist; the end of the
    	// data is returned if the track 2 ends before the requested element
    	
    	int offset = 0;

    	// get the offset to the first delimiter, aka the pan's offset
    	
    	int max = data.length;
    	
    	// Returns the element's start, or -1 when a single delimiter stands in for it, or the data
    	// length when the track ends first. For "5990100000000001=616001200155555": delimiter 16,
    	// country code 17, expiry 20, service code 24, discretionary data 27.
    	while(true)
    	{
    		if (isDelimeter(data, offset))
    		{
    			if (element == ELEMENT_FIRST_DELIM)
    			{
    				return offset;    				
    			}    			
    			
    			offset++; // skip past the first delimiter
    			
    			break;
    		}
    		
    		offset++;
    		
    		// With no delimiter the whole track is the PAN, and every element, the first delimiter
    		// included, reports the data length.
    		if (offset == max)
    		{  
    			return offset;    			
    		}
    	}

    	// only scan for the country code if it exists
    	
    	if (data[0]=='5' && data[1]=='9')
    	{
    		// The "59" test reads the first two PAN digits. Only those cards reserve a 3-digit
    		// country code slot before the expiry.
    		if (offset>=max)
    		{
    			return offset; 
    		}
    		else
    		if (element == ELEMENT_COUNTRY_CODE)
    		{
    			return (isDelimeter(data, offset))?-1:offset;
    		}

    		if (isDelimeter(data, offset)) 
    		{
    			offset++;
    		}
    		else
   	         // country code is 3 digits long    
    		{
    			// Fixed-length elements are skipped by width only; their characters are not
    			// checked for delimiters here.
    			offset+=3;
    		}
    	}

    	// an absent element is replaced by a single delimiter
    	
    	if (offset>=max)
    	{
    		return offset;    	
    	}
    	else // expiry date 
    	if (element == ELEMENT_EXPIRY_DATE)
    	{
    		return (isDelimeter(data, offset))?-1:offset;
    	}

    	if (isDelimeter(data, offset)) 
		{
			// An absent element occupies exactly one byte. "4552062216002844=0009=0127..." puts
			// the service code's delimiter at 21 and the discretionary data at 22.
			offset++;
		}
		else
        // expiry date is 4 digits long
		{
			offset+=4;
		}
    	
    	if (offset>=max)
    	{
    		return offset;    	
    	}
    	else // service code
    	if (element == ELEMENT_SERVICE_CODE)
    	{
    		return (isDelimeter(data, offset))?-1:offset;
    	}

    	if (isDelimeter(data, offset)) 
		{
			offset++;
		}
		else
        // service code is 3 digits long
		{
			offset+=3;
		}
    	
    	if (offset>=max)
    	{
    		return offset;
    	}
    	else // discretionary data
    	if (element == ELEMENT_DISCRETIONARY_DATA)
    	{
    		return offset;
    	}
    	
    	// Reached for ELEMENT_COUNTRY_CODE on cards not starting with "59", since no branch above
    	// returns that element.
    	return -1;
    }

    /**
     * Get a data element that precedes the discretionary data on track 2.
     * 
     * @param element the data element whose value is to be returned.
     * @return data element string, null if the element does not exist
     *         on track 2.
     */
    private final String getPreDiscretionaryDataElement(int element)
    {
    	// elemlen is the fixed width read at the element's offset.
    	int elemlen;
    	
    	switch(element)
    	{
    		case ELEMENT_FIRST_DELIM:
    			elemlen = 1; 
    			break;
    			
    		case ELEMENT_COUNTRY_CODE: 
    			elemlen = ELEMLEN_COUNTRY_CODE;
    			break;

    		case ELEMENT_EXPIRY_DATE: 
    			elemlen = ELEMLEN_EXPIRY_DATE; 
    			break;

    		case ELEMENT_SERVICE_CODE: 
    			elemlen = ELEMLEN_SERVICE_CODE; 
    			break;
    			
    		default:
    			elemlen = 0;
    			
    	}
    	
    	try
    	{
	    	// An offset equal to the data length fails the bounds test, so a track that ends early
	    	// gives null. So does one with fewer than elemlen characters left, as with expiry
	    	// "000".
	    	int offset = getElementOffset(element);
	    	
	    	// if the offset requested is -1 or the offset plus the length is greater than the track 2 bounds
	    	// then the requested data does not exist
	    	
	    	return ((offset==-1) || (offset+elemlen)>data.length )?null:new String(data, 0, offset, elemlen);
    	}
    	catch(XFormatFailure e)
    	{
    		// this should never occur as we already check for valid data in the
    		// constructors.
    		return null;
    	}
    }
    

    // element lengths in bytes
    //    
    private static final int ELEMLEN_COUNTRY_CODE = 3;
    private static final int ELEMLEN_EXPIRY_DATE = 4;
    private static final int ELEMLEN_SERVICE_CODE = 3;
    
    //
    // test code
    //
    public static void main(String [] args)
    {
    	try
    	{
	    	Track2 temp;
	    	
	    	String test1, test2, test3, test4, test5, test6;
	
	    	// Each case compares a reassembly from the getters with toString and throws
	    	// RuntimeException on any mismatch.
	    	System.out.println("--------- Track2 ---------");
	    	
	    	// test 1    	
	    	temp = new Track2("543210987654321=1234" + "123" + "012345");        	
			test1 = temp.toString(); 
			
			test2 = temp.getPan() +"="+ temp.getExpiryDate() + temp.getServiceRestrictionCode() +
					temp.getDiscretionaryData();				    		    	        
	        
			test3 = temp.getExpiryDate();		
			test4 = temp.getServiceRestrictionCode();
			test5 = temp.getDiscretionaryData();
					
	        System.out.println(test1);	            	            
	        System.out.println(test2);
		    
	        if ((test1.equals(test2) == false) || (test3.equals("1234") == false) || 
					(test4.equals("123")== false) || (test5.equals("012345") == false))
			{
				throw new RuntimeException();
			}
	    	
	    	// test 2
	        temp = new Track2("543210987654321=="+"123"+"012345");                

			test1 = temp.toString(); 
			
			test2 = temp.getPan() +"="+ /*expiry date*/"="+ 
        							temp.getServiceRestrictionCode()+
        							temp.getDiscretionaryData();
			
			test3 = temp.getExpiryDate();		
			test4 = temp.getServiceRestrictionCode();
			test5 = temp.getDiscretionaryData();
			
	        System.out.println(test1);                         
	        System.out.println(test2);
		    
	        if ((test1.equals(test2) == false) || (test3 != null) || 
	            (test4.equals("123")== false) || (test5.equals("012345") == false))
			{
				throw new RuntimeException();
			}
	        
	    	// test 3
	        temp = new Track2("543210987654321===012345");                    

			test1 = temp.toString(); 
			
			test2 = temp.getPan() +"="+ /*expiry date*/"="+ /*service code*/"="+ 
									temp.getDiscretionaryData();
					
			test3 = temp.getExpiryDate();		
			test4 = temp.getServiceRestrictionCode();
			test5 = temp.getDiscretionaryData();
			
	        System.out.println(test1);                   
	        System.out.println(test2);
		    
	        if ((test1.equals(test2) == false) || (test3 != null) || 
	            (test4 != null) || (test5.equals("012345") == false))
			{
				throw new RuntimeException();
			}
	        
	        
	    	// test 4    	
	        temp = new Track2("543210987654321===");                    
			
			test1 = temp.toString(); 
			
			test2 = temp.getPan() +"="+ /*expiry date*/"="+ /*service code*/"="+ 
									/*discretionary data*/"";
			
			test3 = temp.getExpiryDate();		
			test4 = temp.getServiceRestrictionCode();
			test5 = temp.getDiscretionaryData();
			
	        System.out.println(test1);                   
	        System.out.println(test2);
		    
	        if ((test1.equals(test2) == false) || (test3 != null) || 
					(test4 != null) || (test5 != null) )
			{
				throw new RuntimeException();
			}
	                
	        // test 5 
	        temp = new Track2("4552062216002844=0009=012722279500000");

			test1 = temp.toString(); 
			
			test2 = temp.getPan() +"="+ temp.getExpiryDate() + "="+ 
									temp.getDiscretionaryData();
					
			test3 = temp.getServiceRestrictionCode();
			
	        System.out.println(test1);	            	           
	        System.out.println(test2);
		    
	        if ((test1.equals(test2) == false) || (test3 != null) )
			{
				throw new RuntimeException();
			}
	                    
	        
	        // test 6
	        temp = new Track2("4552062216002844=0009");          	    

			test1 = temp.toString(); 
			
			test2 = temp.getPan() +"="+ temp.getExpiryDate();
			
			test3 = temp.getServiceRestrictionCode();
			
	        System.out.println(test1);	            	           
	        System.out.println(test2);
		    
	        if ((test1.equals(test2) == false) || (test3 != null) )
			{
				throw new RuntimeException();
			}
	        
	        
	        // test 7
	        temp = new Track2("4552062216002844=");          	    

			test1 = temp.toString(); 
			
			test2 = temp.getPan() +"=";
			
			test3 = temp.getExpiryDate();					
			test4 = temp.getServiceRestrictionCode();
			
	        System.out.println(test1);	            	           
	        System.out.println(test2);
		    
	        if ((test1.equals(test2) == false) || (test3 != null) || (test4 != null))
			{
				throw new RuntimeException();
			}
	        
	        // test 8
	        temp = new Track2("4552062216002844=000");          	    

			test1 = temp.toString(); 
			
			test2 = temp.getPan() +"=000";
			
			test3 = temp.getExpiryDate();
			test4 = temp.getServiceRestrictionCode();
			
	        System.out.println(test1);	            	           
	        System.out.println(test2);
		    
	        if ((test1.equals(test2) == false) || (test3 != null) || (test4 != null))
			{
				throw new RuntimeException();
			}
	        
	        // test 9
	        temp = new Track2("4552062216002844=000912");          	    

			test1 = temp.toString(); 
			
			test2 = temp.getPan() +"="+ temp.getExpiryDate()+"12";
			
			test3 = temp.getServiceRestrictionCode();
			
	        System.out.println(test1);	            	           
	        System.out.println(test2);
		    
	        if ((test1.equals(test2) == false) || (test3 != null))
			{
				throw new RuntimeException();
			}
	        
	        // test 10
	        temp = new Track2("4552062216002844=000'");          	    

			test1 = temp.toString(); 
			
			test2 = temp.getPan() +"=000'";
			
			test3 = temp.getExpiryDate();
			test4 = temp.getServiceRestrictionCode();
			
	        System.out.println(test1);	            	           
	        System.out.println(test2);
		    
	        if ((test1.equals(test2) == false) || (test3 != null) || (test4 != null))
			{
				throw new RuntimeException();
			}

	        // test 11
	        temp = new Track2("4552062216002844=0009ABC");          	    

			test1 = temp.toString(); 
			
			test2 = temp.getPan() +"="+ temp.getExpiryDate()+ "ABC";
			
			test3 = temp.getServiceRestrictionCode();
			
	        System.out.println(test1);	            	           
	        System.out.println(test2);
		    
	        if ((test1.equals(test2) == false) || (test3 != null))
			{
				throw new RuntimeException();
			}

	        // test 12
	        temp = new Track2("5990100000000001=616001200155555");          	    

			test1 = temp.toString(); 
			
			test2 = temp.getPan() +"="+ temp.getCountryCode() + temp.getExpiryDate() + temp.getServiceRestrictionCode() + temp.getDiscretionaryData();
			
			test3 = temp.getCountryCode();
			test4 = temp.getExpiryDate();
			test5 = temp.getServiceRestrictionCode();
			test6 = temp.getDiscretionaryData();
			
	        System.out.println(test1);	            	           
	        System.out.println(test2);
		    
	        if ((test1.equals(test2) == false) || 
	        	(test3.equals("616") == false) || 
	        	(test4.equals("0012") == false) || 
	        	(test5.equals("001") == false) ||
	        	(test6.equals("55555") == false))
			{
				throw new RuntimeException();
			}
	        
	        // test 13
	        temp = new Track2("5990100000000001=="+"001200155555");          	    

			test1 = temp.toString(); 
			
			test2 = temp.getPan() +"="+ /*country code*/ "=" + temp.getExpiryDate() + temp.getServiceRestrictionCode() + temp.getDiscretionaryData();
			
			test4 = temp.getExpiryDate();
			test5 = temp.getServiceRestrictionCode();
			test6 = temp.getDiscretionaryData();
			
	        System.out.println(test1);	            	           
	        System.out.println(test2);
		    
	        if ((test1.equals(test2) == false) || 	        	 
	        	(test4.equals("0012") == false) || 
	        	(test5.equals("001") == false) ||
	        	(test6.equals("55555") == false))
			{
				throw new RuntimeException();
			}
	        
	        // test 14
	        temp = new Track2("5990100000000001==="+"00155555");          	    

			test1 = temp.toString(); 
			
			test2 = temp.getPan() +"="+ /*country code*/ "=" + /*expiry date*/ "=" + temp.getServiceRestrictionCode() + temp.getDiscretionaryData();
			
			test5 = temp.getServiceRestrictionCode();
			test6 = temp.getDiscretionaryData();
			
	        System.out.println(test1);	            	           
	        System.out.println(test2);
		    
	        if ((test1.equals(test2) == false) || 	        	
	        	(test5.equals("001") == false) ||
	        	(test6.equals("55555") == false))
			{
				throw new RuntimeException();
			}	        
	        
	        // test 15
	        temp = new Track2("5990100000000001===="+"55555");          	    

			test1 = temp.toString(); 
			
			test2 = temp.getPan() +"="+ /*country code*/ "="+ /*expiry date*/ "=" + /*service code*/ "=" + temp.getDiscretionaryData();
			
			test6 = temp.getDiscretionaryData();
			
	        System.out.println(test1);	            	           
	        System.out.println(test2);
		    
	        if ((test1.equals(test2) == false) || 		        	
	        	(test6.equals("55555") == false))
			{
				throw new RuntimeException();
			}	  
	        
	        // test 16
	        temp = new Track2("5990100000000001====="); // empty discretionary data at the end          	    

			test1 = temp.toString(); 
			
			test2 = temp.getPan() +"="+ "=" + "=" + "=" + "=";
			
			test6 = temp.getDiscretionaryData();
			
	        System.out.println(test1);	            	           
	        System.out.println(test2);
		    
	        if (test1.equals(test2) == false)
			{
				throw new RuntimeException();
			}	               
	        
	        // test 17
	        temp = new Track2("4552062216002844");          

			test1 = temp.toString(); 
			
			test2 = temp.getPan();
			
	        System.out.println(test1);	            	           
	        System.out.println(test2);
	        
	        test3 = temp.getExpiryDate();					
			test4 = temp.getServiceRestrictionCode();
		    
	        if ((test1.equals(test2) == false) || (test3 != null) || (test4 != null))
			{
				throw new RuntimeException();
			}
	                
	        // test 18
	        temp = new Track2("123412341234=1212"+"343566446");          
	        
            if (temp.isValid() == false)
            {
            	throw new RuntimeException();
            }
            
	        // test 19
	        temp = new Track2("123412341234=="+"343566446");          
	        
            if (temp.isValid() == false)
            {
            	throw new RuntimeException();
            }
            
	        // test 20
	        temp = new Track2("123412341234=1212"+"=566446");          
	        
            if (temp.isValid() == false)
            {
            	throw new RuntimeException();
            }
	        
	        // test 21
	        temp = new Track2("123412341234==="+"566446");          
	        
            if (temp.isValid() == false)
            {
            	throw new RuntimeException();
            }
	        
	        // test 22
	        temp = new Track2("123412341234==="+"");          
	        
            if (temp.isValid() == false)
            {
            	throw new RuntimeException();
            }
	        
	        // test 23
	        temp = new Track2("12341a341234=1212343566446");          
	        
            // The letter passes construction, which checks characters only, but fails isValid
            // through the PAN.
            if (temp.isValid() == true)
            {
            	throw new RuntimeException();
            }

	        // test 24
	        temp = new Track2("123412341234=1a12343566446");          
	        
            if (temp.isValid() == true)
            {
            	throw new RuntimeException();
            }

	        // test 25
	        temp = new Track2("123412341234=12123a3566446");          
	        
            if (temp.isValid() == true)
            {
            	throw new RuntimeException();
            }
            
	        // test 26
	        temp = new Track2("5990100000000001=1111"+"212343566446");          
	        
            // For this "59" card the layout is country code "111", expiry "1212", service code
            // "343".
            if (temp.isValid() == false)
            {
            	throw new RuntimeException();
            }
            
	        // test 27
	        temp = new Track2("5990100000000001=1a11212343566446");          
	        
            if (temp.isValid() == true)
            {
            	throw new RuntimeException();
            }
            
	        // test 28
	        temp = new Track2("5990100000000001==1212343566446");          
	        
            // Country code is absent (one delimiter), so the expiry is "1212" and the service code
            // "343".
            if (temp.isValid() == false)
            {
            	throw new RuntimeException();
            }            
            
	        // test 29
	        temp = new Track2("5990100000000001=");          
	        
            // Only the PAN and a delimiter: every other element is absent, which counts as valid.
            if (temp.isValid() == false)
            {
            	throw new RuntimeException();
            }  
            
	        // test 30
	        temp = new Track2("5990100000000001===");          
	        
            if (temp.isValid() == false)
            {
            	throw new RuntimeException();
            } 
            
	        // test 31
	        temp = new Track2("5990100000000001=111="/*expiry date*/+"343566446");          
	        
            // Country code "111", expiry replaced by a delimiter, service code "343".
            if (temp.isValid() == false)
            {
            	throw new RuntimeException();
            }
             
	        // test 32
	        temp = new Track2("5990100000000001=1111"+"212="/*service code*/+"566446");          
	        
            if (temp.isValid() == false)
            {
            	throw new RuntimeException();
            }

            // Any command-line argument makes the run wait for two console reads before returning.
            boolean ok = (args != null && args.length>0)?true:false;
            
	    	if (ok)
	    	{
	    		try{ System.in.read(); } catch(Throwable e){System.out.println(e.toString()); }
		    	
        		try{ System.in.read(); } catch(Throwable e){System.out.println(e.toString()); }
	    	}
	    	
      
    	}
    	catch (XBelvidor e)
        {
            System.out.println(e.toString());
            // Construction failures are printed and then rethrown unchecked so the run still
            // fails.
            throw new RuntimeException();
        }
    }
    
	    
}
