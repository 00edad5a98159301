/*
 * Describes the layout of an ATM echo-data block as an ordered chain of eleven field formatters.
 * Reading and writing are left to the inherited StreamMessage behaviour. The static block builds
 * the formatters once, when the class loads, and appends them to one shared container. Every
 * instance hands that same container and the 134 ceiling to its superclass, so all instances share
 * one layout.
 */
package belvidor.base24;

import belvidor.core.message.Validator;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;
import belvidor.core.message.stream.StreamFormatterFieldVar;
import belvidor.core.message.stream.StreamMessage;

public class Base24AtmEchoData
  extends StreamMessage
{
    /**
     * The string values, not the constant names, are handed to the formatters below as field
     * identifiers, so callers must use these exact strings.
     */
    public static class Field 
    {
      public static final String HEADER = "Header";
      public static final String CAPTURE_DATE = "Capture Date";
      public static final String RETRIEVAL_REF_NR = "Retrieval Reference Number";
      public static final String CARD_ACCEPTOR_TERMINAL_ID = "Card Acceptor Terminal ID";
      public static final String ADDITIONAL_AMOUNTS = "Additional Amounts";
      public static final String TERMINAL_DATA = "Terminal Data";
      public static final String CARD_ISSUER_AND_AUTHORIZER_DATA = "Card Issuer And Authorizer Data";
      public static final String ORIGINAL_DATA_ELEMENTS  = "Original Data Elements";
      public static final String REPLACEMENT_AMOUNTS  = "Replacement Amounts";
      public static final String DEPOSITORY_TYPE = "Depository Type";
      public static final String ACCOUNT_INDICATOR = "Account Indicator";
    }
    
    public Base24AtmEchoData ()
    {
      // MAX_SIZE and stream are static and already initialised when the class loads, so they are
      // ready before any constructor runs.
      super (MAX_SIZE, stream);
    }
    
    /**
     * Shared by every instance. Static initialisers run in textual order, so this container exists
     * before the static block below appends to it.
     */
    private static StreamFormatterContainer stream = new StreamFormatterContainer();
    
    /**
     * Equals the sum of the widths declared below: 9+4+12+16+12+12+13+42+12+1+1 = 134. It stays in
     * step only if both are edited together.
     */
    private static final int MAX_SIZE = 134;
    
    /**
     * Runs once per class load, so the formatters are added exactly once however many instances
     * are created.
     */
    static 
    {
      StreamFormatterFieldFixed header = new StreamFormatterFieldFixed (Field.HEADER, Validator.getAns(), 9,' ', true, false);
      StreamFormatterFieldVar capture_date = new StreamFormatterFieldVar(Field.CAPTURE_DATE, Validator.getN (), 4, false,'#');
      StreamFormatterFieldFixed retrieval_ref_nr = new StreamFormatterFieldFixed (Field.RETRIEVAL_REF_NR, Validator.getAns(), 12);
      StreamFormatterFieldFixed card_acceptor_terminal_id = new StreamFormatterFieldFixed(Field.CARD_ACCEPTOR_TERMINAL_ID, Validator.getAns (), 16, '$', true, false);
      StreamFormatterFieldFixed additional_amounts = new StreamFormatterFieldFixed (Field.ADDITIONAL_AMOUNTS, Validator.getN(), 12,' ', true, true);
      StreamFormatterFieldVar terminal_data = new StreamFormatterFieldVar (Field.TERMINAL_DATA, Validator.getAns (), 12, false,'#');
      StreamFormatterFieldVar card_issuer_and_authorizer_data = new StreamFormatterFieldVar(Field.CARD_ISSUER_AND_AUTHORIZER_DATA, Validator.getAns(), 13, false, '#');
      StreamFormatterFieldVar original_data_elements = new StreamFormatterFieldVar(Field.ORIGINAL_DATA_ELEMENTS, Validator.getAns(), 42, false, '#');
      StreamFormatterFieldVar replacement_amounts = new StreamFormatterFieldVar(Field.REPLACEMENT_AMOUNTS,Validator.getAn(), 12,false,'#');
      StreamFormatterFieldVar depository_type = new StreamFormatterFieldVar(Field.DEPOSITORY_TYPE,Validator.getAns(),1,false,'#');
      StreamFormatterFieldVar account_indicator = new StreamFormatterFieldVar(Field.ACCOUNT_INDICATOR,Validator.getAns(),1,false,'#');
      // The add order is the order in which the container holds the formatters, so moving one of
      // these lines changes the field sequence even when no width changes.
      stream.add(header);
      stream.add(capture_date);
      stream.add(retrieval_ref_nr);
      stream.add(card_acceptor_terminal_id);
      stream.add(additional_amounts);
      stream.add(terminal_data);
      stream.add(card_issuer_and_authorizer_data);
      stream.add(original_data_elements);
      stream.add(replacement_amounts);
      stream.add(depository_type);
      stream.add(account_indicator);
  
    };
 
}
