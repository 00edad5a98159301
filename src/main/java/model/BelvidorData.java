/*
 * Holds one transaction record as a flat set of String fields, plus a static helper that infers a
 * transaction's two-digit year from its two-digit month. Values go in and out only through
 * getter/setter pairs that store and return references unchanged, so any field stays null until
 * its setter is called. toString walks the declared fields by reflection to build a "name = value
 * | " dump and reports any reflection failure to MasterCardParser.addException instead of
 * throwing. getYY uses no instance state; its answer depends only on its argument and the date
 * when it is called.
 */
package model;

import java.lang.reflect.Field;

import parser.MasterCardParser;

import belvidor.core.util.Convert;
import belvidor.core.util.DateTime;
import belvidor.core.util.XSoftwareFailure;

public class BelvidorData {

	/**
	 * Every field is a String kept exactly as given, with no parsing, padding or validation, so
	 * codes, amounts and dates are all text here.
	 */
	private String PostID;
    private String PostTranCustID;
    private String TranAmountRsp;
    private String TranCurrencyCode;
    private String DatetimeTranLocal;
    private String StructuredDataReq;
    private String CardVerificationResult;
    private String PosTerminalType;
    private String AlphaCode;
    private String CurrencyCode;
    private String NrDecimals;
    private String Name;
    private String TranType;
    private String ExtendedTranType;
    private String PrimaryFileReference;
    private String MessageType;
    private String CardAcceptorIDCode;
    private String PanReference;
    private String AuthIDRsp;
    private String UcafData;
    private String DatetimeRsp;
    private String TerminalID;
    private String PosCardPresent;
    private String PosCardholderPresent;
    private String PosCardDataInputMode;
    private String ExpiryDate;
    private String PosCardholderAuthEntity;
    private String PosCardDataOutputAbility;
    private String PAN;
    private String PANEncrypted;
    private String MerchantType;
    private String CardAcceptorNameLoc;
    private String POSEntryMode;
    private String POSCardholderAuthMethod;
    private String SettleAmountImpact;
    private String TranAmountReq;
    private String PrevPostTranId;
    private String PosConditionCode;
    private String RetrievalReferenceNr;
    private String RspCodeRsp;
    private String TranNr;
    private String CardSeqNr;
    private String ServiceRestrictionCode;
    private String PosCardDataInputAbility;
    private String PosCardholderAuthAbility;
    private String PosCardCaptureAbility;
    private String PosOperatingEnvironment;
    private String PosTerminalOutputAbility;
    private String PosPinCaptureAbility;
    private String PosTerminalOperator;
    private String SystemTraceAuditNr;
    
    private String PrevMessageType; //previous message type
    private String PrevUcafData;
    
    private String PrevPosEntryMode; // previous PosEntryMode
    private String PrevPosCardPresent; // previous Pos Cards Present
    private String PtPosCardInputMode;
    private String PrevPtPosCardInputMode;
    private String ParticipantId;
    
	// Derives the two-digit year of a transaction from its month, relative to the current date
	public static final String getYY(String transaction_month) {
		// Both the posting month and the posting year below are read from this one DateTime
		// object.
		DateTime date_time = new DateTime(); //current time
		int post_mm;
		int post_yy;
		int tran_mm;
		// The 0 start value never survives, because every branch below assigns tran_yy.
		int tran_yy = 0;
		// Only the length is checked here; a null argument throws NullPointerException at this
		// call, and two characters that are not digits, such as "ab", pass this test but fail at
		// Integer.parseInt with NumberFormatException.
		if (transaction_month.length() != 2)
			throw new XSoftwareFailure("The transaction_month parameter must be of length 2");
		
		post_mm = Integer.parseInt(date_time.get("MM"));
		post_yy = Integer.parseInt(date_time.get("yy"));
		tran_mm = Integer.parseInt(transaction_month);
		// For posting months 1 to 10, a transaction month up to one month ahead counts as the
		// posting year, and any later month must be from the year before; with post_mm 3 and
		// post_yy 5, "04" gives 05 and "05" gives 04.
		if (post_mm < 11) {
			if (tran_mm <= (post_mm + 1))
				tran_yy = post_yy;
			else
				tran_yy = (post_yy - 1);		
		} else if (post_mm == 11) {
			// In month 11 every transaction month maps to the posting year, since month 12 is only
			// one month ahead and months 1 to 11 are not ahead.
			tran_yy = post_yy;
		} else {
			// In month 12, a transaction month of 1 is taken as the coming year and every other
			// month as the posting year.
			if (tran_mm == 1)
				tran_yy = (post_yy + 1);
			else
				tran_yy = post_yy;
		}

		//correction to account for "00" - "99"
		tran_yy += 100;
		// Adding 100 before the remainder keeps the left operand non-negative, because Java's %
		// keeps the sign of the left side; post_yy 0 stepped back gives -1, then 99, then 99, and
		// post_yy 99 stepped forward gives 100, then 200, then 0.
		tran_yy %= 100;
		
		// The wrapped year, always 0 to 99, is turned into text by Convert.toString with a width
		// argument of 2.
		return Convert.toString(tran_yy, 2);
	}
	
    @Override
    public String toString() {
    	// The builder collects one "name = value | " entry per field, including a trailing
    	// separator after the last one.
    	StringBuilder str = new StringBuilder();
    	
    	try {
    		// getDeclaredFields is called on the runtime class, so an instance of a subclass lists
    		// only the subclass's own fields, and the Java specification does not fix the order in
    		// which fields are returned.
    		for (Field field : this.getClass().getDeclaredFields()) {
    			
    			// All fields are private, so reading them through reflection without this call
    			// would throw IllegalAccessException.
    			field.setAccessible(true);
    			
    			String name = field.getName();
    			
    			// Fields with either of these two names are left out of the dump; neither name is
    			// declared in this class, so the test only takes effect for a runtime class that
    			// declares them.
    			if (name.equals("MTI_LENGTH") || name.equals("PDS_0105"))
    				continue;
    			
    			// A field that was never set yields null, which the string concatenation below
    			// prints as "null".
    			Object value = field.get(this);
    			
    			str.append(name + " = " + value + " | ");
    		}
    	} catch (Exception e) {
    		// Any exception ends the loop early; the entries appended before it are still returned
    		// rather than an empty string.
    		MasterCardParser.addException(e);
    	}
    	
    	return str.toString();
    }

	/**
	 * Each accessor below reads or replaces one field directly; setters accept null and perform no
	 * checks or conversion.
	 */
	public String getPostID() {
		return PostID;
	}

	public void setPostID(String postID) {
		PostID = postID;
	}

	public String getPostTranCustID() {
		return PostTranCustID;
	}

	public void setPostTranCustID(String postTranCustID) {
		PostTranCustID = postTranCustID;
	}

	public String getTranAmountRsp() {
		return TranAmountRsp;
	}

	public void setTranAmountRsp(String tranAmountRsp) {
		TranAmountRsp = tranAmountRsp;
	}

	public String getTranCurrencyCode() {
		return TranCurrencyCode;
	}

	public void setTranCurrencyCode(String tranCurrencyCode) {
		TranCurrencyCode = tranCurrencyCode;
	}

	public String getDatetimeTranLocal() {
		return DatetimeTranLocal;
	}

	public void setDatetimeTranLocal(String datetimeTranLocal) {
		DatetimeTranLocal = datetimeTranLocal;
	}

	public String getStructuredDataReq() {
		return StructuredDataReq;
	}

	public void setStructuredDataReq(String structuredDataReq) {
		StructuredDataReq = structuredDataReq;
	}

	public String getCardVerificationResult() {
		return CardVerificationResult;
	}

	public void setCardVerificationResult(String cardVerificationResult) {
		CardVerificationResult = cardVerificationResult;
	}

	public String getPosTerminalType() {
		return PosTerminalType;
	}

	public void setPosTerminalType(String posTerminalType) {
		PosTerminalType = posTerminalType;
	}

	public String getAlphaCode() {
		return AlphaCode;
	}

	public void setAlphaCode(String alphaCode) {
		AlphaCode = alphaCode;
	}

	public String getCurrencyCode() {
		return CurrencyCode;
	}

	public void setCurrencyCode(String currencyCode) {
		CurrencyCode = currencyCode;
	}

	public String getNrDecimals() {
		return NrDecimals;
	}

	public void setNrDecimals(String nrDecimals) {
		NrDecimals = nrDecimals;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getTranType() {
		return TranType;
	}

	public void setTranType(String tranType) {
		TranType = tranType;
	}

	public String getExtendedTranType() {
		return ExtendedTranType;
	}

	public void setExtendedTranType(String extendedTranType) {
		ExtendedTranType = extendedTranType;
	}

	public String getPrimaryFileReference() {
		return PrimaryFileReference;
	}

	public void setPrimaryFileReference(String primaryFileReference) {
		PrimaryFileReference = primaryFileReference;
	}

	public String getMessageType() {
		return MessageType;
	}

	public void setMessageType(String messageType) {
		MessageType = messageType;
	}

	public String getCardAcceptorIDCode() {
		return CardAcceptorIDCode;
	}

	public void setCardAcceptorIDCode(String cardAcceptorIDCode) {
		CardAcceptorIDCode = cardAcceptorIDCode;
	}

	public String getPanReference() {
		return PanReference;
	}

	public void setPanReference(String panReference) {
		PanReference = panReference;
	}

	public String getAuthIDRsp() {
		return AuthIDRsp;
	}

	public void setAuthIDRsp(String authIDRsp) {
		AuthIDRsp = authIDRsp;
	}

	public String getUcafData() {
		return UcafData;
	}

	public void setUcafData(String ucafData) {
		UcafData = ucafData;
	}

	public String getDatetimeRsp() {
		return DatetimeRsp;
	}

	public void setDatetimeRsp(String datetimeRsp) {
		DatetimeRsp = datetimeRsp;
	}

	public String getTerminalID() {
		return TerminalID;
	}

	public void setTerminalID(String terminalID) {
		TerminalID = terminalID;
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

	public String getPosCardDataInputMode() {
		return PosCardDataInputMode;
	}

	public void setPosCardDataInputMode(String posCardDataInputMode) {
		PosCardDataInputMode = posCardDataInputMode;
	}

	public String getExpiryDate() {
		return ExpiryDate;
	}

	public void setExpiryDate(String expiryDate) {
		ExpiryDate = expiryDate;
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

	/**
	 * PAN and PANEncrypted are separate fields, and neither setter fills in or clears the other,
	 * so a caller setting one must set the other itself if both are needed.
	 */
	public String getPAN() {
		return PAN;
	}

	public void setPAN(String pAN) {
		PAN = pAN;
	}

	public String getPANEncrypted() {
		return PANEncrypted;
	}

	public void setPANEncrypted(String pANEncrypted) {
		PANEncrypted = pANEncrypted;
	}

	public String getMerchantType() {
		return MerchantType;
	}

	public void setMerchantType(String merchantType) {
		MerchantType = merchantType;
	}

	public String getCardAcceptorNameLoc() {
		return CardAcceptorNameLoc;
	}

	public void setCardAcceptorNameLoc(String cardAcceptorNameLoc) {
		CardAcceptorNameLoc = cardAcceptorNameLoc;
	}

	public String getPOSEntryMode() {
		return POSEntryMode;
	}

	public void setPOSEntryMode(String pOSEntryMode) {
		POSEntryMode = pOSEntryMode;
	}

	public String getPOSCardholderAuthMethod() {
		return POSCardholderAuthMethod;
	}

	public void setPOSCardholderAuthMethod(String pOSCardholderAuthMethod) {
		POSCardholderAuthMethod = pOSCardholderAuthMethod;
	}

	public String getSettleAmountImpact() {
		return SettleAmountImpact;
	}

	public void setSettleAmountImpact(String settleAmountImpact) {
		SettleAmountImpact = settleAmountImpact;
	}

	public String getTranAmountReq() {
		return TranAmountReq;
	}

	public void setTranAmountReq(String tranAmountReq) {
		TranAmountReq = tranAmountReq;
	}

	/**
	 * PrevPostTranId is set independently of PostID; nothing in this class relates the two values.
	 */
	public String getPrevPostTranId() {
		return PrevPostTranId;
	}

	public void setPrevPostTranId(String prevPostTranId) {
		PrevPostTranId = prevPostTranId;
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

	public String getRspCodeRsp() {
		return RspCodeRsp;
	}

	public void setRspCodeRsp(String rspCodeRsp) {
		RspCodeRsp = rspCodeRsp;
	}

	public String getTranNr() {
		return TranNr;
	}

	public void setTranNr(String tranNr) {
		TranNr = tranNr;
	}

	public String getCardSeqNr() {
		return CardSeqNr;
	}

	public void setCardSeqNr(String cardSeqNr) {
		CardSeqNr = cardSeqNr;
	}

	public String getServiceRestrictionCode() {
		return ServiceRestrictionCode;
	}

	public void setServiceRestrictionCode(String serviceRestrictionCode) {
		ServiceRestrictionCode = serviceRestrictionCode;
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

	public String getSystemTraceAuditNr() {
		return SystemTraceAuditNr;
	}

	public void setSystemTraceAuditNr(String systemTraceAuditNr) {
		SystemTraceAuditNr = systemTraceAuditNr;
	}

	/**
	 * The Prev fields are never filled from their current counterparts here; setting MessageType
	 * leaves PrevMessageType unchanged, so callers must copy the earlier value across before
	 * overwriting it.
	 */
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

	public String getPrevPosEntryMode() {
		return PrevPosEntryMode;
	}

	public void setPrevPosEntryMode(String prevPosEntryMode) {
		PrevPosEntryMode = prevPosEntryMode;
	}

	public String getPrevPosCardPresent() {
		return PrevPosCardPresent;
	}

	public void setPrevPosCardPresent(String prevPosCardPresent) {
		PrevPosCardPresent = prevPosCardPresent;
	}

	/**
	 * PtPosCardInputMode is a field of its own, separate from PosCardDataInputMode above; the
	 * class does not keep the two in step.
	 */
	public String getPtPosCardInputMode() {
		return PtPosCardInputMode;
	}

	public void setPtPosCardInputMode(String ptPosCardInputMode) {
		PtPosCardInputMode = ptPosCardInputMode;
	}

	public String getPrevPtPosCardInputMode() {
		return PrevPtPosCardInputMode;
	}

	public void setPrevPtPosCardInputMode(String prevPtPosCardInputMode) {
		PrevPtPosCardInputMode = prevPtPosCardInputMode;
	}

	/**
	 * ParticipantId, like every other field here, is printed by toString exactly as stored.
	 */
	public String getParticipantId() {
		return ParticipantId;
	}

	public void setParticipantId(String participantId) {
		ParticipantId = participantId;
	}
	
}
