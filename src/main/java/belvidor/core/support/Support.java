package belvidor.core.support;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

import belvidor.core.crypto.CryptoCfgManager;
import belvidor.core.crypto.CryptoManager;
import belvidor.core.crypto.DesKeyContents;
import belvidor.core.crypto.DesKvpIbm;
import belvidor.core.crypto.DesKvpVisaGroup;
import belvidor.core.crypto.DesKwp;
import belvidor.core.crypto.IDea1Key;
import belvidor.core.crypto.XCryptoCommsFailure;
import belvidor.core.crypto.XDea1KeyEmpty;
import belvidor.core.crypto.XDea1KeyInvalidType;
import belvidor.core.crypto.XDea1KeyLengthError;
import belvidor.core.crypto.XDea1KeyUnknown;
import belvidor.core.env.App;
import belvidor.core.env.SystemProperties;
import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.categories.LegacySupportFramework;
import belvidor.core.eventrecorder.contexts.ApplicationContext;
import belvidor.core.eventrecorder.contexts.EntityContext;
import belvidor.core.util.JdbcQueryRetryManager;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.XInputParameterError;
import belvidor.core.util.XBelvidor;
import belvidor.core.util.XSoftwareFailure;

/**
 * This class allows developers and operators to handle support events. Support
 * events can be logged against entities to alert operators.
 * <p>
 * Method {@link #logEvent(java.lang.String, int, java.lang.String,
 * java.lang.String, java.lang.String, java.lang.String, int)} is used by the
 * Belvidor SDK to alert a support operator of a event, for example, if an ATM
 * has has a communication failure or if a hardware error has occured which
 * requires the intervention of an operator.
 *
 * @see ACategory
 */

public final class Support
{
   public static final String BelvidorSdkInterface = "BelvidorSdk";

   /**
    * Output / return codes for method {@link
    * belvidor.core.support.Support#verifyCard(IDea1Key, String, String, int)}
    */

   public static class VerifyCardResult
   {
      public static final byte SUCCESS      = 0;
      public static final byte INVALID_CARD = 1;
      public static final byte INVALID_PIN  = 2;

      VerifyCardResult()
      {
      }
   }

   /**
    * Allowed PIN methods in the database.
    */


   public static class PinMethod
   {
      public static final byte NO_PIN         = 0;
      public static final byte PIN_IN_CLEAR   = 1;
      public static final byte ENCRYPTED_PIN  = 2;

      PinMethod()
      {
      }
   }

   /**
    * Event category definitions
    */


   public static class EventCategory
   {
      public static final byte GENERAL                = 0;
      public static final byte SECURITY               = 1;
      public static final byte MEDIA_REPLENISHMENT    = 2;
      public static final byte SUPPLIES_REPLENISHMENT = 3;

      EventCategory()
      {
      }
   }

   /**
    * Defined Severity values.
    */

   public static class Severity
   {
      public static final byte INFO                   = 0;
      public static final byte CRITICAL               = 1;
      public static final byte SUSPECT                = 2;

      Severity()
      {
      }
   }

   /**
    * <TABLE BORDER="1">
    * <TR>
    *  <TD><b>Event Code</b></TD>
    *  <TD><b>Description</b></TD>
    *  <TD><b>Parameter 1</b></TD>
    *  <TD><b>Parameter 2</b></TD>
    *  <TD><b>Parameter 3</b></TD>
    * </TR>
    * <TR>
    *  <TD>-1</TD>
    *  <TD>Connected to Transaction Manager.</TD>
    *  <TD>The interface name</TD>
    *  <TD>Not used.</TD>
    *  <TD>Not used.</TD>
    * </TR>
    * <TR>
    *  <TD>-2</TD>
    *  <TD>Disconnected from Transaction Manager.</TD>
    *  <TD>Transaction Manager IP address</TD>
    *  <TD>Transaction Manager port</TD>
    *  <TD>Not used.</TD>
    * </TR>
    * <TR>
    *  <TD>-3</TD>
    *  <TD>Connected to remote node.</TD>
    *  <TD>The host business entity name</TD>
    *  <TD>The Switch identifier</TD>
    *  <TD>Not used.</TD>
    * </TR>
    * <TR>
    *  <TD>-4</TD>
    *  <TD>Disconnected from remote node.</TD>
    *  <TD>The host business entity name</TD>
    *  <TD>The Switch identifier</TD>
    *  <TD>Not used.</TD>
    * </TR>
    * </TABLE>
    * <br>
    * Events with these (negative) IDs are logged under the interface name
    * "RealtimeSDK".<br>
    */


   public static class BelvidorSdkEvent
   {
      public static final byte CONNECTED_TO_TRANMANAGER      = -1;
      public static final byte DISCONNECTED_FROM_TRANMANAGER = -2;
      public static final byte CONNECTED_TO_REMOTE_NODE      = -3;
      public static final byte DISCONNECTED_FROM_REMOTE_NODE = -4;

      BelvidorSdkEvent()
      {
      }
   }

   /**
    * The maximum number of parameters permitted in a Support message
    */

   public static class MessageParams
   {
      public static final byte MAX_NUMBER_PARAMETERS = 9;
   }

   /**
    * Logs a support message against a entity.
    *
    * It is generally a good idea to have a predefined name for the interface
    * name associated with your specific application /component
    *
    * @param interface_name Name of interface that generates this support event.
    * @param event_id       Id of this support event. Available support event
    *    codes can be accessed using utility monitor.
    * @param msg_param_1    Parameter that will be used in a support event
    *    message.
    * @param msg_param_2    Parameter that will be used in a support event
    *    message.
    * @param msg_param_3    Parameter that will be used in a support event
    *    message.
    * @param entity_name    Name of business entity for which the support event
    *    is registered.
    * @param team_id        The ID of the team logging this support event.
    * @return  The severity of support event as classified when defined.
    * @exception XSupportConfigError of interface, event code and severity does
    *    not exist.
    * @exception SQLException can be thrown by the underlying JDBC calls
    */

   public static int logEvent(String interface_name,
                              int event_id,
                              String msg_param_1,
                              String msg_param_2,
                              String msg_param_3,
                              String entity_name,
                              int team_id)
      throws SQLException, XSupportConfigError
   {
      String app_name = App.getName();
      if (app_name == null)
      {
         app_name = interface_name;
      }
      // replace old BelvidorSdkInterface event IDs
      if (event_id < 0)
      {
         interface_name = "RealtimeSDK";
      }

      return logEvent(app_name, interface_name, event_id, msg_param_1, msg_param_2, msg_param_3, entity_name, team_id);
   }

   /**
    * Logs a support message against a entity. It is generally a good idea to
    * have a predefined name for the interface for your specific application
    * /component.<br>
    *
    * @param app_name Name of application that will be used to specify the event.
    * @param interface_name Name of interface that generates this support event.
    * @param event_id       Id of this support event. Available support event
    *    codes can be accessed using utility monitor.
    * @param msg_param_1    Parameter that will be used in a support event
    *    message.
    * @param msg_param_2    Parameter that will be used in a support event
    *    message.
    * @param msg_param_3    Parameter that will be used in a support event
    *    message.
    * @param entity_name    Name of business entity for which the support event is
    *    registered.
    * @param team_id        The ID of the team logging this support event.
    * @return  The severity of support event as classified when defined.
    * @exception XSupportConfigError of interface, event code and severity does
    *    not exist.
    * @exception SQLException can be thrown by the underlying JDBC calls
    */

   public static int logEvent(String app_name,
                              String interface_name,
                              int event_id,
                              String msg_param_1,
                              String msg_param_2,
                              String msg_param_3,
                              String entity_name,
                              int team_id)
      throws SQLException, XSupportConfigError
   {
      String query =
         "{?= call sp_support_event_log("
            + "?,"   // @_Interface
            + "?,"   // @_EventID
            + "?,"   // @_MsgParam1
            + "?,"   // @_MsgParam2
            + "?,"   // @_MsgParam3
            + "?,"   // @_MsgParam4
            + "?,"   // @_MsgParam5
            + "?,"   // @_MsgParam6
            + "?,"   // @_MsgParam7
            + "?,"   // @_MsgParam8
            + "?,"   // @_MsgParam9
            + "?,"   // @_MBEName
            + "?,"   // @_TeamId
            + "?,"   // @_SupportId
            + "?,"   // @_SupportTeamId
            + "?,"   // @_SwitchId
            + "?)}"; // @_ApplicationName

      Connection con = null;
      CallableStatement stmnt = null;
      int severity_nr = -1;


      JdbcQueryRetryManager r_mgr = new JdbcQueryRetryManager(SystemProperties.getOLTPQueryRetryCount()) ;

      while (r_mgr.shouldAttemptProcessing())
      {
         try
         {
            con = JdbcUtils.getConnection();
            stmnt = con.prepareCall(query);

            stmnt.registerOutParameter(1, java.sql.Types.INTEGER);
            stmnt.setString(2, interface_name);
            stmnt.setInt   (3, event_id);
            stmnt.setString(4, msg_param_1);
            stmnt.setString(5, msg_param_2);
            stmnt.setString(6, msg_param_3);
            stmnt.setString(7, null);
            stmnt.setString(8, null);
            stmnt.setString(9, null);
            stmnt.setString(10, null);
            stmnt.setString(11, null);
            stmnt.setString(12, null);
            stmnt.setString(13, entity_name);
            stmnt.setInt   (14, team_id);
            stmnt.setInt   (15, -1);
            stmnt.setInt   (16, -1);
            stmnt.setInt   (17, -1);
            stmnt.setString(18, app_name);
            stmnt.execute();

            severity_nr = stmnt.getInt(1);

            if (severity_nr < 0)
            {
               throw new XSupportConfigError(interface_name, event_id);
            }

            JdbcUtils.commitAndClose(con, stmnt);
         }
         catch (SQLException sqle)
         {
            r_mgr.handleException(sqle);
         }
         finally
         {
            JdbcUtils.cleanup(con, stmnt);
         }
      }

      //
      // Log using the ACategory interfaces as well...
      //
      String [] msg_params = new String[] {msg_param_1, msg_param_2, msg_param_3};
      AEventRecord event   = new LegacySupportEvent(entity_name, interface_name, event_id, msg_params);

      EventRecorder.recordEvent(event);

      return severity_nr;
   }

   /**
    * Closes an event for the specified entity and interface.
    *
    * @param interface_name the interface name.
    * @param entity_name    the entity name.
    * @param user_id        the ID of the user closing this event.
    *
    * @return <code>true</code> if support events was closed; otherwise <code>false</code>.
    *
    * @exception SQLException can be thrown by the underlying JDBC calls
    */

   public static boolean closeEvents(String interface_name,
                                     String entity_name,
                                     String user_id)
      throws SQLException
   {
      String query = "{CALL sp_support_close_events (?, ?, ?)}";
      Connection con = null;
      CallableStatement stmnt = null;

      if (interface_name != null && entity_name != null && user_id != null)
      {
         JdbcQueryRetryManager r_mgr = new JdbcQueryRetryManager(SystemProperties.getOLTPQueryRetryCount());

         while (r_mgr.shouldAttemptProcessing())
         {
            try
            {
               con = JdbcUtils.getConnection();
               con.setAutoCommit(true);

               stmnt = con.prepareCall(query);
               stmnt.setString(1, interface_name);
               stmnt.setString(2, entity_name);
               stmnt.setString(3, user_id);
               stmnt.execute();

               JdbcUtils.commitAndClose(con, stmnt);
            }
            catch(SQLException sqle)
            {
               r_mgr.handleException(sqle);
            }
            finally
            {
               JdbcUtils.cleanup(con, stmnt);
            }
         }

         //
         // Log using the ACategory interfaces as well...
         //
         AEventRecord event = new LegacySupportEvent(entity_name, interface_name, 0, null);
         EventRecorder.recordEvent(event);

         return true;
      }
      else
      {
         return false;
      }
   }

   /**
    * Closes an event of the specified entity.
    *
    * @param interface_name the name of the localised interface that generates
    *    this alert.
    * @param mbe_name    the name of the localised entity for which the alert
    *    is registered.
    * @param event_id    the ID of the support event to close.
    *
    * @exception SQLException can be thrown by underlying JDBC calls
    */

   public static void closeEvents(String interface_name,
                                  String mbe_name,
                                  int event_id)
      throws SQLException
   {
      String  query   = "{CALL sp_support_close_entity_events (?, ?, ?)}";
      Connection  con    = null;
      CallableStatement stmnt = null;


      if(interface_name != null && mbe_name != null)
      {
         JdbcQueryRetryManager r_mgr = new JdbcQueryRetryManager(SystemProperties.getOLTPQueryRetryCount()) ;

         while(r_mgr.shouldAttemptProcessing())
         {
            try
            {
               con = JdbcUtils.getConnection();
               con.setAutoCommit(true);

               stmnt = con.prepareCall(query);
               stmnt.setString(1, interface_name);
               stmnt.setInt(2, event_id);
               stmnt.setString(3, mbe_name);
               stmnt.execute();

               JdbcUtils.commitAndClose(con, stmnt);
            }
            catch(SQLException sqle)
            {
               r_mgr.handleException(sqle);
            }
            finally
            {
               JdbcUtils.cleanup(con, stmnt);
            }
         }

         //
         // Log using the ACategory interfaces as well...
         //
         AEventRecord event = new LegacySupportEvent(mbe_name, interface_name, event_id, null);
         EventRecorder.recordEvent(event);
      }
   }

   /**
    * Respond to a specified event.
    *
    * @param event_nr         the event number to respond to.
    * @param close_event      indicates to close the event.
    * @param user_id          the name of the user responding.
    * @param response_message the response message.
    *
    * @return <code>true</code> if respond action was successfully; otherwise
    *    <code>false</code>.
    *
    * @exception SQLException can be thrown by the underlying JDBC calls
    */

   public static boolean respondToEvent(int event_nr,
                                        boolean close_event,
                                        String user_id,
                                        String response_message)
      throws SQLException
   {
      String  query   = "{call sp_support_respond_to_event(?,?,?,?)}";
      Connection  con    = null;
      CallableStatement stmnt = null;


      if(user_id != null && response_message != null)
      {
         JdbcQueryRetryManager r_mgr = new JdbcQueryRetryManager(SystemProperties.getOLTPQueryRetryCount()) ;

         while(r_mgr.shouldAttemptProcessing())
         {
            try
            {
               con = JdbcUtils.getConnection();
               stmnt = con.prepareCall(query);
               stmnt.setInt(1, event_nr);
               stmnt.setInt(2, close_event ? 1 : 0);
               stmnt.setString(3, user_id);
               stmnt.setString(4, response_message);
               stmnt.execute();

               JdbcUtils.commitAndClose(con, stmnt);
            }
            catch(SQLException sqle)
            {
               r_mgr.handleException(sqle);
            }
            finally
            {
               JdbcUtils.cleanup(con, stmnt);
            }
         }

         //
         // Log using the ACategory interfaces as well...
         //
         AEventRecord event = new LegacySupportEvent(null, null, 0, null);
         EventRecorder.recordEvent(event);

         return true;
      }
      else
      {
         // Invalid user or response message passed in!
         return false;
      }
   }

   /**
    * Verifies the card's entered pin.
    *
    * @param key  SRC key of clear pin block.
    * @param pan  the card PAN.
    * @param pin  the clear pin.
    * @param team_id the ID of the team logging this support event.
    *
    * @return  <code>VerifyCardResult.INVALID_CARD</code>,
    *    <code>VerifyCardResult.SUCCESS</code>,
    *    <code>VerifyCardResult.INVALID_PIN</code>.
    *    <code>VerifyCardResult.INVALID_CARD</code> is also returned when the
    *    team ID is zero or the PAN is missing or shorter than 16 characters.
    *
    * @exception XInputParameterError can be thrown by the underlying crypto calls.
    *
    * @exception XDea1KeyUnknown no key with the given name was found.
    * @exception XDea1KeyLengthError the length of the key given is incorrect
    * @exception XDea1KeyInvalidType found key as invalid type.
    * @exception XDea1KeyEmpty found key with no components in it.
    * @exception XCryptoCommsFailure is thrown if the crypto transport has a
    *    communication error with the crytpo server
    * @exception XSoftwareFailure if a software failure occurs.
    *
    * @exception XBelvidor can be thrown by the underlying crypto calls
    * @exception SQLException can be thrown by the underlying JDBC calls
    */

   public static int verifyCard(IDea1Key key,
                                String pan,
                                String pin,
                                int team_id)
      throws XInputParameterError, XDea1KeyUnknown, XDea1KeyLengthError,
             XDea1KeyInvalidType, XDea1KeyEmpty, XCryptoCommsFailure,
             XSoftwareFailure, XBelvidor, SQLException
   {
      String query = "{call sp_support_get_pin_details(?,?,?,?,?)}";
      Connection con = null;
      CallableStatement stmnt = null;
      int nPinMethod = -1;
      String sOriginalPinData = null;
      String sOriginalPinKey  = null;
      int retval = VerifyCardResult.INVALID_CARD;

      if (team_id != 0 && pan != null && pan.length() >= 16)
      {
         JdbcQueryRetryManager r_mgr = new JdbcQueryRetryManager(SystemProperties.getOLTPQueryRetryCount());

         while (r_mgr.shouldAttemptProcessing())
         {
            try
            {
               con = JdbcUtils.getConnection();
               stmnt = con.prepareCall(query);
               stmnt.setInt   (1, team_id);
               stmnt.setString(2, pan);
               stmnt.registerOutParameter(3, java.sql.Types.INTEGER);
               stmnt.registerOutParameter(4, java.sql.Types.VARCHAR);
               stmnt.registerOutParameter(5, java.sql.Types.VARCHAR);
               stmnt.execute();

               nPinMethod = stmnt.getInt(3);

               if (stmnt.wasNull())
               {
                  nPinMethod = -1;
               }
               else
               {
                  sOriginalPinData = stmnt.getString(4);
                  sOriginalPinKey = stmnt.getString(5);
               }

               JdbcUtils.commitAndClose(con, stmnt);
            }
            catch (SQLException sqle)
            {
               r_mgr.handleException(sqle);
            }
            finally
            {
               JdbcUtils.cleanup(con, stmnt);
            }
         }

         // Unknown PIN methods (e.g. an unknown card) leave INVALID_CARD
         switch (nPinMethod)
         {
            // No pin...
            case PinMethod.NO_PIN:
               retval = VerifyCardResult.SUCCESS;
               break;

            // Pin in clear...
            case PinMethod.PIN_IN_CLEAR:
               if(pin.equals(sOriginalPinData))
               {
                  retval = VerifyCardResult.SUCCESS;
               }
               else
               {
                  retval = VerifyCardResult.INVALID_PIN;
               }
               break;

            // Encrypted pin...
            case PinMethod.ENCRYPTED_PIN:
               if (key != null)
               {
                  CryptoCfgManager ccm = CryptoManager.getStaticConfiguration();
                  DesKwp clear_pin_kwp = ccm.getKwp(key.getName());
                  DesKeyContents original_contents = new DesKeyContents(sOriginalPinKey);

                  if (original_contents.getIbmPinSchemeName() != null)
                  {
                     DesKvpIbm original_pin_kvp = ccm.getKvpIbm(sOriginalPinKey);
                     if(original_pin_kvp.verifyPin(pin, clear_pin_kwp, pan, sOriginalPinData))
                     {
                        retval = VerifyCardResult.SUCCESS;
                     }
                     else
                     {
                        retval = VerifyCardResult.INVALID_PIN;
                     }
                  }
                  else
                  {
                     DesKvpVisaGroup original_group_kvp = ccm.getKvpVisaGroup(sOriginalPinKey);
                     if(original_group_kvp.verifyPin(0, pan, sOriginalPinData, pin, clear_pin_kwp))
                     {
                        retval = VerifyCardResult.SUCCESS;
                     }
                     else
                     {
                        retval = VerifyCardResult.INVALID_PIN;
                     }
                  }
               }
               break;
         }
      }

      return retval;
   }

   private static class LegacySupportEvent extends AEventRecord
   {
      LegacySupportEvent(String entity_name, String interface_name, int sp_event_id, String [] msg_params)
      {
         // event number of the legacy support event
         super(1073741847,
               interface_name, sp_event_id,
               new ACategory[] { LegacySupportFramework.getInstance() },
               null, msg_params, null, null, null, null);

         if (entity_name != null)
         {
            addContext(new EntityContext(entity_name));
         }
         String app_name = App.getName();
         if (app_name != null)
         {
            addContext(new ApplicationContext(app_name));
         }
      }
   }
}
