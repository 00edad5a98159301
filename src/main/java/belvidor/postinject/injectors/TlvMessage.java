package belvidor.postinject.injectors;

import java.util.Enumeration;
import java.util.Hashtable;

import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.util.Convert;
import belvidor.core.util.XBelvidor;
import belvidor.postinject.util.OrderedHashtable;

/**
 * This class forms the basis for a generic interface to the Belvidor Realtime system.
 * This both creates/parses Belvidor Iso8583Post messages and formats/parses the files 
 * in TLV (Tag Length Value) format.
 * <p>
 * The fields have the following structure:
 * <pre>
 * F<field-number>  - eg. F004 : standard bitmap fields
 * P<field-number>  - eg. P002 : belvidor private bitmap fields
 * </pre>
 * 
 * The field number is always three (3) digits, the field/value length is always
 * four (4) characters, and the data itself is not fixed width. Fields 52 and 53,
 * and private fields 29 and 32, are carried in Hex.
 * <p>
 * Example TLV record:
 * 
 * <pre>
 *    0220|F0040012000000001000|P0020012switch_key_1
 *    -----------------------------------------------------------------
 *    Msg Type  Field Id  Field Len  Field Data
 * </pre>
 */
public class TlvMessage implements IPostInjectStringMessage {

    //
    // Class variables
    //
    private int message_type = 0;
    /**
     * Tag to value, both strings, e.g. "F004" to "000000001000". Each toMsg or fromMsg call
     * replaces this table, so fields from the previous message never carry into the next.
     */
    private Hashtable tag_value_elements = new Hashtable();

    /* Iso8583Post Bitmap Field Identifier */
    public static final String BITMAP_FIELD_ID = "F";

    /* Iso8583Post Private Bitmap Field Identifier */
    public static final String PRIVATE_BITMAP_FIELD_ID = "P";

    /** Seperator character */
    public static final String SEPERATOR_CHAR = "|";

    //
    // - - -   I M P L E M E N T   M E M B E R S   - - -
    //
    /** 
     * Converts a Belvidor Iso8583Post message to a TLV record. 
     * @param msg the Belvidor Iso8583Post message 
     * @return the TLV record as a string 
     * @throws XBelvidor 
     */
    public String toMsg(Iso8583Post msg) throws XBelvidor {
        // A fresh table for each call. Fields are written out in the order its keys() enumeration
        // yields them.
        tag_value_elements = new OrderedHashtable();
        StringBuffer tlv_record = new StringBuffer();

        //
        // Convert Belvidor Iso8583Post fields to TLV fields
        //
        Enumeration belvidor_msg_fields_enum = msg.enumerateSetFields();
        while (belvidor_msg_fields_enum.hasMoreElements()) {
            String belvidor_field_nr = (String) belvidor_msg_fields_enum.nextElement();
            // Maps e.g. "4" to "F004". A key of four or more characters keeps only what follows
            // its fourth character, prefixed with "P".
            String tlv_field_nr = getTlvFieldNr(belvidor_field_nr);

            // A null value is not stored, so that field is left out of the record.
            putField(tlv_field_nr, getBelvidorFieldValue(msg, belvidor_field_nr));
        }

        //
        // Iterate through each enumerated TLV field
        //
        tlv_record.append(Convert.fromIntToMsgType(msg.getMsgType()));
        Enumeration tlv_msg_field_enum = enumerateSetFields();
        while (tlv_msg_field_enum.hasMoreElements()) {
            String tag = (String) tlv_msg_field_enum.nextElement();
            String value = getField(tag);
            // Value length as four zero-padded digits: a 12-character amount gives "0012".
            String length = Convert.resize(Integer.toString(value.length()), 4, '0', false);
            // Each field is the separator, the 4-character tag, the 4-digit length and then the
            // value, e.g. "|F0040012000000001000" (1 + 4 + 4 + 12 = 21 characters).
            tlv_record.append(SEPERATOR_CHAR + tag + length + value);
        }

        return tlv_record.toString();
    }

    /**
     * Return the TLV field associated with a Belvidor field.
     */
    private String getTlvFieldNr(String belvidor_field_nr) {
        // Keys shorter than four characters are standard field numbers. All others are private
        // fields.
        if (belvidor_field_nr.length() < 4) {
            // Standard ISO 8583 field
            return BITMAP_FIELD_ID + Convert.resize(belvidor_field_nr, 3, '0', false);
        }
        // Belvidor private field
        return PRIVATE_BITMAP_FIELD_ID
                + Convert.resize(belvidor_field_nr.substring(4), 3, '0', false);
    }

    /**
     * Return the field value
     * @param msg                the Iso8583Post message
     * @param belvidor_field_nr the Belvidor field number 
     * @return the field value
     */
    private String getBelvidorFieldValue(Iso8583Post msg, String belvidor_field_nr)
            throws XBelvidor {
        int field_nr;
        if (belvidor_field_nr.length() < 4) {
            field_nr = Integer.parseInt(belvidor_field_nr);
            // Fields 52 and 53 are binary, so they are written as hex to keep the record
            // printable, which doubles their length. fromMsg turns them back with fromHexToBin.
            if (field_nr == 52 || field_nr == 53) {
                return Convert.fromBinToHex(msg.getField(field_nr)); // Binary fields as Hex
            }
            return msg.getField(field_nr);
        }

        field_nr = Integer.parseInt(belvidor_field_nr.substring(4));
        // Private fields 29 and 32 get the same hex treatment. This list and the one in fromMsg
        // must match, or the round trip alters these values.
        if (field_nr == 29 || field_nr == 32) {
            return Convert.fromBinToHex(msg.getPrivField(field_nr)); // Binary fields as Hex
        }
        return msg.getPrivField(field_nr);
    }

    /** 
     * Main method 
     **/
    public static void main(String[] args) {
        TlvMessage msg;

        //
        // FromMsg
        //
        msg = new TlvMessage();
        try {
            // Parses the sample record from the class description.
            Iso8583Post post_msg = msg.fromMsg("0220|F0040012000000001000|P0020012switch_key_1");
            System.out.println(post_msg);
        } catch (XBelvidor x) {
            x.printStackTrace();
        }

        //
        // toMsg
        //
        msg = new TlvMessage();
        try {
            Iso8583Post post_msg = new Iso8583Post();
            post_msg.putMsgType(Convert.fromMsgTypeToInt("0220"));
            post_msg.putField(2, "1111222233334444");
            post_msg.putField(4, "000000001000");
            post_msg.putPrivField(2, "switch_key_1");
            post_msg.putPrivField(8, "retention data");

            System.out.println(msg.toMsg(post_msg));
        } catch (XBelvidor x) {
            x.printStackTrace();
        }
    }

    //
    // - - -   M E S S A G E   M E T H O D S   - - -
    //

    /**
     * Inserts a field into the internal tag/length/value combinations 
     * @param tag   the field to insert into the tag/length/value table
     * @param value the field value; null removes the field
     */
    private void putField(String tag, String value) {
        // Null deletes the tag, so the table never holds a null value.
        if (value == null) {
            tag_value_elements.remove(tag);
        } else {
            tag_value_elements.put(tag, value);
        }
    }

    /** 
     * Returns the value of a given field. 
     * @param tag the field to retrieve the value of 
     * @return the value of the given field
     */
    private String getField(String tag) {
        return (String) tag_value_elements.get(tag);
    }

    /** 
     * Returns the message type of this object.
     * @return the message type of this object.
     */
    private int getMessageType() {
        return message_type;
    }

    /**
     * Sets the message type.
     * @param message_type the message type.
     */
    private void putMessageType(int message_type) {
        this.message_type = message_type;
    }

    /**
     * Fills this TlvMessage object with the supplied tlv-encoded Iso8583Post message
     *
     * @param tlv_string the TLV-encoded Iso8583Post message as a string 
     * @return the equivalent Belvidor Iso8583Post message
     */
    public Iso8583Post fromMsg(String tlv_string) throws XBelvidor {
        // Fill the table with the TLV encoded message
        fromMsg(Convert.getData(tlv_string));

        // Setup an the equivelant Belvidor message
        Iso8583Post msg = new Iso8583Post();
        // The message type comes from the four-byte header read by fromMsg(byte[]).
        msg.putMsgType(getMessageType());
        Enumeration fields_enum = enumerateSetFields();
        while (fields_enum.hasMoreElements()) {
            String tag = (String) fields_enum.nextElement();
            // Tags are one letter plus three digits: "P002" gives bitmap "P" and field 2. A tag
            // with any other letter is skipped without error.
            String bitmap_id = tag.substring(0, 1);
            // Non-digit characters here throw NumberFormatException, not XBelvidor.
            int field_nr = Integer.parseInt(tag.substring(1, 4));
            String value = getField(tag);
            if (BITMAP_FIELD_ID.equals(bitmap_id)) {
                //
                // Standard bitmap field. Note that binary fields are in Hex format
                //
                if (field_nr == 52 || field_nr == 53) {
                    // Reverses the hex encoding done in getBelvidorFieldValue.
                    value = Convert.fromHexToBin(value);
                }
                msg.putField(field_nr, value);
            } else if (PRIVATE_BITMAP_FIELD_ID.equals(bitmap_id)) {
                //
                // Private bitmap field. Note that binary fields are in Hex format
                //
                if (field_nr == 29 || field_nr == 32) {
                    value = Convert.fromHexToBin(value);
                }
                msg.putPrivField(field_nr, value);
            }
        }

        return msg;
    }

    /* Create the object contents from a tag-length-value byte stream */
    private void fromMsg(byte[] data) {
        // Clears the fields of any earlier parse before reading this one.
        tag_value_elements = new Hashtable();
        byte[] message_bytes = new byte[4];

        //
        // Obtain message type
        //
        System.arraycopy(data, 0, message_bytes, 0, 4);
        // The first four bytes are the message type, e.g. "0220". Input shorter than four bytes
        // makes the copy above throw.
        message_type = Convert.fromMsgTypeDataToInt(message_bytes);

        //
        // Parse tag/value tuples
        //
        int start_pos = 4;
        int value_length = 0;
        // Each pass consumes 9 + value length bytes: 1 separator, 4 tag and 4 length. The
        // separator byte is skipped, not checked. A record that ends mid-field makes an arraycopy
        // throw.
        while (start_pos < data.length) {
            //
            // First byte is always the 'seperator' character
            //

            //
            // Next four bytes is the tag
            //
            byte[] tag_bytes = new byte[4];
            System.arraycopy(data, start_pos + 1, tag_bytes, 0, 4);

            //
            // The following 4 bytes is the length of the data
            //
            byte[] length_bytes = new byte[4];
            System.arraycopy(data, start_pos + 5, length_bytes, 0, 4);
            // Decimal length, so "0012" gives 12. Non-digits throw NumberFormatException.
            value_length = Integer.parseInt(Convert.getString(length_bytes));

            //
            // Now we can chop off the value
            //
            byte[] value_bytes = null;
            value_bytes = new byte[value_length];
            System.arraycopy(data, start_pos + 9, value_bytes, 0, value_length);

            //
            // Put into internal table
            //
            putField(Convert.getString(tag_bytes), Convert.getString(value_bytes));
            // Moves to the next separator: for "|P0020012switch_key_1" that is 9 + 12 = 21 bytes.
            start_pos += 9 + value_length;
        }
    }

    /**
     * Creates new enumerate of set fields.
     * @return new enumerate of set fields
     */
    private Enumeration enumerateSetFields() {
        // Tags come back in the table's own key order.
        return tag_value_elements.keys();
    }
}
