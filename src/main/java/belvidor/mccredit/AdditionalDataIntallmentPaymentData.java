/*
 * Lays out a fixed-width record of five installment payment fields and builds a StreamMessage over
 * it. The formatters are built once in a static initializer and stored in a static field, so all
 * instances share one layout. Each constructor call passes that layout and the record size to the
 * StreamMessage superclass, which carries out packing and unpacking.
 */
package belvidor.mccredit;

import belvidor.core.message.Validator;
import belvidor.core.message.stream.IStreamFormatter;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;
import belvidor.core.message.stream.StreamMessage;

public class AdditionalDataIntallmentPaymentData extends StreamMessage
{
	private static IStreamFormatter stream;
	/**
	 * Equals the widths below added up: 2 + 2 + 5 + 12 + 12 = 33; keep it in step with any change
	 * to Length.
	 */
	private static final int MAX_SIZE = 33;

	/**
	 * Executes once at class load; fields are added in record order, each validated as
	 * alphanumeric, with ' ' supplied as the fill character and its width taken from Length.
	 */
	static
	{
		StreamFormatterContainer install_pay_data = new StreamFormatterContainer();
		
		install_pay_data.add(new StreamFormatterFieldFixed( Field.INSTALLMENT_TYPE               , Validator.getAn() ,  Length.INSTALLMENT_TYPE_LENGTH               , ' ' , false , false  ));
		install_pay_data.add(new StreamFormatterFieldFixed( Field.NUMBER_OF_INSTALLMENTS         , Validator.getAn() ,  Length.NUMBER_OF_INSTALLMENTS_LENGTH          , ' ' , false , false  ));
		install_pay_data.add(new StreamFormatterFieldFixed( Field.INTEREST_RATE                  , Validator.getAn() ,  Length.INTEREST_RATE_LENGTH                   , ' ' , false , false  ));
		install_pay_data.add(new StreamFormatterFieldFixed( Field.FIRST_INSTALLMENT_AMOUNT       , Validator.getAn() ,  Length.FIRST_INSTALLMENT_AMOUNT_LENGTH        , ' ' , false , false  ));
		install_pay_data.add(new StreamFormatterFieldFixed( Field.SUBSEQUENT_INSTALLMENT_AMOUNT  , Validator.getAn() ,  Length.SUBSEQUENT_INSTALLMENT_AMOUNT_LENGTH   , ' ' , false , false  ));
		
		stream = install_pay_data;
	}
	
	/**
	 * Field keys used by the formatters; each name matches a Length constant.
	 */
	public static final class Field {
        public static final String INSTALLMENT_TYPE           = new String("InstallmentType");
        public static final String NUMBER_OF_INSTALLMENTS     = new String("NumberOfInstallments");
        public static final String INTEREST_RATE              = new String("InterestRate");
        public static final String FIRST_INSTALLMENT_AMOUNT   = new String("FirstInstallmentAmount");
        public static final String SUBSEQUENT_INSTALLMENT_AMOUNT   = new String("SubsequentInstallmentAmount");
      }

      public static final class Length {
        public static final int INSTALLMENT_TYPE_LENGTH                    =   2;
        public static final int NUMBER_OF_INSTALLMENTS_LENGTH              =   2;
        public static final int INTEREST_RATE_LENGTH                       =   5;
        public static final int FIRST_INSTALLMENT_AMOUNT_LENGTH            =  12;
        public static final int SUBSEQUENT_INSTALLMENT_AMOUNT_LENGTH       =  12;
      }

    /**
     * Takes no arguments because the size and layout are both static and shared by every instance.
     */
    public AdditionalDataIntallmentPaymentData()
	{
		super(MAX_SIZE, stream);
	} 

}
