/*
 * Wraps an ISO 8583 bitmap message whose field 127 carries a nested bitmap of private fields, kept
 * decoded in priv_bits. Parsing runs the base parser and then decodes field 127's bytes into
 * priv_bits. Packing goes the other way: priv_bits is packed into field 127 before the base packer
 * runs, so priv_bits holds the current contents and the stored field 127 bytes are refreshed only
 * at that point. Calls for field 127 are redirected to priv_bits, and the typed getters and
 * putters either delegate to priv_bits or read and write base fields 48 and 123. Nested constant
 * classes name field numbers, message types and code values, and main round-trips sample messages.
 */
package belvidor.core.message.bitmap;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.contexts.MessageContext;
import belvidor.core.eventrecorder.events.LegacyIccDataMappingError;
import belvidor.core.message.Field;
import belvidor.core.message.FieldFormatter;
import belvidor.core.message.FieldSensitizer;
import belvidor.core.message.LengthFormatter;
import belvidor.core.message.Validator;
import belvidor.core.message.XFormatFailure;
import belvidor.core.message.struct.IccEmvAuthorisationRequestData;
import belvidor.core.message.struct.IccEmvFinancialTransactionRequestData;
import belvidor.core.message.struct.IccEmvOnLineAdviceData;
import belvidor.core.message.struct.IccEmvResponseData;
import belvidor.core.message.struct.IccEmvReversalAdviceData;
import belvidor.core.message.struct.StructData;
import belvidor.core.util.Convert;
import belvidor.core.util.XInputParameterError;
import belvidor.core.util.XBelvidor;
import belvidor.core.util.XSoftwareFailure;
import belvidor.core.xml.iccdata.IccData;

/**
 * Every instance shares the one static template built below and owns its own priv_bits; cloning
 * goes through a pack-and-parse round trip rather than a field copy.
 */
public class Iso8583Post
extends belvidor.core.message.bitmap.Iso8583
implements java.lang.Cloneable
{

    /**
     * Set once in the static block and passed to each constructor, so every message shares the
     * same field formatters.
     */
    private static belvidor.core.message.bitmap.Iso8583.Template iso_standard_template = null;
    /**
     * Replaced by a fresh instance whenever field 127 is cleared, copied from another Iso8583Post,
     * or absent on parse; each replacement takes the current validate_content flag.
     */
    protected belvidor.core.message.bitmap.BelvidorPrivBits priv_bits;

    static
    {
        // Any XInputParameterError while building the template ends the JVM with status 1, so a
        // loaded class never runs with a partly filled template.
        try {
            // The calls below install formatters for fields 35, 56 to 59, 118, 119, 123 and 127 on
            // this template.
            iso_standard_template = new belvidor.core.message.bitmap.Iso8583.Template(0, 0, 0, 0, true);
            // Field 35 is the only field here given a FieldSensitizer, the track-2 one, together
            // with its own ValidatorTrack2Iso8583Post validator.
            iso_standard_template.putFieldFormatter(35, new Formatter(LengthFormatter.getVar(2, 37), FieldFormatter.getNone(), new ValidatorTrack2Iso8583Post(), FieldSensitizer.getTrack2()));
            iso_standard_template.putFieldFormatter(Bit._056_MSG_REASON_CODE, new Formatter(LengthFormatter.getFixed(3, 4), FieldFormatter.getNone(), Validator.getN()));
            iso_standard_template.putFieldFormatter(Bit._057_AUTH_LIFE_CYCLE, new Formatter(LengthFormatter.getFixed(3, 3), FieldFormatter.getNone(), Validator.getN()));
            iso_standard_template.putFieldFormatter(Bit._058_AUTH_AGENT_INST_ID_CODE, new Formatter(LengthFormatter.getVar(3, 11), FieldFormatter.getNone(), Validator.getAns()));
            iso_standard_template.putFieldFormatter(Bit._059_ECHO_DATA, new Formatter(LengthFormatter.getVar(3, 255), FieldFormatter.getNone(), Validator.getAns()));
            iso_standard_template.putFieldFormatter(Bit._118_NR_PAYMENT, new Formatter(LengthFormatter.getVar(3, 10), FieldFormatter.getNone(), Validator.getN()));
            iso_standard_template.putFieldFormatter(Bit._119_NR_PAYMENT_REV, new Formatter(LengthFormatter.getVar(3, 10), FieldFormatter.getNone(), Validator.getN()));
            iso_standard_template.putFieldFormatter(Bit._123_POS_DATA_CODE, new Formatter(LengthFormatter.getFixed(3, 15), FieldFormatter.getNone(), Validator.getAn()));
            // Field 127 gets Validator.getNone(); its content is instead parsed by priv_bits in
            // fromMsg and putField, where a malformed nested bitmap raises XBitmapBase.
            iso_standard_template.putFieldFormatter(Bit._127_BELVIDOR_DATA, new Formatter(LengthFormatter.getVar(6, 999999), FieldFormatter.getNone(), Validator.getNone()));
        } catch (XInputParameterError x_input_parameter_error) {
            // Printed to standard output just before the exit, so no exception escapes the static
            // block.
            System.out.println("Could not initialize Iso8583Std.");
            System.exit(1);
        }
    }

    /**
     * Only priv_bits is consulted, so private field 2 and base field 2 are separate fields.
     */
    public boolean isPrivFieldSet(int field_nr)
    {
        return priv_bits.isFieldSet(field_nr);
    }

    public boolean isFieldSet(int field_nr)
    {
        // Field 127 is always reported set, even when priv_bits holds no fields, because toMsg
        // always writes priv_bits' packing into field 127 before the base packer runs.
        if (field_nr == belvidor.core.message.bitmap.Iso8583Post.Bit._127_BELVIDOR_DATA) {
            return true;
        } else {
            return super.isFieldSet(field_nr);
        }
    }

    /**
     * The checked XBelvidor is wrapped in XSoftwareFailure, which this method throws without
     * declaring it.
     */
    public int getPrivFieldLength(int field_nr)
    {
        try {
            // Sub-field numbers index priv_bits, not the base bitmap.
            return this.priv_bits.getFieldLength(field_nr);
        } catch (belvidor.core.util.XBelvidor x_belvidor) {
            throw new belvidor.core.util.XSoftwareFailure("getPrivField(" + String.valueOf(field_nr) + ")", x_belvidor);
        }
    }

    public int getFieldLength(int field_nr) throws belvidor.core.util.XBelvidor
    {
        // A length for field 127 is refused with XInputParameterError, since its current contents
        // live in priv_bits; getPrivFieldLength gives lengths of its sub-fields.
        if (field_nr == belvidor.core.message.bitmap.Iso8583Post.Bit._127_BELVIDOR_DATA) {
            throw new belvidor.core.util.XInputParameterError("belvidor.core.message.IsoPost8583Post.copyFieldFrom", "field_nr", "127");
        } else {
            return super.getFieldLength(field_nr);
        }
    }

    /**
     * Field 123 is read from the base bitmap, not from priv_bits as most typed getters here are.
     */
    public PosDataCode getPosDataCode() throws XFieldUnableToConstruct
    {
        Field temp = new Field();
        // A null temp.data after the copy is taken to mean field 123 is absent, and null is
        // returned.
        super.getFieldCopy(belvidor.core.message.bitmap.Iso8583Post.Bit._123_POS_DATA_CODE, temp);
        if (temp.data == null) {
            return null;
        } else {
            return new PosDataCode(temp.data);
        }
    }

    public void putPosDataCode(PosDataCode value)
    {
        // Null clears field 123, so a later getPosDataCode returns null again.
        if (value == null) {
            super.clearField(belvidor.core.message.bitmap.Iso8583Post.Bit._123_POS_DATA_CODE);
        } else {
            super.putFieldCopy(belvidor.core.message.bitmap.Iso8583Post.Bit._123_POS_DATA_CODE, value.getData());
        }
    }

    public PayeeNameAndAddress getPayeeNameAndAddress() throws XFieldUnableToConstruct
    {
        // Private-field getters like this one read priv_bits' current state, not the stored field
        // 127 bytes, so they see changes made since the last parse.
        return priv_bits.getPayeeNameAndAddress();
    }

    public void putPayeeNameAndAddress(PayeeNameAndAddress value)
    {
        priv_bits.putPayeeNameAndAddress(value);
    }

    /**
     * Struct data lives in priv_bits rather than in a base field; XBelvidor from its decoding
     * passes through unchanged.
     */
    public StructData getStructData() throws belvidor.core.util.XBelvidor
    {
        return priv_bits.getStructData();
    }

    /**
     * Field 48 is read by getMiniStatement, getLinkedAccounts and getLinkedBills alike; each wraps
     * the same bytes in its own class, and which one fits is not checked here.
     */
    public MiniStatement getMiniStatement() throws XFieldUnableToConstruct
    {
        Field temp = new Field();
        super.getFieldCopy(48, temp);
        if (temp.data == null) {
            return null;
        } else {
            // Unlike LinkedAccounts and LinkedBills, MiniStatement is built from a String
            // converted from the bytes by Convert.getString.
            return new MiniStatement(Convert.getString(temp.data));
        }
    }

    public void putMiniStatement(MiniStatement value)
    {
        // Null clears field 48, which also removes any linked accounts or linked bills stored
        // there; a non-null value overwrites them likewise.
        if (value == null) {
            super.clearField(48);
        } else {
            super.putFieldCopy(48, value.getData());
        }
    }

    public void putStructData(StructData value) throws belvidor.core.util.XBelvidor
    {
        // Writes into priv_bits only; the field 127 bytes are refreshed at the next toMsg, and
        // getField(127) repacks on each call.
        priv_bits.putStructData(value);
    }

    public StructuredData getStructuredData() throws belvidor.core.util.XBelvidor
    {
        return priv_bits.getStructuredData();
    }

    public void putStructuredData(StructuredData value) throws belvidor.core.util.XBelvidor
    {
        priv_bits.putStructuredData(value);
    }

    public PosData getPosData() throws XFieldUnableToConstruct
    {
        return priv_bits.getPosData();
    }

    public void putPosData(PosData value)
    {
        priv_bits.putPosData(value);
    }

    /**
     * With no recognised arguments it round-trips three sample messages, printing each and
     * throwing RuntimeException on the first whose repacked bytes differ from its input. "threads
     * N" repeats the first sample's round trip N times on new instances, and "bench N" times N
     * cycles of parse, field reads and pack.
     */
    public static void main(String[] args)
    {
        try {
            // A message built from scratch is packed and parsed back; any XBelvidor here is only
            // printed, so the sample tests below still run.
            Iso8583Post msg = new Iso8583Post();
            msg.putMsgType(0x0200);
            msg.putField(2, "5328533200010027");
            msg.putField(3, "310000");
            msg.putField(4, "200000000000");

            // toMsg writes priv_bits' packing into field 127 before the base packer, although no
            // private field was set.
            byte[] byte_buffer = msg.toMsg();
            // Parsing into the same instance exercises fromMsg, which decodes field 127 into
            // priv_bits again.
            msg.fromMsg(byte_buffer, 0);
        } catch (XBelvidor x_belvidor) {
            System.out.println(x_belvidor.toString());
        } 

        try {
            // First sample message as hex text; it is the input for the threads, bench and default
            // runs.
            String hex_msg = "30313130F23E04818EE0845E0000000004000026313635333238353333323030303130303237303031303030303030303030303036303030303730383131323934303132363930313032303233303032303339393132303630343030303030303131303132303030303030303031313234303030303032303031323334353637383030303030303130303030333039354D6F7361696320536F667477617265202020202020204361706520546F776E2020202020435053413731303034303130303237313043303030303030303830303030313030313731304330303030303030383230303030303133303130446562697447726F75703030345649534130313045766572792042616E6B30303631323639303131356A6F68616E20736176696E6773203130313532313134303132343431334330303230303234343030303036366400000000000000303631323639303156495341202020202020202045766572792042616E6B2020313236393031313236393032446562697447726F757020203434";
            // Decoded from hex into bytes in two steps through Convert; the bytes are only parsed
            // and compared, never inspected here.
            byte[] byte_buffer = Convert.toData(Convert.fromStringHex(hex_msg));            	

            if (args != null && args.length == 2 && args[0].equals("threads")) {
                // A non-numeric count throws NumberFormatException, which the XBelvidor handler
                // does not catch.
                int nr = new Integer(args[1]).intValue();
                // Each pass uses a new instance, so no state carries between iterations; a
                // mismatch is printed but does not stop the loop.
                for (int r=0; r < nr; r++) {
                    Iso8583Post test = new Iso8583Post();
                    test.fromMsg(byte_buffer, 0);
                    byte[] temp = test.toMsg();
                    // The four-argument String constructor with hibyte 0 maps each byte to one
                    // char, so the comparison is byte for byte and unequal lengths never match.
                    if (! new String(byte_buffer, 0, 0, byte_buffer.length).equals(new String(temp, 0, 0, temp.length))) {
                        System.out.println("toMsg failed --------------------------------------------------------");
                    }
                }
                // Returns before the standard input pause at the end of main.
                return;
            } else {
                System.out.println("--------- Iso8583Post ---------");
                System.out.print(new Iso8583Post().describePacking());
            
                // new test msg
                Iso8583Post test = new Iso8583Post();
                test.fromMsg(byte_buffer, 0);
                System.out.print(test.toString());
                byte[] temp = test.toMsg();
                // An exact byte match shows that fromMsg and toMsg invert each other for this
                // sample, including field 127's nested bitmap.
                if (! new String(byte_buffer, 0, 0, byte_buffer.length).equals(new String(temp, 0, 0, temp.length))) {
            	    System.out.println("toMsg FAILED");
                    System.out.println("input=\n" + Convert.toStringHexDump(byte_buffer));
                    System.out.println("output=\n" + Convert.toStringHexDump(test.toMsg()));
            	    // The bare RuntimeException ends main, so later samples are not tried once one
            	    // fails.
            	    throw new RuntimeException();
                } else {
                    System.out.println("toMsg also worked fine");
                }

                // Start a benchmark test.
                if (args != null && args.length == 2 && args[0].equals("bench")) {
                    // System.gc only requests a collection before the timer starts.
                    System.gc();

                    int nr = new Integer(args[1]).intValue();

                    // Elapsed time is in milliseconds, taken from two Date readings around the
                    // loop.
                    long start_time = (new java.util.Date()).getTime();
                    for (int r=0; r < nr; r++) {
                        // The same instance is reused for every cycle; field 127 either parses
                        // into the existing priv_bits or replaces it when absent.
                        test.fromMsg(byte_buffer, 0);
                        // Numbers stop at 125, so field 127's repacking path in getField is not
                        // reached in this loop.
                        for (int r2=0; r2 < 126; r2++) {
                            String temp_field = test.getField(r2);
                        }

			    		// Reads private fields 0 to 15 through getPrivField, so any XBelvidor from
			    		// priv_bits arrives wrapped as XSoftwareFailure.
			    		for (int r3=0; r3 < 16; r3++) {
                            String temp_field = test.getPrivField(r3);
                        }


                        temp = test.toMsg();
                    }
                    long end_time = (new java.util.Date()).getTime();
                    end_time -= start_time;
                    System.out.println("Iso8583Post time for " + nr + " fromMsg and toMsg = " + end_time);
                    return;
                } else {
                    // ------------------------------------------
                    System.out.print("-------- Test 1 ");
                    hex_msg = "30313030F23C04C000E0908000000000000000223136353332383533333230303031303032373030303030303030303030303030363030303037303831313239353131323639303230323032333030323033393931323030303030303631323334353637383030303030303130303030333039354D6F7361696320536F667477617265202020202020204361706520546F776E2020202020435053413731307468652070696E7830303333303530313532313134303132343431334330303230303030313640000000000000003036313236393032";

                    byte_buffer = Convert.toData(Convert.fromStringHex(hex_msg));
                    // A fresh instance is used so nothing from the earlier sample remains in
                    // priv_bits or the base fields.
                    test = new Iso8583Post();
                    test.fromMsg(byte_buffer, 0);
                    System.out.print(test.toString());
                    temp = test.toMsg();
                    if (! new String(byte_buffer, 0, 0, byte_buffer.length).equals(new String(temp, 0, 0, temp.length))) {
                	    System.out.println("toMsg FAILED");
                        System.out.println("input=\n" + Convert.toStringHexDump(byte_buffer));
                        System.out.println("output=\n" + Convert.toStringHexDump(test.toMsg()));
                	    throw new RuntimeException();
                    } else {
                        System.out.println("toMsg also worked fine");
                    }

                    // ------------------------------------------
                    System.out.print("-------- Test 2 ");
                    // This sample is written in lower-case hex, unlike the two before it.
                    hex_msg = "30313130f23e04802be1801e00000000000000263136343032353234313630303030303031353339303030303030303030303030303030303039323830373239313730303030333030373239313630393238393831303039323630323130303332343032353234313630303030303031353d393831303130313136393931323532303030303030303030303238303031303131303030303030303132333435363738393031323334354d6f7361696320536f66747761726520202020202020204361706520546f776e2020202057435a4130343643484b30312020202020202020202020202020202020202020202020323038343043303031303030303030303030383430303130446562697447726f757030303641746d41707030303453696e6b3032373130303030303030303030303330323536303932383037323931363031353131313131313131313131313131313030323434303030313235641c000000000000323731303030303030303030303033303235363039323830373239313641746d41707020202020202053696e6b2020202020202020303030303330303030303330446562697447726f75702020343431314d6f7361696320546573743131313131313131313131313131313131534f4d4542414e4b";
                    byte_buffer = Convert.toData(Convert.fromStringHex(hex_msg));
                    test = new Iso8583Post();
                    test.fromMsg(byte_buffer, 0);
                    System.out.print(test.toString());
                    temp = test.toMsg();
                    if (! new String(byte_buffer, 0, 0, byte_buffer.length).equals(new String(temp, 0, 0, temp.length))) {
                	    System.out.println("toMsg FAILED");
                        System.out.println("input=\n" + Convert.toStringHexDump(byte_buffer));
                        System.out.println("output=\n" + Convert.toStringHexDump(test.toMsg()));
                	    throw new RuntimeException();
                    } else {
                        System.out.println("toMsg also worked fine");
                    }
                }
            }

            // Command-line args are never null, so a normal launch waits for two reads from
            // standard input here; only the default path reaches this point, since threads and
            // bench return earlier.
            if (args != null) {
                try {
                    System.in.read();
                } catch (Throwable t) {
                    // Read errors are printed and ignored so the second read still happens.
                    System.out.println(t.toString());
                }
                try {
                    System.in.read();
                } catch (Throwable t) {
                    System.out.println(t.toString());
                }
            }
        } catch (belvidor.core.util.XBelvidor e) {
            // Any XBelvidor from the sample tests is printed and turned into an unchecked
            // RuntimeException so main fails.
            System.out.println(e.toString());
            throw new RuntimeException();
        } 
    }

    /**
     * Same wrapping as getPrivFieldLength, applied to the value read from priv_bits.
     */
    public String getPrivField(int field_nr)
    {
        try {
            return this.priv_bits.getField(field_nr);
        } catch (belvidor.core.util.XBelvidor x_belvidor) {
            throw new belvidor.core.util.XSoftwareFailure("getPrivField(" + String.valueOf(field_nr) + ")", x_belvidor);
        }
    }

	/**
	 * Writes the sub-field into priv_bits; the stored field 127 bytes change only at the next
	 * toMsg.
	 */
	public void putPrivField(int field_nr, String field) throws belvidor.core.util.XBelvidor
    {
        try {
            priv_bits.putField(field_nr, field);
        } catch (belvidor.core.message.bitmap.XBitmapBase x_bitmap_base) {
            // Rewrites the failing field number as "127." plus the sub-field number, so a failure
            // in private field 22 is reported as 127.22, then rethrows the same exception object.
            x_bitmap_base.putFieldNr(this, String.valueOf(belvidor.core.message.bitmap.Iso8583Post.Bit._127_BELVIDOR_DATA) + "." + x_bitmap_base.getFieldNr());
            throw x_bitmap_base;
        }
    }

    public String getField(int field_nr) throws belvidor.core.util.XBelvidor
    {
        // Field 127 is rebuilt from priv_bits on every call, so it reflects private fields set
        // after the last parse; a null packing yields null, and bytes become a String through
        // Convert.toString.
        if (field_nr == belvidor.core.message.bitmap.Iso8583Post.Bit._127_BELVIDOR_DATA) {
            try {
                byte[] temp = this.priv_bits.toMsg();
                if (temp == null) {
                    return null;
                } else {
                    return belvidor.core.util.Convert.toString(temp);
                }
            } catch (belvidor.core.message.bitmap.XBitmapBase x_bitmap_base) {
                x_bitmap_base.putFieldNr(this, String.valueOf(belvidor.core.message.bitmap.Iso8583Post.Bit._127_BELVIDOR_DATA) + "." + x_bitmap_base.getFieldNr());
                throw x_bitmap_base;
            } 
        } else {
            return super.getField(field_nr);
        }
    }

    public void putField(int field_nr, String field) throws belvidor.core.util.XBelvidor
    {
        if (field_nr == belvidor.core.message.bitmap.Iso8583Post.Bit._127_BELVIDOR_DATA) {
            // The string is converted to bytes and parsed into priv_bits first; only if parsing
            // succeeds is the same byte array stored in the base field, so a malformed value
            // leaves base field 127 as it was.
            byte[] temp = Convert.toData(field);
            try {
                this.priv_bits.fromMsg(temp, 0);
            } catch (XBitmapBase x_bitmap_base) {
                x_bitmap_base.putFieldNr(this, String.valueOf(belvidor.core.message.bitmap.Iso8583Post.Bit._127_BELVIDOR_DATA) + "." + x_bitmap_base.getFieldNr());
                throw x_bitmap_base;
            } 
            // The byte[] overload of super.putField stores the bytes just parsed, so the base copy
            // matches priv_bits until the next private change.
            super.putField(field_nr, temp);
        } else {
            super.putField(field_nr, field);
        }
    }

    public void copyPrivFieldFrom(int field_nr, Iso8583Post from_bitmap) throws belvidor.core.util.XBelvidor
    {
        try {
            // Copies one private field from the other message's priv_bits into this one's, with
            // the same error renaming as putPrivField.
            priv_bits.copyFieldFrom(field_nr, from_bitmap.priv_bits);
        } catch (belvidor.core.message.bitmap.XBitmapBase x_bitmap_base) {
            x_bitmap_base.putFieldNr(this, String.valueOf(belvidor.core.message.bitmap.Iso8583Post.Bit._127_BELVIDOR_DATA) + "." + x_bitmap_base.getFieldNr());
            throw x_bitmap_base;
        }
    }

    /**
     * Overload for any BitmapMessage source, which refuses field 127; an argument whose static
     * type is Iso8583Post resolves at compile time to the overload below instead.
     */
    public void copyFieldFrom(int field_nr, BitmapMessage from_bitmap) throws belvidor.core.util.XBelvidor, belvidor.core.util.XInputParameterError
    {
        if (field_nr == belvidor.core.message.bitmap.Iso8583Post.Bit._127_BELVIDOR_DATA) {
            throw new belvidor.core.util.XInputParameterError("belvidor.core.message.IsoPost8583Post.copyField", "field_nr", "127");
        } else {
            super.copyFieldFrom(field_nr, from_bitmap);
        }
    }

    public void copyFieldFrom(int field_nr, Iso8583Post from_isopostilion) throws belvidor.core.util.XBelvidor
    {
        if (field_nr == belvidor.core.message.bitmap.Iso8583Post.Bit._127_BELVIDOR_DATA) {
            // A fresh priv_bits with this message's validate_content is filled by packing the
            // source's priv_bits and parsing those bytes, so the two messages end up with separate
            // priv_bits objects.
            priv_bits = new BelvidorPrivBits(validate_content);
            priv_bits.fromMsg(from_isopostilion.priv_bits.toMsg());
        } else {
            try {
                // Non-127 fields go through the base copy; an XInputParameterError from it is
                // rethrown wrapped in XSoftwareFailure, so callers do not see it as
                // XInputParameterError.
                super.copyFieldFrom(field_nr, from_isopostilion);
            } catch (XInputParameterError x_input_parameter_error) {
                throw new XSoftwareFailure("getPrivField(" + String.valueOf(field_nr) + ")", x_input_parameter_error);
            }
        }
    }

    public int fromMsg(byte[] msg, int offset) throws belvidor.core.util.XBelvidor
    {
        // The base parser runs first and its returned offset is passed back unchanged; field 127
        // can only be decoded after the base has parsed it.
        offset = super.fromMsg(msg, offset);
        Field temp = new Field();
        // super.getField, not this class's override, so the raw stored bytes of field 127 are read
        // instead of a repacking of the old priv_bits.
        super.getField(belvidor.core.message.bitmap.Iso8583Post.Bit._127_BELVIDOR_DATA, temp);
        if (temp.data == null) {
            // No field 127 in the input: private fields from any earlier parse are dropped by
            // replacing priv_bits.
            priv_bits = new BelvidorPrivBits(validate_content);
        }
        else {
        	try {
    	    	// Field 127 present: its bytes are parsed from offset 0 into the existing
    	    	// priv_bits object.
    	    	priv_bits.fromMsg(temp.data, 0);
            }
            catch (XBitmapBase x_bitmap_base) {
                x_bitmap_base.putFieldNr(this, String.valueOf(belvidor.core.message.bitmap.Iso8583Post.Bit._127_BELVIDOR_DATA) + "." + x_bitmap_base.getFieldNr());
                throw x_bitmap_base;
 			} 
        }
        return offset;
    }

    /**
     * Reads the same field 48 bytes as getMiniStatement and getLinkedBills; LinkedAccounts
     * receives them as raw bytes.
     */
    public LinkedAccounts getLinkedAccounts() throws XFieldUnableToConstruct
    {
        Field temp = new Field();
        super.getFieldCopy(48, temp);
        if (temp.data == null) {
            return null;
        } else {
            return new LinkedAccounts(temp.data);
        }
    }

    public void putLinkedAccounts(LinkedAccounts value)
    {
        if (value == null) {
            super.clearField(48);
        } else {
            super.putFieldCopy(48, value.getData());
        }
    }

    public Object clone() throws CloneNotSupportedException
    {
        try {
            // Copying goes through the wire format: this message is packed and the bytes are
            // parsed into a new instance, so the clone gets its own priv_bits.
            byte[] byte_image = toMsg();
            // The no-argument constructor turns content validation on whatever this message's own
            // setting is.
            Iso8583Post new_msg = new Iso8583Post();
            new_msg.fromMsg(byte_image);
            return new_msg;
       } catch (belvidor.core.util.XBelvidor x_belvidor) {
           // A packing or parsing failure is printed with the message's toString and null is
           // returned instead of throwing CloneNotSupportedException.
           System.out.println("Iso8583Post.clone() failed for msg:" + this);
           return null;
       }
    }

    public LinkedBills getLinkedBills() throws XFieldUnableToConstruct
    {
        Field temp = new Field();
        super.getFieldCopy(48, temp);
        if (temp.data == null) {
            return null;
        } else {
            return new LinkedBills(temp.data);
        }
    }

    public void putLinkedBills(LinkedBills value)
    {
        if (value == null) {
            super.clearField(48);
        } else {
            super.putFieldCopy(48, value.getData());
        }
    }

    /**
     * Merges two enumerations of set-field names: base names other than "127", then private names,
     * so callers see the private fields in place of their container.
     */
    protected class Iso8583PostFieldEnumeration extends BitmapMessage.BitmapFieldEnumeration
    {
        java.util.Enumeration fields_enum;
        java.util.Enumeration priv_fields_enum;

        public Object nextElement()
        {
            // When the next base name is "127", that call falls through and returns a private name
            // instead, and base names after it still come in later calls.
            if (fields_enum.hasMoreElements()) {
                String field = (String)fields_enum.nextElement();
                if (!"127".equals(field)) {
                    return field;
                }
            }
            if (priv_fields_enum.hasMoreElements()) {
                return priv_fields_enum.nextElement();
            } else {
                // Returns null when both enumerations are exhausted, including the call that
                // consumes "127" as the last base name with no private names left.
                return null;
            }
        }

        public Iso8583PostFieldEnumeration(java.util.Enumeration fields_enum, java.util.Enumeration priv_fields_enum)
        {
            super();
            this.fields_enum = fields_enum;
            this.priv_fields_enum = priv_fields_enum;
        }

        public boolean hasMoreElements()
        {
            // True if either source has elements, counting a pending "127" that nextElement will
            // skip.
            return fields_enum.hasMoreElements() || priv_fields_enum.hasMoreElements();
        }
    }

    public java.util.Enumeration enumerateSetFields()
    {
        return new Iso8583PostFieldEnumeration(super.enumerateSetFields(), priv_bits.enumerateSetFields());
    }

    public AuthProfile getAuthProfile() throws XFieldUnableToConstruct
    {
        return priv_bits.getAuthProfile();
    }
    public void putAuthProfile(AuthProfile value)
    {
        priv_bits.putAuthProfile(value);
    }

    public AddressVerificationData getAddressVerificationData() throws XFieldUnableToConstruct
    {
        return priv_bits.getAddressVerificationData();
    }

    public void putAddressVerificationData(AddressVerificationData value)
    {
        priv_bits.putAddressVerificationData(value);
    }

    public CheckData getCheckData() throws XFieldUnableToConstruct
    {
        return priv_bits.getCheckData();
    }

    public void putCheckData(CheckData value)
    {
        priv_bits.putCheckData(value);
    }

    public byte[] toMsg() throws belvidor.core.util.XBelvidor
    {
        byte[] temp = null;
        try {
            // priv_bits is packed and stored into base field 127 first, so the base packer below
            // emits the current private fields; without this step field 127 would hold the bytes
            // from the last parse or putField.
            temp = priv_bits.toMsg();
            super.putField(belvidor.core.message.bitmap.Iso8583Post.Bit._127_BELVIDOR_DATA, temp);
        } catch (belvidor.core.message.bitmap.XBitmapBase x_bitmap_base) {
            // A packing failure becomes XBitmapUnableToConstruct naming "127." plus the sub-field,
            // such as 127.25; temp is passed twice and is still null if priv_bits.toMsg itself
            // threw.
            throw new belvidor.core.message.bitmap.XBitmapUnableToConstruct(this, String.valueOf(belvidor.core.message.bitmap.Iso8583Post.Bit._127_BELVIDOR_DATA) + "." + x_bitmap_base.getFieldNr(), x_bitmap_base.getFieldType(), true, temp, temp);
        }
        return super.toMsg();
    }

    public PosGeographicData getPosGeographicData() throws XFieldUnableToConstruct
    {
        return priv_bits.getPosGeographicData();
    }

    public void putPosGeographicData(PosGeographicData value)
    {
        priv_bits.putPosGeographicData(value);
    }

    public byte[] getBinaryData()
    {
        // A null base image is returned as is, before any private-field overlay is tried.
        byte[] binary_data_tmp = super.getBinaryData();
        if (binary_data_tmp == null) {
            return null;
        }

        // When desensitising is off, the base field binary_data is returned directly rather than
        // binary_data_tmp.
        if (!super.shouldDesensitizeTranData()) {
            return super.binary_data;
        }

        // priv_bits supplies its own binary image, which overwrites the bytes of field 127 from
        // the offset the base recorded for it; a field 127 starting at offset 300 with a 40-byte
        // private image rewrites bytes 300 to 339.
        byte[] priv_bits_data = priv_bits.getBinaryData();
        if (priv_bits_data == null) {
            return super.binary_data;
        }

        try {
            // overlay the private field data at the position of field 127
            int priv_bits_start = fields[Bit._127_BELVIDOR_DATA].getStartOffset();

    
            System.arraycopy(priv_bits_data, 0, binary_data_tmp, priv_bits_start, priv_bits_data.length);
        } catch (Exception e) {
            // do nothing
        }

        // If the overlay step threw, for example for an offset past the buffer end,
        // binary_data_tmp is returned as super.getBinaryData produced it, because System.arraycopy
        // checks bounds before writing.
        return binary_data_tmp;
    }

    /**
    * @param field_nr Which field to convert to string.
    * @return A description of the field contents.
    */
    public String toString(int field_nr)
    {
        // Field 127 is described by priv_bits.toString with its final character removed, so a
        // 12-character description comes back as its first 11; an empty description is returned
        // unchanged.
        if (field_nr == belvidor.core.message.bitmap.Iso8583Post.Bit._127_BELVIDOR_DATA) {
            String s = priv_bits.toString();
            int len = s.length();
            if (len > 0) {
                s = s.substring(0,len-1); // drop the last character
            }
            return s; 

        } else {
            return super.toString(field_nr);
        }
    }

    public Iso8583Post()
    {
        // Content validation is on by default.
        this(true);
    }

    public Iso8583Post(boolean validate_content)
    {
        // Every instance shares the static template; validate_content is passed to both the base
        // and the new priv_bits so both levels agree.
        super(iso_standard_template, validate_content);
        priv_bits = new BelvidorPrivBits(validate_content);
    }

    public void setValidateContent(boolean validate_content)
    {
        // Both levels are updated together, and priv_bits objects created later by clearField,
        // fromMsg or copyFieldFrom also take validate_content.
        super.setValidateContent(validate_content);
        priv_bits.setValidateContent(validate_content);
    }

    public void clearPrivField(int field_nr)
    {
        // Only the private field is cleared; the stored field 127 bytes are rewritten at the next
        // toMsg.
        priv_bits.clearField(field_nr);
    }

    public void clearField(int field_nr)
    {
        if (field_nr == belvidor.core.message.bitmap.Iso8583Post.Bit._127_BELVIDOR_DATA) {
            // Clearing field 127 discards every private field by replacing priv_bits;
            // isFieldSet(127) still returns true afterwards.
            priv_bits = new BelvidorPrivBits(validate_content);
        } else {
            super.clearField(field_nr);
        }

    }

    public ServiceStationData getServiceStationData() throws XFieldUnableToConstruct
    {
        return priv_bits.getServiceStationData();
    }

    public void putServiceStationData(ServiceStationData value)
    {
        priv_bits.putServiceStationData(value);
    }

    public String[] getInvalidFields()
    {
        // Base invalid fields come first, then priv_bits' ones as it names them; with 3 base and 2
        // private names the result has 5 entries, base at indices 0 to 2.
        String[] super_fields = super.getInvalidFields();
        String[] private_fields = priv_bits.getInvalidFields();

        int temp_length = super_fields.length+private_fields.length;
        String[] temp_fields = new String[temp_length];
        System.arraycopy(super_fields, 0, temp_fields, 0, super_fields.length);
        System.arraycopy(private_fields, 0, temp_fields, super_fields.length, private_fields.length);

        return temp_fields;
    }

    public AccountTypeQualifiers getAccountTypeQualifiers() throws XFieldUnableToConstruct
    {
        return priv_bits.getAccountTypeQualifiers();
    }

    public void putAccountTypeQualifiers(AccountTypeQualifiers value)
    {
        priv_bits.putAccountTypeQualifiers(value);
    }

    public BankDetails getBankDetails() throws XFieldUnableToConstruct
    {
        return priv_bits.getBankDetails();
    }

    public void putBankDetails(BankDetails value)
    {
        priv_bits.putBankDetails(value);
    }

    public RoutingInfo getRoutingInfo() throws XFieldUnableToConstruct
    {
        return priv_bits.getRoutingInfo();
    }

    public void putRoutingInfo(RoutingInfo value)
    {
        priv_bits.putRoutingInfo(value);
    }

    /**
     * Builds a legacy struct view of the ICC data held in priv_bits: if the stored legacy struct
     * already carries one of the five legacy messages it is returned unchanged, otherwise a new
     * StructData is mapped from the IccData with the layout the message type selects.
     */
    public StructData getIccData() throws XBelvidor
    {
        StructData struct_data = new StructData();
        StructuredIccData struct_icc_data = null;
        IccData icc_data = null;
  
        struct_icc_data = getStructuredIccData();
        // No structured ICC data in priv_bits means no ICC data, returned as null.
        if (struct_icc_data == null) {
            return null;
        }

        icc_data = struct_icc_data.getIccData();

        StructData legacy_struct_data = struct_icc_data.getLegacyIccData();
        // The existing legacy struct wins over mapping: any one of these five message names is
        // enough to return it, whatever the message type.
        if (legacy_struct_data.getStructMessage("Belvidor:IccEmvAuthorisationRequestData") != null
        || legacy_struct_data.getStructMessage("Belvidor:IccEmvFinancialTransactionRequestData") != null
        || legacy_struct_data.getStructMessage("Belvidor:IccEmvOnLineAdviceData") != null
        || legacy_struct_data.getStructMessage("Belvidor:IccEmvResponseData") != null
        || legacy_struct_data.getStructMessage("Belvidor:IccEmvReversalAdviceData") != null) {
            return legacy_struct_data;
        }

        // The message type must be set before this call, since it alone picks the mapping below.
        int msg_type = getMsgType();

        // Each class's request and repeat types, plus their 9xxx notification counterparts, pick a
        // legacy layout. Responses are tested only after the explicit lists. A type that is in no
        // list and is not a response throws XBelvidor.
        if ((0x0100 == msg_type)
        || (0x0101 == msg_type)
        || (0x0120 == msg_type)
        || (0x0121 == msg_type)
        || (MsgType.AUTH_NOTIFICATION == msg_type)
        || (MsgType.AUTH_NOTIFICATION_REP == msg_type)) {
            // For example 0x9120 lands here with the authorisation requests, while 0x9130 is in no
            // explicit list and reaches the isResponse test.
            struct_data.putStructMessage(LegacyIccDataMapping.constructIccEmvAuthorizationFromIccData(icc_data));
        }
        else if ((0x0200 == msg_type)
        || (0x0201 == msg_type)) {
            struct_data.putStructMessage(LegacyIccDataMapping.constructIccEmvFinancialTransactionFromIccData(icc_data));
        }
        else if ((0x0220 == msg_type)
        || (0x0221 == msg_type)
        || (MsgType.TRAN_NOTIFICATION == msg_type)
        || (MsgType.TRAN_NOTIFICATION_REP == msg_type)){
            struct_data.putStructMessage(LegacyIccDataMapping.constructIccEmvOnLineAdviceDataFromIccData(icc_data));
        }
        else if ((0x0420 == msg_type)
        || (0x0421 == msg_type)
        || (MsgType.REV_NOTIFICATION == msg_type)
        || (MsgType.REV_NOTIFICATION_REP == msg_type)) {
            struct_data.putStructMessage(LegacyIccDataMapping.constructIccEmvReversalAdviceDataFromIccData(icc_data));
        }
        else if (MsgType.isResponse(msg_type)) {
            // Any type that MsgType.isResponse accepts, once the explicit lists have failed, gets
            // the response layout.
            struct_data.putStructMessage(LegacyIccDataMapping.constructIccEmvResponseDataFromIccData(icc_data));
        }
        else {
            // A bare XBelvidor carries no message type, and no event is recorded here, unlike
            // putIccData's failure path.
            throw new XBelvidor();
        }

        return struct_data;
    }

    /**
     * The caller's legacy struct is stored as is alongside an IccData mapped from the one legacy
     * message the message type selects, and both go into priv_bits as a new StructuredIccData; the
     * message type must therefore be set first.
     */
    public void putIccData(StructData struct_data) throws XBelvidor
    {
        // Replaced in every branch that does not throw.
        IccData icc_data = new IccData();
        StructuredIccData struct_icc_data = new StructuredIccData();

        struct_icc_data.putLegacyIccData(struct_data);

        int msg_type = getMsgType();

        if ((0x0100 == msg_type)
        || (0x0101 == msg_type)) {
            // The authorisation, financial and advice mappings also receive this message, while
            // the reversal and response mappings get only the legacy data.
            icc_data = LegacyIccDataMapping.constructIccDataFromIccEmvAuthorisationRequestData((IccEmvAuthorisationRequestData) struct_data.getStructMessage("Belvidor:IccEmvAuthorisationRequestData"), this);
        }
        else if ((0x0200 == msg_type)
        || (0x0201 == msg_type)) {
            icc_data = LegacyIccDataMapping.constructIccDataFromIccEmvFinancialTransactionRequestData((IccEmvFinancialTransactionRequestData) struct_data.getStructMessage("Belvidor:IccEmvFinancialTransactionRequestData"), this);
        }
        else if ((0x0220 == msg_type)
        || (0x0221 == msg_type)) {
            icc_data = LegacyIccDataMapping.constructIccDataFromIccEmvOnLineAdviceData((IccEmvOnLineAdviceData) struct_data.getStructMessage("Belvidor:IccEmvOnLineAdviceData"), this);
        }
        else if ((0x0420 == msg_type)
        || (0x0421 == msg_type)) {
            icc_data = LegacyIccDataMapping.constructIccDataFromIccEmvReversalAdviceData((IccEmvReversalAdviceData) struct_data.getStructMessage("Belvidor:IccEmvReversalAdviceData"));
        }
        else if ((MsgType.TRAN_NOTIFICATION == msg_type)
        || (MsgType.TRAN_NOTIFICATION_REP == msg_type)) {
            icc_data = LegacyIccDataMapping.constructIccDataFromIccEmvOnLineAdviceData((IccEmvOnLineAdviceData) struct_data.getStructMessage("Belvidor:IccEmvOnLineAdviceData"), this);
        }
        else if ((0x0120 == msg_type)
        || (0x0121 == msg_type)
        || (MsgType.AUTH_NOTIFICATION == msg_type)
        || (MsgType.AUTH_NOTIFICATION_REP == msg_type)) {
            // Authorisation request data is preferred when both legacy messages are present, so a
            // 0x9120 struct holding only IccEmvOnLineAdviceData takes the second branch; with
            // neither, a LegacyIccDataMappingError naming the message type is recorded before
            // XFormatFailure is thrown.
            if (struct_data.getStructMessage("Belvidor:IccEmvAuthorisationRequestData") != null) {
                icc_data = LegacyIccDataMapping.constructIccDataFromIccEmvAuthorisationRequestData((IccEmvAuthorisationRequestData) struct_data.getStructMessage("Belvidor:IccEmvAuthorisationRequestData"), this);
            }
            else if (struct_data.getStructMessage("Belvidor:IccEmvOnLineAdviceData") != null) {
                icc_data = LegacyIccDataMapping.constructIccDataFromIccEmvOnLineAdviceData((IccEmvOnLineAdviceData) struct_data.getStructMessage("Belvidor:IccEmvOnLineAdviceData"), this);
            }
            else {
                EventRecorder.recordEvent(new LegacyIccDataMappingError(new AContext[] { new MessageContext(getMsgType()) }));
                throw new XFormatFailure();
            }
        }
        else if ((MsgType.REV_NOTIFICATION == msg_type)
        || (MsgType.REV_NOTIFICATION_REP == msg_type)) {
            icc_data = LegacyIccDataMapping.constructIccDataFromIccEmvReversalAdviceData((IccEmvReversalAdviceData) struct_data.getStructMessage("Belvidor:IccEmvReversalAdviceData"));
        }
        else if (MsgType.isResponse(msg_type)) {
            icc_data = LegacyIccDataMapping.constructIccDataIccEmvResponseData((IccEmvResponseData) struct_data.getStructMessage("Belvidor:IccEmvResponseData"));
       }
       else {
           // Types in no list and not accepted by isResponse are recorded and rejected the same
           // way, before anything is written to priv_bits.
           EventRecorder.recordEvent(new LegacyIccDataMappingError(new AContext[] { new MessageContext(getMsgType()) }));
           throw new XFormatFailure();
       }

       struct_icc_data.putIccData(icc_data);
       // Reached only after a mapping succeeded, so a failed call leaves priv_bits' ICC data as it
       // was.
       priv_bits.putStructuredIccData(struct_icc_data);
    }

    /**
     * Returns priv_bits' structured ICC data directly; getIccData builds its legacy view from this
     * same object.
     */
    public StructuredIccData getStructuredIccData() throws belvidor.core.util.XBelvidor
    {
        return priv_bits.getStructuredIccData();
    }

    public void putStructuredIccData(StructuredIccData value) throws belvidor.core.util.XBelvidor
    {
        priv_bits.putStructuredIccData(value);
    }

    /**
     * Each private field number has a prefixed and an unprefixed name with the same value; numbers
     * 36 to 38 have no names here.
     */
    public static class PrivBit
    {
        public static final int _002_SWITCH_KEY = 2;
        public static final int SWITCH_KEY = 2;

        public static final int _003_ROUTING_INFO = 3;
        public static final int ROUTING_INFO = 3;

        public static final int _004_POS_DATA = 4;
        public static final int POS_DATA = 4;

        public static final int _005_SERVICE_STATION_DATA = 5;
        public static final int SERVICE_STATION_DATA = 5;

        public static final int _006_AUTH_PROFILE = 6;
        public static final int AUTH_PROFILE = 6;

        public static final int _007_CHECK_DATA = 7;
        public static final int CHECK_DATA = 7;

        public static final int _008_RETENTION_DATA = 8;
        public static final int RETENTION_DATA = 8;

        public static final int _009_ADDITIONAL_NODE_DATA = 9;
        public static final int ADDITIONAL_NODE_DATA = 9;

        public static final int _010_CVV_2 = 10;
        public static final int CVV_2 = 10;

        public static final int _011_ORIGINAL_KEY = 11;
        public static final int ORIGINAL_KEY = 11;

        public static final int _012_TERMINAL_OWNER = 12;
        public static final int TERMINAL_OWNER = 12;

        public static final int _013_POS_GEOGRAPHIC_DATA = 13;
        public static final int POS_GEOGRAPHIC_DATA = 13;

        public static final int _014_SPONSOR_BANK = 14;
        public static final int SPONSOR_BANK = 14;

        public static final int _015_ADDRESS_VERIFICATION_DATA = 15;
        public static final int ADDRESS_VERIFICATION_DATA = 15;

        public static final int _016_ADDRESS_VERIFICATION_RESULT = 16;
        public static final int ADDRESS_VERIFICATION_RESULT = 16;

        public static final int _017_CARDHOLDER_INFO = 17;
        public static final int CARDHOLDER_INFO = 17;

        public static final int _018_VALIDATION_DATA = 18;
        public static final int VALIDATION_DATA = 18;

        public static final int _019_BANK_DETAILS = 19;
        public static final int BANK_DETAILS = 19;

        public static final int _020_AUTHORIZER_DATE_SETTLEMENT = 20;
        public static final int AUTHORIZER_DATE_SETTLEMENT = 20;

        public static final int _021_RECORD_ID = 21;
        public static final int RECORD_ID = 21;

        public static final int _022_STRUCT_DATA = 22;
        public static final int STRUCT_DATA = 22;

        public static final int _023_PAYEE_NAME_AND_ADDRESS = 23;
        public static final int PAYEE_NAME_AND_ADDRESS = 23;

        public static final int _024_PAYER_ACCOUNT = 24;
        public static final int PAYER_ACCOUNT = 24;

        public static final int _025_ICC_DATA = 25;
        public static final int ICC_DATA = 25;

        public static final int _026_ORIGINAL_NODE = 26;
        public static final int ORIGINAL_NODE = 26;

        public static final int _027_CARD_VERIFICATION_RESULT = 27;
        public static final int CARD_VERIFICATION_RESULT = 27;

        public static final int _028_AMERICAN_EXPRESS_CID = 28;
        public static final int AMERICAN_EXPRESS_CID = 28;

        public static final int _029_SECURE_3D_DATA = 29;
        public static final int SECURE_3D_DATA = 29;

        public static final int _030_SECURE_3D_RESULT = 30;
        public static final int SECURE_3D_RESULT = 30;

        public static final int _031_ISSUER_NETWORK_ID = 31;
        public static final int ISSUER_NETWORK_ID = 31;

        public static final int _032_UCAF_DATA = 32;
        public static final int UCAF_DATA = 32;

        public static final int _033_EXTENDED_TRAN_TYPE = 33;
        public static final int EXTENDED_TRAN_TYPE = 33;

        public static final int _034_ACCOUNT_TYPE_QUALIFIERS = 34;
        public static final int ACCOUNT_TYPE_QUALIFIERS = 34;

        public static final int _035_ACQUIRER_NETWORK_ID = 35;
        public static final int ACQUIRER_NETWORK_ID = 35;

        public static final int _039_ORIGINAL_RSP_CODE = 39;
        public static final int ORIGINAL_RSP_CODE = 39;

        protected PrivBit()
        {
        }

    }

    /**
     * Adds names for base field numbers to those inherited from Iso8583.Bit; 127 is the container
     * this class keeps decoded in priv_bits.
     */
    public static class Bit extends belvidor.core.message.bitmap.Iso8583.Bit
    {

        public static final int _056_MSG_REASON_CODE = 56;
        public static final int MSG_REASON_CODE = 56;

        public static final int _057_AUTH_LIFE_CYCLE = 57;
        public static final int AUTH_LIFE_CYCLE = 57;

        public static final int _058_AUTH_AGENT_INST_ID_CODE = 58;
        public static final int AUTH_AGENT_INST_ID_CODE = 58;

        public static final int _059_ECHO_DATA = 59;
        public static final int ECHO_DATA = 59;

        public static final int _118_NR_PAYMENT = 118;
        public static final int NR_PAYMENT = 118;

        public static final int _119_NR_PAYMENT_REV = 119;
        public static final int NR_PAYMENT_REV = 119;

        public static final int _123_POS_DATA_CODE = 123;
        public static final int POS_DATA_CODE = 123;

        public static final int _127_BELVIDOR_DATA = 127;
        public static final int BELVIDOR_DATA = 127;

        protected Bit()
        {
        }

    }

    /**
     * Reason codes held as four-character strings; 4013, 4017 and 6800 to 6802 have only the
     * prefixed name.
     */
    public static class MsgReasonCode
    {

        public static final String _1000_STAND_IN_PROCESSING_CARD_ISSUER = "1000";
        public static final String STAND_IN_PROCESSING_CARD_ISSUER = "1000";

        public static final String _1003_CARD_ISSUER_UNAVAILABLE = "1003";
        public static final String CARD_ISSUER_UNAVAILABLE = "1003";

        public static final String _1006_UNDER_FLOOR_LIMIT = "1006";
        public static final String UNDER_FLOOR_LIMIT = "1006";

        public static final String _1376_PIN_VERIFICATION_FAILURE = "1376";
        public static final String PIN_VERIFICATION_FAILURE = "1376";

        public static final String _1510_OVER_FLOOR_LIMIT = "1510";
        public static final String OVER_FLOOR_LIMIT = "1510";

        public static final String _1800_NEGATIVE_CARD = "1800";
        public static final String NEGATIVE_CARD = "1800";

        public static final String _4000_CUSTOMER_CANCELLATION = "4000";
        public static final String CUSTOMER_CANCELLATION = "4000";

        public static final String _4001_UNSPECIFIED_NO_ACTION_TAKEN = "4001";
        public static final String UNSPECIFIED_NO_ACTION_TAKEN = "4001";

        public static final String _4004_COMPLETED_PARTIALLY = "4004";
        public static final String COMPLETED_PARTIALLY = "4004";

        public static final String _4013_UNABLE_TO_DELIVER_MESSAGE_TO_POS = "4013";

        public static final String _4017_SUSPECTED_MALFUNCTION_NO_CASH_DISPENSED = "4017";

        public static final String _4020_INVALID_RESPONSE_NO_ACTION_TAKEN = "4020";
        public static final String INVALID_RESPONSE_NO_ACTION_TAKEN = "4020";

        public static final String _4021_TIMEOUT_WAITING_FOR_RESPONSE = "4021";
        public static final String TIMEOUT_WAITING_FOR_RESPONSE = "4021";

        public static final String _4351_INVALID_CVV2 = "4351";
        public static final String INVALID_CVV2 = "4351";

        public static final String _4352_INVALID_ADDRESS = "4352";
        public static final String INVALID_ADDRESS = "4352";

        public static final String _1801_CARD_LOST = "1801";
        public static final String CARD_LOST = "1801";

        public static final String _1802_CARD_STOLEN = "1802";
        public static final String CARD_STOLEN = "1802";

        public static final String _1377_CHANGE_DISPENSED = "1377";
        public static final String CHANGE_DISPENSED = "1377";

        public static final String _1378_IOU_RECEIPT_PRINTED = "1378";
        public static final String IOU_RECEIPT_PRINTED = "1378";

        public static final String _3000_LOST_CARD = "3000";
        public static final String LOST_CARD = "3000";

        public static final String _3001_STOLEN_CARD = "3001";
        public static final String STOLEN_CARD = "3001";

        public static final String _3002_UNDELIVERED_CARD = "3002";
        public static final String UNDELIVERED_CARD = "3002";

        public static final String _3003_COUNTERFEIT_CARD = "3003";
        public static final String COUNTERFEIT_CARD = "3003";

        public static final String _3700_LOST_PIN = "3700";
        public static final String LOST_PIN = "3700";

        public static final String _6800_PIN_UNBLOCK = "6800";

        public static final String _6801_PIN_CHANGE_FAILURE = "6801";

        public static final String _6802_PIN_UNBLOCK_FAILURE = "6802";

        protected MsgReasonCode()
        {
        }

    }

    /**
     * Adds the 9xxx message types to the inherited set, written in hex so each digit lines up with
     * the masks in the tests below.
     */
    public static class MsgType extends belvidor.core.message.bitmap.Iso8583.MsgType
    {

        public static final int _9120_AUTH_NOTIFICATION = 0x9120;
        public static final int AUTH_NOTIFICATION = 0x9120;

        public static final int _9121_AUTH_NOTIFICATION_REP = 0x9121;
        public static final int AUTH_NOTIFICATION_REP = 0x9121;

        public static final int _9130_AUTH_NOTIFICATION_RSP = 0x9130;
        public static final int AUTH_NOTIFICATION_RSP = 0x9130;

        public static final int _9220_TRAN_NOTIFICATION = 0x9220;
        public static final int TRAN_NOTIFICATION = 0x9220;

        public static final int _9221_TRAN_NOTIFICATION_REP = 0x9221;
        public static final int TRAN_NOTIFICATION_REP = 0x9221;

        public static final int _9230_TRAN_NOTIFICATION_RSP = 0x9230;
        public static final int TRAN_NOTIFICATION_RSP = 0x9230;

        public static final int _9420_REV_NOTIFICATION = 0x9420;
        public static final int REV_NOTIFICATION = 0x9420;

        public static final int _9421_REV_NOTIFICATION_REP = 0x9421;
        public static final int REV_NOTIFICATION_REP = 0x9421;

        public static final int _9430_REV_NOTIFICATION_RSP = 0x9430;
        public static final int REV_NOTIFICATION_RSP = 0x9430;

        public static final int _9620_ADMIN_NOTIFICATION = 0x9620;
        public static final int ADMIN_NOTIFICATION = 0x9620;

        public static final int _9621_ADMIN_NOTIFICATION_REP = 0x9621;
        public static final int ADMIN_NOTIFICATION_REP = 0x9621;

        public static final int _9630_ADMIN_NOTIFICATION_RSP = 0x9630;
        public static final int ADMIN_NOTIFICATION_RSP = 0x9630;

        public static final int _9900_TRAN_INFO_ADV = 0x9900;
        public static final int TRAN_INFO_ADV = 0x9900;

        public static final int _9901_TRAN_INFO_ADV_REP = 0x9901;
        public static final int TRAN_INFO_ADV_REP = 0x9901;

        public static final int _9910_TRAN_INFO_ADV_RSP = 0x9910;
        public static final int TRAN_INFO_ADV_RSP = 0x9910;

        /**
         * These fall under the same masks as the notifications: 0x9920 counts as a notification
         * advice request and 0x9930 as a notification advice response.
         */
        public static final int _9920_CARD_ACTIVATION_ADV = 0x9920;
        public static final int CARD_ACTIVATION_ADV = 0x9920;

        public static final int _9921_CARD_ACTIVATION_ADV_REP = 0x9921;
        public static final int CARD_ACTIVATION_ADV_REP = 0x9921;

        public static final int _9930_CARD_ACTIVATION_ADV_RSP = 0x9930;
        public static final int CARD_ACTIVATION_ADV_RSP = 0x9930;

        /**
         * 0x9940 masks to 0x9040, so neither notification test accepts it.
         */
        public static final int _9940_TRAN_ADV_REQ = 0x9940;
        public static final int TRAN_ADV_REQ = 0x9940;

        // class 9x20 messages
        public static boolean isNotificationAdviceRequest(int msg_type)
        {
            // Masking with 0xF0F0 keeps the first and third hex digits, so any 9x2x type passes:
            // 0x9220 and 0x9421 give 0x9020 and return true, while 0x9230 gives 0x9030 and 0x9900
            // gives 0x9000, both false.
            if ((msg_type & 0xF0F0) != 0x9020) {
                return false;
            }
            return true;
        }

        protected MsgType()
        {
        }

        // class 9x30 messages
        public static boolean isNotificationAdviceResponse(int msg_type)
        {
            // Same mask, matching 9x3x: 0x9130 and 0x9930 return true, while 0x9910 gives 0x9010
            // and returns false.
            if ((msg_type & 0xF0F0) != 0x9030) {
                return false;
            }
            return true;
        }

        public static boolean isSourceNodeMsgType(int msg_type)
        {
            // The eight notification request and repeat types return true here; every other type,
            // including their responses such as 0x9130, is decided by the base class test.
            switch (msg_type) {
                case AUTH_NOTIFICATION:
                case AUTH_NOTIFICATION_REP:
                case TRAN_NOTIFICATION:
                case TRAN_NOTIFICATION_REP:
                case REV_NOTIFICATION:
                case REV_NOTIFICATION_REP:
                case ADMIN_NOTIFICATION:
                case ADMIN_NOTIFICATION_REP:
                    return true;
                default:
                    return belvidor.core.message.bitmap.Iso8583.MsgType.isSourceNodeMsgType(msg_type);
            }
        }

    }

    /**
     * Adds three network management information codes, each a three-character string under two
     * names.
     */
    public static class NwrkMngInfoCode extends belvidor.core.message.bitmap.Iso8583.NwrkMngInfoCode
    {

        public static final String _311_READ_MEDIA = "311";
        public static final String READ_MEDIA = "311";

        public static final String _160_KEY_STATUS = "160";
        public static final String KEY_STATUS = "160";

        public static final String _162_ROOT_KEY_FUNCTION = "162";
        public static final String ROOT_KEY_FUNCTION = "162";

        protected NwrkMngInfoCode()
        {
        }

    }

    /**
     * Each value equals its constant's name; no constructor is declared, so unlike its sibling
     * classes it can be instantiated.
     */
    public static class Filename
    {

        public static final String RTE_USER_PAYEES = "RTE_USER_PAYEES";
        public static final String RTE_STD_PAYEES = "RTE_STD_PAYEES";
        public static final String RTE_USER_XFER = "RTE_USER_XFER";
        public static final String RTE_BANK_XFER = "RTE_BANK_XFER";
        public static final String RTE_USER_PAYMENTS = "RTE_USER_PAYMENTS";
        public static final String CARD_MANAGEMENT = "CARD_MANAGEMENT";
        public static final String HOTCARDS = "HOTCARDS";

    }

    /**
     * Adds three two-digit account types; RspCode.accountNotFound reaches the inherited is-tests
     * through this class.
     */
    public static class AccountType extends belvidor.core.message.bitmap.Iso8583.AccountType
    {

        /**
        Mortgage loan
        */
        public static final String _91_MORTGAGE_LOAN = "91";
        public static final String MORTGAGE_LOAN = "91";

        /**
        Installment loan
        */
        public static final String _92_INSTALLMENT_LOAN = "92";
        public static final String INSTALLMENT_LOAN = "92";

        /**
        Not specified
        */
        public static final String _99_NOT_SPECIFIED = "99";
        public static final String NOT_SPECIFIED = "99";

        protected AccountType()
        {
        }

    }

    /**
     * Single-letter result codes, each under a prefixed and a plain name.
     */
    public static class AddressVerificationResult
    {

        /**
        Address matches, zip code does not
        */
        public static final String _A_ADDRESS_MATCH = "A";
        public static final String ADDRESS_MATCH = "A";

        /**
        Error
        */
        public static final String _E_ERROR = "E";
        public static final String ERROR = "E";

        /**
        Address and 5-digit zip code match
        */
        public static final String _Y_EXACT_MATCH = "Y";
        public static final String EXACT_MATCH = "Y";

        /**
        Address does not match, zip code does not
        */
        public static final String _N_NO_MATCH = "N";
        public static final String NO_MATCH = "N";

        /**
        Retry
        */
        public static final String _R_RETRY = "R";
        public static final String RETRY = "R";

        /**
        Address information not verified by bank
        */
        public static final String _U_UNAVAILABLE = "U";
        public static final String UNAVAILABLE = "U";

        /**
        5-digit or 9-digit zip code matches, address does not
        */
        public static final String _Z_ZIP_MATCH = "Z";
        public static final String ZIP_MATCH = "Z";

        protected AddressVerificationResult()
        {
        }

    }

    /**
     * Unlike the other code classes these are char values, so they compare with == against a
     * single character rather than with equals.
     */
    public static class UcafCollectionIndicator
    {

        /**
        UCAF data collection is not supported at this terminal
        */
        public static final char _0_UCAF_DATA_NOT_SUPPORTED = '0';

        /**
        UCAF data collection is supported by the merchant, but UCAF data is not present in the
        authorization request
        */
        public static final char _1_UCAF_DATA_NOT_PRESENT = '1';

        /**
        UCAF data collection is supported by the merchant, and UCAF data must be present in the
        authorization request
        */
        public static final char _2_UCAF_DATA_PRESENT = '2';

    }

    /**
     * Four-digit codes grouped by the section banners below, with only prefixed names; several
     * values, such as 1000, 3000 and 4000, also appear in MsgReasonCode under other names, so the
     * class a value is checked against decides its meaning.
     */
    public static class ExtendedTranType
    {

        /*** Deposit Transaction Handling Codes ***/
        public static final String _1000_MEMBERSHIP_SIGN_UP = "1000";

        /**
        BILLS RETRACTED
        */
        public static final String _1001_BILLS_RETRACTED = "1001";

        /**
        IOU DISPENSE
        */
        public static final String _1002_IOU_DISPENSE = "1002";

        /**
        CASH ACCEPTED
        */
        public static final String _1003_CASH_ACCEPTED = "1003";

        /**
        ROUNDING
        */
        public static final String _1004_ROUNDING = "1004";

        /**
        FEE REVERSAL
        */
        public static final String _1005_FEE_REVERSAL = "1005";

        /**
        CHANGE DISPENSED FROM CASH ACCEPTOR
        */
        public static final String _1006_CHANGE_DISPENSE_FROM_CASH_ACCEPTOR = "1006";

        /**
        CHANGE DISPENSED FROM CANISTER
        */
        public static final String _1007_CHANGE_DISPENSE_FROM_CANISTER = "1007";

        /**
        DEPOSIT ENVELOPE DISPENSED
        */
        public static final String _1008_DEPOSIT_ENVELOPE_DISPENSE = "1008";

        /**
        DEPOSIT WITH UNKNOWN AMOUNT
        */
        public static final String _1009_DEPOSIT_WITH_UNKNOWN_AMOUNT = "1009";

        /**
        Request public key in signature
        */
        public static final String _1160_REMOTE_KEY_DELIVERY_PUB_KEY_REQ_SIG = "1160";

        /**
        Request master key in signature
        */
        public static final String _1161_REMOTE_KEY_DELIVERY_MAS_KEY_REQ_SIG = "1161";

        /**
        Verify master key in signature
        */
        public static final String _1162_REMOTE_KEY_DELIVERY_MAS_KEY_VER_SIG = "1162";

        /**
        Request public key in certificate
        */
        public static final String _1170_REMOTE_KEY_DELIVERY_PUB_KEY_REQ_CERT = "1170";

        /**
        Request master key in certificate
        */
        public static final String _1171_REMOTE_KEY_DELIVERY_MAS_KEY_REQ_CERT = "1171";

        /**
        Verify master key in certificate
        */
        public static final String _1172_REMOTE_KEY_DELIVERY_MAS_KEY_VER_CERT = "1172";

        /**
        Manual master keys exchange
        */
        public static final String _1180_REMOTE_KEY_DELIVERY_MAS_KEY_EXCHANDGE = "1180";

        /**
        Manual public key exchange
        */
        public static final String _1181_REMOTE_KEY_DELIVERY_PUB_KEY_EXCHANDGE = "1181";

        /**
        Request keys update
        */
        public static final String _1182_REMOTE_KEY_DELIVERY_MAS_KEY_UPDATE = "1182";

        /**
        CASH REPLENISHMENT ONLY
        */


        /*** Supervisory Transaction Handling Codes ***/
        public static final String _2000_CASH_REPLENISHMENT = "2000";

        /**
        DEPOSITOR CLEAN-OUT
        */
        public static final String _2001_DEPOSITOR_CLEANOUT = "2001";

        /**
        CASH REPLENISHMENT AND DEPOSITOR CLEAN-OUT
        */
        public static final String _2002_CASH_REPLENISHMENT_AND_DEPOSITOR_CLEANOUT = "2002";

        /**
        SUSPECT TRANSACTION PROTECTED AND STORED BY BANK
        */
        public static final String _2003_SUSPECT_TRANSACTION_BANK_SAVED = "2003";

        /**
        SUSPECT TRANSACTION PROTECTED AND NOT STORED BY BANK
        */
        public static final String _2004_SUSPECT_TRANSACTION_BANK_NOT_SAVED = "2004";

        /**
        MEDIA TOTALS PRINTED
        */
        public static final String _2005_MEDIA_TOTALS_PRINTED = "2005";

        /**
        MEDIA TOTALS CLEARED
        */
        public static final String _2006_MEDIA_TOTALS_CLEARED = "2006";

        /**
        SUSPECT TRANSACTION TAKEN NO ACTION
        */
        public static final String _2007_SUSPECT_TRANSACTION_NO_ACTION = "2007";

        /**
        DECLINED TRANSACTION DUE TO POSSIBLE TERMINAL PROBLEM
        */
        public static final String _2008_DECLINED_TRAN_TERM_PROBLEM = "2008";

        /**
        Unblock PIN
        */


        /*** PIN Management Transaction Handling Codes ***/
        public static final String _3000_UNBLOCK_PIN = "3000";

        /**
        PIN Change failed
        */
        public static final String _3001_PIN_CHANGE_FAILURE = "3001";

        /**
        PIN Unblock failed
        */
        public static final String _3002_PIN_UNBLOCK_FAILURE = "3002";

        /**
        EMV cryptogram validation
        */


        /*** Smart Card Transaction Handling Codes ***/
        public static final String _3010_EMV_CRYPTOGRAM_VALIDATION = "3010";

        /**
        EMV transaction result
        */
        public static final String _3011_EMV_TRANSACTION_RESULT = "3011";

        /**
        signature capture using digitizer
        */


        /*** Signature Capture Transaction Handling Codes ***/
        public static final String _3030_SIGNATURE_CAPTURE = "3030";

        /**
        CARD ACTIVATION REQUEST
        */


        /*** Card Management Transaction Handling Codes ***/
        public static final String _3100_CARD_ACTIVATION = "3100";

        /**
        CARD DE-ACTIVATION REQUEST
        */
        public static final String _3101_CARD_DEACTIVATION = "3101";

        /**
        STATEMENT ORDER
        */


        /*** Service Transaction Handling Codes ***/
        public static final String _3200_STATEMENT_ORDER = "3200";

        /**
        CHECK BOOK ORDER
        */
        public static final String _3201_CHECK_BOOK_ORDER = "3201";

        /**
        STOP CHEQUE REQUEST
        */
        public static final String _3202_STOP_CHEQUE = "3202";

        /**
        CUSTOMER UPDATE REQUEST
        */


        /*** Maintenance Transaction Handling Codes ***/
        public static final String _3300_CUSTOMER_UPDATE = "3300";

        /**
        ACCOUNT UPDATE REQUEST
        */
        public static final String _3301_ACCOUNT_UPDATE = "3301";

        /**
        CARD UPDATE REQUEST
        */
        public static final String _3302_CARD_UPDATE = "3302";

        /**
        Fraud alert
        */


        /*** Fraud Management Transaction Handling Codes ***/
        public static final String _4000_FRAUD_ALERT = "4000";

        /**
        Suspect Transaction
        */
        public static final String _4001_SUSPECT_TRANSACTION = "4001";

        /**
        TRANSACTION DOCUMENT RETRIEVAL REQUEST
        */


        /*** Chargeback Transaction Handling Codes ***/
        public static final String _4100_TRAN_DOC_RETRIEVAL_REQ = "4100";

        /**
        CHARGEBACK
        */
        public static final String _4101_CHARGEBACK = "4101";

        /**
        CHARGEBACK REVERSAL
        */
        public static final String _4102_CHARGEBACK_REVERSAL = "4102";

        /**
        REPRESENTMENT
        */
        public static final String _4103_REPRESENTMENT = "4103";

        /**
        ARBITRATION CHARGEBACK
        */
        public static final String _4104_ARBITRATION_CHARGEBACK = "4104";

        /**
        Fee Collection
        */


        /*** Settlement Handling Codes ***/
        public static final String _4105_FEE_COLLECTION = "4105";

        /**
        Funds Disbursement
        */
        public static final String _4106_FUNDS_DISBURSEMENT = "4106";

        /**
        Administrative Text Message
        */


        /*** Administration Handling Codes ***/
        public static final String _4107_ADMIN_TEXT_MESSAGE = "4107";

        /**
        MONEY ORDER
        */


        /*** Miscellaneous Transaction Handling Codes ***/
        public static final String _6000_MONEY_ORDER = "6000";

        /**
        MONEY TRANSFER
        */
        public static final String _6001_MONEY_TRANSFER = "6001";

        /**
        MONEY TRANSFER INQUIRY
        */
        public static final String _6002_MONEY_TRANSFER_INQUIRY = "6002";

        /**
        CHECK CASH INQUIRY
        */
        public static final String _6003_CHECK_CASH_INQUIRY = "6003";

        /**
        DEBIT ORDER
        */
        public static final String _6010_DEBIT_ORDER = "6010";

        /**
        DEBIT ORDER INQUIRY
        */
        public static final String _6011_DEBIT_ORDER_INQUIRY = "6011";

        /**
        FUTURE DEBIT ORDERS INQUIRY
        */
        public static final String _6012_FUTURE_DEBIT_ORDERS_INQUIRY = "6012";

        /**
        CHECK DEPOSIT WITH OCR ENTRY
        */
        public static final String _6100_CHECK_DEPOSIT_WITH_OCR_ENTRY = "6100";

        /**
        CHECK DEPOSIT WITH MANUAL ENTRY
        */
        public static final String _6101_CHECK_DEPOSIT_WITH_MANUAL_ENTRY = "6101";

        /**
        CHECK DEPOSIT WITH OCR ENTRY, CASH BACK TO FOLLOW
        */
        public static final String _6102_CHECK_DEPOSIT_WITH_OCR_ENTRY_CASH_BACK_TO_FOLLOW = "6102";

        /**
        CHECK DEPOSIT WITH MANUAL ENTRY, CASH BACK TO FOLLOW
        */
        public static final String _6103_CHECK_DEPOSIT_WITH_MANUAL_ENTRY_CASH_BACK_TO_FOLLOW = "6103";

        /**
        CASH DEPOSIT WITH BUNCH NOTE ACCEPTOR
        */
        public static final String _6110_CASH_DEPOSIT_WITH_BUNCH_NOTE_ACCEPTOR = "6110";

        /**
        OFFLINE FUNDS LOAD
        */


        /*** Prepay Transaction Handling Codes ***/
        public static final String _6200_OFFLINE_FUNDS_LOAD = "6200";

        /**
        OFFLINE FUNDS UNLOAD
        */
        public static final String _6201_OFFLINE_FUNDS_UNLOAD = "6201";

        /**
        OFFLINE FUNDS ACCOUNT SYNCHRONIZATION
        */
        public static final String _6202_OFFLINE_FUNDS_ACCOUNT_SYNCHRONIZATION = "6202";

        /**
        Non-usage Fee
        */
        public static final String _6203_NON_USAGE_FEE = "6203";

        /**
        Funding Account Credit
        */
        public static final String _6204_FUNDING_ACCOUNT_CREDIT = "6204";

        /**
        Loan Activation
        */


        /*** Loan Account Transaction Handling Codes ***/
        public static final String _6300_LOAN_ACTIVATION = "6300";

        /**
        Loan Cancellation
        */
        public static final String _6301_LOAN_CANCELLATION = "6301";

        /**
        PREPAY
        */


        /*** Electronic Payment Transaction Handling Codes ***/
        public static final String _6400_PREPAY = "6400";

        /**
        PREPAY CASH VOUCHER IN ANONYMOUS MODE
        */
        public static final String _6401_PREPAY_ANONYMOUS_VOUCHER = "6401";

        /**
        PREPAY CASH VOUCHER IN CONSUMER SPECIFIC MODE
        */
        public static final String _6402_PREPAY_CONSUMER_SPECIFIC_VOUCHER = "6402";

        /**
        PREPAY ELECTRONIC TOP UP
        */
        public static final String _6403_PREPAY_ELECTRONIC_TOPUP = "6403";

        /**
        REPRINT PREPAID CASH VOUCHER IN ANONYMOUS MODE
        */
        public static final String _6404_PREPAY_ANONYMOUS_VOUCHER_REPRINT = "6404";

        /**
        CARD ACTIVATION WITH OPERATOR VERIFIED DEPOSIT
        */


        /*** Full Service Operators Transaction Handling Codes ***/
        public static final String _6500_CARD_ACTIVATION_WITH_DEPOSIT_VERIFIED_BY_OPERATOR = "6500";

        /**
        DEPOSIT VERIFIED BY OPERATOR
        */
        public static final String _6501_DEPOSIT_VERIFIED_BY_OPERATOR = "6501";

        /**
        CARD DE-ACTIVATION WITH CASH BACK
        */
        public static final String _6502_CARD_DEACTIVATION_WITH_CASH_BACK = "6502";

        /**
        CHECK GUARANTEE WITH CASH BACK
        */


        /*** Check Loan Function Handling Codes ***/
        public static final String _6600_CHECK_GUARANTEE_WITH_CASH_BACK = "6600";

        /**
        CHECK VERIFICATION WITH CASH BACK
        */
        public static final String _6601_CHECK_VERIFICATION_WITH_CASH_BACK = "6601";

        /**
        CURRENCY CONVERSION RATE LOOKUP INQUIRY
        */


        /*** Foreign Exchange Services Transaction Handling Codes ***/
        public static final String _6700_CURRENCY_CONVERSION_LOOKUP_INQUIRY = "6700";

        /**
        CUSTOMER VERIFICATION INQUIRY
        */


        /*** Inquiry Transaction Handling Codes ***/
        public static final String _7000_CUSTOMER_VERIFICATION_INQUIRY = "7000";

        /**
        CUSTOMER LINKED ACCOUNT INQUIRY
        */
        public static final String _7001_CUSTOMER_LINKED_ACCOUNT_INQUIRY = "7001";

        /**
        CUSTOMER LINKED CARD INQUIRY
        */
        public static final String _7002_CUSTOMER_LINKED_CARD_INQUIRY = "7002";

        /**
        CUSTOMER INQUIRY
        */
        public static final String _7003_CUSTOMER_INQUIRY = "7003";

        /**
        CARD LINKED ACCOUNT INQUIRY
        */
        public static final String _7004_CARD_LINKED_ACCOUNT_INQUIRY = "7004";

        /**
        CARD INQUIRY
        */
        public static final String _7005_CARD_INQUIRY = "7005";

        /**
        ACCOUNT LINKED CUSTOMER INQUIRY
        */
        public static final String _7006_ACCOUNT_LINKED_CUSTOMER_INQUIRY = "7006";

        /**
        ACCOUNT INQUIRY
        */
        public static final String _7007_ACCOUNT_INQUIRY = "7007";

        protected ExtendedTranType()
        {
        }

    }

    /**
     * Adds two-character response codes to the inherited set; D1 and the P and S codes also have
     * plain names, the rest only prefixed ones.
     */
    public static class RspCode extends belvidor.core.message.bitmap.Iso8583.RspCode
    {

        /**
        ACCOUNT CLOSED
        */
        public static final String _45_ACCOUNT_CLOSED = "45";

        /**
        IDENTIFICATION REQUIRED
        */
        public static final String _46_IDENTIFICATION_REQUIRED = "46";

        /**
        IDENTIFICATION CROSS CHECK REQUIRED
        */
        public static final String _47_IDENTIFICATION_CROSS_CHECK_REQUIRED = "47";

        /**
        ADVICE RECEIVED TOO LATE
        */
        public static final String _69_ADVICE_RECEIVED_TOO_LATE = "69";

        /**
        ATC not incremented
        */
        public static final String _A1_ATC_NOT_INCREMENTED = "A1";

        /**
        ATC limit exceeded
        */
        public static final String _A2_ATC_LIMIT_EXCEEDED = "A2";

        /**
        ATC / Configuration
        */
        public static final String _A3_ATC_CONFIGURATION_ERROR = "A3";

        /**
        CVR Check failed
        */
        public static final String _A4_CVR_CHECK_FAILED = "A4";

        /**
        CVR Configuration error
        */
        public static final String _A5_CVR_CONFIGURATION_ERROR = "A5";

        /**
        TVR Check failed
        */
        public static final String _A6_TVR_CHECK_FAILED = "A6";

        /**
        TVR Configuration
        */
        public static final String _A7_TVR_CONFIGURATION_ERROR = "A7";

        /**
        Unacceptable PIN
        */


        /*** Satellite Transaction Handling Codes ***/
        public static final String _C0_UNACCEPTABLE_PIN = "C0";

        /**
        PIN Change failed
        */
        public static final String _C1_PIN_CHANGE_FAILED = "C1";

        /**
        PIN Unblock failed
        */
        public static final String _C2_PIN_UNBLOCK_FAILED = "C2";

        /**
        MAC error
        */
        public static final String _D1_MAC_ERROR = "D1";
        public static final String MAC_ERROR = "D1";

        /**
        PREPAY Error
        */
        public static final String _E1_PREPAY_ERROR = "E1";

        /**
        MSG ERROR
        */


        /*** Terminal specific Responses ***/
        public static final String _P0_MSG_ERROR = "P0";
        public static final String MSG_ERROR = "P0";

        /**
        TERMINAL ERROR
        */
        public static final String _P1_TERMINAL_ERROR = "P1";
        public static final String TERMINAL_ERROR = "P1";

        /**
        TERMINAL INSECURE
        */
        public static final String _P2_TERMINAL_INSECURE = "P2";
        public static final String TERMINAL_INSECURE = "P2";

        /**
        TERMINAL BUSY
        */
        public static final String _P3_TERMINAL_BUSY = "P3";
        public static final String TERMINAL_BUSY = "P3";

        /**
        CUSTOMER ERROR
        */
        public static final String _P4_CUSTOMER_ERROR = "P4";
        public static final String CUSTOMER_ERROR = "P4";

        /**
        INACTIVE CARD
        */
        public static final String _P5_INACTIVE_CARD = "P5";
        public static final String INACTIVE_CARD = "P5";

        /**
        OPERATOR CANCEL
        */
        public static final String _P6_OPERATOR_CANCEL = "P6";
        public static final String OPERATOR_CANCEL = "P6";

        /**
        TERMINAL DISCONNECTED
        */
        public static final String _P7_TERMINAL_DISCONNECTED = "P7";
        public static final String TERMINAL_DISCONNECTED = "P7";

        /**
        CUSTOMER TIMEOUT
        */
        public static final String _P8_CUSTOMER_TIMEOUT = "P8";
        public static final String CUSTOMER_TIMEOUT = "P8";

        /**
        MEDIA READ TRIES EXC
        */
        public static final String _P9_MEDIA_READ_TRIES_EXCEEDED = "P9";
        public static final String MEDIA_READ_TRIES_EXCEEDED = "P9";

        /**
        INVALID PAN
        */
        public static final String _PA_INVALID_PAN = "PA";
        public static final String INVALID_PAN = "PA";

        /**
        CFG ERROR
        */
        public static final String _PB_CFG_ERROR = "PB";
        public static final String CFG_ERROR = "PB";

        /**
        NETWORK UNAVAILABLE
        */
        public static final String _PC_NETWORK_UNAVAILABLE = "PC";
        public static final String NETWORK_UNAVAILABLE = "PC";

        /**
        MANUAL PAN ENTRY NOT ALLOWED
        */
        public static final String _PD_MANUAL_PAN_ENTRY_NOT_ALLOWED = "PD";
        public static final String MANUAL_PAN_ENTRY_NOT_ALLOWED = "PD";

        /**
        KEY CHECK DIGIT ERROR
        */


        /*** NWM Responses ***/
        public static final String _S1_KEY_CHECK_DIGIT_ERROR = "S1";
        public static final String KEY_CHECK_DIGIT_ERROR = "S1";

        /**
        KEY NOT DEFINED
        */
        public static final String _S2_KEY_NOT_DEFINED = "S2";
        public static final String KEY_NOT_DEFINED = "S2";

        /**
        KEY EXPIRED
        */
        public static final String _S3_KEY_EXPIRED = "S3";
        public static final String KEY_EXPIRED = "S3";

        /**
        KEY CHANGE NOT SUCCESSFUL
        */
        public static final String _S4_KEY_CHANGE_NOT_SUCCESSFUL = "S4";
        public static final String KEY_CHANGE_NOT_SUCCESSFUL = "S4";

        /**
        KEY STATUS REJECTED
        */
        public static final String _S5_KEY_STATUS_REJECTED = "S5";
        public static final String KEY_STATUS_REJECTED = "S5";

        /**
        NOT AUTHENTICATED
        */
        public static final String _S6_NOT_AUTHENTICATED = "S6";
        public static final String NOT_AUTHENTICATED = "S6";

        /**
        BUSY
        */
        public static final String _S7_BUSY = "S7";
        public static final String BUSY = "S7";

        protected RspCode()
        {
        }

	/**
	 * Tests run in order and the first match wins, so a type that satisfies both isSavings and
	 * isCheck yields "53"; a savings type returns "53", a credit type "39", and null, universal
	 * and unrecognised types all give "42".
	 */
	public static final String accountNotFound(String account_type) {
	    // Null is checked first so the is-tests never receive a null type.
	    if (account_type == null) return "42";
	    else if (AccountType.isSavings(account_type)) return "53";
	    else if (AccountType.isCheck(account_type)) return "52";
            else if (AccountType.isCredit(account_type)) return "39";
            else if (AccountType.isUniversal(account_type)) return "42";
            else if (AccountType.isInvestment(account_type)) return "44";
            else return "42";
        }
          

    }

    /**
     * Single-letter card verification results, each under a prefixed and a plain name.
     */
    public static class CardVerificationResult
    {

        /**
        CVV2 Valid or Not Present, CVV Valid or Not Present
        */
        public static final String _M_CVV2_VALID_CVV_VALID_OR_NOT_PRESENT = "M";
        public static final String CVV2_VALID_CVV_VALID_OR_NOT_PRESENT = "M";

        /**
        CVV2 Invalid, CVV Valid or Not Present
        */
        public static final String _N_CVV2_INVALID_CVV_VALID_OR_NOT_PRESENT = "N";
        public static final String CVV2_INVALID_CVV_VALID_OR_NOT_PRESENT = "N";

        /**
        CVV Invalid
        */
        public static final String _Y_CVV_INVALID = "Y";
        public static final String CVV_INVALID = "Y";

        /**
        CVV2 not processed, CVV Valid or Not Present
        */
        public static final String _P_CVV2_UNABLE_TO_PROCESS_CVV_VALID_OR_NOT_PRESENT = "P";
        public static final String CVV2_UNABLE_TO_PROCESS_CVV_VALID_OR_NOT_PRESENT = "P";

        /**
        CVV2 unregistered, CVV Valid or Not Present
        */
        public static final String _U_CVV2_UNREGISTERED_TO_PROCESS_CVV_VALID_OR_NOT_PRESENT = "U";
        public static final String CVV2_UNREGISTERED_TO_PROCESS_CVV_VALID_OR_NOT_PRESENT = "U";

        protected CardVerificationResult()
        {
        }

    }

    /**
     * Adds two-digit transaction types; the _12, _25, _32, _35, _42, _52 to _54, _91_GENERAL_ADMIN
     * and _93 entries have only prefixed names.
     */
    public static class TranType extends belvidor.core.message.bitmap.Iso8583.TranType
    {

        public static final String _12_GENERAL_DEBIT = "12";

        /**
        VISA CASH LOAD SETTLEMENT REVERSAL
        */
        public static final String _19_VISA_CASH_LOAD_SETTLMENT_REV = "19";
        public static final String VISA_CASH_LOAD_SETTLMENT_REV = "19";

        public static final String _25_GENERAL_CREDIT = "25";

        /**
        Merchandise request
        */
        public static final String _28_MERCHANDISE_REQUEST = "28";
        public static final String MERCHANDISE_REQUEST = "28";

        /**
        Visa Cash Load Settlement
        */
        public static final String _29_VISA_CASH_LOAD_SETTLMENT = "29";
        public static final String VISA_CASH_LOAD_SETTLEMENT = "29";

        public static final String _32_GENERAL_INQUIRY = "32";

        /**
        Full statement
        */
        public static final String _35_FULL_STATEMENT = "35";

        /**
        Merchandise inquiry
        */
        public static final String _36_MERCHANDISE_INQUIRY = "36";
        public static final String MECHANDISE_INQUIRY = "36";

        /**
        Card Verification
        */
        public static final String _37_CARD_VERIFICATION = "37";
        public static final String CARD_VERIFICATION = "37";

        /**
        Mini statement
        */
        public static final String _38_MINI_STATEMENT = "38";
        public static final String MINI_STATEMENT = "38";

        /**
        Linked Accounts
        */
        public static final String _39_LINKED_ACCOUNTS = "39";
        public static final String LINKED_ACCOUNTS = "39";

        /**
        Interbank accounts transfer
        */
        public static final String _41_INTERBANK_ACCOUNTS_TRANSFER = "41";
        public static final String INTERBANK_ACCOUNTS_TRANSFER = "41";

        public static final String _42_GENERAL_TRANSFER = "42";

        /**
        Payment services
        */
        public static final String _50_PAYMENT_SERVICES = "50";
        public static final String PAYMENT_SERVICES = "50";

        /**
        Payment by deposit
        */
        public static final String _51_PAYMENT_BY_DEPOSIT = "51";
        public static final String PAYMENT_BY_DEPOSIT = "51";

        public static final String _52_GENERAL_PAYMENT = "52";

        public static final String _53_PAYMENT_TO_ACCOUNT = "53";

        public static final String _54_PAYMENT_FROM_ACCOUNT_TO_ACCOUNT = "54";

        /**
        Budget
        */
        public static final String _80_BUDGET = "80";
        public static final String BUDGET = "80";

        /**
        Hold
        */
        public static final String _90_HOLD = "90";
        public static final String HOLD = "90";

        /**
        Message to bank
        */
        public static final String _91_MESSAGE_TO_BANK = "91";
        public static final String MESSAGE_TO_BANK = "91";

        /**
         * Same value "91" as _91_MESSAGE_TO_BANK, so a comparison against either matches the same
         * codes.
         */
        public static final String _91_GENERAL_ADMIN = "91";

        /**
        Change Pin
        */
        public static final String _92_CHANGE_PIN = "92";
        public static final String CHANGE_PIN = "92";

        public static final String _93_DEAD_END_GENERAL_ADMIN = "93";

        protected TranType()
        {
        }

    }


}
