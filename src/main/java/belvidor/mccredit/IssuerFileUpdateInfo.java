/*
 * Describes a fixed-width text record of eleven fields and packs it into a single string. Each
 * field has a name in Field and a width in Length. The static block registers every field, in
 * record order, in one formatter container that all instances share. The constructor hands that
 * container to StreamMessage and blanks each field with spaces of its width, so a new record can
 * be packed before any real data is set. Callers then overwrite fields with putField and call
 * toMsg to get the packed bytes, as main shows.
 */
package belvidor.mccredit;

import belvidor.core.message.Validator;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;
import belvidor.core.message.stream.StreamMessage;
import belvidor.core.util.Convert;

/**
 * MasterCard issuer file update information
 * 
 */
public final class IssuerFileUpdateInfo extends StreamMessage {

        /**
         * List of fields
         */
        public static class Field {

                /**
                 * Field names carry trailing spaces so that most line up at 18 characters. Callers
                 * should use these constants rather than retyping the text, because the padding is
                 * part of each name.
                 */
                public static final String FILE_UPDATE_CODE = new String("file update code  ");

                public static final String FILE_NAME = new String("file name         ");

                public static final String ENTRY_REASON = new String("entry reason      ");

                public static final String DATE_LAST_UPDATE = new String("date last update  ");

                public static final String TIME_LAST_UPDATE = new String("time last update  ");

                public static final String VIP_ACC_LIMIT = new String("VIP acc. limit    ");

                public static final String VIP_LIMIT_CURRENCY = new String("VIP limit currency");

                public static final String CARD_PROGRAM = new String("Card Program      ");

                public static final String REGIONAL_INDICATOR = new String("Regional Indicator");

                public static final String PURGE_DATE = new String("Purge Date        ");

                public static final String ADDITIONAL_RSP_DATA = new String("Additional Rsp Data");

        }

        /**
         * List of field lengths
         */
        public static class Length {

                /**
                 * Widths are in characters and together sum to 51 (1+6+1+6+6+12+3+3+1+6+6).
                 */
                public static final int FILE_UPDATE_CODE = 1;

                public static final int FILE_NAME = 6;

                public static final int ENTRY_REASON = 1;

                public static final int DATE_LAST_UPDATE = 6;

                public static final int TIME_LAST_UPDATE = 6;

                public static final int VIP_ACC_LIMIT = 12;

                public static final int VIP_LIMIT_CURRENCY = 3;

                public static final int CARD_PROGRAM = 3;

                public static final int REGIONAL_INDICATOR = 1;

                public static final int PURGE_DATE = 6;

                public static final int ADDITIONAL_RSP_DATA = 6;

        }

        /**
         * Built once when the class loads and shared by every instance. The order of the add calls
         * is the order in which fields appear in the packed record.
         */
        private static StreamFormatterContainer stream;

        static {

                IssuerFileUpdateInfo.stream = new StreamFormatterContainer();

                // Each entry pairs a Field name with its Length constant and the validator from
                // Validator.getAns(). A width change in Length must be matched by the literal
                // blank default in the constructor.
                IssuerFileUpdateInfo.stream.add(new StreamFormatterFieldFixed(IssuerFileUpdateInfo.Field.FILE_UPDATE_CODE,
                        Validator.getAns(), IssuerFileUpdateInfo.Length.FILE_UPDATE_CODE));
                IssuerFileUpdateInfo.stream.add(new StreamFormatterFieldFixed(IssuerFileUpdateInfo.Field.FILE_NAME,
                        Validator.getAns(), IssuerFileUpdateInfo.Length.FILE_NAME));
                IssuerFileUpdateInfo.stream.add(new StreamFormatterFieldFixed(IssuerFileUpdateInfo.Field.ENTRY_REASON,
                        Validator.getAns(), IssuerFileUpdateInfo.Length.ENTRY_REASON));
                IssuerFileUpdateInfo.stream.add(new StreamFormatterFieldFixed(
                        IssuerFileUpdateInfo.Field.DATE_LAST_UPDATE, Validator.getAns(),
                        IssuerFileUpdateInfo.Length.DATE_LAST_UPDATE));
                IssuerFileUpdateInfo.stream.add(new StreamFormatterFieldFixed(
                        IssuerFileUpdateInfo.Field.TIME_LAST_UPDATE, Validator.getAns(),
                        IssuerFileUpdateInfo.Length.TIME_LAST_UPDATE));
                IssuerFileUpdateInfo.stream.add(new StreamFormatterFieldFixed(IssuerFileUpdateInfo.Field.VIP_ACC_LIMIT,
                        Validator.getAns(), IssuerFileUpdateInfo.Length.VIP_ACC_LIMIT));
                IssuerFileUpdateInfo.stream.add(new StreamFormatterFieldFixed(
                        IssuerFileUpdateInfo.Field.VIP_LIMIT_CURRENCY, Validator.getAns(),
                        IssuerFileUpdateInfo.Length.VIP_LIMIT_CURRENCY));
                IssuerFileUpdateInfo.stream.add(new StreamFormatterFieldFixed(IssuerFileUpdateInfo.Field.CARD_PROGRAM,
                        Validator.getAns(), IssuerFileUpdateInfo.Length.CARD_PROGRAM));
                IssuerFileUpdateInfo.stream.add(new StreamFormatterFieldFixed(
                        IssuerFileUpdateInfo.Field.REGIONAL_INDICATOR, Validator.getAns(),
                        IssuerFileUpdateInfo.Length.REGIONAL_INDICATOR));
                IssuerFileUpdateInfo.stream.add(new StreamFormatterFieldFixed(IssuerFileUpdateInfo.Field.PURGE_DATE,
                        Validator.getAns(), IssuerFileUpdateInfo.Length.PURGE_DATE));
                IssuerFileUpdateInfo.stream.add(new StreamFormatterFieldFixed(
                        IssuerFileUpdateInfo.Field.ADDITIONAL_RSP_DATA, Validator.getAns(),
                        IssuerFileUpdateInfo.Length.ADDITIONAL_RSP_DATA));
        }

        /**
         * Character offset of the regional indicator from the start of the record. The widths
         * before it add up to 1+6+1+6+6+12+3+3 = 38, so it is the 39th character.
         */
        static final int POS_REGIONAL_INDICATOR = 38;

        /**
         * Size limit passed to StreamMessage; the eleven fields themselves take 51 characters.
         */
        static final int MAX_SIZE = 87;

        public IssuerFileUpdateInfo() {
                super(IssuerFileUpdateInfo.MAX_SIZE, IssuerFileUpdateInfo.stream);

                // Each default is exactly as many spaces as the field's width, for example six for
                // FILE_NAME and twelve for VIP_ACC_LIMIT.
                putField(Field.FILE_UPDATE_CODE, " ");
                putField(Field.FILE_NAME, "      ");
                putField(Field.ENTRY_REASON, " ");
                putField(Field.DATE_LAST_UPDATE, "      ");
                putField(Field.TIME_LAST_UPDATE, "      ");
                putField(Field.VIP_ACC_LIMIT, "            ");
                putField(Field.VIP_LIMIT_CURRENCY, "   ");
                putField(Field.CARD_PROGRAM, "   ");
                putField(Field.REGIONAL_INDICATOR, " ");
                putField(Field.PURGE_DATE, "      ");
                putField(Field.ADDITIONAL_RSP_DATA, "      ");

        }

        /**
         * Main
         * 
         * @param args
         *                    command line arguments
         */
        public static void main(String[] args) {
                try {
                        IssuerFileUpdateInfo ifui = new IssuerFileUpdateInfo();
                        // Convert.resize brings the three-character value up to the field's
                        // six-character width, using spaces as the fill.
                        ifui.putField(Field.ADDITIONAL_RSP_DATA, Convert.resize("096", 6, ' ', true));
                        ifui.putField(Field.FILE_UPDATE_CODE, "1");
                        ifui.putField(Field.FILE_NAME, "MCC102");

                        // toMsg writes the fields in stream order. Fields not set here keep the
                        // blanks from the constructor.
                        String packed_msg = Convert.getString(ifui.toMsg());

                        System.out.println(packed_msg);
                } catch (Exception e) {
                        // A packing failure is printed rather than rethrown.
                        System.out.println(e);
                }
        }

}
