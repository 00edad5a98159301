/*
 * Defines the fixed-width layout of one account-range record, which is parsed or built through the
 * StreamMessage base class. A static initializer puts six fixed-length fields, in order, into one
 * shared StreamFormatterContainer. Every instance passes that same container, together with its
 * own record length, to the superclass constructor. The layout covers 57 characters: account range
 * low (19), product id (3), account range high (19), acceptance brand (3), priority (2) and member
 * id (11).
 */
package belvidor.mastercardparameterloader;

import belvidor.core.message.Validator;
import belvidor.core.message.stream.IStreamFormatter;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;
import belvidor.core.message.stream.StreamMessage;

public class IcaMpeRecord extends StreamMessage
{
	/**
	 * These strings name each formatter and are also the keys used to read field values back from
	 * a parsed record, as KeysParser does with getField on its record.
	 */
	static public class Fields {
		public static final String ACCT_RANGE_LOW              = "Account Range Low"      ;
		public static final String PRODUCT_ID                  = "Product ID"             ;
		public static final String ACCT_RANGE_HIGH             = "Account Range High"     ;
		public static final String ACCEPTANCE_BRAND            = "Acceptance Brand"       ;
		public static final String AB_PRIORITY                 = "Acceptance Brand Priority"   ;
		public static final String MEMBER_ID                   = "Member Id"              ;
	}

	public static int record_length;
	
   /**
    * Shared by all instances. The static block below replaces this empty container when the class
    * is initialized, because static initializers run in textual order, so a constructor never sees
    * the empty one.
    */
   private static StreamFormatterContainer stream = new StreamFormatterContainer();

    static
    {
        {
            IStreamFormatter  account_range_low          = new StreamFormatterFieldFixed (Fields.ACCT_RANGE_LOW        , Validator.getAn() , 19);
            IStreamFormatter  product_id                 = new StreamFormatterFieldFixed (Fields.PRODUCT_ID            , Validator.getNone(), 3);
            IStreamFormatter  account_range_high         = new StreamFormatterFieldFixed (Fields.ACCT_RANGE_HIGH       , Validator.getAn() , 19);
            IStreamFormatter  acceptance_brand           = new StreamFormatterFieldFixed (Fields.ACCEPTANCE_BRAND      , Validator.getNone(), 3);
            IStreamFormatter  acceptance_brand_priority  = new StreamFormatterFieldFixed (Fields.AB_PRIORITY           , Validator.getN()  , 2);
            IStreamFormatter  member_id                  = new StreamFormatterFieldFixed (Fields.MEMBER_ID             , Validator.getN()  , 11);
            
            StreamFormatterContainer message = new StreamFormatterContainer();
            
            // The order of the add calls fixes each field's offset. Product id follows the
            // 19-character low range, so it starts at offset 19, and the high range starts at 22.
            message.add(account_range_low        );
            message.add(product_id               );
            message.add(account_range_high       );
            message.add(acceptance_brand         );
            message.add(acceptance_brand_priority);
            message.add(member_id                );
            
            stream = message;
        }
    }

    /**
     * The given length goes to the base class unchanged, together with the shared layout.
     */
    public IcaMpeRecord(int record_length)
    {
        super(record_length, stream);
    }
    
		public static void main(String[] args)
		{
		}
	}
