package belvidor.visabase12;

import belvidor.core.message.bitmap.AddressVerificationData;
import belvidor.core.message.bitmap.StructuredData;
import belvidor.core.message.bitmap.XFieldUnableToConstruct;
import belvidor.core.util.Convert;
import belvidor.irp.xml.ObjectFactory;
import belvidor.irp.xml.TokenData;

/**
 * Holds address verification fields (postal code, street address) and token fields taken from Visa
 * message data. Values are stored as received; they are only cut or padded to fixed sizes in
 * toPostAddressVerificationData.
 */
public final class VisaAddressVerificationData {

    // members
    protected String postal_code;
    protected String street_address;
    protected String token;
    protected String token_assurance_level;
    protected String token_requestor_id;
    protected String pan_account_range;
    protected String token_expiry_date;
    protected String token_type;

    // constants
    private static final String C0_POSTAL_CODE = "C0";
    private static final String CF_STREET_ADDRESS = "CF";
    private static final String _01_TOKEN = "01";
    private static final String _02_TOKEN_ASSURANCE_LEVEL = "02";
    private static final String _03_TOKEN_REQUESTOR_ID = "03";
    private static final String _04_PAN_ACCOUNT_RANGE = "04";
    private static final String _06_TOKEN_EXPIRY_DATE = "06";
    private static final String _07_TOKEN_TYPE = "07";

    /*
     * - headers converted to hex and ascii directly from ebcdic above
     */
    private static final String _66_HEADER_ASCII = Convert.fromBinToHex(Convert.fromEbcdicToAscii(Convert
            .fromHexToBin("66")));
    private static final String _68_HEADER_ASCII = Convert.fromBinToHex(Convert.fromEbcdicToAscii(Convert
            .fromHexToBin("68")));
    /**
     * These tag constants, like the header constants, hold the hex of the ASCII byte that matches
     * the EBCDIC byte, because message data here is handled as ASCII-translated text. Parsing goes
     * the other way: fromMsgIAVS turns each tag back into EBCDIC, so it compares against
     * C0_POSTAL_CODE and CF_STREET_ADDRESS, not these.
     */
    private static final String C0_POSTAL_CODE_ASCII = Convert.fromBinToHex(Convert.fromEbcdicToAscii(Convert
            .fromHexToBin(C0_POSTAL_CODE)));
    private static final String CF_STREET_ADDRESS_ASCII = Convert.fromBinToHex(Convert.fromEbcdicToAscii(Convert
            .fromHexToBin(CF_STREET_ADDRESS)));
    /**
     * Only tag 03 needs an ASCII form, because toMsgTokenData writes no other token subfield.
     */
    private static final String _03_TOKEN_REQUESTOR_ID_ASCII = Convert.fromBinToHex(Convert.fromEbcdicToAscii(Convert
            .fromHexToBin(_03_TOKEN_REQUESTOR_ID)));

    /**
     * Get the pan_account_range
     * 
     * @return
     * @throws XFieldUnableToConstruct
     */
    public String getPANAccountRange() throws XFieldUnableToConstruct {

        return pan_account_range;
    }

    /**
     * Parse and store token-specific data from incoming ISO message
     * 
     * @param data
     *            - format: (3-byte header TLV)
     */
    public void fromMsgTokenData(String data) {

        // recall header is 3 bytes in length
        if (data.length() < 3) {
            // Data shorter than the header holds no subfields, so every field keeps its current
            // value.
            return;
        }
        // strip off binary 3 byte header
        String tlv_string = data.substring(3);

        // Each subfield needs at least a tag byte and a length byte, so a single trailing byte is
        // ignored.
        while (tlv_string.length() >= 2) {
            String tag; // individual subfield tag (should be one of header
                            // constants above)
            String length_indicator_string; // individual subfield length byte
                                            // (raw)
            int length; // length value (converted to an int from the length
                        // byte)
            String value; // individual subfield value

            /*
             * - all values follow a format of: TLV (tag, length, value
             * structure) -> all tags and length podes are in EBCDIC
             */

            /*
             * - capture tag
             */
            tag = Convert.fromAsciiToEbcdic(tlv_string.substring(0, 1));
            tag = Convert.fromBinToHex(tag);

            /*
             * - capture length indicator and convert value into an int
             */
            length_indicator_string = tlv_string.substring(1, 2);
            // The length counts only the value's characters, one character per byte; the tag and
            // length byte are not included.
            length = getLengthIndicatorValue(length_indicator_string);

            /*
             * - capture the fields value (not present if length_vaue is 0)
             */
            if (tlv_string.length() >= 2 + length) {
                value = tlv_string.substring(2, 2 + length);
                tlv_string = tlv_string.substring(2 + length);
            } else {
                // When a length runs past the end of the data, this tag's field is set to null and
                // the loop ends, so no later subfield is read.
                value = null;
                tlv_string = "";
            }

            /*
             * - store appropriate field in a member variable
             */
            if (tag.equals(_01_TOKEN)) {
                // Unknown tags are skipped; if a tag repeats, the last value is kept.
                token = value;
            } else if (tag.equals(_02_TOKEN_ASSURANCE_LEVEL)) {
                token_assurance_level = value;
            } else if (tag.equals(_03_TOKEN_REQUESTOR_ID)) {
                token_requestor_id = value;
            } else if (tag.equals(_04_PAN_ACCOUNT_RANGE)) {
                pan_account_range = value;
            } else if (tag.equals(_06_TOKEN_EXPIRY_DATE)) {
                token_expiry_date = value;
            } else if (tag.equals(_07_TOKEN_TYPE)) {
                token_type = value;
            }
        }
    }

    /**
     * Get the token
     * 
     * @return
     * @throws XFieldUnableToConstruct
     */
    public String getToken() throws XFieldUnableToConstruct {

        return token;
    }

    /**
     * Construct from data retrieved from incoming ISO message
     * 
     * @param data
     * @param avs_type
     *            - ( 0 - UK AVS, 1 - International AVS )
     */
    public VisaAddressVerificationData(String data,
                                       String avs_type) {

        // avs_type "1" means a run of datasets. Any other value, null included, is read as the
        // fixed UK layout.
        if (AVSTypes.INTERNATIONAL_AVS.equals(avs_type)) {
            String dataset_id;
            String dataset_length;
            int int_dataset_length;

            /*
             * - most individual dataset tlv's are of the form: header - 3
             * bytes, C0 - 1 byte, length - 2 bytes, value - n bytes
             */
            int begin_index_id = 0;
            // data is cut down after every dataset, so the id is always at index 0 and the length
            // at indexes 1 and 2.
            int begin_index_length = begin_index_id + 1;

            // The data must hold whole datasets. Fewer than 3 characters left, or a length that
            // runs past the end, makes substring throw; the loop does not simply stop.
            while (data.length() > 0) {
                /*
                 * - first byte of each tlv tag we want is the header. -> we
                 * use this to determine whether we are using
                 * non-account-funding poi or account-funding poi Can be '66'
                 * or '68'
                 */
                dataset_id = Convert.fromBinToHex(data).substring(begin_index_id, begin_index_id + 2);

                /*
                 * - length of the specific dataset
                 */
                dataset_length = Convert.fromBinToHex(Convert.fromAsciiToEbcdic(data.substring(begin_index_length,
                        begin_index_length + 2)));
                // Example: length bytes that read as hex 000B mean 11 bytes follow the 3-byte
                // header, so 14 characters are handed on and then dropped.
                int_dataset_length = Integer.parseInt(dataset_length, 16);

                // Datasets with any other id are skipped using the same length.
                if (_66_HEADER_ASCII.equals(dataset_id)) {
                    // special case for non-account-funding address verficiation
                    // data
                    fromMsgIAVS(data.substring(begin_index_id, begin_index_id + int_dataset_length + 3));
                } else if (_68_HEADER_ASCII.equals(dataset_id)) {
                    // account-funding token data
                    fromMsgTokenData(data.substring(begin_index_id, begin_index_id + int_dataset_length + 3));
                }

                /*
                 * -- get set to check next dataset (if any)
                 */
                data = data.substring(begin_index_id + int_dataset_length + 3);
            }

        } else {
            // if not international, must be UK
            fromMsgUKAVS(data);
        }
    }

    /**
     * @param data
     */
    public VisaAddressVerificationData(AddressVerificationData data) {

        // Spaces are stripped before the values are stored, because toMsgIAVS writes each value's
        // own length into the message.
        postal_code = Convert.strip(data.getZIPCode(), ' ', true, 0);
        street_address = Convert.strip(data.getAddress(), ' ', true, 0);

    }

    /**
     * Only the token requestor ID is taken, from the TokenData entry of the structured data. Null
     * data, no TokenData, or any exception while reading it leaves every field null.
     */
    public VisaAddressVerificationData(String data) {

        StructuredData struct_data = new StructuredData();
        String xml_string;
        TokenData token_data = null;

        if (data != null) {

            struct_data.fromMsgString(data);

            try {

                xml_string = struct_data.get("TokenData");
                if (xml_string != null) {
                    token_data = (TokenData) ObjectFactory.createObjectFromString(xml_string);
                    token_requestor_id = token_data.getTokenRequestorID();
                }
            } catch (Exception e) {
            }
        }

    }

    public VisaAddressVerificationData() {

    }

    public String getPostalCode() throws XFieldUnableToConstruct {

        return postal_code;
    }

    public String getStreetAddress() throws XFieldUnableToConstruct {

        return street_address;
    }

    /**
     * Parse and store data from incoming ISO message
     * 
     * @param data
     *            - format: (3-byte header TLV)
     */
    public void fromMsgIAVS(String data) {

        // recall header is 3 bytes in length
        if (data.length() < 3) {
            return;
        }
        // strip off binary 3 byte header
        String tlv_string = data.substring(3);

        while (tlv_string.length() >= 2) {
            String tag; // individual subfield tag (should be one of header
                            // constants above)
            String length_indicator_string; // individual subfield length byte
                                            // (raw)
            int length; // length value (converted to an int from the length
                        // byte)
            String value; // individual subfield value

            /*
             * - all values follow a format of: TLV (tag, length, value
             * structure) -> all tags and length podes are in EBCDIC
             */

            /*
             * - capture tag
             */
            tag = Convert.fromAsciiToEbcdic(tlv_string.substring(0, 1));
            tag = Convert.fromBinToHex(tag);

            /*
             * - capture length indicator and convert value into an int
             */
            length_indicator_string = tlv_string.substring(1, 2);
            length = getLengthIndicatorValue(length_indicator_string);

            /*
             * - capture the fields value (not present if length_vaue is 0)
             */
            if (tlv_string.length() >= 2 + length) {
                value = tlv_string.substring(2, 2 + length);
                tlv_string = tlv_string.substring(2 + length);
            } else {
                value = null;
                tlv_string = "";
            }

            /*
             * - store appropriate field in a member variable
             */
            if (tag.equals(C0_POSTAL_CODE)) {
                // Only the postal code and street address tags are kept. Other subfields are
                // skipped, and a repeated tag keeps the last value.
                postal_code = value;
            } else if (tag.equals(CF_STREET_ADDRESS)) {
                street_address = value;
            }
        }
    }

    /**
     * Generates a string for IDCI message for the token data. The message contains
     * the 'token_requestor_ID'.
     * 
     * @return
     */
    public String toMsgTokenData() {

        // Builds a 68 dataset holding only the token requestor ID subfield, or returns null when
        // there is no ID. Example: an 11-character ID gives a dataset length of 13 (11 plus tag
        // and length byte) and a subfield length of 11. The 3-byte header is not counted, which
        // matches the constructor consuming length plus 3.
        if (token_requestor_id != null) {
            String dataset_length_hex_str;
            String token_requestor_id_length_hex_str;

            Integer dataset_length;
            Integer token_requestor_id_length;

            /*
             * - get length of dataset in HEX format - this includes a total of
             * tag, length and value fields. - we exclude the 3-byte header
             */
            dataset_length = new Integer(token_requestor_id.length() + 2); // add
                                                                                // 2
                                                                                // to
                                                                                // include
                                                                                // tag
                                                                                // and
                                                                                // length
                                                                                // size
            token_requestor_id_length = new Integer(token_requestor_id.length());

            /*
             * - convert dataset length int w/o a type identifier hex string
             */
            dataset_length_hex_str = getLengthIndicatorHexString(dataset_length);
            token_requestor_id_length_hex_str = getLengthIndicatorHexString(token_requestor_id_length);

            // Only the header, lengths and tag pass through fromHexToBin; the ID itself is
            // appended as text.
            return Convert.fromHexToBin(_68_HEADER_ASCII
                    + Convert.resize(dataset_length_hex_str, 4, '0', false) // second
                                                                                // 2
                                                                                // bytes
                    + _03_TOKEN_REQUESTOR_ID_ASCII + Convert.resize(token_requestor_id_length_hex_str, 2, '0', false))
                    + token_requestor_id;
        } else {

            return null;

        }

    }

    /**
     * Returns a Belvidor AddressVerificationData object with the postal code padded
     * or cut to 9 characters and the street address padded or cut to 20 characters
     * 
     * @return
     */
    public AddressVerificationData toPostAddressVerificationData() throws XFieldUnableToConstruct {

        String visa_zip = null;
        String visa_address = null;

        // A missing value becomes all spaces, so the result is always 9 and 20 characters.
        if (postal_code != null) {
            if (postal_code.length() >= 9) {
                visa_zip = postal_code.substring(0, 9);
            } else {
                visa_zip = Convert.resize(postal_code, 9, ' ', true);
            }
        } else {
            visa_zip = Convert.resize("", 9, ' ', true);
        }

        if (street_address != null) {
            if (street_address.length() >= 20) {
                visa_address = street_address.substring(0, 20);
            } else {
                visa_address = Convert.resize(street_address, 20, ' ', true);
            }
        } else {
            visa_address = Convert.resize("", 20, ' ', true);
        }

        return new AddressVerificationData(visa_zip, visa_address);
    }

    /**
     * Generates a string of varying format depending on avs_type
     * 
     * @param avs_type - (0-UK_AVS, 1-International AVS)
     */
    public String toVisaAddressVerficiationData(String avs_type) throws XFieldUnableToConstruct {

        // As in the constructor, every type except "1" gives the UK layout.
        String msg_string;

        // AVS verification is international.
        if (AVSTypes.INTERNATIONAL_AVS.equals(avs_type)) {
            msg_string = toMsgIAVS();
        } else {
            // AVS verification is UK
            msg_string = toMsgUKAVS();
        }
        return msg_string;
    }

    /**
     * - This method accepts an ASCII character representation of the fields length
     * indicator and converts this to an int. (It first converts to EBCDIC since the
     * fromMsgTypeDataToInt method of Convert expects and EBCDIC byte string) --
     * 
     * @param length_ind_old
     * @return int value
     */
    protected int getLengthIndicatorValue(String length_ind_old) {

        String length_str;

        // convert back to ebcdic
        length_str = Convert.fromAsciiToEbcdic(length_ind_old);
        length_str = Convert.fromBinToHex(length_str);

        return Convert.fromMsgTypeDataToInt(length_str.getBytes());
    }

    /**
     * GEt the UK AVS sub fields from the data
     * 
     * @param data
     */
    protected void fromMsgUKAVS(String data) {

        // The first 9 characters are the postal code and the rest is the street address, the
        // layout toMsgUKAVS writes. Fewer than 9 characters makes substring throw.
        postal_code = data.substring(0, 9);
        street_address = data.substring(9);

    }

    /*
     * - this method is used to generate International AVS data. - the data returned is
     * the '66' dataset holding the postal code and street address subfields.
     * 
     * @return
     */
    public String toMsgIAVS() throws XFieldUnableToConstruct {

        // Postal code and street address must both be set, because a null one fails at length().
        // Example: a 5-character postal code and a 10-character address give a dataset length of
        // 19 (5 + 10 + two tag bytes + two length bytes), and 22 characters in all with the 3-byte
        // header.
        String dataset_length_hex_str;
        String postcode_length_hex_str;
        String address_length_hex_str;

        Integer dataset_length;
        Integer postcode_length;
        Integer address_length;

        /*
         * - get length of dataset in HEX format - this includes a total of tag, length and
         * value fields. - we exclude the 3-byte header
         */
        dataset_length = new Integer(postal_code.length() + street_address.length() + 4); // add
                                                                                                // 4
                                                                                                // to
                                                                                                // include
                                                                                                // tag
                                                                                                // and
                                                                                                // length
                                                                                                // size
                                                                                                // for
                                                                                                // subfields
        postcode_length = new Integer(postal_code.length());
        address_length = new Integer(street_address.length());

        /*
         * - convert dataset length int w/o a type identifier hex string
         */
        dataset_length_hex_str = getLengthIndicatorHexString(dataset_length);
        postcode_length_hex_str = getLengthIndicatorHexString(postcode_length);
        address_length_hex_str = getLengthIndicatorHexString(address_length);

        /*
         * header and postal code subfield, followed by the street address subfield.
         */
        return Convert
                .fromHexToBin(

                _66_HEADER_ASCII // headers need converting to bin again
                        + Convert.resize(dataset_length_hex_str, 4, '0', false) // second
                                                                                     // 2
                                                                                     // bytes

                        + C0_POSTAL_CODE_ASCII + Convert.resize(postcode_length_hex_str, 2, '0', false))

                + postal_code
                + Convert.fromHexToBin(CF_STREET_ADDRESS_ASCII
                        + Convert.resize(address_length_hex_str, 2, '0', false)) + street_address;
    }

    /**
     * Get the token_requestor_id
     * 
     * @return
     * @throws XFieldUnableToConstruct
     */
    public String getTokenRequestorID() throws XFieldUnableToConstruct {

        return token_requestor_id;
    }

    /**
     * Get the token_expiry_date
     * 
     * @return
     * @throws XFieldUnableToConstruct
     */
    public String getTokeExpiryDate() throws XFieldUnableToConstruct {

        return token_expiry_date;
    }

    /**
     * Get the token_assurance_level
     * 
     * @return
     * @throws XFieldUnableToConstruct
     */
    public String getTokenAssuranceLevel() throws XFieldUnableToConstruct {

        return token_assurance_level;
    }

    /**
     * - This method accepts an int representination of the fields length indicator and
     * converts this to a hex ASCII format. (It first converts this to a byte array in EBCDIC
     * format) --
     * 
     * @param length_ind_value
     * @return hex ASCII string
     */
    protected String getLengthIndicatorHexString(Integer length_ind_value) {

        String length_str;

        // Callers pad the result with '0' to 2 hex digits for subfield lengths and 4 for the
        // dataset length, that is, one or two bytes.
        length_str = Convert.fromIntToMsgType(length_ind_value);

        // length indicator single digit nos 0-9 will have 3 bytes in msg_type
        // string, but we
        // want only the last byte which will always be the one
        length_str = length_str.substring(2);

        // go from hex back to an ascii hex string
        return Convert.fromBinToHex(Convert.fromEbcdicToAscii(Convert.fromHexToBin(length_str)));
    }

    /**
     * Generates string of software specific String data from the zip and address
     * fields
     * 
     * @return
     */
    protected String toMsgUKAVS() throws XFieldUnableToConstruct {

        // The postal code is padded to the fixed 9 characters that fromMsgUKAVS splits on.
        return Convert.resize(postal_code, 9, ' ', true) + Convert.strip(street_address, ' ', true, 0);
    }

    /**
     * Get the token_type
     * 
     * @return
     * @throws XFieldUnableToConstruct
     */
    public String getTokeType() throws XFieldUnableToConstruct {

        return token_type;
    }

    public static final class AVSResponseCodes {

        /*
         * - The F code represents a match of both postal code and street
         * address.
         */
        public static final String _F_POSTAL_AND_STREET_MATCH = "F";

    }

    /**
     * Compared by equals against the avs_type string. Only INTERNATIONAL_AVS is ever tested;
     * everything else falls to the UK format.
     */
    public static final class AVSTypes {

        public static final String UK_AVS = "0";
        public static final String INTERNATIONAL_AVS = "1";

    }
}
