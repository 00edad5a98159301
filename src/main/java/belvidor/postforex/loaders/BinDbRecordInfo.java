/*
 * Holds the values of one BIN record, with empty and zero defaults so no field starts as null.
 */
package belvidor.postforex.loaders;

public class BinDbRecordInfo
{
  public java.lang.String bin = "";
  public int pan_length = 0;
  public java.lang.String card_scheme = "";
  public java.lang.String cardholder_billing_currency = "";
  public java.lang.String country_code = "";
  public java.lang.String data_supplier = "";
  
  
  /**
   * Builds a new instance field by field rather than calling Object.clone, so it never actually
   * throws the declared exception; the copy shares the immutable String values.
   */
  protected java.lang.Object clone() 
    throws java.lang.CloneNotSupportedException
  {
    BinDbRecordInfo record = new BinDbRecordInfo();
      
    record.bin = this.bin;
    record.pan_length = this.pan_length;
    record.card_scheme = this.card_scheme;
    record.cardholder_billing_currency = this.cardholder_billing_currency;
    record.country_code = this.country_code;
    record.data_supplier = this.data_supplier;
    
    return record;   
  }
  
}// class BinDbRecordInfo
