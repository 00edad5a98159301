/*
 * Parses a buffer of datasets into a table of Tlv objects keyed by dataset ID. Each dataset is one
 * ID byte, a two-byte big-endian length and a TLV body. copyIntoStructuredDataXml then copies
 * chosen tags from datasets 57, 71 and 5f into a TranSpecificData on a BaseI. Its flag splits the
 * fields between two calls; claim code and recipient name are copied on either. fromMsg must fill
 * the table before copying or lookups.
 */
package belvidor.visabase12;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import belvidor.core.util.Convert;
import belvidor.visabase12.xml.BaseI.BaseI;
import belvidor.visabase12.xml.BaseI.MoneyTransferSenderData;
import belvidor.visabase12.xml.BaseI.TranSpecificData;

public class TransactionSpecificDataTlv {

    /**
     * Dataset ID string (lowercase hex, as built in fromMsg) to the Tlv parsed from that dataset's
     * body.
     */
    private Hashtable sub_tlvs_ht = new Hashtable();

    /**
     * Returns true and sets TranSpecificData on base1 only when at least one value was found;
     * otherwise base1 is left untouched and false is returned.
     */
    boolean copyIntoStructuredDataXml(BaseI base1, boolean is_secure_base1_field) throws XVisabase12{
        TranSpecificData tsd = new TranSpecificData();
        boolean is_tsd_present = false;

        MoneyTransferSenderData mtsd = new MoneyTransferSenderData();
        boolean is_mtsd_present = false;

        //Business application identifier field
        if (is_secure_base1_field == false && getTlv(DataSet._57_RELATED_TRANSACTION_DATA) != null){
            // A null result means the tag is absent, so the presence flag is set only for a found
            // value.
            String val = getFirstTagValueInAscii(getTlv(DataSet._57_RELATED_TRANSACTION_DATA), Tag._01_BUSINESS_APPLICATION_IDENTIFIER); 
            if (val != null){
                tsd.setBussAppId(val);
                is_tsd_present = true;
            }
        }

        //Free-form data field
        if (is_secure_base1_field == true && getTlv(DataSet._71_FREE_FORM_DESCRIPTION_DATA) != null){
            String val = getFirstTagValueInAscii(getTlv(DataSet._71_FREE_FORM_DESCRIPTION_DATA), Tag._01_FREE_FORM);
            if (val != null){
                tsd.setFreeFormData(val);
                is_tsd_present = true;
            }
        }

        //Money transfer data
        if (getTlv(DataSet._5F_MONEY_TRANSFER_DATA) != null){

            Tlv sub_tlv = getTlv(DataSet._5F_MONEY_TRANSFER_DATA);

            String tag;
            // Every tag in the dataset is visited. Tags that match no branch, or that belong to
            // the other value of is_secure_base1_field, are skipped.
            for (Enumeration tags = sub_tlv.tags(); tags.hasMoreElements();){
                tag = (String)tags.nextElement();

                //Sender reference number
                if (is_secure_base1_field == false && Tag._01_SENDER_REFERENCE_NUMBER.equals(tag)){
                    // The presence flag is set once the tag is enumerated, whatever value the
                    // lookup returns.
                    mtsd.setRefNr(getFirstTagValueInAscii(sub_tlv, tag));
                    is_mtsd_present = true;
                //Sender account number
                }else if (is_secure_base1_field == true && Tag._02_SENDER_ACCOUNT_NUMBER.equals(tag)){
                    mtsd.setAccNr(getFirstTagValueInAscii(sub_tlv, tag));
                    is_mtsd_present = true;
                //Sender name
                }else if (is_secure_base1_field == true && Tag._03_SENDER_NAME.equals(tag)){
                    mtsd.setName(getFirstTagValueInAscii(sub_tlv, tag));
                    is_mtsd_present = true;
                //Sender address
                }else if (is_secure_base1_field == false && Tag._04_SENDER_ADDRESS.equals(tag)){
                    mtsd.setAddress(getFirstTagValueInAscii(sub_tlv, tag));
                    is_mtsd_present = true;
                //Sender city
                }else if (is_secure_base1_field == false && Tag._05_SENDER_CITY.equals(tag)){
                    mtsd.setCity(getFirstTagValueInAscii(sub_tlv, tag));
                    is_mtsd_present = true;
                //Sender state
                }else if (is_secure_base1_field == false && Tag._06_SENDER_STATE.equals(tag)){
                    mtsd.setState(getFirstTagValueInAscii(sub_tlv, tag));
                    is_mtsd_present = true;
                //Sender country
                }else if (is_secure_base1_field == false && Tag._07_SENDER_COUNTRY.equals(tag)){
                    mtsd.setCountry(getFirstTagValueInAscii(sub_tlv, tag));
                    is_mtsd_present = true;
                //Source of funds
                }else if (is_secure_base1_field == false && Tag._08_SOURCE_OF_FUNDS.equals(tag)){
                    mtsd.setFunds(getFirstTagValueInAscii(sub_tlv, tag));
                    is_mtsd_present = true;
                //Claim code
                }else if (Tag._09_CLAIM_CODE.equals(tag)){
                    mtsd.setClaimCode(getFirstTagValueInAscii(sub_tlv, tag));
                    is_mtsd_present = true;
                //Recipient name
                }else if (Tag._0A_RECIPIENT_NAME.equals(tag)){
                    mtsd.setRecipientName(getFirstTagValueInAscii(sub_tlv, tag));
                    is_mtsd_present = true;
                }

            }//end for
        }//end money transfer data

        //if has data in money transfer sender data
        if (is_mtsd_present){
            tsd.setMoneyTransferSenderData(mtsd);
            is_tsd_present = true;
        }//end if money transfer sender data present

        if (is_tsd_present){
            base1.setTranSpecificData(tsd);
            return true;
        }else{
            return false;
        }

    }

    /**
     * Hashtable key order is unspecified, so datasets print in no fixed order. Each prints as its
     * ID line followed by its formatted Tlv.
     */
    public String toString(){
        Enumeration key_enum = sub_tlvs_ht.keys();
        String result_string = "";

        while (key_enum.hasMoreElements()){
            String value = (String)key_enum.nextElement();

            Tlv tlv = (Tlv)sub_tlvs_ht.get(value);
            result_string += (value + ":" + System.getProperty("line.separator"));
            result_string += (tlv.toFormattedString() + System.getProperty("line.separator"));
        }

        return result_string;
    }

    /**
     * Returns null for a null Tlv or an absent tag. It throws when the tag occurs more than once,
     * whatever the values, and puts the tag in hex in the exception. Otherwise it converts the
     * single value from EBCDIC to ASCII.
     */
    public String getFirstTagValueInAscii(Tlv tlv, String tag) throws XVisabase12{

        if (tlv == null){
            return null;
        }//end if


        Vector value = tlv.getFields(tag);
        if (value == null || value.size() == 0) {
           return null;
        }

        if (value.size() > 1){
           throw new XUnableToSendTransactionSpecificDataTlvToTranmgr(null, Convert.fromBinToHex(tag), "the tag appears more than once with two different values");
        }

        return Convert.fromEbcdicToAscii((String)value.firstElement());
    }

    public Enumeration getEnumeration(){
        return sub_tlvs_ht.keys();
    }


    /**
     * Parses a sample buffer and prints the datasets; any exception is swallowed, so a failed
     * parse prints nothing.
     */
    public static void main (String args[]){
        String field = Convert.fromHexToBin("5F004A010AC1F1F2F3F4F5F6F7F8F90210F1F1F1F1F2F2F2F2F3F3F3F3F4F4F4F40309C2968240C4A8938195040BF2F140C19797938540E2A30509C381978540E396A6950602E6C30703F7F2F05700040102D7D77100370135C1F1F2F3F4F5F6F7F8F940F2F140C19797938540E2A3E7E7C381978540E396A695E7E7E296A4A38840C18699898381E7E7F7F7F0F0");

        TransactionSpecificDataTlv t = new TransactionSpecificDataTlv();

        try{
            t.fromMsg(Convert.getData(field));
            System.out.print(t.toString());
        }catch(Exception e){}

	}

    /**
     * Null when the dataset was not present in the last parsed buffer.
     */
    public Tlv getTlv(String dataset_id){
        return (Tlv)sub_tlvs_ht.get(dataset_id);

    }

    /**
     * Clears earlier results, then reads datasets back to back until the buffer is used up. The
     * return value is the bytes consumed, which equals data.length when no exception is thrown. An
     * empty buffer gives 0 and an empty table.
     */
    public int fromMsg(byte[] data) throws Exception{
        sub_tlvs_ht.clear();

        int pos = 0;
        String dataset_id = null;
        int length = 0;

        while (pos < data.length){
            // Integer.toString with radix 16 gives lowercase hex, e.g. 0x5F gives "5f", which is
            // why DataSet uses lowercase keys.
            dataset_id = Convert.resize(Integer.toString((int)data[pos++], 16), 2, '0', false);
            if (dataset_id == null){
                throw new XUnableToExtractDataPresentationTlv(null, data, "dataset ID is null");
            }

            // Two bytes must remain for the length after the ID byte.
            if (data.length < pos + 2){
                throw new XUnableToExtractDataPresentationTlv(null, data, "incorrect length indicator");
            }

            int length_1 = ((int)data[pos++]) & 0xff;
            int length_2 = ((int)data[pos++]) & 0xff;

            // Big-endian: bytes 0x01 0x02 give 256 + 2 = 258. The & 0xff above keeps each byte
            // unsigned, so only a zero length reaches the check below.
            length = (length_1 << 8) + length_2;

            if (length <= 0){
                throw new XUnableToExtractDataPresentationTlv(null, data, "incorrect length indicator");
            }

            // The declared body may not run past the end of the buffer.
            if (pos + length > data.length){
                throw new XUnableToExtractDataPresentationTlv(null, data, "incorrect value length");
            }

            Tlv tlv_value = new Tlv(null, "104");
            byte[] sub_tlv = new byte[length];
            System.arraycopy(data, pos, sub_tlv, 0, length);

            tlv_value.fromMsg(sub_tlv);

            pos += length;

            // A repeated dataset ID replaces the earlier Tlv.
            sub_tlvs_ht.put(dataset_id, tlv_value);

        }


        return pos;
    }


    /**
     * Keys as fromMsg stores them.
     */
    public static class DataSet {
        public static final String _57_RELATED_TRANSACTION_DATA = "57";
        public static final String _5F_MONEY_TRANSFER_DATA = "5f";
        public static final String _71_FREE_FORM_DESCRIPTION_DATA = "71";
    }

    public static class Tag {
        /**
         * The three 01 tags share the same byte; they are told apart only by the dataset they are
         * looked up in.
         */
        public static final String _01_BUSINESS_APPLICATION_IDENTIFIER = Convert.fromHexToBin("01");
        public static final String _01_FREE_FORM = Convert.fromHexToBin("01");
        public static final String _01_SENDER_REFERENCE_NUMBER = Convert.fromHexToBin("01");
        public static final String _02_SENDER_ACCOUNT_NUMBER = Convert.fromHexToBin("02");
        public static final String _03_SENDER_NAME = Convert.fromHexToBin("03");
        public static final String _04_SENDER_ADDRESS = Convert.fromHexToBin("04");
        public static final String _05_SENDER_CITY = Convert.fromHexToBin("05");
        public static final String _06_SENDER_STATE = Convert.fromHexToBin("06");
        public static final String _07_SENDER_COUNTRY = Convert.fromHexToBin("07");
        public static final String _08_SOURCE_OF_FUNDS = Convert.fromHexToBin("08");
        public static final String _09_CLAIM_CODE = Convert.fromHexToBin("09");
        public static final String _0A_RECIPIENT_NAME = Convert.fromHexToBin("0A");
    }
}
