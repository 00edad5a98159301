package belvidor.giftcards;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;

import belvidor.core.crypto.CryptoCfgManager;
import belvidor.core.crypto.CryptoManager;
import belvidor.core.crypto.XCryptoConfigError;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.ServiceRestrictionCode;
import belvidor.core.message.bitmap.Track2;
import belvidor.core.node.AInterchangeDriver8583;
import belvidor.core.node.Action;
import belvidor.core.node.IInterchange;
import belvidor.core.util.EventLog;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.XBelvidor;
import belvidor.giftcards.eventrecorder.events.ErrorMessage;
import belvidor.giftcards.eventrecorder.events.InfoMessage;

/**
 * An interchange driver for use with the <i>GiftCards</i> real time transaction processing system.
 */
public class GiftCardsDriver extends AInterchangeDriver8583
{
   // Fields passed to and read back from the stored procedures; values of 127000 and above denote private fields
   private static int[] REQUEST_FIELDS = { 2, 3, 4, 5, 7, 9, 11, 12, 13, 14, 15, 16, 18, 22, 23, 25, 26, 27, 28, 29, 30, 31, 32, 33, 35, 37, 38, 39, 40, 41, 42, 43, 44, 45,
         48, 49, 50, 52, 53, 54, 56, 57, 58, 59, 67, 90, 95, 98, 100, 102, 103, 123,
         127002, 127011, 127027, };

   private EventLog log;
   private Hashtable binsAndKeysMappingCvv;
   private Hashtable binsAndKeysMappingCvv2;
   private Hashtable binsNoCvv;

   /**
    * Initialises the driver.
    * 
    * @param ifi A reference to the interchange that instantiated this class
    */
   public void init(IInterchange ifi) throws Exception, XBelvidor
   {
      // The log is created before the first logInfo call, which writes through it.
      this.log = new EventLog("GiftCards");
      logInfo(ifi, "initializing driver...");
      logInfo(ifi, "loading bins&keys mapping...");
      // Both tables are read once, here; rows added to the database later are not seen until the
      // driver is initialised again.
      loadBinsAndKeysMapping();
      logInfo(ifi, "bins&keys mapping loaded");
      logInfo(ifi, "loading no cvv bins...");
      loadBinsNoCvv();
      logInfo(ifi, "no cvv bins loaded");
      logInfo(ifi, "driver initialized");
   }

   /**
    * Rebuilds both key maps from kpt_crypto_keys, keyed by BIN. A null bin or key in any row makes
    * Hashtable.put throw and fails init. A duplicate BIN keeps the last row read.
    */
   private void loadBinsAndKeysMapping() throws SQLException
   {
      this.binsAndKeysMappingCvv = new Hashtable();
      this.binsAndKeysMappingCvv2 = new Hashtable();

      String key;
      String bin;
      Connection conn = JdbcUtils.getConnection();
      PreparedStatement stmt = null;
      ResultSet rslt = null;

      try
      {
         stmt = conn.prepareStatement("select bin,key_cvv,key_cvv2 from kpt_crypto_keys");
         rslt = stmt.executeQuery();

         while (rslt.next())
         {
            bin = rslt.getString(1);
            key = rslt.getString(2);
            // Holds the key name used when the CVV is taken from track 2.
            binsAndKeysMappingCvv.put(bin, key);
            key = rslt.getString(3);
            // Holds the key name used when the CVV comes from private field 10.
            binsAndKeysMappingCvv2.put(bin, key);
         }
         JdbcUtils.commitAndClose(conn, stmt, rslt);
      }
      finally
      {
         // Also runs on the failure path, where the query throws before commitAndClose is reached.
         JdbcUtils.cleanup(conn, stmt, rslt);
      }
   }

   /**
    * Loads the BINs that skip CVV checking. A null bin_numer makes Hashtable.put throw and fails
    * init.
    */
   private void loadBinsNoCvv() throws SQLException
   {
      this.binsNoCvv = new Hashtable();

      String bin;
      Connection conn = JdbcUtils.getConnection();
      PreparedStatement stmt = null;
      ResultSet rslt = null;

      try
      {
         stmt = conn.prepareStatement("select bin_numer from kpt_pomin_cvv");
         rslt = stmt.executeQuery();

         while (rslt.next())
         {
            bin = rslt.getString(1);
            // Stored as both key and value because cvvRequired tests membership with contains,
            // which searches values.
            binsNoCvv.put(bin, bin);
         }
         JdbcUtils.commitAndClose(conn, stmt, rslt);
      }
      finally
      {
         JdbcUtils.cleanup(conn, stmt, rslt);
      }
   }

   /**
    * Reports the interchange as always signed on.
    * 
    * @param ifi A reference to the interchange that instantiated this class
    */
   public boolean isSignedOn(IInterchange ifi)
   {
      // Always true, so sign-on state never depends on the connect and disconnect calls below,
      // which do nothing.
      return true;
   }

   /**
    * Called when the interchange is disconnected. No action is taken.
    * 
    * @param ifi A reference to the interchange that instantiated this class
    * @return An empty Action object
    */
   public Action processInterchangeDisconnected(IInterchange ifi) throws XBelvidor
   {
      return new Action();
   }

   /**
    * Called when the interchange is connected. No action is taken.
    * 
    * @param ifi A reference to the interchange that instantiated this class
    * @return An empty Action object
    */
   public Action processInterchangeConnected(IInterchange ifi) throws XBelvidor
   {
      return new Action();
   }

   /**
    * Called for a transaction request from the transaction manager.
    * 
    * @param ifi A reference to the interchange that instantiated this class
    * @param req The transaction request message
    * @return An Action object representing what the engine should do
    */
   public Action processTranReqFromTranmgr(IInterchange ifi, Iso8583Post req) throws XBelvidor
   {
      // Switched to the response type first, so the error path below also returns a response.
      req.putMsgType(Iso8583.MsgType.getResponse(req.getMsgType()));

      //validate cvv unless the BIN is exempt
      try
      {
         // An absent PAN, or one shorter than 10 characters, throws here and ends as response code
         // 96 below.
         if (cvvRequired(req))
         {
            validateCVV(req);
         }

         ResultSet rslt = null;
         Connection conn = JdbcUtils.getConnection();
         CallableStatement cstmt = null;

         try
         {
            // With the 55 entries of REQUEST_FIELDS this gives 56 placeholders: the message type,
            // then one per field in array order.
            cstmt = conn.prepareCall("{call kpt_process_transaction_request(" + getQuestionMarks(REQUEST_FIELDS.length + 1) + ")}");
            setVariables(ifi, cstmt, req, REQUEST_FIELDS);
            rslt = cstmt.executeQuery();
            // Overwrites the message with the procedure's row, so any field returned as null is
            // removed from the response.
            getVariables(ifi, rslt, req, REQUEST_FIELDS);
            JdbcUtils.commitAndClose(conn, cstmt, rslt);
         }
         finally
         {
            JdbcUtils.cleanup(conn, cstmt);
         }
         return new Action(req, null, null, null);
      }
      catch (Exception e)
      {
         // Any failure, including a SQL error or a BIN with no CVV key, answers with response code
         // 96 instead of propagating.
         logError(ifi, e.toString());
         req.putField(39, "96");
         return new Action(req, null, null, null);
      }
   }

   /**
    * Called for an authorization request from the transaction manager.
    * 
    * @param ifi A reference to the interchange that instantiated this class
    * @param req The authorization request message
    * @return An Action object representing what the engine should do
    */
   public Action processAuthReqFromTranmgr(IInterchange ifi, Iso8583Post req) throws XBelvidor
   {
      req.putMsgType(Iso8583.MsgType.getResponse(req.getMsgType()));

      //validate cvv unless the BIN is exempt
      try
      {
         if (cvvRequired(req))
         {
            validateCVV(req);
         }

         ResultSet rslt = null;
         Connection conn = JdbcUtils.getConnection();
         CallableStatement cstmt = null;

         try
         {
            // Same parameter layout as the transaction request; only the procedure differs.
            cstmt = conn.prepareCall("{call kpt_process_authorization_request(" + getQuestionMarks(REQUEST_FIELDS.length + 1) + ")}");
            setVariables(ifi, cstmt, req, REQUEST_FIELDS);
            rslt = cstmt.executeQuery();
            getVariables(ifi, rslt, req, REQUEST_FIELDS);
            JdbcUtils.commitAndClose(conn, cstmt, rslt);
         }
         finally
         {
            JdbcUtils.cleanup(conn, cstmt);
         }
         return new Action(req, null, null, null);
      }
      catch (Exception e)
      {
         logError(ifi, e.toString());
         req.putField(39, "96");
         return new Action(req, null, null, null);
      }
   }

   /**
    * Called for an acquirer reversal advice from the transaction manager.
    * 
    * @param ifi A reference to the interchange that instantiated this class
    * @param req The reversal advice message
    * @return An Action object representing what the engine should do
    */
   public Action processAcquirerRevAdvFromTranmgr(IInterchange ifi, Iso8583Post req) throws XBelvidor
   {
      // Reversal advices go through the same CVV check as requests.
      req.putMsgType(Iso8583.MsgType.getResponse(req.getMsgType()));

      //validate cvv unless the BIN is exempt
      try
      {
         if (cvvRequired(req))
         {
            validateCVV(req);
         }

         ResultSet rslt = null;
         Connection conn = JdbcUtils.getConnection();
         CallableStatement cstmt = null;

         try
         {
            // Same parameter layout as the transaction request; only the procedure differs.
            cstmt = conn.prepareCall("{call kpt_process_reversal_advice(" + getQuestionMarks(REQUEST_FIELDS.length + 1) + ")}");
            setVariables(ifi, cstmt, req, REQUEST_FIELDS);
            rslt = cstmt.executeQuery();
            getVariables(ifi, rslt, req, REQUEST_FIELDS);
            JdbcUtils.commitAndClose(conn, cstmt, rslt);
         }
         finally
         {
            JdbcUtils.cleanup(conn, cstmt, rslt);
         }
         return new Action(req, null, null, null);
      }
      catch (Exception e)
      {
         logError(ifi, e.toString());
         req.putField(39, "96");
         return new Action(req, null, null, null);
      }
   }

   private boolean cvvRequired(Iso8583Post post) throws XBelvidor
   {
      String pan = post.getField(2);

      // The BIN is the first 10 characters of the PAN, and the key maps are looked up by the same
      // prefix.
      return !binsNoCvv.contains(pan.substring(0, 10));
   }

   // Sets private field 27 to "M" when the CVV verifies, otherwise to "Y"
   private void validateCVV(Iso8583Post post) throws XBelvidor
   {
      String pan = post.getField(2);
      String expDate = post.getField(14);
      ServiceRestrictionCode src = post.getServiceRestrictionCode();

      Track2 track2 = null;
      String cvv = null;
      String key = null;
      boolean track2Exists = true;

      // Track 2 takes precedence. Private field 10 is read only when there is no track 2, and it
      // selects the CVV2 key.
      track2 = post.getTrack2Data();

      if (track2 != null)
      {
         cvv = track2.getDiscretionaryData();

         if (cvv != null && cvv.length() > 3)
         {
            // Only the first three characters of the discretionary data count as the CVV, e.g.
            // "1234567" gives "123".
            cvv = cvv.substring(0, 3);
         }
         track2Exists = true;
      }
      else
      {
         cvv = post.getPrivField(10);
         track2Exists = false;
      }

      // A missing PAN, expiry date, service restriction code or CVV is recorded as a failed check,
      // not raised as an error.
      if (pan != null && expDate != null && src != null && cvv != null)
      {
         CryptoCfgManager ccm = CryptoManager.getStaticConfiguration();

         key = null;

         if (track2Exists)
         {
            key = (String) binsAndKeysMappingCvv.get(pan.substring(0, 10));
         }
         else
         {
            key = (String) binsAndKeysMappingCvv2.get(pan.substring(0, 10));
         }

         if (key == null)
         {
            // Caught by the calling process method and turned into response code 96.
            throw new XCryptoConfigError("Cryptographic key for BIN " + pan.substring(0, 10) + " was not defined");
         }

         if (ccm.getKvc(key).verifyCvv(pan, expDate, src, cvv))
         {
            post.putPrivField(27, "M");
         }
         else
         {
            post.putPrivField(27, "Y");
         }
      }
      else
      {
         post.putPrivField(27, "Y");
      }
   }

   // Parameter 1 is the message type, followed by one parameter per field
   private void setVariables(IInterchange ifi, CallableStatement cstmt, Iso8583Post req, int flds[]) throws SQLException, XBelvidor
   {
      // The caller has already switched the message type to the response type.
      cstmt.setString(1, "" + req.getMsgType());

      for (int i = 0; i < flds.length; i++)
      {
         int f = flds[i];

         // Numbers below 1000 are bitmap fields. Larger numbers are private fields offset by
         // 127000, e.g. 127027 is private field 27.
         if (f < 1000)
         {
            if (req.isFieldSet(f))
            {
               cstmt.setString(i + 2, req.getField(f));
            }
            else
            {
               // Unset fields are sent as SQL NULL so that every placeholder is bound.
               cstmt.setNull(i + 2, java.sql.Types.VARCHAR);
            }
         }
         else
         {
            if (req.isPrivFieldSet(f - 127000))
            {
               cstmt.setString(i + 2, req.getPrivField(f - 127000));
            }
            else
            {
               cstmt.setNull(i + 2, java.sql.Types.VARCHAR);
            }
         }
      }
   }

   private void getVariables(IInterchange ifi, ResultSet rslt, Iso8583Post req, int flds[]) throws SQLException, XBelvidor
   {
      // Only the first row is read. Column 1 is skipped so that column i + 2 lines up with
      // flds[i], as in setVariables.
      rslt.next();
      rslt.getString(1); // ignore first

      for (int i = 0; i < flds.length; i++)
      {
         int f = flds[i];
         String s = rslt.getString(i + 2);

         if (f < 1000)
         {
            if (s == null)
            {
               req.clearField(f);
            }
            else
            {
               req.putField(f, s);
            }
         }
         else
         {
            if (s == null)
            {
               req.clearPrivField(f - 127000);
            }
            else
            {
               req.putPrivField(f - 127000, s);
            }
         }
      }
   }

   // Builds a comma separated list of cnt placeholders
   private String getQuestionMarks(int cnt)
   {
      String q = "";

      // Builds cnt - 1 separators and a final mark, e.g. cnt 3 gives "?,?,?". A cnt of 0 or less
      // still gives "?".
      for (int i = 0; i < cnt - 1; i++)
      {
         q += "?,";
      }

      return q += "?";
   }


   private void logError(IInterchange ifi, String errorMessage)
   {
      // The interchange name and the message fill the two parameter sources declared by
      // ErrorMessage.
      this.log.reportEvent((short) 1, (short) 0, ErrorMessage.EVENT_ID, new String[] { ifi.getName(), errorMessage });
   }

   private void logInfo(IInterchange ifi, String infoMessage)
   {
      // The interchange name and the message fill the two parameter sources declared by
      // InfoMessage.
      this.log.reportEvent((short) 4, (short) 0, InfoMessage.EVENT_ID, new String[] { ifi.getName(), infoMessage });
   }

}
