/*
 * Defines a 19-character layout of five card issuer fields and a non-final StreamMessage type
 * built on it. stream and MAX_SIZE are protected, and MAX_SIZE is not final, so subclasses can
 * reach and change them. The constructor passes both to StreamMessage and sets no field defaults.
 * Every field is built with the same trailing ' ', true, true arguments.
 */
package belvidor.base24;

import belvidor.core.message.Validator;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;
import belvidor.core.message.stream.StreamMessage;

public
class Base24PosCardIssuerData
  extends     StreamMessage
{
  /*
  * Public
  */
  public 
  Base24PosCardIssuerData()
  {
    // MAX_SIZE is read at construction time, after class initialization has set it and run the
    // static block.
    super(MAX_SIZE,
          stream);
  }//Base24PosCardIssuerData
  /*
  * Protected
  */
  protected static StreamFormatterContainer stream = new StreamFormatterContainer();
  /**
   * 4 + 4 + 1 + 2 + 8 = 19; because this field is not final, a new value reaches every instance
   * constructed afterwards.
   */
  protected static int MAX_SIZE = 19;


  public static
  class Field
  {
    public static final String CARD_ISSUER_FIID = "FIID";
    public static final String CARD_LOGICAL_NWK = "Network";
    public static final String CATEGORY = "Category";
    public static final String ACCOUNT_INDICATOR = "Acct Ind";
    public static final String INTERCHG_RSP_CODE = "Rsp Code";
  }//Field


  /**
   * Runs once when the class is initialized; all instances then share the resulting container.
   */
  static
  {
    StreamFormatterFieldFixed card_issuer_fiid
      = new StreamFormatterFieldFixed(Field.CARD_ISSUER_FIID,
                                      Validator.getAns(),
                                      4,
                                      ' ',true,true);
    StreamFormatterFieldFixed card_logical_nwk
      = new StreamFormatterFieldFixed(Field.CARD_LOGICAL_NWK,
                                      Validator.getAns(),
                                      4,
                                      ' ', true,true);
    StreamFormatterFieldFixed category
      = new StreamFormatterFieldFixed(Field.CATEGORY,
                                      Validator.getAns(),
                                      1,
                                      ' ',true,true);
    // The only field here checked with getN; the other four use getAns.
    StreamFormatterFieldFixed account_indicator
      = new StreamFormatterFieldFixed(Field.ACCOUNT_INDICATOR,
                                      Validator.getN(),
                                      2,
                                      ' ',true,true);
    StreamFormatterFieldFixed interchg_rsp_code
      = new StreamFormatterFieldFixed(Field.INTERCHG_RSP_CODE,
                                      Validator.getAns(),
                                      8,
                                      ' ',true,true);
    stream.add(card_issuer_fiid);
    stream.add(card_logical_nwk);
    stream.add(category);
    stream.add(account_indicator);
    stream.add(interchg_rsp_code);
  }//static


}//Base24PosCardIssuerData
