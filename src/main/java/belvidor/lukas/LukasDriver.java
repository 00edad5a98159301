package belvidor.lukas;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.message.IMessage;
import belvidor.core.message.bitmap.CardAcceptorNameLocation;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.Iso8583Rev93;
import belvidor.core.message.bitmap.OriginalDataElements;
import belvidor.core.message.bitmap.PosDataCode;
import belvidor.core.message.bitmap.StructuredIccData;
import belvidor.core.node.AInterchangeDriver8583;
import belvidor.core.node.Action;
import belvidor.core.node.IInterchange;
import belvidor.core.util.Convert;
import belvidor.core.util.DateTime;
import belvidor.core.util.Log;
import belvidor.core.util.TimedHashtable;
import belvidor.core.util.XBelvidor;
import belvidor.core.xml.iccdata.IccData;
import belvidor.core.xml.iccdata.IccRequest;
import belvidor.core.xml.iccdata.IccResponse;
import belvidor.lukas.eventrecorder.events.ErrorMessage;
import belvidor.lukas.eventrecorder.events.InfoMessage;
import belvidor.lukas.eventrecorder.events.MessageDumpMessage;

/**
 * This interchange driver establishes LUKAS protocol transaction endpoints. This
 * class should not be instatiated. It will instatiated by the Belvidor Realtime framework
 * when the interchange is started.
 * <P>
 * The interchange driver must implement IInterchangeDriver. However, this will be indirectly
 * implemented by extending AInterchangeDriver8583. The remote system communicates in the ISO 8583
 * message standard.
 * <P>
 * These are the user parameters for this interchange driver:
 * <UL>
 * <LI>signon interval - the time period between SIGNON tries</LI>
 * <LI>echo interval - the time period between ECHO tries</LI>
 * <LI>hashtable timeout - maximum time that unanswered message will be kept in hashtable</LI>
 * <LI>echo timeout - time after which the connection is dropped if an 'echo' message is sent but no respond received</LI>
 * <LI>Value of field 53, sent when a PIN block is present</LI>
 * <LI>Country code (translated field 19)</LI>
 * <LI>Business code (translated field 26)</LI>
 * </UL>
 */
public class LukasDriver extends AInterchangeDriver8583 {

    // CONSTANTS

    /** timer action names */
    private static final String
        SIGNON_TIMER_NAME = "SIGNON_TIMER",
        ECHO_SEND_TIMER_NAME = "ECHO_SEND_TIMER",
        ECHO_CHECK_TIMER_NAME = "ECHO_CHECK_TIMER",
        CONNECT_TIMER_NAME = new String("CONNECT_TIMER");

    /** constants for interchange driver user parameters */
    private static final int
        NUMBER_OF_USER_PARAMETERS = 07;

    private static final String
        NODE_NAME = new String("LUKAS");

    private static final Integer
        CONNECT_TIMER_TIMEOUT = new Integer(5000);

    // VARIABLES

    /** is there a socket connection to eftpos interchange? */
    private boolean
        isConnected = false;
    /** was a signon message sent and a response received? */
    private boolean
        isSignedOn = false;

    /** Signon send timer interval */
    private Integer
        signOnSendTimerInterval = null;
    /** LUKAS System's Trace Audit Number (011) */
    private int
        systemsTraceAuditNumber = 0;
    /** ECHO send timer interval */
    private Integer
        echoSendTimerInterval = null;
    /** ECHO check timer interval */
    private Integer
        echoCheckTimerInterval = null;
    /** was an echo message sent that has not been answered yet? */
    private boolean
        echoMessageSent = false;

    /**
     * Maximum time interval that unanswered messages will be kept in memory.
     * If the response to message does not arrive to end node in time specified
     * by this parameter, the message will be removed from memory.
     */
    private long
        sentMessagesTimeout = 0;

    /**
     * A hashtable to store unanswered messages. This is necessary since the
     * Belvidor EFTPOS Engine needs to remember certain values from the POST
     * message on its arrival from the Transaction Manager when the LUKAS response
     * message comes later
     */
    private TimedHashtable
        sentMessages = null;
    /**
     * resultCodeMapping will convert the LUKAS response code to the EFTPOS
     * Engine response code.
     */
    private Hashtable
        resultCodeMapping = null;

    /** these are used to read in user parameters from the engine's configuration */
    private String
        field53Value = null,
        countryCode = null,
        businessCode = null;

    /** IInterchange object representing LUKAS software interchange */
    IInterchange
    lukas_interchange;

    /** event record context relevant to the interchange session */
    private InterchangeContext
        interchange_context;

    /**
     * The throwable is wrapped as an event record so that the overload below adds the interchange
     * context.
     */
    protected void recordEvent(Throwable e) {
        recordEvent(EventRecorder.constructEventRecord(e));
    } // recordEvent(...) ------------------------------------------------------

    protected void recordEvent(AEventRecord r) {
        // add interchange context to event record if missing
        if (r.getContext(InterchangeContext.class) == null) r.addContext(interchange_context);
        // record in database
        EventRecorder.recordEvent(r);
    } // recordEvent(...) ------------------------------------------------------

    /**
     * This method is used to store POST message from the transaction manager.
     * When the LUKAS response message arrives from the remote end node, this
     * POST message is retrieved and the appropriate response is constructed
     * from it.
     */
    private void addMsg(Iso8583Post  p, Iso8583Lukas l)
    throws Exception {
        // build the lookup key
        String POST_DATA = p.getField(7) + "/" + p.getField(11);
        // create new hashtable element
        HashtableElement element = new HashtableElement(p, l);
        // The key is field 7 and field 11 of the POST request, for example transmission date-time
        // T and STAN 000123 give "T/000123". getMsg rebuilds the key from fields 7 and 11 of the
        // LUKAS response, so the remote must echo both unchanged. A later request with the same
        // pair replaces the earlier entry.
        synchronized (sentMessages) {
            // store message
            sentMessages.put(POST_DATA, element);
        }
    }

    /**
     * Network management requests are stored under "network/" plus field 11 only, with no POST
     * message. For example, STAN 000042 gives "network/000042". The prefix keeps these keys apart
     * from transaction keys, which start with the value of field 7. Because the STAN wraps after
     * 999999, a reused number replaces any older entry still in the table.
     */
    private void addNetworkMsg(Iso8583Lukas l)
    throws Exception {
        String POST_DATA = "network/" + l.getField(11);
        HashtableElement element = new HashtableElement(null, l);
        synchronized (sentMessages) {
            sentMessages.put(POST_DATA, element);
        }
    }

    private String constructCardAcceptorNameLoc(Iso8583Post p) throws XBelvidor {
        CardAcceptorNameLocation c = p.getCardAcceptorNameLocation();

        // The result is a fixed 40 characters: location 25, city 13 and country 2, each resized
        // with spaces to its width.
        return
            Convert.resize(c.getLocationInfo(), 25, ' ', true) +
            Convert.resize(c.getCity(), 13, ' ', true) +
            Convert.resize(c.getCountry(), 2, ' ', true);
    }

    private String constructOde(Iso8583Post p) throws Exception {
        // The date-time is YY from DateTime.getYY for the month in field 13, then field 13 (MMDD),
        // then field 12 (hhmmss), giving twelve characters YYMMDDhhmmss. It is taken from p
        // itself, not from the original data elements.
        String L_date_time = DateTime.getYY(p.getField(13).substring(0, 2)) + p.getField(13) + p.getField(12);
        OriginalDataElements ode = p.getOriginalDataElements();

        // The original message type loses its first digit and gains a leading "1", so "0200"
        // becomes "1200". Then come the original STAN, the 12-character date-time and the
        // acquiring institution code.
        return
            "1" +
            ode.getMsgType().substring(1) +
            ode.getSysTraceAuditNr() +
            L_date_time +
            ode.getAcquiringInstIdCode();
    }

    private String constructPosDataCode(Iso8583Post p) throws XBelvidor {
        PosDataCode pos = p.getPosDataCode();

        // The first eight sub-fields are concatenated in this order and four spaces are appended.
        // With one character per sub-field the result is 12 characters long.
        String t = pos.getCardDataInputCapability() +
            pos.getCardholderAuthCapability() +
            pos.getCardCaptureCapability() +
            pos.getOperatingEnvironment() +
            pos.getCardholderPresent() +
            pos.getCardPresent() +
            pos.getCardDataInputMode() +
            pos.getCardholderAuthMethod();
        pos.getCardholderAuthEntity();
        pos.getCardDataOutputCapability();
        pos.getTerminalOutputCapability();
        pos.getPinCaptureCapability();
        t = t + "    ";

        return t;
    }

    private Iso8583Lukas createEchoMsg() throws Exception {
        Iso8583Lukas l = new Iso8583Lukas();
        // 0x1804 is the network management request type. Field 24 "831" marks this as an echo, and
        // its response is matched by field 11.
        l.putMsgType(0x1804);

        l.putField(7,
            new DateTime().get("MMddHHmmss"));
        // The counter value is padded with '0' to the six characters of field 11.
        String L_stan = "" + getSystemsTraceAuditNumber();
        l.putField(11, Convert.resize(L_stan, 6, '0', false));
        l.putField(24, "831");
        // The message is stored before it is returned so that the response can be matched by its
        // STAN.
        addNetworkMsg(l);

        return l;
    }

    private Iso8583Lukas createSignOnMsg() throws Exception {
        Iso8583Lukas l = new Iso8583Lukas();
        // This has the same layout as the echo message; only field 24 differs, "801" for sign-on.
        l.putMsgType(0x1804);

        l.putField(7,
            new DateTime().get("MMddHHmmss"));
        String L_stan = "" + getSystemsTraceAuditNumber();
        l.putField(11, Convert.resize(L_stan, 6, '0', false));
        l.putField(24, "801");
        addNetworkMsg(l);

        return l;
    }
    /**
     * This method is used to get a POST message from a hash table which was
     * sent to remote end by an invocation to addMsg().
     * This method is used by the response handlers
     * when they receive a LUKAS response message. These methods take this
     * POST message and construct an appropriate response message
     * to the POST message and pass to transaction manager.
     */
    private Iso8583Post getMsg(Iso8583Lukas l)
    throws Exception {

        // build the lookup key
        String  POST_DATA           = l.getField(7) + "/" + l.getField(11);

        // get persisted message
        HashtableElement
           element			= (HashtableElement)sentMessages.get(POST_DATA);

        // The entry is looked up but not removed, so it stays until the table's timeout. Another
        // response carrying the same fields 7 and 11 matches the same request again.
        if (element != null) {
            return element.getPost();
        }
        else {
            return null;
        }
    } // getMsg(Iso8583Lukas l) ------------------------------------

    private Iso8583Lukas getNetworkMsg(Iso8583Lukas l)
    throws Exception {
        // build the lookup key
        String  POST_DATA           = "network/" + l.getField(11);

        // get persisted message

        HashtableElement
           element			= (HashtableElement)sentMessages.get(POST_DATA);

        // As with getMsg, the entry is read and left in place. Only field 11 of the response is
        // used for matching.
        if (element != null) {
            return element.getLukas();
        }
        else {
            return null;
        }
    }

    /**
     * The body is synchronized on this so that concurrent callers each get a distinct value. The
     * sequence starts at 0 and stays within 0..999999, which fits the six characters of field 11.
     */
    private int getSystemsTraceAuditNumber() {
        // return the current number and advance it, wrapping after 999999
        synchronized (this) {
            int tran_ref_no = systemsTraceAuditNumber;
            systemsTraceAuditNumber = systemsTraceAuditNumber < 999999 ? systemsTraceAuditNumber + 1 : 0;
            return tran_ref_no;
        }
    }
    /**
     * This method is used to initialize the interchange. The user parameters
     * are read, the sent message table and the result code table are set up.
     * <P>
     */
    public void init(IInterchange lukas_interchange) throws Exception {
        // The context is set first so that recordEvent can attach it to every event, including
        // those raised during init.
        interchange_context = new InterchangeContext(lukas_interchange.getName());
        this.lukas_interchange = lukas_interchange;
        logInfo(lukas_interchange, "initializing driver...");

        // process parameters
        logInfo(lukas_interchange, "loading parameters...");
        // This must run before the TimedHashtable is created, because sentMessagesTimeout comes
        // from the third parameter.
        processParameters(lukas_interchange);
        logInfo(lukas_interchange, "parameters loaded");

        // initialize sent message table
        sentMessages = new TimedHashtable(sentMessagesTimeout);

        // initialize result code table
        initResultCodeTable();

        logInfo(lukas_interchange, "driver initialized");
    }

    /**
     * Keys are three-digit LUKAS codes from field 39 and values are two-digit codes for the
     * transaction manager. Several keys map to "05", and both "000" and "400" map to "00". Putting
     * an existing key again replaces the earlier value.
     */
    private void initResultCodeTable() {

        resultCodeMapping = new Hashtable();
        resultCodeMapping.put("000", "00"); // Approved
        resultCodeMapping.put("100", "05"); // Generic Decline
        resultCodeMapping.put("101", "54"); // Expired Card
        resultCodeMapping.put("102", "59"); // Suspect Fraud
        resultCodeMapping.put("104", "62"); // Restricted Card
        resultCodeMapping.put("106", "75"); // Exceed PIN Attempts
        resultCodeMapping.put("108", "02"); // Refer to Card Issuer
        resultCodeMapping.put("109", "03"); // General Error
        resultCodeMapping.put("110", "13"); // Exceeds Minimum Tran
        resultCodeMapping.put("111", "14"); // Invalid Card Number
        resultCodeMapping.put("112", "55"); // Incorrect PIN
        resultCodeMapping.put("114", "05"); // No Card Record
        resultCodeMapping.put("115", "40"); // Account Type Not Supported
        resultCodeMapping.put("116", "51"); // Insuffient Funds
        resultCodeMapping.put("117", "55"); // PIN incorrect
        resultCodeMapping.put("118", "56"); // No Card Record
        resultCodeMapping.put("119", "57"); // Not Permitted
        resultCodeMapping.put("120", "58"); // Not Permitted
        resultCodeMapping.put("121", "61"); // Exceeeds W/D Limit
        resultCodeMapping.put("122", "63"); // Violation Security
        resultCodeMapping.put("123", "65"); // Exceeds Frequnecy
        resultCodeMapping.put("183", "52"); // Invalid Account
        resultCodeMapping.put("185", "05"); // Duplicate Trans
        resultCodeMapping.put("188", "51"); // General Response
        resultCodeMapping.put("189", "05"); // Outstanding Redemption
        resultCodeMapping.put("190", "05"); // Duplicate Redemption
        resultCodeMapping.put("902", "12"); // Invalid Trans

        // Bank and routing transmission. Other possible responses...
        resultCodeMapping.put("200", "04"); // Bank or Auth Unavail
        resultCodeMapping.put("201", "33"); // Capture Card
        resultCodeMapping.put("202", "34"); // Suspected Fraud
        resultCodeMapping.put("204", "36"); // Restricted Card
        resultCodeMapping.put("206", "38"); // Exceed PIN Attempts
        resultCodeMapping.put("207", "07"); // Refer to Card Issuer
        resultCodeMapping.put("208", "41"); // Lost Card
        resultCodeMapping.put("209", "43"); // Stolen Card

        resultCodeMapping.put("285", "05"); // No Transaction Record

        resultCodeMapping.put("400", "00"); // Approved (valid for xfer)

        resultCodeMapping.put("910", "91"); // No Response
        resultCodeMapping.put("911", "91"); // Bad Format
        resultCodeMapping.put("912", "91"); // Incorrect Format
        resultCodeMapping.put("914", "25"); // Invalid Acct, Expiry Date
    }

    public boolean isFreeThreaded() {
        return false;
    }

    /**
     * The interchange argument is ignored; a single flag tracks the one LUKAS link.
     */
    public boolean isSignedOn(IInterchange i) {
        return isSignedOn;
    }
    /**
     * This method is used to create a new request to be sent to the end point.
     * This method is called internally by the interchange driver.
     * <P>
     * @param m message bytes received from an end point
     * @return The message created from m and is the same format type
     * of this class
     * @see belvidor.core.message.IMessage
     */
    public IMessage newMsg(byte[] m) throws Exception {
        Iso8583Lukas
           lukas = new Iso8583Lukas();

        // Every byte array from the link is parsed as Iso8583Lukas, which processMsgFromRemote
        // relies on when it casts.
        lukas.fromMsg(m);
        return lukas;
    }
    /**
     * This method is used to log an error to the Belvidor event recorder
     * and local log
     * <P>
     * @param message Log description of error
     */
    private void logError(IInterchange lukas, String message) {

        String args[]   = new String[] {lukas.getName(), message};

        EventRecorder.recordEvent(new ErrorMessage(args));

    }
    /**
     * This method is used to log information to the Belvidor event recorder
     * and local log.
     * <P>
     * @param message Log description of information
     */
    private void logInfo(IInterchange lukas, String message) {

        String args[]   = new String[] {lukas.getName(), message};

        EventRecorder.recordEvent(new InfoMessage(args));

    }
    /**
     * This method is used to log an Iso8583Lukas message to the Belvidor
     * event recorder and local log.
     * <P>
     * @param l a message of type Iso8583Lukas
     */
    private void logMessage(IInterchange lukas, Iso8583Lukas l) {

        // Only the message dump is recorded. The interchange argument is unused, so the record
        // carries no interchange name.
        String args[]   = new String[] {l.toString()};

        EventRecorder.recordEvent(new MessageDumpMessage(args));

    }

    /**
     * This method is used to process an acquirer reversal advice message
     * coming from the transaction manager.
     * <P>
     * @param p the message coming from the transaction manager.
     * @return Action containing the actions to be performed as a result
     * of receiving <I>p</I> from the transaction manager.
     * @throws Exception if a problem occurs processing <I>p</I>.
     * @see belvidor.core.node.Action
     * @see belvidor.core.message.IMessage
     */
    public Action processAcquirerRevAdvFromTranmgr(IInterchange lukas, Iso8583Post p)
      throws Exception {

        Action    a   = new Action();
        Iso8583Lukas
             l   = new Iso8583Lukas();

        //==============================================================================================
        //  Set the message type.
        //==============================================================================================
        if (!Iso8583Post.MsgType.isRepeat(p.getMsgType())) {
            // First attempts go out as 1420 and repeats as 1421.
            l.putMsgType(0x1420);
        }
        else {
            l.putMsgType(0x1421);
        }

        //==============================================================================================
        //  Set the rest of the fields
        //==============================================================================================
        l.putField(2,              p.getField(2));
        l.putField(3,              p.getField(3));
        l.putField(4,              p.getField(4));
        l.putField(6,              p.getField(6));
        l.putField(7,              p.getField(7));
        l.putField(11,             p.getField(11));

        String time_local              = p.getField(12);
        String date_time_local         = p.getField(13);
        // YY + MMDD + hhmmss gives twelve characters YYMMDDhhmmss. Field 28 below takes its first
        // six, YYMMDD.
        String L_date_time =  DateTime.getYY(p.getField(13).substring(0,2)) + date_time_local + time_local;

        l.putField(12,             L_date_time);
        l.putField(14,             p.getField(14));

        l.putField(19,             countryCode);

        l.putField(22,             constructPosDataCode(p));
        // The reversal uses function code 400. It also sends field 25 taken from field 56 of p,
        // and repeats the amount of field 4 in field 30.
        l.putField(24,             "400");
        l.putField(25,             p.getField(56));
        l.putField(26,             businessCode);
        l.putField(28,             L_date_time.substring(0, 6));
        l.putField(30,             p.getField(4));
        l.putField(32,             p.getField(32));
        l.putField(35,             p.getField(35));
        l.putField(37,             p.getField(37));
        l.putField(38,             p.getField(38));
        l.putField(41,             p.getField(41));
        l.putField(42,             p.getField(42));
        l.putField(43,             constructCardAcceptorNameLoc(p));
        l.putField(48,             p.getField(48));
        l.putField(49,             p.getField(49));
        l.putField(51,             p.getField(51));
        l.putField(52,             p.getField(52));

        // Field 53 gets the configured value only when a PIN block is in field 52.
        if (p.isFieldSet(52)) {
            l.putField(53, field53Value);
        }

        String s = constructOde(p);
        if (s == null) {
            //=============================================================
            //  Mark the original request as failed
            //=============================================================
            logError(lukas, "unable to retrieve ode from database and send reversal message");
            p.putMsgType(Iso8583Post.MsgType.getResponse(p.getMsgType()));
            p.putField(39, "25");
            return a;
        }
        l.putField(56, s);

        a.putMsgToRemote(l); // message to send to remote

        // The request is stored after queuing so that the 1430 response can find p by fields 7 and
        // 11.
        addMsg(p, l);

        return a;
    }
    /**
     * This method is used to process an acquirer reversal advice response message
     * coming from the remote system.
     * <P>
     * @param l the message coming from the interchange.
     * @return Action containing the actions to be performed as a result
     * of receiving <I>l</I> from the interchange.
     * @throws Exception if a problem occurs processing <I>l</I> from the remote
     * system.
     * @see belvidor.core.node.Action
     * @see belvidor.core.message.IMessage
     */
    public Action processAcquirerRevAdvRspFromInterchange(
                                        IInterchange lukas,
                                        Iso8583Lukas  l)
    throws Exception {
        String
             s       = null;
        Action    a       = new Action();
        Iso8583Post
             m       = getMsg(l);
        //==============================================================================================
        //	have we sent such message to the end node?
        //==============================================================================================
        if (m != null) {
            //=============================================================
            //  Make a copy of the response to be returned to TM
            //=============================================================
            Iso8583Post
                 rsp         = (Iso8583Post)m.clone();
            //=============================================================
            //  Set the response's message type field
            //=============================================================
            rsp.putMsgType(Iso8583Post.MsgType.getResponse(m.getMsgType()));
            //=============================================================
            //  Set the response's response code
            //=============================================================
            s = (String)resultCodeMapping.get(l.getField(39));
            // For reversals, an unmapped LUKAS result code becomes "06"; the other response
            // handlers default to "05".
            if (s == null) {
                s = "06";
            }
            rsp.putField(39, s);
            // On an ICC data error, a format-failure response goes back to the remote and nothing
            // is sent to the transaction manager.
            try {
                constructIccDataResponseToTranmgr(l, rsp);
            }
            catch (Exception e) {
                Log.reportEvent(e);
                // stop processing and return Format Failure response immediately
                return constructFormatFailureRspToInterchange(lukas, l);
            }

            a.putMsgToTranmgr(rsp);
        }
        else {
            //=============================================================
            //  Response to an unknown message
            //=============================================================
            logError(lukas, "response to unknown message");
            logMessage(lukas, l);
        }

        return a;
    }
    /**
     * This method is used to process a connection event from the
     * interchange. It sets internal <I>isConnected</I> to true, sends a
     * SIGNON message and issues a SIGNON timer action.
     * <P>
     * @param lukas the remote interchange which has just connected
     * @return Action containing the actions to be performed
     * @throws Exception if some error occurs when processing
     * the connection event.
     * @see belvidor.core.node.Action
     */
    public Action processInterchangeConnected(IInterchange lukas)
    throws Exception {

        Action    a   = new Action();

        logInfo(lukas, "interchange connected");

        // Every new connection starts unsigned, so isSignedOn(IInterchange) reports false until a
        // fresh sign-on.
        isConnected = true;
        isSignedOn  = false;

        // A sign-on interval of 0 disables sending sign-on on connect. The node then becomes
        // signed on only when the remote sends an "801" request.
        if (signOnSendTimerInterval.intValue() > 0) {
            a.putMsgToRemote(createSignOnMsg());
            // timer to wait for response
            a.putTimerAction(
                new Action.Timer(
                    SIGNON_TIMER_NAME,
                    signOnSendTimerInterval,
                    null));
        }

        return a;
    }
    /**
     * This method is used to process a disconnection event from the
     * interchange. It sets internal <I>isConnected</I> to false.
     * An error message is logged.
     * <P>
     * @param lukas the remote interchange which has just disconnected
     * @return Action containing the actions to be performed
     * @throws Exception if some error occurs when processing
     * a disconnection event
     * @see belvidor.core.node.Action
     */
    public Action processInterchangeDisconnected(IInterchange lukas)
    throws Exception {

        final   Action
            a   = new Action();

        // Only the flags are reset here; timers that are already armed are not cancelled.
        logError(lukas, "interchange disconnected");

        isConnected = false;
        isSignedOn  = false;

        return a;
    }
    /**
     * This method is used to process a message coming from the interchange.
     * <P>
     * @param msg the message coming from the interchange.
     * @return Action containing the actions to be performed as a result
     * of receiving <I>msg</I> from the interchange.
     * @throws Exception if a problem occurs processing <I>msg</I> from the remote
     * system.
     * @see belvidor.core.node.Action
     * @see belvidor.core.message.IMessage
     */
    public Action processMsgFromRemote(IInterchange lukas, IMessage msg)
      throws Exception {

        Action a = null;

        // Any message type not listed here leaves a as null, and null is returned.
        Iso8583Lukas itmp = (Iso8583Lukas)msg;

        //==============================================================================================
        //  Process the message depending on its type
        //==============================================================================================
        switch (itmp.getMsgType()) {

            case 0x1110:
                a = processAuthReqRspFromInterchange(lukas, itmp);
                break;

            case 0x1210:
                a = processTranReqRspFromInterchange(lukas, itmp);
                break;

            case 0x1230:
                a = processTranAdvRspFromInterchange(lukas, itmp);
                break;

            case 0x1430:
                a = processAcquirerRevAdvRspFromInterchange(lukas, itmp);
                break;

            case 0x1804:
                a = processNwrkMngReqFromInterchange(lukas, itmp);
                break;

            case 0x1814:
                a = processNwrkMngReqRspFromInterchange(lukas, itmp);
                break;
        }

        return a;
    }

    private Action processNwrkMngReqFromInterchange(IInterchange lukas, Iso8583Lukas  l)
        throws Exception {

         Action a   = new Action();

         // The incoming request is turned into its own response and sent back with code 800, so
         // every received field is echoed. getField(24) is dereferenced, so field 24 must be
         // present.
         if (l.getField(24).equals("801")) {
             // A sign-on from the remote counts only while connected. Unlike a sign-on response,
             // it does not start the echo timer.
             isSignedOn  = isConnected;

             logInfo(lukas, "interchange signed on");
             l.putMsgType(Iso8583Rev93.MsgType.getResponse(l.getMsgType()));
             l.putField(39, "800");

             // send to remote

             a.putMsgToRemote(l); // message to send to remote

         }
         // "802" signs off. From then on, ECHO timers find isSignedOn false and do nothing until a
         // new sign-on.
         if (l.getField(24).equals("802")) {
             isSignedOn = false;

             l.putMsgType(Iso8583Rev93.MsgType.getResponse(l.getMsgType()));
             l.putField(39, "800");

             // send to remote
             a.putMsgToRemote(l); // message to send to remote
         }

         // An echo from the remote is answered with 800 and changes no state.
         if (l.getField(24).equals("831")) {
             l.putMsgType(Iso8583Rev93.MsgType.getResponse(l.getMsgType()));
             l.putField(39, "800");

             // send to remote
             a.putMsgToRemote(l); // message to send to remote
         }

         return a;
    }

    private Action processNwrkMngReqRspFromInterchange(IInterchange lukas, Iso8583Lukas  l)
        throws Exception {

        Action  a   = new Action();
        Iso8583Lukas
           m       = getNetworkMsg(l);

        //==============================================================================================
        //	have we sent such message to the end node?
        //==============================================================================================
        if (m != null) {
            // m is the request we stored, so its field 24 tells which request is being answered.
            // Only code 800 counts as success. Any other code leaves the state unchanged, and the
            // SIGNON timer keeps retrying.
            if (m.getField(24).equals("801") &&
                l.getField(39).equals("800")) {
                isSignedOn = isConnected;
                logInfo(lukas, "interchange signed on");

                // The echo cycle starts only here. An echo interval of 0 disables it.
                if (echoSendTimerInterval.intValue() > 0) {
                    a.putTimerAction(
                        new Action.Timer(
                            ECHO_SEND_TIMER_NAME,
                            echoSendTimerInterval,
                            null));
                }
            }
            if (m.getField(24).equals("831") &&
                l.getField(39).equals("800")) {
                echoMessageSent = false;
            }
        }
        else {
            //=============================================================
            //  Response to an unknown message
            //=============================================================
            logError(lukas, "response to unknown message");
            logMessage(lukas, l);
        }

        return a;
    }
    /**
     * This method is used to process the interchange USER PARAMETERS.
     * <P>
     * @throws XBelvidor if the number of user parameters are incorrect or
     * there is an error in the parameter value.
     */
    private void processParameters(IInterchange lukas)
    throws Exception {

        // check number of interchange user params

        String
            params  = lukas.getUserParameter();

        String[]
            parameters  = Convert.splitParams(params);

        // At least seven parameters are required and extra ones are ignored. The constant 07 is an
        // octal literal and equals 7.
        if (parameters.length < NUMBER_OF_USER_PARAMETERS) {
            logError(lukas,
                "wrong number of parameters (found: "
                    + parameters.length
                    + " expected: "
                    + NUMBER_OF_USER_PARAMETERS
                    + ")");
            throw new XBelvidor();
        }

        // Validate parameter signon interval.
        // Valid range greater than or equal to 0.
        try {
            // All four numeric parameters must be non-negative integers. A parse error or a
            // negative value is logged and rethrown as XBelvidor, which stops init.
            signOnSendTimerInterval = new Integer(parameters[0]);
            if (signOnSendTimerInterval.intValue() < 0) {
                throw new XBelvidor();
            }
        } catch (Exception e) {
            logError(lukas, "wrong value of the first parameter (signon interval)");
            throw new XBelvidor();
        }

        // Validate parameter echo interval.
        // Valid range greater than or equal to 0.
        try {
            echoSendTimerInterval = new Integer(parameters[1]);
            if (echoSendTimerInterval.intValue()  < 0) {
                throw new XBelvidor();
            }
        } catch (Exception e) {
            logError(lukas, "wrong value of the second parameter (echo interval)");
            throw new XBelvidor();
        }

        // Validate parameter hash table timeout.
        // Valid range greater than or equal to 0.
        try {
            // The value is parsed as an int and widened to long. It becomes the TimedHashtable
            // timeout in init.
            sentMessagesTimeout = Integer.parseInt(parameters[2]);
            if (sentMessagesTimeout < 0) {
                throw new XBelvidor();
            }
        } catch (Exception e) {
            logError(lukas, "wrong value of the third parameter (hashtable timeout)");
            throw new XBelvidor();
        }

        // Validate parameter echo check timeout.
        // Valid range greater than or equal to 0.
        try {
            echoCheckTimerInterval = new Integer(parameters[3]);
            if (echoCheckTimerInterval.intValue() < 0) {
                throw new XBelvidor();
            }
        } catch (Exception e) {
            logError(lukas, "wrong value of the fourth parameter (echo timeout)");
            throw new XBelvidor();
        }

        // remaining parameters are taken as they are
        field53Value    = parameters[4];
        // The remaining values are taken as strings without checks. The field 53 value is sent
        // only when field 52 is present.
        countryCode     = parameters[5];
        businessCode    = parameters[6];
    }
    /**
     * This method is used to process SIGNON, ECHO and CONNECT timeouts.
     * <P>
     * @param  timerName Name of timer, used to reference our prior
     * <code>Action.Timer</code> object
     * @param  o Object that had been associated with the timer
     * @param lukas the remote interchange
     * @return Action containing the actions to be performed
     * @throws Exception if some error occurs when processing
     * the timeout
     * @see belvidor.core.node.Action
     */
    public Action processTimeout(IInterchange lukas, String timerName, Object o)
    throws Exception {

        Action a = new Action();

        // This timer re-sends sign-on and re-arms itself every interval until a sign-on response
        // arrives. Once signed on, its next firing does nothing and it is not armed again.
        if (timerName.equals(SIGNON_TIMER_NAME) && !isSignedOn) {

            a.putMsgToRemote(createSignOnMsg());
            // timer to wait for response
            a.putTimerAction(
                new Action.Timer(
                    SIGNON_TIMER_NAME,
                    signOnSendTimerInterval,
                    null));
            return a;
        }

        // echoMessageSent is set before the echo is queued. The check timer then sees the echo as
        // outstanding until a response with code 800 clears the flag.
        if (timerName.equals(ECHO_SEND_TIMER_NAME) && isSignedOn) {

            echoMessageSent = true;
            a.putMsgToRemote(createEchoMsg());
            // timer to wait for response
            a.putTimerAction(
                new Action.Timer(
                    ECHO_CHECK_TIMER_NAME,
                    echoCheckTimerInterval,
                    null));

            return a;
        }

        // This branch acts only while signed on. If the flag is still set, no echo response came
        // within the check interval, so the link is dropped and a reconnect is scheduled.
        // Otherwise the next echo is scheduled; the echo cycle is re-armed only from here.
        if (timerName.equals(ECHO_CHECK_TIMER_NAME) && isSignedOn) {

            if (echoMessageSent == true) {
                // if no respond has been received to ECHO message,
                // we will terminate unilaterally the link with LUKAS,
                logError(lukas, "echo message timeout");

                isConnected = false;
                isSignedOn  = false;

                a.putConnectionAction(Action.Comms.DISCONNECT);

                // The reconnect is requested CONNECT_TIMER_TIMEOUT (5000) later, by the
                // CONNECT_TIMER branch below.
                a.putTimerAction(
                    new Action.Timer(
                        CONNECT_TIMER_NAME,
                        CONNECT_TIMER_TIMEOUT,
                        null));
            }
            else {

                a.putTimerAction(
                   new Action.Timer(
                        ECHO_SEND_TIMER_NAME,
                        echoSendTimerInterval,
                        null));
            }
        }

        // This check is not guarded by isSignedOn and is reached whenever the earlier branches
        // fall through. It always asks for a connect.
        if (timerName.equals(CONNECT_TIMER_NAME)) {

            a.putConnectionAction(Action.Comms.CONNECT);
        }

        return a;
    } // processTimeout(IInterchange, String, Object) ------------------------------
    /**
     * This method is used to process a transfer advice message coming from the
     * transaction manager.
     * <P>
     * @param p the message coming from the transaction manager.
     * @return Action containing the actions to be performed as a result
     * of receiving <I>p</I> from the transaction manager.
     * @throws Exception if a problem occurs processing <I>p</I>.
     * @see belvidor.core.node.Action
     * @see belvidor.core.message.IMessage
     */
    public Action processTranAdvFromTranmgr(IInterchange lukas, Iso8583Post p)
      throws Exception {

        Action a   = new Action();
        Iso8583Lukas l   = new Iso8583Lukas();

        if (!Iso8583Post.MsgType.isRepeat(p.getMsgType())) {
            l.putMsgType(0x1220);
        }
        else {
            l.putMsgType(0x1221);
        }

        l.putField(2,              p.getField(2));
        l.putField(3,              p.getField(3));
        l.putField(4,              p.getField(4));
        l.putField(6,              p.getField(6));
        l.putField(7,              p.getField(7));
        l.putField(11,             p.getField(11));

        String time_local              = p.getField(12);
        String date_time_local         = p.getField(13);
        // The layout is the same YYMMDDhhmmss as in the reversal; field 28 gets the YYMMDD part.
        String L_date_time =  DateTime.getYY(p.getField(13).substring(0,2)) + date_time_local + time_local;

        l.putField(12,             L_date_time);
        l.putField(14,             p.getField(14));

        l.putField(19,             countryCode);

        l.putField(22,             constructPosDataCode(p));
        l.putField(24,             "100");
        l.putField(26,             businessCode);
        l.putField(28,             L_date_time.substring(0, 6));
        l.putField(32,             p.getField(32));
        l.putField(35,             p.getField(35));
        l.putField(37,             p.getField(37));
        l.putField(38,             p.getField(38));
        l.putField(41,             p.getField(41));
        l.putField(42,             p.getField(42));
        l.putField(43,             constructCardAcceptorNameLoc(p));
        l.putField(48,             p.getField(48));
        l.putField(49,             p.getField(49));
        l.putField(51,             p.getField(51));
        l.putField(52,             p.getField(52));

        if (p.isFieldSet(52)) {
            l.putField(53, field53Value);
        }

        // Unlike the request and authorization handlers, this message is queued and stored before
        // the ICC data is built. If construction throws, the format-failure Action is returned
        // instead of a, so nothing goes to the remote. The entry added by addMsg still stays in
        // sentMessages.
        a.putMsgToRemote(l); // message to send to remote

        addMsg(p, l);
        try {
            constructICCDataReqToRemote(p, l);
        }
        catch (XLukas e) {
            recordEvent(e);
            return constructFormatFailureRspToTranMgr(lukas, p);
        }

        return a;
    }
    /**
     * This method is used to process a transfer advice response message
     * coming from the interchange.
     * <P>
     * @param l the message coming from the interchange.
     * @return Action containing the actions to be performed as a result
     * of receiving <I>l</I> from the interchange.
     * @throws Exception if a problem occurs processing <I>l</I> from the remote
     * system.
     * @see belvidor.core.node.Action
     * @see belvidor.core.message.IMessage
     */
    public Action processTranAdvRspFromInterchange(
                                        IInterchange lukas,
                                        Iso8583Lukas  l)
    throws Exception {
        String
             s       = null;
        // The stored POST request is cloned, so the original kept in sentMessages is not changed
        // by the response fields set below.
        Action a       = new Action();
        Iso8583Post
             m       = getMsg(l);
        //==============================================================================================
        //	have we sent such message to the end node?
        //==============================================================================================
        if (m != null) {
            //=============================================================
            //  Make a copy of the response to be returned to TM
            //=============================================================
            Iso8583Post rsp = (Iso8583Post)m.clone();
            //=============================================================
            //  Set the response's message type field
            //=============================================================
            rsp.putMsgType(Iso8583Post.MsgType.getResponse(m.getMsgType()));
            //=============================================================
            //  Set some of the response's data elements
            //=============================================================
            rsp.putField(38,  l.getField(38));
            //=============================================================
            //  Set the response's response code
            //=============================================================
            s = (String)resultCodeMapping.get(l.getField(39));
            // Result codes are translated through the table, for example "116" becomes "51". Codes
            // missing from resultCodeMapping become "05".
            if (s == null) {
                s = "05";
            }
            rsp.putField(39, s);
            try {
                constructIccDataResponseToTranmgr(l, rsp);
            }
            catch (Exception e) {
                Log.reportEvent(e);
                // stop processing and return Format Failure response immediately
                return constructFormatFailureRspToInterchange(lukas, l);
            }

            a.putMsgToTranmgr(rsp);
        }
        else {
            //=============================================================
            //  Response to an unknown message
            //=============================================================
            logError(lukas, "response to unknown message");
            logMessage(lukas, l);
        }

        return a;
    }
    /**
     * This method is used for processing of transfer request coming
     * from the transaction manager.
     * <P>
     * @param p the message coming from the transaction manager.
     * @return Action containing the actions to be performed as a result
     * of receiving <I>p</I> from the transaction manager.
     * @throws Exception if a problem occurs processing <I>p</I>.
     * @see belvidor.core.node.Action
     * @see belvidor.core.node.Action.Comms
     * @see belvidor.core.message.IMessage
     */
    public Action processTranReqFromTranmgr(IInterchange lukas, Iso8583Post p)
      throws Exception {

        Action    a       = new Action();
        Iso8583Lukas
           l       = new Iso8583Lukas();

        if (!Iso8583Post.MsgType.isRepeat(p.getMsgType())) {
            l.putMsgType(0x1200);
        }
        else {
            l.putMsgType(0x1201);
        }

        l.putField(2,              p.getField(2));
        l.putField(3,              p.getField(3));
        l.putField(4,              p.getField(4));
        l.putField(6,              p.getField(6));
        l.putField(7,              p.getField(7));
        l.putField(11,             p.getField(11));

        String time_local              = p.getField(12);
        String date_time_local         = p.getField(13);
        // The layout is the same YYMMDDhhmmss; field 28 gets the YYMMDD part.
        String L_date_time =  DateTime.getYY(p.getField(13).substring(0,2)) + date_time_local + time_local;

        l.putField(12,             L_date_time);
        l.putField(14,             p.getField(14));

        l.putField(19,             countryCode);

        l.putField(22,             constructPosDataCode(p));
        l.putField(24,             "100");
        l.putField(26,             businessCode);
        l.putField(28,             L_date_time.substring(0, 6));
        l.putField(32,             p.getField(32));
        l.putField(35,             p.getField(35));
        l.putField(37,             p.getField(37));
        l.putField(38,             p.getField(38));
        l.putField(41,             p.getField(41));
        l.putField(42,             p.getField(42));
        l.putField(43,             constructCardAcceptorNameLoc(p));
        l.putField(48,             p.getField(48));
        l.putField(49,             p.getField(49));
        l.putField(51,             p.getField(51));
        l.putField(52,             p.getField(52));

        if (p.isFieldSet(52)) {
            l.putField(53, field53Value);
        }

        // The ICC data is built before the message is queued or stored. A construction failure
        // therefore leaves nothing in sentMessages, and only the format-failure response goes to
        // the transaction manager.
        try {
            constructICCDataReqToRemote(p, l);
        }
        catch (XLukas e) {
            recordEvent(e);
            return constructFormatFailureRspToTranMgr(lukas, p);
        }

        a.putMsgToRemote(l); // message to send to remote

        // store the post message: we will use it
        // when response message arrives from LUKAS
        addMsg(p, l);

        return a;
    }
    /**
     * This method is used to process an authorization request message coming from the
     * transaction manager.
     * <P>
     * @param p the message coming from the transaction manager.
     * @return Action containing the actions to be performed as a result
     * of receiving <I>p</I> from the transaction manager.
     * @throws Exception if a problem occurs processing <I>p</I>.
     * @see belvidor.core.node.Action
     * @see belvidor.core.message.IMessage
     */
    public Action processAuthReqFromTranmgr(IInterchange lukas, Iso8583Post p)
      throws Exception {

        Action a   = new Action();
        Iso8583Lukas l   = new Iso8583Lukas();

        //==============================================================================================
        //  Set the message type.
        //==============================================================================================
        if (!Iso8583Post.MsgType.isRepeat(p.getMsgType())) {
            l.putMsgType(0x1100);
        }
        else {
            l.putMsgType(0x1101);
        }

        //==============================================================================================
        //  Set the rest of the fields
        //==============================================================================================
        l.putField(2,              p.getField(2));
        l.putField(3,              p.getField(3));
        l.putField(4,              p.getField(4));
        l.putField(6,              p.getField(6));
        l.putField(7,              p.getField(7));
        l.putField(11,             p.getField(11));

        String time_local              = p.getField(12);
        String date_time_local         = p.getField(13);
        // The layout is the same YYMMDDhhmmss; field 28 gets the YYMMDD part.
        String L_date_time =  DateTime.getYY(p.getField(13).substring(0,2)) + date_time_local + time_local;

        l.putField(12,             L_date_time);
        l.putField(14,             p.getField(14));

        l.putField(19,             countryCode);

        l.putField(22,             constructPosDataCode(p));
        l.putField(24,             "100");
        l.putField(26,             businessCode);
        l.putField(28,             L_date_time.substring(0, 6));
        l.putField(32,             p.getField(32));
        l.putField(35,             p.getField(35));
        l.putField(37,             p.getField(37));
        l.putField(38,             p.getField(38));
        l.putField(41,             p.getField(41));
        l.putField(42,             p.getField(42));
        l.putField(43,             constructCardAcceptorNameLoc(p));
        l.putField(48,             p.getField(48));
        l.putField(49,             p.getField(49));
        l.putField(51,             p.getField(51));
        l.putField(52,             p.getField(52));

        if (p.isFieldSet(52)) {
            l.putField(53, field53Value);
        }

        // Same ordering as for transfer requests: ICC failure returns before anything is queued or
        // stored.
        try {
            constructICCDataReqToRemote(p, l);
        }
        catch (XLukas e) {
            recordEvent(e);
            return constructFormatFailureRspToTranMgr(lukas, p);
        }

        a.putMsgToRemote(l); // message to send to remote

        addMsg(p, l);

        return a;
    }

    private Action processTranReqRspFromInterchange(
                                        IInterchange lukas,
                                        Iso8583Lukas  l)
    throws Exception {

        String
             s       = null;
        Action    a       = new Action();
        Iso8583Post
             m       = getMsg(l);
        //==============================================================================================
        //	have we sent such message to the end node?
        //==============================================================================================
        if (m != null) {
            //=============================================================
            //  Make a copy of the response to be returned to TM
            //=============================================================
            Iso8583Post rsp = (Iso8583Post)m.clone();
            //=============================================================
            //  Set the response's message type field
            //=============================================================
            rsp.putMsgType(Iso8583Post.MsgType.getResponse(m.getMsgType()));
            //=============================================================
            //  Set some of the response's data elements
            //=============================================================
            rsp.putField(16,       l.getField(16));
            rsp.putField(38,       l.getField(38));
            //=============================================================
            //  Set the response's response code
            //=============================================================
            s = (String)resultCodeMapping.get(l.getField(39));
            // Codes missing from resultCodeMapping become "05".
            if (s == null) {
                s = "05";
            }
            rsp.putField(39, s);
            try {
                constructIccDataResponseToTranmgr(l, rsp);
            }
            catch (Exception e) {
                Log.reportEvent(e);
                // stop processing and return Format Failure response immediately
                return constructFormatFailureRspToInterchange(lukas, l);
            }

            a.putMsgToTranmgr(rsp);
        }
        else {
            //=============================================================
            //  Response to an unknown message
            //=============================================================
            logError(lukas, "response to unknown message");
            logMessage(lukas, l);
        }

        return a;
    }
    /**
     * This method is used to process an authorization request response message coming from the
     * remote endpoint.
     * <P>
     * @param l the message coming from the interchange.
     * @return Action containing the actions to be performed as a result
     * of receiving <I>l</I> from the interchange.
     * @throws Exception if a problem occurs processing <I>l</I> from the remote
     * system.
     * @see belvidor.core.node.Action
     * @see belvidor.core.message.IMessage
     */
    private Action processAuthReqRspFromInterchange(
                                        IInterchange lukas,
                                        Iso8583Lukas  l)
    throws Exception {

        String
             s       = null;
        Action    a       = new Action();
        Iso8583Post
             m       = getMsg(l);
        //==============================================================================================
        //	have we sent such message to the end node?
        //==============================================================================================
        if (m != null) {
            //=============================================================
            //  Make a copy of the response to be returned to TM
            //=============================================================
            Iso8583Post rsp = (Iso8583Post)m.clone();
            //=============================================================
            //  Set the response's message type field
            //=============================================================
            rsp.putMsgType(Iso8583Post.MsgType.getResponse(m.getMsgType()));
            //=============================================================
            //  Set some of the response's data elements
            //=============================================================
            rsp.putField(16,          l.getField(16));
            rsp.putField(38,          l.getField(38));
            //=============================================================
            //  Set the response's response code
            //=============================================================
            s = (String)resultCodeMapping.get(l.getField(39));
            // Codes missing from resultCodeMapping become "05".
            if (s == null) {
                s = "05";
            }
            rsp.putField(39, s);
            try {
                constructIccDataResponseToTranmgr(l, rsp);
            }
            catch (Exception e) {
                Log.reportEvent(e);
                // stop processing and return Format Failure response immediately
                return constructFormatFailureRspToInterchange(lukas, l);
            }

            a.putMsgToTranmgr(rsp);
        }
        else {
            //=============================================================
            //  Response to an unknown message
            //=============================================================
            logError(lukas, "response to unknown message");
            logMessage(lukas, l);
        }

        return a;
    }

    public void constructIccDataResponseToTranmgr(Iso8583Lukas l, Iso8583Post  p)
    throws Exception {

        // If the remote response has no field 55, p is returned without structured ICC data.
        if (!l.isFieldSet(55)) {
            return;
        }

        IccResponse
            iccResponse = new IccResponse();

        ICCData
             iccd   = new ICCData(lukas_interchange);

        iccd.fromMsg(Convert.getData(l.getField(55)));

        // Issuer authentication data (tag 91) is passed on in hex.
        if (iccd.isFieldSet(ICCData.EMVTagID._91_Issuer_Authentication_Data)) {
            iccResponse.setIssuerAuthenticationData(Convert.fromBinToHex(
                iccd.getPDSData(ICCData.EMVTagID._91_Issuer_Authentication_Data)));
        }

        Vector v = null;

        // getFields returns null when a tag is absent. Repeated script templates are joined by
        // constructIssuerScriptsToTranmgr.
        if ((v = iccd.getFields(ICCData.EMVTagID._71_Issuer_Script_Template_1)) != null) {
            iccResponse.setIssuerScriptTemplate1(constructIssuerScriptsToTranmgr(v));
        }

        if ((v = iccd.getFields(ICCData.EMVTagID._72_Issuer_Script_Template_2)) != null) {
            iccResponse.setIssuerScriptTemplate2(constructIssuerScriptsToTranmgr(v));
        }

        IccData
            iccData = new IccData();

        iccData.setIccResponse(iccResponse);

        StructuredIccData sitmp = new StructuredIccData();
        sitmp.putIccData(iccData);
        p.putStructuredIccData(sitmp);


    } // constructIccDataResponseToTranmgr(Iso8583Lukas l, Iso8583Post p) --------------------------------------

    void constructICCDataReqToRemote(Iso8583Post  p, Iso8583Lukas l)
    throws Exception {

        // ICC data is added only when private field 25 is set and field 22 starts with "05" or
        // "07". Otherwise field 55 is left unset and no error is raised.
        if(!p.isPrivFieldSet(25) || !isIccMode(p))
            return;

        IccRequest   iccRequest = null;
        ICCData      iccData    = null;
        // Holds the hex ids of mandatory tags that had no value; it is checked after all mandatory
        // puts.
        Vector       vMissing   = new Vector();
        iccData    = new ICCData(lukas_interchange);

        // Once private field 25 is set, this chain must yield an ICC request, because each getter
        // result is dereferenced.
        iccRequest = p.getStructuredIccData().getIccData().getIccRequest();

        if(!iccData.putPDSData(ICCData.EMVTagID._9F26_Application_Cryptogram, iccRequest.getCryptogram())){
            vMissing.addElement(Convert.fromBinToHex(ICCData.EMVTagID._9F26_Application_Cryptogram));
        }
        // 9F27 is not treated as mandatory here. When the request has no cryptogram information
        // data, "00" is sent in its place and nothing is added to vMissing.
        if(!iccData.putPDSData(ICCData.EMVTagID._9F27_Cryptogram_Info_Data, iccRequest.getCryptogramInformationData())){
            iccData.putPDSData(ICCData.EMVTagID._9F27_Cryptogram_Info_Data, "00");
        }
        if(!iccData.putPDSData(ICCData.EMVTagID._9F10_Issuer_Application_Data, iccRequest.getIssuerApplicationData())){
            vMissing.addElement(Convert.fromBinToHex(ICCData.EMVTagID._9F10_Issuer_Application_Data));
        }
        if(!iccData.putPDSData(ICCData.EMVTagID._9F37_Unpredictable_Number, iccRequest.getUnpredictableNumber())){
            vMissing.addElement(Convert.fromBinToHex(ICCData.EMVTagID._9F37_Unpredictable_Number));
        }

        if(!iccData.putPDSData(ICCData.EMVTagID._9F36_Application_Transaction_Counter, iccRequest.getApplicationTransactionCounter()))
            vMissing.addElement(Convert.fromBinToHex(ICCData.
                EMVTagID._9F36_Application_Transaction_Counter));

        if(!iccData.putPDSData(ICCData.EMVTagID._95_Terminal_Verification_Results,
                iccRequest.getTerminalVerificationResult())){
            vMissing.addElement(Convert.fromBinToHex(ICCData.EMVTagID._95_Terminal_Verification_Results));
        }
        if(!iccData.putPDSData(ICCData.EMVTagID._9A_Transaction_Date, iccRequest.getTransactionDate())){
            vMissing.addElement(Convert.fromBinToHex(ICCData.EMVTagID._9A_Transaction_Date));
        }
        if(!iccData.putPDSData(ICCData.EMVTagID._9C_Transaction_Type, iccRequest.getTransactionType())){
            vMissing.addElement(Convert.fromBinToHex(ICCData.EMVTagID._9C_Transaction_Type));
        }
        if(!iccData.putPDSData(ICCData.EMVTagID._9F02_Transaction_Amount, iccRequest.getAmountAuthorized())){
            vMissing.addElement(Convert.fromBinToHex(ICCData.EMVTagID._9F02_Transaction_Amount));
        }
        // The currency code is put with a leading "0", so a three-digit code goes out as four
        // digits. On this path only a null value counts as missing; the result of putPDSData is
        // not checked.
        if(iccRequest.getTransactionCurrencyCode() != null){
            iccData.putPDSData(ICCData.EMVTagID._5F2A_Transaction_Currency_Code, "0"+iccRequest.getTransactionCurrencyCode());
        } else {
            vMissing.addElement(Convert.fromBinToHex(ICCData.EMVTagID._5F2A_Transaction_Currency_Code));
        }
        if(!iccData.putPDSData(ICCData.EMVTagID._82_Application_Interchange_Profile, iccRequest.getApplicationInterchangeProfile()))
            vMissing.addElement(Convert.fromBinToHex(ICCData.
                EMVTagID._82_Application_Interchange_Profile));

        // Same rule as the currency code: a leading "0" is added, and only null is reported as
        // missing.
        if(iccRequest.getTerminalCountryCode() != null){
            iccData.putPDSData(ICCData.EMVTagID._9F1A_Terminal_Country_Code, "0"+iccRequest.getTerminalCountryCode());
        } else {
            vMissing.addElement(Convert.fromBinToHex(ICCData.EMVTagID._9F1A_Terminal_Country_Code));
        }

        // optional data
        if(!iccData.putPDSData(ICCData.EMVTagID._9F03_Amount_Other, iccRequest.getAmountOther())){
            iccData.putPDSData(ICCData.EMVTagID._9F03_Amount_Other, "000000000000");
        }

        // Each mandatory tag that had no value was collected in vMissing as a hex tag id. If there
        // are any, the exception text lists them as "name (tag) " joined by commas, for example
        // "<name> (9F26) ,<name> (9F37) ". It is thrown before the optional tags and field 55 are
        // set, so l is left without ICC data.
        if (vMissing.size() > 0) {
            String sRequiredTags = null;
            Enumeration e = vMissing.elements();
            String key = (String) e.nextElement();
            sRequiredTags = ICCData.tag_names.get(Convert.fromHexToBin(key)) + " (" + key + ") ";
            while (e.hasMoreElements()) {
                key = (String) e.nextElement();
                sRequiredTags = sRequiredTags + "," + ICCData.tag_names.get(Convert.fromHexToBin(key)) + " (" + key + ") ";
            }
            throw new XLukasIccConstructionToRemoteFailed(interchange_context, p.getMsgType(), sRequiredTags);
        }

        // These tags are optional. Each put is attempted and a missing value is not reported.
        iccData.putPDSData(ICCData.EMVTagID._9F34_CVM_Results, iccRequest.getCvmResults());
        iccData.putPDSData(ICCData.EMVTagID._9F33_Terminal_Capabilities, iccRequest.getTerminalCapabilities());
        iccData.putPDSData(ICCData.EMVTagID._9F35_Terminal_Type, iccRequest.getTerminalType());
        iccData.putPDSData(ICCData.EMVTagID._9F1E_IFD_Serial_Number, iccRequest.getInterfaceDeviceSerialNumber());
        iccData.putPDSData(ICCData.EMVTagID._9F53_Transaction_Category_Code, iccRequest.getTransactionCategoryCode());
        iccData.putPDSData(ICCData.EMVTagID._84_Dedicated_File_Name, iccRequest.getApplicationIdentifier());
        iccData.putPDSData(ICCData.EMVTagID._9F09_Terminal_Application_Vers_No, iccRequest.getTerminalApplicationVersionNumber());
        iccData.putPDSData(ICCData.EMVTagID._9F41_Transaction_Sequence_Counter, iccRequest.getTransactionSequenceCounter());

        // This line is reached only when every mandatory tag was present. The encoded ICC data is
        // stored in field 55 as a String.
        l.putField(55, Convert.getString(iccData.toMsg()));
    } // constructICCDataReqToRemote(Iso8583Post  p, Iso8583Lukas l) --------------------------------------

    /**
     * Each element is converted from binary to hex and joined with "|", so two scripts give
     * "hexA|hexB". An empty vector gives null, which leaves that script template unset.
     */
    private String constructIssuerScriptsToTranmgr(Vector v) {
        if (v.size() == 0) return null;
        Enumeration e = v.elements();
        StringBuffer sb = new StringBuffer();

        while (e.hasMoreElements()) {
            String key = (String) e.nextElement();
            if (sb.length() > 0) sb.append ("|");
            sb.append(Convert.fromBinToHex(key));
        }
        String sResult = sb.toString();
        return sResult;
    } // constructIssuerScriptsToTranmgr(Vector v) -----------------------------------------------

    /**
     * Only the first two characters of field 22 are checked, and "05" and "07" count as chip
     * entry. A null field gives false, but a non-null field must be at least two characters long.
     */
    private boolean isIccMode(Iso8583 m) throws XBelvidor {
        String s = m.getField(22);
        if (s == null) return false;
        s = s.substring(0,2);
        boolean bIccChip = s.equals("05");
        boolean bIccWithoutCvv = s.equals("07");
        return (bIccChip || bIccWithoutCvv);
    } // isIccMode(Iso8583 m) -----------------------------------------

    private Action constructFormatFailureRspToTranMgr(
            IInterchange lukas, Iso8583Post  o)
        throws XBelvidor {
        // Only the message type, field 39 "30" and private field 2 are set; no other field of o is
        // copied.
        Action a = new Action();

        //==============================================================
        //  Construct a Format Failure message to the Transaction Manager
        //==============================================================
        Iso8583Post
            tmrsp = new Iso8583Post();
        //==============================================================
        //  Set the message type directly
        //==============================================================
        tmrsp.putMsgType(Iso8583.MsgType.getResponse(o.getMsgType()));
        //==============================================================
        //  Set the response code to Format Failure and copy private
        //  field 2 from the original request
        //==============================================================
        tmrsp.putField(39, "30");
        tmrsp.copyPrivFieldFrom(2, o);
        //==============================================================
        //  Return the message to be sent to the Transaction Manager.
        //==============================================================
        a.putMsgToTranmgr(tmrsp);

        return a;
    } // constructFormatFailureRspToTranMgr(IInterchange, Iso8583Post) -----------------------------------

    protected Action constructFormatFailureRspToInterchange(
                 IInterchange lukas, Iso8583Lukas  o
    ) throws XBelvidor  {

        // The response type is derived from the incoming message, a fixed list of fields is
        // copied, and field 39 is set to "30" last.
        Action a = new Action();

        //==============================================================
        //  Construct a Format Failure message to the Interchange
        //==============================================================
        Iso8583Lukas intchg_rsp = new Iso8583Lukas();

        //==============================================================
        //  Copy over all the relevant fields from the original message
        //==============================================================
        intchg_rsp.putMsgType(Iso8583.MsgType.getResponse(o.getMsgType()));
        intchg_rsp.copyFieldFrom(2, o);
        intchg_rsp.copyFieldFrom(3, o);
        intchg_rsp.copyFieldFrom(4, o);
        intchg_rsp.copyFieldFrom(5, o);
        intchg_rsp.copyFieldFrom(6, o);
        intchg_rsp.copyFieldFrom(7, o);
        intchg_rsp.copyFieldFrom(9, o);
        intchg_rsp.copyFieldFrom(10, o);
        intchg_rsp.copyFieldFrom(11, o);
        intchg_rsp.copyFieldFrom(15, o);
        intchg_rsp.copyFieldFrom(16, o);
        intchg_rsp.copyFieldFrom(20, o);
        intchg_rsp.copyFieldFrom(23, o);
        intchg_rsp.copyFieldFrom(32, o);
        intchg_rsp.copyFieldFrom(33, o);
        intchg_rsp.copyFieldFrom(37, o);
        intchg_rsp.copyFieldFrom(41, o);
        intchg_rsp.copyFieldFrom(48, o);
        intchg_rsp.copyFieldFrom(49, o);
        intchg_rsp.copyFieldFrom(50, o);
        intchg_rsp.copyFieldFrom(51, o);
        intchg_rsp.copyFieldFrom(62, o);
        intchg_rsp.copyFieldFrom(63, o);
        intchg_rsp.copyFieldFrom(100, o);
        intchg_rsp.copyFieldFrom(102, o);
        intchg_rsp.copyFieldFrom(103, o);
        intchg_rsp.copyFieldFrom(120, o);
        intchg_rsp.copyFieldFrom(127, o);
        intchg_rsp.putField(39, "30");

        //==============================================================
        //  Return the message to be sent to the interchange
        //==============================================================
        a.putMsgToRemote(intchg_rsp);

        return a;

    } // constructFormatFailureRspToInterchange(IInterchange, Iso8583Lukas) ----------------------------

    /**
     * Transaction entries hold both the POST request and the LUKAS message that was sent. Network
     * entries leave post null, so getPost on them returns null.
     */
    private class HashtableElement {
        private Iso8583Post
            post = null;
        private Iso8583Lukas lukas = null;

        public HashtableElement(Iso8583Post p, Iso8583Lukas l) {
            post = p;
            lukas = l;
        }

        public Iso8583Lukas getLukas() {
            return lukas;
        }

        public Iso8583Post getPost() {
            return post;
        }
    }

} // class LukasDriver -----------------------------------------------------------------------
