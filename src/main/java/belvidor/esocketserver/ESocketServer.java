/*
 * Receives ISO 8583 messages (Iso8583Post) from remote merchants, acquirers and issuers, checks
 * each against the entity's configured profile and forwards it to the transaction manager, then
 * relays the manager's responses back with internal fields cleared. A connection is identified in
 * steps: determineId(IEndpoint) captures the client IP, port and leaf SSL certificate details,
 * determineId(IMessage) builds the entity id from field 48 and the matching ID field, and init
 * loads the entity's settings and flags a security violation on any mismatch. processMsg then
 * dispatches by message type; requests may have PIN blocks re-encrypted under the transaction
 * manager's key, and advices can be completed from a stored original transaction. Per-entity
 * settings are cached in a static table keyed by entity code, while profiles, message-type lists,
 * user parameters, the wallet and the source node name are static, loaded from the database at
 * class initialisation and again on resync.
 */
package belvidor.esocketserver;

import iaik.x509.X509ExtensionInitException;
import iaik.x509.extensions.BasicConstraints;

import java.math.BigInteger;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import belvidor.core.crypto.CryptoManager;
import belvidor.core.crypto.DesBdk;
import belvidor.core.crypto.DesKwp;
import belvidor.core.crypto.DesKwpIDea1Wrapper;
import belvidor.core.crypto.IDea1Key;
import belvidor.core.crypto.XCrypto;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.contexts.ApplicationContext;
import belvidor.core.eventrecorder.contexts.CryptoKeyContext;
import belvidor.core.eventrecorder.contexts.MessageContext;
import belvidor.core.extract.ATranProxy;
import belvidor.core.extract.TranExtract;
import belvidor.core.extract.XExtractTranNotFound;
import belvidor.core.ipc.IEndpoint;
import belvidor.core.ipc.SSLManager;
import belvidor.core.message.IMessage;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.OriginalDataElements;
import belvidor.core.message.bitmap.ProcessingCode;
import belvidor.core.message.bitmap.Track2;
import belvidor.core.message.stream.XStreamBase;
import belvidor.core.node.APosEntity;
import belvidor.core.node.Action;
import belvidor.core.node.PosEntityProcessor;
import belvidor.core.util.Convert;
import belvidor.core.util.DateTime;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.XBelvidor;
import belvidor.core.util.XSoftwareFailure;
import belvidor.esocketserver.eventrecorder.events.AcquirerNotConfigured;
import belvidor.esocketserver.eventrecorder.events.EntityNotConfigured;
import belvidor.esocketserver.eventrecorder.events.FailedToInitializeProfiles;
import belvidor.esocketserver.eventrecorder.events.FailedToRetrieveOrder;
import belvidor.esocketserver.eventrecorder.events.InvalidCertForEntity;
import belvidor.esocketserver.eventrecorder.events.InvalidClientConnection;
import belvidor.esocketserver.eventrecorder.events.InvalidEntityType;
import belvidor.esocketserver.eventrecorder.events.InvalidMsgFromRemote;
import belvidor.esocketserver.eventrecorder.events.InvalidUserParameterString;
import belvidor.esocketserver.eventrecorder.events.InvalidUserParameters;
import belvidor.esocketserver.eventrecorder.events.IssuerNotConfigured;
import belvidor.esocketserver.eventrecorder.events.KwpGetError;
import belvidor.esocketserver.eventrecorder.events.KwpGetValueUnderParentError;
import belvidor.esocketserver.eventrecorder.events.MerchantNotConfigured;
import belvidor.esocketserver.eventrecorder.events.NoNwrkMngInfoCode;
import belvidor.esocketserver.eventrecorder.events.WalletError;

/**
 * Instance fields hold the identity, connection details and settings of the one entity this object
 * serves, filled by the determineId and init calls; the static fields further down are shared by
 * every instance.
 */
public class ESocketServer extends APosEntity
{

  /**
   * Numeric entity types. These values are written into the entity id by constructEntityId and
   * drive every type branch below; -1 in entity_type means the type is not yet known.
   */
  private static class EntityTypeInt
  {
    public static final int MERCHANT = 1;
    public static final int ISSUER = 2;
    public static final int ACQUIRER = 3;
    public static final int DEFAULT_ENTITY = 1;
  }

  /**
   * Names an entity may send in field 48; determineId(IMessage) and getEntityTypeAsString compare
   * and return the same literals.
   */
  private static class EntityTypeString
  {
    public static final String MERCHANT = "Merchant";
    public static final String ISSUER = "Issuer";
    public static final String ACQUIRER = "Acquirer";
    public static final String DEFAULT_ENTITY = "Merchant";
  }

  private static class IdLength
  {
    public static final int MERCHANT_ID = 15;
    public static final int ACQUIRER_ID = 11;
    public static final int ISSUER_ID = 11;
  }

  /**
   * When true, processMsg returns null for every message; loaded from the entity's database row
   * and changed by the open and close commands.
   */
  boolean stop_messages = false;
  String entity_id = null;
  String entity_type_id_code = null;
  String merchant_name = null;
  String merchant_type = null;
  String merchant_location = null;
  /**
   * -1 means unknown; getEntityInfo then tries to parse the type out of entity_id, and if that
   * still leaves -1 it probes the merchant, acquirer and issuer tables in turn.
   */
  int entity_type = -1;
  String profile_name = null;
  /**
   * ssl_serial_nr and ssl_signature come from the certificate the client presented; the expected_
   * values come from the database, and init compares the two pairs.
   */
  String ssl_serial_nr = null;
  String ssl_signature = null;
  String expected_ssl_serial_nr = null;
  String expected_ssl_signature = null;
  String client_ip = null;
  String client_port = null;
  String expected_client_ip = null;
  String expected_client_port = null;
  /**
   * Set only by determineId(IEndpoint) and determineId(IMessage); when false, init skips all IP,
   * port and certificate checks.
   */
  boolean msg_from_remote = false;
  /**
   * Once init sets this, processMsg answers every later message with response code 63 instead of
   * processing it.
   */
  boolean security_violation = false;

  /**
   * Certificate serial numbers are reduced modulo this to their last 20 decimal digits; see
   * determineId(IEndpoint).
   */
  static BigInteger ten_pow_twenty = new BigInteger("10").pow(20);
  /**
   * Next system trace audit number per entity type ID code, shared by all instances; see
   * getSysTraceAuditNumber.
   */
  static Hashtable sys_trace_audit_numbers = new Hashtable();
  /**
   * Profile name to Vector of allowed transaction type strings; profiles_msg_types_ht maps profile
   * name to allowed message type strings. Both are rebuilt from the database at startup and on
   * resync.
   */
  static Hashtable profiles_ht = null;
  static Hashtable profiles_msg_types_ht = null;
  /**
   * Cache of EntityInfo snapshots keyed by entity type ID code; entries are removed by
   * updateStopMessages and all cleared by processResyncCommand, so the next lookup reloads from
   * the database.
   */
  static Hashtable entity_info = new Hashtable();
  /**
   * Set from the single user parameter; when true, authorization, transaction and administrative
   * requests pass through the wallet first.
   */
  protected static boolean check_for_esocket_ota_trans = false;
  private static ESocketWallet esocket_wallet = null;
  /**
   * Node used to look up an original transaction when an advice carries no private field 26; read
   * from the database for APPLICATION_NAME.
   */
  protected static String source_node_name = null;

  /**
   * Padding defaults: 40 spaces for field 43 and 8 spaces for field 41, and 39 binary zero
   * characters that fill the tail of field 53 in the PIN change layout.
   */
  private static final String FORTY_SPACES       = Convert.resize("", 40, ' ', false);
  private static final String EIGHT_SPACES       = Convert.resize("", 8, ' ', false);
  private static final String _39_BINARY_ZEROS = Convert.resize("", 39, (char) 0, true);
  private static final String KWP_PREFIX         = "KWP_";

  /**
   * The name of the application - shows up in events that the application records
   */
  public static final String APPLICATION_NAME     = "eSocketServer";

  /**
   * Added to any recorded event that lacks an ApplicationContext; see recordEvent(AEventRecord).
   */
  public static final ApplicationContext application_context = new ApplicationContext(APPLICATION_NAME);

  
  /**
   * One-letter prefixes placed between KWP_ and the entity code when getKwpName builds a key name.
   */
  private static class EntityTypePrefix
  {
    public static final String MERCHANT = "M";
    public static final String ISSUER = "I";
    public static final String ACQUIRER = "A";
  }
  
  /**
   * Snapshot of one entity's database row kept in entity_info so that later connections for the
   * same code skip the stored procedure; merchant_name, merchant_type and merchant_location are
   * null for acquirers and issuers.
   */
  class EntityInfo
  {
    private boolean stop_messages;
    private String  merchant_name;
    private String  merchant_type;
    private String  merchant_location;
    private String  profile_name;
    private String  expected_client_ip;
    private String  expected_client_port;
    private String  expected_ssl_serial_nr;
    private String  expected_ssl_signature;
    
    EntityInfo(
      boolean p_stop_messages,
      String p_merchant_name,
      String p_merchant_type,
      String p_merchant_location,
      String p_profile_name,
      String p_expected_client_ip,
      String p_expected_client_port,
      String p_expected_ssl_serial_nr,
      String p_expected_ssl_signature
    )
    {
      stop_messages = p_stop_messages;
      merchant_name = p_merchant_name;
      merchant_type = p_merchant_type;
      merchant_location = p_merchant_location;
      profile_name = p_profile_name;
      expected_client_ip = p_expected_client_ip;
      expected_client_port = p_expected_client_port;
      expected_ssl_serial_nr = p_expected_ssl_serial_nr;
      expected_ssl_signature = p_expected_ssl_signature;
    }
    
    /**
     * Leaves the four expected_ connection values null, and init performs a check only when the
     * expected value is non-null, so an entity cached through this constructor passes every
     * connection check.
     */
    EntityInfo(
      boolean p_stop_messages,
      String p_profile_name
    )
    {
      stop_messages = p_stop_messages;
      merchant_name = null;
      merchant_type = null;
      merchant_location = null;
      profile_name = p_profile_name;
    }    

    String getExpectedClientIP()
    {
      return expected_client_ip;
    }
    
    String getExpectedClientPort()
    {
      return expected_client_port;
    }
    
    String getProfileName()
    {
      return profile_name;
    }
    
    String getExpectedSSLSignature()
    {
      return expected_ssl_signature;
    }
    
    String getMerchantName()
    {
      return merchant_name;
    }
    
    String getMerchantType()
    {
      return merchant_type;
    }
    
    String getExpectedSSLSerialNumber()
    {
      return expected_ssl_serial_nr;
    }
    
    boolean getStopMessages()
    {
      return stop_messages;
    }
    
    String getMerchantLocation()
    {
    	return merchant_location;
    }
  }

  /**
   * Runs once when the class loads: the crypto switch comes first, profile loading failures are
   * only recorded, while a failed user parameter load or source node read ends the process with
   * exit status 1.
   */
  static
  {
    /*
       This ensures that eSocketServer will run on the new IDEA1 crypto components
     */
    PosEntityProcessor.useNewCrypto();

    try
    {
      readTransactionTypesFromDb();
      readMsgTypesFromDb();
    } catch (SQLException sqle)
    {
      recordEvent(sqle);
      recordEvent(new FailedToInitializeProfiles(new AContext[]{application_context}));
    }

    // loadUserParametersFromDb returns false when the parameter string is missing, has more than
    // one value, or the wallet cannot be built.
    try
    {
      if (!loadUserParametersFromDb())
      {
        /*
         * invalid user parameters or the wallet could not be set up - exit the application
         */
        System.exit(1);
      }
    } catch (SQLException e)
    {
      recordEvent(e);
      System.exit(1);
    }

    try
    {
      /*
       * read data for the source node
       */
      getSourceNodeName();
    } catch (SQLException e)
    {
      recordEvent(e);
      System.exit(1);
    }

  }

  public String getId()
  {
    return entity_id;
  }

  /**
   * Always returns null; its work is the side effect of storing the client address and certificate
   * details that determineId(IMessage) and init use later, so it has to run before them.
   */
  public String determineId(IEndpoint endpoint) throws Exception
  {
    msg_from_remote = true;
    String remote_address = endpoint.getRemoteAddress();
    if (remote_address != null)
    {
      // The remote address is expected as "ip,port"; any other shape leaves client_ip and
      // client_port null, which later stops determineId(IMessage) from building an entity id.
      Vector remote_address_vect = Convert.split(remote_address, ',');

      if (remote_address_vect.size() == 2)
      {
        client_ip = (String) remote_address_vect.elementAt(0);
        client_port = (String) remote_address_vect.elementAt(1);
      }
    }

    try
    {
      SSLManager.Session session = SSLManager.getSSLSession (endpoint);

      // Without an SSL session the certificate fields stay null, so init reports a certificate
      // mismatch whenever the entity has both expected values configured.
      if (session == null)
      {
        return null;
      }

      X509Certificate[] certs = session.getPeerCertificateChain();
      Certificate leaf_cert = null;
      BasicConstraints cert_ba = null;

      // Picks the first certificate in the chain that has no BasicConstraints extension or is not
      // marked as a CA; a certificate whose extension can't be parsed is skipped.
      for (int i = 0; i < certs.length; i++)
      {
        try
        {
          cert_ba = (BasicConstraints) ((iaik.x509.X509Certificate) certs[i]).getExtension(BasicConstraints.oid);

          if (cert_ba == null || !cert_ba.ca())
          {
            leaf_cert = certs[i];
            break;
          }
        } catch (X509ExtensionInitException x509eie)
        {
        }
      }

      BigInteger serial_nr = ((iaik.x509.X509Certificate) leaf_cert).getSerialNumber();
      // Keeps the last 20 decimal digits of the serial: 123456789012345678901234 becomes
      // "56789012345678901234", and leading zeros of the remainder are lost by toString.
      ssl_serial_nr = serial_nr.mod(ten_pow_twenty).toString();
      // Signature bytes as upper-case hex, two characters per byte, to compare with the stored
      // expected signature.
      ssl_signature = bytesToString(((iaik.x509.X509Certificate) leaf_cert).getSignature());
      return null;
    } catch (Throwable t)
    {
      // Any failure, including a chain with no leaf certificate, is only recorded; the method
      // still returns null and the certificate fields keep whatever they held.
      recordEvent(t);
    }

    return null;
  }

  /**
   * Reads the entity type from field 48 and the entity code from field 42 for merchants, 32 for
   * acquirers or 100 for issuers, then builds and validates the entity id; returns null when the
   * type is unknown, a value is missing or the entity is not configured.
   */
  public String determineId(IMessage msg) throws Exception
  {
    msg_from_remote = true;
    Iso8583Post post_msg = (Iso8583Post) msg;
    String str_entity_type = null;

    if (post_msg.isFieldSet(48))
    {
      str_entity_type = post_msg.getField(48);
    }
    else
    {
      // A message without field 48 is treated as coming from a merchant.
      str_entity_type = "Merchant";
    }

    if ("Merchant".equals(str_entity_type))
    {
      entity_type = EntityTypeInt.MERCHANT;
      entity_type_id_code = post_msg.getField(42);
    }
    else if ("Acquirer".equals(str_entity_type))
    {
      entity_type = EntityTypeInt.ACQUIRER;
      entity_type_id_code = post_msg.getField(32);
    }
    else if ("Issuer".equals(str_entity_type))
    {
      entity_type = EntityTypeInt.ISSUER;
      entity_type_id_code = post_msg.getField(100);
    }
    else
    {
      // entity_type keeps its earlier value here; with the initial -1 no id is built below and
      // null is returned.
      recordEvent(new InvalidEntityType(new AContext[]{application_context}, new String[]{str_entity_type}));
    }

    entity_id = null;
    
    if (
         entity_type == EntityTypeInt.MERCHANT
      ||
         entity_type == EntityTypeInt.ACQUIRER
      ||
         entity_type == EntityTypeInt.ISSUER
    )
    {
      // client_ip and client_port come from determineId(IEndpoint), so without that earlier call
      // no id is built.
      if (
           entity_type_id_code != null
        &&
           client_ip != null
        &&
           client_port != null
      )
      {
        constructEntityId();
      }
    }

    return entity_id;
  }

  /**
   * Used for messages carrying field 59, which the forward methods fill with entity_id; the id is
   * parsed back into type and code and returned only if getEntityInfo finds the entity.
   * msg_from_remote is not set, so init skips the connection checks.
   */
  public String determineId(Iso8583Post msg) throws Exception
  {
    PosEntityIdData pos_entity_id_data = new PosEntityIdData();

    pos_entity_id_data.fromMsg(msg.getField(59));
    entity_type = Integer.parseInt(pos_entity_id_data.getField(PosEntityIdData.Field.ENTITY_TYPE));
    entity_type_id_code = pos_entity_id_data.getField(PosEntityIdData.Field.ENTITY_TYPE_ID_CODE);
    entity_id = Convert.getString(pos_entity_id_data.toMsg());

    if (entity_id != null && getEntityInfo())
    {
      return entity_id;
    }
    return null;
  }

  protected Action processAuthReqFromInterchange(Iso8583Post msg_to_tranmgr, IDea1Key kwp_to_tranmgr) throws Exception
  {
    // With the wallet enabled it decides first: true sends the message on to the transaction
    // manager, false returns it to the remote entity as the wallet left it.
    if (check_for_esocket_ota_trans)
    {
      if (getESocketWallet().doWalletProcessingAuthReq(msg_to_tranmgr, kwp_to_tranmgr))
      {
        return forwardReqToTranmgr(msg_to_tranmgr, kwp_to_tranmgr);
      }
      else
      {
        Action action = new Action();

        action.putMsgToRemote(msg_to_tranmgr);
        return action;
      }
    }
    return forwardReqToTranmgr(msg_to_tranmgr, kwp_to_tranmgr);
  }

  protected Action processAuthAdvFromInterchange(Iso8583Post msg_to_tranmgr) throws Exception
  {
    return forwardAdviceToTranmgr(msg_to_tranmgr);
  }

  protected Action processTranReqFromInterchange(Iso8583Post msg, IDea1Key kwp_to_tranmgr) throws Exception
  {
    if (check_for_esocket_ota_trans)
    {
      if (getESocketWallet().doWalletProcessingTranReq(msg, kwp_to_tranmgr))
      {
        return forwardReqToTranmgr(msg, kwp_to_tranmgr);
      }
      else
      {
        Action action = new Action();

        action.putMsgToRemote(msg);
        return action;
      }
    }
    return forwardReqToTranmgr(msg, kwp_to_tranmgr);
  }

  protected Action processTranAdvFromInterchange(Iso8583Post msg_to_tranmgr) throws Exception
  {
    return forwardAdviceToTranmgr(msg_to_tranmgr);
  }

  /**
   * Responses from the transaction manager go back to the entity through forwardToEntity, which
   * clears internal fields first.
   */
  public Action processAcquirerRevAdvRspFromTranmgr(Iso8583Post msg) throws Exception
  {
    return forwardToEntity(msg);
  }

  public Action processAcquirerFileUpdateAdvRspFromTranmgr(Iso8583Post msg) throws Exception
  {
    return forwardToEntity(msg);
  }

  public Action processAdminAdvRspFromTranmgr(Iso8583Post msg) throws Exception
  {
    return forwardToEntity(msg);
  }

  public Action processAdminReqRspFromTranmgr(Iso8583Post msg) throws Exception
  {
    return forwardToEntity(msg);
  }

  /**
   * Re-encrypts both PINs of a PIN change. Field 53 is read as one indicator character, eight
   * characters of new PIN block, then 39 characters that are either all binary zeros
   * (master/session key) or hold the new and old PIN DUKPT key serial numbers.
   */
  protected void translatePinDataForPinChange(Iso8583Post msg_to_tranmgr, IDea1Key kwp_to_tranmgr) throws Exception
  {
    String pan = null;
    String old_pin_translated_pinblock = null;
    String new_pin_translated_pinblock = null;
    String pin_to_change_indicator = null;

    // With no transaction manager key the PIN fields are left as received.
    if (kwp_to_tranmgr == null)
    {
      return;
    }

    // The PAN for PIN block translation comes from field 2, otherwise from the track 2 data in
    // field 35; with neither it stays null.
    if (msg_to_tranmgr.isFieldSet(2))
    {
      pan = msg_to_tranmgr.getField(2);
    }
    else if (msg_to_tranmgr.isFieldSet(35))
    {
      Track2 track2 = msg_to_tranmgr.getTrack2Data();
      pan = track2.getPan();
    }

    if (msg_to_tranmgr.isFieldSet(53))
    {
      String security_info = msg_to_tranmgr.getField(53);
      pin_to_change_indicator = security_info.substring(0, 1);
      String new_pin = security_info.substring(1, 9);

      // All 39 tail characters zero selects the entity's own KWP as the source key for both PIN
      // blocks.
      if (security_info.substring(9, 48).equals(_39_BINARY_ZEROS))
      {
        /* MK SK */
        String kwp_name = getKwpName();
        DesKwp kwp_key = getKwp(kwp_name);

        old_pin_translated_pinblock = kwp_key.translatePin(
            Convert.fromBinToHex(msg_to_tranmgr.getField(52)),
            ((DesKwpIDea1Wrapper) kwp_to_tranmgr).getAsDesKwp(), pan);

        new_pin_translated_pinblock = kwp_key.translatePin(
            Convert.fromBinToHex(new_pin),
            ((DesKwpIDea1Wrapper) kwp_to_tranmgr).getAsDesKwp(), pan);
      }
      else
      {
        /* BDK */
        String new_pin_dukpt_key_seq_nr = security_info.substring(9, 17);
        // Characters 9 to 16 hold the new PIN key serial number and 17 to 24 the old one; the
        // first three characters of the new PIN serial number select the BDK keyset.
        String old_pin_dukpt_key_seq_nr = security_info.substring(17, 25);
        // Example: keyset bytes 0x12 0x34 0x56 give the key name KEYSET_123456_BDK.
        String keyset_id = new_pin_dukpt_key_seq_nr.substring(0, 3);
        String term_bdk_name = new StringBuffer()
          .append("KEYSET_")
          .append(Convert.fromBinToHex(keyset_id))
          .append("_BDK")
          .toString();

        // The BDK is closed in finally, so it is released even when a translation throws.
        DesBdk bdk = null;

        try
        {
          bdk = CryptoManager.getBdk(term_bdk_name);

          old_pin_translated_pinblock = bdk.translateDukptPinWithDerivedIpek(
            Convert.fromBinToHex(old_pin_dukpt_key_seq_nr), Convert
          .fromBinToHex(msg_to_tranmgr.getField(52)),
          ((DesKwpIDea1Wrapper) kwp_to_tranmgr).getAsDesKwp(),
          pan);

          new_pin_translated_pinblock = bdk.translateDukptPinWithDerivedIpek(
            Convert.fromBinToHex(new_pin_dukpt_key_seq_nr), Convert
          .fromBinToHex(new_pin),
          ((DesKwpIDea1Wrapper) kwp_to_tranmgr).getAsDesKwp(),
          pan);
        }
        finally
        {
          //release BDK
          if (bdk != null)
          {
            bdk.close();
          }
        }
      }
    }

    // Field 52 gets the old PIN block and field 53 is rebuilt as indicator, new PIN block and 39
    // zeros, keeping the 48-character layout it arrived in.
    msg_to_tranmgr.putField(52, Convert
        .fromHexToBin(old_pin_translated_pinblock));
    msg_to_tranmgr.putField(53, new StringBuffer()
        .append(pin_to_change_indicator).append(
            Convert.fromHexToBin(new_pin_translated_pinblock))
        .append(_39_BINARY_ZEROS).toString());
  }

  //get the kwp from the crypto manager
  private synchronized DesKwp getKwp(String kwp_name) throws XCrypto
  {
    // Synchronized on this instance, as is getNewKwp which calls it, so both key paths for one
    // entity object run one at a time.
    DesKwp kwp = CryptoManager.getKwp(kwp_name);
    return kwp;
  }

  protected Action processAcqFileUpdateReqFromInterchange(Iso8583Post msg_to_tranmgr, IDea1Key kwp_to_tranmgr) throws Exception
  {
    return forwardReqToTranmgr(msg_to_tranmgr, kwp_to_tranmgr);
  }

  protected Action processAcquirerFileUpdateAdvFromInterchange(Iso8583Post msg_to_tranmgr) throws Exception
  {
    return forwardAdviceToTranmgr(msg_to_tranmgr);
  }

  protected Action processAcquirerRevReqFromInterchange(Iso8583Post msg_to_tranmgr, IDea1Key kwp_to_tranmgr) throws Exception
  {
    return forwardReqToTranmgr(msg_to_tranmgr, kwp_to_tranmgr);
  }

  protected Action processAcquirerRevAdvFromInterchange(Iso8583Post msg_to_tranmgr) throws Exception
  {
    return forwardAdviceToTranmgr(msg_to_tranmgr);
  }

  protected Action processAdminReqFromInterchange(Iso8583Post msg_to_tranmgr, IDea1Key kwp_to_tranmgr) throws Exception
  {
    if (check_for_esocket_ota_trans)
    {
      // Requests the wallet claims are answered by the wallet itself and never reach the
      // transaction manager.
      if (getESocketWallet().isWalletRequest(msg_to_tranmgr, kwp_to_tranmgr))
      {
        return getESocketWallet().handleWalletRequest(msg_to_tranmgr, kwp_to_tranmgr);
      }
      return forwardReqToTranmgr(msg_to_tranmgr, kwp_to_tranmgr);
    }
    return forwardReqToTranmgr(msg_to_tranmgr, kwp_to_tranmgr);
  }

  protected Action processAdminAdvFromInterchange(Iso8583Post msg_to_tranmgr) throws Exception
  {
    return forwardAdviceToTranmgr(msg_to_tranmgr);
  }

  public Action processCloseCommand() throws Exception
  {
    // Persists stop_messages = true for this entity; processMsg then returns null for its messages
    // until an open command.
    updateStopMessages(true);
    return new Action();
  }

  public String processGetCommand(String param) throws Exception
  {
    return null;
  }

  /**
   * Loads an acquirer's settings by entity type ID code; columns in order are stop flag, profile
   * name, expected IP, expected port, expected certificate serial and expected certificate
   * signature.
   */
  protected boolean getEntityInfoAcquirer() throws SQLException
  {
    Connection cn = null;
    CallableStatement stmt = null;
    ResultSet rs = null;

    try
    {
      cn = JdbcUtils.getConnection();
      stmt = cn.prepareCall("{call esocketserver_get_acquirer_info(?)}");
      stmt.setString(1, entity_type_id_code);
      rs = stmt.executeQuery();
      if (rs.next())
      {
        // Any non-zero stop flag counts as stopped.
        stop_messages = (rs.getInt(1) == 0 ? false : true);
        profile_name = rs.getString(2);
        expected_client_ip = rs.getString(3);
        expected_client_port = rs.getString(4);
        expected_ssl_serial_nr = rs.getString(5);
        expected_ssl_signature = rs.getString(6);
        // Commits and closes only when a row was found; cleanup in finally covers the not-found
        // and failure paths.
        JdbcUtils.commitAndClose(cn, stmt, rs);
        return true;
      }
      else
      {
        return false;
      }
    }
    catch (Exception ex)
    {
      // A database error is recorded here and reported as not found, so getEntityInfo also records
      // AcquirerNotConfigured for it.
      recordEvent(ex);
      return false;
    }
    finally
    {
      JdbcUtils.cleanup(cn, stmt, rs);
    }
  }

  /**
   * Turns the request into its own response in place, with the given response code in field 39,
   * and returns the same object.
   */
  protected Iso8583Post constructErrorResponse(Iso8583Post msg, String rsp_code) throws XBelvidor
  {
    msg.putMsgType(Iso8583.MsgType.getResponse(msg.getMsgType()));
    msg.putField(39, rsp_code);
    return msg;
  }

  /**
   * Fills entity defaults into advices; unlike forwardReqToTranmgr, field 18 is overwritten
   * whenever a merchant type is configured, and acquirers always get their code in field 32.
   */
  protected void constructDefaultAdviceFields(Iso8583Post msg_to_tranmgr) throws XBelvidor
  {
    if (EntityTypeInt.MERCHANT == entity_type && merchant_type != null)
    {
      msg_to_tranmgr.putField(18, merchant_type);
    }

    if (EntityTypeInt.ACQUIRER == entity_type)
    {
      msg_to_tranmgr.putField(32, entity_type_id_code);
    }

    // acquirer reversal advices (1056 / 1057) get no default field 43
    if (!msg_to_tranmgr.isFieldSet(43) && (msg_to_tranmgr.getMsgType() != 1056 && msg_to_tranmgr.getMsgType() != 1057))
    {
      if (EntityTypeInt.MERCHANT == entity_type)
      {
        msg_to_tranmgr.putField(43, merchant_location);
      }
      else
      {
        msg_to_tranmgr.putField(43, FORTY_SPACES);
      }
    }

    // Field 48 carried the entity type name and is not passed on; field 59 carries the entity id
    // so responses can be mapped back with determineId(Iso8583Post).
    msg_to_tranmgr.clearField(48);
    msg_to_tranmgr.putField(59, entity_id);

    if (EntityTypeInt.MERCHANT == entity_type)
    {
      msg_to_tranmgr.putPrivField(12, merchant_name);
    }
  }

  /**
   * Any type other than acquirer or issuer, including -1, is reported as Merchant.
   */
  private static String getEntityTypeAsString(int entity_type)
  {
    if (EntityTypeInt.MERCHANT == entity_type)
    {
      return "Merchant";
    }
    else if (EntityTypeInt.ACQUIRER == entity_type)
    {
      return "Acquirer";
    }
    else if (EntityTypeInt.ISSUER == entity_type)
    {
      return "Issuer";
    }
    else
    {
      return "Merchant";
    }
  }

  /**
   * Converts bytes to upper-case hex, two characters per byte, e.g. {0x0A, 0xFF} gives "0AFF";
   * null or empty gives "".
   */
  private static String bytesToString(byte[] bytes)
  {
    if (bytes == null || bytes.length == 0)
    {
      return "";
    }

    int length = bytes.length;
    StringBuffer hex_str = new StringBuffer(2 * length);

    for (int cur_byte = 0; cur_byte < length; cur_byte++)
    {
      int hi = (bytes [cur_byte] & 0xf0) >> 4;
      int lo = bytes [cur_byte] & 0xf;

      hex_str.append(new Character((char) (hi <= 9 ? ('0' + hi) : ('A' + hi - 10))));
      hex_str.append(new Character((char) (lo <= 9 ? ('0' + lo) : ('A' + lo - 10))));
    }

    return hex_str.toString();
  }

  public Action processAcquirerReconAdvRspFromTranmgr(Iso8583Post msg) throws Exception
  {
    return null;
  }

  public Action processAcquirerReconReqRspFromTranmgr(Iso8583Post msg) throws Exception
  {
    return null;
  }

  /**
   * Advices with private field 11 and a message class other than 6 are sent on as they are when
   * their mandatory fields are present, or otherwise completed from the original transaction found
   * by that key. Other advices go through forwardStandaloneAdviceToTranmgr.
   */
  protected Action forwardAdviceToTranmgr(Iso8583Post msg_to_tranmgr) throws Exception
  {
    if (msg_to_tranmgr.isPrivFieldSet(11) && msg_to_tranmgr.getMsgClass() != 6)
    {
      int msg_type = msg_to_tranmgr.getMsgType();
      boolean is_mandatory_fields_set = false;

      // authorization, transaction and administrative advices are handled in the else branch
      if (
           msg_type != 288
        &&
           msg_type != 289
        &&
           msg_type != 544
        &&
           msg_type != 545
        && msg_type != 1568
        && msg_type != 1569)
      {
        // Acquirer reversal advices need only fields 3 and 42 plus either the PAN and expiry date
        // (2 and 14) or track 2 (35); other types outside the list above are never complete and
        // always use the lookup.
        if (
             (
                  msg_type == 1056
               ||
                  msg_type == 1057
             )
          && msg_to_tranmgr.isFieldSet(3)
          && msg_to_tranmgr.isFieldSet(42)
          && (
               msg_to_tranmgr.isFieldSet(2) && msg_to_tranmgr.isFieldSet(14)
             ||
               msg_to_tranmgr.isFieldSet(35)
          )
        )
        {
          is_mandatory_fields_set = true;
        }
      }
      else
      {
        // Authorization, transaction and administrative advices need the full field set, with the
        // same PAN-or-track-2 alternative.
        if (
             msg_to_tranmgr.isFieldSet(3)
          && msg_to_tranmgr.isFieldSet(4)
          && msg_to_tranmgr.isFieldSet(7)
          && msg_to_tranmgr.isFieldSet(12)
          && msg_to_tranmgr.isFieldSet(13)
          && msg_to_tranmgr.isFieldSet(22)
          && msg_to_tranmgr.isFieldSet(25)
          && msg_to_tranmgr.isFieldSet(42)
          && msg_to_tranmgr.isFieldSet(49)
          && msg_to_tranmgr.isFieldSet(123)
          && (
               msg_to_tranmgr.isFieldSet(2) && msg_to_tranmgr.isFieldSet(14)
             ||
               msg_to_tranmgr.isFieldSet(35)
          )
        )
        {
          is_mandatory_fields_set = true;
        }
      }

      // POS entry mode "90" without track 2 forces the lookup even when every mandatory field is
      // present.
      if (msg_to_tranmgr.isFieldSet(22) && msg_to_tranmgr.getPosEntryMode().getPanEntryMode().equals("90") && !msg_to_tranmgr.isFieldSet(35))
      {
        is_mandatory_fields_set = false;
      }

      if (is_mandatory_fields_set)
      {
        // Reversal advices keep the trace number they arrived with; all others get a new one.
        if (msg_type != 1056 && msg_type != 1057)
        {
          msg_to_tranmgr.putField(11, getSysTraceAuditNumber());
        }

        if (!msg_to_tranmgr.isFieldSet(41))
        {
          msg_to_tranmgr.putField(41, EIGHT_SPACES);
        }
      }
      else
      {
        try
        {
          // Field 7 below is this time as MMddHHmmss: month, day, hour, minute, second, ten
          // digits.
          DateTime date_time_utc = new DateTime(0); /* system date time in GMT */

          String original_key = msg_to_tranmgr.getPrivField(11);
          String original_node = null;

          // Private field 26 names the node holding the original transaction; without it the node
          // read at startup is used.
          if (msg_to_tranmgr.isPrivFieldSet(26))
          {
            original_node = msg_to_tranmgr.getPrivField(26);
          }
          else
          {
            original_node = source_node_name;
          }

          // Throws XExtractTranNotFound when no transaction matches, handled at the end of this
          // block.
          ATranProxy tran = TranExtract.getTran(original_node, original_key);

          msg_to_tranmgr.putField(2, tran.getPan());
          String tran_type = null;

          // A processing code in the advice decides the transaction type; otherwise the stored
          // transaction's type is used.
          if (msg_to_tranmgr.isFieldSet(3))
          {
            tran_type = msg_to_tranmgr.getProcessingCode().getTranType();
          }
          else
          {
            tran_type = tran.getTranType();
          }

          String from_account = tran.getFromAccount();
          String to_account = tran.getToAccount();

          // For credit types outside message class 4 the stored to-account goes in the first
          // account position and the from-account in the second; every other case keeps the stored
          // order.
          if (
               Iso8583.TranType.isCredit(tran_type)
            &&
               msg_to_tranmgr.getMsgClass() != 4
          )
          {
            msg_to_tranmgr.putProcessingCode(new ProcessingCode(tran_type, to_account, from_account));
          }
          else
          {
            msg_to_tranmgr.putProcessingCode(new ProcessingCode(tran_type, from_account, to_account));
          }

          // The stored amount is truncated to whole units and resized to 12 characters with '0',
          // e.g. 1234.0 becomes "1234" before resizing.
          String amount_transaction = Convert.resize(convertDoubleToString(tran.getSourceNodeAmountRequested()), 12, '0', false);          
          
          // Credit advices outside class 4 keep any amount they brought; the stored amount is
          // written only for debits and class 4.
          if (
               !Iso8583.TranType.isCredit(tran_type)
            ||
               msg_to_tranmgr.getMsgClass() == 4
          )
          {
            msg_to_tranmgr.putField(4, amount_transaction);
          }

          msg_to_tranmgr.putField(7, date_time_utc.get("MMddHHmmss"));
          msg_to_tranmgr.putField(11, getSysTraceAuditNumber());
          msg_to_tranmgr.putField(12, tran.getTimeLocal());
          msg_to_tranmgr.putField(13, tran.getDateLocal());
          msg_to_tranmgr.putField(14, tran.getExpiryDate());
          msg_to_tranmgr.putField(22, tran.getPosEntryModeAsString());
          msg_to_tranmgr.putField(23, tran.getCardSeqNr());
          msg_to_tranmgr.putField(25, tran.getPosConditionCode());
          msg_to_tranmgr.putField(38, tran.getAuthIdRsp());

          if (!msg_to_tranmgr.isFieldSet(41))
          {
            msg_to_tranmgr.putField(41, tran.getCardAcceptorTermId());
          }

          msg_to_tranmgr.putField(49, tran.getCurrencyCodeTran());
          // msg_type now holds the original transaction's type, used in the original data elements
          // below.
          msg_type = tran.getMsgType();
          String sys_trace_audit_nr = tran.getSourceNodeSysTrace();
          String transmission_date_time = tran.getGmtDateTime();
          String acq_inst_id_code = tran.getSourceNodeAcquiringInst();
          String forw_inst_id_code = tran.getSourceNodeForwardingInst();

          if (
               !Iso8583.TranType.isCredit(tran_type)
            ||
               msg_to_tranmgr.getMsgClass() == 4
          )
          {
            msg_to_tranmgr.putOriginalDataElements(
              new OriginalDataElements(
                msg_type,
                sys_trace_audit_nr,
                transmission_date_time,
                acq_inst_id_code,
                forw_inst_id_code
              )
            );
          }
          
          msg_to_tranmgr.putField(123, tran.getPosDataCodeAsString());
          // Private field 11 is replaced with the source node's own key for the transaction.
          msg_to_tranmgr.putPrivField(11, original_key = tran.getSourceNodeKey());
          msg_to_tranmgr.putField(35, tran.getTrack2AsString());
        } catch (XExtractTranNotFound xetnf)
        {
          // No original transaction: the advice is turned into its own response with code 25 and
          // returned to the remote entity instead of the transaction manager.
          Iso8583Post msg_to_interchange = msg_to_tranmgr;
          msg_to_interchange.putMsgType(Iso8583.MsgType.getResponse(msg_to_tranmgr.getMsgType()));
          msg_to_interchange.putField(39, "25");
          recordEvent(new FailedToRetrieveOrder(new String[]{msg_to_tranmgr.getPrivField(2)}));
          return new Action(null, msg_to_interchange, null, null);
        }
      }

      constructDefaultAdviceFields(msg_to_tranmgr);

      // Both the transaction type and the message type must be in the entity's profile, otherwise
      // response code 12 goes back to the entity.
      if (determineIfTransactionTypeAllowed(msg_to_tranmgr) && determineIfMsgTypeAllowed(msg_to_tranmgr))
      {
        return new Action(msg_to_tranmgr, null, null, null);
      }
      else
      {
        return new Action(null, constructErrorResponse(msg_to_tranmgr, "12"), null, null);
      }
    }
    else
    {
      return forwardStandaloneAdviceToTranmgr(msg_to_tranmgr);
    }
  }

  /**
   * Synchronized so a resync and a lazy getESocketWallet call can't build two wallets at once; a
   * null class name means the default crypto factory.
   */
  private static synchronized void setupESocketWallet (String wallet_crypto_factory_class_name) throws Exception
  {
    //constructor can throw exceptions
    esocket_wallet = new ESocketWallet (wallet_crypto_factory_class_name);
  }

  /**
   * A missing profile name or unknown profile rejects the message; a message without field 3 is
   * allowed, and one with it must have its transaction type listed for the profile.
   */
  private boolean determineIfTransactionTypeAllowed(Iso8583Post msg_from_entity) throws Exception
  {
    if (profile_name == null)
    {
      return false;
    }

    Vector tran_types_allowed = (Vector) profiles_ht.get(profile_name);

    if (tran_types_allowed == null)
    {
      return false;
    }

    String tran_type_received = null;

    if (msg_from_entity.isFieldSet(3))
    {
      tran_type_received = msg_from_entity.getProcessingCode().getTranType();
    }

    if (tran_type_received != null)
    {
      for (int i = 0; i < tran_types_allowed.size (); i++)
      {
        if (tran_type_received.equals(tran_types_allowed.elementAt(i)))
        {
          return true;
        }
      }
      return false;
    }
    return true;
  }

  //get the kwp and generate a new value for it
  private synchronized DesKwp getNewKwp (String kwp_name) throws XCrypto
  {
    DesKwp kwp;

    // A key that can't be fetched is recorded as KwpGetError and null is returned, which the
    // caller turns into response code 05.
    try
    {
      /* fetch KWP */
      kwp = getKwp (kwp_name);
    }
    catch (XCrypto x)
    {
      recordEvent(new KwpGetError(new AContext[]{new CryptoKeyContext(kwp_name)}));
      return null;
    }

    // generate() gives the key a new value, which constructNewKeyRequestResponseToInterchange then
    // sends to the entity.
    kwp.generate();

    return kwp;
  }

  /**
   * Re-encrypts the PIN block in field 52 from the entity's key to the transaction manager key:
   * DUKPT through a BDK when field 53 is present, the entity's KWP otherwise. Field 53 is cleared
   * afterwards.
   */
  protected void translatePinData(Iso8583Post msg_to_tranmgr, IDea1Key kwp_to_tranmgr) throws Exception
  {
    String pan = null;
    String translated_pinblock = null;

    if (kwp_to_tranmgr == null)
    {
      return;
    }

    String security_info = msg_to_tranmgr.getField(53);

    if (msg_to_tranmgr.isFieldSet(2))
    {
      pan = msg_to_tranmgr.getField(2);
    }
    else if (msg_to_tranmgr.isFieldSet(35))
    {
      Track2 track2 = msg_to_tranmgr.getTrack2Data();
      pan = track2.getPan();
    }

    // The first three characters of field 53 name the BDK keyset and its first eight are the key
    // serial number; e.g. first bytes 0x12 0x34 0x56 select KEYSET_123456_BDK.
    if (msg_to_tranmgr.isFieldSet(53))
    {
      /* BDK */
      String term_bdk_name = new StringBuffer()
          .append("KEYSET_")
          .append(Convert.fromBinToHex(security_info.substring(0, 3)))
          .append("_BDK")
          .toString();

      DesBdk bdk = null;

      try
      {
        bdk = CryptoManager.getBdk(term_bdk_name);

        translated_pinblock = bdk.translateDukptPinWithDerivedIpek(
          Convert.fromBinToHex(security_info.substring(0, 8)),
          Convert.fromBinToHex(msg_to_tranmgr.getField(52)),
          ((DesKwpIDea1Wrapper) kwp_to_tranmgr).getAsDesKwp(),
          pan);
      }
      finally
      {
        //release BDK
        if (bdk != null)
        {
          bdk.close();
        }
      }
    }
    else
    {
      // Master/session case: the KWP name comes from the entity type and code, e.g. KWP_M plus a
      // merchant code.
      String kwp_name = getKwpName();
      DesKwp key = getKwp(kwp_name);

      if (key != null)
      {
        translated_pinblock = key.translatePin(
          Convert.fromBinToHex(msg_to_tranmgr.getField(52)),
          ((DesKwpIDea1Wrapper) kwp_to_tranmgr).getAsDesKwp(),
          pan);
      }
      else
      {
        recordEvent(new KwpGetError(new AContext[]{new CryptoKeyContext(kwp_name)}));
      }
    }

    // The translated hex block goes back into field 52 as binary.
    msg_to_tranmgr.putField(52, Convert.fromHexToBin(translated_pinblock));
    msg_to_tranmgr.clearField(53);
  }

  /**
   * Reads the first row of the procedure's result for this application; with no row,
   * source_node_name keeps its previous value, which is null at startup.
   */
  private static void getSourceNodeName() throws SQLException
  {
    Connection cn = null;
    CallableStatement stmt = null;
    ResultSet rs = null;

    try
    {
      cn = JdbcUtils.getConnection();
      stmt = cn.prepareCall("{call esocketserver_get_source_node(?)}");
      stmt.setString(1, APPLICATION_NAME);
      rs = stmt.executeQuery();
      if (rs.next())
      {
        source_node_name = rs.getString(1);
      }
      JdbcUtils.commitAndClose(cn, stmt, rs);
    }
    finally
    {
      JdbcUtils.cleanup(cn, stmt, rs);
    }
  }

  /**
   * Values of the single user parameter: "0" turns wallet processing off, "1" turns it on with the
   * default crypto factory, and any other value is taken as a crypto factory class name.
   */
  private static class UserParam
  {
    public static final String _0_NO_OTA_TRANS = "0";
    public static final String _1_OTA_TRANS_WITH_DEFAULT_CRYPTO_FACTORY = "1";
  }

  /**
   * Answers a key change request: a fresh KWP value under its parent key plus check digits is
   * placed in field 53, with response code 00; a missing key or a key that can't be exported gives
   * response code 05.
   */
  protected Iso8583Post constructNewKeyRequestResponseToInterchange(Iso8583Post msg_from_interchange, Iso8583Post msg_to_interchange) throws XBelvidor
  {
    DesKwp key;
    String key_value;
    String check_digits;
    String security_indicator;

    String kwp_name = getKwpName();
    key = getNewKwp(kwp_name);

    if (key != null)
    {
      try
      {
        key_value = key.getValueUnderParent();
        check_digits = key.getCheckDigits();
        // Key value and check digits are resized to 96 hex characters with '0' fill and sent as 48
        // binary bytes.
        security_indicator = Convert.resize(key_value + check_digits, 96, '0', true);
        msg_to_interchange.putField(53, Convert.fromHexToBin(security_indicator));
        // Field 59 tells the receiver how many leading hex characters of field 53 are the key,
        // e.g. a 32-character value gives "32".
        msg_to_interchange.putField(59, Integer.toString(key_value.length()));
        msg_to_interchange.putField(39, "00");
      }
      catch (XCrypto x)
      {
        recordEvent(new KwpGetValueUnderParentError(new AContext[]{new CryptoKeyContext(kwp_name)}));
        msg_to_interchange.putField(39, "05");
      }

      // These copies happen only when a key was obtained; when key is null the response carries
      // just code 05 and the fields copied by the caller.
      msg_to_interchange.copyFieldFrom(32, msg_from_interchange);
      msg_to_interchange.copyFieldFrom(42, msg_from_interchange);
      msg_to_interchange.copyFieldFrom(100, msg_from_interchange);
      msg_to_interchange.copyPrivFieldFrom(2, msg_from_interchange);
    }
    else
    {
      msg_to_interchange.putField(39, "05");
    }
    return msg_to_interchange;
  }

  /**
   * Unlike the transaction type check, every message must have its type, as converted by
   * Convert.fromIntToMsgType, listed for the profile.
   */
  private boolean determineIfMsgTypeAllowed(Iso8583Post msg_from_entity) throws Exception
  {
    if (profile_name == null)
    {
      return false;
    }

    Vector msg_types_allowed = (Vector) profiles_msg_types_ht.get(profile_name);

    if (msg_types_allowed == null)
    {
      return false;
    }

    String msg_type_received = Convert.fromIntToMsgType(msg_from_entity.getMsgType());

    for (int i = 0; i < msg_types_allowed.size (); i++)
    {
      if (msg_type_received.equals(msg_types_allowed.elementAt(i)))
      {
        return true;
      }
    }
    return false;
  }

  /**
   * Entry point for messages from the entity: stopped entities get no answer, entities flagged in
   * init get response code 63, and every other message updates the entity's timestamp before
   * dispatch by message type.
   */
  public Action processMsg(IMessage msg, IDea1Key kwp_to_tranmgr) throws Exception
  {
    if (stop_messages)
    {
      return null;
    }

    Iso8583Post msg_to_tranmgr = (Iso8583Post) msg;

    if (security_violation)
    {
      return new Action(null, constructErrorResponse(msg_to_tranmgr, "63"), null, null);
    }

    // Runs before dispatch, so even an unsupported message type updates the entity's timestamp.
    updateTimeStamp();

    switch (msg_to_tranmgr.getMsgType())
    {
      // authorization request
      case 256:
      case 257:
        return processAuthReqFromInterchange(msg_to_tranmgr, kwp_to_tranmgr);

      // authorization advice
      case 288:
      case 289:
        return processAuthAdvFromInterchange(msg_to_tranmgr);

      // transaction request
      case 512:
      case 513:
        return processTranReqFromInterchange(msg_to_tranmgr, kwp_to_tranmgr);

      // transaction advice
      case 544:
      case 545:
        return processTranAdvFromInterchange(msg_to_tranmgr);

      // acquirer file update request
      case 768:
      case 769:
        return processAcqFileUpdateReqFromInterchange(msg_to_tranmgr, kwp_to_tranmgr);

      // acquirer file update advice
      case 800:
      case 801:
        return processAcquirerFileUpdateAdvFromInterchange(msg_to_tranmgr);

      // acquirer reversal request
      case 1024:
      case 1025:
        return processAcquirerRevReqFromInterchange(msg_to_tranmgr, kwp_to_tranmgr);

      // acquirer reversal advice
      case 1056:
      case 1057:
        return processAcquirerRevAdvFromInterchange(msg_to_tranmgr);

      // administrative request
      case 1536:
      case 1537:
        return processAdminReqFromInterchange(msg_to_tranmgr, kwp_to_tranmgr);

      // administrative advice
      case 1568:
      case 1569:
        return processAdminAdvFromInterchange(msg_to_tranmgr);

      // network management request
      case 2048:
      case 2049:
        return processNwrkMngReqFromInterchange(msg_to_tranmgr, kwp_to_tranmgr);
    }

    // Unsupported types are recorded and dropped with no response.
    String msg_type = Convert.fromIntToMsgType(msg_to_tranmgr.getMsgType());
    recordEvent(new InvalidMsgFromRemote(new AContext[]{new MessageContext(msg_type)}));
    return null;
  }

  /**
   * Packs type, code, client IP and port into the entity id; the id is cleared again when the
   * entity is not configured, so determineId(IMessage) returns null.
   */
  private void constructEntityId() throws XStreamBase, SQLException
  {
    PosEntityIdData pos_entity_id_data = new PosEntityIdData();
    pos_entity_id_data.putField(
      PosEntityIdData.Field.ENTITY_TYPE,
      Integer.toString(entity_type));
    pos_entity_id_data.putField(
      PosEntityIdData.Field.ENTITY_TYPE_ID_CODE,
      entity_type_id_code);
    pos_entity_id_data.putField(PosEntityIdData.Field.CLIENT_IP, client_ip);
    pos_entity_id_data.putField(PosEntityIdData.Field.CLIENT_PORT, client_port);
    entity_id = Convert.getString(pos_entity_id_data.toMsg());
    
    if (entity_id != null)
    {
      if (!getEntityInfo())
      {
        entity_id = null;
      }
    }
  }

  /**
   * Cached by recordEvent(AEventRecord) after the first lookup.
   */
  private static Class applicationContextClass;
  /**
   * A missing class becomes NoClassDefFoundError, an Error rather than a checked exception.
   */
  private static Class loadClass(String classname)
  {
    try
    {
      return Class.forName(classname);
    }
    catch (ClassNotFoundException classNotFoundException)
    {
      throw new NoClassDefFoundError(classNotFoundException.getMessage());
    }
  }

  /**
   * Loads the entity's settings for the given id and, for connections identified through
   * determineId(IEndpoint) or determineId(IMessage), compares IP, port and certificate with the
   * configured values.
   */
  public boolean init(String id) throws Exception
  {
    entity_id = id;

    if (entity_id != null)
    {
      if (!getEntityInfo())
      {
        return false;
      }
    }
    
    if (msg_from_remote)
    {
      // Each check runs only when the expected value is configured; a null expected value accepts
      // any client value.
      if (expected_client_ip != null && !expected_client_ip.equals(client_ip))
      {
        recordEvent(
          new InvalidClientConnection(new String[]{
            getEntityTypeAsString(entity_type),
            entity_id,
            "IP",
            expected_client_ip,
            client_ip}));
  
        security_violation = true;
      }

      if (expected_client_port != null && !expected_client_port.equals(client_port))
      {
        recordEvent(
          new InvalidClientConnection(new String[]{
            getEntityTypeAsString(entity_type),
            entity_id,
            "Port",
            expected_client_port,
            client_port}));
  
        security_violation = true;    
      }

      // The certificate is checked only when both serial and signature are configured, and either
      // one differing is a violation.
      if (expected_ssl_serial_nr != null && expected_ssl_signature != null)
      {
        if (
             !expected_ssl_serial_nr.equals(ssl_serial_nr)
          ||
             !expected_ssl_signature.equals(ssl_signature)
        )
        {
          recordEvent(
            new InvalidCertForEntity(new String[]{
              getEntityTypeAsString(entity_type),
              entity_id,
              ssl_serial_nr,
              ssl_signature}));
  
          security_violation = true;
        }
      }
    }

    // A violation still returns true: the entity stays connected, and processMsg refuses its
    // messages with code 63.
    return true;
  }

  public Action processOpenCommand() throws Exception
  {
    updateStopMessages(false);
    return new Action();
  }

  /**
   * Builds a new table and fills it from the profile rows, grouping consecutive rows with the same
   * profile name into one Vector; a name that returns after a different one starts a new Vector
   * that replaces the earlier one.
   */
  protected static void readTransactionTypesFromDb() throws SQLException
  {
    profiles_ht = new Hashtable();

    String previous_profile_name = null;
    Vector tran_types_vect = null;
    Connection cn = null;
    CallableStatement stmt = null;
    ResultSet rs = null;

    try
    {
      cn = JdbcUtils.getConnection();
      stmt = cn.prepareCall("{call esocketserver_get_profiles}");
      rs = stmt.executeQuery();

      while (rs.next())
      {
        String profile_name = rs.getString(1);

        if (!profile_name.equals(previous_profile_name))
        {
          previous_profile_name = profile_name;
          tran_types_vect = new Vector();
          profiles_ht.put(previous_profile_name, tran_types_vect);
        }

        tran_types_vect.addElement(rs.getString(2));
      }
      JdbcUtils.commitAndClose(cn, stmt, rs);
    }
    finally
    {
      JdbcUtils.cleanup(cn, stmt, rs);
    }
  }

  /**
   * Returns this entity code's current counter as six characters and stores the next value: a
   * code's first call stores 1 and returns "000000", and after "999999" the counter wraps to 0.
   */
  protected String getSysTraceAuditNumber()
  {
    if (sys_trace_audit_numbers.containsKey(entity_type_id_code))
    {
      int sys_trace_audit_number = ((Integer) sys_trace_audit_numbers.remove(entity_type_id_code)).intValue();
      String sys_trace_audit_number_string = Convert.resize(Integer.toString(sys_trace_audit_number), 6, '0', false);
      sys_trace_audit_numbers.put(entity_type_id_code, new Integer(++sys_trace_audit_number % 1000000));

      return sys_trace_audit_number_string;
    }
    sys_trace_audit_numbers.put(entity_type_id_code, new Integer(1));
    return Convert.resize("", 6, '0', false);
  }

  /**
   * Clears fields 59 to 63, 120 to 122 and 124 to 126, including the entity id placed in field 59,
   * then returns the same message object as the reply to the entity.
   */
  protected Action forwardToEntity(Iso8583Post msg) throws Exception
  {
    Iso8583Post to_Interchange_msg = msg;
    to_Interchange_msg.clearField(59);
    to_Interchange_msg.clearField(60);
    to_Interchange_msg.clearField(61);
    to_Interchange_msg.clearField(62);
    to_Interchange_msg.clearField(63);    
    to_Interchange_msg.clearField(120);
    to_Interchange_msg.clearField(121);
    to_Interchange_msg.clearField(122);
    to_Interchange_msg.clearField(124);
    to_Interchange_msg.clearField(125);
    to_Interchange_msg.clearField(126);
    return new Action(null, to_Interchange_msg, null, null);
  }

  public Action processTimeout(Object user_ref) throws Exception
  {
    return null;
  }

  public Action processDisconnected() throws Exception
  {
    return new Action();
  }

  public Action processTimeout(String process_timer, Object echo_data) throws Exception
  {
    return null;
  }

  /**
   * Same grouping as readTransactionTypesFromDb, filling the message-type table.
   */
  protected static void readMsgTypesFromDb() throws SQLException
  {
    profiles_msg_types_ht = new Hashtable();
    String previous_profile_name = null;
    Vector msg_types_vect = null;
    Connection cn = null;
    CallableStatement stmt = null;
    ResultSet rs = null;

    try
    {
      cn = JdbcUtils.getConnection();
      stmt = cn.prepareCall("{call esocketserver_get_msg_type_profiles}");
      rs = stmt.executeQuery();

      while (rs.next())
      {
        String profile_name = rs.getString(1);

        if (!profile_name.equals(previous_profile_name))
        {
          previous_profile_name = profile_name;
          msg_types_vect = new Vector();
          profiles_msg_types_ht.put(previous_profile_name, msg_types_vect);
        }

        msg_types_vect.addElement(rs.getString(2));
      }
      JdbcUtils.commitAndClose(cn, stmt, rs);
    }
    finally
    {
      JdbcUtils.cleanup(cn, stmt, rs);
    }
  }

  /**
   * Reads the user parameter string of this application's node row, sets the wallet flag and
   * builds the wallet when needed; returns false on a missing string, more than one value or a
   * wallet failure.
   */
  protected static boolean loadUserParametersFromDb() throws SQLException
  {
    Connection cn = null;
    CallableStatement stmt = null;
    ResultSet rs = null;
    String user_params = null;

    try
    {
      cn = JdbcUtils.getConnection();
      stmt = cn.prepareCall("SELECT node.user_parameters FROM node WHERE node.node_interface='" + APPLICATION_NAME + "'");
      rs = stmt.executeQuery();

      if (rs.next())
      {
        user_params = rs.getString(1);
      }
      JdbcUtils.commitAndClose(cn, stmt, rs);
    }
    finally
    {
      JdbcUtils.cleanup(cn, stmt, rs);
    }

    if (user_params == null)
    {
      recordEvent(new InvalidUserParameterString(new AContext[]{application_context}));
      return false;
    }

    String[] user_params_array = Convert.splitParams(user_params);

    // Exactly one parameter is accepted.
    if (user_params_array.length != 1)
    {
      recordEvent(new InvalidUserParameterString(new AContext[]{application_context}));
      return false;
    }

    try
    {
      // Only "0" disables wallet processing; every other value enables it.
      if (UserParam._0_NO_OTA_TRANS.equals(user_params_array[0]))
      {
        check_for_esocket_ota_trans = false;
      }
      else
      {
        check_for_esocket_ota_trans = true;
      }

      if (check_for_esocket_ota_trans)
      {
        try
        {
          if (UserParam._1_OTA_TRANS_WITH_DEFAULT_CRYPTO_FACTORY.equals(user_params_array[0]))
          {
            setupESocketWallet(null);
          }
          else
          {
            setupESocketWallet(user_params_array[0]);
          }
        }
        catch (Exception e)
        {
          recordEvent(new WalletError(new String[]{e.toString()}));
          return false;
        }
      }
      return true;
    }
    catch (NumberFormatException e)
    {
      recordEvent(
        new InvalidUserParameters(new AContext[]{application_context},
          new String[]{"eSocket.ota transaction indicator", user_params_array[0]}));
      return false;
    }
  }

  /**
   * After the profile checks, fills the trace number and entity defaults, translates any PIN block
   * and stamps the entity id in field 59 before sending to the transaction manager; a rejected
   * message returns to the entity with code 12.
   */
  protected Action forwardReqToTranmgr(Iso8583Post msg_to_tranmgr, IDea1Key kwp_to_tranmgr) throws Exception
  {
    if (determineIfTransactionTypeAllowed(msg_to_tranmgr) && determineIfMsgTypeAllowed(msg_to_tranmgr))
    {
      msg_to_tranmgr.putField(11, getSysTraceAuditNumber());

      if (EntityTypeInt.MERCHANT == entity_type)
      {
        // Fields 18, 41, 43 and private field 12 are defaults only: values sent by the entity are
        // kept.
        if (!msg_to_tranmgr.isFieldSet(18))
        {
          if (merchant_type != null)
          {
            msg_to_tranmgr.putField(18, merchant_type);
          }
        }
      }

      if (!msg_to_tranmgr.isFieldSet(41))
      {
        msg_to_tranmgr.putField(41, EIGHT_SPACES);
      }

      if (!msg_to_tranmgr.isFieldSet(43))
      {
        if (EntityTypeInt.MERCHANT == entity_type)
        {
          msg_to_tranmgr.putField(43, merchant_location);
        }
        else
        {
          msg_to_tranmgr.putField(43, FORTY_SPACES);
        }
      }

      // Field 48 held the entity type name read by determineId(IMessage) and is dropped before
      // forwarding.
      msg_to_tranmgr.clearField(48);


      if (msg_to_tranmgr.isFieldSet(52))
      {
        //PIN change transactions (tran type 92) also carry the new PIN in field 53
        if ("92".equals(msg_to_tranmgr.getProcessingCode().getTranType()))
        {
          translatePinDataForPinChange(msg_to_tranmgr, kwp_to_tranmgr);
        }
        else
        {
          translatePinData(msg_to_tranmgr, kwp_to_tranmgr);
        }
      }

      msg_to_tranmgr.putField(59, entity_id);

      if (EntityTypeInt.MERCHANT == entity_type)
      {
        if (!msg_to_tranmgr.isPrivFieldSet(12))
        {
          msg_to_tranmgr.putPrivField(12, merchant_name);
        }
      }
      return new Action(msg_to_tranmgr, null, null, null);
    }
    else
    {
      return new Action(null, constructErrorResponse(msg_to_tranmgr, "12"), null, null);
    }
  }

  public Action processNwrkMngReqRspFromTranmgr(Iso8583Post msg) throws Exception
  {
    return null;
  }

  /**
   * The cast truncates toward zero, e.g. 1234.99 gives "1234".
   */
  private String convertDoubleToString(double val) throws Exception
  {

  	String integer_result = String.valueOf((long)val);
  	return integer_result;
  }

  /**
   * Writes the stop flag through the procedure for this entity's type, any type other than
   * merchant or acquirer using the issuer one, then removes the cached EntityInfo so the next
   * lookup reads the new value.
   */
  protected void updateStopMessages(boolean stop) throws Exception
  {
    Connection cn = null;
    CallableStatement stmt = null;
    try
    {
      cn = JdbcUtils.getConnection();
      if (entity_type == EntityTypeInt.MERCHANT)
        stmt = cn.prepareCall("{call esocketserver_update_merchant_stop_messages(?,?)}");
      else if (entity_type == EntityTypeInt.ACQUIRER)
        stmt = cn.prepareCall("{call esocketserver_update_acquirer_stop_messages(?,?)}");
      else
        stmt = cn.prepareCall("{call esocketserver_update_issuer_stop_messages(?,?)}");

      stmt.setString(1, entity_type_id_code);
      stmt.setInt(2, (stop ? 1 : 0));
      stmt.executeUpdate();
      stop_messages = stop;
      entity_info.remove(entity_type_id_code);
      JdbcUtils.commitAndClose(cn, stmt);
    }
    finally
    {
      JdbcUtils.cleanup(cn, stmt);
    }
  }

  /**
   * Builds the wallet with the default crypto factory on first use when startup did not create
   * one; a build failure is wrapped in XSoftwareFailure.
   */
  private static synchronized ESocketWallet getESocketWallet()
  {
    if (esocket_wallet == null)
    {
      try
      {
        setupESocketWallet(null);
      }
      catch (Exception e)
      {
        throw new XSoftwareFailure (e);
      }
    }
    return esocket_wallet;
  }

  public Action processAuthAdvRspFromTranmgr(Iso8583Post msg) throws Exception
  {
    return forwardToEntity(msg);
  }

  public Action processAuthReqRspFromTranmgr(Iso8583Post msg) throws Exception
  {
    return forwardToEntity(msg);
  }

  public Action processTranAdvRspFromTranmgr(Iso8583Post msg) throws Exception
  {
    return forwardToEntity(msg);
  }

  public Action processTranReqRspFromTranmgr(Iso8583Post msg) throws Exception
  {
    return forwardToEntity(msg);
  }


  /**
   * Same columns and error handling as getEntityInfoAcquirer, for issuers.
   */
  protected boolean getEntityInfoIssuer() throws SQLException
  {
    Connection cn = null;
    CallableStatement stmt = null;
    ResultSet rs = null;

    try
    {
      cn = JdbcUtils.getConnection();
      stmt = cn.prepareCall("{call esocketserver_get_issuer_info(?)}");
      stmt.setString(1, entity_type_id_code);
      rs = stmt.executeQuery();
      if (rs.next())
      {
        stop_messages = (rs.getInt(1) == 0 ? false : true);
        profile_name = rs.getString(2);
        expected_client_ip = rs.getString(3);
        expected_client_port = rs.getString(4);
        expected_ssl_serial_nr = rs.getString(5);
        expected_ssl_signature = rs.getString(6);
        JdbcUtils.commitAndClose(cn, stmt, rs);
        return true;
      }
      else
      {
        return false;
      }
    }
    catch (Exception ex)
    {
      recordEvent(ex);
      return false;
    }
    finally
    {
      JdbcUtils.cleanup(cn, stmt, rs);
    }
  }

  /**
   * Answers network management requests locally with message type 2064, copying fields 7, 11, 12,
   * 13 and 70; info code 301 gets 00, 101 gets a new key, any other code gets 06 and an event.
   */
  protected Action processNwrkMngReqFromInterchange(Iso8583Post msg, IDea1Key kwp_to_tranmgr) throws Exception
  {
    Iso8583Post msg_to_interchange = new Iso8583Post();
    String info = msg.getField(70);

    // Without field 70 nothing is sent back; only an event is recorded.
    if (info == null)
    {
      recordEvent(new NoNwrkMngInfoCode());
      return new Action();
    }

    msg_to_interchange.putMsgType(2064);
    msg_to_interchange.copyFieldFrom(7, msg);
    msg_to_interchange.copyFieldFrom(11, msg);
    msg_to_interchange.copyFieldFrom(12, msg);
    msg_to_interchange.copyFieldFrom(13, msg);
    msg_to_interchange.copyFieldFrom(70, msg);

    if (info.equals("301")) /* echo message */
    {
      msg_to_interchange.putField(39, "00");
    }
    else if (info.equals("101")) /* key change */
    {
      constructNewKeyRequestResponseToInterchange(msg, msg_to_interchange);
    }
    else
    {
      msg_to_interchange.putField(39, "06");
      recordEvent(new NoNwrkMngInfoCode(new String[]{info}));
    }
    return new Action(null, msg_to_interchange, null, null);
  }

  /**
   * Parses raw bytes from the connection into an Iso8583Post.
   */
  public IMessage newMsg(byte[] data) throws Exception
  {
    Iso8583Post msg = new Iso8583Post();
    msg.fromMsg(data);
    return msg;
  }

  public void commit() throws Exception
  {
  }

  /**
   * Merchant rows carry three extra columns: stop flag, name, type, location, profile, expected
   * IP, port, certificate serial and signature.
   */
  protected boolean getEntityInfoMerchant() throws SQLException
  {
    Connection cn = null;
    CallableStatement stmt = null;
    ResultSet rs = null;

    try
    {
      cn = JdbcUtils.getConnection();
      stmt = cn.prepareCall("{call esocketserver_get_merchant_info(?)}");
      stmt.setString(1, entity_type_id_code);
      rs = stmt.executeQuery();
      if (rs.next())
      {
        stop_messages = (rs.getInt(1) == 0 ? false : true);
        merchant_name = rs.getString(2);
        merchant_type = rs.getString(3);
        merchant_location = rs.getString(4);
        profile_name = rs.getString(5);
        expected_client_ip = rs.getString(6);
        expected_client_port = rs.getString(7);
        expected_ssl_serial_nr = rs.getString(8);
        expected_ssl_signature = rs.getString(9);
        JdbcUtils.commitAndClose(cn, stmt, rs);
        return true;
      }
      else
      {
        return false;
      }
    }
    catch (Exception ex)
    {
      recordEvent(ex);
      return false;
    }
    finally
    {
      JdbcUtils.cleanup(cn, stmt, rs);
    }
  }

  public Action processConnected() throws Exception
  {
    return new Action();
  }

  /**
   * Reloads the source node, both profile tables and the user parameters, then clears the entity
   * cache so each entity is read again on its next lookup; the user parameter result is not
   * checked here.
   */
  public void processResyncCommand() throws Exception
  {
    getSourceNodeName();
    readTransactionTypesFromDb();
    readMsgTypesFromDb();
    loadUserParametersFromDb();
    entity_info.clear();
  }

  public Action processSetCommand(String param, String value) throws Exception
  {
    return null;
  }

  /**
   * Fills this instance's settings for entity_type_id_code from the cache or the database, caching
   * what the database returns; returns false and records a not-configured event when no matching
   * row exists.
   */
  protected boolean getEntityInfo() throws SQLException, XStreamBase
  {
    if (entity_type == -1)
    {
      try
      {
        PosEntityIdData pos_entity_id_data = new PosEntityIdData();
        pos_entity_id_data.fromMsg(entity_id);
        entity_type = Integer.parseInt(pos_entity_id_data.getField(PosEntityIdData.Field.ENTITY_TYPE));
        entity_type_id_code = pos_entity_id_data.getField(PosEntityIdData.Field.ENTITY_TYPE_ID_CODE);
      }
      catch (XStreamBase xsb)
      {
        // An id that is not in the packed format is used whole as the entity code, with the type
        // still -1.
        entity_type_id_code = entity_id;
      }
    }

    // A cache hit needs a known type; with type -1 the database is always queried.
    if (entity_type != -1 && entity_info.containsKey(entity_type_id_code))
    {
      EntityInfo cached_info = (EntityInfo) entity_info.get(entity_type_id_code);
      
      // Acquirer and issuer hits leave the merchant fields as they were.
      if (EntityTypeInt.ISSUER == entity_type || EntityTypeInt.ACQUIRER == entity_type)
      {
        stop_messages = cached_info.getStopMessages();
        profile_name = cached_info.getProfileName();
        expected_client_ip = cached_info.getExpectedClientIP();
        expected_client_port = cached_info.getExpectedClientPort();
        expected_ssl_serial_nr = cached_info.getExpectedSSLSerialNumber();
        expected_ssl_signature = cached_info.getExpectedSSLSignature();
      }
      else
      {
        stop_messages = cached_info.getStopMessages();
        merchant_name = cached_info.getMerchantName();
        merchant_type = cached_info.getMerchantType();
        merchant_location = cached_info.getMerchantLocation();
        profile_name = cached_info.getProfileName();
        expected_client_ip = cached_info.getExpectedClientIP();
        expected_client_port = cached_info.getExpectedClientPort();
        expected_ssl_serial_nr = cached_info.getExpectedSSLSerialNumber();
        expected_ssl_signature = cached_info.getExpectedSSLSignature();
      }
      return true;
    }

    boolean result = false;

    if (EntityTypeInt.MERCHANT == entity_type)
    {
      result = getEntityInfoMerchant();

      if (!result)
      {
        recordEvent(new MerchantNotConfigured(new AContext[]{application_context}, new String[]{entity_type_id_code}));
      }
      else
      {
        entity_info.put(entity_type_id_code, new EntityInfo(stop_messages, merchant_name, merchant_type, merchant_location, profile_name, expected_client_ip, expected_client_port, expected_ssl_serial_nr, expected_ssl_signature));
      }
    }
    else if (EntityTypeInt.ACQUIRER == entity_type)
    {
      result = getEntityInfoAcquirer();

      if (!result)
      {
        recordEvent(new AcquirerNotConfigured(new AContext[]{application_context}, new String[]{entity_type_id_code}));
      }
      else
      {
        entity_info.put(entity_type_id_code, new EntityInfo(stop_messages, null, null, null, profile_name, expected_client_ip, expected_client_port, expected_ssl_serial_nr, expected_ssl_signature));
      }
    }
    else if (EntityTypeInt.ISSUER == entity_type)
    {
      result = getEntityInfoIssuer();

      if (!result)
      {
        recordEvent(new IssuerNotConfigured(new AContext[]{application_context}, new String[]{entity_type_id_code}));
      }
      else
      {
        entity_info.put(entity_type_id_code, new EntityInfo(stop_messages, null, null, null, profile_name, expected_client_ip, expected_client_port, expected_ssl_serial_nr, expected_ssl_signature));
      }
    }
    else
    {
      // Unknown type: merchant, then acquirer, then issuer tables are tried, and the first match
      // fixes entity_type.
      result = getEntityInfoMerchant();

      if (result)
      {
        entity_type = EntityTypeInt.MERCHANT;
        entity_info.put(entity_type_id_code, new EntityInfo(stop_messages, merchant_name, merchant_type, merchant_location, profile_name, expected_client_ip, expected_client_port, expected_ssl_serial_nr, expected_ssl_signature));
      }
      else
      {
        result = getEntityInfoAcquirer();

        if (result)
        {
          entity_type = EntityTypeInt.ACQUIRER;
          entity_info.put(entity_type_id_code, new EntityInfo(stop_messages, null, null, null, profile_name, expected_client_ip, expected_client_port, expected_ssl_serial_nr, expected_ssl_signature));
        }
        else
        {
          result = getEntityInfoIssuer();

          if (result)
          {
            entity_type = EntityTypeInt.ISSUER;
            entity_info.put(entity_type_id_code, new EntityInfo(stop_messages, null, null, null, profile_name, expected_client_ip, expected_client_port, expected_ssl_serial_nr, expected_ssl_signature));
          }
          else
          {
            recordEvent(new EntityNotConfigured(new AContext[]{application_context}, new String[]{entity_type_id_code}));
          }
        }
      }
    }
    return result;
  }

  public Action processUserEvent(Object obj) throws Exception
  {
    return null;
  }

  public Vector processTranmgrConnected() throws Exception
  {
    return null;
  }

  /**
   * Wraps a throwable in an event record and passes it on so it also gets the application context.
   */
  protected static void recordEvent(Throwable throwable)
  {
    recordEvent(EventRecorder.constructEventRecord(throwable));
  }

  protected static void recordEvent(AEventRecord eventRecord)
  {
    // Looks for an ApplicationContext on the record, loading that class once and caching it, and
    // adds this application's context only when none is present.
    AContext context = eventRecord.getContext(applicationContextClass == null ? applicationContextClass = loadClass("belvidor.core.eventrecorder.contexts.ApplicationContext") : applicationContextClass);
    
    if (context == null)
    {
      eventRecord.addContext(application_context);
    }
    
    EventRecorder.recordEvent(eventRecord);
  }

  public void rollback() throws Exception
  {
  }

  /**
   * Calls the timestamp procedure matching the entity type; only merchant, acquirer and issuer
   * have one.
   */
  protected void updateTimeStamp() throws Exception
  {
    Connection cn = null;
    CallableStatement stmt = null;
    try
    {
      cn = JdbcUtils.getConnection();
      if (entity_type == EntityTypeInt.MERCHANT)
      {
        stmt = cn.prepareCall("{call esocketserver_merchant_timestamp(?)}");
      }
      else if (entity_type == EntityTypeInt.ACQUIRER)
      {
        stmt = cn.prepareCall("{call esocketserver_acquirer_timestamp(?)}");
      }
      else if (entity_type == EntityTypeInt.ISSUER)
      {
        stmt = cn.prepareCall("{call esocketserver_issuer_timestamp(?)}");
      }

      stmt.setString(1, entity_type_id_code);
      stmt.executeUpdate();
      JdbcUtils.commitAndClose(cn, stmt);
    }
    finally
    {
      JdbcUtils.cleanup(cn, stmt);
    }
  }

  public int getAppState() throws Exception
  {
    return 4;
  }

  public Action processTranCmpRspFromTranmgr(Iso8583Post msg) throws Exception
  {
    return null;
  }

  /**
   * Fallback for advices without private field 11 or of message class 6: the same profile checks
   * and defaults as forwardReqToTranmgr, without PIN translation.
   */
  protected Action forwardStandaloneAdviceToTranmgr(Iso8583Post msg_to_tranmgr) throws Exception
  {
    if (determineIfTransactionTypeAllowed(msg_to_tranmgr) && determineIfMsgTypeAllowed(msg_to_tranmgr))
    {
      msg_to_tranmgr.putField(11, getSysTraceAuditNumber());

      if (EntityTypeInt.MERCHANT == entity_type)
      {
        if (!msg_to_tranmgr.isFieldSet(18))
        {
          if (merchant_type != null)
          {
            msg_to_tranmgr.putField(18, merchant_type);
          }
        }
      }

      if (!msg_to_tranmgr.isFieldSet(41))
      {
        msg_to_tranmgr.putField(41, EIGHT_SPACES);
      }

      if (!msg_to_tranmgr.isFieldSet(43))
      {
        if (EntityTypeInt.MERCHANT == entity_type)
        {
          msg_to_tranmgr.putField(43, merchant_location);
        }
        else
        {
          msg_to_tranmgr.putField(43, FORTY_SPACES);
        }
      }

      msg_to_tranmgr.clearField(48);
      msg_to_tranmgr.putField(59, entity_id);

      if (EntityTypeInt.MERCHANT == entity_type)
      {
        if (!msg_to_tranmgr.isPrivFieldSet(12))
        {
          msg_to_tranmgr.putPrivField(12, merchant_name);
        }
      }
      return new Action(msg_to_tranmgr, null, null, null);
    }
    else
    {
      return new Action(null, constructErrorResponse(msg_to_tranmgr, "12"), null, null);
    }
  }

  public Action processAcquirerFileUpdateReqRspFromTranmgr(Iso8583Post msg) throws Exception
  {
    return forwardToEntity(msg);
  }

  public Action processAcquirerRevReqRspFromTranmgr(Iso8583Post msg) throws Exception
  {
    return forwardToEntity(msg);
  }

  /**
   * Builds the entity's KWP key name, e.g. merchant code 123456789012345 gives
   * KWP_M123456789012345; an unknown type uses the merchant prefix.
   */
  private String getKwpName()
  {
    String entity_type_prefix;

    switch (entity_type) {
      case EntityTypeInt.MERCHANT:
        entity_type_prefix = EntityTypePrefix.MERCHANT;
        break;
      case EntityTypeInt.ISSUER:
        entity_type_prefix = EntityTypePrefix.ISSUER;
        break;
      case EntityTypeInt.ACQUIRER:
        entity_type_prefix = EntityTypePrefix.ACQUIRER;
        break;
      default:
        entity_type_prefix = EntityTypePrefix.MERCHANT;
    }
    return new StringBuffer().append(KWP_PREFIX).append(entity_type_prefix).append(entity_type_id_code).toString();
  }
}
