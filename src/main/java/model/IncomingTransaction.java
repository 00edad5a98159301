/*
 * Turns one ISO 8583 (1993 revision) message, given as raw bytes plus its MTI, into a flat record
 * of strings, then enriches it from the database. The constructor parses the message and reads
 * function code, reason code and field 93. It then does one of three things: a 1644/697 message
 * only has its PDS 0105 file id looked up and logged, a message that isComplaint() rejects is left
 * almost empty, and an accepted one has message fields and PDS tags from field 48 copied in. When
 * an ARN is present, DBContext.getBelvidorData supplies card, terminal and amount details, from
 * which the sign, e-commerce flags, local time and amount are derived and the amount is padded to
 * its exponent. isComplaint depends on MTI, FunctionCode and ReasonCode, so the constructor sets
 * them before calling it, and toString dumps every declared field by reflection.
 */
package model;

import database.DBContext;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import parser.MasterCardParser;

import belvidor.core.message.FieldFormatter;
import belvidor.core.message.IFieldFormatter;
import belvidor.core.message.ILengthFormatter;
import belvidor.core.message.LengthFormatter;
import belvidor.core.message.Validator;
import belvidor.core.message.bitmap.Formatter;
import belvidor.core.message.bitmap.Iso8583Rev93;
import belvidor.core.message.bitmap.StructuredData;
import belvidor.core.util.Convert;
import belvidor.core.util.XInputParameterError;

import utils.Log;
import utils.Utils;

/**
 * Each instance holds one parsed message as plain strings, apart from BusinessDate and
 * DatetimeRsp, which are Date, and FileId, which is an int. Fields that a given message type never
 * reaches stay null, so callers must expect null from most getters.
 */
public class IncomingTransaction {
    /**
     * Characters 1 to 6 of ARN, set only when ARN is non-null.
     */
    private String BIN;
    private String ARN;
    private String PAN;
    private String PANExtention;
    private String AuthorisationCode;
    /**
     * The yyyyMMdd text of the same day that BusinessDate holds; both come from PDS 0105.
     */
    private String IncomingDate;
    private String SettlementDate;
    private String TransactionDate;
    private String ProcessingDate;
    private String FunctionCode;
    private String ReasonCode;
    private String MCC;
    private String MTI;
    private String MessageReversalIndicator;
    private String RetrievalReferenceNumber;
    private String POSID;
    private String OriginalTransactionAmount;
    private String OriginalTransactionReconcilation;
    private String BookingAmountSign;
    private String BookingAmount;
    private String BookingAmountExponent;
    private String BookingCurrencyCode;
    private String StageAmountSign;
    private String StageAmount;
    private String StageAmountExponent;
    private String StageCurrencyCode;
    private String MerchantNameCity;
    private String MerchantCapability;
    private String CardAcceptorCountryCode;
    private String MemberMessageText;
    private String KkoCbReference;
    private String MRI;
    private String PartialFlag;
    private String ProcessingCode;
    private String ServiceCode;
    private String CurrencyExponents;
    private String CurrencyCodesAmountsOriginal;
    private String Brand;
    private String Narritive;
    private String TransactionAmountSign;
    /**
     * Digits without a sign; the sign is kept apart in TransactionAmountSign and may stay null.
     */
    private String TransactionAmount;
    private String TransactionAmountExponent;
    private String TransactionCurrencyCode;
    private String Stage;
    private String StageDate;
    private String CVVFlag;
    private String CVCFlag;
    private String ECommerce;
    private String MPILogFlag;
    private String DataRecord;
    private String DateAction;
    private String ECSLI;
    private String TerminalType;
    private String InputMode;
    private String IssuerCountryCode;
    private String CardAcceptorIDCode;
    private String MessageType;
    /**
     * For message types 0400 and 0420 this is rebuilt from GiccRevDate; otherwise it is copied as
     * BelvidorData gives it.
     */
    private String TransactionDateTimeLocal;
    private String GiccMCC;
    private String GiccDomesticMCC;
    private String POSEntryMode;
    private String DocumentationIndicator;
    private String PosTerminalType;
    private String PosCardDataInputMode;
    private String PosCardPresent;
    private String PosCardholderPresent;
    private String PosCardholderAuthMethod;
    private String ExpiryDate;
    private String GiccRevDate;
    private String SettleAmountImpact;
    private String TranAmountReq;
    private String PostTranId;
    private String PrevPostTranId;
    private String TranLifeCycleId;
    private String IRD;
    private String AssignedId;
    private String FraudNotificationDate;
    private String PosCardholderAuthEntity;
    private String PosCardDataOutputAbility;
    private String SystemTraceAuditNr;
    private String DatetimeTranLocal;
    private String MerchantType;
    private String CardSeqNr;
    private String PosConditionCode;
    private String RetrievalReferenceNr;
    private String AuthIDRsp;
    private String RspCodeRsp;
    private String ServiceRestrictionCode;
    private String TerminalID;
    private String CardAcceptorNameLoc;
    private String PosCardDataInputAbility;
    private String PosCardholderAuthAbility;
    private String PosCardCaptureAbility;
    private String PosOperatingEnvironment;
    private String PosTerminalOutputAbility;
    private String PosPinCaptureAbility;
    private String PosTerminalOperator;
    private String UcafData;
    private String TranAmountRsp;
    private String TranType;
    private Date BusinessDate;
    /**
     * Copied from getFileID() only on the complaint path; otherwise it keeps the int default of 0.
     */
    private int FileId;
    private String SourceCountryCode;
    private String PrevMessageType;
    private String PrevUcafData;
    private String StructuredDataReq;
    private Date DatetimeRsp;
    private String TransactionDestinationInstitutionIDCode;
    private String ParticipantId;



    /**
     * Both values are 0, which is Template.Packing.NONE. That makes the Template selectors return
     * FieldFormatter.getNone() and LengthFormatter.getVar for every field that uses them.
     */
    private static final int LENGTH_PACKING = 0;
    private static final int ALPHA_PACKING = 0;

    /**
     * Creates an empty record whose fields stay null (FileId 0) until the setters fill them;
     * nothing is parsed or looked up.
     */
    public IncomingTransaction(){

    }

    /**
     * MTI is taken from the mti argument, not read from the parsed message, and isReject changes
     * only how field 72 is parsed. Exceptions from parsing, the database calls or date parsing
     * propagate out of the constructor.
     */
    public IncomingTransaction(byte[] transaction, String mti, boolean isReject) throws Exception {
        // All four packing arguments are ALPHA_PACKING; LENGTH_PACKING is used only for the reject
        // formatter of field 72.
        Iso8583Rev93.Template template = new Iso8583Rev93.Template(ALPHA_PACKING, ALPHA_PACKING, ALPHA_PACKING, ALPHA_PACKING);
        if (isReject)
        {
            IFieldFormatter alpha_ff = Iso8583Rev93.Template.getIFieldFormatter(ALPHA_PACKING);
            Formatter formatter = new Formatter(Iso8583Rev93.Template.getVarILengthFormatter(LENGTH_PACKING, 3, 999), alpha_ff, Validator.getNone());
            template.putFieldFormatter(72, formatter);
        }
        Iso8583Rev93 iso = new Iso8583Rev93(template);
        // Convert.getString turns the raw bytes into the String that fromMsg parses; every later
        // getField call reads from this parse.
        iso.fromMsg(Convert.getString(transaction));
        MTI = mti;
        // FunctionCode, ReasonCode and field 93 are read before any branch, so they are set even
        // when the constructor returns early below.
        FunctionCode = iso.getField(24);
        ReasonCode = iso.getField(25);
        TransactionDestinationInstitutionIDCode= iso.getField(93);
        // Field 48 is wrapped in PDS and read by four-digit tags; each tag read below may be null
        // when the message does not carry it.
        PDS pds = new PDS(iso.getField(48));
        // A 1644 message with function 697 that carries PDS 0105, while getFileID() returns -1, is
        // only checked: isFileExistInDB counts matches for the 0105 value, and the log gets
        // "EXIST" for a positive count or the value itself otherwise. The record then keeps only
        // MTI, FunctionCode, ReasonCode and TransactionDestinationInstitutionIDCode.
        if (MTI.equals("1644") && FunctionCode.equals("697") && pds.getValue("0105")!=null && MasterCardParser.getFileID() ==-1) {
            String incomingFileId = pds.getValue("0105");
            int count = DBContext.isFileExistInDB(incomingFileId);
            if (count > 0) {
                Log.ToFile("EXIST");
            } else {
                Log.ToFile(incomingFileId);
            }
            return;
        }


        // Only messages accepted by isComplaint are filled past this point; the rest keep the same
        // four fields as the early exit, with a null ReasonCode turned into "" by isComplaint.
        if(isComplaint()){
            FileId = MasterCardParser.getFileID();
            // Both BusinessDate and IncomingDate come from characters 3 to 8 of PDS 0105, passed
            // to Utils.julianDateToDate; the text form uses the yyyyMMdd pattern created here.
            DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
            Date date = new Date();
            if(pds.getValue("0105")!=null){
                BusinessDate = Utils.julianDateToDate(pds.getValue("0105").substring(3,9));
                IncomingDate = dateFormat.format(Utils.julianDateToDate(pds.getValue("0105").substring(3, 9))) ;
            }
            // StageDate is the day the object is built, in yyyyMMdd, not a date taken from the
            // message.
            StageDate = dateFormat.format(date);
            // PDS 0158 must hold at least 18 characters: IRD takes characters 10 and 11 and
            // SettlementDate characters 12 to 17. If the value from index 10 on is "AB123456", IRD
            // is "AB" and SettlementDate "123456".
            if(pds.getValue("0158")!=null) {
                SettlementDate = pds.getValue("0158").substring(12,18);
                IRD = pds.getValue("0158").substring(10,12);
            }

            //region Currency Exponents
            CurrencyExponents = pds.getValue("0148");
            // Both default to "", so when PDS 0148 is absent no stage currency code matches and
            // the stage exponent stays null.
            String currencyCode ="";
            String exponent = "";
            if (CurrencyExponents != null)
            {
                // Only the first pair of PDS 0148 is used: characters 0 to 2 are the currency code
                // and character 3 the exponent. So "8402" gives code "840" and exponent "2";
                // anything after the fourth character is ignored.
                currencyCode = CurrencyExponents.substring(0, 3);
                exponent = CurrencyExponents.substring(3, 4);
            }
            //endregion Currency Exponents

            String field3 =  iso.getField(3);
            if(field3!=null){
                // Only the first two characters of field 3 are kept, so "003000" gives "00".
                ProcessingCode = field3.substring(0,2);
            }
            //region Partial Credit
            if (FunctionCode.equals("453") || FunctionCode.equals("454"))
            {
                PartialFlag = "Y";
            }
            else
            {
                PartialFlag = "N";
            }
            //endregion Partial Credit

            MessageReversalIndicator = pds.getValue("0025");
            TranLifeCycleId= iso.getField(63);

            // The condition reduces to "MTI is not 1740, or FunctionCode is 700". For any other
            // 1740 message, PAN and ARN stay null. That in turn skips the issuer country lookup,
            // BIN, and all enrichment from BelvidorData.
            if(!MTI.equals("1740") || (MTI.equals("1740") && FunctionCode.equals("700"))){
                PAN = iso.getField(2);
                // ProcessingDate is characters 7 to 10 of ARN, the four right after the BIN taken
                // further down. For ARN "71234567890…" the BIN is "123456" and ProcessingDate
                // "7890".
                ARN = iso.getField(31);
                if(ARN!=null)
                    ProcessingDate = ARN.substring(7,11);
            }

            //region Fill Original Transaction
            if (!MTI.equals("1740"))
            {
                TransactionDate = iso.getField(12);
                MCC = iso.getField(26);
                String field30 = iso.getField(30);
                if(field30!=null){
                    // Field 30 must hold at least 24 characters: the first 12 go to
                    // OriginalTransactionAmount and the next 12 to
                    // OriginalTransactionReconcilation.
                    OriginalTransactionAmount = field30.substring(0,12);
                    OriginalTransactionReconcilation = field30.substring(12,24);
                }
                RetrievalReferenceNumber = iso.getField(37);
                AuthorisationCode = iso.getField(38);
                POSID = iso.getField(41);
                // Field 43 is used twice: whole as MerchantNameCity, and its last three characters
                // as CardAcceptorCountryCode, so a value ending in "ABC" yields "ABC".
                MerchantNameCity = iso.getField(43);
                String cardAcceptorCountryCode = iso.getField(43);
                if(cardAcceptorCountryCode!=null){
                    CardAcceptorCountryCode = cardAcceptorCountryCode.substring(cardAcceptorCountryCode.length() - 3);
                }
                KkoCbReference = iso.getField(95);
                CurrencyCodesAmountsOriginal = pds.getValue("0149");
                String field22 = iso.getField(22);
                if(field22!=null){
                    // InputMode is field 22 from index 6 to the end. A 12-character field gives
                    // its last six characters, a 6-character field gives "", and a shorter one
                    // throws StringIndexOutOfBoundsException.
                    InputMode = field22.substring(6);
                }


            }
            //endregion Fill Original Transaction

            //region Booking/Stage Amounts
            if (!MTI.equals("1644"))
            {
                StageAmount = iso.getField(4);
                StageCurrencyCode = iso.getField(49);
                BookingAmount = iso.getField(5);
                BookingCurrencyCode = iso.getField(50);
                // MemberMessageText and DataRecord receive the same field 72 text, which for
                // rejects was parsed with the formatter installed above.
                MemberMessageText = iso.getField(72);
                DataRecord = iso.getField(72);
                DocumentationIndicator = pds.getValue("0262");
                // StageAmountExponent is set only when field 49 equals the code from PDS 0148.
                // With field 49 "840" and 0148 "8402" it becomes "2"; with field 49 "978" it stays
                // null.
                if (StageCurrencyCode.equals(currencyCode))
                {
                    StageAmountExponent = exponent;
                }
            }
            //endregion Booking/Stage Amounts
            if (MTI.equals("1442") && (FunctionCode.equals("450") || FunctionCode.equals("453")))
            {
                // ServiceCode (field 40) is read only for 1442 with function 450 or 453, not 451
                // or 454.
                ServiceCode = iso.getField(40);
            }

            if (MTI.equals("1740"))
            {
                DateAction = iso.getField(73);

            }
            if(MTI.equals("1442")){

                // These four PDS tags are read only for 1442 messages; each stays null when its
                // tag is absent.
                ECSLI = pds.getValue("0052");
                TerminalType = pds.getValue("0023");
                AssignedId = pds.getValue("0176");
                FraudNotificationDate = pds.getValue("0200");

            }

            if (MTI.equals("1442"))
            {
                MerchantCapability = pds.getValue("0042");
            }

            // The issuer country lookup needs PAN, which stays null for 1740 messages other than
            // function 700. A null result from getCurrentParm leaves IssuerCountryCode null.
            if(PAN!=null){
                CurrentParmData currParm = DBContext.getCurrentParm(PAN);
                if(currParm!=null)
                    IssuerCountryCode = currParm.getCountryAlpha();
            }

            // Enrichment keys on ARN: BIN and SourceCountryCode come from ARN alone, while
            // getBelvidorData takes both ARN and PAN. If ARN is set but no data is found,
            // ECommerce, MPILogFlag and every field copied below stay null; only a null ARN sets
            // the two flags to "N".
            if(ARN!=null){
                BIN = ARN.substring(1, 7);
                SourceCountryCode = DBContext.getSourceCountryCode(BIN);
                BelvidorData data = DBContext.getBelvidorData(ARN, PAN);
                if (data != null) {
                    PostTranId = data.getPostID();
                    String sign = "N";
                    PosTerminalType = data.getPosTerminalType();
                    // Terminal types 90 through 96 set both ECommerce and MPILogFlag to "Y"; any
                    // other value, such as "00", gives "N".
                    if (PosTerminalType.equals("90") || PosTerminalType.equals("91") || PosTerminalType.equals("92") ||
                            PosTerminalType.equals("93") || PosTerminalType.equals("94") || PosTerminalType.equals("95") || PosTerminalType.equals("96"))
                    {
                        sign = "Y";
                    }
                    ECommerce = sign;
                    MPILogFlag = sign;
                    MessageType = data.getMessageType();
                    String tranType = data.getTranType();
                    String msgType = data.getMessageType();
                    // && binds tighter than ||, so "-" applies to tran type 00 or 09 outside
                    // message types 0400 and 0420, and to tran type 20 inside them; the "+" test
                    // below is the mirror. For example, 00 with 0200 gives "-", 00 with 0420 gives
                    // "+", and 20 with 0200 gives "+". Any other tran type leaves the sign null.
                    if ((tranType.equals("00") || tranType.equals("09")) && (!msgType.equals("0400") && !msgType.equals("0420")) || tranType.equals("20") && (msgType.equals("0400") || msgType.equals("0420")))
                    {
                        TransactionAmountSign = "-";
                    }
                    if ((tranType.equals("00") || tranType.equals("09")) && (msgType.equals("0400")|| msgType.equals("0420")) || tranType.equals("20") && (!msgType.equals("0400") && !msgType.equals("0420")))
                    {
                        TransactionAmountSign = "+";
                    }
                    CVCFlag = data.getCardVerificationResult();
                    CardAcceptorIDCode = data.getCardAcceptorIDCode();
                    TransactionCurrencyCode = data.getCurrencyCode();
                    TransactionAmountExponent = data.getNrDecimals();
                    POSEntryMode = data.getPOSEntryMode();
                    PosCardDataInputMode = data.getPosCardDataInputMode();
                    PosCardPresent = data.getPosCardPresent();
                    PosCardholderPresent = data.getPosCardholderPresent();
                    PosCardholderAuthMethod = data.getPOSCardholderAuthMethod();
                    ExpiryDate = data.getExpiryDate();
                    SettleAmountImpact = data.getSettleAmountImpact();
                    TranAmountReq = data.getTranAmountReq();
                    PrevPostTranId = data.getPrevPostTranId();
                    PosCardholderAuthEntity = data.getPosCardholderAuthEntity();
                    PosCardDataOutputAbility = data.getPosCardDataOutputAbility();
                    SystemTraceAuditNr = data.getSystemTraceAuditNr();
                    DatetimeTranLocal = data.getDatetimeTranLocal();
                    MerchantType = data.getMerchantType();
                    CardSeqNr = data.getCardSeqNr();
                    PosConditionCode = data.getPosConditionCode();
                    RetrievalReferenceNr = data.getRetrievalReferenceNr();
                    AuthIDRsp =data.getAuthIDRsp();
                    RspCodeRsp = data.getRspCodeRsp();
                    ServiceRestrictionCode = data.getServiceRestrictionCode();
                    TerminalID = data.getTerminalID();
                    CardAcceptorNameLoc = data.getCardAcceptorNameLoc();
                    PosCardDataInputAbility = data.getPosCardDataInputAbility();
                    PosCardholderAuthAbility = data.getPosCardholderAuthAbility();
                    PosCardCaptureAbility = data.getPosCardCaptureAbility();
                    PosOperatingEnvironment = data.getPosOperatingEnvironment();
                    PosTerminalOutputAbility = data.getPosTerminalOutputAbility();
                    PosPinCaptureAbility = data.getPosPinCaptureAbility();
                    PosTerminalOperator = data.getPosTerminalOperator();
                    UcafData = data.getUcafData();
                    TranAmountRsp = data.getTranAmountRsp();
                    TranType = data.getTranType();
                    PrevMessageType = data.getPrevMessageType();
                    PrevUcafData = data.getPrevUcafData();
                    StructuredDataReq = data.getStructuredDataReq();
                    ParticipantId = data.getParticipantId();



                    String dateTimeRsp = data.getDatetimeRsp();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                    // The response time must match yyyy-MM-dd HH:mm:ss.SSS; a ParseException from
                    // SimpleDateFormat.parse leaves the constructor.
                    DatetimeRsp =   sdf.parse(dateTimeRsp);



                    // GiccRevDate is read here and feeds the 0400/0420 time rebuild below, so this
                    // block must run first; without structured data those five fields stay null.
                    if (StructuredDataReq != null)
                    {
                        StructuredData sd = new StructuredData();
                        sd.fromMsgString(StructuredDataReq);
                        Narritive = sd.get("eS:GiccMerchantName");
                        CVVFlag = sd.get("eS:GiccCVV2P");
                        GiccMCC = sd.get("eS:GiccMCC");
                        GiccDomesticMCC = sd.get("eS:GiccDomesticMCC");
                        GiccRevDate = sd.get("eS:GiccRevDate");
                    }

                    // These are local copies only. When a "-" appears anywhere, the first
                    // character is removed, so "-1500" becomes "1500"; the TranAmountReq and
                    // SettleAmountImpact fields set above keep the signed text.
                    String tranAmountReq = data.getTranAmountReq();
                    if (tranAmountReq!=null && tranAmountReq.contains("-"))
                    {
                        tranAmountReq = tranAmountReq.substring(1);
                    }
                    String settleAmountImpact = data.getSettleAmountImpact();
                    if (settleAmountImpact!=null && settleAmountImpact.contains("-"))
                    {
                        settleAmountImpact = settleAmountImpact.substring(1);
                    }

                    // For message type 0400 or 0420, the local date-time is rebuilt from
                    // GiccRevDate, and the amount comes from the stripped settle amount impact.
                    // For every other message type, the local date-time comes straight from
                    // BelvidorData and the amount from the stripped request amount.
                    if (MessageType.equals("0400")|| MessageType.equals("0420"))
                    {
                        if (GiccRevDate!=null)
                        {
                            // GiccRevDate is read as MMDDhhmmss, and it must hold at least 10
                            // characters. The year is not in it; BelvidorData.getYY(month)
                            // supplies two digits that are prefixed with "20".
                            String day = GiccRevDate.substring(2, 4);
                            String month = GiccRevDate.substring(0, 2);
                            String year = BelvidorData.getYY(month);
                            String hour = GiccRevDate.substring(4, 6);
                            String minutes = GiccRevDate.substring(6, 8);
                            String seconds = GiccRevDate.substring(8, 10);
                            // For example, "0315142530" gives "20YY-03-15 14:25:30:000", with YY
                            // from getYY("03"); the milliseconds follow a colon, unlike the dot in
                            // the pattern used for DatetimeRsp.
                            TransactionDateTimeLocal = "20" + year + "-" + month + "-" + day + " " + hour + ":" + minutes + ":" + seconds + ":000";
                        }
                        // A settle amount of exactly "0" is not copied, so TransactionAmount stays
                        // null and reaches the previous-transaction lookup; "000" is not equal to
                        // "0" and is kept.
                        if (settleAmountImpact!=null && !settleAmountImpact.equals("0"))
                        {
                            TransactionAmount = settleAmountImpact;
                        }
                    }
                    else
                    {
                        TransactionDateTimeLocal = data.getDatetimeTranLocal();
                        TransactionAmount = tranAmountReq;
                    }
                    // When the chosen amount is missing or "0" and a previous post id exists,
                    // getPreviousTransactionAmount supplies the amount for that id instead.
                    if ((TransactionAmount == null || TransactionAmount.equals("0")) && PrevPostTranId != null)
                    {
                        TransactionAmount = DBContext.getPreviousTransactionAmount(PrevPostTranId);
                    }
                }
            }else {
                // With no ARN the two flags become "N". Every BelvidorData-derived field,
                // TransactionAmountExponent included, stays null, so the padding below is skipped.
                MPILogFlag = "N";
                ECommerce = "N";
            }


            // TransactionAmount is left-padded with zeros until it has at least as many characters
            // as the exponent: "5" with exponent "2" becomes "05", and "123" with "2" is
            // unchanged. The exponent must parse as an int.
            if(TransactionAmountExponent!=null){
                int amountLength = TransactionAmount.length();
                int exp = Integer.parseInt(TransactionAmountExponent);
                if(amountLength<exp){
                    int diff = exp - amountLength;
                    for(int i=0; i<diff; i++){
                        TransactionAmount = "0"+TransactionAmount;
                    }
                }
            }


        }
    }

    /**
     * Returns true for three groups: 1644 with function 603; 1442 with function 450, 451, 453 or
     * 454; and 1740 with function 700, 780, 781 or 782 together with one of the twelve listed
     * reason codes. It returns false when MTI or FunctionCode is null.
     */
    public boolean isComplaint(){
        boolean ret = false;

        if(MTI!=null && FunctionCode!=null){
            // ReasonCode is rewritten in the field itself, not just locally, so after construction
            // getReasonCode returns "" where field 25 was absent.
            if(ReasonCode == null)
                ReasonCode = "";
            if (MTI.equals("1644") && FunctionCode.equals("603"))
            {
                ret = true;
            }
            if (MTI.equals("1442") && (FunctionCode.equals("450") || FunctionCode.equals( "451") || FunctionCode.equals( "453") || FunctionCode.equals("454")))
            {
                ret = true;
            }
            // For example, 1740 with function 780 and reason 7800 is accepted, but 1740 with
            // function 780 and reason 7601 is not, and such a record keeps only its first four
            // fields.
            if (MTI.equals("1740") && (FunctionCode.equals("780") || FunctionCode.equals("781") || FunctionCode.equals("782") || FunctionCode.equals("700")) && (
                    ReasonCode.equals( "7622") || ReasonCode.equals("7623") || ReasonCode.equals( "7624") || ReasonCode.equals( "7627") || ReasonCode.equals( "7614") ||
                            ReasonCode.equals( "7603") || ReasonCode.equals( "7606") || ReasonCode.equals( "7607") || ReasonCode.equals( "7611") ||
                            ReasonCode.equals( "7612") || ReasonCode.equals( "7616")|| ReasonCode.equals( "7800")))
            {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Lists every declared field, the two static packing constants included, as "name = value | "
     * with a trailing separator, in whatever order getDeclaredFields returns. Nulls print as
     * "null" and Dates through Date.toString. If reflection throws, the exception goes to
     * addException and the text built so far is returned.
     */
    @Override
    public String toString()
    {
        StringBuilder result = new StringBuilder();

        try
        {
            for (Field field : this.getClass().getDeclaredFields())
            {
                field.setAccessible(true);
                String name = field.getName();
                Object value = field.get(this);
                result.append(name + " = " + value + " | ");
            }
        }
        catch (Exception e)
        {
            MasterCardParser.addException(e);
        }

        return result.toString();
    }

    public String getBIN() {
        return BIN;
    }

    public void setBIN(String bIN) {
        BIN = bIN;
    }

    public String getARN() {
        return ARN;
    }

    public void setARN(String aRN) {
        ARN = aRN;
    }

    /**
     * Null for 1740 messages other than function 700 and for records that never reached the
     * complaint path.
     */
    public String getPAN() {
        return PAN;
    }

    public void setPAN(String pAN) {
        PAN = pAN;
    }

    public String getPANExtention() {
        return PANExtention;
    }

    public void setPANExtention(String pANExtention) {
        PANExtention = pANExtention;
    }

    public String getAuthorisationCode() {
        return AuthorisationCode;
    }

    public void setAuthorisationCode(String authorisationCode) {
        AuthorisationCode = authorisationCode;
    }

    public String getIncomingDate() {
        return IncomingDate;
    }

    public void setIncomingDate(String incomingDate) {
        IncomingDate = incomingDate;
    }

    public String getSettlementDate() {
        return SettlementDate;
    }

    public void setSettlementDate(String settlementDate) {
        SettlementDate = settlementDate;
    }

    public String getTransactionDate() {
        return TransactionDate;
    }

    public void setTransactionDate(String transactionDate) {
        TransactionDate = transactionDate;
    }

    public String getProcessingDate() {
        return ProcessingDate;
    }

    public void setProcessingDate(String processingDate) {
        ProcessingDate = processingDate;
    }

    public String getFunctionCode() {
        return FunctionCode;
    }

    public void setFunctionCode(String functionCode) {
        FunctionCode = functionCode;
    }

    /**
     * For records that reached isComplaint this is "" rather than null when the message had no
     * field 25.
     */
    public String getReasonCode() {
        return ReasonCode;
    }

    public void setReasonCode(String reasonCode) {
        ReasonCode = reasonCode;
    }

    public String getMCC() {
        return MCC;
    }

    public void setMCC(String mCC) {
        MCC = mCC;
    }

    /**
     * The mti value given to the constructor, not one parsed from the message bytes.
     */
    public String getMTI() {
        return MTI;
    }

    public void setMTI(String mTI) {
        MTI = mTI;
    }

    public String getMessageReversalIndicator() {
        return MessageReversalIndicator;
    }

    public void setMessageReversalIndicator(String messageReversalIndicator) {
        MessageReversalIndicator = messageReversalIndicator;
    }

    public String getRetrievalReferenceNumber() {
        return RetrievalReferenceNumber;
    }

    public void setRetrievalReferenceNumber(String retrievalReferenceNumber) {
        RetrievalReferenceNumber = retrievalReferenceNumber;
    }

    public String getPOSID() {
        return POSID;
    }

    public void setPOSID(String pOSID) {
        POSID = pOSID;
    }

    public String getOriginalTransactionAmount() {
        return OriginalTransactionAmount;
    }

    public void setOriginalTransactionAmount(String originalTransactionAmount) {
        OriginalTransactionAmount = originalTransactionAmount;
    }

    public String getOriginalTransactionReconcilation() {
        return OriginalTransactionReconcilation;
    }

    public void setOriginalTransactionReconcilation(String originalTransactionReconcilation) {
        OriginalTransactionReconcilation = originalTransactionReconcilation;
    }

    public String getBookingAmountSign() {
        return BookingAmountSign;
    }

    public void setBookingAmountSign(String bookingAmountSign) {
        BookingAmountSign = bookingAmountSign;
    }

    public String getBookingAmount() {
        return BookingAmount;
    }

    public void setBookingAmount(String bookingAmount) {
        BookingAmount = bookingAmount;
    }

    public String getBookingAmountExponent() {
        return BookingAmountExponent;
    }

    public void setBookingAmountExponent(String bookingAmountExponent) {
        BookingAmountExponent = bookingAmountExponent;
    }

    public String getBookingCurrencyCode() {
        return BookingCurrencyCode;
    }

    public void setBookingCurrencyCode(String bookingCurrencyCode) {
        BookingCurrencyCode = bookingCurrencyCode;
    }

    public String getStageAmountSign() {
        return StageAmountSign;
    }

    public void setStageAmountSign(String stageAmountSign) {
        StageAmountSign = stageAmountSign;
    }

    public String getStageAmount() {
        return StageAmount;
    }

    public void setStageAmount(String stageAmount) {
        StageAmount = stageAmount;
    }

    /**
     * Null unless field 49 matched the first currency code in PDS 0148.
     */
    public String getStageAmountExponent() {
        return StageAmountExponent;
    }

    public void setStageAmountExponent(String stageAmountExponent) {
        StageAmountExponent = stageAmountExponent;
    }

    public String getStageCurrencyCode() {
        return StageCurrencyCode;
    }

    public void setStageCurrencyCode(String stageCurrencyCode) {
        StageCurrencyCode = stageCurrencyCode;
    }

    public String getMerchantNameCity() {
        return MerchantNameCity;
    }

    public void setMerchantNameCity(String merchantNameCity) {
        MerchantNameCity = merchantNameCity;
    }

    public String getMerchantCapability() {
        return MerchantCapability;
    }

    public void setMerchantCapability(String merchantCapability) {
        MerchantCapability = merchantCapability;
    }

    public String getCardAcceptorCountryCode() {
        return CardAcceptorCountryCode;
    }

    public void setCardAcceptorCountryCode(String cardAcceptorCountryCode) {
        CardAcceptorCountryCode = cardAcceptorCountryCode;
    }

    /**
     * MemberMessageText and DataRecord hold the same field 72 text after construction; setting one
     * does not change the other.
     */
    public String getMemberMessageText() {
        return MemberMessageText;
    }

    public void setMemberMessageText(String memberMessageText) {
        MemberMessageText = memberMessageText;
    }

    public String getKkoCbReference() {
        return KkoCbReference;
    }

    public void setKkoCbReference(String kkoCbReference) {
        KkoCbReference = kkoCbReference;
    }

    public String getMRI() {
        return MRI;
    }

    public void setMRI(String mRI) {
        MRI = mRI;
    }

    /**
     * "Y" or "N" for accepted messages, null for every other record.
     */
    public String getPartialFlag() {
        return PartialFlag;
    }

    public void setPartialFlag(String partialFlag) {
        PartialFlag = partialFlag;
    }

    public String getProcessingCode() {
        return ProcessingCode;
    }

    public void setProcessingCode(String processingCode) {
        ProcessingCode = processingCode;
    }

    public String getServiceCode() {
        return ServiceCode;
    }

    public void setServiceCode(String serviceCode) {
        ServiceCode = serviceCode;
    }

    public String getCurrencyExponents() {
        return CurrencyExponents;
    }

    public void setCurrencyExponents(String currencyExponents) {
        CurrencyExponents = currencyExponents;
    }

    public String getCurrencyCodesAmountsOriginal() {
        return CurrencyCodesAmountsOriginal;
    }

    public void setCurrencyCodesAmountsOriginal(String currencyCodesAmountsOriginal) {
        CurrencyCodesAmountsOriginal = currencyCodesAmountsOriginal;
    }

    public String getBrand() {
        return Brand;
    }

    public void setBrand(String brand) {
        Brand = brand;
    }

    public String getNarritive() {
        return Narritive;
    }

    public void setNarritive(String narritive) {
        Narritive = narritive;
    }

    /**
     * "+" or "-", or null when the tran type is not 00, 09 or 20, or when no BelvidorData was
     * found.
     */
    public String getTransactionAmountSign() {
        return TransactionAmountSign;
    }

    public void setTransactionAmountSign(String transactionAmountSign) {
        TransactionAmountSign = transactionAmountSign;
    }

    /**
     * Unsigned digits, left-padded with zeros to the exponent length when an exponent was found.
     */
    public String getTransactionAmount() {
        return TransactionAmount;
    }

    public void setTransactionAmount(String transactionAmount) {
        TransactionAmount = transactionAmount;
    }

    public String getTransactionAmountExponent() {
        return TransactionAmountExponent;
    }

    public void setTransactionAmountExponent(String transactionAmountExponent) {
        TransactionAmountExponent = transactionAmountExponent;
    }

    public String getTransactionCurrencyCode() {
        return TransactionCurrencyCode;
    }

    public void setTransactionCurrencyCode(String transactionCurrencyCode) {
        TransactionCurrencyCode = transactionCurrencyCode;
    }

    public String getStage() {
        return Stage;
    }

    public void setStage(String stage) {
        Stage = stage;
    }

    /**
     * The yyyyMMdd date of construction, not a date from the message.
     */
    public String getStageDate() {
        return StageDate;
    }

    public void setStageDate(String stageDate) {
        StageDate = stageDate;
    }

    public String getCVVFlag() {
        return CVVFlag;
    }

    public void setCVVFlag(String cVVFlag) {
        CVVFlag = cVVFlag;
    }

    public String getCVCFlag() {
        return CVCFlag;
    }

    public void setCVCFlag(String cVCFlag) {
        CVCFlag = cVCFlag;
    }

    /**
     * "Y" or "N", or null when ARN was set but getBelvidorData returned nothing.
     */
    public String getECommerce() {
        return ECommerce;
    }

    public void setECommerce(String eCommerce) {
        ECommerce = eCommerce;
    }

    public String getMPILogFlag() {
        return MPILogFlag;
    }

    public void setMPILogFlag(String mPILogFlag) {
        MPILogFlag = mPILogFlag;
    }

    public String getDataRecord() {
        return DataRecord;
    }

    public void setDataRecord(String dataRecord) {
        DataRecord = dataRecord;
    }

    public String getDateAction() {
        return DateAction;
    }

    public void setDateAction(String dateAction) {
        DateAction = dateAction;
    }

    public String getECSLI() {
        return ECSLI;
    }

    public void setECSLI(String eCSLI) {
        ECSLI = eCSLI;
    }

    public String getTerminalType() {
        return TerminalType;
    }

    public void setTerminalType(String terminalType) {
        TerminalType = terminalType;
    }

    public String getInputMode() {
        return InputMode;
    }

    public void setInputMode(String inputMode) {
        InputMode = inputMode;
    }

    public String getIssuerCountryCode() {
        return IssuerCountryCode;
    }

    public void setIssuerCountryCode(String issuerCountryCode) {
        IssuerCountryCode = issuerCountryCode;
    }

    public String getCardAcceptorIDCode() {
        return CardAcceptorIDCode;
    }

    public void setCardAcceptorIDCode(String cardAcceptorIDCode) {
        CardAcceptorIDCode = cardAcceptorIDCode;
    }

    public String getMessageType() {
        return MessageType;
    }

    public void setMessageType(String messageType) {
        MessageType = messageType;
    }

    /**
     * Either the rebuilt "20YY-MM-DD hh:mm:ss:000" text for 0400/0420 or the BelvidorData local
     * time unchanged.
     */
    public String getTransactionDateTimeLocal() {
        return TransactionDateTimeLocal;
    }

    public void setTransactionDateTimeLocal(String transactionDateTimeLocal) {
        TransactionDateTimeLocal = transactionDateTimeLocal;
    }

    public String getGiccMCC() {
        return GiccMCC;
    }

    public void setGiccMCC(String giccMCC) {
        GiccMCC = giccMCC;
    }

    public String getGiccDomesticMCC() {
        return GiccDomesticMCC;
    }

    public void setGiccDomesticMCC(String giccDomesticMCC) {
        GiccDomesticMCC = giccDomesticMCC;
    }

    public String getPOSEntryMode() {
        return POSEntryMode;
    }

    public void setPOSEntryMode(String pOSEntryMode) {
        POSEntryMode = pOSEntryMode;
    }

    public String getDocumentationIndicator() {
        return DocumentationIndicator;
    }

    public void setDocumentationIndicator(String documentationIndicator) {
        DocumentationIndicator = documentationIndicator;
    }

    public String getPosTerminalType() {
        return PosTerminalType;
    }

    public void setPosTerminalType(String posTerminalType) {
        PosTerminalType = posTerminalType;
    }

    public String getPosCardDataInputMode() {
        return PosCardDataInputMode;
    }

    public void setPosCardDataInputMode(String posCardDataInputMode) {
        PosCardDataInputMode = posCardDataInputMode;
    }

    public String getPosCardPresent() {
        return PosCardPresent;
    }

    public void setPosCardPresent(String posCardPresent) {
        PosCardPresent = posCardPresent;
    }

    public String getPosCardholderPresent() {
        return PosCardholderPresent;
    }

    public void setPosCardholderPresent(String posCardholderPresent) {
        PosCardholderPresent = posCardholderPresent;
    }

    public String getPosCardholderAuthMethod() {
        return PosCardholderAuthMethod;
    }

    public void setPosCardholderAuthMethod(String posCardholderAuthMethod) {
        PosCardholderAuthMethod = posCardholderAuthMethod;
    }

    public String getExpiryDate() {
        return ExpiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        ExpiryDate = expiryDate;
    }

    public String getGiccRevDate() {
        return GiccRevDate;
    }

    public void setGiccRevDate(String giccRevDate) {
        GiccRevDate = giccRevDate;
    }

    /**
     * Keeps the signed text from BelvidorData, not the stripped copy used for TransactionAmount.
     */
    public String getSettleAmountImpact() {
        return SettleAmountImpact;
    }

    public void setSettleAmountImpact(String settleAmountImpact) {
        SettleAmountImpact = settleAmountImpact;
    }

    /**
     * Keeps the signed request amount; only the local copy used for TransactionAmount loses its
     * leading minus.
     */
    public String getTranAmountReq() {
        return TranAmountReq;
    }

    public void setTranAmountReq(String tranAmountReq) {
        TranAmountReq = tranAmountReq;
    }

    public String getPostTranId() {
        return PostTranId;
    }

    public void setPostTranId(String postTranId) {
        PostTranId = postTranId;
    }

    public String getPrevPostTranId() {
        return PrevPostTranId;
    }

    public void setPrevPostTranId(String prevPostTranId) {
        PrevPostTranId = prevPostTranId;
    }

    /**
     * The same day as IncomingDate but as a Date; null when PDS 0105 was absent.
     */
    public Date getBusinessDate() {
        return BusinessDate;
    }

    public void setBusinessDate(Date businessDate) {
        BusinessDate = businessDate;
    }

    /**
     * 0 unless the message reached the complaint path, where it takes getFileID() at construction
     * time.
     */
    public int getFileId() {
        return FileId;
    }

    public void setFileId(int fileId) {
        FileId = fileId;
    }

    public String getSourceCountryCode() {
        return SourceCountryCode;
    }

    public void setSourceCountryCode(String sourceCountryCode) {
        SourceCountryCode = sourceCountryCode;
    }

    public String getPosCardholderAuthEntity() {
        return PosCardholderAuthEntity;
    }

    public void setPosCardholderAuthEntity(String posCardholderAuthEntity) {
        PosCardholderAuthEntity = posCardholderAuthEntity;
    }

    public String getPosCardDataOutputAbility() {
        return PosCardDataOutputAbility;
    }

    public void setPosCardDataOutputAbility(String posCardDataOutputAbility) {
        PosCardDataOutputAbility = posCardDataOutputAbility;
    }

    public String getTranLifeCycleId() {
        return TranLifeCycleId;
    }

    public void setTranLifeCycleId(String tranLifeCycleId) {
        TranLifeCycleId = tranLifeCycleId;
    }

    public String getIRD() {
        return IRD;
    }

    public void setIRD(String iRD) {
        IRD = iRD;
    }

    public String getAssignedId() {
        return AssignedId;
    }

    public void setAssignedId(String assignedId) {
        AssignedId = assignedId;
    }

    public String getFraudNotificationDate() {
        return FraudNotificationDate;
    }

    public void setFraudNotificationDate(String fraudNotificationDate) {
        FraudNotificationDate = fraudNotificationDate;
    }

    public String getSystemTraceAuditNr() {
        return SystemTraceAuditNr;
    }

    public void setSystemTraceAuditNr(String systemTraceAuditNr) {
        SystemTraceAuditNr = systemTraceAuditNr;
    }

    public String getDatetimeTranLocal() {
        return DatetimeTranLocal;
    }

    public void setDatetimeTranLocal(String datetimeTranLocal) {
        DatetimeTranLocal = datetimeTranLocal;
    }

    public String getMerchantType() {
        return MerchantType;
    }

    public void setMerchantType(String merchantType) {
        MerchantType = merchantType;
    }

    public String getCardSeqNr() {
        return CardSeqNr;
    }

    public void setCardSeqNr(String cardSeqNr) {
        CardSeqNr = cardSeqNr;
    }

    public String getPosConditionCode() {
        return PosConditionCode;
    }

    public void setPosConditionCode(String posConditionCode) {
        PosConditionCode = posConditionCode;
    }

    public String getRetrievalReferenceNr() {
        return RetrievalReferenceNr;
    }

    public void setRetrievalReferenceNr(String retrievalReferenceNr) {
        RetrievalReferenceNr = retrievalReferenceNr;
    }

    public String getAuthIDRsp() {
        return AuthIDRsp;
    }

    public void setAuthIDRsp(String authIDRsp) {
        AuthIDRsp = authIDRsp;
    }

    public String getRspCodeRsp() {
        return RspCodeRsp;
    }

    public void setRspCodeRsp(String rspCodeRsp) {
        RspCodeRsp = rspCodeRsp;
    }

    public String getServiceRestrictionCode() {
        return ServiceRestrictionCode;
    }

    public void setServiceRestrictionCode(String serviceRestrictionCode) {
        ServiceRestrictionCode = serviceRestrictionCode;
    }

    public String getTerminalID() {
        return TerminalID;
    }

    public void setTerminalID(String terminalID) {
        TerminalID = terminalID;
    }

    public String getCardAcceptorNameLoc() {
        return CardAcceptorNameLoc;
    }

    public void setCardAcceptorNameLoc(String cardAcceptorNameLoc) {
        CardAcceptorNameLoc = cardAcceptorNameLoc;
    }

    public String getPosCardDataInputAbility() {
        return PosCardDataInputAbility;
    }

    public void setPosCardDataInputAbility(String posCardDataInputAbility) {
        PosCardDataInputAbility = posCardDataInputAbility;
    }

    public String getPosCardholderAuthAbility() {
        return PosCardholderAuthAbility;
    }

    public void setPosCardholderAuthAbility(String posCardholderAuthAbility) {
        PosCardholderAuthAbility = posCardholderAuthAbility;
    }

    public String getPosCardCaptureAbility() {
        return PosCardCaptureAbility;
    }

    public void setPosCardCaptureAbility(String posCardCaptureAbility) {
        PosCardCaptureAbility = posCardCaptureAbility;
    }

    public String getPosOperatingEnvironment() {
        return PosOperatingEnvironment;
    }

    public void setPosOperatingEnvironment(String posOperatingEnvironment) {
        PosOperatingEnvironment = posOperatingEnvironment;
    }

    public String getPosTerminalOutputAbility() {
        return PosTerminalOutputAbility;
    }

    public void setPosTerminalOutputAbility(String posTerminalOutputAbility) {
        PosTerminalOutputAbility = posTerminalOutputAbility;
    }

    public String getPosPinCaptureAbility() {
        return PosPinCaptureAbility;
    }

    public void setPosPinCaptureAbility(String posPinCaptureAbility) {
        PosPinCaptureAbility = posPinCaptureAbility;
    }

    public String getPosTerminalOperator() {
        return PosTerminalOperator;
    }

    public void setPosTerminalOperator(String posTerminalOperator) {
        PosTerminalOperator = posTerminalOperator;
    }

    public String getUcafData() {
        return UcafData;
    }

    public void setUcafData(String ucafData) {
        UcafData = ucafData;
    }

    public String getTranAmountRsp() {
        return TranAmountRsp;
    }

    public void setTranAmountRsp(String tranAmountRsp) {
        TranAmountRsp = tranAmountRsp;
    }

    public String getTranType() {
        return TranType;
    }

    public void setTranType(String tranType) {
        TranType = tranType;
    }

    public String getPrevMessageType() {
        return PrevMessageType;
    }

    public void setPrevMessageType(String prevMessageType) {
        PrevMessageType = prevMessageType;
    }

    public String getPrevUcafData() {
        return PrevUcafData;
    }

    public void setPrevUcafData(String prevUcafData) {
        PrevUcafData = prevUcafData;
    }

    public String getStructuredDataReq() {
        return StructuredDataReq;
    }

    public void setStructuredDataReq(String structuredDataReq) {
        StructuredDataReq = structuredDataReq;
    }

    /**
     * Parsed from the BelvidorData response time; null whenever no BelvidorData was found.
     */
    public Date getDatetimeRsp() {
        return DatetimeRsp;
    }

    public void setDatetimeRsp(Date datetimeRsp) {
        DatetimeRsp = datetimeRsp;
    }

    /**
     * Field 93, read before the early exit, so it is set on every constructed record along with
     * MTI, FunctionCode and ReasonCode.
     */
    public String getTransactionDestinationInstitutionIDCode() {
        return TransactionDestinationInstitutionIDCode;
    }

    public void setTransactionDestinationInstitutionIDCode(String transactionDestinationInstitutionIDCode) {
        TransactionDestinationInstitutionIDCode = transactionDestinationInstitutionIDCode;
    }

    public String getParticipantId() {
        return ParticipantId;
    }

    public void setParticipantId(String participantId) {
        ParticipantId = participantId;
    }
}
