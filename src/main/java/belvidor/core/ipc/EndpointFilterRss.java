/*
 * Splits an incoming byte stream into whole ISO 8583 messages and hands each one to the base
 * endpoint filter. It also defines the message layout that is used to find where each message
 * ends. Incoming chunks are appended to a fixed buffer under a shared mutex. The message object
 * parses from the start of that buffer and returns how many bytes one message used; that prefix
 * goes upward and the remaining bytes shift to the front. If parsing throws, the error is stored
 * and a callback timer is started. A later chunk calls stop on that timer and retries the parse,
 * while processTimeout discards the partial input and records the stored error. The nested message
 * type builds one shared field template in a static block when its class loads.
 */
package belvidor.core.ipc;

import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.events.IpcRssIso8583TemplateInitFailed;
import belvidor.core.message.FieldFormatter;
import belvidor.core.message.IMessage;
import belvidor.core.message.LengthFormatter;
import belvidor.core.message.Validator;
import belvidor.core.message.bitmap.Formatter;
import belvidor.core.util.Convert;
import belvidor.core.util.XInputParameterError;
import belvidor.core.util.XBelvidor;

/**
 * Implements ICallbackTimerUser so the timer created on a parse failure can call processTimeout on
 * this instance. The mutex that every public method here locks is inherited, since it is not
 * declared in this class.
 */
public class EndpointFilterRss extends EndpointFilter implements ICallbackTimerUser
{

    /**
     * Redefine receive method
     */
    @Override
    public void dataEvent(byte[] data)
    {
        // Buffer, byte count, stored error and timer are all guarded by this lock, so receiving,
        // sending and timeout handling never interleave.
        synchronized(mutex)
        {
            // A new chunk stops the wait that an earlier parse failure began, so the retried parse
            // below decides again whether an error is pending.
            if (timer != null)
            {
                timer.stop();
            }

            // Uses >=, so at most MAXLEN - 1 bytes are ever held. Example: 4000 held bytes plus a
            // 96-byte chunk gives 4096, which is rejected, and both the held bytes and the chunk
            // are dropped. A zero-length chunk on an empty buffer passes this check.
            if (bytes_received + data.length >= MAXLEN)
            {
                bytes_received = 0;
                return;
            }
            // The check above guarantees that the chunk fits after the bytes already held.
            System.arraycopy(data, 0, buffer_, bytes_received, data.length);
            bytes_received += data.length;

            int offset;

            // Each pass parses one message from offset 0. Example: 50 held bytes with a 30-byte
            // message first gives offset 30, leaves 20 bytes, shifts them to the front, and runs
            // another pass on those 20.
            do
            {
                try
                {
                    // Only the first bytes_received bytes are given to the parser, not the whole
                    // 4096-byte array. The returned count is used as the length of the message and
                    // as the position where the next one starts.
                    offset = msg_.fromMsg(Convert.getData(buffer_, 0, bytes_received));
                }
                catch (XBelvidor e)
                {
                    // The held bytes are kept, so the next chunk can complete the message. A new
                    // timer is created on every failure, and this instance is passed both as the
                    // timer user and as user data, which processTimeout ignores.
                    message_error_ = e;
                    timer = new CallbackTimer(this, TIMEOUT, this);
                    return;
                }

                // Only the bytes of this one message are passed upward. Any bytes after it are
                // parsed in the next pass of this loop.
                super.dataEvent(Convert.getData(buffer_, 0, offset));

                bytes_received -= offset; // update bytes received after super.dataEvent

                if (bytes_received > 0)
                {
                    // System.arraycopy allows the source and destination to overlap in the same
                    // array. When no bytes remain, the copy is skipped and the loop ends.
                    System.arraycopy(buffer_, offset, buffer_, 0, bytes_received); // chop off part already read
                }
            }
            while (bytes_received > 0);
        }
    }

    /**
     * Redefine send method
     */
    @Override
    public void send(byte[] data)
    {
        synchronized(mutex)
        {
            // Holding the same lock keeps outgoing writes from running while received data is
            // being parsed or a timeout is being handled.
            super.send(data);
        }
    }

    /**
     * Process timeouts when messages fail
     */
    @Override
    public void processTimeout(Object user_data)
    {
        synchronized(mutex)
        {
            // Clears partial input so the next data starts a new message, then records the stored
            // parse error.
            bytes_received = 0;
            // Records whatever error the most recent failed parse stored.
            EventRecorder.recordEvent(message_error_);
        }
    }
	
	/**
	 * One message object per filter is reused for every parse, while all instances share the one
	 * static template.
	 */
	private IMessage msg_ = new Iso8583Rss();

	/**
	 * Sets both the overflow limit and the buffer size. The buffer is sized from it when each
	 * instance is created.
	 */
	private static int MAXLEN  = 4096;
	/**
	 * Delay handed to CallbackTimer on each parse failure; its unit is defined by that class.
	 */
	private static int TIMEOUT = 1000;

	/**
	 * Bytes 0 to bytes_received - 1 hold data not yet passed upward. Parsed messages are shifted
	 * out, so a message always starts at index 0.
	 */
	private byte [] buffer_ = new byte[MAXLEN];
	private int bytes_received = 0;

	/**
	 * Null until the first parse failure. It is then overwritten on each failure and read by
	 * processTimeout.
	 */
	private XBelvidor     message_error_ = null;
	private CallbackTimer  timer = null;
   
    /**
     * Concrete bitmap ISO 8583 message. Its constructor gives the base class the shared template,
     * and the constants classes below name its type codes, field numbers and field values.
     */
    public static final class Iso8583Rss extends belvidor.core.message.bitmap.Iso8583
    {
        /**
         * Codes are written as hex literals, so 0x1200 has the hex digits 1200. The codes come in
         * related groups with REQ, REP and RSP suffixes.
         */
        public static final class MsgType
        {
            public static final int PAYMENT_REQ = 0x1200;
            public static final int PAYMENT_REP = 0x1201;
            public static final int PAYMENT_RSP = 0x1210;
            public static final int VALIDATION_REQ = 0x1304;
            public static final int VALIDATION_REP = 0x1305;
            public static final int VALIDATION_RSP = 0x1314;
            public static final int CONNECTION_REQ = 0x1804;
            public static final int CONNECTION_RSP = 0x1814;
            public static final int END_CONNECTION_REQ = 0x1524;
            public static final int END_CONNECTION_REP = 0x1525;            
            public static final int END_CONNECTION_RSP = 0x1534;

            private MsgType() {}
        }

        /**
         * Each field number here has a formatter registered for it in the static block below, 25
         * in all.
         */
        public static final class Bit
        {
            public static final int _002_MSISDN = 2;
            public static final int _003_PROCESSING_CODE = 3;
            public static final int _004_AMOUNT_TRANSACTION = 4;
            public static final int _011_SYSTEMS_TRACE_AUDIT_NR = 11;
            public static final int _012_DATE_TIME_LOCAL = 12;
            public static final int _022_POS_DATA_CODE = 22;
            public static final int _024_FUNCTION_CODE = 24;
            public static final int _026_CARD_ACCEPTOR_BUSINESS_CODE = 26;
            public static final int _029_RECON_INDICATOR = 29;
            public static final int _030_AMOUNT_ORIGINAL = 30;
            public static final int _032_ACQUIRING_INST_ID_CODE = 32;
            public static final int _033_FORWARDING_INST_ID_CODE = 33;
            public static final int _039_ACTION_CODE = 39;
            public static final int _043_CARD_ACCEPTOR_NAME = 43;
            public static final int _048_ADDITIONAL_DATA = 48;
            public static final int _049_TRAN_CURRENCY_CODE = 49;
            public static final int _058_AUTH_AGENT_ID = 58;
            public static final int _059_TRANSPORT_DATA = 59;
            public static final int _064_AUTHENTICATION_CODE = 64;
            public static final int _072_DATA_RECORD = 72;
            public static final int _074_CHARGE_NUMBER = 74;
            public static final int _086_CHARGE_AMOUNT = 86;
            public static final int _093_TRAN_DEST_INST_ID = 93;
            public static final int _094_TRAN_ORIG_INST_ID = 94;
            public static final int _101_FILE_NAME = 101;

            private Bit() {}
        }

        /**
         * Each code is a three-character string, the same width as the fixed length 3 given to
         * field 24.
         */
        public static final class FunctionCode
        {
            public static final String PAYMENT = "200";
            public static final String VALIDATION = "305";
            public static final String SIGNON = "801";
            public static final String SIGNOFF = "802";
            public static final String TEST = "831";

            private FunctionCode() {}
        }

        /**
         * Every value is a three-character digit string.
         */
        public static final class StatusCode
        {
            public static final String _000_APPROVED = "000";
            public static final String _001_BANK_OPEN = "001";
            public static final String _002_BANK_CLOSED = "002";            
            public static final String _054_BANK_NOT_EXIST = "054";            
            public static final String _084_WRONG_SESSION = "084";                        
            public static final String _087_WRONG_MAC = "087";            
            public static final String _100_RECHARGE_OK = "100";
            public static final String _101_RECHARGE_NO_OK = "101";
            public static final String _111_INVALID_CARD = "111";            
            public static final String _300_SUCCESSFUL = "300";
            public static final String _301_NOT_SUPPORTED = "301";
            public static final String _400_VALIDATION_OK = "400";
            public static final String _401_VALIDATION_NO_OK = "401";
            public static final String _500_SIGNOFF_OK = "500";
            public static final String _501_SIGNOFF_NO_OK = "501";
            public static final String _902_INVALID_TRAN = "902";
            public static final String _903_RE_ENTER_TRAN = "903";
            public static final String _904_FORMAT_ERROR = "904";
            public static final String _909_SYSTEM_MALFUNCTION = "909";

            private StatusCode() {}
        }

        /**
         * CUMS_MSISDN is 11 characters, exactly the maximum given to field 101 below.
         */
        public static final class FileName
        {
            public static final String CUMS_MSISDN = "CUMS_MSISDN";

            private FileName() {}
        }

        /**
         * Assigned once in the static block, then shared by every instance, so any change to a
         * formatter affects all messages.
         */
        private static belvidor.core.message.bitmap.Iso8583.Template iso_rss_template;
        public Iso8583Rss()
        {   
            // Class initialization runs the static block before the first constructor call, so the
            // template already has its formatters here.
            super(iso_rss_template);
        }
        /**
         * Creates the template and registers every field. If Template rejects its arguments, the
         * failure is recorded and the JVM exits with status 1, so the registration lines never run
         * on a null template.
         */
        static
        {
            iso_rss_template = null;
            try
            {
                iso_rss_template = new belvidor.core.message.bitmap.Iso8583.Template(0, 0, 0, 0);
            }
            catch  (XInputParameterError e)
            {
                EventRecorder.recordEvent(new IpcRssIso8583TemplateInitFailed());
                System.exit(1);
            }

            // Every field uses FieldFormatter.getNone and Validator.getNone; only the length
            // formatter, getFixed or getVar, differs between fields.
            iso_rss_template.putFieldFormatter(Bit._002_MSISDN, new belvidor.core.message.bitmap.Formatter(belvidor.core.message.LengthFormatter.getVar(2, 19), belvidor.core.message.FieldFormatter.getNone(), belvidor.core.message.Validator.getNone()));
            iso_rss_template.putFieldFormatter(Bit._003_PROCESSING_CODE, new belvidor.core.message.bitmap.Formatter(belvidor.core.message.LengthFormatter.getFixed(6), belvidor.core.message.FieldFormatter.getNone(), belvidor.core.message.Validator.getNone()));
            iso_rss_template.putFieldFormatter(Bit._004_AMOUNT_TRANSACTION, new belvidor.core.message.bitmap.Formatter(belvidor.core.message.LengthFormatter.getFixed(12), belvidor.core.message.FieldFormatter.getNone(), belvidor.core.message.Validator.getNone()));
            iso_rss_template.putFieldFormatter(Bit._011_SYSTEMS_TRACE_AUDIT_NR, new belvidor.core.message.bitmap.Formatter(belvidor.core.message.LengthFormatter.getFixed(6), belvidor.core.message.FieldFormatter.getNone(), belvidor.core.message.Validator.getNone()));
            iso_rss_template.putFieldFormatter(Bit._012_DATE_TIME_LOCAL, new belvidor.core.message.bitmap.Formatter(belvidor.core.message.LengthFormatter.getFixed(15), belvidor.core.message.FieldFormatter.getNone(), belvidor.core.message.Validator.getNone()));
            iso_rss_template.putFieldFormatter(Bit._022_POS_DATA_CODE, new belvidor.core.message.bitmap.Formatter(belvidor.core.message.LengthFormatter.getFixed(12), belvidor.core.message.FieldFormatter.getNone(), belvidor.core.message.Validator.getNone()));
            iso_rss_template.putFieldFormatter(Bit._024_FUNCTION_CODE, new belvidor.core.message.bitmap.Formatter(belvidor.core.message.LengthFormatter.getFixed(3), belvidor.core.message.FieldFormatter.getNone(), belvidor.core.message.Validator.getNone()));
            iso_rss_template.putFieldFormatter(Bit._026_CARD_ACCEPTOR_BUSINESS_CODE, new belvidor.core.message.bitmap.Formatter(belvidor.core.message.LengthFormatter.getFixed(4), belvidor.core.message.FieldFormatter.getNone(), belvidor.core.message.Validator.getNone()));
            iso_rss_template.putFieldFormatter(Bit._029_RECON_INDICATOR, new belvidor.core.message.bitmap.Formatter(belvidor.core.message.LengthFormatter.getFixed(3), belvidor.core.message.FieldFormatter.getNone(), belvidor.core.message.Validator.getNone()));
            iso_rss_template.putFieldFormatter(Bit._030_AMOUNT_ORIGINAL, new belvidor.core.message.bitmap.Formatter(belvidor.core.message.LengthFormatter.getFixed(12), belvidor.core.message.FieldFormatter.getNone(), belvidor.core.message.Validator.getNone()));
            iso_rss_template.putFieldFormatter(Bit._032_ACQUIRING_INST_ID_CODE, new belvidor.core.message.bitmap.Formatter(belvidor.core.message.LengthFormatter.getVar(2, 11), belvidor.core.message.FieldFormatter.getNone(), belvidor.core.message.Validator.getNone()));
            // From here on the imported short names are used; they are the same classes named in
            // full above.
            iso_rss_template.putFieldFormatter(Bit._033_FORWARDING_INST_ID_CODE, new Formatter(LengthFormatter.getVar(2, 11), FieldFormatter.getNone(), Validator.getNone()));
            iso_rss_template.putFieldFormatter(Bit._039_ACTION_CODE, new Formatter(LengthFormatter.getFixed(3), FieldFormatter.getNone(), Validator.getNone()));
            iso_rss_template.putFieldFormatter(Bit._043_CARD_ACCEPTOR_NAME, new Formatter(LengthFormatter.getVar(2, 99), FieldFormatter.getNone(), Validator.getNone()));
            iso_rss_template.putFieldFormatter(Bit._048_ADDITIONAL_DATA, new Formatter(LengthFormatter.getVar(3, 999), FieldFormatter.getNone(), Validator.getNone()));
            iso_rss_template.putFieldFormatter(Bit._049_TRAN_CURRENCY_CODE, new Formatter(LengthFormatter.getFixed(3), FieldFormatter.getNone(), Validator.getNone()));
            iso_rss_template.putFieldFormatter(Bit._058_AUTH_AGENT_ID, new Formatter(LengthFormatter.getVar(2, 11), FieldFormatter.getNone(), Validator.getNone()));
            iso_rss_template.putFieldFormatter(Bit._059_TRANSPORT_DATA, new Formatter(LengthFormatter.getFixed(3), FieldFormatter.getNone(), Validator.getNone()));
            iso_rss_template.putFieldFormatter(Bit._064_AUTHENTICATION_CODE, new Formatter(LengthFormatter.getFixed(8), FieldFormatter.getNone(), Validator.getNone()));
            iso_rss_template.putFieldFormatter(Bit._072_DATA_RECORD, new Formatter(LengthFormatter.getFixed(3), FieldFormatter.getNone(), Validator.getNone()));
            iso_rss_template.putFieldFormatter(Bit._074_CHARGE_NUMBER, new Formatter(LengthFormatter.getFixed(10), FieldFormatter.getNone(), Validator.getNone()));
            iso_rss_template.putFieldFormatter(Bit._086_CHARGE_AMOUNT, new Formatter(LengthFormatter.getFixed(16), FieldFormatter.getNone(), Validator.getNone()));
            iso_rss_template.putFieldFormatter(Bit._093_TRAN_DEST_INST_ID, new Formatter(LengthFormatter.getVar(2, 11), FieldFormatter.getNone(), Validator.getNone()));
            iso_rss_template.putFieldFormatter(Bit._094_TRAN_ORIG_INST_ID, new Formatter(LengthFormatter.getVar(2, 11), FieldFormatter.getNone(), Validator.getNone()));
            iso_rss_template.putFieldFormatter(Bit._101_FILE_NAME, new Formatter(LengthFormatter.getVar(2, 11), FieldFormatter.getNone(), Validator.getNone()));
        }
    }
}
