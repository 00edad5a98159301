package belvidor.lpostterm;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import belvidor.core.crypto.CryptoCfgManager;
import belvidor.core.crypto.CryptoManager;
import belvidor.core.crypto.DesBdk;
import belvidor.core.crypto.DesKwa;
import belvidor.core.crypto.DesKwp;
import belvidor.core.crypto.IDea1Key;
import belvidor.core.crypto.XCryptoCommsFailure;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.ipc.IEndpoint;
import belvidor.core.message.IMessage;
import belvidor.core.message.bitmap.AdditionalAmount;
import belvidor.core.message.bitmap.AdditionalAmounts;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.OriginalDataElements;
import belvidor.core.message.bitmap.PosDataCode;
import belvidor.core.message.bitmap.PosEntryMode;
import belvidor.core.message.bitmap.StructuredData;
import belvidor.core.message.bitmap.StructuredIccData;
import belvidor.core.message.bitmap.Track2;
import belvidor.core.node.Action;
import belvidor.core.node.IPosEntity;
import belvidor.core.node.PosEntityProcessor;
import belvidor.core.node.XNodeParameterUnknown;
import belvidor.core.node.XNodeParameterValueInvalid;
import belvidor.core.support.XSupportConfigError;
import belvidor.core.util.Convert;
import belvidor.core.util.DateTime;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.TimedHashtable;
import belvidor.core.util.XInputParameterError;
import belvidor.core.util.XBelvidor;
import belvidor.core.util.XSoftwareFailure;
import belvidor.core.xml.iccdata.IccData;
import belvidor.core.xml.iccdata.IccRequest;
import belvidor.core.xml.iccdata.IccResponse;
import belvidor.lpostterm.eventrecorder.events.SymbolicName00;
import belvidor.lpostterm.eventrecorder.events.SymbolicName02;
import belvidor.lpostterm.eventrecorder.events.SymbolicName03;
import belvidor.lpostterm.eventrecorder.events.SymbolicName04;
import belvidor.lpostterm.eventrecorder.events.SymbolicName05;
import belvidor.lpostterm.eventrecorder.events.SymbolicName06;
import belvidor.lpostterm.eventrecorder.events.SymbolicName07;
import belvidor.lpostterm.eventrecorder.events.SymbolicName09;
import belvidor.lpostterm.eventrecorder.events.SymbolicName10;
import belvidor.lpostterm.eventrecorder.events.SymbolicName11;
import belvidor.lpostterm.eventrecorder.events.SymbolicName12;
import belvidor.lpostterm.eventrecorder.events.SymbolicName13;
import belvidor.lpostterm.eventrecorder.events.SymbolicName14;
import belvidor.lpostterm.eventrecorder.events.SymbolicName15;
import belvidor.lpostterm.eventrecorder.events.SymbolicName16;
import belvidor.lpostterm.eventrecorder.events.SymbolicName17;
import belvidor.lpostterm.eventrecorder.events.SymbolicName18;
import belvidor.lpostterm.eventrecorder.events.SymbolicName19;
import belvidor.lpostterm.eventrecorder.events.SymbolicName20;
import belvidor.lpostterm.eventrecorder.events.SymbolicName21;
import belvidor.lpostterm.eventrecorder.events.SymbolicName22;
import belvidor.lpostterm.eventrecorder.events.SymbolicNameSupport1;
import belvidor.lpostterm.eventrecorder.events.SymbolicNameSupport2;
import belvidor.lpostterm.eventrecorder.events.SymbolicNameSupport3;
import belvidor.lpostterm.eventrecorder.events.SymbolicNameSupport4;
import belvidor.lpostterm.eventrecorder.events.SymbolicNameSupport5;
import belvidor.lpostterm.eventrecorder.events.SymbolicNameSupport6;
import belvidor.lpostterm.eventrecorder.events.SymbolicNameSupport7;

/**
 * Instance fields (id, terminfo, iccdata, iso_msg, last_msg_type, last_msg_time) belong to one
 * terminal conversation. Every static table and switch is shared by all instances in the process,
 * so a change made through one terminal, such as a resync or a cached TerminalInfo update, is seen
 * by all the others.
 */
public class LPostTerm implements IPosEntity {

  //--------------------------------------------------------------------------------------------
  // Connection information
  //--------------------------------------------------------------------------------------------
  protected String id = null;

  //--------------------------------------------------------------------------------------------
  // State information (corresponds to fields in the terminal table in the database)
  //--------------------------------------------------------------------------------------------
  protected TerminalInfo terminfo = null;

  /**
   * Scratch holder that splitIccEmvDataFromTrml replaces on every message carrying field 55.
   * processIccEmvDataFromTrml reads it straight afterwards, so its contents only mean something
   * within that one call and must not be relied on across messages.
   */
  protected IccEmvDataFromTrml    iccdata      = null;
  /**
   * Cache of TerminalInfo objects keyed by the plain terminal id, without any NOCHECK prefix.
   * getTerminalInfo fills it only while hashtable_on is true, and processResyncCommand empties it.
   * The cached object itself is shared, so session totals updated by one instance are what the
   * next instance for the same terminal starts from.
   */
  protected static final Hashtable terminal_info = new Hashtable();

  /**
   * Maps a BIN prefix of two to six digits to the response code that determineIfReferralRspCode
   * sends instead of the Transaction Manager's code. It is filled from
   * lpostterm_get_bin_rsp_codes, and a BIN that appears twice keeps the code from the later row.
   */
  protected static final Hashtable bin_table     = new Hashtable(); //to store the BINs and their response codes, read from the database

  // to store the msg types and their response codes, read from the database
  protected static Hashtable      ht_msg_type_rsp        = new java.util.Hashtable();

  //to store the declined transactions
  static Hashtable      declined_txns_hashtable = new Hashtable();

  //intialise the advice hashtable and its TTL
  static TimedHashtable   advice_hashtable        = new TimedHashtable( 34560000L );

  //intialise the txn upload hashtable and its TTL to 1 hour
  static TimedHashtable   txn_upload_rsp_hashtable = new TimedHashtable( 60 * 60 * 1000 );

  /**
   * Holds, per terminal id, the raw field 97 net total from that terminal's last reconciliation
   * advice. processAcquirerReconAdvRspFromTranmgr reads it when the settlement code is 2, so both
   * sides' totals can appear in one event. Entries are overwritten by the next advice and are
   * never removed.
   */
  protected static final Hashtable out_of_balance_totals_table = new Hashtable();

  //--------------------------------------------------------------------------------------------
  // Private state
  //--------------------------------------------------------------------------------------------

  protected static Iso8583LPostTemplate iso_template = null;

  /**
   * One message object reused for every inbound frame: newMsg refills it and returns it, so the
   * previous message is overwritten. It is built from the iso_template that the static initialiser
   * chose. A later resync replaces the static template but not this already-built object.
   */
  private Iso8583LPostTerm iso_msg = new Iso8583LPostTerm(iso_template);

  //Caches terminal information in memory
  public static boolean hashtable_on                  = true;

  //Allows MAC validation to be switched off
  public static boolean mac_on                        = true;

  //Allows txns to be sent out to TranMgr without any PIN translation.
  public static boolean pin_translation_on            = true;

  /**
   * Chooses the switch key layout in constructSwitchKeyToTranMgr. true keys on field 7, false on
   * fields 13 then 12. The fifth user parameter sets it false when that parameter is "1".
   */
  public static boolean use_transmission_date_and_time = true;

  //--------------------------------------------------------------------------------------------
  // Information used to maintain state in DB
  //--------------------------------------------------------------------------------------------
  protected String    last_msg_type = null;

  /**
   * Derived from field 7 of each request, with the year supplied by DateTime.getYY. writeState
   * persists it together with last_msg_type.
   */
  protected Timestamp last_msg_time = null;

  /**
   * First user parameter, "1" or "0". Besides choosing the template, splitIccEmvDataFromTrml uses
   * it to decide whether the ICC subfields arrive as hex text ("1") or as binary that must be
   * converted to hex.
   */
  public static String      packing_param = null;

  /**
   * Only processAcquirerReconAdvRspFromTranmgr checks this switch. The authorisation, transaction
   * and reversal reply builders add tag 01 whenever the echo data asks for it, whatever this value
   * is.
   */
  public static boolean send_hcf_dial_date_time = true;

  /**
   * Written only inside the synchronized start and stop methods. processGetCommand and
   * processTimeout read it without synchronisation.
   */
  private static boolean    connection_monitor_started = false;

  /**
   * Default for the node.interface system property in initStatic, and the key passed to
   * term_task_state in getAppState.
   */
  public static final String INTERFACE_NAME = "LPostTerm";

  //The "offline PIN authentication performed" value in the CVM results
  private static final int _2_OFFLINE_PIN_AUTHENTICATION_PERFORMED  = 0x000002;

  /**
   * Structured-data key in a Transaction Manager response. When it is present, the auth and tran
   * response builders force response code 19 and append field 62 tags 10 and 11.
   */
  private static final String FOREX_OFFER_ID        = "ForexOfferId";

  /**
   * Structured-data key set to "1" in the request to the Transaction Manager when field 60 tag 12
   * carries "1".
   */
  private static final String FOREX_OFFER_LOOKUP    = "ForexOfferLookup";

  /**
   * Structured-data key whose value becomes the payload of field 62 tag 10.
   */
  private static final String SD_DCC_CURRENCY_CARD = "ForexOffer.CurrencyCard";

  //--------------------------------------------------------------------------------------------
  // static initialisation block
  //--------------------------------------------------------------------------------------------
  static {          
    // The PIN keys of the terminals and the source nodes are IDEA1 keys (CryptoManager), as in eSocketServer.
    PosEntityProcessor.useNewCrypto();
    // Order matters here. initStatic must set iso_template and the switches before any instance
    // exists, because every instance builds iso_msg from iso_template. The BIN, message-type and
    // foreign-character tables are loaded after it.
    try {
      initStatic();
      initRspCodesHashTable();
      initMsgTypeRspCodesHashTable();

      TranslateForeignCharacters.initForeignCharsHashTable();

    } catch( Exception e ) {
      // Any failure while loading configuration is recorded and ends the process, so the class
      // never serves traffic half-initialised.
      EventRecorder.recordEvent( e );
      System.exit( 1 );
    }     
  }

  //--------------------------------------------------------------------------------------------
  // IPosEntity
  //--------------------------------------------------------------------------------------------
  public String determineId( IEndpoint endpoint ) throws Exception {
    // Identification from the connection alone is not supported. The id comes from field 41 of the
    // first message, through determineId(IMessage).
    return null;
  }

  public String determineId( IMessage msg ) throws Exception {    
    // Field 41, the terminal id, becomes the instance id. Only a network management request is
    // checked against the database here: type 2048, which is 0x800 and the 0800 that processMsg
    // names. The repeat 2049 is not checked.
    id = ((Iso8583LPostTerm)msg).getField( 41 );

    if( ((Iso8583LPostTerm)msg).getMsgType() == 2048 ) {            
      Connection        cn   = null;
      CallableStatement stmt = null;
      ResultSet         rs   = null;
      
      try  {
        cn   = JdbcUtils.getConnection(); 
        stmt = cn.prepareCall( "{call lpostterm_get (?)}" );
        stmt.setString( 1, id );
        rs = stmt.executeQuery();
        
        // An 0800 from a terminal with no row gets the NOCHECK prefix, so init() accepts it
        // without terminal data and processNwrkMngReqFromRemote answers it with 06. Every other
        // message type keeps the plain id, and init() rejects the id if the terminal is unknown.
        if( !rs.next() )
          id = "NOCHECK" + id;          
        // Every database call in this class follows the same pattern: commitAndClose on success
        // and cleanup in finally, so the connection is released even when execution throws.
        JdbcUtils.commitAndClose(cn,stmt,rs);
      }
      finally  {
        JdbcUtils.cleanup(cn,stmt,rs);         	
      }        
    }
    return id;
  }

  public String determineId( Iso8583Post msg ) throws Exception {
    // Transaction Manager messages are routed by field 41 alone, with no database check.
    id = msg.getField( 41 );
    return id;
  }

  public String getId() {
    return id;
  }

  //--------------------------------------------------------------------------------------------
  /**
   * 
   * Converts the 2 digit response code returned from tran_mgr to the response code
   * the terminal expects for the msg type
   * @param msg_from_tranmgr The message from the transaction manager
   * @return 2 digit response code that the terminal expects, or null if there is no mapping
   * @throws XBelvidor
   */
  private String getRspCodeForMsgType( Iso8583Post msg_from_tranmgr ) throws XBelvidor {

    // Builds the key format used by initMsgTypeRspCodesHashTable. For example, a 528 (0x210, i.e.
    // 0210) response with field 39 "05" looks up "0210|05". A null result makes getRspCode fall
    // back to the BIN table and then to field 39 itself.
    String  msg_type = Convert.fromIntToMsgType( msg_from_tranmgr.getMsgType() );
    String  rsp_code = msg_from_tranmgr.getField( 39 );

    return    ( (String) ht_msg_type_rsp.get( msg_type + "|" + rsp_code ) );
  }

/**
 * Builds field 62 tag 02 from the terminal's running net amount. "0015" is the length of tag plus
 * data (2 + 13), then comes "02", then a C or D sign letter and twelve digits padded with zeros on
 * the left, with any fraction dropped.
 */
private String getPrivateUseRspToTrmlTag02( Iso8583Post msg_from_tranmgr ) throws Exception {
  String amount_totals = null;

  //grab the string representation of the terminal running amount total
  String amt_plain     = new BigDecimal( Double.toString( terminfo.amount_net ) ).toPlainString();

  // Double.toString switches to exponent form for large values (12345678.0 prints as
  // "1.2345678E7"), so the amount goes through BigDecimal.toPlainString, which gives "12345678"
  // and takes the no-point branch. Example: amount_net 1234.0 gives "1234.0", then "1234", then
  // "C000000001234".
  if( terminfo.amount_net > 0 ) {
    if( amt_plain.indexOf ( '.' ) >= 0 )
      // remove the "+" sign and the decimal part
      amount_totals = "C" + Convert.resize( Convert.strip( amt_plain.substring( 0, amt_plain.indexOf ( '.' ) ), '+', false, 1 ), 12, '0', false );
    else
      amount_totals = "C" + Convert.resize( Convert.strip( amt_plain, '+', false, 1 ), 12, '0', false );

  } else if( terminfo.amount_net < 0 ) {
    // A negative total carries a leading minus that is stripped before padding, so -250.0 becomes
    // "D000000000250". The sign letter, not the digits, carries the direction.
    if( amt_plain.indexOf ( '.' ) >= 0 )
      // remove the "-" sign and the decimal part
      amount_totals = "D" + Convert.resize( Convert.strip( amt_plain.substring( 0, amt_plain.indexOf ( '.' ) ), '-', false, 1 ), 12, '0', false );
    else
      amount_totals = "D" + Convert.resize( Convert.strip( amt_plain, '-', false, 1 ), 12, '0', false );
	} else {
    // A zero total is sent as a zero credit. In every branch the whole tag is nineteen characters
    // long, e.g. "001502C000000001234", which the tag 09 length budget in the reply builders
    // relies on.
    amount_totals = "C000000000000";
	}

  return( "001502" + amount_totals );
}

/**
 * Used only for the reconciliation reply. It places the issuer message from private field 9 after
 * the tag code.
 */
private String getPrivateUseRspToTrmlTag09( Iso8583Post msg_from_tranmgr ) throws Exception {
  String issuer_message = null;

  // No length prefix and no truncation are applied here, unlike the tag 09 that the authorisation
  // and transaction reply builders assemble inline.
  issuer_message = "09" + msg_from_tranmgr.getPrivField( 9 );
  
  return( issuer_message );
}

  //----------------------------------------------------------------------------------------------------------------------
  /**
   *  Check if the message received from the terminal is a protocol violation
   */
  public  boolean isProtocolViolation( Iso8583LPostTerm msg ) throws Exception {

    // The integer message types are the hex value of the four-digit type, so 256 is 0x100 (0100)
    // and 257 is 0x101, its repeat. Each original and repeat pair shares one mandatory-bit list
    // from Iso8583LPostTemplate.MandatoryBits.
    int       msg_type        = msg.getMsgType();
    Vector    missing_bits    = new Vector( 0, 1 );
    int[]     mandatory_bits;

    switch( msg_type )  {

      case 256 :
      case 257 :
        mandatory_bits  = Iso8583LPostTemplate.MandatoryBits.MT0100;
        break;
      case 512 :
      case 513 :
        mandatory_bits  = Iso8583LPostTemplate.MandatoryBits.MT0200;
        break;
      case 544 :
      case 545 :
        mandatory_bits  = Iso8583LPostTemplate.MandatoryBits.MT0220;
        break;
      case 800 :
      case 801 :
        mandatory_bits  = Iso8583LPostTemplate.MandatoryBits.MT0320;
        break;
      case 1056 :
      case 1057 :
        mandatory_bits  = Iso8583LPostTemplate.MandatoryBits.MT0420;
        break;
      case 1312 :
      case 1313 :
        mandatory_bits  = Iso8583LPostTemplate.MandatoryBits.MT0520;
        break;
      case 2048 :
      case 2049 :
        mandatory_bits  = Iso8583LPostTemplate.MandatoryBits.MT0800;
        break;
      default :
        // Types without a mandatory-bit list are never flagged here. processMsg has already
        // dropped them or handles them without this check.
        return( false );
    }

    // Every missing mandatory field is collected, so one event names all of them at once.
    // Vector.toString formats them as, for example, "[4, 11]".
    for( int i = 0; i < mandatory_bits.length; i++ )
      if( !( msg.isFieldSet( mandatory_bits[ i ] ) ) )
        missing_bits.addElement( String.valueOf( mandatory_bits[ i ] ) );

    if( !( missing_bits.isEmpty() ) )
      EventRecorder.recordEvent( new SymbolicName19( new String[] {Convert.fromIntToMsgType( msg_type ), msg.getField( 41 ), missing_bits.toString()} ) );

    // Callers react to true by returning an Action with no messages, so a terminal that omits a
    // mandatory field gets no reply at all and only the event shows why.
    return( !( missing_bits.isEmpty() ) );

  }

  //--------------------------------------------------------------------------------------------
  public static void main( String[] args ) {
    // Stand-alone diagnostic. It decodes a fixed hex message, runs it through
    // getIccEmvDataFromTranMgr and the field 55 encoder, and prints numbered markers so the
    // failing step can be seen. Loading the class still runs the static initialiser, which needs
    // the database and valid node parameters.
    System.out.println("11");
    try {
      String s0 = "30313130F23E44942FE084000000000000000022313634373631373339303031303130313736303030303030303030303030303032303030303131383132353934303030303433313132353934303031313831303132303131393438313430353130304330303030303030304330303030303030303334343736313733393030313031303137363D31303132323031313438333532363138393030303030303239303636363033393034413030323031303031313333303031323334353637383930313233343544696E6572732054455354202020202020202020202020576172737A61776120202020202020504C3938353032303030353339383544303030303030303032303030303135353130313031363034313434313031303030353432649C1480000000003238303130303030303433313031313831323539343030303131333330304C506F73745465726D4220205669736120202020202020203030303433313033313836315669736120202020202020203932303239564953414241534531327E20202020202020202020202020202020207E313944696E65727320544553542020202020202020303136313639392D39393939202036313665736572766963653230303630313138303031393332313450726F63657373696E67436F6465333137323C3F786D6C2076657273696F6E3D22312E302220656E636F64696E673D225554462D38223F3E20203C50726F63657373696E67436F6465446174613E3C5472616E73616374696F6E547970653E30303C2F5472616E73616374696F6E547970653E3C46726F6D4163636F756E743E30303C2F46726F6D4163636F756E743E3C546F4163636F756E743E30303C2F546F4163636F756E743E3C2F50726F63657373696E67436F6465446174613E30313636313749636344617461333135333C3F786D6C2076657273696F6E3D22312E302220656E636F64696E673D225554462D38223F3E20203C496363446174613E3C496363526573706F6E73653E3C4170706C69636174696F6E5472616E73616374696F6E436F756E7465723E303031303C2F4170706C69636174696F6E5472616E73616374696F6E436F756E7465723E3C2F496363526573706F6E73653E3C2F496363446174613E";
      String s1 = Convert.fromHexToBin( s0 );
      System.out.println("22");
      byte[] b = Convert.getData( s1 );
      System.out.println("33");
      Iso8583Post m = new Iso8583Post( );
      System.out.println("44");
      m.fromMsg( b );
      System.out.println("55");
      LPostTerm  lp = new LPostTerm();
      System.out.println("66");
      LPostTermIccEmvRspData    icc = lp.getIccEmvDataFromTranMgr(m);
      System.out.println("77");
      System.out.println(icc.toMsg());
      System.out.println(icc.toString());
      System.out.println("88");
      Iso8583LPostTerm lpm = new Iso8583LPostTerm(iso_template); 
      System.out.println("99");
      b = icc.toMsg();
      System.out.println("aa");
      System.out.println(b);
      String s = Convert.getString(b);
      System.out.println("bb");
      lpm.putField(55, s);
      System.out.println("cc");
      System.out.println(m.getStructuredIccData().getIccData().toString());
     } catch( Exception e ) {
      e.printStackTrace();
    }
  }

  //--------------------------------------------------------------------------------------------
  // IPosEntity
  //--------------------------------------------------------------------------------------------
  /**
   * Close
   */
  public Action processCloseCommand() throws Exception {
    // Open, close, connect and disconnect need no protocol work for these terminals, so each
    // returns an empty Action.
    return( new Action() );
  }

  /**
   * Get
   */
  public String processGetCommand( String param ) throws Exception {

    //------------------------------------------------------------------------
    // Recognized parameters:
    //------------------------------------------------------------------------
    //
    // ID: DBCONNECTIONMONITOR (dbconnectionmonitor controller)
    //------------------------------------------------------------------------
    // STATUS              Returns whether monitoring is active or inactive
    // SLEEPINTERVAL       Returns monitor sleep interval
    // TIMEOUTINTERVAL     Returns monitor timeout interval
    // QUEUETIMERINTERVAL  Returns queue timer interval
    //------------------------------------------------------------------------
    //
    //------------------------------------------------------------------------
    // Not recognized parameters:
    //------------------------------------------------------------------------
    //
    // ->  Returns null
    //
    //------------------------------------------------------------------------
 
    String rtn_str = null;

    //------------------------------------------------------------------------
    // Apply the command to the proper ID
    //------------------------------------------------------------------------
    if( "DBCONNECTIONMONITOR".equals( id.toUpperCase() ) )  {

      //----------------------------------------------------------------------
      // Process
      //----------------------------------------------------------------------
      if( "?".equals( param ) || "STATUS".equals( param.toUpperCase() ) )  {
        //--------------------------------------------------------------------
        // STATUS: "The connection monitor is ..."
        //--------------------------------------------------------------------
        if( connection_monitor_started )
          rtn_str = "DB Connection Monitoring is active";
        else
          rtn_str = "DB Connection Monitoring is NOT active";
      }  else if ( "SLEEPINTERVAL".equals( param.toUpperCase() ) )  {
        //--------------------------------------------------------------------
        // SLEEPINTERVAL: "The sleep interval in seconds is ..."
        //--------------------------------------------------------------------
        rtn_str = "Sleep interval is " +
                  ConnectionMonitor.getSleepInterval() + " seconds.";
      }  else if ( "TIMEOUTINTERVAL".equals( param.toUpperCase() ) )  {
        //--------------------------------------------------------------------
        // TIMEOUTINTERVAL: "The timeout interval in seconds is ..."
        //--------------------------------------------------------------------
        rtn_str = "Timeout interval is " +
                  ConnectionTimeoutTimer.getTimeoutInterval() + " seconds.";
      }  else if ( "QUEUETIMERINTERVAL".equals( param.toUpperCase() ) )  {
        //--------------------------------------------------------------------
        // QUEUETIMERINTERVAL: "The queue timer interval in seconds is ..."
        //--------------------------------------------------------------------
        rtn_str = "Queue Timer interval is " +
          QueueMonitor.getTimeoutInterval() + " seconds.";
      }
    }

    //------------------------------------------------------------------------
    // rtn_str value:
    //------------------------------------------------------------------------
    // ID not matched         -> null
    // Command not recognized -> null
    // Processed Successfully -> "..."
    //------------------------------------------------------------------------
    return( rtn_str );
  }

  //--------------------------------------------------------------------------------
  // Sets the sleep interval in seconds
  //--------------------------------------------------------------------------------
  private void setDbConnectionMonitorSleepInterval( String param, String value )
                                    throws Exception {

    //------------------------------------------------------------------------
    // Session variable
    //------------------------------------------------------------------------
    boolean invalid = false;

    //------------------------------------------------------------------------
    // Set the value if valid. Throw exception if invalid value.
    //------------------------------------------------------------------------
    try  {
      //----------------------------------------------------------------------
      // OK we have a number but is it valid?
      //----------------------------------------------------------------------
      long interval = Long.parseLong( value );

      //----------------------------------------------------------------------
      // Must be positive.
      //----------------------------------------------------------------------
      if( !( interval > 0 ) )
        invalid = true;
      //----------------------------------------------------------------------
      // Must be larger than the queue timeout.
      //----------------------------------------------------------------------
      else if ( !( interval > QueueMonitor.getTimeoutInterval() ) )
        invalid = true;
      //----------------------------------------------------------------------
      // OK we have a valid number.
      //----------------------------------------------------------------------
      else  {
        //--------------------------------------------------------------------
        // Set the sleep interval.
        //--------------------------------------------------------------------
        ConnectionMonitor.setSleepInterval( interval );

        //--------------------------------------------------------------------
        // Tells the connection monitor that an interval has changed.
        //--------------------------------------------------------------------
        ConnectionMonitorMgr.setIntervalChangedFlag( true );
      }
    }  catch( Exception e )  {
      // A non-numeric value lands here, as does any exception from the setter calls, so every
      // failure surfaces as one XNodeParameterValueInvalid that names the parameter and value.
      invalid = true;
    }

    // Example: with a queue timer interval of 10, a sleep interval of "10" is rejected and "11" is
    // accepted, while "0", "-5" and "ten" are always rejected. The queue timer setter applies the
    // mirror rule, so the two intervals stay ordered.
    if( invalid )
      throw new XNodeParameterValueInvalid( param, value );
  }

  /**
   * Sets all session total variables to 0 in local memory and database table.
   */
  private void resetSessionTotals() throws Exception {

    // Called after a reconciliation reply and after an approved cutover. The in-memory counters
    // are zeroed before the database call, so the cached TerminalInfo already shows zero even if
    // the update then throws.
    Connection         cn   = null;
    CallableStatement  stmt = null;

    terminfo.number_credits            = 0;
    terminfo.number_credit_reversals   = 0;
    terminfo.number_debits             = 0;
    terminfo.number_debit_reversals    = 0;
    terminfo.number_inquiries          = 0;
    terminfo.number_authorisations     = 0;

    terminfo.amount_credits         = 0;
    terminfo.amount_credit_reversals  = 0;
    terminfo.amount_debits         = 0;
    terminfo.amount_debit_reversals   = 0;
    terminfo.amount_net           = 0;

    // Writes through the same twelve-parameter lpostterm_update_tran procedure as
    // updateSessionTotals, with the terminal id first and the counts before the amounts.
    try {
      cn   = JdbcUtils.getConnection(); 
      stmt = cn.prepareCall( "{CALL lpostterm_update_tran (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)}" );
      stmt.setString( 1, terminfo.terminal_id              );
      stmt.setInt   ( 2, terminfo.number_credits           );
      stmt.setInt   ( 3, terminfo.number_credit_reversals  );
      stmt.setInt   ( 4, terminfo.number_debits            );
      stmt.setInt   ( 5, terminfo.number_debit_reversals   );
      stmt.setInt   ( 6, terminfo.number_inquiries         );
      stmt.setInt   ( 7, terminfo.number_authorisations    );
      stmt.setDouble( 8, terminfo.amount_credits           );
      stmt.setDouble( 9, terminfo.amount_credit_reversals  );
      stmt.setDouble(10, terminfo.amount_debits            );
      stmt.setDouble(11, terminfo.number_debit_reversals   );
      stmt.setDouble(12, terminfo.amount_net               );
      stmt.executeUpdate();
      JdbcUtils.commitAndClose(cn,stmt);
    }  finally  {
      JdbcUtils.cleanup(cn,stmt);
    }
  }

  //----------------------------------------------------------------------------------------------------------------------
  /**
   * Initialise the table of BINs stored in the database into a hashtable.
   * The table is read by the method.
   */
  public static void initRspCodesHashTable() throws Exception {

    // Runs at class load and again on resync. Each row maps a BIN to a response code, and rows are
    // put into the table as they are read.
    String bin           = null;
    String response_code = null;

    Connection         cn = null;
    CallableStatement stmt = null;
    ResultSet           rs = null;
      
    try {
      cn   = JdbcUtils.getConnection(); 
      stmt = cn.prepareCall( "{CALL lpostterm_get_bin_rsp_codes}" );
      rs   = stmt.executeQuery();        
      // The if and do-while pair visits every row. An empty result set leaves the table exactly as
      // it was.
      if( rs.next() ) {
        do  {
          bin           = rs.getString( 1 );
          response_code = rs.getString( 2 );
          bin_table.put( bin, response_code );                
        }  while( rs.next() );
      }
      JdbcUtils.commitAndClose(cn,stmt,rs);
    }
    finally  {
      JdbcUtils.cleanup(cn,stmt,rs);         	
    } 
  }

/**
 * Builds field 62 tag 03 from the local clock. "0016" is the length of "03" plus fourteen digits
 * in the order year, month, day, hour, minute, second.
 */
private String getPrivateUseRspToTrmlTag03() throws Exception {
  int     year;
  String  month;
  String  day;

  String  hour;
  String  minute;
  String  second;

  DateTime.SystemTime  current_date_time;
  current_date_time = DateTime.getLocalTime();
  
  year   = current_date_time.getYear();
  month  = Integer.toString( current_date_time.getMonth()    );
  day    = Integer.toString( current_date_time.getDay()      );
  hour   = Integer.toString( current_date_time.getHour()     );
  minute = Integer.toString( current_date_time.getMinute()   );
  second = Integer.toString( current_date_time.getSecond()   );

  // Every part except the year is padded on the left to two digits, e.g. month 3 becomes "03" and
  // second 7 becomes "07". The year is appended as getYear returns it, which is expected to be
  // four digits to fill the declared length of 16.
  month          = Convert.resize( month  , 2, '0', false );
  day            = Convert.resize( day    , 2, '0', false );
  hour           = Convert.resize( hour   , 2, '0', false );
  minute         = Convert.resize( minute , 2, '0', false );
  second         = Convert.resize( second , 2, '0', false );

  String         YYYYMMDDhhmmss   = new StringBuffer().append( year ).append( month ).append( day ).append( hour ).append( minute ).append( second ).toString();

  return "001603" + YYYYMMDDhhmmss;
}

  //----------------------------------------------------------------------------------------------------------------------
  /**
   * When LPost calculates a different MAC to the one received in the
   *  message sent from the terminal, it sends back a response with a Response Code field set to '05'
   * */
  private Iso8583LPostTerm buildInvalidMacResponse( Iso8583LPostTerm msg ) throws Exception  {

    // In all three error-reply builders, each response type is the request type plus 16 (0x10).
    // For example, 512 (0200) is answered by 528 (0210) and 1312 (0520) by 1328 (0530).
    Iso8583LPostTerm    msg_to_remote    = new Iso8583LPostTerm( iso_template );
    int             msg_type = msg.getMsgType();

    switch( msg_type ) {
      case 256 :
      case 257 :
        msg_to_remote.putMsgType( 272 );
        break;
      case 512 :
      case 513 :
        msg_to_remote.putMsgType( 528 );
        break;
      case 544 :
      case 545 :
        msg_to_remote.putMsgType( 560 );
        break;
      case 800 :
      case 801 :
        msg_to_remote.putMsgType( 816 );
        break;
      case 1056 :
      case 1057 :
        msg_to_remote.putMsgType( 1072 );
        break;
      case 1312 :
      case 1313 :
        msg_to_remote.putMsgType( 1328 );
        break;
      default :
        // Types with no reply mapping, such as 0800, yield null after an event, so the caller's
        // Action carries no message for the terminal.
        EventRecorder.recordEvent( new SymbolicName21( new String[] {msg.getField( 41 )} ) );
        return( null );
    }

    // Echoes the processing code, amount, transmission date-time, STAN and terminal id, so the
    // terminal can match the reply to its request. Only field 39 differs between the error-reply
    // builders.
    msg_to_remote.copyFieldFrom( 3,  msg );
    msg_to_remote.copyFieldFrom( 4,  msg );
    msg_to_remote.copyFieldFrom( 7,  msg );
    msg_to_remote.copyFieldFrom( 11, msg );
    msg_to_remote.copyFieldFrom( 41, msg );
    msg_to_remote.putField     ( 39, "05" );

    return( msg_to_remote );
  }
  
  //----------------------------------------------------------------------------------------------------------------------
  /**
   * When LPost encounters a db related or any other system fault it sends back a
   * response with RspCode '96'
   */
  private Iso8583LPostTerm buildSystemMalfunctionResponse( Iso8583LPostTerm msg ) throws Exception  {

    // Same reply shape as buildInvalidMacResponse but with response code 96. The empty default
    // branch leaves the message type unset for any request type outside the list, instead of
    // returning null.
    Iso8583LPostTerm msg_to_remote = new Iso8583LPostTerm( iso_template );
    int                         msg_type = msg.getMsgType();

    switch( msg_type ) {

      case 256 :
      case 257 :
        msg_to_remote.putMsgType( 272 );
        break;
      case 512 :
      case 513 :
        msg_to_remote.putMsgType( 528 );
        break;
      case 544 :
      case 545 :
        msg_to_remote.putMsgType( 560 );
        break;
      case 800 :
      case 801 :
        msg_to_remote.putMsgType( 816 );
        break;
      case 1056 :
      case 1057 :
        msg_to_remote.putMsgType( 1072 );
        break;
      case 1312 :
      case 1313 :
        msg_to_remote.putMsgType( 1328 );
        break;
      default :
    }

    msg_to_remote.copyFieldFrom( 3,  msg );
    msg_to_remote.copyFieldFrom( 4,  msg );
    msg_to_remote.copyFieldFrom( 7,  msg );
    msg_to_remote.copyFieldFrom( 11, msg );
    msg_to_remote.copyFieldFrom( 41, msg );
    msg_to_remote.putField     ( 39, "96" );

    return( msg_to_remote );
  }

  //----------------------------------------------------------------------------------------------------------------------
  /**
   * Process Network Management requests
   */
  private Action processNwrkMngReqFromRemote( Iso8583LPostTerm msg_from_remote ) throws Exception {

    // Handles 0800 and 0801 requests, including those from unknown terminals admitted under a
    // NOCHECK id with terminfo left null. The reply type is always 2064 (0x810, i.e. 0810).
    Iso8583LPostTerm    msg_to_remote = new Iso8583LPostTerm( iso_template );

    String      tran_mm;
    String      tran_year;
    DateTime  date_time;
    String      info      = null;

    // Field 7 is MMDDhhmmss. Its first two digits give the month, from which DateTime.getYY picks
    // a two-digit year, and the year is prefixed to parse "yyMMddHHmmss". Every request handler
    // opens with this same derivation.
    tran_mm   = msg_from_remote.getField(7).substring( 0, 2 );
    tran_year = DateTime.getYY( tran_mm );
    date_time = new DateTime( "yyMMddHHmmss", tran_year + msg_from_remote.getField( 7 ) );
    last_msg_time = date_time.toSqlTimestamp();

    // The timestamp is recorded before the mandatory-bit check, so commit() stores the time even
    // for a request that gets no reply.
    if( isProtocolViolation( msg_from_remote ) )
      return( new Action( null, null, null, null ) );

    info      = msg_from_remote.getField( 70 );

    // Only an echo test (field 70 "301") from a known terminal is approved with 00. An unknown
    // terminal, whatever field 70 holds, gets 06 and one event. A known terminal sending any other
    // code gets 06 and a different event.
    if( ( ( info != null ) && ( info.equals( "301" ) ) ) || ( terminfo == null ) ) {  //Echo Test
      if( terminfo == null ) {  // terminal could not be found
        msg_to_remote.putField( 39, "06" );
        EventRecorder.recordEvent( new SymbolicName18( new String[] {msg_from_remote.getField( 41 )} ) );
      } else
        msg_to_remote.putField( 39, "00" );
    } else {
      EventRecorder.recordEvent( new SymbolicNameSupport5( new String[] {terminfo.terminal_id} ) );
      msg_to_remote.putField( 39, "06" );
    }

    msg_to_remote.putMsgType( 2064 );

    msg_to_remote.copyFieldFrom( 7, msg_from_remote );
    msg_to_remote.copyFieldFrom( 11, msg_from_remote );
    msg_to_remote.copyFieldFrom( 12, msg_from_remote );
    msg_to_remote.copyFieldFrom( 13, msg_from_remote );
    msg_to_remote.copyFieldFrom( 41, msg_from_remote );
    msg_to_remote.copyFieldFrom( 70, msg_from_remote );

    Connection           cn   = null;
    CallableStatement   stmt  = null;

    try  {      
      cn   = JdbcUtils.getConnection(); 
      // The terminal's condition in the database is set to 0 for field 41 whatever the reply, even
      // when the terminal is unknown. processUserEvent is the only place that sets it to 1.
      stmt = cn.prepareCall( "{CALL lpostterm_upd_condition (?, ?)}" );
      stmt.setString( 1, msg_from_remote.getField( 41 ) );
      stmt.setInt   ( 2, 0 );

      stmt.executeUpdate();
      JdbcUtils.commitAndClose(cn,stmt);
      
    }  finally  {
      JdbcUtils.cleanup(cn,stmt);      
    }

    return( new Action( null, msg_to_remote, null, null ) );
  }

  //----------------------------------------------------------------------------------------------------------------------
  /**
   * Processes the Original Data Elements Field comming from Remote
   */
  private OriginalDataElements processOriginalDataElementsFromRemote( Iso8583LPostTerm msg ) throws Exception {

    // Rebuilds field 90 for the Transaction Manager from the terminal's own original-data
    // subfields. The result is the original type, STAN and date-time, followed by acquiring and
    // forwarding institution ids.
    String original_msg_type            = null;
    String original_stan                = null;
    String original_date_time           = null;
    String original_acq_inst_id           = null;
    String original_fwd_inst_id           = null;

    String orig_data_elements_temp;

    // The terminal message carries no institution ids, so both are filled with eleven zeros to
    // complete the Iso8583Post field 90 string.
    original_acq_inst_id = "00000000000";
    original_fwd_inst_id = "00000000000";

    LPostTermOriginalDataElements orig_data_elements_from_remote = msg.getLPostTermOriginalDataElements();

    original_msg_type  = orig_data_elements_from_remote.getField(LPostTermOriginalDataElements.Field.ORIG_MSG_TYPE);
    original_stan      = orig_data_elements_from_remote.getField(LPostTermOriginalDataElements.Field.ORIG_STAN);
    original_date_time = orig_data_elements_from_remote.getField(LPostTermOriginalDataElements.Field.ORIG_DATE_TIME);
    // The pieces are concatenated in the order type, STAN, date-time, acquirer, forwarder, and
    // then parsed by the OriginalDataElements string constructor. Changing the order or a piece's
    // length would shift every subfield after it.
    orig_data_elements_temp= original_msg_type + original_stan + original_date_time + original_acq_inst_id + original_fwd_inst_id ;

    OriginalDataElements orig_data_elements = new OriginalDataElements( orig_data_elements_temp );

    return orig_data_elements;
  }

  //----------------------------------------------------------------------------------------------------------------------
  private String getRspCode( Iso8583Post msg_from_tranmgr )  throws XBelvidor {

    // first check if this is one of the cases in which the msg type determines the rsp code
    String rsp_code_map = getRspCodeForMsgType( msg_from_tranmgr );

    // ...Not a case specified by the terminal.  Check if there is bins in the rsp code table if not, just use code from tranmgr
    if( rsp_code_map == null )
      return determineIfReferralRspCode( msg_from_tranmgr );
    else
      return rsp_code_map;

  }

  //----------------------------------------------------------------------------------------------------------------------
  /**
   * Processes Acquirer Reconciliation Advice Response from Tran Mgr
   * @param msg From Transaction Manager
   * @return Action : a message to be sent back to the terminal and NULL for all other parameters
   * @throws Exception
   */
  public Action processAcquirerReconAdvRspFromTranmgr( Iso8583Post msg ) throws Exception {
    // Handles the response to a reconciliation advice. That advice is either one the terminal sent
    // or one that a CUTOVER set command generated, and field 59 tells them apart before anything
    // is sent to the terminal.
    Iso8583LPostTerm    msg_to_remote = new Iso8583LPostTerm( iso_template );

    String                      private_use_rsp;
    String                      echo_data;

    //Check if this is the response to a cutover and update session totals if necessary
    if( msg.isFieldSet( 59 ) ) {
      // A cutover response is only logged and, when approved, resets the session totals. Nothing
      // is sent to the terminal, because the terminal did not send that advice.
      if( msg.getField( 59 ).equals( "BELVIDOR MONITOR CUTOVER" ) ) {

        if ( msg.getField( 39 ).equals( "00" ) ) {
          // Field 66 is the settlement code. Values 0 to 3 each pick an event and any other value
          // is logged like 0. Integer.valueOf throws if field 66 is not numeric, which ends the
          // method before the totals are reset.
          switch ( java.lang.Integer.valueOf( msg.getField( 66 ) ).intValue() ) {
            case 0 :
              EventRecorder.recordEvent( new SymbolicName17( new String[] {"Terminal ID: " + msg.getField( 41 ) + " Card Acceptor ID: " + msg.getField( 42 ) } ) );
              break;
            case 1 :
              EventRecorder.recordEvent( new SymbolicName04( new String[] {"Terminal ID: " + msg.getField( 41 ) + " Card Acceptor ID: " + msg.getField( 42 ) } ) );
              break;
            case 2 :
              EventRecorder.recordEvent( new SymbolicName15( new String[] {"Terminal ID: " + msg.getField( 41 ) + " Card Acceptor ID: " + msg.getField( 42 ) } ) );
              break;
            case 3 :
              EventRecorder.recordEvent( new SymbolicName16( new String[] {"Terminal ID: " + msg.getField( 41 ) + " Card Acceptor ID: " + msg.getField( 42 ) } ) );
              break;
            default                     :
              EventRecorder.recordEvent( new SymbolicName17( new String[] {"Terminal ID: " + msg.getField( 41 ) + " Card Acceptor ID: " + msg.getField( 42 ) } ) );
              break;
            }

          //reset all the session totals
          resetSessionTotals();

          return new Action( null, null, null, null );
        }

        // A declined cutover is logged and the totals are kept, so the next cutover sends them
        // again together with anything counted in between.
        EventRecorder.recordEvent( new SymbolicName22( new String[] {"Terminal ID: " + msg.getField( 41 ) + " Card Acceptor ID: " + msg.getField( 42 ) } ) );

        return new Action( null, null, null, null );
      }
    }

    // The terminal reply echoes the Transaction Manager's type, keys and reconciliation count and
    // amount fields, so the terminal sees the totals the host settled on.
    msg_to_remote.putMsgType( msg.getMsgType() );

    msg_to_remote.copyFieldFrom(  7, msg );
    msg_to_remote.copyFieldFrom( 11, msg );
    msg_to_remote.copyFieldFrom( 39, msg );
    msg_to_remote.copyFieldFrom( 41, msg );
    msg_to_remote.copyFieldFrom( 66, msg );

    msg_to_remote.copyFieldFrom( 74, msg );
    msg_to_remote.copyFieldFrom( 75, msg );
    msg_to_remote.copyFieldFrom( 76, msg );
    msg_to_remote.copyFieldFrom( 77, msg );
    msg_to_remote.copyFieldFrom( 80, msg );
    msg_to_remote.copyFieldFrom( 81, msg );
    msg_to_remote.copyFieldFrom( 86, msg );
    msg_to_remote.copyFieldFrom( 87, msg );
    msg_to_remote.copyFieldFrom( 88, msg );
    msg_to_remote.copyFieldFrom( 89, msg );
    msg_to_remote.copyFieldFrom( 97, msg );

    if( msg.isFieldSet( 9 ) )
      msg_to_remote.putField( 62, getPrivateUseRspToTrmlTag09( msg ) );

    // Settlement code 2 reports both the terminal's total, kept from its own advice by
    // processAcquirerReconAdvFromRemote, and the Transaction Manager's field 97, each reformatted
    // for reading. If the terminal's total is unknown, it is logged like code 0.
    switch ( java.lang.Integer.valueOf( msg.getField( 66 ) ).intValue() ) {
      case 0 :
        EventRecorder.recordEvent( new SymbolicNameSupport7( new String[] {terminfo.terminal_id} ) );
        break;
      case 1 :
        EventRecorder.recordEvent( new SymbolicName00( new String[] {terminfo.terminal_id} ) );
        break;
      case 2 :
        String terminal_net_total = null;

        if( out_of_balance_totals_table.containsKey( terminfo.terminal_id ) ) {
          terminal_net_total = ( String ) out_of_balance_totals_table.get( terminfo.terminal_id );

          EventRecorder.recordEvent( new SymbolicNameSupport3( new String[] {terminfo.terminal_id, reformatTerminalTotals( terminal_net_total ), reformatTransactionManagerTotals( msg.getField( 97 ) ) } ) );
        } else {
          EventRecorder.recordEvent( new SymbolicNameSupport7( new String[] {terminfo.terminal_id} ) );
        }
        break;
      case 3 :
        EventRecorder.recordEvent( new SymbolicNameSupport6( new String[] {terminfo.terminal_id} ) );
        break;
      default :
        //Unknown Settle Code
        EventRecorder.recordEvent( new SymbolicName09( new String[] {msg.getField( 66 )} ) );
        break;
    }

    // Field 62 is assembled from tags 01, 02 and 03. Tag 02 is built from terminfo before the
    // totals are reset at the end, so the terminal receives the net total that was just reconciled
    // rather than zero.
    private_use_rsp = "";
    echo_data       = "";

    //..process the host card fallback dial date and time for field 62
    if( msg.isFieldSet( 59 ) ) {
      // Field 59 is read as the echo data that processAdditionalNodeDataFromField60 puts in
      // requests: a run of two-character tag codes such as "02", "05" or "0205".
      echo_data = msg.getField( 59 );
      // Tag 01 goes first, only when the first echo code is 02 and the host card fallback dial
      // switch is on. Otherwise field 62 starts with tag 02.
      if( ( echo_data.substring( 0, 2 ) ).equals( "02" ) && ( send_hcf_dial_date_time ) )
        private_use_rsp = getPrivateUseRspToTrmlTag01( msg );
    }

    //..process the balance share totals for field 62
    private_use_rsp = private_use_rsp + getPrivateUseRspToTrmlTag02( msg );

    //..process the current date and time for field 62
    if( msg.isFieldSet( 59 ) ) {
      echo_data = msg.getField( 59 );
      // Tag 03 is added when "05" is the first echo code or everything after the first code, e.g.
      // "05" or "0205". An echo of "0502" adds it once, from the first check.
      if( ( echo_data.substring( 0, 2 ) ).equals( "05" ) )
        private_use_rsp = private_use_rsp + getPrivateUseRspToTrmlTag03();

      if( ( echo_data.length() > 2 ) && ( ( echo_data.substring( 2 ) ).equals( "05" ) ) )
        private_use_rsp = private_use_rsp + getPrivateUseRspToTrmlTag03();
    }

    //-- Add private use of field 62 --//
    msg_to_remote.putField( 62, private_use_rsp );

    //Reset all totals for this terminal
    resetSessionTotals();

    return( new Action( null, msg_to_remote, null, null ) );
  }

  //----------------------------------------------------------------------------------------------------------------------
  /**
   * Acquirer Reconciliation Request Response from Tran Mgr is not used.
   * @param msg From Transaction Manager
   * @return null
   * @throws Exception
   */
  public Action processAcquirerReconReqRspFromTranmgr( Iso8583Post msg ) throws Exception {
    return ( null );
  }

  //----------------------------------------------------------------------------------------------------------------------
  /**
   * Processes Iso8583 Post Structured_Icc_Data() object.
   * @param msg_from_remote Iso8583 message From remote
   * @param message_type integer value representing the message type of the message from remote
   * @return Iso8583 Post StructuredIccData object
   * @throws Exception
   */
  private StructuredIccData processIccEmvDataFromTrml( Iso8583LPostTerm msg_from_remote, int message_type ) throws Exception {

    // Maps the terminal's field 55 subfields onto an IccRequest inside StructuredIccData for the
    // Transaction Manager. The values come as hex text from splitIccEmvDataFromTrml, whatever
    // packing the terminal uses.
    IccRequest              icc_request = new IccRequest();
    StructuredIccData       struct_icc_data = new StructuredIccData();
    LPostTermIccEmvReqData    icc_data_from_trml;

    icc_data_from_trml = msg_from_remote.getLPostTermIccEmvReqData();

    //..spilt all the data from the terminal into values represented as Strings
    splitIccEmvDataFromTrml( icc_data_from_trml );

    // Authorisation, transaction request and advice types (0100, 0200, 0220 and their repeats)
    // carry the full cryptogram set: amount, AIP, ATC, cryptogram, CID, IAD, TVR, unpredictable
    // number and transaction data.
    switch( message_type ) {

      case 256 :
      case 257 :
      case 512 :
      case 513 :
      case 544 :
      case 545 :
          icc_request.setAmountAuthorized       ( iccdata.cryptogram_amt_auth      );
          icc_request.setApplicationInterchangeProfile( iccdata.aip                 );
          icc_request.setApplicationTransactionCounter( iccdata.atc                 );
          icc_request.setCryptogram             ( iccdata.arqc                     );
          icc_request.setCryptogramInformationData( iccdata.cryptogram_info_data   );
          icc_request.setIssuerApplicationData  ( iccdata.iad                      );
          icc_request.setTerminalCapabilities   ( iccdata.trml_capabilities         );
          icc_request.setTerminalCountryCode    ( iccdata.trml_cntry_code          );
          icc_request.setTerminalVerificationResult( iccdata.tvr                    );
          icc_request.setTransactionCurrencyCode( iccdata.txn_currency_code       );
          icc_request.setTransactionDate        ( iccdata.txn_date                 );
          icc_request.setTransactionType        ( iccdata.txn_type                 );
          icc_request.setUnpredictableNumber    ( iccdata.random_nbr               );

      // Optional subfields are tested on the raw terminal field, not on the converted iccdata
      // value, and copied only when the terminal sent them.
      if( icc_data_from_trml.getField( LPostTermIccEmvReqData.Field.IFD_SERIAL_NBR ) != null )
      icc_request.setInterfaceDeviceSerialNumber( iccdata.ifd_serial_nbr     );

      if( icc_data_from_trml.getField( LPostTermIccEmvReqData.Field.TERMINAL_CAPABILITIES ) != null )
      icc_request.setTerminalCapabilities     ( iccdata.trml_capabilities       );

      if( icc_data_from_trml.getField( LPostTermIccEmvReqData.Field.CVM_RESULTS ) != null )
      icc_request.setCvmResults               ( iccdata.cvm_results             );

      if( icc_data_from_trml.getField( LPostTermIccEmvReqData.Field.ISSUER_SCRIPT_RESULTS ) != null )
      icc_request.setIssuerScriptResults      ( iccdata.issuer_script_results   );

      // Amount other is passed only when the processing code's transaction type is "09". For every
      // other type the field stays unset.
      if( msg_from_remote.getProcessingCode().getTranType().equals( "09" ) )
          icc_request.setAmountOther            ( iccdata.cryptogram_amt_other     );

        break;

    // Reversal advices (0420 and 0421) carry issuer application data, script results and the
    // optional subfields. Any other type falls through both cases and gets an empty IccRequest.
    case 1056 :
    case 1057 :

          icc_request.setIssuerApplicationData  ( iccdata.iad                       );
          icc_request.setIssuerScriptResults    ( iccdata.issuer_script_results   );

      if( icc_data_from_trml.getField( LPostTermIccEmvReqData.Field.IFD_SERIAL_NBR ) != null )
      icc_request.setInterfaceDeviceSerialNumber( iccdata.ifd_serial_nbr              );

      if( icc_data_from_trml.getField( LPostTermIccEmvReqData.Field.TERMINAL_CAPABILITIES ) != null )
      icc_request.setTerminalCapabilities       ( iccdata.trml_capabilities       );

      if( icc_data_from_trml.getField( LPostTermIccEmvReqData.Field.CVM_RESULTS ) != null )
      icc_request.setCvmResults                 ( iccdata.cvm_results                        );

        break;
    }

    IccData        icc_data = new IccData();
    icc_data.setIccRequest( icc_request );
    struct_icc_data.putIccData( icc_data );
    return( struct_icc_data );
    }

  //----------------------------------------------------------------------------------------------------------------------
  /**
   * Check whether an advice response has already been processed, to avoid counting
   * repeat advices in the session totals
   * @param msg_from_tranmgr Message from Transaction Manager
   * @return true or false
   */
  public boolean checkIfAdviceDuplicate( Iso8583Post msg_from_tranmgr ) throws Exception {
    // The key is private field 2 of the response, i.e. the switch key that
    // constructSwitchKeyToTranMgr placed in the request, if the Transaction Manager returns it
    // unchanged. Entries expire with advice_hashtable's time to live, after which a repeated
    // advice is counted again.
    String search_key = msg_from_tranmgr.getPrivField( 2 );
    return ( advice_hashtable.containsKey( search_key ) );
  }

  //----------------------------------------------------------------------------------------------------------------------
  private int mapMsgType( int msg_type ) throws Exception  {

    // Folds each repeat type onto its base type, so a repeated request builds the same switch key
    // and original key as the first attempt; e.g. 513 (0201) maps to 512 (0200). Types not listed,
    // including 800 and 801 (0320), throw XSoftwareFailure.
    switch( msg_type )  {
      case 256 :
      case 257 :
        return( 256 );
      case 512 :
      case 513 :
        return( 512 );
      case 544 :
      case 545 :
        return( 544 );
      case 1056 :
      case 1057 :
        return( 1056 );
      case 1280 :
      case 1281 :
        return( 1280 );
      case 1312 :
      case 1313 :
        return( 1312 );
      case 1536 :
      case 1537 :
        return( 1536 );
      case 1568 :
      case 1569 :
        return( 1568 );
      case 2048 :
      case 2049 :
        return( 2048 );
      default                                 :
        throw( new XSoftwareFailure() );
    }
  }

  //----------------------------------------------------------------------------------------------------------------------
  /**
   * The method extracts the Card Authentication Results Code from ICC data
   * contained in Transaction Manager's response & adds it to the format that
   * the terminal expects, which is: | 1 | 24 |
   * where 1 char is the card authentication results code and the 24 char is the text displayed at the terminal
   * @param msg_from_tranmgr The response from the Transaction Manager.
   * @return Appropriate format as above
   * @throws Exception
   */
  private String getAdditionalRspData( Iso8583Post msg_from_tranmgr ) throws Exception {

    // The result is one card-authentication character, a space when none is available, followed by
    // 0 to 24 characters of display text. For example, code "1" and text "APPROVED" give
    // "1APPROVED".
    String card_auth_result_code = null;
    String terminal_display_text = new String();
    IccResponse  icc_e_f_t_m  = new IccResponse();

    // Private field 25 carries the structured ICC data. Without it, or without a code in its ICC
    // response, a space keeps the fixed first position, so the terminal can always read the text
    // from the second character.
    if( msg_from_tranmgr.isPrivFieldSet( 25 ) ){
      icc_e_f_t_m = msg_from_tranmgr.getStructuredIccData().getIccData().getIccResponse(); 

      if( icc_e_f_t_m != null )
        card_auth_result_code = icc_e_f_t_m.getCardAuthenticationResultsCode();

      if( card_auth_result_code == null )
        card_auth_result_code = " ";
    } else
      card_auth_result_code = " ";

    //Only add the Terminal Display Text - up to 24 chars - of the received Additional Response Data on the
    //following response codes.
    if( ( msg_from_tranmgr.isFieldSet( 44 ) ) &&
      ( ( msg_from_tranmgr.getField( 39 ).equals( "00" ) ) ||
              ( msg_from_tranmgr.getField( 39 ).equals( "01" ) ) ||
              ( msg_from_tranmgr.getField( 39 ).equals( "05" ) ) ||
              ( msg_from_tranmgr.getField( 39 ).equals( "54" ) ) ||
              ( msg_from_tranmgr.getField( 39 ).equals( "03" ) ) ||
              ( msg_from_tranmgr.getField( 39 ).equals( "13" ) ) ||
              ( msg_from_tranmgr.getField( 39 ).equals( "14" ) ) ||
              ( msg_from_tranmgr.getField( 39 ).equals( "04" ) ) ||
              ( msg_from_tranmgr.getField( 39 ).equals( "19" ) ) ||
              ( msg_from_tranmgr.getField( 39 ).equals( "30" ) ) ||
              ( msg_from_tranmgr.getField( 39 ).equals( "96" ) ) ||
              ( msg_from_tranmgr.getField( 39 ).equals( "68" ) ) ||
              ( msg_from_tranmgr.getField( 39 ).equals( "91" ) ) ) ) {

      terminal_display_text = msg_from_tranmgr.getField( 44 );

      // Display text is passed only for the listed response codes. Text of 25 or more characters
      // is cut to its first 24, and shorter text is kept whole; for any other response code the
      // text part is empty.
      if( ( terminal_display_text != null ) && ( terminal_display_text.length() >= 25 ) )
        terminal_display_text = terminal_display_text.substring( 0, 24 );
    }

    return( card_auth_result_code + terminal_display_text );
  }

  //----------------------------------------------------------------------------------------------------------------------
  private static void initStatic() throws Exception {
    // Parameters come from the node table row for this interface as one space-separated string.
    // Their positions are: packing (1 hex, 0 binary), terminal cache, MAC check, PIN translation,
    // field 90 subfield 3 key choice, and host card fallback dial date-time. Example: "1 0 1 1 1
    // 0" gives hex packing, no cache, MAC on, translation on, the field 13/12 switch key and no
    // tag 01 in reconciliation replies.
    String               node_interface    = null;
    String               user_parameters   = null;
    StringTokenizer      tokens;      
    Connection           cn                = null;
    CallableStatement    stmt              = null;
    ResultSet            rs                = null;

    try {
      Properties system_properties = System.getProperties();
      // Any failure reading system properties leaves node_interface null, and it then falls back
      // to INTERFACE_NAME.
      node_interface = system_properties.getProperty( "node.interface" );
    } catch (Exception e) {}    
    if( node_interface == null ) node_interface = INTERFACE_NAME;

    try {
      cn   = JdbcUtils.getConnection(); 
      stmt = cn.prepareCall( "SELECT node.user_parameters FROM node WHERE node.node_interface=?" );
      stmt.setString( 1, node_interface );
      rs   = stmt.executeQuery();
      // Only the first matching row is read. With no row, user_parameters stays null and the
      // StringTokenizer constructor throws, which the static initialiser turns into a process
      // exit.
      if( rs.next() )        
        user_parameters = rs.getString( 1 );        
      JdbcUtils.commitAndClose(cn,stmt,rs);
    }
    finally  {
      JdbcUtils.cleanup(cn,stmt,rs);         	
    }      
    
    // tokenize string
    tokens = new StringTokenizer( user_parameters , " " );
    // Only the first token is required. Each later token is optional and keeps its default when
    // absent, but any value other than "0" or "1" in any position records an event and ends the
    // process.
    if ( tokens.countTokens() > 0 ) {
      // set initial parameters according to string
      packing_param = tokens.nextToken();
      // Each packing mode builds its own Iso8583LPostTemplate. A resync runs this again and
      // replaces the static template used by instances created afterwards.
      if( packing_param.equals( "1" ) ) {
        iso_template    = new Iso8583LPostTemplate( 0, 0, 0, 2, 0, 0, 0, 0, 2, true, packing_param );
        // Insert a boot diagnostic into the event recorder.
        EventRecorder.recordEvent(new SymbolicName02(new String[]
          {
            packing_param
          }));
      } else if( packing_param.equals( "0" ) ) {
        iso_template    = new Iso8583LPostTemplate( 4, 0, 4, 0, 0, 0, 0, 4, 0, true, packing_param );
        EventRecorder.recordEvent( new SymbolicName02( new String[] 
				{
					"0, binary data will be packed as usual"
				} ) );        
      } else {
        // invalid parameter - exit
        // Record an event and exit. Effect at startup time only.
        EventRecorder.recordEvent(new SymbolicName10(new String[] 
          {        
          }));
        System.exit(1);
      }
      if( tokens.hasMoreElements() ) {
        String terminal_hashtable_on_off_param = tokens.nextToken();
        // "0" turns the terminal cache off, so init() reads the terminal row on every call and
        // getTerminalInfo stops adding to terminal_info.
        if( terminal_hashtable_on_off_param.equals( "0" ) ) {
          hashtable_on                          = false;
          // Insert a boot diagnostic into the event recorder.
          EventRecorder.recordEvent(new SymbolicName03(new String[] 
          {
            }));
        } else if( !( terminal_hashtable_on_off_param.equals( "1" ) ) ) {
          // invalid parameter - exit
          // Record an event and exit. Effect at startup time only.
          EventRecorder.recordEvent(new SymbolicName10(new String[] 
          {        
          }));
          System.exit(1);
        }
      }

      if( tokens.hasMoreElements() ) {
        String mac_on_off_param = tokens.nextToken();
        // "0" disables validateMac in every request handler, so bad MACs are no longer answered
        // with 05.
        if( mac_on_off_param.equals( "0" ) ) {
          mac_on                          = false;
          // Insert a boot diagnostic into the event recorder.
          EventRecorder.recordEvent(new SymbolicName11(new String[] 
          {
          }));
        } else if( !( mac_on_off_param.equals( "1" ) ) ) {
          // invalid parameter - exit
          // Record an event and exit. Effect at startup time only.
          EventRecorder.recordEvent(new SymbolicName10(new String[] 
          {        
          }));
          System.exit(1);
        }
      }

      if( tokens.hasMoreElements() ) {
        String pin_check_on_off_param = tokens.nextToken();
        // "0" skips the PIN block in the request handlers, so neither field 52 nor field 26 is set
        // in the message to the Transaction Manager.
        if( pin_check_on_off_param.equals( "0" ) ) {
          pin_translation_on                          = false;
          // Insert a boot diagnostic into the event recorder.
          EventRecorder.recordEvent( new SymbolicName12( new String[] 
          {
          } ) );
        } else if( !( pin_check_on_off_param.equals( "1" ) ) ) {
          // invalid parameter - exit
          // Record an event and exit. Effect at startup time only.
          EventRecorder.recordEvent(new SymbolicName10(new String[] 
          {        
          }));
          System.exit(1);
        }
      }
      
      if( tokens.hasMoreElements() ) {
        String field_90_subfield_3_constructor = tokens.nextToken();
        // This switch works the other way round from the others: "1" sets
        // use_transmission_date_and_time to false, while "0" keeps the default of true.
        if( field_90_subfield_3_constructor.equals( "1" ) ) {
          use_transmission_date_and_time                          = false;
          // Insert a boot diagnostic into the event recorder.
          EventRecorder.recordEvent(new SymbolicName05(new String[] 
          {
          }));
        } else if( !( field_90_subfield_3_constructor.equals( "0" ) ) )  {
          // invalid parameter - exit
          // Record an event and exit. Effect at startup time only.
          EventRecorder.recordEvent(new SymbolicName10(new String[] 
          {        
          }));
          System.exit(1);
        }
      }
      
      if( tokens.hasMoreElements() ) {
        String hcf_dial_date_time_switch = tokens.nextToken();
        // "0" suppresses tag 01 only in reconciliation replies. The other reply builders still add
        // it when the echo data asks for it.
        if( hcf_dial_date_time_switch.equals( "0" ) )  {
          send_hcf_dial_date_time  = false;
          // Insert a boot diagnostic into the event recorder.
          EventRecorder.recordEvent(new SymbolicName06(new String[] 
          {
          }));
        } else if( !( hcf_dial_date_time_switch.equals( "1" ) ) ) {
          // invalid parameter - exit
          // Record an event and exit. Effect at startup time only.
          EventRecorder.recordEvent(new SymbolicName10(new String[] 
          {        
          }));
          System.exit(1);
        }
      }
      
    } else {
      // no tokens means not specified
      // Record an event and exit. Effect at startup time only.
      EventRecorder.recordEvent(new SymbolicName10(new String[] 
        {        
        }));
      // An empty parameter string is as fatal as an invalid value.
      System.exit( 1 );
    }    
  }

  //--------------------------------------------------------------------------------------------
  //Starts the DB connection monitor
  //--------------------------------------------------------------------------------------------
  private static synchronized Action startDbConnectionMonitor() throws Exception {

    //------------------------------------------------------------------------
    // Action to return.
    //------------------------------------------------------------------------
    Action action = new Action();

    //------------------------------------------------------------------------
    // Initialize the connection monitor manager if monitoring is not
    // already started.
    //------------------------------------------------------------------------
    if( !connection_monitor_started )  {

      //----------------------------------------------------------------------
      // Initialize variables used by the connection monitor.
      //----------------------------------------------------------------------
      ConnectionMonitorMgr.initVariables();

      //----------------------------------------------------------------------
      // Create the connection monitor.
      //----------------------------------------------------------------------
      ConnectionMonitorMgr.initConnectionMonitor();

      //----------------------------------------------------------------------
      // Notify monitor manager that connection monitoring is started.
      //----------------------------------------------------------------------
      ConnectionMonitorMgr.startConnectionMonitor();

      //----------------------------------------------------------------------
      // Set the connection monitor started variable.
      //----------------------------------------------------------------------
      connection_monitor_started = true;

      //----------------------------------------------------------------------
      // Start the queue timer.
      //----------------------------------------------------------------------
      action.putTimerAction( new Action.Timer("QUEUETIMERMONITOR",
          new Integer( (int) ( QueueMonitor.getTimeoutInterval() * 1000 ) ),  // Timeout length in milli-seconds
          "QUEUETIMERMONITOR") );
    }

    //------------------------------------------------------------------------
    // Return the action.
    //------------------------------------------------------------------------
    return action;
  }

  //----------------------------------------------------------------------------------------------------------------------
  /**
   * Process message from the terminal.  Return the action to the controller or return null if it is done here
   *  Pre-conditions - terminfo.pos_geographic_data and terminfo.pos_data_code read from database or configured from another ID
   */
  public Action processMsg( IMessage msg, IDea1Key kwp_to_tranmgr )  throws Exception {
    // Entry point for terminal messages. last_msg_type is set before dispatch, so commit() writes
    // status for any recognised type, even one its handler then drops. Unknown types return null
    // and leave last_msg_type as it was.
    Iso8583LPostTerm msg_from_remote = ( Iso8583LPostTerm ) msg;

    // Foreign-character translation rewrites fields of the TerminalInfo in place on every message.
    // When the cache is on, that object is the shared one, so translated text is translated again
    // on the next message.
    if( ( terminfo != null ) && ( TranslateForeignCharacters.foreign_char_translation_table.size() > 0 ) ) {
      terminfo.card_acceptor_name_loc = TranslateForeignCharacters.translateForeignCharacters( terminfo.card_acceptor_name_loc );
      terminfo.group_name             = TranslateForeignCharacters.translateForeignCharacters( terminfo.group_name );
      terminfo.sponsor_bank           = TranslateForeignCharacters.translateForeignCharacters( terminfo.sponsor_bank );
    }

    // Repeat variants (the odd values) are dispatched exactly like their originals, and the
    // handlers keep the repeat type in what they forward.
    switch( msg_from_remote.getMsgType() ) {
      case 256 :
      case 257 :
        last_msg_type = "Auth Req (0100)";
        return( processAuthReqFromRemote( msg_from_remote, kwp_to_tranmgr ) );
      case 512 :
      case 513 :
        last_msg_type = "Tran Req (0200)";
        return( processTranReqFromRemote( msg_from_remote, kwp_to_tranmgr ) );
      case 544 :
      case 545 :
        last_msg_type = "Tran Advice (0220)";
        return( processTranAdvFromRemote( msg_from_remote ) );
      case 800 :
      case 801 :
        last_msg_type = "Acq Tran Upd (0320)";
        return( processAcquirerFileUpdateAdviceFromRemote( msg_from_remote ) );
      case 1056 :
      case 1057 :
        last_msg_type = "Rev Advice (0420)";
        return( processAcquirerRevAdvFromRemote( msg_from_remote ) );
      case 1312 :
      case 1313 :
        last_msg_type = "Recon Advice (0520)";
        return( processAcquirerReconAdvFromRemote( msg_from_remote ) );
      case 2048 :
      case 2049 :
        last_msg_type = "Ntwk Mngt Req (0800)";
        return( processNwrkMngReqFromRemote( msg_from_remote ) );
      default  :
        return( null );
    }
  }

  //--------------------------------------------------------------------------------------------
  //Stops the DB connection monitor
  //--------------------------------------------------------------------------------------------
  private static synchronized Action stopDbConnectionMonitor() throws Exception {

    //------------------------------------------------------------------------
    // Action to return - stops the queue timer if monitoring was started.
    //------------------------------------------------------------------------
    Action action = new Action();

    //------------------------------------------------------------------------
    // Stop the connection monitor if it was started.
    //------------------------------------------------------------------------
    if( connection_monitor_started )  {

      //----------------------------------------------------------------------
      // Tell the connection monitor to stop and tidy up the connections.
      //----------------------------------------------------------------------
      ConnectionMonitorMgr.stopConnectionMonitor();

      //----------------------------------------------------------------------
      // Set the connection monitor started variable.
      //----------------------------------------------------------------------
      connection_monitor_started = false;

      //----------------------------------------------------------------------
      // Stop the queue timer.
      //----------------------------------------------------------------------
      action.putTimerAction( new Action.Timer("QUEUETIMERMONITOR",
          Action.Timer.STOP,                                        // Stop the timer.
                  "QUEUETIMERMONITOR") );
    }

    //------------------------------------------------------------------------
    // Return the action.
    //------------------------------------------------------------------------
    return action;
  }

  //----------------------------------------------------------------------------------------------------------------------
  /**
   *  The method formats the Transaction Manager net total (sign indicator followed by the amount in minor units)
   *  as a signed amount with a decimal point.
   */
  private String reformatTransactionManagerTotals( String tm_total ) throws Exception {
    // Turns a field 97 value of a sign letter and sixteen digits into a readable signed amount
    // with two decimals for an event. For example, "D0000000000012345" becomes "-123.45", and an
    // all-zero amount becomes "0.00".
    String     total_sign       = null;

    String     total            = null;
    String     before_dec_pt    = null;
    String     after_dec_pt    = null;

    if( tm_total.substring( 1 ).equals( "0000000000000000" ) ) {
      total = "0.00";
    } else {

      // Any sign character other than D is shown as plus.
      if( tm_total.substring( 0, 1 ).equals( "D" ) )
        total_sign = "-";
      else
        total_sign = "+";

      // After the zero padding is stripped, the last two digits become the fraction and the rest
      // becomes the whole part, joined with a point.
      total              = Convert.strip( tm_total.substring( 1 ), '0', false, 3 );
      before_dec_pt      = total.substring( 0, total.length() - 2 );
      after_dec_pt       = total.substring( total.length() - 2 );
      total              = total_sign + before_dec_pt + "." + after_dec_pt;
    }

    return total;
  }

  /**
   *  When a Authorization Response is received from Tran Mgr, the ICC Response data
   *  received from Tran Mgr must be extracted and sent back to Terminal.
   * @param msg : The response from Tran Mgr
   * @return : the ICC Response Data to be sent back to Terminal
   * @throws Exception : if an error occurs reading in the Tran Mgr data
   */
  private LPostTermIccEmvRspData getIccEmvDataFromTranMgr( Iso8583Post msg ) throws Exception {
  // Copies the issuer authentication data and up to two issuer script templates from the
  // Transaction Manager's ICC response into the terminal's field 55 reply layout. With no ICC
  // response, the result carries no subfields.
  LPostTermIccEmvRspData        iccEmvRspData;
  IccResponse               iccResponse;

  iccEmvRspData = new LPostTermIccEmvRspData();

  iccResponse = msg.getStructuredIccData().getIccData().getIccResponse();

  // Callers only reach this method when private field 25 is set, so getStructuredIccData and
  // getIccData are expected to return objects here.
  if( iccResponse != null ) {

      String issuerAuthData = iccResponse.getIssuerAuthenticationData();
      String issuerScript1  = iccResponse.getIssuerScriptTemplate1();
      String issuerScript2  = iccResponse.getIssuerScriptTemplate2();

    if( issuerAuthData != null )
      iccEmvRspData.putField(LPostTermIccEmvRspData.Field.ISSUER_AUTH_DATA, issuerAuthData);

    //iff there are EMV scripts in the TranMgr response
    //construct the scripts in a private object
    LPostTermIccEmvScripts iccEmvScripts = null;
      iccEmvScripts = new LPostTermIccEmvScripts();
      boolean appendEmvScripts = false;

    // Each script is framed as tag, one-byte length, value: 71 for template 1 and 72 for template
    // 2.
    if( issuerScript1 != null ) {
      //chop EMV script tags at 254 hex characters
      if( issuerScript1.length() > (254) )
         issuerScript1 = issuerScript1.substring(0,(254));
      
      iccEmvScripts.putField(LPostTermIccEmvScripts.Field.ISSUER_SCRIPT_1_TAG, "71");

      // The length is the byte count in two uppercase hex digits. Because a script is capped at
      // 254 hex characters, the largest length is 127 (7F); for example, 20 hex characters give
      // "0A". Integer division drops the half byte of an odd character count.
      String length_str = Convert.resize( Integer.toHexString( issuerScript1.length() / 2 ).toUpperCase(), 2, '0', false );
      iccEmvScripts.putField(LPostTermIccEmvScripts.Field.ISSUER_SCRIPT_1_LENGTH, length_str);
      iccEmvScripts.putField(LPostTermIccEmvScripts.Field.ISSUER_SCRIPT_1_VALUE, issuerScript1);
      appendEmvScripts = true;
    }

    if( issuerScript2 != null ) {
      //chop EMV script tags at 254 hex characters
      if( issuerScript2.length() > (254) ) {
         issuerScript2 = issuerScript2.substring(0,(254));
      }
      
      iccEmvScripts.putField(LPostTermIccEmvScripts.Field.ISSUER_SCRIPT_2_TAG, "72");

      String length_str = Convert.resize( Integer.toHexString( issuerScript2.length() / 2 ).toUpperCase(), 2, '0', false );
      iccEmvScripts.putField(LPostTermIccEmvScripts.Field.ISSUER_SCRIPT_2_LENGTH, length_str);
      iccEmvScripts.putField(LPostTermIccEmvScripts.Field.ISSUER_SCRIPT_2_VALUE, issuerScript2);
      appendEmvScripts = true;
    }

    //append the EMV scripts to the private ICC object
    //IF they exist in the TranMgr response
    if( appendEmvScripts ) {
      // Both scripts go into the single ISSUER_SCRIPTS subfield as the string form of the encoded
      // LPostTermIccEmvScripts, and only if at least one script was present.
      iccEmvRspData.putField(LPostTermIccEmvRspData.Field.ISSUER_SCRIPTS, Convert.getString(iccEmvScripts.toMsg()));
    }
  }
  
    return iccEmvRspData;

  }

  //--------------------------------------------------------------------------------------------
  private String constructSwitchKeyToTranMgr( Iso8583LPostTerm msg_from_remote ) throws Exception  {
    // The key is the base message type, the STAN, a date-time and the terminal id. With the
    // default it is type + field 11 + field 7 (MMDDhhmmss) + field 41; otherwise field 13 (MMDD)
    // comes before field 12 (hhmmss). For example, "0200" + "000123" + MMDDhhmmss + terminal id.
    String   switch_key = null;
    int  msg_type = msg_from_remote.getMsgType();

    if ( use_transmission_date_and_time ) {
      switch_key = Convert.fromIntToMsgType( mapMsgType( msg_type ) )
               + msg_from_remote.getField( 11 )
               + msg_from_remote.getField( 7 )
               + msg_from_remote.getField( 41 );
    } else
      switch_key = Convert.fromIntToMsgType( mapMsgType( msg_type ) )
               + msg_from_remote.getField( 11 )
               + msg_from_remote.getField( 13 )
               + msg_from_remote.getField( 12 )
               + msg_from_remote.getField( 41 );
    return switch_key;
  }

  private String constructOriginalKeytoTranMgr( LPostTermOriginalDataElements original_data_elements) throws Exception {
    String original_key          = null;
    String original_msg_type     = null;
    String original_stan         = null;
    String original_date_time    = null;
    String original_term_id      = null;

    // Builds private field 11 from the terminal's original data elements in the same type, STAN,
    // date-time, terminal order as a switch key. The original type is folded by mapMsgType, so an
    // original 0201 is keyed as 0200, and an original type that mapMsgType does not list throws.
    original_msg_type  = Convert.fromIntToMsgType( mapMsgType( Convert.fromMsgTypeToInt( original_data_elements.getField(LPostTermOriginalDataElements.Field.ORIG_MSG_TYPE) ) ) ) ;
    original_stan      = original_data_elements.getField(LPostTermOriginalDataElements.Field.ORIG_STAN);
    original_date_time = original_data_elements.getField(LPostTermOriginalDataElements.Field.ORIG_DATE_TIME);
    original_term_id   = original_data_elements.getField(LPostTermOriginalDataElements.Field.ORIG_TRML_ID);

    original_key       = original_msg_type + original_stan + original_date_time + original_term_id;

    return original_key;
  }

  //--------------------------------------------------------------------------------------------
  private String processPinTranslation( Iso8583LPostTerm msg, IDea1Key kwp_to_tranmgr ) throws Exception {
    // With no Transaction Manager key, the PIN block is returned as hex of the received bytes. The
    // callers convert it straight back to binary, so field 52 passes through unchanged.
    if( kwp_to_tranmgr == null )  {
      return (Convert.fromBinToHex( ( msg.getField( 52 ) ) ) );
    } else  {
      // Translate the DUKPT PIN block under the terminal BDK to the Transaction Manager KWP.
      // The key serial number is taken from field 53, right padded with zeroes to 16 digits.
      String pan = null;
      String key_serial_nbr = null;

      // The PAN for the PIN block comes from field 2, otherwise from track 2. With neither, it
      // stays null and is passed on as null.
      if( msg.isFieldSet( 2 ) )
        pan = msg.getField( 2 );
      else if( msg.isFieldSet( 35 ) )  {
        Track2 track2 = msg.getTrack2Data();
        pan = track2.getPan();
      }
      key_serial_nbr = msg.getField( 53 );
      // The first four characters of field 53 are dropped and the rest is padded with zeros on the
      // right to sixteen characters; e.g. twelve remaining characters gain four trailing zeros.
      String key_serial_nbr2 = key_serial_nbr.substring( 4 );
      String temp_Pin_In = msg.getField( 52 );
      String temp_Pin_Out = null;

      DesBdk src_bdk = null;

      try {               
        // The terminal's BDK is looked up by the name from its database row, and the outgoing KWP
        // by the name of the key the caller passed. Only the BDK is closed in finally here.
        src_bdk                = CryptoManager.getStaticConfiguration().getBdk( terminfo.bdk_name );
        String kwp2_name       = kwp_to_tranmgr.getName();
        DesKwp kwp2            = CryptoManager.getStaticConfiguration().getKwp( kwp2_name );
        temp_Pin_Out           = src_bdk.translateDukptPinWithDerivedIpek( Convert.resize( key_serial_nbr2, 16, '0', true ), temp_Pin_In, kwp2, pan );
      } finally {                                    
          if( src_bdk != null ) {
            src_bdk.close();
          }                    
      }
      // The result is hex text, and callers convert it to binary before putting it in field 52.
      return temp_Pin_Out;
    }
  }

    //--------------------------------------------------------------------------------------------
    public boolean init(String id) throws Exception {

    //------------------------------------------------------------------------
    // Initialise the ID and state variables.
    //------------------------------------------------------------------------
    this.id   = id;

    //------------------------------------------------------------------------
    // Do nothing if we are dealing with the connection monitor controller.
    //------------------------------------------------------------------------
    if( "DBCONNECTIONMONITOR".equals( id.toUpperCase() ) )
      return true;

    //------------------------------------------------------------------------
    // ... otherwise initialize the terminal variables.
    //------------------------------------------------------------------------
    if( hashtable_on ) {
      // An id with the NOCHECK prefix is looked up under the plain terminal id. id.substring(0, 7)
      // requires an id of at least seven characters.
      if( id.substring( 0, 7 ).equals( "NOCHECK" ) )
        terminfo = ( TerminalInfo ) terminal_info.get( id.substring( 7 ) );
      else
        terminfo = ( TerminalInfo ) terminal_info.get( id );

      // A cache hit skips the database entirely, so changes to a terminal row are not seen until a
      // resync clears the cache or the cache is switched off.
      if( terminfo != null )
        return( true );
    }

    // On a miss, or with the cache off, the row is read. false rejects an unknown terminal unless
    // its id carries NOCHECK.
    return( getTerminalInfo() );
  }

  //--------------------------------------------------------------------------------------------
  /**
   *Open
   */
  public Action processOpenCommand() throws Exception {
    // Nothing to prepare when the connection opens.
    return( new Action() );
  }
  //--------------------------------------------------------------------------------------------
  // Applies commands to the DB connection monitoring parameters.
  //--------------------------------------------------------------------------------------------
  private Action processDbConnectionMonitorCommand( String param, String value ) throws Exception {

    //------------------------------------------------------------------------
    // Action to return.
    //------------------------------------------------------------------------
    Action action = new Action();

    //------------------------------------------------------------------------
    // Start the DB connection monitoring.
    //------------------------------------------------------------------------
    if( "START".equals( param.toUpperCase() ) )
      action = startDbConnectionMonitor();
    //------------------------------------------------------------------------
    // Stop the DB connection monitoring.
    //------------------------------------------------------------------------
    else if( "STOP".equals( param.toUpperCase() ) )
      action = stopDbConnectionMonitor();
    //------------------------------------------------------------------------
    // Sets the sleep interval in seconds
    //------------------------------------------------------------------------
    else if( "SLEEPINTERVAL".equals( param.toUpperCase() ) )
      setDbConnectionMonitorSleepInterval( param, value );
    //------------------------------------------------------------------------
    // Sets the timeout interval in seconds
    //------------------------------------------------------------------------
    else if( "TIMEOUTINTERVAL".equals( param.toUpperCase() ) ) 
      setDbConnectionMonitorTimeoutInterval( param, value );
    //------------------------------------------------------------------------
    // Sets the Queue timer timeout interval in seconds
    //------------------------------------------------------------------------
    else if( "QUEUETIMERINTERVAL".equals( param.toUpperCase() ) )
      setQueueTimerTimeoutInterval( param, value );
    //------------------------------------------------------------------------
    // Parameter unknown
    //------------------------------------------------------------------------
    else 
      throw new XNodeParameterUnknown( param );

    //------------------------------------------------------------------------
    // Return the action.
    //------------------------------------------------------------------------
    return action;
  }

  //--------------------------------------------------------------------------------------------
  // Sets the queue timer timeout interval in seconds
  //--------------------------------------------------------------------------------------------
  private void setQueueTimerTimeoutInterval( String param, String value )
                                    throws Exception {

    //------------------------------------------------------------------------
    // Session variable
    //------------------------------------------------------------------------
    boolean invalid = false;

    //------------------------------------------------------------------------
    // Set the value if valid. Throw exception if invalid value.
    //------------------------------------------------------------------------
    try  {
      //----------------------------------------------------------------------
      // OK we have a number but is it valid?
      //----------------------------------------------------------------------
      long interval = Long.parseLong( value );

      //----------------------------------------------------------------------
      // Must be positive.
      //----------------------------------------------------------------------
      if( !( interval > 0 ) )
        invalid = true;
      //----------------------------------------------------------------------
      // Must be smaller than the connection monitor sleep interval.
      //----------------------------------------------------------------------
      else if ( !( ConnectionMonitor.getSleepInterval() > interval ) )
        invalid = true;
      //----------------------------------------------------------------------
      // OK we have a valid number.
      //----------------------------------------------------------------------
      else  {
        //--------------------------------------------------------------------
        // Set the queue timeout interval.
        //--------------------------------------------------------------------
        QueueMonitor.setTimeoutInterval( interval );

        //--------------------------------------------------------------------
        // Tells the connection monitor that an interval has changed.
        //--------------------------------------------------------------------
        ConnectionMonitorMgr.setIntervalChangedFlag( true );
      }
    }  catch( Exception e )  {
      // Parse failures and setter failures are folded into one invalid-value error.
      invalid = true;
    }

    // Example: with a sleep interval of 60, a queue interval of "59" is accepted and "60" is
    // rejected. This keeps the queue interval strictly below the sleep interval, matching the rule
    // in the sleep interval setter.
    if( invalid )
      throw new XNodeParameterValueInvalid( param, value );
  }

  //----------------------------------------------------------------------------------------------------------------------
  /**
   * Get terminal related information from the database
   */
  private boolean getTerminalInfo() throws Exception
  {        

    // Reads the terminal row through lpostterm_get, passing the plain id when the instance id
    // carries NOCHECK. It builds a new TerminalInfo from columns 1 to 27 in a fixed order that
    // must match the procedure's result set.
    Connection           cn   = null;
    CallableStatement   stmt  = null;
    ResultSet           rs    = null;        

    try      {            
      cn   = JdbcUtils.getConnection(); 
      stmt = cn.prepareCall( "{call lpostterm_get (?)}" );
      if( id.substring( 0, 7 ).equals( "NOCHECK" ) )
        stmt.setString( 1, id.substring( 7 ) );
      else
        stmt.setString( 1, id );
      rs = stmt.executeQuery();

      // No row: a NOCHECK id is accepted with terminfo left null, and any other id is logged and
      // rejected.
      if( !rs.next() ) {                
        // The resources are cleaned up here because the early returns skip commitAndClose. The
        // finally block then calls cleanup again on the same objects.
        JdbcUtils.cleanup(cn,stmt,rs);         	
        if( id.substring( 0, 7 ).equals( "NOCHECK" ) )
          return true;
        else {
          EventRecorder.recordEvent( new SymbolicName07( new String[] {id} ) );
          boolean no_info_flag = false;
          return no_info_flag;
        }
      }

      // A fresh object replaces any previous terminfo, so in-memory totals always start from what
      // the database holds at this moment.
      terminfo = new TerminalInfo();

      if( id.substring( 0, 7 ).equals( "NOCHECK" ) )
        terminfo.terminal_id    = id.substring( 7 );
      else
        terminfo.terminal_id    = id;    

      terminfo.term_short_name            = rs.getString( 1  );
      terminfo.term_type                  = rs.getInt   ( 2  );
      terminfo.support_team_id            = rs.getInt   ( 3  );
      terminfo.condition                  = rs.getInt   ( 4  );
      terminfo.pos_geographic_data        = rs.getString( 5  );
      terminfo.pos_data_code              = rs.getString( 6  );
      terminfo.sponsor_bank               = rs.getString( 7  );
      terminfo.terminal_currency          = rs.getString( 8  );
      terminfo.bdk_name                   = rs.getString( 9  );
      terminfo.mac_name                   = rs.getString( 10 );
      terminfo.group_name                 = rs.getString( 11 );
      terminfo.number_credits             = rs.getInt   ( 12 );
      terminfo.number_credit_reversals    = rs.getInt   ( 13 );
      terminfo.number_debits              = rs.getInt   ( 14 );
      terminfo.number_debit_reversals     = rs.getInt   ( 15 );
      terminfo.number_inquiries           = rs.getInt   ( 16 );
      terminfo.number_authorisations      = rs.getInt   ( 17 );
      terminfo.amount_credits             = rs.getDouble( 18 );
      terminfo.amount_credit_reversals    = rs.getDouble( 19 );
      terminfo.amount_debits              = rs.getDouble( 20 );
      terminfo.amount_debit_reversals     = rs.getDouble( 21 );
      terminfo.amount_net                 = rs.getDouble( 22 );
      terminfo.voice_referral_number      = rs.getString( 23 );
      terminfo.merchant_type              = rs.getInt   ( 24 );
      terminfo.card_acceptor_id_code      = rs.getString( 25 );
      terminfo.card_acceptor_name_loc     = rs.getString( 26 );
      terminfo.hcf_dial_date_time         = rs.getString( 27 );

      // The new object goes into the cache only while caching is on. It is the same object this
      // instance goes on updating, so later instances see those updates without reading the
      // database.
      if( hashtable_on )
        terminal_info.put( terminfo.terminal_id, terminfo );            
      JdbcUtils.commitAndClose(cn,stmt,rs);
      
    }
    finally
    {
      JdbcUtils.cleanup(cn,stmt,rs);         	
    }

    return true;
  }

  //----------------------------------------------------------------------------------------------------------------------
  /**
   * Initialise the table of msg types and response codes stored in the database into a hashtable.
   * The table is read by the method.
   */
  public static void initMsgTypeRspCodesHashTable() throws Exception  {
    // Clears the table first, so a resync drops mappings that were removed from the database. Each
    // row becomes key "type|from" with value "to"; e.g. row ("0210", "05", "01") makes "0210|05"
    // map to "01".
    ht_msg_type_rsp.clear();
    String               response_code_from = null;
    String               response_code_to   = null;
    String               msg_type            = null;
    Connection           cn                  = null;
    CallableStatement   stmt                 = null;
    ResultSet           rs                   = null;
    
    try {            
      cn   = JdbcUtils.getConnection(); 
      stmt = cn.prepareCall( "{CALL lpostterm_get_msg_type_rsp_codes}" );
      rs   = stmt.executeQuery();        
      while( rs.next() ) {
        msg_type           = rs.getString( 1 );
        response_code_from = rs.getString( 2 );
        response_code_to   = rs.getString( 3 );
        ht_msg_type_rsp.put( msg_type + "|" + response_code_from, response_code_to );
      }            
      JdbcUtils.commitAndClose(cn,stmt,rs);
    }
    finally  {
      JdbcUtils.cleanup(cn,stmt,rs);         	
    } 
  }

  public void addRecordToHashtable( String key, String response_code ) throws Exception {
    // Keyed by terminal id, so each terminal remembers only its most recent declined response
    // code, and a later decline overwrites it.
    declined_txns_hashtable.put( key , response_code );
  }

  //----------------------------------------------------------------------------------------------------------------------
  /** Process the Field 60
   * interpret the field 60 data and process accordingly
   */
  public Iso8583Post processAdditionalNodeDataFromField60( Iso8583LPostTerm msg_from_remote, Iso8583Post msg_to_tranmgr )  throws Exception {
    // Field 60 is a run of tagged entries. Each entry is a four-digit length counting the
    // two-character tag and its data, then the tag, then the data; e.g. "0003011" is tag 01 with
    // data "1", and "00030110003051" is tag 01 then tag 05.
    String  private_use = null;
    String  tag_name = null;
    String  tag_data = null;
    String  retention_data = "";
    String  echo_data = "";
    int         field_length = 0;
    int         dial_indicator = -1;
    String txn_number   = null;
    LPostTermAdditionalAmounts  additional_amounts = null;
    String                              pan_entry_mode = null;

    // The PAN entry mode is only needed for tag 10, and it stays null when field 22 is absent.
    if( msg_from_remote.isFieldSet( 22 ) ) {
      PosEntryMode pos_entry_mode = msg_from_remote.getPosEntryMode();
      pan_entry_mode = pos_entry_mode.getPanEntryMode();
    }

    private_use = msg_from_remote.getField( 60 );

    // Parsing stops when fewer than two characters remain, so a single trailing character is
    // ignored. A non-numeric or too large length throws, and the callers answer that with response
    // code 06.
    while( private_use.length() > 1 ) {
      field_length = java.lang.Integer.valueOf( private_use.substring( 0, 4 ) ).intValue();

      tag_name = private_use.substring( 4, 6 );
      // field_length + 4 is the end of this entry because the length excludes its own four digits.
      // For length 3, the data is characters 6 to 6 and the entry ends at index 7.
      tag_data = private_use.substring( 6, field_length + 4 );

      String          balance_code  = null;

      // Tag 01 is a dial indicator, kept in the retention data. Values above 2 are logged with the
      // terminal and STAN, and non-numeric data throws.
      if( tag_name.equals( "01" ) ) {
        retention_data += "<dial ind>" + tag_data + "</dial ind>";

        dial_indicator = java.lang.Integer.valueOf( tag_data ).intValue();

        //If the dial indicator is not successfull log it
        if( dial_indicator > 2 )
          EventRecorder.recordEvent( new SymbolicNameSupport4( new String[] {terminfo.terminal_id, msg_from_remote.getField( 11 ), tag_data} ) );
      }  else if( tag_name.equals( "02" ) )  {
        // Tag 02 with data "1", and tag 05 with any data, add their code to the echo data sent in
        // field 59. That echo data later decides whether the reply carries field 62 tags 01 and
        // 03.
        if( tag_data.equals( "1" ) )
          echo_data += tag_name;
      }  else if( tag_name.equals( "03" ) )  {
        // Tag 03 only logs an event when its data is "2"; nothing from it is forwarded.
        balance_code = tag_data;
        if( balance_code.equals( "2" ) )  {
        txn_number= msg_from_remote.getField( 11 );
          EventRecorder.recordEvent( new SymbolicNameSupport1( new String[] {terminfo.terminal_id, txn_number} ) );
        }
      }  else if( tag_name.equals( "11" ) )  {
        /* tag 11 is ignored */
      }  else if( tag_name.equals( "12" ) )  {
        // Tag 12 with "1" asks for a forex offer by adding ForexOfferLookup to the request's
        // structured data, creating the structured data first if the request has none.
        if ( "1".equals( tag_data ) ) {
          StructuredData sd = msg_to_tranmgr.getStructuredData();
          if ( null == sd ) {
            sd = new StructuredData();
          }
          sd.put( FOREX_OFFER_LOOKUP, tag_data );
          msg_to_tranmgr.putStructuredData( sd );
        }
      }  else if( tag_name.equals( "04" )  )  {
        /* dummy field. does nothing with it */
      } else if( tag_name.equals( "05" ) )  {
        echo_data += tag_name;
      }  else if( tag_name.equals( "08" ) )  {
        retention_data += "<product info>" + tag_data + "</product info>";
      }  else if( tag_name.equals( "09" ) ) {
        // Tag 09 data goes into private field 9. Tag 10 goes into private field 10, and only for
        // PAN entry mode 01. Tags 04 and 11 are accepted and ignored.
        msg_to_tranmgr.putPrivField( 9, tag_data );
      } else if( tag_name.equals( "10" ) ) {
        //only map when the PAN entry mode is "01"
        if( msg_from_remote.isFieldSet( 22 ) && pan_entry_mode.equals( "01" ) )
          msg_to_tranmgr.putPrivField( 10, tag_data );
      } else {
        // Any unknown tag rejects the whole field, and the callers answer with response code 06
        // instead of forwarding the request.
        throw new XSoftwareFailure();
      }

      // Advance past this entry: four length digits plus field_length characters.
      private_use = private_use.substring( ( 4 + field_length ) );
    }

    // A tip (amount type 80 in field 54) is appended to the retention data. Type 40 is handled
    // separately by processAdditionalAmountsFromRemote.
    if( msg_from_remote.isFieldSet( 54 ) ) {
      additional_amounts = msg_from_remote.getLPostTermAdditionalAmounts();
        
      String amount_type = additional_amounts.getField(LPostTermAdditionalAmounts.Field.AMOUNT_TYPE);             

      if( amount_type.equals( "80" ) ) {
        String amount = additional_amounts.getField(LPostTermAdditionalAmounts.Field.AMOUNT);
        retention_data += "<tip>" + amount + "<tip>";
      }
    }

    // Retention data goes in private field 8 and echo data in field 59, each only when something
    // was collected. Every element added is at least two characters long, so the "> 1" checks only
    // exclude empty strings.
    if( retention_data.length() > 1 )
      msg_to_tranmgr.putPrivField( 8, retention_data );

    if( echo_data.length() > 1 )
      msg_to_tranmgr.putField( 59, echo_data );

    return msg_to_tranmgr;
  }

  //----------------------------------------------------------------------------------------------------------------------
  /**
   *  Extract the data sent by the terminal into Strings and store them in iccdata
   * @param icc_data : Data sent from the terminal.
   */
  private void splitIccEmvDataFromTrml( LPostTermIccEmvReqData icc_data ) throws Exception
  {
    // A fresh holder replaces iccdata, so no value can survive from an earlier message.
    iccdata = new IccEmvDataFromTrml();

    iccdata.ifd_serial_nbr     = icc_data.getField(LPostTermIccEmvReqData.Field.IFD_SERIAL_NBR);;
    iccdata.cryptogram_amt_auth= icc_data.getField(LPostTermIccEmvReqData.Field.CRYPTOGRAM_AMT_AUTHORISED);;
    iccdata.cryptogram_amt_other = icc_data.getField(LPostTermIccEmvReqData.Field.CRYPTOGRAM_AMT_OTHER);;
    // Only characters 1 to 3 of the country and currency code fields are kept; e.g. "0123" becomes
    // "123". A field shorter than four characters throws.
    iccdata.trml_cntry_code    = (icc_data.getField(LPostTermIccEmvReqData.Field.TERMINAL_COUNTRY_CODE)).substring(1,4);
    iccdata.txn_currency_code  = (icc_data.getField(LPostTermIccEmvReqData.Field.TRANSACTION_CURRENCY_CODE)).substring(1,4);
    iccdata.txn_date           = icc_data.getField(LPostTermIccEmvReqData.Field.TRANSACTION_DATE);
    iccdata.txn_type           = icc_data.getField(LPostTermIccEmvReqData.Field.TRANSACTION_TYPE);

    // check parameter :: packing, this determines whether the
    // chip data is binary or hexadecimal
    if( (packing_param.equals( "1" ) ) ) {
      //hexadecimal
      iccdata.aip                 = icc_data.getField(LPostTermIccEmvReqData.Field.AIP);
      // Packing "1" means the subfields already arrive as hex text and are copied as they are.
      iccdata.atc                 = icc_data.getField(LPostTermIccEmvReqData.Field.ATC);
      iccdata.arqc                = icc_data.getField(LPostTermIccEmvReqData.Field.ARQC);
      iccdata.cryptogram_info_data= icc_data.getField(LPostTermIccEmvReqData.Field.CRYPTOGRAM_INFO_DATA);
      iccdata.cvm_results         = icc_data.getField(LPostTermIccEmvReqData.Field.CVM_RESULTS);
      iccdata.iad                 = icc_data.getField(LPostTermIccEmvReqData.Field.IAD);
      iccdata.trml_capabilities   = icc_data.getField(LPostTermIccEmvReqData.Field.TERMINAL_CAPABILITIES);
      iccdata.trml_type           = icc_data.getField(LPostTermIccEmvReqData.Field.TERMINAL_TYPE);
      iccdata.tvr                 = icc_data.getField(LPostTermIccEmvReqData.Field.TVR);
      iccdata.random_nbr          = icc_data.getField(LPostTermIccEmvReqData.Field.UNPREDICTABLE_NUMBER);
      iccdata.issuer_script_results= icc_data.getField(LPostTermIccEmvReqData.Field.ISSUER_SCRIPT_RESULTS);
    } else {
      //binary packing
      iccdata.aip                   = Convert.fromBinToHex            (icc_data.getField(LPostTermIccEmvReqData.Field.AIP));
      // Packing "0" means the subfields arrive as binary and are converted, so the IccRequest
      // always receives hex text.
      iccdata.atc                   = Convert.fromBinToHex            (icc_data.getField(LPostTermIccEmvReqData.Field.ATC));
      iccdata.arqc                  = Convert.fromBinToHex            (icc_data.getField(LPostTermIccEmvReqData.Field.ARQC));
      iccdata.cryptogram_info_data   = Convert.fromBinToHex       (icc_data.getField(LPostTermIccEmvReqData.Field.CRYPTOGRAM_INFO_DATA));
      iccdata.cvm_results           = Convert.fromBinToHex            (icc_data.getField(LPostTermIccEmvReqData.Field.CVM_RESULTS));
      iccdata.iad                   = Convert.fromBinToHex            (icc_data.getField(LPostTermIccEmvReqData.Field.IAD));
      iccdata.trml_capabilities     = Convert.fromBinToHex          (icc_data.getField(LPostTermIccEmvReqData.Field.TERMINAL_CAPABILITIES));
      iccdata.trml_type             = Convert.fromBinToHex            (icc_data.getField(LPostTermIccEmvReqData.Field.TERMINAL_TYPE));
      iccdata.tvr                   = Convert.fromBinToHex            (icc_data.getField(LPostTermIccEmvReqData.Field.TVR));
      iccdata.random_nbr            = Convert.fromBinToHex            (icc_data.getField(LPostTermIccEmvReqData.Field.UNPREDICTABLE_NUMBER));
      iccdata.issuer_script_results  = Convert.fromBinToHex       (icc_data.getField(LPostTermIccEmvReqData.Field.ISSUER_SCRIPT_RESULTS));
    }
  }

  //--------------------------------------------------------------------------------------------
  /**
   * Process Timers.
   *
   *   Only the queue timer of the DB connection monitor is handled; it is restarted
   *   while monitoring is active.
   */
  public Action processTimeout(String timer_name, Object echo_data) throws Exception {

    // Each expiry of the queue timer is counted for the connection monitor. The timer is re-armed
    // only while monitoring runs, so stopping the monitor lets the running timer lapse. Other
    // timer names return null.
    Action action = null;

    if( "QUEUETIMERMONITOR".equals( timer_name ) )  {

      //----------------------------------------------------------------------
      // Increment the timer received count.
      //----------------------------------------------------------------------
      ConnectionMonitorMgr.incrementQueueTimerReceivedCount();

      //----------------------------------------------------------------------
      // Restart the timer if the connection is monitoring is active.
      //----------------------------------------------------------------------
      if( connection_monitor_started )  {

        action = new Action();
        // Seconds are converted to milliseconds, e.g. an interval of 10 gives a 10000 ms timer
        // with the same name as its echo data.
        action.putTimerAction(new Action.Timer("QUEUETIMERMONITOR",     // Name
            new Integer( (int) ( QueueMonitor.getTimeoutInterval() * 1000 ) ), // Timeout length in milli-seconds
                    "QUEUETIMERMONITOR")); // Echo data
      }
    }

    //------------------------------------------------------------------------
    // Return the action value.
    //------------------------------------------------------------------------
    return action;
  }

  //--------------------------------------------------------------------------------------------
  // Disconnected
  //--------------------------------------------------------------------------------------------
  public Action processDisconnected() throws Exception {
    // Nothing to tidy up on disconnect.
    return( new Action() );
  }

  //----------------------------------------------------------------------------------------------------------------------
  /**
   * Process Authorization requests from terminal.  Return the action to the controller or return null if it is done here
   *  Pre-conditions - terminfo.pos_geographic_data and terminfo.pos_data_code read from database or configured from another ID
   */
  private Action processAuthReqFromRemote( Iso8583LPostTerm msg_from_remote, IDea1Key kwp_to_tranmgr ) throws Exception {

    // An unknown terminal (terminfo null, as after a NOCHECK id) is logged and gets no reply.
    if( terminfo == null ) {
      EventRecorder.recordEvent( new SymbolicName07( new String[] {id} ) );
      return( new Action( null, null, null, null ) );
    }

    // A new request from the terminal clears its remembered decline, so a later reversal advice is
    // no longer answered with 25 because of that decline.
    if( declined_txns_hashtable.containsKey( msg_from_remote.getField( 41 ) ) ) {
      removeRecordFromHashtable( msg_from_remote.getField( 41 ) );
    }

    Iso8583Post         msg_to_tranmgr  = new Iso8583Post();
    String      tran_mm;
    String      tran_year;
    DateTime  date_time;

    // The year comes from DateTime.getYY for the month in field 7, as in every other request
    // handler.
    tran_mm   = msg_from_remote.getField(7).substring(0,2);
    tran_year = DateTime.getYY( tran_mm );
    date_time = new DateTime( "yyMMddHHmmss", tran_year + msg_from_remote.getField( 7 ) );

    last_msg_time = date_time.toSqlTimestamp();

    // Mandatory bits are checked before the MAC, and a violation gets no reply at all.
    if( isProtocolViolation( msg_from_remote ) )
      return( new Action( null, null, null, null ) );

    // A MAC mismatch gets an 05 reply. Any failure while checking, whether a crypto communications
    // failure or another exception, gets a 96 reply instead.
    if( mac_on ) {
      try {
        if( !validateMac( msg_from_remote ) ) {
          EventRecorder.recordEvent( new SymbolicNameSupport2( new String[] {terminfo.terminal_id} ) );
          return( new Action( null, buildInvalidMacResponse( msg_from_remote ), null, null ) );
        }
      } catch( XCryptoCommsFailure e )  {
        EventRecorder.recordEvent( e );
        return( new Action( null, buildSystemMalfunctionResponse( msg_from_remote ), null, null ) );
      } catch( Exception e ) {
        EventRecorder.recordEvent( new SymbolicName20( new String[] {} ) );
        return( new Action( null, buildSystemMalfunctionResponse( msg_from_remote ), null, null ) );
      }
    }

    String                pos_pin_capture_code = null;
    String                pin_block = null;
    int                 msg_type  = msg_from_remote.getMsgType();

    // The forwarded request keeps the terminal's own type, including a repeat type.
    msg_to_tranmgr.putMsgType(msg_type);

    msg_to_tranmgr.copyFieldFrom(2, msg_from_remote);
    msg_to_tranmgr.copyFieldFrom(3, msg_from_remote);
    msg_to_tranmgr.copyFieldFrom(4, msg_from_remote);
    // The terminal's field 5 is forwarded as field 6, and the reply builders map field 6 back to
    // field 5.
    msg_to_tranmgr.putField(6, msg_from_remote.getField(5));
    msg_to_tranmgr.copyFieldFrom(7, msg_from_remote);
    // Field 8 loses its first four characters on the way out. The reply builders resize it to
    // twelve digits with leading zeros.
    if( msg_from_remote.isFieldSet( 8 ) )
      msg_to_tranmgr.putField(8, (msg_from_remote.getField(8)).substring(4));
    msg_to_tranmgr.copyFieldFrom(10, msg_from_remote);
    msg_to_tranmgr.copyFieldFrom(11, msg_from_remote);
    msg_to_tranmgr.copyFieldFrom(12, msg_from_remote);
    msg_to_tranmgr.copyFieldFrom(13, msg_from_remote);
    msg_to_tranmgr.copyFieldFrom(14, msg_from_remote);
    msg_to_tranmgr.copyFieldFrom(16, msg_from_remote);
    msg_to_tranmgr.copyFieldFrom(22, msg_from_remote);

    msg_to_tranmgr.copyFieldFrom(35, msg_from_remote);

    msg_to_tranmgr.copyFieldFrom(40, msg_from_remote);
    msg_to_tranmgr.copyFieldFrom(41, msg_from_remote);
    msg_to_tranmgr.copyFieldFrom(49, msg_from_remote);
    msg_to_tranmgr.copyFieldFrom(51, msg_from_remote);

    // Merchant type comes from the terminal row, padded to four digits, e.g. 742 becomes "0742".
    String merchant_type = Integer.toString( terminfo.merchant_type );
    msg_to_tranmgr.putField(18, Convert.resize( merchant_type, 4, '0', false ) );

    if( msg_from_remote.isFieldSet( 23 ) )
      msg_to_tranmgr.copyFieldFrom(23, msg_from_remote);

    // POS condition code: the terminal's own field 25 if it sent one, otherwise a value derived
    // from the stored POS data code.
    msg_to_tranmgr.putField( 25, getPosConditionCode( new PosDataCode( terminfo.pos_data_code ), msg_from_remote ) );
    msg_to_tranmgr.putField(42, terminfo.card_acceptor_id_code);
    msg_to_tranmgr.putField(43, terminfo.card_acceptor_name_loc);

    // The PIN capture code and the translated PIN block are set together, and only when
    // translation is on and a PIN block was sent.
    if( pin_translation_on && msg_from_remote.isFieldSet( 52 ) ) {
    //processed within TRY since an exception can be thrown for a number of reasons
      pos_pin_capture_code = getPosPinCaptureCode( new PosDataCode( terminfo.pos_data_code ) );
      try {
        pin_block = processPinTranslation( msg_from_remote, kwp_to_tranmgr );
      } catch( XCryptoCommsFailure e ) {
        EventRecorder.recordEvent( e );
        return( new Action( null, buildSystemMalfunctionResponse( msg_from_remote ), null, null ) );
      } catch( Exception e ) {
        EventRecorder.recordEvent( new SymbolicName20( new String[] {} ) );
        return( new Action( null, buildSystemMalfunctionResponse( msg_from_remote ), null, null ) );
      }

      msg_to_tranmgr.putField( 26, pos_pin_capture_code );
      msg_to_tranmgr.putField( 52, Convert.fromHexToBin( pin_block ) );
    }

    //-- Process Additional Node Data --//
    try {
      // Field 60 errors are logged with the raw field and answered with an 06 reply instead of
      // being forwarded.
      if( msg_from_remote.isFieldSet( 60 ) )
        processAdditionalNodeDataFromField60( msg_from_remote, msg_to_tranmgr );
    } catch( Exception e ) {
      String[] msgs = {terminfo.terminal_id, msg_from_remote.getField( 60 )};
      EventRecorder.recordEvent( new SymbolicName14( msgs ) );
      return(new Action( null, buildIncorrectFormatResponseToTerminal( msg_from_remote ), null, null ));
    }

    if( msg_from_remote.isFieldSet( 54 ) )
      processAdditionalAmountsFromRemote( msg_from_remote, msg_to_tranmgr );

    // Private field 2 carries the switch key that the advice duplicate check reads back from the
    // response.
    msg_to_tranmgr.putPrivField(2, constructSwitchKeyToTranMgr( msg_from_remote ) );

    msg_to_tranmgr.putPrivField( 13, terminfo.pos_geographic_data );

    //..process the ICC EMV fields
    if( msg_from_remote.isFieldSet( 55 ) ) {
      // ICC data is forwarded only when the terminal sent field 55.
      msg_to_tranmgr.putStructuredIccData( processIccEmvDataFromTrml( msg_from_remote, msg_type ) );
    }

    // Private field 12 takes the first nineteen characters of the card acceptor name and location,
    // so that value must be at least nineteen characters long.
    msg_to_tranmgr.putPrivField( 12, terminfo.card_acceptor_name_loc.substring(0, 19) );
    msg_to_tranmgr.putPrivField( 14, terminfo.sponsor_bank );

    // The POS data code is rebuilt for each message from the stored one plus this message's PIN,
    // entry mode, CVM results and field 25.
    msg_to_tranmgr.putPosDataCode( updatePosDataCode( msg_from_remote, terminfo.pos_data_code ) );

    // Only a message to the Transaction Manager is returned. The terminal's reply is built later,
    // from the response.
    return( new Action( msg_to_tranmgr, null, null, null ) );    
  }

  //----------------------------------------------------------------------------------------------------------------------
  /**
   * Process Acceptor_Advice message from remote.  Return the action to the controller.
   *  Pre-conditions - terminfo.pos_geographic_data and terminfo.pos_data_code read from database or configured from another ID
   */
  private Action processTranAdvFromRemote( Iso8583LPostTerm msg_from_remote  ) throws Exception {

    // Follows the same checks as processAuthReqFromRemote, but for advices. There is no PIN
    // handling, field 39 is forced to 00, and fields 38, 56, 58, 67 and the original data elements
    // are forwarded in addition.
    if( terminfo == null ) {
      EventRecorder.recordEvent( new SymbolicName07( new String[] {id} ) );
      return( new Action( null, null, null, null ) );
    }

    if( declined_txns_hashtable.containsKey( msg_from_remote.getField( 41 ) ) ) {
      removeRecordFromHashtable( msg_from_remote.getField( 41 ) );
    }

    Iso8583Post         msg_to_tranmgr  = new Iso8583Post();
    String      tran_mm;
    String      tran_year;
    DateTime  date_time;


    tran_mm   = msg_from_remote.getField(7).substring(0,2);
    tran_year = DateTime.getYY( tran_mm );
    date_time = new DateTime( "yyMMddHHmmss", tran_year + msg_from_remote.getField( 7 ) );
    last_msg_time = date_time.toSqlTimestamp();

    if( isProtocolViolation( msg_from_remote ) )
      return( new Action( null, null, null, null ) );

    if( mac_on ) {
      try {
        if( !validateMac( msg_from_remote ) ) {
          EventRecorder.recordEvent( new SymbolicNameSupport2( new String[] {terminfo.terminal_id} ) );
          return( new Action( null, buildInvalidMacResponse( msg_from_remote ), null, null ) );
        }
      } catch( XCryptoCommsFailure e )  {
        EventRecorder.recordEvent( e );
        return( new Action( null, buildSystemMalfunctionResponse( msg_from_remote ), null, null ) );
      } catch( Exception e ) {
        EventRecorder.recordEvent( new SymbolicName20( new String[] {} ) );
        return( new Action( null, buildSystemMalfunctionResponse( msg_from_remote ), null, null ) );
      }
    }

    LPostTermOriginalDataElements original_data_elements = null;
    int                                 msg_type              = msg_from_remote.getMsgType();

    msg_to_tranmgr.putMsgType(msg_type);

    msg_to_tranmgr.copyFieldFrom(2, msg_from_remote);
    msg_to_tranmgr.copyFieldFrom(3, msg_from_remote);
    msg_to_tranmgr.copyFieldFrom(4, msg_from_remote);
    msg_to_tranmgr.putField(6, msg_from_remote.getField(5));
    msg_to_tranmgr.copyFieldFrom(7, msg_from_remote);
    if( msg_from_remote.isFieldSet( 8 ) )
      msg_to_tranmgr.putField(8, (msg_from_remote.getField(8)).substring(4));
    msg_to_tranmgr.copyFieldFrom(10, msg_from_remote);
    msg_to_tranmgr.copyFieldFrom(11, msg_from_remote);
    msg_to_tranmgr.copyFieldFrom(12, msg_from_remote);
    msg_to_tranmgr.copyFieldFrom(13, msg_from_remote);
    msg_to_tranmgr.copyFieldFrom(14, msg_from_remote);
    msg_to_tranmgr.copyFieldFrom(16, msg_from_remote);
    msg_to_tranmgr.copyFieldFrom(22, msg_from_remote);

    msg_to_tranmgr.copyFieldFrom(35, msg_from_remote);

    msg_to_tranmgr.copyFieldFrom(38, msg_from_remote);
    msg_to_tranmgr.copyFieldFrom(40, msg_from_remote);
    msg_to_tranmgr.copyFieldFrom(41, msg_from_remote);
    msg_to_tranmgr.copyFieldFrom(49, msg_from_remote);
    msg_to_tranmgr.copyFieldFrom(51, msg_from_remote);

    msg_to_tranmgr.putField(56, msg_from_remote.getField(56));
    msg_to_tranmgr.copyFieldFrom(58, msg_from_remote);
    msg_to_tranmgr.copyFieldFrom(67, msg_from_remote);

    String str_merchant_type = Integer.toString( terminfo.merchant_type );
    msg_to_tranmgr.putField( 18, Convert.resize( str_merchant_type, 4, '0', false ) );

    if( msg_from_remote.isFieldSet( 23 ) )
      msg_to_tranmgr.copyFieldFrom( 23, msg_from_remote );

    msg_to_tranmgr.putField( 25, getPosConditionCode( new PosDataCode( terminfo.pos_data_code ), msg_from_remote ) );
    // An advice reports a transaction that has already happened, so it goes to the Transaction
    // Manager with response code 00.
    msg_to_tranmgr.putField( 39, "00" );

    msg_to_tranmgr.putField( 42, terminfo.card_acceptor_id_code );
    msg_to_tranmgr.putField( 43, terminfo.card_acceptor_name_loc );

    //-- Process Additional Node Data --//
    try {
      if( msg_from_remote.isFieldSet( 60 ) )
        processAdditionalNodeDataFromField60( msg_from_remote, msg_to_tranmgr );
    } catch( Exception e ) {
      String[] msgs = {terminfo.terminal_id, msg_from_remote.getField( 60 )};
      EventRecorder.recordEvent( new SymbolicName14( msgs ) );
      return( new Action( null, buildIncorrectFormatResponseToTerminal( msg_from_remote ), null, null ) );
    }

    if( msg_from_remote.isFieldSet( 54 ) )
      processAdditionalAmountsFromRemote( msg_from_remote, msg_to_tranmgr );

    msg_to_tranmgr.putPosDataCode( updatePosDataCode( msg_from_remote, terminfo.pos_data_code ) );

    // Field 90 is converted to the Transaction Manager's layout when present. Private field 11
    // carries the original key whenever the terminal supplied original data elements.
    if( msg_from_remote.isFieldSet( 90 ) )
      msg_to_tranmgr.putOriginalDataElements( processOriginalDataElementsFromRemote( msg_from_remote ) );

    msg_to_tranmgr.putPrivField(2, constructSwitchKeyToTranMgr( msg_from_remote ) );

    original_data_elements = msg_from_remote.getLPostTermOriginalDataElements();
    if( original_data_elements != null )
      msg_to_tranmgr.putPrivField( 11, constructOriginalKeytoTranMgr( original_data_elements ) );

    msg_to_tranmgr.putPrivField( 13, terminfo.pos_geographic_data );

    //..process the ICC EMV fields
    if( msg_from_remote.isFieldSet( 55 ) ) {
      msg_to_tranmgr.putStructuredIccData( processIccEmvDataFromTrml( msg_from_remote, msg_type ) );
    }

    msg_to_tranmgr.putPrivField( 12, terminfo.card_acceptor_name_loc.substring(0, 19) );
    msg_to_tranmgr.putPrivField( 14, terminfo.sponsor_bank );

    return( new Action( msg_to_tranmgr, null, null, null ) );
  }

  //----------------------------------------------------------------------------------------------------------------------
  /**
   * Process Transaction Requests from terminal.  Return the action to the controller or return null if it is done here
   */
  private Action processTranReqFromRemote( Iso8583LPostTerm msg_from_remote, IDea1Key kwp_to_tranmgr ) throws Exception
  {
    // Mirrors processAuthReqFromRemote for 0200 requests. The only difference in forwarded fields
    // is field 37, which is copied here and not there.
    if( terminfo == null ) {
      EventRecorder.recordEvent( new SymbolicName07( new String[] {id} ) );
      return( new Action( null, null, null, null ) );
    }

    if( declined_txns_hashtable.containsKey( msg_from_remote.getField( 41 ) ) ) {
      removeRecordFromHashtable( msg_from_remote.getField( 41 ) );
    }

    Iso8583Post msg_to_tranmgr  = new Iso8583Post();
    String      tran_mm;
    String      tran_year;
    DateTime    date_time;

    tran_mm   = msg_from_remote.getField(7).substring(0,2);
    tran_year = DateTime.getYY( tran_mm );
    date_time = new DateTime( "yyMMddHHmmss", tran_year + msg_from_remote.getField( 7 ) );
    last_msg_time = date_time.toSqlTimestamp();

    if( isProtocolViolation( msg_from_remote ) )
      return( new Action( null, null, null, null ) );

    if( mac_on ) {
      try {
        if( !validateMac( msg_from_remote ) ) {
          EventRecorder.recordEvent( new SymbolicNameSupport2( new String[] {terminfo.terminal_id} ) );
          return( new Action( null, buildInvalidMacResponse( msg_from_remote ), null, null ) );
        }
      } catch( XCryptoCommsFailure e ) {
        EventRecorder.recordEvent( e );
        return( new Action( null, buildSystemMalfunctionResponse( msg_from_remote ), null, null ) );
      } catch( Exception e ) {
        EventRecorder.recordEvent( new SymbolicName20( new String[] {} ) );
        return( new Action( null, buildSystemMalfunctionResponse( msg_from_remote ), null, null ) );
      }
    }

    String                  pos_pin_capture_code = null;
    String                  pin_block = null;
    int                 msg_type  = msg_from_remote.getMsgType();

    msg_to_tranmgr.putMsgType( msg_type );

    msg_to_tranmgr.copyFieldFrom(2, msg_from_remote);
    msg_to_tranmgr.copyFieldFrom(3, msg_from_remote);
    msg_to_tranmgr.copyFieldFrom(4, msg_from_remote);
    msg_to_tranmgr.putField(6, msg_from_remote.getField(5));
    msg_to_tranmgr.copyFieldFrom(7, msg_from_remote);
    if( msg_from_remote.isFieldSet( 8 ) )
      msg_to_tranmgr.putField(8, (msg_from_remote.getField(8)).substring(4));
    msg_to_tranmgr.copyFieldFrom(10, msg_from_remote);
    msg_to_tranmgr.copyFieldFrom(11, msg_from_remote);
    msg_to_tranmgr.copyFieldFrom(12, msg_from_remote);
    msg_to_tranmgr.copyFieldFrom(13, msg_from_remote);
    msg_to_tranmgr.copyFieldFrom(14, msg_from_remote);
    msg_to_tranmgr.copyFieldFrom(16, msg_from_remote);
    msg_to_tranmgr.copyFieldFrom(22, msg_from_remote);

    msg_to_tranmgr.copyFieldFrom(35, msg_from_remote);

    msg_to_tranmgr.copyFieldFrom(37, msg_from_remote);
    msg_to_tranmgr.copyFieldFrom(40, msg_from_remote);
    msg_to_tranmgr.copyFieldFrom(41, msg_from_remote);
    msg_to_tranmgr.copyFieldFrom(49, msg_from_remote);

    msg_to_tranmgr.copyFieldFrom(51, msg_from_remote);

    String merchant_type = Integer.toString( terminfo.merchant_type );
    msg_to_tranmgr.putField( 18, Convert.resize( merchant_type, 4, '0', false ) );

    if( msg_from_remote.isFieldSet( 23 ) )
      msg_to_tranmgr.copyFieldFrom(23, msg_from_remote);

    msg_to_tranmgr.putField( 25, getPosConditionCode( new PosDataCode( terminfo.pos_data_code ), msg_from_remote ) );
    msg_to_tranmgr.putField( 42, terminfo.card_acceptor_id_code );
    msg_to_tranmgr.putField( 43, terminfo.card_acceptor_name_loc );

    if( pin_translation_on && msg_from_remote.isFieldSet( 52 ) ) {
      //processed within TRY since an exception can be thrown for a number of reasons
      pos_pin_capture_code = getPosPinCaptureCode( new PosDataCode( terminfo.pos_data_code ) );
      try {
          pin_block = processPinTranslation( msg_from_remote, kwp_to_tranmgr );
      } catch( XCryptoCommsFailure e )  {
        EventRecorder.recordEvent( e );
        return( new Action( null, buildSystemMalfunctionResponse( msg_from_remote ), null, null ) );
      } catch( Exception e ) {
        EventRecorder.recordEvent( new SymbolicName20( new String[] {} ) );
        return( new Action( null, buildSystemMalfunctionResponse( msg_from_remote ), null, null ) );
      }
      msg_to_tranmgr.putField( 26, pos_pin_capture_code );
      msg_to_tranmgr.putField( 52, Convert.fromHexToBin( pin_block ) );
    }

    //-- Process Additional Node Data --//
    try {
      if( msg_from_remote.isFieldSet( 60 ) )
        processAdditionalNodeDataFromField60( msg_from_remote, msg_to_tranmgr );
    } catch( Exception e ) {
      String[] msgs = {terminfo.terminal_id, msg_from_remote.getField( 60 )};
      EventRecorder.recordEvent( new SymbolicName14( msgs ) );
      return( new Action( null, buildIncorrectFormatResponseToTerminal( msg_from_remote ), null, null ) );
    }

    if( msg_from_remote.isFieldSet( 54 ) )
      processAdditionalAmountsFromRemote( msg_from_remote, msg_to_tranmgr );

    msg_to_tranmgr.putPosDataCode( updatePosDataCode( msg_from_remote, terminfo.pos_data_code ) );
    msg_to_tranmgr.putPrivField( 2, constructSwitchKeyToTranMgr( msg_from_remote ) );

    msg_to_tranmgr.putPrivField( 13, terminfo.pos_geographic_data );

    //..process the ICC EMV fields
    if( msg_from_remote.isFieldSet( 55 ) )
      msg_to_tranmgr.putStructuredIccData( processIccEmvDataFromTrml( msg_from_remote, msg_type ) );

    msg_to_tranmgr.putPrivField( 12, terminfo.card_acceptor_name_loc.substring(0, 19) );
    msg_to_tranmgr.putPrivField( 14, terminfo.sponsor_bank );

    return( new Action( msg_to_tranmgr, null, null, null ) );
  }

  //----------------------------------------------------------------------------------------------------------------------
  /**
   * The method translates the POS data code as received from the terminal into the format 1 POS Condition Code expected
   *  by the Transaction Manager.
   * @param pos_data_code    The POS Data Code received from the terminal.
   * @param msg_from_term    The ISO8583 message from the terminal
   * @return      the POS Condition Code in format 1.
   */
  private String getPosConditionCode( PosDataCode pos_data_code, Iso8583LPostTerm msg_from_term ) throws XBelvidor {

    //..Field 25 has already been set.  Do not process the POS Condition Code.
    if( msg_from_term.isFieldSet( 25 ) )
      return( msg_from_term.getField( 25 ) );


    //..Check the cardholder present field of the POS Data Code to determine the POS Condition Code
    String card_holder_present = pos_data_code.getCardholderPresent();

    // Cardholder present 1 or 4 gives 01, and 2 or 3 gives 08.
    if( ( "1".equals( card_holder_present ) ) || ( "4".equals( card_holder_present ) ) ) {
      return "01";
    } else if( ( "2".equals( card_holder_present  ) ) || ( "3".equals( card_holder_present ) ) ) {
      return "08";
    } else {
      //..Check the card present field to determine POS Condition Code
      String card_present = pos_data_code.getCardPresent();

      // Otherwise, card not present ("0") gives 05.
      if( "0".equals( card_present ) ) {
        return "05";
      } else {
        //..Check Card Capture Capability and Operating Environment to determine POS Condition Code
        String card_cap = pos_data_code.getCardCaptureCapability();
        String op_env   = pos_data_code.getOperatingEnvironment();

        // With the card present, capture capability 0 or 1 in operating environment 2 or 4 gives
        // 27 or 02, environment 5 gives 15, and anything else falls through to 00. Example:
        // cardholder present 0, card present 1, capture 1, environment 2 gives 02.
        if( "0".equals( card_cap ) && ( "2".equals( op_env ) || "4".equals( op_env ) ) ) {
          return "27";
        } else if( "1".equals( card_cap ) && ( "2".equals( op_env ) || "4".equals( op_env ) ) ) {
          return "02";
        } else if( "5".equals( op_env ) ) {
          return "15";
        }
      }
    }
    return "00";
  }

  //----------------------------------------------------------------------------------------------------------------------
  /**
   * Processes Acquirer File Update Advice from Remote
   * */
  private Action processAcquirerFileUpdateAdviceFromRemote( Iso8583LPostTerm  msg_from_remote ) throws Exception {

    // Stores the terminal's transaction upload (field 48) through
    // lpostterm_insert_unbalanced_pos_transactions and answers directly with 816 (0x330, i.e.
    // 0330). Nothing is sent to the Transaction Manager.
    if( terminfo == null ) {
      EventRecorder.recordEvent( new SymbolicName07( new String[] {id} ) );
      return( new Action( null, null, null, null ) );
    }

    Iso8583LPostTerm    msg_to_remote = new Iso8583LPostTerm( iso_template );                
    String      tran_mm;
    String      tran_year;
    DateTime    date_time;
    
    tran_mm   = msg_from_remote.getField(7).substring(0,2);
    tran_year = DateTime.getYY( tran_mm );
    date_time = new DateTime( "yyMMddHHmmss", tran_year + msg_from_remote.getField( 7 ) );
    last_msg_time = date_time.toSqlTimestamp();
    
    if( isProtocolViolation( msg_from_remote ) )
      return( new Action( null, null, null, null ) );
    

    // Check if this message is a duplicate using the STAN, datetime and terminal id as key. 
    // If we find it, then send the previous response.      
    String search_key = msg_from_remote.getField( 11 ) +   
                        msg_from_remote.getField( 13 ) +   
                        msg_from_remote.getField( 12 ) +
                        msg_from_remote.getField( 41 );

    // A repeated upload with the same STAN, local date, local time and terminal id gets the stored
    // reply object again, without touching the database.
    if( txn_upload_rsp_hashtable.containsKey( search_key ) ){
      msg_to_remote = ( Iso8583LPostTerm ) txn_upload_rsp_hashtable.get( search_key );        

      return( new Action( null, msg_to_remote, null, null ) );
    }       

    msg_to_remote.putMsgType( 816 );

    String      card_acceptor_id;
    String      terminal_id;
    String      transaction_data;
    String      trans_date_time;
    

    card_acceptor_id = msg_from_remote.getField(42);
    terminal_id      = msg_from_remote.getField(41);
    transaction_data = msg_from_remote.getField(48);
    trans_date_time  = msg_from_remote.getField(7);      
    
    Connection           cn   = null;
    CallableStatement   stmt  = null;
    
    try   {      
      cn   = JdbcUtils.getConnection(); 
      stmt = cn.prepareCall( "{call lpostterm_insert_unbalanced_pos_transactions (?, ?, ?, ?)}" );           
      stmt.setString  ( 1, terminal_id      );
      stmt.setString  ( 2, card_acceptor_id );
      stmt.setString  ( 3, trans_date_time  );
      stmt.setString  ( 4, transaction_data );           

      try  {
        int row_count = 0;
        // A zero row count leaves fields 11 and 39 unset in the reply.
        row_count     = stmt.executeUpdate( ); 
        
        // no exception thrown -- successfully inserted into database
        if( row_count != 0 ) {
          msg_to_remote.copyFieldFrom( 11, msg_from_remote );
          msg_to_remote.putField( 39, "00" );
        }
      }  catch( Exception e )  {
        // Insert failed -- send a rsp code 96
        msg_to_remote.copyFieldFrom( 11, msg_from_remote );
        // A failed insert is answered with 96 and an event, and the connection is still committed
        // and closed below.
        msg_to_remote.putField( 39, "96" );
        String msg = "Terminal ID " + terminal_id + ", Card Acceptor " + card_acceptor_id;
        EventRecorder.recordEvent( new SymbolicName02( new String[] {msg} ) );
      }
      JdbcUtils.commitAndClose(cn,stmt);
    }
    finally
    {      
      JdbcUtils.cleanup(cn,stmt);         	
    }
    
    // adding message to hashtable
    String hashtable_key = msg_from_remote.getField( 11 ) +   
                           msg_from_remote.getField( 13 ) +   
                           msg_from_remote.getField( 12 ) +
                           msg_from_remote.getField( 41 );

    // Every reply, including a 96, is cached under the same key, so any repeat within the table's
    // one-hour lifetime gets the same answer.
    txn_upload_rsp_hashtable.put( hashtable_key , msg_to_remote );
    
    return( new Action( null, msg_to_remote, null, null ) );
  }
  
  //----------------------------------------------------------------------------------------------------------------------
  /**
   * Network Management Request Response from Tran Mgr is not used.
   * @param msg : The response from Tran Mgr
   * @return : NULL
   * @throws Exception
   */
  public Action processNwrkMngReqRspFromTranmgr( Iso8583Post msg ) throws Exception  {
    return( null );
  }

  //----------------------------------------------------------------------------------------------------------------------
  /**
   * Builds tag 27 of field 62 from private field 27
   * @param msg_from_tranmgr from Transaction Manager
   * @return the tag 27 string
   * @throws Exception
   */
  private String getPrivateUseRspToTrmlTag27( Iso8583Post msg_from_tranmgr ) throws Exception  {
    String issuer_message = null;

    // "0003" covers "27" plus one character. That is why the tag 09 length budget reserves 7
    // characters when private field 27 is set.
    issuer_message = "000327" + msg_from_tranmgr.getPrivField( 27 );
    
    return( issuer_message );
  }

  //---------------------------------------------------------------------------------------------------------------------- 
  /**
   * Process any fields required to save state for crash recovery.
   */
  protected void writeState() throws SQLException, XInputParameterError, XSupportConfigError, XBelvidor
  {
    // Persists the terminal's condition and the last message type and time under the instance id.
    // Nothing is written when the terminal is unknown.
    if(terminfo != null)
    {        
      Connection           cn   = null;
      CallableStatement   stmt  = null;
      try {            
        cn   = JdbcUtils.getConnection(); 
        stmt = cn.prepareCall( "{CALL lpostterm_update_status (?, ?, ?, ?)}" );
        stmt.setString   (1, id            );
        stmt.setInt      (2, terminfo.condition );
        stmt.setString   (3, last_msg_type   );
        stmt.setTimestamp(4, last_msg_time    );        
        stmt.executeUpdate();
        JdbcUtils.commitAndClose(cn,stmt);
      }
      finally
      {
        JdbcUtils.cleanup(cn,stmt);         	
      } 
    }
  }

  //----------------------------------------------------------------------------------------------------------------------
  /**
   * Builds message for incorrect format for processing code, currency codes etc.
   */
  private Iso8583LPostTerm buildIncorrectFormatResponseToTerminal( Iso8583LPostTerm msg )  throws Exception
  {
    // Replies 06 with the same echoed fields as the other error replies. Request types outside the
    // list leave the type unset.
    Iso8583LPostTerm    msg_to_remote    = new Iso8583LPostTerm( iso_template );
    int             msg_type    = msg.getMsgType();

    switch( msg_type ) {

      case 256 :
      case 257 :
        msg_to_remote.putMsgType( 272 );
        break;
      case 512 :
      case 513 :
        msg_to_remote.putMsgType( 528 );
        break;
      case 544 :
      case 545 :
        msg_to_remote.putMsgType( 560 );
        break;
      case 800 :
      case 801 :
        msg_to_remote.putMsgType( 816 );
        break;
      case 1056 :
      case 1057 :
        msg_to_remote.putMsgType( 1072 );
        break;
      case 1312 :
      case 1313 :
        msg_to_remote.putMsgType( 1328 );
        break;
    }

    msg_to_remote.copyFieldFrom( 3,  msg );
    msg_to_remote.copyFieldFrom( 4,  msg );
    msg_to_remote.copyFieldFrom( 7,  msg );
    msg_to_remote.copyFieldFrom(11, msg);
    msg_to_remote.copyFieldFrom(41, msg);
    msg_to_remote.putField     (39, "06");

    return( msg_to_remote );
  }

  //----------------------------------------------------------------------------------------------------------------------
  /**
   * Auth Advice Response from Tran Mgr is not used.
   * @param msg : The response from Tran Mgr
   * @return : NULL
   * @throws Exception
   */
  public Action processAuthAdvRspFromTranmgr( Iso8583Post msg ) throws Exception {
    return( null );
  }

  //----------------------------------------------------------------------------------------------------------------------
  /**
   * Processes Auth Request Response from Tran Mgr.
   * @param msg From Transaction Manager
   * @return Action : a message to be sent back to the terminal and NULL for all other parameters
   * @throws Exception
   */
  public Action processAuthReqRspFromTranmgr( Iso8583Post msg ) throws Exception {
    
    // Builds the terminal's reply to an authorisation: echoed fields, mapped response code,
    // display data, additional amount, ICC response data and field 62. It then either updates the
    // session totals or remembers the decline.
    Iso8583LPostTerm    msg_to_remote = new Iso8583LPostTerm( iso_template );                

    msg_to_remote.putMsgType( msg.getMsgType() );

    msg_to_remote.copyFieldFrom(3, msg);
    msg_to_remote.copyFieldFrom(4, msg);

    // Field 6 of the response goes back as field 5, reversing the request mapping.
    msg_to_remote.putField(5, msg.getField(6));

    msg_to_remote.copyFieldFrom(7, msg);

    // Field 8 is padded on the left to twelve digits, undoing the four characters removed on the
    // request side only in length, not content.
    if( msg.isFieldSet( 8 ) )
      msg_to_remote.putField( 8, Convert.resize( msg.getField( 8 ), 12, '0', false ) );

    msg_to_remote.copyFieldFrom(10, msg);
    msg_to_remote.copyFieldFrom(11, msg);

    msg_to_remote.copyFieldFrom(16, msg);

    msg_to_remote.copyFieldFrom(41, msg);

    msg_to_remote.copyFieldFrom(51, msg);
    msg_to_remote.copyFieldFrom(58, msg);

    String dcc_private_tags = "";
    StructuredData sd = msg.getStructuredData();
    if ( null != sd ) {
      // A forex offer changes field 39 of the received message itself, so the approval check,
      // getRspCode and the totals decision below all see 19.
      if ( null != sd.get( FOREX_OFFER_ID ) ) {
        //Force rsp code to 19 when a forex offer is present.
        msg.putField( 39, "19" );

        dcc_private_tags = dcc_private_tags + getPrivateUseRspToTrmlTag10( sd );
        dcc_private_tags = dcc_private_tags + getPrivateUseRspToTrmlTag11( sd );
      }
    }

    // The approval code (field 38) is passed on only when field 39 is an approving code.
    if( Iso8583.RspCode.isApprove( msg.getField( 39 ) ) )
      msg_to_remote.copyFieldFrom( 38, msg );

    // The response code goes through the message-type map first, then the BIN table, and only then
    // falls back to field 39.
    msg_to_remote.putField(39, getRspCode( msg ) );
    msg_to_remote.putField(44, getAdditionalRspData( msg ) );

    // An additional amount of type 02 is returned in field 54 when the response has one.
    if( msg.isFieldSet( 54 ) )
      processAdditionalAmountsFromTranMgr( msg, msg_to_remote, "02" );

    // ... Process ICC EMV Data
    if( msg.isPrivFieldSet( 25 ) ){
      msg_to_remote.putLPostTermIccEmvRspData( getIccEmvDataFromTranMgr( msg ) );
    }

    //-- Add private use of field 62 --//
    //..Now begin to construct field 62 using the valid tags
    String private_use_rsp = "";
    // Field 62 is assembled in a fixed order: tag 01, tag 02 (always present), tag 03, tag 09,
    // forex tags 10 and 11, then tag 27.
    String echo_data       = "";

    //..process the host card fallback dial date and time for field 62
    if( msg.isFieldSet( 59 ) ) {
      echo_data = msg.getField( 59 );
      if( ( echo_data.substring( 0, 2 ) ).equals( "02" ) )
        private_use_rsp = getPrivateUseRspToTrmlTag01( msg );
    }

    //..process the balance share totals for field 62
    private_use_rsp = private_use_rsp + getPrivateUseRspToTrmlTag02( msg );

    //..process the current date and time for field 62
    if( msg.isFieldSet( 59 ) ) {
      echo_data = msg.getField( 59 );
      if( ( echo_data.substring( 0, 2 ) ).equals( "05" ) )
        private_use_rsp = private_use_rsp + getPrivateUseRspToTrmlTag03();

      if( ( echo_data.length() > 2 ) && ( ( echo_data.substring( 2 ) ).equals( "05" ) ) )
        private_use_rsp = private_use_rsp + getPrivateUseRspToTrmlTag03();
    }

    // Tag 09 carries the issuer message from private field 9, cut so that field 62 stays within 60
    // characters and the message within 40.
    String tag09_message = msg.getPrivField( 9 );

    if( tag09_message != null )  {

      String fld09_length = null;
      int    i_tag09      = tag09_message.length();

      //Truncate the 09 tag message so that field 62 stays within 60 characters
      //and the message within 40 characters.
      int fld62_length = 60 - private_use_rsp.length();

      // The budget is 60 minus what has been built so far, minus 7 for a following tag 27 and 6
      // for this tag's own length and code. Example: with only tag 02 (19 characters) and tag 27
      // present, 60 - 19 - 7 - 6 = 28 characters of message survive.
      if( msg.isPrivFieldSet( 27 ) )
        fld62_length -= 7;

      fld62_length -= 6;

      if ( fld62_length > 40 )
        fld62_length = 40;

      if ( i_tag09 > fld62_length )
        tag09_message = tag09_message.substring( 0, fld62_length );

      //..confirm the string length
      i_tag09         = tag09_message.length() + 2;

      // The length counts the tag code plus the message and is written as four digits; e.g.
      // "APPROVED" gives 10, so the tag is "0010" + "09" + "APPROVED".
      if ( i_tag09 < 10 )
        fld09_length = "000" + String.valueOf( i_tag09 );
      else
        fld09_length = "00" + String.valueOf( i_tag09 );

      private_use_rsp = private_use_rsp + fld09_length + "09" + tag09_message;
    }

    private_use_rsp = private_use_rsp + dcc_private_tags;

    if( msg.isPrivFieldSet( 27 ) )
      private_use_rsp = private_use_rsp + getPrivateUseRspToTrmlTag27( msg );

    msg_to_remote.putField( 62, private_use_rsp );

    //update the session totals if approved, otherwise remember the declined txn
    String tran_type = msg.getProcessingCode().getTranType();

    // Approved responses (00, 10, 11), and 91 for transaction types 30 and 31, count in the
    // session totals. Anything else is remembered as this terminal's last decline.
    if ( ( msg.getField( 39 ).equals( "00" ) )||( msg.getField( 39 ).equals( "10" ) )||( msg.getField( 39 ).equals( "11" ) )
      || ( ( ( tran_type.equals( "30" ) ) || ( tran_type.equals( "31" ) ) ) && ( msg.getField( 39 ).equals( "91" ) ) ) )
      updateSessionTotals( msg );
    else
      addRecordToHashtable( msg.getField( 41 ), msg.getField( 39 ) );

    return( new Action( null, msg_to_remote, null, null ) );
  }

  //----------------------------------------------------------------------------------------------------------------------
  /**
   * Processes Tran Advice Response from Tran Mgr
   * @param msg : The response from Tran Mgr
   * @return : Action with the message to be sent back to the terminal
   * @throws Exception : if an error occurs reading in the Tran Mgr data
   */
  public Action processTranAdvRspFromTranmgr( Iso8583Post msg ) throws Exception {
    // Reply to an advice. It carries no field 44, 54 or ICC data, and its field 62 has no tags 09,
    // 10 or 11.
    Iso8583LPostTerm    msg_to_remote = new Iso8583LPostTerm( iso_template );                

    msg_to_remote.putMsgType( msg.getMsgType() );

    msg_to_remote.copyFieldFrom( 3, msg );
    msg_to_remote.copyFieldFrom( 4, msg );

    msg_to_remote.putField( 5, msg.getField( 6 ) );

    msg_to_remote.copyFieldFrom( 7, msg );

    if( msg.isFieldSet( 8 ) )
      msg_to_remote.putField( 8, Convert.resize( msg.getField( 8 ), 12, '0', false ) );

    msg_to_remote.copyFieldFrom( 10, msg );
    msg_to_remote.copyFieldFrom( 11, msg );

    msg_to_remote.copyFieldFrom( 16, msg );

    msg_to_remote.copyFieldFrom( 41, msg );

    msg_to_remote.copyFieldFrom( 51, msg );

    msg_to_remote.copyFieldFrom( 58, msg );

    if( Iso8583.RspCode.isApprove( msg.getField( 39 ) ) )
      msg_to_remote.copyFieldFrom( 38, msg );

    msg_to_remote.putField( 39, getRspCode( msg ) );

    //-- Add private use of field 62 --//
    //..Now begin to construct field 62 using the valid tags
    String private_use_rsp = "";
    String echo_data       = "";

    //..process the host card fallback dial date and time for field 62
    if( msg.isFieldSet( 59 ) )  {
      echo_data = msg.getField( 59 );
      if( ( echo_data.substring( 0, 2 ) ).equals( "02" ) )
        private_use_rsp = getPrivateUseRspToTrmlTag01( msg );
    }

    //..process the balance share totals for field 62
    private_use_rsp = private_use_rsp + getPrivateUseRspToTrmlTag02( msg );

    //..process the current date and time for field 62
    if( msg.isFieldSet( 59 ) ) {
      echo_data = msg.getField( 59 );
      if( ( echo_data.substring( 0, 2 ) ).equals( "05" ) )
        private_use_rsp = private_use_rsp + getPrivateUseRspToTrmlTag03();

      if( ( echo_data.length() > 2 ) && ( ( echo_data.substring( 2 ) ).equals( "05" ) ) )
        private_use_rsp = private_use_rsp + getPrivateUseRspToTrmlTag03();
    }

    if( msg.isPrivFieldSet( 27 ) )
      private_use_rsp = private_use_rsp + getPrivateUseRspToTrmlTag27( msg );

    msg_to_remote.putField( 62, private_use_rsp );

    // Approved advices count only once: the switch key from private field 2 is recorded, and a
    // repeat with the same key is not counted again while the entry lives. Declined advices never
    // touch the totals.
    if( ( msg.getField( 39 ).equals( "00" ) )||( msg.getField( 39 ).equals( "10" ) )||( msg.getField( 39 ).equals( "11" ) ) ) {
      //check if this approval is actually a duplicate
      if( !checkIfAdviceDuplicate( msg ) ) {
        //It was not a duplicate, so add it to the advice hashtable
        addAdviceRecordToHashTable( msg );

        //update the session totals
        updateSessionTotals( msg );
      }
    }
    //Else it's a Declined txn, do nothing, dont update session totals

    return( new Action( null, msg_to_remote, null, null ) );
  }

  //----------------------------------------------------------------------------------------------------------------------
  /**
   * Processes Tran Request Response from Tran Mgr
   * @param msg : The response from Tran Mgr
   * @return : Action with the message to be sent back to the terminal
   * @throws Exception : if an error occurs reading in the Tran Mgr data
   */
  public Action processTranReqRspFromTranmgr( Iso8583Post msg ) throws Exception {

    // Built the same way as processAuthReqRspFromTranmgr, except that the additional amount type
    // is 40 and only 00, 10 and 11 count in the totals.
    Iso8583LPostTerm    msg_to_remote = new Iso8583LPostTerm( iso_template );

    msg_to_remote.putMsgType( msg.getMsgType() );

    msg_to_remote.copyFieldFrom( 3, msg );
    msg_to_remote.copyFieldFrom( 4, msg );

    msg_to_remote.putField( 5, msg.getField( 6 ) );

    msg_to_remote.copyFieldFrom( 7, msg );

    if( msg.isFieldSet( 8 ) )
      msg_to_remote.putField( 8, Convert.resize( msg.getField( 8 ), 12, '0', false ) );

    msg_to_remote.copyFieldFrom( 10, msg );
    msg_to_remote.copyFieldFrom( 11, msg );

    msg_to_remote.copyFieldFrom( 16, msg );

    msg_to_remote.copyFieldFrom( 41, msg );

    msg_to_remote.copyFieldFrom( 51, msg );

    msg_to_remote.copyFieldFrom( 58, msg );

    // check for a forex offer
    String dcc_private_tags = "";
    StructuredData sd = msg.getStructuredData();
    if ( null != sd ) {
      if ( null != sd.get( FOREX_OFFER_ID ) ) {
        //Force rsp code to 19 when a forex offer is present.
        msg.putField( 39, "19" );

        dcc_private_tags = dcc_private_tags + getPrivateUseRspToTrmlTag10( sd );
        dcc_private_tags = dcc_private_tags + getPrivateUseRspToTrmlTag11( sd );
      }
    }

    if( Iso8583.RspCode.isApprove( msg.getField( 39 ) ) )
      msg_to_remote.copyFieldFrom( 38, msg );

    msg_to_remote.putField( 39, getRspCode( msg ) );
    msg_to_remote.putField( 44, getAdditionalRspData( msg ) );

    // Type 40 here mirrors the only additional amount type that processAdditionalAmountsFromRemote
    // forwards.
    if( msg.isFieldSet( 54 ) )
      processAdditionalAmountsFromTranMgr( msg, msg_to_remote, "40" );

    // ... Process ICC EMV Data
    if( msg.isPrivFieldSet( 25 ) ){
        msg_to_remote.putLPostTermIccEmvRspData( getIccEmvDataFromTranMgr( msg ) );
    }

    //..Now begin to construct field 62 using the valid tags
    String private_use_rsp = "";
    String echo_data       = "";

    //..process the host card fallback dial date and time for field 62
    if( msg.isFieldSet( 59 ) ){
      echo_data = msg.getField( 59 );
      if( ( echo_data.substring( 0, 2 ) ).equals( "02" ) )
        private_use_rsp = getPrivateUseRspToTrmlTag01( msg );
    }

    //..process the balance share totals for field 62
    private_use_rsp = private_use_rsp + getPrivateUseRspToTrmlTag02( msg );

    //..process the current date and time for field 62
    if( msg.isFieldSet( 59 ) ){
      echo_data = msg.getField( 59 );
      if( ( echo_data.substring( 0, 2 ) ).equals( "05" ) )
        private_use_rsp = private_use_rsp + getPrivateUseRspToTrmlTag03();

      if( ( echo_data.length() > 2 ) && ( ( echo_data.substring( 2 ) ).equals( "05" ) ) )
        private_use_rsp = private_use_rsp + getPrivateUseRspToTrmlTag03();
    }

    String tag09_message = msg.getPrivField( 9 );

    if( tag09_message != null ) {

      String  fld09_length = null;
      int       i_tag09      = tag09_message.length();

      //Truncate the 09 tag message so that field 62 stays within 60 characters
      //and the message within 40 characters.
      int fld62_length = 60 - private_use_rsp.length();

      if( msg.isPrivFieldSet( 27 ) )
        fld62_length -= 7;

      fld62_length -= 6;

      if( fld62_length > 40 )
        fld62_length = 40;

      if( i_tag09 > fld62_length )
        tag09_message = tag09_message.substring( 0, fld62_length );

      //..confirm the string length
      i_tag09         = tag09_message.length() + 2;

      if( i_tag09 < 10 )
        fld09_length = "000" + String.valueOf( i_tag09 );
      else
        fld09_length = "00" + String.valueOf( i_tag09 );

      private_use_rsp = private_use_rsp + fld09_length + "09" + tag09_message;
    }

    private_use_rsp = private_use_rsp + dcc_private_tags;

    if( msg.isPrivFieldSet( 27 ) )
      private_use_rsp = private_use_rsp + getPrivateUseRspToTrmlTag27( msg );

    msg_to_remote.putField( 62, private_use_rsp );

    //remember declined txns, update the session totals for approved ones
    if( !( ( msg.getField( 39 ).equals( "00" ) )||( msg.getField( 39 ).equals( "10" ) )||( msg.getField( 39 ).equals( "11" ) ) ) )
      addRecordToHashtable( msg.getField( 41 ), msg.getField( 39 ) );
    else
      updateSessionTotals( msg );

    return( new Action( null, msg_to_remote, null, null ) );
  }

  //--------------------------------------------------------------------------------------------
  /**
   * Create new Iso8583 message object.
   *
   * @param data Message as byte array.
   *
   * @return Iso8583 message.
   */
  public IMessage newMsg( byte[] data )  throws Exception  {
    // Return the txn message.
    iso_msg.fromMsg( data );
    // The same Iso8583LPostTerm object is refilled and returned each time, so a caller must finish
    // with one message before asking for the next.
    return iso_msg;
  }

  //--------------------------------------------------------------------------------------------
  /**
   * Commit.
   */
  public void commit() throws Exception {

    // State is written only after a message has been dispatched. rollback does nothing, so status
    // that has already been written stays.
    if( last_msg_type != null )
      writeState();
  }

  //----------------------------------------------------------------------------------------------------------------------
  /**
   * Builds and sends back DCC Currency Card String.
   * @param sd : Structured data of the response from Tran Mgr
   * @return : tag 10 string, or an empty string if there is no currency card
   * @throws Exception
   */
  private String getPrivateUseRspToTrmlTag10( StructuredData sd ) throws Exception  {
    // "0005" covers "10" plus a three-character currency card value. With no value, the tag is
    // left out altogether.
    String currency_card = sd.get( SD_DCC_CURRENCY_CARD );
    if ( null != currency_card ) {
      return "000510" + currency_card;
    } else {
      return "";
    }
  }

  //----------------------------------------------------------------------------------------------------------------------
  /**
   * Updates the session totals in local memory and the database table for the transaction
   * in the message from Tran Mgr.
   */
  private void updateSessionTotals( Iso8583Post msg_from_tranmgr ) throws Exception {

    // Field 4 is parsed as a whole number, so amounts are counted in the message's minor units;
    // e.g. "000000001000" adds 1000.
    double  txn_amount = 0;
    int     msg_class  = msg_from_tranmgr.getMsgClass();
    String  tran_type  = msg_from_tranmgr.getProcessingCode().getTranType();

    txn_amount = Long.valueOf( msg_from_tranmgr.getField( 4 ) ).doubleValue();

    // Types other than 30 and 31 are sorted by message class. Class 1 only counts an
    // authorisation. Class 4 reversals of 0200 or 0220 originals count as credit reversals (types
    // 00 to 11, net up) or debit reversals (20 to 24, net down). Any other class counts as debits
    // (00 to 11, net down) or credits (20 to 24, net up).
    if( !tran_type.equals( "30" ) && !tran_type.equals( "31" ) ) {
      if( msg_class == 1 ) {
        terminfo.number_authorisations++;
      } else if( msg_class == 4 ) {
        OriginalDataElements orig_data_elements = msg_from_tranmgr.getOriginalDataElements();
        String orig_msg_type = orig_data_elements.getMsgType();

        if( orig_msg_type.equals( "0200" ) || orig_msg_type.equals( "0201" ) || orig_msg_type.equals( "0220" )
              || orig_msg_type.equals( "0221" ) ) {
          if( !tran_type.equals( "20" ) && !tran_type.equals( "21" ) && !tran_type.equals( "22" )
                && !tran_type.equals( "23" ) && !tran_type.equals( "24" ) ) {
            if( tran_type.equals( "00" ) || tran_type.equals( "01" ) || tran_type.equals( "02" )
                  || tran_type.equals( "03" ) || tran_type.equals( "04" ) || tran_type.equals( "05" )
                  || tran_type.equals( "06" ) || tran_type.equals( "07" ) || tran_type.equals( "08" )
                  || tran_type.equals( "09" ) || tran_type.equals( "10" ) || tran_type.equals( "11" ) ) {
              // Example: a 0420 reversing an 0200 of type 00 for 1000 adds one credit reversal and
              // raises amount_net by 1000.
              terminfo.number_credit_reversals++;
              terminfo.amount_credit_reversals = terminfo.amount_credit_reversals + txn_amount;
              terminfo.amount_net              = terminfo.amount_net + txn_amount;
            }
          } else {
            terminfo.number_debit_reversals++;
            terminfo.amount_debit_reversals = terminfo.amount_debit_reversals + txn_amount;
            terminfo.amount_net             = terminfo.amount_net - txn_amount;
          }
        }
      } else if( !tran_type.equals( "20" ) && !tran_type.equals( "21" ) && !tran_type.equals( "22" )
                   && !tran_type.equals( "23" ) && !tran_type.equals( "24" ) ) {
        if( tran_type.equals( "00" ) || tran_type.equals( "01" ) || tran_type.equals( "02" ) || tran_type.equals( "03" )
              || tran_type.equals( "04" ) || tran_type.equals( "05" ) || tran_type.equals( "06" )
              || tran_type.equals( "07" ) || tran_type.equals( "08" ) || tran_type.equals( "09" )
              || tran_type.equals( "10" ) || tran_type.equals( "11" ) ) {
          // Example: an 0210 of type 00 for 1000 adds one debit and lowers amount_net by 1000, so
          // a run of purchases makes the net negative and tag 02 shows D.
          terminfo.number_debits++;
          terminfo.amount_debits = terminfo.amount_debits + txn_amount;
          terminfo.amount_net    = terminfo.amount_net - txn_amount;
        }
      } else {
        terminfo.number_credits++;
        terminfo.amount_credits = terminfo.amount_credits + txn_amount;
        terminfo.amount_net     = terminfo.amount_net + txn_amount;
      }
    } else if( msg_class != 4 ) {
      // Types 30 and 31 count as both an inquiry and an authorisation, except in class 4, where
      // nothing is counted.
      terminfo.number_inquiries++;
      terminfo.number_authorisations++;
    }

    Connection         cn   = null;
    CallableStatement  stmt = null;

    try {
      cn   = JdbcUtils.getConnection(); 
      // All twelve totals are written after every counted message, so the database row keeps pace
      // with memory and survives a restart.
      stmt = cn.prepareCall( "{CALL lpostterm_update_tran (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)}" );
      stmt.setString( 1, terminfo.terminal_id              );
      stmt.setInt   ( 2, terminfo.number_credits           );
      stmt.setInt   ( 3, terminfo.number_credit_reversals  );
      stmt.setInt   ( 4, terminfo.number_debits            );
      stmt.setInt   ( 5, terminfo.number_debit_reversals   );
      stmt.setInt   ( 6, terminfo.number_inquiries         );
      stmt.setInt   ( 7, terminfo.number_authorisations    );
      stmt.setDouble( 8, terminfo.amount_credits           );
      stmt.setDouble( 9, terminfo.amount_credit_reversals  );
      stmt.setDouble(10, terminfo.amount_debits            );
      stmt.setDouble(11, terminfo.amount_debit_reversals   );
      stmt.setDouble(12, terminfo.amount_net               );
      stmt.executeUpdate();
      JdbcUtils.commitAndClose(cn,stmt);
    }  finally  {
      JdbcUtils.cleanup(cn,stmt);
    }
  }

  //-----
  // Reformat the terminal totals into an standard string to display to operator in event.
  //-----
  private String reformatTerminalTotals( String terminal_total ) throws Exception
  {
      // The terminal's field 97 is a sign letter followed by digits. D becomes a minus, anything
      // else a plus, and the last two digits become the fraction; e.g. "D000000012345" gives
      // "-123.45".
      if( terminal_total.substring( 0, 1 ).equals( "D" ) ) {
          terminal_total = Convert.strip( terminal_total.substring( 1 ), '0', false, 2 );
          terminal_total = "-" + terminal_total.substring( 0, terminal_total.length() - 2 ) + "." + terminal_total.substring( terminal_total.length() - 2 );
      } else {
        terminal_total = Convert.strip( terminal_total.substring( 1 ), '0', false, 2 );
        terminal_total = "+" + terminal_total.substring( 0, terminal_total.length() - 2 ) + "." + terminal_total.substring( terminal_total.length() - 2 );
      }

      return( terminal_total );
  }

  //----------------------------------------------------------------------------------------------------------------------
  /**
   * Copies the additional amount of the given type from the Tran Mgr message into field 54 of the
   * message to the terminal, if present.
   */
  private Iso8583LPostTerm processAdditionalAmountsFromTranMgr( Iso8583Post msg_from_tranmgr, Iso8583LPostTerm msg, String additional_amt_type ) throws Exception
  {
    // Finds the additional amount of the requested type and re-encodes it in the terminal's field
    // 54 layout, with the account type fixed at 00.
    AdditionalAmounts additional_amts_from_tran_mgr = msg_from_tranmgr.getAdditionalAmounts();

    try {
      // A NullPointerException, for example from having no amount of that type or no field 54
      // data, leaves the terminal message without field 54.
      AdditionalAmount additional_amt = additional_amts_from_tran_mgr.searchAdditionalAmount( null, additional_amt_type, null );

      LPostTermAdditionalAmounts additional_amts_to_remote = new LPostTermAdditionalAmounts();
      additional_amts_to_remote.putField( LPostTermAdditionalAmounts.Field.ACCOUNT_TYPE, "00" );
      additional_amts_to_remote.putField( LPostTermAdditionalAmounts.Field.AMOUNT_TYPE, additional_amt.getAmountType() );
      additional_amts_to_remote.putField( LPostTermAdditionalAmounts.Field.CURRENCY_CODE, additional_amt.getCurrencyCode() );
      additional_amts_to_remote.putField( LPostTermAdditionalAmounts.Field.AMOUNT_SIGN, additional_amt.getSign() );
      additional_amts_to_remote.putField( LPostTermAdditionalAmounts.Field.AMOUNT, additional_amt.getAmount() );

      msg.putLPostTermAdditionalAmounts( additional_amts_to_remote );
    } catch( NullPointerException e ) {
      // no additional amount of this type
    }

    return msg;
  }

  public String getRecordFromHashtable( String search_key ) throws Exception {
    String data = new String();
    // Returns the terminal's last declined response code, or null when none is remembered.
    data = ( String ) declined_txns_hashtable.get( search_key );
    return data;
  }

  //--------------------------------------------------------------------------------------------
  //Sets the timeout interval in seconds
  //--------------------------------------------------------------------------------------------
  private void setDbConnectionMonitorTimeoutInterval( String param,
                                                      String value )
                                    throws Exception {
  //------------------------------------------------------------------------
  // Session variable
  //------------------------------------------------------------------------
  boolean invalid = false;

  //------------------------------------------------------------------------
  // Set the value if valid. Throw exception if invalid value.
  //------------------------------------------------------------------------
  try  {
    //----------------------------------------------------------------------
    // OK we have a number but is it valid?
    //----------------------------------------------------------------------
    long interval = Long.parseLong( value );

    //----------------------------------------------------------------------
    // Must be positive.
    //----------------------------------------------------------------------
    if( interval > 0 )  {
      //--------------------------------------------------------------------
      // Set the timeout interval.
      //--------------------------------------------------------------------
      ConnectionTimeoutTimer.setTimeoutInterval( interval );
    } else 
      invalid = true;    
  }  catch( Exception e )  {
    invalid = true;
  }
  
  // Only positivity is checked here, unlike the sleep and queue intervals, which are checked
  // against each other.
  if( invalid )
    throw new XNodeParameterValueInvalid( param, value );
  }

  //----------------------------------------------------------------------------------------------------------------------
  //Processes event notifications.
  public Action processUserEvent( Object user_event ) throws Exception {

    // Any user event marks this terminal's condition as 1 in the database and then disconnects. It
    // relies on terminfo being loaded.
    Connection          cn   = null;
    CallableStatement   stmt = null;
    
    //------------------------------------------------------------------------
    // Update this terminal's condition.
    //------------------------------------------------------------------------
    try  {      
      cn   = JdbcUtils.getConnection(); 
      stmt = cn.prepareCall( "{CALL lpostterm_upd_condition (?,?)}" );
      stmt.setString( 1, this.terminfo.terminal_id );
      stmt.setInt   ( 2, 1 );
      stmt.executeUpdate();
      JdbcUtils.commitAndClose(cn,stmt);
    }  finally  {
      JdbcUtils.cleanup(cn,stmt);      
    }

    //------------------------------------------------------------------------
    // Return a disconnect action.
    //------------------------------------------------------------------------
    return new Action( null,                 // No message to Transaction Manager
                        null,                 // No message to remote
                        Action.Comms.DISCONNECT,                 // Disconnect
                        null );
  }
  //--------------------------------------------------------------------------------------------
  // Connected
  //--------------------------------------------------------------------------------------------
  public Action processConnected() throws Exception {
    return( new Action() );
  }
  
  //----------------------------------------------------------------------------------------------------------------------
  /**
   * Handle Resync command
   */
  public void processResyncCommand() throws Exception {
    // Clearing the terminal cache forces every later init() to reread its row. The rest repeats
    // the start-up sequence, and an invalid parameter still ends the process.
    terminal_info.clear();
    initStatic();
    initRspCodesHashTable();
    initMsgTypeRspCodesHashTable();
    
    TranslateForeignCharacters.initForeignCharsHashTable();
  }
  //Processes Set commands. Allows editable properties of the controller to be changed.
  public Action processSetCommand( String param, String value ) throws XNodeParameterUnknown, XNodeParameterValueInvalid, Exception  {
  
    //------------------------------------------------------------------------
    // Action to return
    //------------------------------------------------------------------------
    Action action = new Action();
  
    //------------------------------------------------------------------------
    // ID: DBCONNECTIONMONITOR (dbconnectionmonitor controller)
    //------------------------------------------------------------------------
    // START               Start the dbconnectionmonitor controller
    // STOP                Stop the dbconnectionmonitor controller
    // SLEEPINTERVAL       Reset sleep interval
    // TIMEOUTINTERVAL     Reset timeout interval
    // QUEUETIMERINTERVAL  Reset queue timer interval
    //------------------------------------------------------------------------
  
    //------------------------------------------------------------------------
    // Apply the command to the proper ID
    //------------------------------------------------------------------------
    if( "DBCONNECTIONMONITOR".equals( id.toUpperCase() ) ) {
      // The monitor controller id accepts START, STOP and the three interval settings, while a
      // terminal id accepts only CUTOVER.
      return processDbConnectionMonitorCommand( param, value );
    }
    
    else {
      //----------------------------------------------------------------------
      // Do nothing if the terminfo hasn't been initialised or it's an
      // invalid terminal.
      //----------------------------------------------------------------------
      if( terminfo == null ) {
        // A set command for an unknown terminal is ignored.
        return new Action( null, null, null, null );
      }
      else if( param.toUpperCase().equals( "CUTOVER" ) ) {
        // CUTOVER sends the terminal's current session totals to the Transaction Manager as a 1312
        // (0520) reconciliation advice. Field 59 marks it, so
        // processAcquirerReconAdvRspFromTranmgr treats the response as a cutover.
        Iso8583Post msg_to_tranmgr = new Iso8583Post();

        msg_to_tranmgr.putMsgType( 1312 );

        String month;
        String day;
        String hour;
        String minute;
        String second;

        // DateTime.getSystemTime is used here, while tag 03 uses DateTime.getLocalTime.
        DateTime.SystemTime current_date_time = DateTime.getSystemTime();

        month  = Convert.resize( Integer.toString( current_date_time.getMonth()    ), 2, '0', false );
        day    = Convert.resize( Integer.toString( current_date_time.getDay()      ), 2, '0', false );
        hour   = Convert.resize( Integer.toString( current_date_time.getHour()     ), 2, '0', false );
        minute = Convert.resize( Integer.toString( current_date_time.getMinute()   ), 2, '0', false );
        second = Convert.resize( Integer.toString( current_date_time.getSecond()   ), 2, '0', false );

        // Field 7 is MMDDhhmmss, field 12 hhmmss and field 13 MMDD, all built from one clock
        // reading so they agree.
        String transmission_date_time = month + day + hour + minute + second;
        String time_local             = hour + minute + second;
        String date_local             = month + day;

        msg_to_tranmgr.putField( 7, transmission_date_time );
        // Every cutover uses STAN 999999, so the switch key below differs between cutovers only
        // through field 7.
        msg_to_tranmgr.putField( 11, "999999" );
        msg_to_tranmgr.putField( 12, time_local );
        msg_to_tranmgr.putField( 13, date_local );
        msg_to_tranmgr.putField( 41, terminfo.terminal_id );
        msg_to_tranmgr.putField( 42, terminfo.card_acceptor_id_code );

        //Field 50
        msg_to_tranmgr.putField( 50, terminfo.terminal_currency );

        //------------------------------------------------------------------------------------
        // Marks the reconciliation advice as a cutover
        //------------------------------------------------------------------------------------
        msg_to_tranmgr.putField( 59, "BELVIDOR MONITOR CUTOVER");

        //---------------------------------------------------
        // Totals for Reconciliation
        //---------------------------------------------------
        msg_to_tranmgr.putField( 74, Convert.resize( java.lang.Integer.toString( terminfo.number_credits ), 10, '0', false ) );
        // Counts are padded with zeros to ten digits, e.g. 42 credits give "0000000042".
        msg_to_tranmgr.putField( 75, Convert.resize( java.lang.Integer.toString( terminfo.number_credit_reversals ), 10, '0', false ) );

        msg_to_tranmgr.putField( 76, Convert.resize( java.lang.Integer.toString( terminfo.number_debits ), 10, '0', false ) );
        msg_to_tranmgr.putField( 77, Convert.resize( java.lang.Integer.toString( terminfo.number_debit_reversals ), 10, '0', false ) );

        msg_to_tranmgr.putField( 80, Convert.resize( java.lang.Integer.toString( terminfo.number_inquiries ), 10, '0', false ) );
        msg_to_tranmgr.putField( 81, Convert.resize( java.lang.Integer.toString( terminfo.number_authorisations ), 10, '0', false ) );

        // Amounts are truncated to whole numbers, have any plus sign stripped and are padded to
        // sixteen digits, e.g. 1500.0 gives "0000000000001500".
        msg_to_tranmgr.putField( 86, Convert.resize( Convert.strip( java.lang.Long.toString( (long) terminfo.amount_credits ), '+', false, 1 ), 16, '0', false ) );
        msg_to_tranmgr.putField( 87, Convert.resize( Convert.strip( java.lang.Long.toString( (long) terminfo.amount_credit_reversals ), '+', false, 1 ), 16, '0', false ) );

        msg_to_tranmgr.putField( 88, Convert.resize( Convert.strip( java.lang.Long.toString( (long) terminfo.amount_debits ), '+', false, 1 ), 16, '0', false ) );
        msg_to_tranmgr.putField( 89, Convert.resize( Convert.strip( java.lang.Long.toString( (long) terminfo.amount_debit_reversals ), '+', false, 1 ), 16, '0', false ) );

        // The net total carries an explicit sign, e.g. -2500.0 gives "-0000000000002500" and 0.0
        // gives "+0000000000000000".
        if( terminfo.amount_net >= 0 )  {
          msg_to_tranmgr.putField( 97, "+" + Convert.resize( java.lang.Long.toString( (long) terminfo.amount_net ), 16, '0', false ) );
        }  else {
          msg_to_tranmgr.putField( 97, "-" + Convert.resize( java.lang.Long.toString( (long) -terminfo.amount_net ), 16, '0', false ) );
        }

        //---------------------------------------------------
        // Acceptance Area
        //---------------------------------------------------
        msg_to_tranmgr.putField( 78, "0000000000" );
        // Fields with no data to report are sent as zero-filled strings of their expected length.
        msg_to_tranmgr.putField( 79, "0000000000" );

        //---------------------------------------------------
        // Not Used / no truncation
        //---------------------------------------------------
        msg_to_tranmgr.putField( 82, "000000000000" );
        msg_to_tranmgr.putField( 83, "000000000000" );
        msg_to_tranmgr.putField( 84, "000000000000" );
        msg_to_tranmgr.putField( 85, "000000000000" );
        msg_to_tranmgr.putField( 118, "0000000000" );
        msg_to_tranmgr.putField( 119, "0000000000" );

        // The card acceptor name and location must be at least nineteen characters long for this
        // substring.
        msg_to_tranmgr.putPrivField( 12, terminfo.card_acceptor_name_loc.substring( 0, 19 ) );
        msg_to_tranmgr.putPrivField( 14, terminfo.sponsor_bank );
        // The switch key is built directly from field 7 whatever use_transmission_date_and_time
        // says: "0520" + "999999" + field 7 + terminal id.
        msg_to_tranmgr.putPrivField( 2, Convert.fromIntToMsgType( mapMsgType( msg_to_tranmgr.getMsgType() ) ) + msg_to_tranmgr.getField( 11 ) + msg_to_tranmgr.getField( 7 ) + msg_to_tranmgr.getField( 41 ) );

        action.putMsgToTranmgr( msg_to_tranmgr );
        return action;
      }
      else {
        // Any other parameter for a terminal id is rejected with XNodeParameterUnknown.
        throw new XNodeParameterUnknown( param );
      }
    }
  }

  //----------------------------------------------------------------------------------------------------------------------
  /**
   * Tranmgr Connected
   */
  public Vector processTranmgrConnected() throws Exception {
    // Nothing needs to be sent when the Transaction Manager connects.
    return( null );
  }
  //----------------------------------------------------------------------------------------------------------------------
  /**
  * Translates a POS PIN Capture Capability value from format 0 to format 1
  * @param pos_data_code    POS data code holding the PIN capture capability
  * @return POS PIN Capture Code in format 1
  */
  private  String getPosPinCaptureCode( PosDataCode pos_data_code )  {      
    // Maps the one-character PIN capture capability to two digits. "0" and unknown values give 00,
    // "4" to "9" give 04 to 09, "A" and "B" give 10 and 11, and both "C" and "1" give 12.
    String  pin_capture_capability = pos_data_code.getPinCaptureCapability();

    if( pin_capture_capability.equals( "0" ) )
      return( "00" );
    else if( pin_capture_capability.equals( "4" ) )
      return( "04" );
    else if( pin_capture_capability.equals( "5" ) )
      return( "05" );
    else if( pin_capture_capability.equals( "6" ) )
      return( "06" );
    else if( pin_capture_capability.equals( "7" ) )
      return( "07" );
    else if( pin_capture_capability.equals( "8" ) )
      return( "08" );
    else if( pin_capture_capability.equals( "9" ) )
      return( "09" );
    else if( pin_capture_capability.equals( "A" ) )
      return( "10" );
    else if( pin_capture_capability.equals( "B" ) )
      return( "11" );
    else if( pin_capture_capability.equals( "C" ) || pin_capture_capability.equals( "1" ) )
      return( "12" );
    else
      return( "00" );
  }

  /**
   * Processes Acquirer Reversal Advice from Remote
   * */
  private Action processAcquirerRevAdvFromRemote( Iso8583LPostTerm msg_from_remote ) throws Exception {

    // Forwards a terminal's reversal advice with a response code derived from field 56, after the
    // same protocol and MAC checks as the request handlers.
    if( terminfo == null ) {
      EventRecorder.recordEvent( new SymbolicName07( new String[] {id} ) );
      return( new Action( null, null, null, null ) );
    }
    
    if( msg_from_remote.isFieldSet( 56 ) ) {
      // Unless field 56 is 4021, a reversal from this terminal clears its remembered decline. With
      // 4021 the decline is kept, so the reply to this reversal can be answered with 25.
      if ( ( !msg_from_remote.getField( 56 ).equals( "4021" ) ) && ( declined_txns_hashtable.containsKey( msg_from_remote.getField( 41 ) ) ) ) {
        //It contains a previously declined transaction...removing from hashtable
        removeRecordFromHashtable( msg_from_remote.getField( 41 ) );
      }                        
    }

    Iso8583Post msg_to_tranmgr  = new Iso8583Post();

    String      tran_mm;
    String      tran_year;
    DateTime  date_time;


    tran_mm   = msg_from_remote.getField(7).substring(0,2);
    tran_year = DateTime.getYY( tran_mm );
    date_time = new DateTime( "yyMMddHHmmss", tran_year + msg_from_remote.getField( 7 ) );
    last_msg_time = date_time.toSqlTimestamp();

    if( isProtocolViolation( msg_from_remote ) )
      return( new Action( null, null, null, null ) );

    if( mac_on ) {
      try {
        if( !validateMac( msg_from_remote ) ) {
          EventRecorder.recordEvent( new SymbolicNameSupport2( new String[] {terminfo.terminal_id} ) );
          return( new Action( null, buildInvalidMacResponse( msg_from_remote ), null, null ) );
        }
      } catch( XCryptoCommsFailure e )  {
        EventRecorder.recordEvent( e );
        return( new Action( null, buildSystemMalfunctionResponse( msg_from_remote ), null, null ) );
      } catch( Exception e ) {
        EventRecorder.recordEvent( new SymbolicName20( new String[] {} ) );
        return( new Action( null, buildSystemMalfunctionResponse( msg_from_remote ), null, null ) );
      }
    }

    LPostTermOriginalDataElements original_data_elements = null;
    int                             msg_type              = msg_from_remote.getMsgType();
    
    msg_to_tranmgr.putMsgType( msg_type );
    
    // Field 39 of the outgoing reversal comes from field 56: 4000 gives 17, 4021 gives 68, and any
    // other value or a missing field 56 gives 06.
    if( msg_from_remote.isFieldSet( 56 ) ) {
      if ( msg_from_remote.getField( 56 ).equals( "4000" ) ) {
        msg_to_tranmgr.putField( 39, "17" );
      } else if ( msg_from_remote.getField( 56 ).equals( "4021" ) ) {
        msg_to_tranmgr.putField( 39, "68" );
      } else {
        //Set the response code to 06
        msg_to_tranmgr.putField( 39, "06" );
      } 
      } else {
        //Set the response code to 06
        msg_to_tranmgr.putField( 39, "06" );
      }
    
    msg_to_tranmgr.copyFieldFrom( 2,  msg_from_remote );
    msg_to_tranmgr.copyFieldFrom( 3,  msg_from_remote );
    msg_to_tranmgr.copyFieldFrom( 4,  msg_from_remote );    
    msg_to_tranmgr.copyFieldFrom( 7,  msg_from_remote );
    msg_to_tranmgr.copyFieldFrom( 11, msg_from_remote );
    msg_to_tranmgr.copyFieldFrom( 12, msg_from_remote );
    msg_to_tranmgr.copyFieldFrom( 13, msg_from_remote );
    msg_to_tranmgr.copyFieldFrom( 14, msg_from_remote );
    msg_to_tranmgr.copyFieldFrom( 22, msg_from_remote );
    msg_to_tranmgr.copyFieldFrom( 35, msg_from_remote );
    msg_to_tranmgr.copyFieldFrom( 38, msg_from_remote );
    msg_to_tranmgr.copyFieldFrom( 40, msg_from_remote );
    msg_to_tranmgr.copyFieldFrom( 41, msg_from_remote );
    msg_to_tranmgr.copyFieldFrom( 49, msg_from_remote );
    msg_to_tranmgr.copyFieldFrom( 56, msg_from_remote );
    msg_to_tranmgr.copyFieldFrom( 58, msg_from_remote );

    String merchant_type = Integer.toString( terminfo.merchant_type );
    msg_to_tranmgr.putField( 18, Convert.resize( merchant_type, 4, '0', false ) );

    if( msg_from_remote.isFieldSet( 23 ) )
      msg_to_tranmgr.copyFieldFrom( 23, msg_from_remote );

    msg_to_tranmgr.putField( 25, getPosConditionCode( new PosDataCode( terminfo.pos_data_code ), msg_from_remote ) );

    msg_to_tranmgr.putField( 42, terminfo.card_acceptor_id_code );
    msg_to_tranmgr.putField( 43, terminfo.card_acceptor_name_loc );

    // Unlike the advice handler, field 90 is rebuilt unconditionally here, so the terminal's
    // original data elements are expected.
    msg_to_tranmgr.putOriginalDataElements( processOriginalDataElementsFromRemote( msg_from_remote ) );
    if( msg_from_remote.isFieldSet( 54 ) )
      processAdditionalAmountsFromRemote( msg_from_remote, msg_to_tranmgr );

    //Process Additional Node Data
    try {
     if( msg_from_remote.isFieldSet( 60 ) )
      processAdditionalNodeDataFromField60( msg_from_remote, msg_to_tranmgr );
    } catch( Exception e ) {
      String[] msgs = {terminfo.terminal_id, msg_from_remote.getField( 60 )};
      EventRecorder.recordEvent( new SymbolicName14( msgs ) );
      return( new Action( null, buildIncorrectFormatResponseToTerminal( msg_from_remote ), null, null ) );
    }
    
    msg_to_tranmgr.putPosDataCode( updatePosDataCode( msg_from_remote, terminfo.pos_data_code ) );
    msg_to_tranmgr.putPrivField( 2, constructSwitchKeyToTranMgr( msg_from_remote ) );
    
    original_data_elements = msg_from_remote.getLPostTermOriginalDataElements();
    // Private field 11 gets the original key, or the literal "insufficient data" when there are no
    // original data elements.
    if( original_data_elements != null )
      msg_to_tranmgr.putPrivField( 11, constructOriginalKeytoTranMgr( original_data_elements ) );
    else
      msg_to_tranmgr.putPrivField( 11, "insufficient data" );

    msg_to_tranmgr.putPrivField( 13, terminfo.pos_geographic_data );

    //..process the ICC EMV fields
    if( msg_from_remote.isFieldSet( 55 ) )
      msg_to_tranmgr.putStructuredIccData( processIccEmvDataFromTrml( msg_from_remote, msg_type ) );

    msg_to_tranmgr.putPrivField( 12, terminfo.card_acceptor_name_loc.substring( 0, 19 ) );
    msg_to_tranmgr.putPrivField( 14, terminfo.sponsor_bank );

    return( new Action( msg_to_tranmgr, null, null, null ) );      
  }

  //----------------------------------------------------------------------------------------------------------------------
  /**
   * Processes the Additional Amounts Field in the request from remote message.  If the amount type is "40" the field is
   * set in the request to Tran Mgr in the correct format.
   */
  private Iso8583Post processAdditionalAmountsFromRemote( Iso8583LPostTerm msg_from_remote, Iso8583Post msg_to_tranmgr ) throws Exception
  {  
    // Only amount type 40 is forwarded, as the five subfields concatenated into the Transaction
    // Manager's AdditionalAmounts layout. Type 80 reaches the retention data through
    // processAdditionalNodeDataFromField60 when field 60 is present, and any other type is
    // dropped.
    LPostTermAdditionalAmounts additional_amounts_from_remote = msg_from_remote.getLPostTermAdditionalAmounts();
    
    String account_type = additional_amounts_from_remote.getField(LPostTermAdditionalAmounts.Field.ACCOUNT_TYPE);
    String amount_type = additional_amounts_from_remote.getField(LPostTermAdditionalAmounts.Field.AMOUNT_TYPE);
    String currency_code = additional_amounts_from_remote.getField(LPostTermAdditionalAmounts.Field.CURRENCY_CODE);
    String amount_sign = additional_amounts_from_remote.getField(LPostTermAdditionalAmounts.Field.AMOUNT_SIGN);
    String amount = additional_amounts_from_remote.getField(LPostTermAdditionalAmounts.Field.AMOUNT);
    
    if ( amount_type.equals( "40" ) ) {
    String additional_amount_to_tranmgr = account_type + amount_type + currency_code + amount_sign + amount;

    AdditionalAmounts additional_amounts_to_tranmgr = new AdditionalAmounts( additional_amount_to_tranmgr );
    msg_to_tranmgr.putAdditionalAmounts( additional_amounts_to_tranmgr );
    }

    return msg_to_tranmgr;
  }

  //--------------------------------------------------------------------------------------------
  // Removes a data record from the transaction hashtable.
  //--------------------------------------------------------------------------------------------  
  public void removeRecordFromHashtable( String key ) throws Exception {    
    // Removing a terminal that has no remembered decline does nothing.
    declined_txns_hashtable.remove( key );      
  }

  //----------------------------------------------------------------------------------------------------------------------
  /**
   * Builds tag 01 of field 62 from the host card fallback dial date and time of the terminal
   * @param msg_from_tranmgr from Transaction Manager
   * @return the tag 01 string, or an empty string if there is no date and time
   */
  private String getPrivateUseRspToTrmlTag01( Iso8583Post msg_from_tranmgr ) throws Exception
  {
    // Tag 01 uses the stored host card fallback dial date-time. "0010" covers "01" plus eight
    // characters, and with no stored value the tag is omitted.
    String  return_value = new String();

    if( terminfo.hcf_dial_date_time == null )
      //there is nothing to send back
      return_value = "";
    else
      return_value = "001001" + terminfo.hcf_dial_date_time;

    return return_value;
  }

  /**
   * Stores the response type under the switch key. Only the key's presence is checked later, by
   * checkIfAdviceDuplicate.
   */
  public void addAdviceRecordToHashTable( Iso8583Post msg_from_tranmgr ) throws Exception  {
    String key = msg_from_tranmgr.getPrivField( 2 );
    String data = java.lang.Integer.toString( msg_from_tranmgr.getMsgType( ) );

    advice_hashtable.put( key, data );        
  }

  //--------------------------------------------------------------------------------------------
  /**
   * Rollback.
   */
  public void rollback() throws Exception  {

    // Do nothing.
  }

  /**
   * Validates the Mac contained in message from remote.
   * @param msg_from_remote
   * @return true if MAC is valid, else false if MAC is invalid
   * @throws Exception if a required field is not present
   */
  private boolean validateMac( Iso8583LPostTerm msg_from_remote ) throws Exception
  {
    // Recomputes the MAC over fixed fields of the request and compares it with field 64 or, when
    // that is absent, field 128.
    String actual_mac           = null;
    String primary_account_nbr    = null;
    String proc_code            = null;
    String txn_amount           = null;
    String stan                 = null;
    String local_time           = null;
    String local_date           = null;
    String terminal_id          = null;
    String txn_currency_code    = null;    
    String message_string       = null;
    byte[] message              = null;
    String calculated_mac       = null;
    
    int mac_comparison_result = -1;
    
    // The PAN comes from field 2, otherwise from track 2, padded on the left to nineteen digits.
    // With neither, the MAC is treated as invalid and the caller replies 05.
    if( msg_from_remote.isFieldSet( 2 ) )
      primary_account_nbr = Convert.resize( msg_from_remote.getField( 2 ), 19, '0', false );
    else if( msg_from_remote.isFieldSet( 35 ) )  {
      Track2 track_2 = msg_from_remote.getTrack2Data();
      primary_account_nbr = Convert.resize( track_2.getPan(), 19, '0', false );
    } else
      return false;

    proc_code       = msg_from_remote.getProcessingCode().toString();
    txn_amount      = Convert.resize( msg_from_remote.getField( 4 ), 12, '0', false );
    stan            = Convert.resize( msg_from_remote.getField( 11 ), 6, '0', false );
    local_time      = msg_from_remote.getField( 12 );
    local_date      = msg_from_remote.getField( 13 );
    terminal_id     = msg_from_remote.getField( 41 );
    txn_currency_code   = msg_from_remote.getField(49);    

    // The input is PAN (19), processing code, amount (12), STAN (6), local time, local date,
    // terminal id and currency code, concatenated in that order. The terminal must build its MAC
    // over the same string for the two to match.
    message_string = primary_account_nbr
                     + proc_code
                     + txn_amount

                     + stan
                     + local_time
                     + local_date
                     + terminal_id
                     + txn_currency_code;

    message = Convert.getData(message_string);
    
    DesKwa     mac_key = null;
    // The MAC key is named in the terminal row and is closed in finally.
    try  {
      CryptoCfgManager crypto_cfg_manager = CryptoManager.getStaticConfiguration();
      mac_key = crypto_cfg_manager.getKwa( terminfo.mac_name );
      calculated_mac = mac_key.authenticate( message );
    } catch( Exception e )  {
      // A key or crypto failure is recorded and leaves calculated_mac null. The comparison below
      // then throws, and the callers answer with 96.
      EventRecorder.recordEvent( e );
    } finally {
      if( mac_key != null )
        mac_key.close();
    }
    
    //Set Actual Mac depending on bitmap 1 or 2
    if( msg_from_remote.isFieldSet( 64 ) )
      actual_mac = msg_from_remote.getField( 64 );
    else if ( msg_from_remote.isFieldSet( 128 ) )
      actual_mac = msg_from_remote.getField( 128 );
    else
      return false;      
    
    // The comparison is exact and case-sensitive. Any difference returns false, which the callers
    // answer with 05.
    mac_comparison_result = actual_mac.compareTo( calculated_mac );
    
    if( mac_comparison_result != 0 )
      return false;

    return true;
  }
  /**
   * Processes incoming Acquirer Reconciliation Advice and builds the advice to Tran Mgr
   * */
  private Action processAcquirerReconAdvFromRemote( Iso8583LPostTerm msg_from_remote ) throws Exception {
    // Forwards the terminal's reconciliation totals to the Transaction Manager unchanged,
    // completed with terminal data and zero-filled fields.
    if( terminfo == null ) {
      EventRecorder.recordEvent( new SymbolicName07( new String[] {id} ) );
      return( new Action( null, null, null, null ) );
    }

    Iso8583Post msg_to_tranmgr  = new Iso8583Post();
    String      tran_mm;
    String      tran_year;
    DateTime    date_time;

    tran_mm   = msg_from_remote.getField(7).substring(0,2);
    tran_year = DateTime.getYY( tran_mm );
    date_time = new DateTime( "yyMMddHHmmss", tran_year + msg_from_remote.getField( 7 ) );
    last_msg_time = date_time.toSqlTimestamp();

    if( isProtocolViolation( msg_from_remote ) )
      return( new Action( null, null, null, null ) );
    
    int msg_type = msg_from_remote.getMsgType();
    msg_to_tranmgr.putMsgType( msg_type );

    msg_to_tranmgr.copyFieldFrom(7,  msg_from_remote);
    msg_to_tranmgr.copyFieldFrom(11, msg_from_remote);
    msg_to_tranmgr.copyFieldFrom(12, msg_from_remote);
    msg_to_tranmgr.copyFieldFrom(13, msg_from_remote);

    msg_to_tranmgr.copyFieldFrom( 41, msg_from_remote );

    //Total Number of Credits
    msg_to_tranmgr.copyFieldFrom( 74, msg_from_remote );

    //Total Number of Credit Reversals
    msg_to_tranmgr.copyFieldFrom( 75, msg_from_remote );

    //Total Number of Debits
    msg_to_tranmgr.copyFieldFrom( 76, msg_from_remote );

    //Total Number of Debit Reversals
    msg_to_tranmgr.copyFieldFrom( 77, msg_from_remote );

    //Total Number of Inquiries
    msg_to_tranmgr.copyFieldFrom( 80, msg_from_remote );

    //Total Number of Authorisations
    msg_to_tranmgr.copyFieldFrom( 81, msg_from_remote );

    //Total Amount of Credits
    msg_to_tranmgr.copyFieldFrom( 86, msg_from_remote );

    //Total Amount of Credit Reversals
    msg_to_tranmgr.copyFieldFrom( 87, msg_from_remote );

    //Total Amount of Debits
    msg_to_tranmgr.copyFieldFrom( 88, msg_from_remote );

    //Total Amount of Debit Reversals
    msg_to_tranmgr.copyFieldFrom( 89, msg_from_remote );

    //Total Amount Net
    msg_to_tranmgr.copyFieldFrom( 97, msg_from_remote );

    // The card acceptor id and currency come from the terminal row, not from the message.
    msg_to_tranmgr.putField( 42, terminfo.card_acceptor_id_code );

    //Field 50
    msg_to_tranmgr.putField( 50, terminfo.terminal_currency );

    //---------------------------------------------------
    // Acceptance Area
    //---------------------------------------------------
    msg_to_tranmgr.putField( 78, "0000000000" );
    msg_to_tranmgr.putField( 79, "0000000000" );

    //---------------------------------------------------
    // Not Used / no truncation
    //---------------------------------------------------
    msg_to_tranmgr.putField( 82, "000000000000" );
    msg_to_tranmgr.putField( 83, "000000000000" );
    msg_to_tranmgr.putField( 84, "000000000000" );
    msg_to_tranmgr.putField( 85, "000000000000" );
    msg_to_tranmgr.putField( 118, "0000000000" );
    msg_to_tranmgr.putField( 119, "0000000000" );

    msg_to_tranmgr.putPrivField( 2, constructSwitchKeyToTranMgr( msg_from_remote ) );

    //Process Additional Node Data
    try {
      if( msg_from_remote.isFieldSet( 60 ) )
       processAdditionalNodeDataFromField60( msg_from_remote, msg_to_tranmgr );
    } catch( Exception e ) {
      String[] msgs = {terminfo.terminal_id, msg_from_remote.getField( 60 )};
      EventRecorder.recordEvent( new SymbolicName14( msgs ) );
      return( new Action( null, buildIncorrectFormatResponseToTerminal( msg_from_remote ), null, null ) );
    }

    msg_to_tranmgr.putPrivField( 12, terminfo.card_acceptor_name_loc.substring(0, 19) );
    msg_to_tranmgr.putPrivField( 14, terminfo.sponsor_bank );

    // The terminal's own net total is remembered so that an out-of-balance response (settlement
    // code 2) can report it beside the host's figure.
    out_of_balance_totals_table.put(msg_from_remote.getField(41), msg_from_remote.getField(97));

    return( new Action( msg_to_tranmgr, null, null, null ) );
  }

  //--------------------------------------------------------------------------------------------
  /**
   * Looks up the response code for the longest matching BIN (6 down to 2 digits) of the PAN.
   * If none matches, the response code from Tran Mgr is returned.
   */
  private String determineIfReferralRspCode( Iso8583Post msg_from_tranmgr )  throws XBelvidor
  {
    // Tries BIN lengths from 6 down to 2. A missing entry makes toString throw
    // NullPointerException, which shortens the prefix. For example, with only "1234" in the table,
    // a PAN starting 123456 fails at 6 and 5 and matches at 4.
    int    bin_lngth     = 6;
    String response_code = null;

    do {
      try {
        String bin      = msg_from_tranmgr.getField( 2 ).substring( 0, bin_lngth );
        response_code   = bin_table.get( bin ).toString();
      } catch( NullPointerException e )  {
        bin_lngth--;
      }
    } while( ( ( response_code != null ) ? false : true ) & ( ( bin_lngth < 2 ) ? false : true ) );

    // With no match down to two digits, or no PAN at all, the Transaction Manager's own field 39
    // is used.
    if( response_code != null )
      return( response_code );
    else
      return msg_from_tranmgr.getField( 39 );
  }

  //----------------------------------------------------------------------------------------------------------------------
  /**
   * The method updates the POS data code of the terminal from the PIN, POS entry mode, CVM results
   * and POS condition code in the message from the terminal
   */
  private PosDataCode updatePosDataCode( Iso8583LPostTerm msg_from_terminal, String p_d_c ) throws Exception
  {
    // Starts from the terminal's stored POS data code and overwrites positions for each message in
    // the order PIN, entry mode, CVM results, condition code, so later checks win.
    PosDataCode pos_data_code = new PosDataCode( p_d_c );

    //Check if a PIN is contained in field 52
    if( msg_from_terminal.isFieldSet( 52 ) ) {
      // A PIN block means authentication method 1 and entity 3. Without one, the method is set to
      // 0 and the stored entity is kept.
      pos_data_code.putCardholderAuthMethod( "1" );
      pos_data_code.putCardholderAuthEntity( "3" );
    } else {
      pos_data_code.putCardholderAuthMethod( "0" );
    }

    PosEntryMode pos_entry_mode = msg_from_terminal.getPosEntryMode();


    // Entry modes 02 and 90 map to input mode 2, 05 and 95 to 5 (also setting input capability 5),
    // 07 to 7, 91 to 8, and anything else to 6. Every branch marks the card as present.
    if( "02".equals( pos_entry_mode.getPanEntryMode() ) || "90".equals( pos_entry_mode.getPanEntryMode() ) )  {

      pos_data_code.putCardDataInputMode("2"); //magnetic stripe read
      pos_data_code.putCardPresent("1");

    } else if( "05".equals( pos_entry_mode.getPanEntryMode() ) || "95".equals( pos_entry_mode.getPanEntryMode() ) )  {

      pos_data_code.putCardDataInputMode( "5" ); //ICC data read
      pos_data_code.putCardPresent( "1" );
      pos_data_code.putCardDataInputCapability( "5" );

    } else if( "07".equals( pos_entry_mode.getPanEntryMode() ) )  {

      pos_data_code.putCardDataInputMode("7"); //contactless data read
       pos_data_code.putCardPresent("1");
        // For 07 and 91, the first character of the whole code becomes A by rebuilding the code
        // from its string form. This comes after the puts above, so their values are kept.
        pos_data_code = new PosDataCode( "A" + pos_data_code.toString().substring( 1 ) );

    } else if( "91".equals( pos_entry_mode.getPanEntryMode() ) )  {

      pos_data_code.putCardDataInputMode("8"); //magnetic stripe mode data
        pos_data_code.putCardPresent("1");
        pos_data_code = new PosDataCode( "A" + pos_data_code.toString().substring( 1 ) );

      } else {

        pos_data_code.putCardDataInputMode("6"); //card data key entry read
        pos_data_code.putCardPresent("1");

    }

    if( msg_from_terminal.isFieldSet( 55 ) ) {
      LPostTermIccEmvReqData  icc_data_from_terminal;
      icc_data_from_terminal = msg_from_terminal.getLPostTermIccEmvReqData();

      //Check the CVM results to see whether offline PIN authentication was performed

      String cvm_results  = icc_data_from_terminal.getField(LPostTermIccEmvReqData.Field.CVM_RESULTS);    
      if( cvm_results != null && (cvm_results.length() > 0) ) {
        // The CVM results arrive as hex text. When its third byte equals 2, authentication entity
        // and method are both set to 1.
        byte[] cvm_byte_array = Convert.fromHexStringToHexData( cvm_results );
        if( cvm_byte_array[2] == _2_OFFLINE_PIN_AUTHENTICATION_PERFORMED ) {
          pos_data_code.putCardholderAuthEntity( "1" );
          pos_data_code.putCardholderAuthMethod( "1" );
        }
      } // no else required
    } //no else required

    //checking for pos condition code to set cardholder present correctly.
    String pos_cond_code = msg_from_terminal.getField( 25 );

    // Field 25 of 00 forces cardholder present 0 and card present 1. A field 25 of 08 forces
    // cardholder present 3, card not present and authentication entity 0.
    if( "00".equals( pos_cond_code ) ) {
      pos_data_code.putCardholderPresent( "0" );
      pos_data_code.putCardPresent( "1" );
    } else if( "08".equals( pos_cond_code ) ) {
      pos_data_code.putCardholderPresent( "3" );
      pos_data_code.putCardPresent( "0" );
      pos_data_code.putCardholderAuthEntity( "0" );
    }

    return pos_data_code;
  }

  //----------------------------------------------------------------------------------------------------------------------  
  // Returns the current state of the application.
  //----------------------------------------------------------------------------------------------------------------------    
  public int getAppState() throws Exception {

    Connection         cn                     = null;
    CallableStatement stmt                    = null;
    ResultSet           rs                     = null;
    boolean           result_set_produced    = false;   	
    // State 4 is returned when the procedure yields a result set with no rows.
    int                     state                    = 4;

    try {            
      cn   = JdbcUtils.getConnection(); 
      stmt = cn.prepareCall( "{CALL term_task_state (?, ?)}" );
      stmt.setString( 1, INTERFACE_NAME );
      stmt.registerOutParameter( 2, Types.INTEGER );
      // The state is read either from column 2 of a result set or from the output parameter,
      // depending on what execute reports.
      result_set_produced = stmt.execute();
      if( result_set_produced ) {
        rs = stmt.getResultSet();
        if( rs.next() )
          state = rs.getInt(2);                
      } else
        state = stmt.getInt( 2 );
      JdbcUtils.commitAndClose(cn,stmt,rs);
    }
    finally  {
      JdbcUtils.cleanup(cn,stmt,rs);         	
    }

    return state;
  }

  //----------------------------------------------------------------------------------------------------------------------
  /**
   * When a response from Tran Mgr has been received for an Acquirer Reversal Advice,
   * send the Message Type as received from Tran Mgr
   */
  public Action processAcquirerRevAdvRspFromTranmgr( Iso8583Post msg ) throws Exception {
    // Reply to a reversal advice: echoed fields, mapped response code, ICC data and field 62
    // without tags 09, 10, 11 or 27.
    Iso8583LPostTerm    msg_to_remote = new Iso8583LPostTerm( iso_template );                
    
    String                      private_use_rsp;
    String                      echo_data;
    
    msg_to_remote.putMsgType( msg.getMsgType() );
    
    msg_to_remote.copyFieldFrom(3,  msg);
    msg_to_remote.copyFieldFrom(4,  msg);
    msg_to_remote.copyFieldFrom(7,  msg);
    msg_to_remote.copyFieldFrom(11, msg);

    msg_to_remote.copyFieldFrom(41, msg);

    if( Iso8583.RspCode.isApprove( msg.getField( 39 ) ) )
      msg_to_remote.copyFieldFrom( 38, msg );
    
    msg_to_remote.putField(39, getRspCode( msg ));

    if( msg.isPrivFieldSet( 25 ) ){
      msg_to_remote.putLPostTermIccEmvRspData( getIccEmvDataFromTranMgr( msg ) );
    }

    //-- Add private use of field 62 --//
    private_use_rsp = "";
    echo_data       = "";

    //..process the host card fallback dial date and time for field 62
    if( msg.isFieldSet(59) ) {
      echo_data = msg.getField( 59 );
      if( ( echo_data.substring( 0, 2 ) ).equals( "02" ) )
        private_use_rsp = getPrivateUseRspToTrmlTag01( msg );
    }

    //..process the balance share totals for field 62
    private_use_rsp = private_use_rsp + getPrivateUseRspToTrmlTag02( msg );

      //..process the current date and time for field 62
    if( msg.isFieldSet( 59 ) ) {
      echo_data = msg.getField( 59 );
      if( ( echo_data.substring( 0, 2 ) ).equals( "05" ) )
        private_use_rsp = private_use_rsp + getPrivateUseRspToTrmlTag03();

      if( ( echo_data.length() > 2 ) && ( ( echo_data.substring( 2 ) ).equals( "05" ) ) )
        private_use_rsp = private_use_rsp + getPrivateUseRspToTrmlTag03();
    }

    msg_to_remote.putField( 62, private_use_rsp );
    
    // check if the reversal matches a previously declined txn
    // if so, then return 25 rsp code
    if ( ( msg.getField( 39 ).equals( "00" ) ) ||
              ( msg.getField( 39 ).equals( "10" ) ) ||
                ( msg.getField( 39 ).equals( "11" ) ) ) {
      // An approved reversal for a terminal whose decline is still remembered is answered with 25,
      // logged and not counted. Otherwise it counts once per switch key, like other advices.
      if ( getRecordFromHashtable( msg.getField( 41 ) ) == null) {
        // Check if it's a duplicate reversal advice
        if ( checkIfAdviceDuplicate( msg ) == false ) {
          // not a duplicate
          addAdviceRecordToHashTable( msg );
          updateSessionTotals( msg );
        }
      } else {
        // its a record that has been declined before
        EventRecorder.recordEvent( new SymbolicName13( new String[] {msg.getField( 11 ), "" + msg.getField( 2 ), "" + msg.getField( 41 ), "" + msg.getField( 42 ) } ) );
        //set rsp code to 25
        msg_to_remote.putField( 39, "25" );          
      }
    }

    return( new Action( null, msg_to_remote, null, null ) );
  }

  //--------------------------------------------------------------------------------------------
  /**
   * Admin Request Response from Tran Mgr is not used.
   */
  public Action processAdminReqRspFromTranmgr( Iso8583Post msg ) throws Exception  {
    return( null );
  }

  //--------------------------------------------------------------------------------------------
  /**
   * Admin Advice Response from Tran Mgr is not used.
   */
  public Action processAdminAdvRspFromTranmgr( Iso8583Post msg ) throws Exception  {
    return( null );
  }

  //--------------------------------------------------------------------------------------------
  /**
   * Tran Completion Response from Tran Mgr is not used.
   */
  public Action processTranCmpRspFromTranmgr( Iso8583Post msg ) throws Exception  {
    return( null );
  }

  //--------------------------------------------------------------------------------------------
  /**
   * Builds tag 11 of field 62 for a forex offer.
   * @param sd : Structured data of the response from Tran Mgr
   * @return : the fixed tag 11 string
   * @throws Exception
   */
  private String getPrivateUseRspToTrmlTag11( StructuredData sd ) throws Exception {
    // Fixed tag 11: "0003" covers "11" plus the value 0.
    return "0003110";
  }

  //----------------------------------------------------------------------------------------------------------------------
  // Terminal information read from the database
  //----------------------------------------------------------------------------------------------------------------------
  public class TerminalInfo {
    /**
     * Counters and amounts start at -1 and are overwritten from columns 12 to 22 by
     * getTerminalInfo before any message uses them.
     */
    public String  terminal_id              = null;
    public String  term_short_name          = null;
    public int     term_type                = -1;
    public int     support_team_id          = -1;
    public int     condition                = 0;
    public String  pos_geographic_data      = null;
    public String  pos_data_code            = null;
    public String  terminal_currency        = null;
    public String  bdk_name                 = null;
    public String  mac_name                 = null;
    public String  group_name               = null;
    public int     number_credits           = -1;
    public int     number_credit_reversals  = -1;
    public int     number_debits            = -1;
    public int     number_debit_reversals   = -1;
    public int     number_inquiries         = -1;
    public int     number_authorisations    = -1;
    public double  amount_credits           = -1.0;
    public double  amount_credit_reversals  = -1.0;
    public double  amount_debits            = -1.0;
    public double  amount_debit_reversals   = -1.0;
    public double  amount_net               = -1.0;
    public int     merchant_type            = -1;
    public String  voice_referral_number    = null;
    public String  card_acceptor_id_code    = null;
    public String  card_acceptor_name_loc   = null;
    public IDea1Key bdk                     = null;
    public String  hcf_dial_date_time       = null;
    public String  sponsor_bank             = null;
  }

  //----------------------------------------------------------------------------------------------------------------------
  // ICC EMV data received from the terminal, split into Strings
  //----------------------------------------------------------------------------------------------------------------------
  public class IccEmvDataFromTrml {
    /**
     * After splitIccEmvDataFromTrml, the cryptographic values are hex text whatever the packing,
     * and the country and currency codes are three characters.
     */
    public String  aip                        = null;
    public String  atc                        = null;
    public String  arqc                       = null;
    public String  cryptogram_info_data       = null;
    public String  cvm_results                = null;
    public String  ifd_serial_nbr             = null;
    public int     iad_length                 = -1;
    public String  iad                        = null;
    public String  trml_capabilities          = null;
    public String  trml_type                  = null;
    public String  tvr                        = null;
    public String  random_nbr                 = null;
    public String  cryptogram_amt_auth        = null;
    public String  cryptogram_amt_other       = null;
    public String  trml_cntry_code            = null;
    public String  txn_currency_code          = null;
    public String  txn_date                   = null;
    public String  txn_type                   = null;
    public int     issuer_script_rslts_length = -1;
    public String  issuer_script_results      = null;
  }
}
