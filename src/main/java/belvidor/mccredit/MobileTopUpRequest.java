/*
 * Defines a fixed-layout top-up request of two fields with ' ' as the fill character: a
 * 17-character phone number followed by a 30-character provider name. StreamMessage packs and
 * unpacks it with one formatter that every instance shares. The static block builds that formatter
 * before any constructor can run, and main exercises putField, toMsg and fromMsg on sample data.
 */
package belvidor.mccredit;

import belvidor.core.message.Validator;
import belvidor.core.message.stream.IStreamFormatter;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;
import belvidor.core.message.stream.StreamMessage;
import belvidor.core.util.Convert;
import belvidor.core.util.XBelvidor;

public final class MobileTopUpRequest extends StreamMessage
{

   private static IStreamFormatter             stream                  = null;

   static
   {
      StreamFormatterContainer mobile_topup_request = new StreamFormatterContainer();

      // mobile_topup_request container
      mobile_topup_request.add(new StreamFormatterFieldFixed(
            Field.MOBILE_PHONE_NUMBER, Validator.getAns(),
            Length.MOBILE_PHONE_NUMBER_LENGTH, ' ', false, false));

      mobile_topup_request.add(new StreamFormatterFieldFixed(
            Field.MOBILE_PHONE_SERVICE_PROVIDER_NAME, Validator.getAns(),
            Length.MOBILE_PHONE_SERVICE_PROVIDER_NAME_LENGTH, ' ', false, false));      

      stream = mobile_topup_request;
   }

   /**
    * These names are the keys the formatter fields are registered under, so putField calls must
    * use the same strings.
    */
   public static final class Field
   {
      public static final String MOBILE_PHONE_NUMBER = new String("Mobile phone number");
      public static final String MOBILE_PHONE_SERVICE_PROVIDER_NAME = new String("Mobile phone service provider name");            
   }
   
   public static final class Length
   {
      public static final int MOBILE_PHONE_NUMBER_LENGTH = 17;
      public static final int MOBILE_PHONE_SERVICE_PROVIDER_NAME_LENGTH = 30;   // ans30      
   }
   
   /**
    * The two field widths summed: 17 + 30 = 47.
    */
   private static final int MAX_SIZE = Length.MOBILE_PHONE_NUMBER_LENGTH 
                                     + Length.MOBILE_PHONE_SERVICE_PROVIDER_NAME_LENGTH;

   
   public MobileTopUpRequest()
   {
      super(MAX_SIZE, stream);
   }

   public static void main(String[] args)
   {
      MobileTopUpRequest mobile_topup_request = new MobileTopUpRequest();

      // Exactly 17 characters, the full phone-number width, counting the trailing space; the
      // provider name below is exactly 30.
      mobile_topup_request.putField(Field.MOBILE_PHONE_NUMBER, "01234567890123A5 ");

      mobile_topup_request.putField(Field.MOBILE_PHONE_SERVICE_PROVIDER_NAME, "Mobile Phone Service Provider0");   

      System.out.println("-------DATA TEST-------");
      System.out.println(mobile_topup_request);

      try
      {
         System.out.println("-------ToMsg() TEST-------");
         System.out.println(Convert.getString(mobile_topup_request.toMsg()));
      }
      catch(XBelvidor x)
      {
         System.out.println(x);
      }

      mobile_topup_request = new MobileTopUpRequest();

      try
      {
         System.out.println();
         System.out.println("-------fromMsg() TEST-------");
         // A fresh instance keeps this parse apart from the values put above; the 47 characters
         // split as 17 for the phone number and 30 for the provider name.
         mobile_topup_request.fromMsg("123456789 123456AMobile Phone Service Provider1");
      }
      catch(XBelvidor x)
      {
         System.out.println(x);
      }

      System.out.println(mobile_topup_request);
   }

}
