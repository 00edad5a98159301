/*
 * Defines the ISO 8583-1993 message layout for this network by building one Iso8583Rev93.Template
 * when the class loads and handing that same template to every Iso8583Lukas instance through the
 * constructor. The static block first creates the template from the bitmap and length limits. It
 * then registers a message-type formatter and one formatter for each supported field number. Each
 * formatter pairs a length rule, a packing rule and a content validator, and the base class uses
 * these to read and write the fields. The nested Tag and Bit classes only hold constants for
 * callers.
 */
package belvidor.lukas;

import belvidor.core.message.FieldFormatter;
import belvidor.core.message.LengthFormatter;
import belvidor.core.message.Validator;
import belvidor.core.message.bitmap.Formatter;
import belvidor.core.message.bitmap.Iso8583Rev93;
import belvidor.core.util.XInputParameterError;

/**
  * Instances of the Iso8583Lukas class represent messages formatted using
  * the ISO 8583-1993 Lukas.
  */
public class Iso8583Lukas extends Iso8583Rev93
{
    
    /**
     * Shared by all instances and set only in the static initializer below, so changing a field's
     * formatter here changes how every Iso8583Lukas message is packed and parsed.
     */
    private static Iso8583Rev93.Template template = null;

    static {
        template = null;

        try {
            template = 
                new Iso8583Rev93.Template(
                    1,    /* mandatory_bitmap_count */
                    1,    /* 1st_bitmap_field_length */
                    1,    /* 2nd_bitmap_field_length */
                    0,    /* 3rd_bitmap_field_length */
                    1,  /* F2_min_length */
                    1,  /* F2_max_length */
                    1,    /* F32_min_length */
                    1,    /* F32_max_length */
                    0,    /* F33_max_length */
                    true  /* check_mandatory_fields */);  
        } catch (XInputParameterError e) {
            System.out.println(e);
            // A rejected template ends the whole JVM with status 1 during class initialization, so
            // a bad limit above stops the process the first time the class is touched rather than
            // failing later when a message is handled.
            System.exit(1);
        }   

        // The message type gets no length prefix and no validation, so MessageTypeFormatter alone
        // decides its layout, including the fixed header it writes before the two type bytes.
        template.putMsgTypeFormatter(
            new belvidor.core.message.bitmap.Formatter(
            LengthFormatter.getNone(),
            new MessageTypeFormatter(),
            Validator.getNone()));
		
		// Field 2 uses a variable binary length with 16 as its limit, packs digits as BCD and is
		// checked by the N validator.
		template.putFieldFormatter(2,
			new belvidor.core.message.bitmap.Formatter(
			LengthFormatter.getVarBinary(16),
			FieldFormatter.getBcd(),
			Validator.getN()));
		
        // Most fixed-length numeric fields follow this pattern: getFixed(n) with n as the field
        // length, BCD packing and the N validator. Only n changes between them; for example it is
        // 6 for fields 3 and 11, and 12 for fields 4, 6 and 12.
        template.putFieldFormatter(3,
            new belvidor.core.message.bitmap.Formatter(
            LengthFormatter.getFixed(6),
            FieldFormatter.getBcd(),
            Validator.getN()));                                                                   
		
		
        template.putFieldFormatter(4,
            new belvidor.core.message.bitmap.Formatter(
            LengthFormatter.getFixed(12),
            FieldFormatter.getBcd(),
            Validator.getN()));                                                                   
        template.putFieldFormatter(6,
            new belvidor.core.message.bitmap.Formatter(
            LengthFormatter.getFixed(12),
            FieldFormatter.getBcd(),
            Validator.getN()));                                                                   
        template.putFieldFormatter(7,
            new belvidor.core.message.bitmap.Formatter(
            LengthFormatter.getFixed(10),
            FieldFormatter.getBcd(),
            Validator.getN()));                                                                   
        template.putFieldFormatter(10,
            new belvidor.core.message.bitmap.Formatter(
            LengthFormatter.getFixed(8),
            FieldFormatter.getBcd(),
            Validator.getN()));                                                                   
        template.putFieldFormatter(11,
            new belvidor.core.message.bitmap.Formatter(
            LengthFormatter.getFixed(6),
            FieldFormatter.getBcd(),
            Validator.getN()));                                                                   
        template.putFieldFormatter(12,
            new belvidor.core.message.bitmap.Formatter(
            LengthFormatter.getFixed(12),
            FieldFormatter.getBcd(),
            Validator.getN()));                                                                   
        template.putFieldFormatter(14,
            new belvidor.core.message.bitmap.Formatter(
            LengthFormatter.getFixed(4),
            FieldFormatter.getBcd(),
            Validator.getN()));                                                                   
        template.putFieldFormatter(15,
            new belvidor.core.message.bitmap.Formatter(
            LengthFormatter.getFixed(6),
            FieldFormatter.getBcd(),
            Validator.getN()));                                                                   
        template.putFieldFormatter(16,
            new belvidor.core.message.bitmap.Formatter(
            LengthFormatter.getFixed(4),
            FieldFormatter.getBcd(),
            Validator.getN()));                                                                   
        
		// Fields 19, 20 and 21 follow the same fixed numeric pattern, each with a length of 3.
		template.putFieldFormatter(19,
                new belvidor.core.message.bitmap.Formatter(
                LengthFormatter.getFixed(3),
                FieldFormatter.getBcd(),
                Validator.getN()));		
		
		template.putFieldFormatter(20,
                new belvidor.core.message.bitmap.Formatter(
                LengthFormatter.getFixed(3),
                FieldFormatter.getBcd(),
                Validator.getN()));
        template.putFieldFormatter(21,
                new belvidor.core.message.bitmap.Formatter(
                LengthFormatter.getFixed(3),
                FieldFormatter.getBcd(),
                Validator.getN()));
        // Field 22 differs from its numeric neighbours: it has a fixed length of 12, uses
        // FieldFormatter.getNone() instead of BCD, and is checked by the Ans validator.
        template.putFieldFormatter(22,
            new belvidor.core.message.bitmap.Formatter(
            LengthFormatter.getFixed(12),
            FieldFormatter.getNone(),
            Validator.getAns()));                                                                   
        template.putFieldFormatter(23,
            new belvidor.core.message.bitmap.Formatter(
            LengthFormatter.getFixed(3),
            FieldFormatter.getBcd(),
            Validator.getN()));                                                                   
        template.putFieldFormatter(24,
            new belvidor.core.message.bitmap.Formatter(
            LengthFormatter.getFixed(3),
            FieldFormatter.getBcd(),
            Validator.getN()));                                                                   
        template.putFieldFormatter(25,
            new belvidor.core.message.bitmap.Formatter(
            LengthFormatter.getFixed(4),
            FieldFormatter.getBcd(),
            Validator.getN()));                                                                   
        template.putFieldFormatter(26,
            new belvidor.core.message.bitmap.Formatter(
            LengthFormatter.getFixed(4),
            FieldFormatter.getBcd(),
            Validator.getN()));                                                                   
        template.putFieldFormatter(27,
            new belvidor.core.message.bitmap.Formatter(
            LengthFormatter.getFixed(1),
            FieldFormatter.getBcd(),
            Validator.getN()));                                                                   
        template.putFieldFormatter(28,
            new belvidor.core.message.bitmap.Formatter(
            LengthFormatter.getFixed(6),
            FieldFormatter.getBcd(),
            Validator.getN()));                                                                   
        template.putFieldFormatter(30,
            new belvidor.core.message.bitmap.Formatter(
            LengthFormatter.getFixed(12),
            FieldFormatter.getBcd(),
            Validator.getN()));                                                                   
        // Fields 32 and 33 use the same variable length limit of 11 with BCD packing.
        template.putFieldFormatter(32,
            new belvidor.core.message.bitmap.Formatter(
            LengthFormatter.getVarBinary(11),
            FieldFormatter.getBcd(),
            Validator.getN()));                                                                   
        template.putFieldFormatter(33,
            new belvidor.core.message.bitmap.Formatter(
            LengthFormatter.getVarBinary(11),
            FieldFormatter.getBcd(),
            Validator.getN()));                                                                   
        // Field 35 pairs BCD packing with the Ans validator instead of N, under a variable limit
        // of 37.
        template.putFieldFormatter(35, 
            new belvidor.core.message.bitmap.Formatter(
            LengthFormatter.getVarBinary(37),
            FieldFormatter.getBcd(),
            Validator.getAns()));          
        template.putFieldFormatter(37,
            new belvidor.core.message.bitmap.Formatter(
            LengthFormatter.getFixed(12),
            FieldFormatter.getBcd(), 
            Validator.getN())); 
         // Fields 38, 41 and 42 are fixed-length text fields, with lengths of 6, 8 and 15. They
         // have no packing conversion and use the Ans validator.
         template.putFieldFormatter(38,
            new belvidor.core.message.bitmap.Formatter(
            LengthFormatter.getFixed(6),
            FieldFormatter.getNone(), 
            Validator.getAns())); 
        template.putFieldFormatter(39,
            new belvidor.core.message.bitmap.Formatter(
            LengthFormatter.getFixed(3),
            FieldFormatter.getBcd(),
            Validator.getN())); 
		 template.putFieldFormatter(40,
            new belvidor.core.message.bitmap.Formatter(
            LengthFormatter.getFixed(3),
            FieldFormatter.getBcd(),
            Validator.getN())); 
       template.putFieldFormatter(41,
            new belvidor.core.message.bitmap.Formatter(
            LengthFormatter.getFixed(8),
            FieldFormatter.getNone(), 
            Validator.getAns())); 
        template.putFieldFormatter(42,
            new belvidor.core.message.bitmap.Formatter(
            LengthFormatter.getFixed(15),
            FieldFormatter.getNone(), 
            Validator.getAns())); 
        template.putFieldFormatter(43,
            new belvidor.core.message.bitmap.Formatter(
            LengthFormatter.getVarBinary(40),
            FieldFormatter.getNone(), 
            Validator.getAns())); 
        // Fields 44, 48, 54 and 55 use the local VarDoubleBinaryLengthFormatter instead of a
        // LengthFormatter factory. The constructor argument is the limit, which is 3000 here.
        template.putFieldFormatter(44,
            new belvidor.core.message.bitmap.Formatter(
            new VarDoubleBinaryLengthFormatter(3000),
            FieldFormatter.getNone(),
            Validator.getAns())); 
        
        template.putFieldFormatter(45,        
   			new belvidor.core.message.bitmap.Formatter(
			LengthFormatter.getVarBinary(76),
			FieldFormatter.getBcd(),
			Validator.getAns()));  
        // Formatter here is the imported belvidor.core.message.bitmap.Formatter, the same class
        // written out in full elsewhere, so the short form changes nothing.
        template.putFieldFormatter(48,
            new Formatter(
            new VarDoubleBinaryLengthFormatter(3000),
            FieldFormatter.getNone(),
            Validator.getAns())); 
        template.putFieldFormatter(49,
            new Formatter(
            LengthFormatter.getFixed(3),
            FieldFormatter.getBcd(),
            Validator.getN())); 
		  template.putFieldFormatter(51,
            new Formatter(
            LengthFormatter.getFixed(3),
            FieldFormatter.getBcd(),
            Validator.getN())); 
        template.putFieldFormatter(53,
            new belvidor.core.message.bitmap.Formatter(
            LengthFormatter.getVarBinary(48),
            FieldFormatter.getBcd(),
            Validator.getAns())); 
        template.putFieldFormatter(54,
            new belvidor.core.message.bitmap.Formatter(
            new VarDoubleBinaryLengthFormatter(120),
            FieldFormatter.getNone(),
            Validator.getAns())); 
        // Field 55, named by Bit.ICC_SYSTEM_RELATED_DATA, is the only numbered field registered
        // with Validator.getNone() instead of N or Ans. Its limit is 999.
        template.putFieldFormatter(55,
            new belvidor.core.message.bitmap.Formatter(
            new VarDoubleBinaryLengthFormatter(999),
            FieldFormatter.getNone(),
            Validator.getNone())); 
        template.putFieldFormatter(56,
            new belvidor.core.message.bitmap.Formatter(
            LengthFormatter.getVarBinary(35),
            FieldFormatter.getBcd(),
            Validator.getN())); 
		// Fields 100, 102 and 103 lie in the second bitmap's range. Field 100 pairs BCD packing
		// with the Ans validator under a limit of 11.
		template.putFieldFormatter(100,
			new belvidor.core.message.bitmap.Formatter(
			LengthFormatter.getVarBinary(11),
			FieldFormatter.getBcd(),
			Validator.getAns())); 
		// Fields 102 and 103 reverse field 100's pairing: they have no packing conversion, use the
		// N validator and have a limit of 40.
		template.putFieldFormatter(102,
			new belvidor.core.message.bitmap.Formatter(
			LengthFormatter.getVarBinary(40),
			FieldFormatter.getNone(),
			Validator.getN())); 
		template.putFieldFormatter(103,
            new belvidor.core.message.bitmap.Formatter(
			LengthFormatter.getVarBinary(40),
			FieldFormatter.getNone(),
			Validator.getN())); 			

				
		
    }
	/**
	 * Inside Iso8583Lukas the simple name Tag means this nested class, which shadows
	 * belvidor.lukas.Tag. Use the qualified name to reach the EMV tag constants from here.
	 */
	public static class Tag
	{
	    /**
	     * Each value is the two-character text in its name prefix. _01_AVS_SERVICE_1 and
	     * _01_AVS_SERVICE_2 are both "01", so a value comparison cannot tell the two apart.
	     */
	    public static final String _01_AVS_SERVICE_1 = "01";
		public static final String _01_AVS_SERVICE_2 = "01";
		public static final String _03_AVS_SERVICE_3 = "03";
		public static final String _04_AVS_SERVICE_4 = "04";
	}
/**
 * Each field number has two equal names: a plain one and one prefixed with the three-digit field
 * number. For example, ICC_SYSTEM_RELATED_DATA and _055_ICC_SYSTEM_RELATED_DATA are both 55.
 */
public static class Bit
	{
		public static final int ICC_SYSTEM_RELATED_DATA    = 55;
		public static final int _055_ICC_SYSTEM_RELATED_DATA   = 55;
		/**
		 * 127 is not among the field numbers registered in the static block.
		 */
		public static final int PRIVATE_DATA       = 127;                                                          /* F127 */
		public static final int _127_PRIVATE_DATA  = 127;                                                          /* F127 */
	}

    public Iso8583Lukas()
    {
        // Every instance gets the same template object. Class initialization finishes before the
        // first constructor call, so the template is fully populated by the time it is passed
        // here.
        super(template);
    }
 
}
