/*
 * Holds a card acceptor name location as one fixed 40-byte buffer. The layout is location info at
 * bytes 0–22, city at 23–35, state at 36–37 and country at 38–39. Each getter reads its slice back
 * as a String, and each putter writes its slice in place and then checks that slice with
 * Validator.isValidAns. The constructors fill the whole buffer and check all 40 bytes at once.
 */
package belvidor.core.message.bitmap;

import belvidor.core.message.Validator;
import belvidor.core.util.XBelvidor;

/**
  * This class is used to hold a card acceptor name location field in a non primitive way.
  */
public final class CardAcceptorNameLocation
  {
    /**
     * The 40-byte buffer that every getter and putter indexes by fixed offsets.
     */
    private byte [] data             = null;

    public final String getState()
      { return new String(this.data,0,36,2); }

    /**
     * Copies exactly the first 2 chars of value to offset 36, so extra chars are dropped. A value
     * shorter than 2 chars makes getBytes throw StringIndexOutOfBoundsException.
     */
    public final void putState(String value)
            throws XFieldUnableToPutSubfield
      { 
        value.getBytes(0,2,this.data,36); 
        
        // The check runs after the write, so on failure the invalid bytes stay in the buffer and
        // the exception is thrown.
        if(!Validator.isValidAns(this.data,36,2))
            throw new XFieldUnableToPutSubfield(this,"State",value);
      }
    /**
     * Returns all 40 bytes as one string, built from each byte with a high byte of zero.
     */
    public final String toString()
      { return new String(this.data,0,0,40); }

    private CardAcceptorNameLocation()
      { ; }

    /**
     * Keeps the caller's array itself rather than a copy, so later changes to buf show through
     * this object.
     */
    CardAcceptorNameLocation(byte [] buf)
            throws XFieldUnableToConstruct
      { 
        if(!( buf.length == 40 && Validator.isValidAns(buf,0,40) ))
            throw new XFieldUnableToConstruct("CardAcceptorNameLocation(byte[])",buf);

        data = buf;
      }
    public CardAcceptorNameLocation(String text)
            throws XFieldUnableToConstruct
      { 
        this.data = new byte[40]; 
        int len = text.length();
        // At most 40 chars are copied. A longer or shorter text fails the length check below.
        text.getBytes(0,Math.min(len,40),this.data,0);

        if(!(len == 40 && Validator.isValidAns(this.data,0,40)))
            throw new XFieldUnableToConstruct("CardAcceptorNameLocation(String)",this.data);
      }
    /**
     * Each part must have at least its slot width (23, 13, 2 and 2 chars); longer parts are cut to
     * fit. For example, state "GT" lands at bytes 36–37.
     */
    public CardAcceptorNameLocation(String location_information, String city, String state, String country)
            throws XFieldUnableToConstruct
      { 
        this.data = new byte[40];

        location_information.getBytes(0,23,this.data,0); 
        city.getBytes(0,13,this.data,23);
        state.getBytes(0,2,this.data,36);
        country.getBytes(0,2,this.data,38);

        if(!Validator.isValidAns(this.data,0,40))
            throw new XFieldUnableToConstruct("CardAcceptorNameLocation(String,String,String,String)",this.data);
      }

    /**
     * Returns the internal buffer itself, so writes through it bypass the subfield validation.
     */
    final byte [] getData()
      { return(this.data); }

    /**
     * Self-test: builds the same value through both string constructors and through the four
     * getters and requires all three strings to match, then overwrites every subfield and checks
     * the new 40-char result.
     */
    public static void main(String [] args)
      { 
        try
          {
            System.out.println("--------- CardAcceptorNameLocation ---------");
            CardAcceptorNameLocation temp = new CardAcceptorNameLocation            ("western Johannesburg 23abcdefghijklmGTSA");
            String test1 = temp.toString();
            String test2 = (new CardAcceptorNameLocation("western Johannesburg 23","abcdefghijklm", "GT", "SA")).toString();
            String test3 = temp.getLocationInfo() + temp.getCity() + temp.getState() + temp.getCountry();

            temp.putLocationInfo("eastern cape town 23456");
            temp.putCity("ABCDEFGHIJKLM");
            temp.putState("CP");
            temp.putCountry("za");
            String test4 = temp.toString();

            System.out.println(test1); System.out.println(test2); System.out.println(test3); System.out.println(test4);

            if(!test1.equals(test2)) throw new RuntimeException();
            if(!test1.equals(test3)) throw new RuntimeException();
            if(!test4.equals("eastern cape town 23456ABCDEFGHIJKLMCPza")) throw new RuntimeException();
            
            if(args != null) { try{System.in.read();}catch(Throwable e){System.out.println(e.toString());}; try{System.in.read();}catch(Throwable e){System.out.println(e.toString());}; }
          }
        catch(XBelvidor e)
          {
            System.out.println(e.toString());
            throw new RuntimeException();
          }
      }
    
    public final String getCity()
      { return(new String(this.data,0,23,13)); }
    /**
     * Same pattern as putState: the first 13 chars overwrite bytes 23–35 before that slice is
     * validated.
     */
    public final void putCity(String value)
            throws XFieldUnableToPutSubfield
      { 
        value.getBytes(0,13,this.data,23);
        
        if(!Validator.isValidAns(this.data,23,13))
            throw new XFieldUnableToPutSubfield(this,"City",value);
      }
    public final String getCountry()
      { return(new String(this.data,0,38,2)); }
    public final void putCountry(String value)
            throws XFieldUnableToPutSubfield
      { 
        value.getBytes(0,2,this.data,38); 
        
        if(!Validator.isValidAns(this.data,38,2))
            throw new XFieldUnableToPutSubfield(this,"Country",value);
      }
    public final String getLocationInfo()
      { return(new String(this.data,0,0,23)); }
    /**
     * Writes the first 23 chars at offset 0, so putLocationInfo needs a value of at least 23
     * chars.
     */
    public final void putLocationInfo(String value)
            throws XFieldUnableToPutSubfield
      { 
        value.getBytes(0,23,this.data,0); 

        if(!Validator.isValidAns(this.data,0,23))
            throw new XFieldUnableToPutSubfield(this,"LocationInfo",value);
      }
  }
