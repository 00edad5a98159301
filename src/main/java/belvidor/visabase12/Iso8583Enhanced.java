package belvidor.visabase12;

import belvidor.core.message.Field;
import belvidor.core.message.FieldFormatter;
import belvidor.core.message.FieldSensitizer;
import belvidor.core.message.IFieldFormatter;
import belvidor.core.message.IMessage;
import belvidor.core.message.IValidator;
import belvidor.core.message.LengthFormatter;
import belvidor.core.message.Validator;
import belvidor.core.message.XFormatFailure;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.ValidatorSignedNumeric;
import belvidor.core.message.bitmap.XBitmapUnableToExtract;
import belvidor.core.util.XBelvidor;

//##################################################################################################
public class Iso8583Enhanced extends Iso8583 implements IMessage, Cloneable
{
	//==============================================================================================
	protected static FormatterEnhanced[] formatters_enhanced = null;
	/**
	 * When true, a field whose bit is set but which decodes to zero bytes is stored as null. It is
	 * only read in the enhanced path of fromMsg.
	 */
	private   boolean                     is_zero_len_not_present = false;	

	//==============================================================================================
	static
	{
	  // Now describe the msg fields and how to parse them
	  formatters_enhanced       = new FormatterEnhanced[193];
	  // Slot 0 is used only to read the bitmap, before any field is parsed. The 8 is the byte
	  // count handed to the bitmap formatter.
	  formatters_enhanced[0]    = new FormatterEnhanced(LengthFormatter.getNone(),    FieldFormatter.getBitmap(FieldFormatter.getNone(), 8, true),      Validator.getNone());                  //                      1st presentation Bit map
	  
	  // Numeric fields are packed BCD and text fields are EBCDIC. The same numeric_ff instance is
	  // shared by every numeric field that uses it.
	  IFieldFormatter     numeric_ff      = FieldFormatter.getBcd();
	  IFieldFormatter     signed_numeric_ff = FieldFormatter.getHexEbcdic();
	  IFieldFormatter     numeric_special_ff = FieldFormatter.getBcd();             // used for fields 34, 35, 36 which contain a sequence of nibbles (not bytes)
	  IFieldFormatter     alpha_ff        = FieldFormatter.getEbcdic();
	  IFieldFormatter     numeric_or_alpha_ff = FieldFormatter.getBcd();
	  // "None" means the bytes are taken as they are, with no conversion. Binary fields such as
	  // 48, 52 and 55 rely on this.
	  IFieldFormatter     binary_ff       = FieldFormatter.getNone();
	  
	  IValidator val_signed_numeric =new ValidatorSignedNumeric();
	  IValidator val_currency_code  =Validator.getAOrN();
	  
	  // Variable length with a binary prefix, at most 19. FieldSensitizer.getAll() marks the whole
	  // value as sensitive, as for 35, 45, 52, 53 and 126.
	  formatters_enhanced[2]    = new FormatterEnhanced(LengthFormatter.getVarBinary(19),                                            numeric_ff,         Validator.getN(),   FieldSensitizer.getAll());  // Primary Account Number ( in PAN entry mode OR PAN SEq # entry mode)
	  formatters_enhanced[3]    = new FormatterEnhanced(LengthFormatter.getFixed(6),                                                 numeric_ff,         Validator.getN());             // Processing code
	  // Amount fields have no length prefix. The value is padded to 12 digits with 0x30 ('0')
	  // before packing. For example, "1500" becomes "000000001500", which is 6 bytes of BCD.
	  formatters_enhanced[4]    = new FormatterEnhanced(LengthFormatter.getNone(),                                                   FieldFormatter.getPad(numeric_ff, 12, (byte)0x30,false,12),
                                                                                                                                                                        Validator.getN());             // Trans Amount
	  formatters_enhanced[5]    = new FormatterEnhanced(LengthFormatter.getNone(),                                                   FieldFormatter.getPad(numeric_ff, 12, (byte)0x30,false,12),
                                                                                                                                                                        Validator.getN());             // Settlement Amount
	  formatters_enhanced[6]    = new FormatterEnhanced(LengthFormatter.getNone(),                                                   FieldFormatter.getPad(numeric_ff, 12, (byte)0x30,false,12),
                                                                                                                                                                        Validator.getN());             // Cardholder Billing Amount
	  
	  formatters_enhanced[7]    = new FormatterEnhanced(LengthFormatter.getFixed(10),   numeric_ff,         Validator.getN());             // Transmission Date and Time
	  
	  // As with the amounts, but the value is padded to 8 digits, which is 4 bytes of BCD.
	  formatters_enhanced[8]    = new FormatterEnhanced(LengthFormatter.getNone(),                                                   FieldFormatter.getPad(numeric_ff, 8, (byte)0x30,false,8),
                                                                                                                                                                        Validator.getN());             // Cardholder Billing Fee amount
	  formatters_enhanced[9]    = new FormatterEnhanced(LengthFormatter.getNone(),                                                   FieldFormatter.getPad(numeric_ff, 8, (byte)0x30,false,8),
                                                                                                                                                                        Validator.getN());             // Cnv Rate, Settl
	  formatters_enhanced[10]   = new FormatterEnhanced(LengthFormatter.getNone(),                                                   FieldFormatter.getPad(numeric_ff, 8, (byte)0x30,false,8),
                                                                                                                                                                        Validator.getN());             // Cnv Rate, Chlder Billing
	  
	  formatters_enhanced[11]   = new FormatterEnhanced(LengthFormatter.getFixed(6),   numeric_ff,         Validator.getN());             // System trace audit number( STAN)
	  formatters_enhanced[12]   = new FormatterEnhanced(LengthFormatter.getFixed(6),   numeric_ff,         Validator.getN());             // Local transaction date and time
	  formatters_enhanced[13]   = new FormatterEnhanced(LengthFormatter.getFixed(4),   numeric_ff,          Validator.getN());             // Local transaction date
	  formatters_enhanced[14]   = new FormatterEnhanced(LengthFormatter.getFixed(4),   numeric_ff,          Validator.getN());             // Expiration date
	  formatters_enhanced[15]   = new FormatterEnhanced(LengthFormatter.getFixed(4),   numeric_ff,          Validator.getN());             // Settlement Date
	  formatters_enhanced[16]   = new FormatterEnhanced(LengthFormatter.getFixed(4),   numeric_ff,          Validator.getN());             // MM/DD Conversion
	  formatters_enhanced[17]   = new FormatterEnhanced(LengthFormatter.getFixed(4),   numeric_ff,          Validator.getN());             // Capture Date
	  formatters_enhanced[18]   = new FormatterEnhanced(LengthFormatter.getFixed(4),   numeric_ff,          Validator.getN());             // MCC of merchant
	  formatters_enhanced[19]   = new FormatterEnhanced(LengthFormatter.getFixed(3),   numeric_ff,          Validator.getN());             // Country code, Acq.
	  formatters_enhanced[20]   = new FormatterEnhanced(LengthFormatter.getFixed(3),   numeric_ff,          Validator.getN());             // Country Code, Primary Account Number
	  formatters_enhanced[21]   = new FormatterEnhanced(LengthFormatter.getFixed(3),   numeric_ff,          Validator.getN());             // Country code, Forw. Ins.
	  // Padded to 4 digits, which is 2 bytes of BCD. Fields 74 to 81 use the same rule with 10
	  // digits, 82 to 85 with 12, and 86 to 89 with 16.
	  formatters_enhanced[22]   = new FormatterEnhanced(LengthFormatter.getFixed(4),   FieldFormatter.getBcd(), 
                                                                                                                                                                          Validator.getN());             // PAN entry mode
	  formatters_enhanced[23]   = new FormatterEnhanced(LengthFormatter.getNone(),                                                   FieldFormatter.getPad(numeric_ff, 3, (byte)0x30,false,3),
                                                                                                                                                                          Validator.getN());             // Panseq
	  formatters_enhanced[24]   = new FormatterEnhanced(LengthFormatter.getFixed(3),   numeric_ff,          Validator.getN());             // Network international identifier (NII)
	  formatters_enhanced[25]   = new FormatterEnhanced(LengthFormatter.getFixed(2),   numeric_ff,          Validator.getN());             // Point of Svc cond. Code
	  formatters_enhanced[26]   = new FormatterEnhanced(LengthFormatter.getFixed(2),   numeric_ff,          Validator.getN());             // Acceptor bus.code
	  formatters_enhanced[27]   = new FormatterEnhanced(LengthFormatter.getFixed(1),       numeric_ff,          Validator.getN());             // Auth id response length
	  // Fields 28 to 31 and 97 share this scheme: hex-EBCDIC text checked by the signed numeric
	  // validator, not BCD with the plain N validator.
	  formatters_enhanced[28]   = new FormatterEnhanced(LengthFormatter.getFixed(9),     signed_numeric_ff,      val_signed_numeric);           // Trans fee amount
	  formatters_enhanced[29]   = new FormatterEnhanced(LengthFormatter.getFixed(9),     signed_numeric_ff,      val_signed_numeric);           // Set fee amount
	  formatters_enhanced[30]   = new FormatterEnhanced(LengthFormatter.getFixed(9),     signed_numeric_ff,      val_signed_numeric);           // Trans proc fee amount
	  formatters_enhanced[31]   = new FormatterEnhanced(LengthFormatter.getFixed(9),     signed_numeric_ff,      val_signed_numeric);           // Set proc fee amount
	  
	  formatters_enhanced[32]   = new FormatterEnhanced(LengthFormatter.getVarBinary(11),     numeric_ff,         Validator.getN() ); // Acq inst ident code
	  formatters_enhanced[33]   = new FormatterEnhanced(LengthFormatter.getVarBinary(11),     numeric_ff,         Validator.getN() ); // Forw inst ident code
	  formatters_enhanced[34]   = new FormatterEnhanced(LengthFormatter.getVarBinary(28),     numeric_special_ff, Validator.getNs() );           // PAN extended: country code, PAN
	  formatters_enhanced[35]   = new FormatterEnhanced(LengthFormatter.getVarBinary(37),     numeric_special_ff, Validator.getAns(), FieldSensitizer.getAll());   // Track 2 Data
	  formatters_enhanced[36]   = new FormatterEnhanced(LengthFormatter.getVarBinary(104),     numeric_special_ff, Validator.getNone());          // Track 3 Data
	  
	  formatters_enhanced[37]   = new FormatterEnhanced(LengthFormatter.getFixed(12),    alpha_ff,              Validator.getAn() );          // Retrieve Ref No
	  formatters_enhanced[38]   = new FormatterEnhanced(LengthFormatter.getFixed(6),    alpha_ff,              Validator.getAns() );         // Auth Id
	  formatters_enhanced[39]   = new FormatterEnhanced(LengthFormatter.getFixed(2),    alpha_ff,              Validator.getAn() );          // Response Code
	  formatters_enhanced[40]   = new FormatterEnhanced(LengthFormatter.getFixed(3),    alpha_ff,              Validator.getAn() );          // Service restriction code
	  formatters_enhanced[41]   = new FormatterEnhanced(LengthFormatter.getFixed(8),    alpha_ff,              Validator.getNone() );                // Terminal id
	  formatters_enhanced[42]   = new FormatterEnhanced(LengthFormatter.getFixed(15),   alpha_ff,              Validator.getNone() );        // Merchant id
	  formatters_enhanced[43]   = new FormatterEnhanced(LengthFormatter.getFixed(40),   alpha_ff,              Validator.getNone() );        // Card acceptor name/location
	  formatters_enhanced[44]   = new FormatterEnhanced(LengthFormatter.getVarBinary(25),  alpha_ff,       Validator.getAns() );         // Additional response data
	  formatters_enhanced[45]   = new FormatterEnhanced(LengthFormatter.getVarBinary(76),  alpha_ff,       Validator.getAns(), FieldSensitizer.getAll());  // Track 1 Data
	  formatters_enhanced[46]   = new FormatterEnhanced(LengthFormatter.getVarBinary(999), alpha_ff,       Validator.getAns() );         // Additional data, ISO use
	  formatters_enhanced[47]   = new FormatterEnhanced(LengthFormatter.getVarBinary(999), alpha_ff,       Validator.getAns() );         // Additional Data National Use
	  formatters_enhanced[48] = new FormatterEnhanced(LengthFormatter.getVarBinary(255),           binary_ff,  Validator.getNone() );            // Additional data
	  // The three currency codes share one formatter instance and one validator instance, so
	  // changing either changes all three.
	  formatters_enhanced[49]   = new FormatterEnhanced(LengthFormatter.getFixed(3),  numeric_or_alpha_ff,   val_currency_code);               // Cr. cury code
	  formatters_enhanced[50]   = new FormatterEnhanced(LengthFormatter.getFixed(3),  numeric_or_alpha_ff,   val_currency_code);               // Settl cury code
	  formatters_enhanced[51]   = new FormatterEnhanced(LengthFormatter.getFixed(3),  numeric_or_alpha_ff,   val_currency_code);               // Cardholder cury code
	  formatters_enhanced[52] = new FormatterEnhanced(LengthFormatter.getFixed(8),                binary_ff,  Validator.getNone(), FieldSensitizer.getAll());     // PIN Data
	  formatters_enhanced[53]   = new FormatterEnhanced(LengthFormatter.getFixed(16),   numeric_ff,         Validator.getN(), FieldSensitizer.getAll());                  // Security related control Info
	  // This validator is specific to this table. It replaces the generic ans check used by the
	  // other alpha variable fields.
	  formatters_enhanced[54]   = new FormatterEnhanced(LengthFormatter.getVarBinary(120),  alpha_ff,       new ValidatorAdditionalAmountsVb12() );       // Addtl Amount
	  // Reserved ISO Use
	  formatters_enhanced[55] = new FormatterEnhanced(LengthFormatter.getVarBinary(255),                  binary_ff,  Validator.getNone() );                   // ICC System related data ( EMV Data )
	  formatters_enhanced[56]   = new FormatterEnhanced(LengthFormatter.getVarBinary(999), alpha_ff,       Validator.getAns() );
	  formatters_enhanced[57]   = new FormatterEnhanced(LengthFormatter.getVarBinary(999), alpha_ff,       Validator.getAns() );         // Reserved National Use
	  formatters_enhanced[58]   = new FormatterEnhanced(LengthFormatter.getVarBinary(999), alpha_ff,       Validator.getAns() );         // Reserved national use
	  formatters_enhanced[59]   = new FormatterEnhanced(LengthFormatter.getVarBinary(999), alpha_ff,       Validator.getAns() );         // Reserved national use
	  // Fields 60, 61 and 120 take their length through LengthFormatterVarBinaryForBcd4 instead of
	  // getVarBinary. Their maximum counts are 10, 36 and 4.
	  formatters_enhanced[60]   = new FormatterEnhanced(new LengthFormatterVarBinaryForBcd4(10),   FieldFormatter.getBcd(false /*l to r*/,0/*Dont care*/), Validator.getN() ); //BATCH NUMBER
	  formatters_enhanced[61]   = new FormatterEnhanced(new LengthFormatterVarBinaryForBcd4(36),           FieldFormatter.getBcd(),                             Validator.getN() ); //RESERVED PRIVATE
	  formatters_enhanced[62]   = new FormatterEnhanced(LengthFormatter.getVarBinary(59), FieldFormatter.getNone(),                                       Validator.getNone() ); // Reserved private
	  formatters_enhanced[63]   = new FormatterEnhanced(LengthFormatter.getVarBinary(255), FieldFormatter.getNone(),                                       Validator.getNone() ); // Reserved private
	  
	  formatters_enhanced[64]   = new FormatterEnhanced(LengthFormatter.getFixed(8), binary_ff, Validator.getNone() ); // PIN extended
	  // A null slot means a message with bit 65 set always fails to parse on this path.
	  formatters_enhanced[65]   = null; // ATM Bitmap extension
	  formatters_enhanced[66]   = new FormatterEnhanced(LengthFormatter.getFixed(1),  numeric_ff,   Validator.getN() ); // Settlement Code
	  formatters_enhanced[67]   = new FormatterEnhanced(LengthFormatter.getFixed(2),  numeric_ff,    Validator.getN() ); // Ext payment code    
	  formatters_enhanced[68]   = new FormatterEnhanced(LengthFormatter.getFixed(3),  numeric_ff,   Validator.getN() ); // Reciever's country code 
	  formatters_enhanced[69]   = new FormatterEnhanced(LengthFormatter.getFixed(3),  numeric_ff,   Validator.getN() ); // Settlement country code 
	  formatters_enhanced[70]   = new FormatterEnhanced(LengthFormatter.getFixed(3),  numeric_ff,   Validator.getN() ); // Network management info code
	  formatters_enhanced[71]   = new FormatterEnhanced(LengthFormatter.getNone(), FieldFormatter.getPad(numeric_ff, 4, (byte)0x30,false,4),  Validator.getN() ); //  Message number
	  formatters_enhanced[72]   = new FormatterEnhanced(LengthFormatter.getNone(), FieldFormatter.getPad(numeric_ff, 4, (byte)0x30,false,4), Validator.getN() ); // Mssage number last
	  formatters_enhanced[73]   = new FormatterEnhanced(LengthFormatter.getFixed(6), numeric_ff , Validator.getN() );  // Block start date    
	  formatters_enhanced[74]   = new FormatterEnhanced(LengthFormatter.getNone(),FieldFormatter.getPad(numeric_ff, 10, (byte)0x30,false,10),   Validator.getN() );  // Credits Nbr 
	  formatters_enhanced[75]   = new FormatterEnhanced(LengthFormatter.getNone(),FieldFormatter.getPad(numeric_ff, 10, (byte)0x30,false,10),   Validator.getN() );  // Credits Net rvrsl nbr  
	  formatters_enhanced[76]   = new FormatterEnhanced(LengthFormatter.getNone(),FieldFormatter.getPad(numeric_ff, 10, (byte)0x30,false,10),   Validator.getN() );  // Debits Nbr 
	  formatters_enhanced[77]   = new FormatterEnhanced(LengthFormatter.getNone(),FieldFormatter.getPad(numeric_ff, 10, (byte)0x30,false,10),   Validator.getN() );  // Debits Net rvrsl nbr  
	  formatters_enhanced[78]   = new FormatterEnhanced(LengthFormatter.getNone(),FieldFormatter.getPad(numeric_ff, 10, (byte)0x30,false,10),   Validator.getN() ); // Transfer nbr 
	  formatters_enhanced[79]   = new FormatterEnhanced(LengthFormatter.getNone(),FieldFormatter.getPad(numeric_ff, 10, (byte)0x30,false,10),   Validator.getN() );  // Transfer rvrsl nbr  
	  formatters_enhanced[80]   = new FormatterEnhanced(LengthFormatter.getNone(),FieldFormatter.getPad(numeric_ff, 10, (byte)0x30,false,10),   Validator.getN() );  // Inquiries nbr                                   
	  formatters_enhanced[81]   = new FormatterEnhanced(LengthFormatter.getNone(),FieldFormatter.getPad(numeric_ff, 10, (byte)0x30,false,10),   Validator.getN() ); // Auth nbr    
	  formatters_enhanced[82]   = new FormatterEnhanced(LengthFormatter.getNone(),FieldFormatter.getPad(numeric_ff, 12, (byte)0x30,false,12),   Validator.getN()); //Credits, proc fee Amnt
	  formatters_enhanced[83]   = new FormatterEnhanced(LengthFormatter.getNone(),FieldFormatter.getPad(numeric_ff, 12, (byte)0x30,false,12),   Validator.getN() ); //Credits, tran fee Amnt
	  formatters_enhanced[84]   = new FormatterEnhanced(LengthFormatter.getNone(),FieldFormatter.getPad(numeric_ff, 12, (byte)0x30,false,12),   Validator.getN() ); //Debits, proc fee Amnt      
	  formatters_enhanced[85]   = new FormatterEnhanced(LengthFormatter.getNone(),FieldFormatter.getPad(numeric_ff, 12, (byte)0x30,false,12),   Validator.getN() ); //Debits, tran fee Amnt  
	  formatters_enhanced[86]   = new FormatterEnhanced(LengthFormatter.getNone(),FieldFormatter.getPad(numeric_ff, 16, (byte)0x30,false,16),   Validator.getN() ); //Credits, Amnt               
	  formatters_enhanced[87]   = new FormatterEnhanced(LengthFormatter.getNone(),FieldFormatter.getPad(numeric_ff, 16, (byte)0x30,false,16),   Validator.getN() ); // Credits Rvrsl Amnt 
	  formatters_enhanced[88]   = new FormatterEnhanced(LengthFormatter.getNone(),FieldFormatter.getPad(numeric_ff, 16, (byte)0x30,false,16),   Validator.getN() ); // Debits Amnt
	  formatters_enhanced[89]   = new FormatterEnhanced(LengthFormatter.getNone(),FieldFormatter.getPad(numeric_ff, 16, (byte)0x30,false,16),   Validator.getN() ); // Debits Rvrsl Amnt  
	  formatters_enhanced[90]   = new FormatterEnhanced(LengthFormatter.getFixed(42), numeric_ff , Validator.getN()); // Original data elements
	  formatters_enhanced[91]   = new FormatterEnhanced(LengthFormatter.getFixed(1), alpha_ff , Validator.getAn() ); // File update code  
	  formatters_enhanced[92]   = new FormatterEnhanced(LengthFormatter.getFixed(2), alpha_ff , Validator.getAn() );// File security code    
	  formatters_enhanced[93]   = new FormatterEnhanced(LengthFormatter.getFixed(5), alpha_ff , Validator.getAn() ); // Resp Ind   
	  formatters_enhanced[94]   = new FormatterEnhanced(LengthFormatter.getFixed(7), alpha_ff , Validator.getAn() ); // Service Ind   
	  formatters_enhanced[95]   = new FormatterEnhanced(LengthFormatter.getFixed(42), alpha_ff , Validator.getAn()); // Replacement Amnt
	  formatters_enhanced[96]   = new FormatterEnhanced(LengthFormatter.getFixed(8), binary_ff , Validator.getNone() ); // Message security code  
	  formatters_enhanced[97]   = new FormatterEnhanced(LengthFormatter.getFixed(17),signed_numeric_ff,val_signed_numeric );// Net settl amnt
	  formatters_enhanced[98]   = new FormatterEnhanced(LengthFormatter.getFixed(25), alpha_ff , Validator.getAns() );  //Payee
	  formatters_enhanced[99]   = new FormatterEnhanced(LengthFormatter.getVarBinary(11), numeric_ff, Validator.getN()); // Settlement instuition ident code  
	  formatters_enhanced[100]  = new FormatterEnhanced(LengthFormatter.getVarBinary(11), numeric_ff, Validator.getN()); // Reicvd instuition ident code
	  formatters_enhanced[101]  = new FormatterEnhanced(LengthFormatter.getVarBinary(17), alpha_ff, Validator.getAns()); // File nme
	  formatters_enhanced[102]  = new FormatterEnhanced(LengthFormatter.getVarBinary(28), alpha_ff, Validator.getAns()); // Acc ident 1      
	  formatters_enhanced[103]  = new FormatterEnhanced(LengthFormatter.getVarBinary(28), alpha_ff, Validator.getAns()); // Acc ident 2
	  formatters_enhanced[104]  = new FormatterEnhanced(LengthFormatter.getVarBinary(100), alpha_ff, Validator.getAns()); // Trans desc 
	  formatters_enhanced[105]  = new FormatterEnhanced(LengthFormatter.getVarBinary(999), alpha_ff, Validator.getAns()); // For ISO use 
	  formatters_enhanced[106]  = new FormatterEnhanced(LengthFormatter.getVarBinary(999), alpha_ff, Validator.getAns()); // For ISO use  
	  formatters_enhanced[107]  = new FormatterEnhanced(LengthFormatter.getVarBinary(999), alpha_ff, Validator.getAns()); // for ISO use
	  formatters_enhanced[108]  = new FormatterEnhanced(LengthFormatter.getVarBinary(999), alpha_ff, Validator.getAns()); // For ISO use    
	  formatters_enhanced[109]  = new FormatterEnhanced(LengthFormatter.getVarBinary(999), alpha_ff, Validator.getAns()); // For ISO use  
	  formatters_enhanced[110]  = new FormatterEnhanced(LengthFormatter.getVarBinary(999), alpha_ff, Validator.getAns()); // For ISO use 
	  formatters_enhanced[111]  = new FormatterEnhanced(LengthFormatter.getVarBinary(999), alpha_ff, Validator.getAns()); // For ISO use  
	  formatters_enhanced[112]  = new FormatterEnhanced(LengthFormatter.getVarBinary(999), alpha_ff, Validator.getAns()); // For ISO use  
	  formatters_enhanced[113]  = new FormatterEnhanced(LengthFormatter.getVarBinary(999), alpha_ff, Validator.getAns()); // For ISO use
	  formatters_enhanced[114]  = new FormatterEnhanced(LengthFormatter.getVarBinary(999), alpha_ff, Validator.getAns()); // For ISO use
	  formatters_enhanced[115]  = new FormatterEnhanced(LengthFormatter.getVarBinary(999), alpha_ff, Validator.getAns()); // For ISO use
	  formatters_enhanced[116]  = new FormatterEnhanced(LengthFormatter.getVarBinary(999), alpha_ff, Validator.getAns()); // For ISO use
	  formatters_enhanced[117]  = new FormatterEnhanced(LengthFormatter.getVarBinary(999), alpha_ff, Validator.getAns()); // For ISO use
	  formatters_enhanced[118]  = new FormatterEnhanced(LengthFormatter.getVarBinary(255), binary_ff, Validator.getNone()); // For ISO use	  
	  formatters_enhanced[119]  = new FormatterEnhanced(LengthFormatter.getVarBinary(999), alpha_ff, Validator.getAns()); // For Australieas use   npc etp settlemnet data
	  formatters_enhanced[120]  = new FormatterEnhanced(new LengthFormatterVarBinaryForBcd4(4), numeric_ff, Validator.getN()); // For ISO use  
	  formatters_enhanced[121]  = new FormatterEnhanced(LengthFormatter.getVarBinary(999), alpha_ff , Validator.getAns()); // For ISO use
	  formatters_enhanced[122]  = new FormatterEnhanced(LengthFormatter.getVarBinary(999), alpha_ff , Validator.getAns()); // For ISO use
	  formatters_enhanced[123]  = new FormatterEnhanced(LengthFormatter.getVarBinary(56), alpha_ff , Validator.getNone()); // For ISO use
	  formatters_enhanced[124]  = new FormatterEnhanced(LengthFormatter.getVarBinary(999), alpha_ff, Validator.getAns()); // For ISO use
	  formatters_enhanced[125]  = new FormatterEnhanced(LengthFormatter.getVarBinary(255), binary_ff, Validator.getNone()); // For ISO use  
	  formatters_enhanced[126]  = new FormatterEnhanced(LengthFormatter.getVarBinary(255), binary_ff, Validator.getNone(), FieldSensitizer.getAll()); // for ISO use
	  formatters_enhanced[127]  = new FormatterEnhanced(LengthFormatter.getVarBinary(255), binary_ff, Validator.getNone()); // For ISO use

	  formatters_enhanced[128] = new FormatterEnhanced(LengthFormatter.getFixed(8), binary_ff, Validator.getNone());
	  
	  // One instance is shared by fields 130 to 138. Any state it keeps is shared between those
	  // fields.
	  FieldFormatterBinary icc_field_formatter_binary = new FieldFormatterBinary();
	  
	  formatters_enhanced[130] = new FormatterEnhanced(LengthFormatter.getFixed(6), icc_field_formatter_binary, Validator.getNone());    // Amount Other
	  formatters_enhanced[131] = new FormatterEnhanced(LengthFormatter.getFixed(10), icc_field_formatter_binary, Validator.getNone());  //  New PIN
	  formatters_enhanced[132] = new FormatterEnhanced(LengthFormatter.getFixed(8), icc_field_formatter_binary, Validator.getAns());    // Issuer Script 71
	  formatters_enhanced[133] = new FormatterEnhanced(LengthFormatter.getFixed(8), alpha_ff, Validator.getAns());    // Issuer Script 72
	  formatters_enhanced[134] = new FormatterEnhanced(LengthFormatter.getVarBinary(15), binary_ff, Validator.getNone());            // Terminal Data from CAT Device or DCC data
	  // Same layout as 134, with no comment of its own.
	  formatters_enhanced[135] = new FormatterEnhanced(LengthFormatter.getVarBinary(15), binary_ff, Validator.getNone());  
	  formatters_enhanced[136] = new FormatterEnhanced(LengthFormatter.getFixed(16), icc_field_formatter_binary, Validator.getAn());   
	  formatters_enhanced[137] = new FormatterEnhanced(LengthFormatter.getFixed(4), icc_field_formatter_binary, Validator.getAn());   
	  formatters_enhanced[138] = new FormatterEnhanced(LengthFormatter.getFixed(4), icc_field_formatter_binary, Validator.getNone());   	
	  formatters_enhanced[139] = new FormatterEnhanced(LengthFormatter.getFixed(10), binary_ff, Validator.getNone());  
	  // 142 and 143 are binary and variable length. 140 and 141 have no formatter, so those bits
	  // fail like 65.
	  formatters_enhanced[142] = new FormatterEnhanced(LengthFormatter.getVarBinary(255), binary_ff, Validator.getNone());
	  formatters_enhanced[143] = new FormatterEnhanced(LengthFormatter.getVarBinary(20), binary_ff, Validator.getNone());    

	  
	  formatters_enhanced[144] = new FormatterEnhanced(LengthFormatter.getFixed(2),      numeric_or_alpha_ff, Validator.getAn());  // service indicator
	  formatters_enhanced[145] = new FormatterEnhanced(LengthFormatter.getFixed(3),      numeric_or_alpha_ff, Validator.getAn()); // replacement amount
	  formatters_enhanced[146] = new FormatterEnhanced(LengthFormatter.getFixed(6),      numeric_or_alpha_ff, Validator.getAn());   // data in source
	  formatters_enhanced[147] = new FormatterEnhanced(LengthFormatter.getFixed(12),      numeric_or_alpha_ff, Validator.getAn());   // Payment Information , Transaction Information
	  formatters_enhanced[148] = new FormatterEnhanced(LengthFormatter.getFixed(3),      numeric_or_alpha_ff, Validator.getAn());   // settlement aggregation
	  formatters_enhanced[149] = new FormatterEnhanced(LengthFormatter.getFixed(12),      numeric_or_alpha_ff, Validator.getAn());   
	  
	  // Fields 150, 151 and 153 to 191 have no formatter, so a set bit for any of them fails like
	  // 65.
	  formatters_enhanced[152] = new FormatterEnhanced(LengthFormatter.getFixed(8),      binary_ff, Validator.getNone());   //    MAC Message Authentication Code Field (MAC) 
	  // 192 is the highest index the table holds. A bit above 192 that is set would index past
	  // this array.
	  formatters_enhanced[192] = new FormatterEnhanced(LengthFormatter.getFixed(8),      binary_ff, Validator.getNone());   //    MAC Message Authentication Code Field (MAC) (duplicate (Secon Mac))
     
	}

	//==============================================================================================
	public Iso8583Enhanced(Iso8583.Template pp_iso8583_template)
	{
		// The template passed here decides the size of fields, and with it how many bits the
		// enhanced parse walks.
		super(pp_iso8583_template);
	}
	
	/**
	 * With pv_b_validate_all true, parsing is left entirely to the base class and this table is
	 * not used. With false, fields are read through formatters_enhanced. Returns the offset just
	 * past the last field read, or 0 when there is nothing after start_pos.
	 */
	public int fromMsg(byte[] the_msg, int start_pos,boolean pv_b_validate_all) throws XBelvidor
	{
		if(pv_b_validate_all)
		{
			// This return skips every rule below, including the zero-length handling and the
			// errors raised for undefined fields.
			return super.fromMsg(the_msg, start_pos);
		}
		
		//==========================
		// Check if message is empty.
		//==========================
		if(start_pos == the_msg.length)
		{
			return 0;
		}

		//============================
		// First, extract the msg type.
		//============================
		msg_type  = new Field();
		
		try
		{
			start_pos = msg_type_formatter.fromMsg(the_msg, start_pos, msg_type);
		}
		catch (XFormatFailure ex)
		{
			// start_pos still holds the offset before the type, because the assignment never
			// completes when fromMsg throws. The exception therefore points at the start of the
			// type.
			throw new XBitmapUnableToExtract(this, "msg_type", msg_type_formatter.describeType(), start_pos, the_msg);
		}

		//=====================================
		// Don't bother if the message is empty.
		//=====================================
		if(the_msg == null || start_pos == the_msg.length)
		{
			return 0;
		}

		//=========================================
		// It's ok for a zero length field to occupy
		// the position of a nonexistent field.
		//=========================================

		//=====================
		// Now extract the bitmap.
		//=====================
		Field bitmap = new Field();
		
		int bit_n;
		int byte_n;
		try
		{
			start_pos = formatters_enhanced[0].fromMsg(the_msg, start_pos, bitmap);
			// byte_n is the next bitmap byte to load. Starting bit_n at 1 forces the loop to load
			// byte 0 before testing field 1.
			byte_n = 0;
			bit_n  = 1;
			
		}
		catch (XFormatFailure ex)
		{
			// As with the type, the reported offset is where the bitmap began, not where decoding
			// stopped.
			throw new XBitmapUnableToExtract(this, "bitset", formatters_enhanced[0].describeType(), start_pos, the_msg);
		}
		

		//=====================
		// Finally extract the fields.
		//=====================
		int bitset_byte  = 0;
		// i is declared outside the try so the catch can name, and clear, the field that failed.
		int i = 1;
		try
		{
			// Fields are numbered from 1, so field i sits in bitmap byte (i-1)/8 under mask 0x80
			// >> ((i-1)%8). For example, field 2 is byte 0 mask 0x40, field 9 is byte 1 mask 0x80,
			// field 65 is byte 8 mask 0x80 and field 129 is byte 16 mask 0x80. The walk runs to
			// fields.length, which the template decides, and not to the bitmap size.
			for (i = 1; i < fields.length; i++)
			{
				// bit_n reaches 1 only after the 0x01 position has been tested, so the next field
				// starts a new bitmap byte at mask 0x80. The initial value of 1 makes field 1 load
				// byte 0.
				if (bit_n == 1)
				{
					bit_n  = 0x80;
					// Bits beyond the bytes the bitmap formatter returned count as zero, so every
					// field past the end of a short bitmap is set to null, not read.
					if (byte_n < bitmap.data.length)
					{
						bitset_byte  = bitmap.data[byte_n++];
					}
					else
					{
						bitset_byte  = 0;
					}
				}
				else
				{
					bit_n = bit_n >> 1;
				}

				// bit_n never exceeds 0x80, so only the low eight bits of bitset_byte are ever
				// tested, whatever sign the loaded value carries.
				if ((bitset_byte & bit_n) != 0)
				{
					// At this point the field should be present. Do enough checks to make sure we are not damaging the
					// message.
					
					if (formatters_enhanced[i] == null) throw new XBitmapUnableToExtract(this, String.valueOf(i), "<not defined>", start_pos, the_msg);

					// Extract this field (requires extractor for the field and a
					// field holder; the holder must be created because we need
					// to be careful never to harm the Bitset beyond the mininum
					// that will be provided by the extractor).
					
					fields[i] = new Field();
					// start_pos moves past the bytes this field used. The next flagged field is
					// read from there, so every field depends on the lengths of the fields before
					// it.
					start_pos  = formatters_enhanced[i].fromMsg(the_msg, start_pos, fields[i],false);
					
					if (is_zero_len_not_present)
					{
						// A flagged field that decodes to zero bytes is then treated as absent
						// rather than kept as an empty value.
						if (fields[i].data.length == 0) fields[i] = null;
					}
				}
				else
				{
					// A clear bit resets the slot to null. A Field left over from an earlier parse
					// on the same object therefore cannot survive into this message.
					fields[i] = null;
				}
			}
			

		}
		catch (XFormatFailure ex)
		{
			// Only the failing field is cleared. Earlier fields stay decoded and later fields keep
			// whatever they held before this call. The offset reported is where the failing field
			// began, because start_pos is not reassigned when the call throws.
			fields[i] = null;
			throw new XBitmapUnableToExtract(this, String.valueOf(i), formatters_enhanced[i].describeType(), start_pos, the_msg);
		}

		// The caller can compare this offset with the_msg.length to see whether bytes remain after
		// the last field.
		return start_pos;
	}

}

//##################################################################################################
