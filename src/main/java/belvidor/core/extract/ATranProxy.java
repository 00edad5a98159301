/*
 * Declares the abstract transaction view for the extract package: every transaction field is
 * reached through a public getter and, mostly, a protected putter that a concrete subclass must
 * supply. A second group of members has bodies that throw XAbstractMethodCalled, so subclasses
 * implement only the optional fields they carry, and calling one they skipped fails at run time
 * rather than at compile time. The class holds no state of its own. Its only real logic turns the
 * raw structured-data request string from getStructuredDataReq into a parsed StructuredData.
 * Fields mostly come in pairs: a typed object plus an "AsString" or String form, and source-node
 * plus sink-node variants.
 */
package belvidor.core.extract;

import java.sql.Timestamp;

import belvidor.core.message.bitmap.AccountTypeQualifiers;
import belvidor.core.message.bitmap.AuthProfile;
import belvidor.core.message.bitmap.PosDataCode;
import belvidor.core.message.bitmap.PosEntryMode;
import belvidor.core.message.bitmap.PosGeographicData;
import belvidor.core.message.bitmap.ProcessingCode;
import belvidor.core.message.bitmap.ServiceRestrictionCode;
import belvidor.core.message.bitmap.StructuredData;
import belvidor.core.message.bitmap.Track2;
import belvidor.core.tranmgr.ITran;
import belvidor.core.util.XAbstractMethodCalled;
import belvidor.core.util.XSoftwareFailure;
import belvidor.core.xml.iccdata.IccData;

/**
 * Members that are not abstract throw XAbstractMethodCalled unless a
 * subclass overrides them.
 */
public abstract class ATranProxy implements ITran
{
/**
 * Builds a parsed view of the request structured data by passing the subclass's raw string from
 * getStructuredDataReq to getStructuredDataInstance. A new StructuredData is made on every call,
 * so a caller holding an earlier result sees no later putStructuredDataReq until it calls again.
 * Any XSoftwareFailure from the parse reaches the caller.
 */
public StructuredData getStructuredDataReqInstance()
	throws XSoftwareFailure
{
	return getStructuredDataInstance(getStructuredDataReq());
}


/**
 * Shared parser for a structured-data message string. Only the request side calls it in this
 * class; no response-side counterpart exists here.
 */
private StructuredData getStructuredDataInstance(String structured_data)
	throws XSoftwareFailure
{
	// A null string means the field is absent, and the caller gets null instead of an empty
	// StructuredData. An empty but non-null string is not caught here and goes on to
	// fromMsgString.
	if (structured_data == null)
	{
		return null;
	}
	// The instance is built first and then filled by fromMsgString, so a parse failure throws
	// before anything is returned and no half-filled object escapes.
	StructuredData structured_data_instance = new StructuredData();
	structured_data_instance.fromMsgString(structured_data);
	return structured_data_instance;
}


/**
 * Holds the int codes that getStandIn and putStandIn are expected to carry. It is a plain holder
 * of constants rather than an enum, so the codes travel as bare ints and the compiler checks
 * nothing about them.
 */
public static class StandIn
{
	/** Transaction was not stood in. */
	public static final int _0_NONE = 0;

	/** Transaction was stood in while online. */
	public static final int _1_ONLINE = 1;

	/** Transaction was stood in while offline. */
	public static final int _2_OFFLINE = 2;

	/** Transaction was stood in on a timeout. */
	public static final int _3_TIMEOUT = 3;

	/**
	 * Package-private constructor, so code outside belvidor.core.extract cannot create instances
	 * of this constants holder.
	 */
	StandIn()
	{
	}
}


/**
 * Declared as a plain int, so this class itself does not limit the value to the StandIn constants
 * 0 to 3.
 */
public abstract int getStandIn()
;


/**
 * Putters like this one are protected. Java therefore lets only subclasses and classes in
 * belvidor.core.extract set fields, while the matching getters stay public for any caller.
 */
protected abstract void putStandIn(int stand_in)
;


/**
 * Unlike most getters here, this one declares throws Exception, so callers must handle a checked
 * failure when the subclass builds the IccData object.
 */
public abstract IccData getIccDataRsp()
	throws Exception
;


/**
 * The String and IccData overloads of putIccDataRsp store the same field in two forms. Both
 * declare throws Exception, so a subclass may fail while converting either one.
 */
protected abstract void putIccDataRsp(String icc_data_rsp)
	throws Exception
;


protected abstract void putIccDataRsp(IccData icc_data_rsp)
	throws Exception
;


/**
 * One of the few public putters: code outside the package may set the auth profile. The
 * AuthProfile overload declares no checked exception, unlike the String overload.
 */
public abstract void putAuthProfile(AuthProfile auth_profile)
;

/**
 * Optional companion to putAuthProfile with a different name. It throws the unchecked
 * XAbstractMethodCalled, which Java permits without a throws clause, unless a subclass overrides
 * it.
 */
protected void putAuthorizationProfile(AuthProfile auth_profile)
{
	throw new XAbstractMethodCalled(ATranProxy.class, getClass(), "putAuthorizationProfile(AuthProfile)");
}


/**
 * The String form declares throws Exception, so a subclass may reject or fail to convert the text
 * before storing it.
 */
public abstract void putAuthProfile(String auth_profile)
	throws Exception
;

/**
 * Default body that throws XAbstractMethodCalled. It also declares throws Exception, so an
 * override may throw checked exceptions where the AuthProfile overload may not.
 */
protected void putAuthorizationProfile(String auth_profile)
	throws Exception
{
	throw new XAbstractMethodCalled(ATranProxy.class, getClass(), "putAuthorizationProfile(String)");
}


protected abstract void putStructuredDataReq(String structured_data_req)
;


protected abstract void putStructuredDataRsp(String structured_data_rsp)
;


public abstract String getPayeeNameAndAddress()
;


protected abstract void putPayeeNameAndAddress(String payee_name_and_address)
;


public abstract String getAbortRspCode()
;


protected abstract void putAbortRspCode(String abort_rsp_code)
;


public abstract String getPosConditionCode()
;


protected abstract void putPosConditionCode(String pos_condition_code)
;


protected abstract void putServiceStationData(String service_station_data)
;


protected abstract void putExtendedPaymentCode(String extended_payment_code)
;


/**
 * Public, like putAuthProfile, so the processing code can be set from outside the package. It
 * pairs with the String overload further down, which declares throws Exception.
 */
public abstract void putProcessingCode(ProcessingCode processing_code)
;


/**
 * Transaction numbers are held as int here. The long forms further down have throwing default
 * bodies, so only the int accessors are guaranteed on every subclass.
 */
protected abstract void putTranNrNext(int tran_nr_next)
;


protected abstract void putServiceRestrictionCode(ServiceRestrictionCode service_restriction_code)
;


/**
 * String form of the field whose typed ServiceRestrictionCode getter is declared further down. A
 * subclass must keep the two consistent, as nothing here links them.
 */
public abstract String getServiceRestrictionCodeAsString()
;


/**
 * Amounts are doubles throughout this class, so values are binary floating point. Comparing two
 * amounts for exact equality can fail for sums that look equal in decimal.
 */
public abstract double getAmountTranApproved()
;


protected abstract void putAmountTranApproved(double amount_tran_approved)
;


protected abstract void putRetrievalRefNr(String pstn_retrieval_ref_nr)
;


protected abstract void putRspCodeRev(String rsp_code_rev)
;


protected abstract void putRspCodeReqRsp(String rsp_code_req_rsp)
;


protected abstract void putAmountCashApproved(double amount_cash_approved)
;


protected abstract void putPan(String pan)
;


protected abstract void putAuthIdRsp(String aut_id_rsp)
;


/**
 * Reconciliation entities are ints for both source and sink nodes. The matching getters are
 * declared much further down, near the structured-data getters.
 */
protected abstract void putSourceNodeReconciliationEntity(int source_node_reconciliation_entity)
;


protected abstract void putSinkNodeReconciliationEntity(int sink_node_reconciliation_entity)
;


/**
 * Batch-exception flags are plain booleans with no third state, so "unknown" cannot be told apart
 * from false.
 */
protected abstract void putSourceNodeBatchException(boolean source_node_batch_exception)
;


protected abstract void putSinkNodeBatchException(boolean sink_node_batch_exception)
;


public abstract boolean getSinkNodeBatchException()
;


public abstract boolean getSourceNodeBatchException()
;


public abstract double getSourceNodeAmountFinal()
;


protected abstract void putSourceNodeAmountFinal(double source_node_amount_final)
;


public abstract double getSinkNodeAmountFinal()
;


protected abstract void putSinkNodeAmountFinal(double sink_node_amount_final)
;


public abstract double getSourceNodeCashFinal()
;


protected abstract void putSourceNodeCashFinal(double source_node_cash_final)
;


public abstract double getSinkNodeCashFinal()
;


protected abstract void putSinkNodeCashFinal(double sink_node_cash_final)
;


public abstract String getSourceNodeOriginalData()
;


protected abstract void putSourceNodeOriginalData(String source_node_original_data)
;


protected abstract void putSinkNodeOriginalData(String sink_node_original_data)
;


public abstract String getSourceNodeEchoData()
;


protected abstract void putSourceNodeEchoData(String source_node_echo_data)
;


protected abstract void putSinkNodeEchoData(String sink_node_echo_data)
;


/**
 * Most fields come as source-node and sink-node pairs. An override must pick the right side,
 * because the compiler cannot tell apart two String putters with the same shape.
 */
public abstract String getSinkNodeName()
;


protected abstract void putSinkNodeName(String sink_node_name)
;


public abstract String getSinkNodeAcquiringInst()
;


public abstract String getSourceNodeName()
;


protected abstract void putSourceNodeName(String source_node_name)
;


public abstract String getSinkNodeOriginalData()
;


public abstract int getDraftCapture()
;


protected abstract void putDraftCapture(int draft_capture)
;


/**
 * The message type is an int, and putMsgType is declared near the end of the class. The two are
 * only linked by their names.
 */
public abstract int getMsgType()
;


public abstract String getRspCodeReqRsp()
;


public abstract String getRspCodeRev()
;


public abstract String getRspCodeCmp()
;


protected abstract void putRspCodeCmp(String rsp_code_cmp)
;


public abstract String getMsgReasonCodeReqIn()
;


public abstract String getMsgReasonCodeRev()
;


protected abstract void putMsgReasonCodeRev(String msg_reason_code_rev)
;


/**
 * Timestamp accessors use java.sql.Timestamp and mix the spellings "TimeStamp" and "Timestamp". An
 * override must copy each name exactly, or it adds a new method and the abstract one stays
 * unimplemented, which the compiler reports.
 */
public abstract Timestamp getInReqTimestamp()
;


protected abstract void putInReqTimestamp(Timestamp in_req_timestamp)
;


public abstract Timestamp getOutReqTimestamp()
;


protected abstract void putOutReqTimestamp(Timestamp out_req_timestamp)
;


/**
 * The In/Out and Req/ReqRsp parts of each name pick a separate field. Each pair must be stored and
 * read back on its own rather than shared.
 */
public abstract Timestamp getInReqRspTimeStamp()
;


protected abstract void putInReqRspTimeStamp(Timestamp in_req_rsp_timestamp)
;


public abstract Timestamp getOutReqRspTimestamp()
;


protected abstract void putOutReqRspTimestamp(Timestamp out_req_rsp_timeStamp)
;


public abstract Timestamp getInAdvTimeStamp()
;


protected abstract void putInAdvTimeStamp(Timestamp in_adv_timeStamp)
;


public abstract Timestamp getOutAdvTimestamp()
;


protected abstract void putOutAdvTimestamp(Timestamp out_adv_timeStamp)
;


public abstract Timestamp getInAdvRspTimeStamp()
;


protected abstract void putInAdvRspTimeStamp(Timestamp in_adv_rsp_time_stamp)
;


public abstract Timestamp getOutAdvRspTimestamp()
;


protected abstract void putOutAdvRspTimestamp(Timestamp out_adv_rsp_time_stamp)
;


public abstract Timestamp getInNotifyAdvRspTimeStamp()
;


protected abstract void putInNotifyAdvRspTimeStamp(Timestamp in_notify_adv_rsp_time_stamp)
;


public abstract Timestamp getOutNotifyAdvTimestamp()
;


protected abstract void putOutNotifyAdvTimestamp(Timestamp out_notify_adv_timestamp)
;


public abstract Timestamp getInRevTimeStamp()
;


protected abstract void putInRevTimeStamp(Timestamp in_rev_time_stamp)
;


public abstract Timestamp getOutRevTimestamp()
;


protected abstract void putOutRevTimestamp(Timestamp out_rev_timestamp)
;


public abstract Timestamp getInRevRspTimeStamp()
;


protected abstract void putInRevRspTimeStamp(Timestamp in_rev_rsp_time_stamp)
;


public abstract Timestamp getOutRevRspTimestamp()
;


protected abstract void putOutRevRspTimestamp(Timestamp out_rev_rsp_timestamp)
;


public abstract Timestamp getInCmpTimeStamp()
;


protected abstract void putInCmpTimeStamp(Timestamp in_cmp_time_stamp)
;


public abstract Timestamp getOutCmpTimestamp()
;


protected abstract void putOutCmpTimestamp(Timestamp out_cmp_time_stamp)
;


public abstract Timestamp getInCmpRspTimeStamp()
;


protected abstract void putInCmpRspTimeStamp(Timestamp in_cmp_rsp_time_stamp)
;


public abstract Timestamp getOutCmpRspTimestamp()
;


protected abstract void putOutCmpRspTimestamp(Timestamp out_cmp_rsp_time_stamp)
;


public abstract Timestamp getInReconAdvTimeStamp()
;


protected abstract void putInReconAdvTimeStamp(Timestamp in_recon_adv_time_stamp)
;


public abstract Timestamp getOutReconAdvTimestamp()
;


protected abstract void putOutReconAdvTimestamp(Timestamp out_recon_adv_timestamp)
;


public abstract Timestamp getInReconAdvRspTimeStamp()
;


protected abstract void putInReconAdvRspTimeStamp(Timestamp in_recon_adv_rsp_time_stamp)
;


public abstract Timestamp getOutReconAdvRspTimestamp()
;


protected abstract void putOutReconAdvRspTimestamp(Timestamp out_recon_adv_rsp_timestamp)
;


/**
 * State and abort state are separate ints with separate putters. Setting one does not change the
 * other at this level.
 */
public abstract int getState()
;


protected abstract void putState(int state)
;


public abstract int getAbortReason()
;


protected abstract void putAbortReason(int abort_reason)
;


/**
 * The name of the parameter on putSourceNodeKey differs from the field name, but any subclass
 * override still binds by method name and signature only.
 */
public abstract String getSourceNodeKey()
;


protected abstract void putSourceNodeKey(String databack)
;


public abstract String getControlNodeName()
;


protected abstract void putControlNodeName(String control_node_name)
;


public abstract double getFeeTranOriginal()
;


protected abstract void putFeeTranOriginal(double fee_tran_original)
;


public abstract String getMerchantType()
;


protected abstract void putMerchantType(String merchant_type)
;


public abstract String getAuthorizingInst()
;


protected abstract void putAuthorizingInst(String authorizing_inst)
;


public abstract String getFileUpdateName()
;


protected abstract void putFileUpdateName(String file_update_name)
;


public abstract String getFileUpdateCode()
;


protected abstract void putFileUpdateCode(String file_update_code)
;


protected abstract void putCheckData(String check_data)
;


protected abstract void putAuthReason(String auth_reason)
;


public abstract String getAuthReason()
;


public abstract String getCardProduct()
;


protected abstract void putCardProduct(String card_product)
;


protected abstract void putRecordId(String record_id)
;


public abstract String getRecordId()
;


/**
 * The int transaction number. getTranNrAsLong is optional and throws unless a subclass overrides
 * it.
 */
public abstract int getTranNr()
;


protected abstract void putTranNr(int tran_nr)
;


protected abstract void putTranNrPrev(int tran_nr_prev)
;


protected abstract void putSinkNodeRetentionData(String sink_node_retention_data)
;


public abstract int getTranNrNext()
;


public abstract int getTranNrPrev()
;


public abstract String getSourceNodeAdditionalData()
;


public abstract String getSinkNodeRetentionData()
;


protected abstract void putSinkNodeDateSettlement(String sink_node_date_settlement)
;


protected abstract void putSinkNodeAcquiringInst(String sink_node_acquiring_inst)
;


public abstract String getDateLocal()
;


protected abstract void putDateLocal(String date_local)
;


/**
 * String form of the geographic data. The typed getPosGeographicData and both putter overloads are
 * declared further down.
 */
public abstract String getPosGeographicDataAsString()
;


public abstract String getExpiryDate()
;


protected abstract void putExpiryDate(String expiry_date)
;


public abstract String getTimeLocal()
;


protected abstract void putTimeLocal(String time_local)
;


public abstract double getSourceNodeFee()
;


protected abstract void putSourceNodeFee(double cm_fee)
;


public abstract double getSourceNodeFeeOriginal()
;


protected abstract void putSourceNodeFeeOriginal(double source_node_fee_original)
;


public abstract double getSinkNodeFee()
;


public abstract double getSinkNodeFeeProc()
;


protected abstract void putSinkNodeFeeProc(double hm_fee)
;


public abstract double getFeeTran()
;


protected abstract void putFeeTran(double fee_tran)
;


public abstract double getFeeTranProc()
;


protected abstract void putFeeTranProc(double fee_tran)
;


public abstract double getSourceNodeFeeProc()
;


protected abstract void putSourceNodeFeeProc(double cm_fee_proc)
;


public abstract String getAddressVerificationResult()
;


/**
 * The name starts with a digit after "get". An override must copy the exact casing
 * "get3dSecureResult".
 */
public abstract String get3dSecureResult()
;


/**
 * Optional member: the default throws XAbstractMethodCalled, so callers must know the concrete
 * subclass overrides it before calling.
 */
public String getOriginatorAuthorizerSettlementDateReq()
{
	throw new XAbstractMethodCalled(ATranProxy.class, this.getClass(), "getOriginatorAuthorizerSettlementDateReq()");
}


/**
 * The text passed to XAbstractMethodCalled leaves out the parameter type, so the reported name
 * alone does not tell this putter apart from an overload.
 */
protected void putOriginatorAuthorizerSettlementDateReq(String orig_auth_date_settle_req)
{
	throw new XAbstractMethodCalled(ATranProxy.class, this.getClass(), "putOriginatorAuthorizerSettlementDateReq()");
}


public String getOriginatorAuthorizerSettlementDateRsp()
{
	throw new XAbstractMethodCalled(ATranProxy.class, this.getClass(), "getOriginatorAuthorizerSettlementDateRsp()");
}


protected void putOriginatorAuthorizerSettlementDateRsp(String orig_auth_date_settle_rsp)
{
	throw new XAbstractMethodCalled(ATranProxy.class, this.getClass(), "putOriginatorAuthorizerSettlementDateRsp()");
}


protected abstract void putAddressVerificationResult(String avr)
;

/**
 * The parameter name differs from the method name, but overriding binds only on name and parameter
 * types.
 */
protected abstract void put3dSecureResult(String ds_ucaf_result)
;


/**
 * Both network-id getters and their putters are optional. A subclass that carries only one of them
 * still throws on the other.
 */
public String getIssuerNetworkId()
{
	throw new XAbstractMethodCalled(ATranProxy.class, this.getClass(), "getIssuerNetworkId()");
}


public String getAcquirerNetworkId()
{
	throw new XAbstractMethodCalled(ATranProxy.class, this.getClass(), "getAcquirerNetworkId()");
}


/**
 * Optional boolean query. Its default throws rather than returning false, so a subclass that does
 * not override it cannot be asked at all.
 */
public boolean isVisaOrMasterCardRecurringTransaction()
{
	throw new XAbstractMethodCalled(ATranProxy.class, this.getClass(), "isVisaOrMasterCardRecurringTransaction()");
}


protected void putIssuerNetworkId(String issuer_network_id)
{
	throw new XAbstractMethodCalled(ATranProxy.class, this.getClass(), "putIssuerNetworkId()");
}

protected void putAcquirerNetworkId(String acquirer_network_id)
{
	throw new XAbstractMethodCalled(ATranProxy.class, this.getClass(), "putAcquirerNetworkId()");
}


/**
 * Request-side ICC data, parsed into IccData. Like its response counterpart, it declares throws
 * Exception.
 */
public abstract IccData getIccDataReq()
	throws Exception
;


/**
 * Unlike putIccDataRsp(String), this overload declares no checked exception, so an override cannot
 * throw one when given the string form.
 */
protected abstract void putIccDataReq(String icc_data_req)
;


/**
 * The IccData overload does declare throws Exception, so the two request-side overloads differ in
 * what an override may throw.
 */
protected abstract void putIccDataReq(IccData icc_data_req)
	throws Exception
;


public abstract ProcessingCode getProcessingCode()
;


public abstract double getAmountTranRequested()
;


protected abstract void putAmountTranRequested(double amount_tran_requested)
;


public abstract double getAmountCashRequested()
;


protected abstract void putAmountCashRequested(double amount_cash_requested)
;


public abstract String getRetrievalRefNr()
;


public abstract AuthProfile getAuthProfile()
;


public abstract int getAbortState()
;


protected abstract void putAbortState(int abort_state)
;


public abstract String getCardSeqNr()
;

protected abstract void putCardSeqNr(String card_seq_nr)
;


public abstract String getExtendedPaymentCode()
;


public abstract String getPayerAccount()
;


protected abstract void putPayerAccount(String payer_account)
;


public abstract String getCardAcceptorIdCode()
;


protected abstract void putCardAcceptorIdCode(String card_acceptor_id_code)
;


/**
 * Optional sink-side counterpart of getCardAcceptorIdCode. The required source-side field stays
 * abstract while this one throws by default.
 */
public String getSinkNodeCardAcceptorIdCode()
{
	throw new XAbstractMethodCalled(ATranProxy.class, this.getClass(), "getSinkNodeCardAcceptorIdCode()");
}


protected void putSinkNodeCardAcceptorIdCode(String sink_node_caid)
{
	throw new XAbstractMethodCalled(ATranProxy.class, this.getClass(), "putSinkNodeCardAcceptorIdCode()");
}


/**
 * Typed POS data code. The String form is read through getPosDataCodeAsString and set through the
 * String overload of putPosDataCode.
 */
public abstract PosDataCode getPosDataCode()
;
public abstract String getCardAcceptorNameLocation()
;


protected abstract void putCardAcceptorNameLocation(String card_acceptor_name_location)
;


public abstract String getPosDataCodeAsString()
;


/**
 * One of two putPosDataCode overloads. Passing a literal null is ambiguous between the String and
 * PosDataCode forms and does not compile without a cast.
 */
protected abstract void putPosDataCode(String pos_data)
;


public abstract String getGmtDateTime()
;


public abstract String getSourceNodeDateConversion()
;


protected abstract void putSourceNodeDateConversion(String date_conversion)
;


public abstract String getSinkNodeDateConversion()
;


protected abstract void putSinkNodeDateConversion(String sink_node_date_conversion)
;


public abstract String getSinkNodeDateSettlement()
;


public abstract String getSourceNodeDateSettlement()
;


protected abstract void putSourceNodeDateSettlement(String dcs)
;


public abstract String getSinkNodeConversionRate()
;


protected abstract void putSinkNodeConversionRate(String sink_node_conversion_rate)
;


public abstract String getSourceNodeConversionRate()
;


protected abstract void putSourceNodeConversionRate(String source_node_conversion_rate)
;


public abstract String getFromAccount()
;


public abstract String getToAccount()
;


protected abstract void putFromAccount(String from_account)
;


protected abstract void putToAccount(String to_account)
;


public abstract double getAmountCashApproved()
;


public abstract double getSinkNodeAmountApproved()
;


public abstract double getSinkNodeCashApproved()
;


protected abstract void putSinkNodeAmountApproved(double amount)
;


public abstract String getPosPinCaptureCode()
;


protected abstract void putPosPinCaptureCode(String pos_pin_capture_code)
;


/**
 * UCAF data is optional: both the getter and the putter throw until a subclass overrides them.
 */
public String getUcafData()
{
	throw new XAbstractMethodCalled(ATranProxy.class, this.getClass(), "getUcafData()");
}

protected void putUcafData(String ucaf_data)
{
	throw new XAbstractMethodCalled(ATranProxy.class, this.getClass(), "putUcafData()");
}


public abstract String getSinkNodeEchoData()
;


public abstract String getSinkNodeForwardingInst()
;


protected abstract void putSinkNodeForwardingInst(String sink_node_forwarding_inst)
;


public abstract String getSourceNodeForwardingInst()
;


protected abstract void putSourceNodeForwardingInst(String source_node_forwarding_inst)
;


public abstract String getSinkNodeCurrencyCode()
;


protected abstract void putCurrencyCodeTran(String currency_code_tran)
;


protected abstract void putSinkNodeCurrencyCode(String sink_node_currency_code)
;


public abstract String getSourceNodeCurrencyCode()
;


protected abstract void putSourceNodeCurrencyCode(String source_node_currency_code)
;


public abstract String getAuthLifeCycle()
;


protected abstract void putAuthLifeCycle(String auth_life_cycle)
;


public abstract String getTotalsGroup()
;


protected abstract void putTotalsGroup(String totals_group)
;


public abstract String getServiceStationData()
;


public abstract String getPayee()
;


protected abstract void putPayee(String payee)
;


public abstract String getMsgReasonCodeAdv()
;


public abstract String getMsgReasonCodeReqOut()
;


protected abstract void putMsgReasonCodeReqOut(String msg_reason_code_req_out)
;


public abstract Timestamp getInActivAdvTimeStamp()
;


protected abstract void putInActivAdvTimeStamp(Timestamp in_activ_adv_time_stamp)
;


public abstract Timestamp getOutActivAdvTimestamp()
;


protected abstract void putOutActivAdvTimestamp(Timestamp out_activ_adv_timestamp)
;


public abstract Timestamp getInActivAdvRspTimeStamp()
;


protected abstract void putInActivAdvRspTimeStamp(Timestamp in_activ_adv_rsp_time_stamp)
;


public abstract Timestamp getOutActivAdvRspTimestamp()
;


protected abstract void putOutActivAdvRspTimestamp(Timestamp out_activ_adv_rsp_timestamp)
;


/**
 * Declared as a boolean query, so a subclass decides how it is derived. This class stores no ICC
 * flag of its own.
 */
public abstract boolean isIccChipTransaction()
;


public abstract int getSourceNodeBatch()
;


protected abstract void putSourceNodeBatch(int source_node_batch)
;


public abstract int getSinkNodeBatch()
;


protected abstract void putSinkNodeBatch(int sink_node_batch)
;


protected abstract void putAmountAvailable(double amount_available)
;


public abstract double getAmountAvailable()
;


/**
 * Long-width transaction-number accessors. Each throws by default, and a subclass that overrides
 * only some of them still throws on the rest.
 */
protected void putTranNrNextAsLong(long tran_nr_next)
{
	throw new XAbstractMethodCalled(ATranProxy.class, this.getClass(), "putTranNrNextAsLong(long)");
}


public long getTranNrNextAsLong()
{
	throw new XAbstractMethodCalled(ATranProxy.class, this.getClass(), "getTranNrNextAsLong()");
}

protected void putTranNrAsLong(long tran_nr)
{
	throw new XAbstractMethodCalled(ATranProxy.class, this.getClass(), "putTranNrAsLong(long)");
}

public long getTranNrAsLong()
{
	throw new XAbstractMethodCalled(ATranProxy.class, this.getClass(), "getTranNrAsLong()");
}

protected void putTranNrPrevAsLong(long tran_nr_prev)
{
	throw new XAbstractMethodCalled(ATranProxy.class, this.getClass(), "putTranNrPrevAsLong(long)");
}

public long getTranNrPrevAsLong()
{
	throw new XAbstractMethodCalled(ATranProxy.class, this.getClass(), "getTranNrPrevAsLong()");
}


protected abstract void putMsgReasonCodeReqIn(String reason_code)
;

protected abstract void putMsgReasonCodeAdv(String reason_code)
;


/**
 * Raw string forms of the ICC data, declared without throws, unlike the typed getIccDataReq and
 * getIccDataRsp, which declare throws Exception.
 */
public abstract String getIccDataRspAsString()
;


public abstract String getIccDataReqAsString()
;


/**
 * Raw source for getStructuredDataReqInstance. Returning null here makes that method return null
 * instead of parsing.
 */
public abstract String getStructuredDataReq()
;


/**
 * Response-side raw string. This class has no parsed-instance helper for it, so callers get only
 * the string.
 */
public abstract String getStructuredDataRsp()
;


public abstract int getSinkNodeReconciliationEntity()
;


public abstract int getSourceNodeReconciliationEntity()
;


public abstract String getAuthIdRspLength()
;


public abstract String getReceivingInst()
;


protected abstract void putReceivingInst(String receiving_inst)
;


protected abstract void putAuthIdRspLength(String auth_id_rsp_length)
;


protected abstract void putPosDataCode(PosDataCode pos_data_code)
;


/**
 * Optional overloads. Only the String version declares throws Exception, so an override may throw
 * a checked exception there alone.
 */
protected void putAccountTypeQualifiers(AccountTypeQualifiers account_type_qualifiers)
{
	throw new XAbstractMethodCalled(ATranProxy.class, this.getClass(), "putAccountTypeQualifiers()");
}


protected void putAccountTypeQualifiers(String account_type_qualifiers)
	throws Exception
{
	throw new XAbstractMethodCalled(ATranProxy.class, this.getClass(), "putAccountTypeQualifiers()");
}


public abstract String getPosEntryModeAsString()
;

/**
 * Optional getter. The default throws XAbstractMethodCalled instead of returning null.
 */
public AccountTypeQualifiers getAccountTypeQualifiers()
{
	throw new XAbstractMethodCalled(ATranProxy.class, this.getClass(), "getAccountTypeQualifiers()");
}


public abstract PosGeographicData getPosGeographicData()
;


public abstract String getSponsorBank()
;


public abstract String getCheckData()
;


public abstract String getPosData()
;


protected abstract void putPosData(String pos_data)
;


protected abstract void putSinkNodeAmountRequested(double sink_node_amount_requested)
;


public abstract double getSinkNodeAmountRequested()
;


public abstract double getSourceNodeAmountRequested()
;

public abstract double getAmountTranFinal()
;


public abstract double getAmountCashFinal()
;


/**
 * Typed form of the service restriction code. The putter has both a ServiceRestrictionCode and a
 * String overload.
 */
public abstract ServiceRestrictionCode getServiceRestrictionCode()
;


protected abstract void putMsgClass(int msg_class)
;


/**
 * Track 2 is readable both as a Track2 object and through getTrack2AsString. The matching putter
 * overloads are declared near the end of the class.
 */
public abstract Track2 getTrack2()
;


public abstract String getTrack2AsString()
;


protected abstract void putServiceRestrictionCode(String service_restriction_code)
;


protected abstract void putAmountTranFinal(double amount_tran_final)
;


protected abstract void putAmountCashFinal(double amount_cash_final)
;


public abstract double getSourceNodeCashRequested()
;


protected abstract void putSourceNodeCashRequested(double source_node_cash_requested)
;


protected abstract void putSinkNodeCashRequested(double sink_node_cash_requested)
;


public abstract double getSinkNodeCashRequested()
;


public abstract double getSourceNodeAmountApproved()
;


protected abstract void putSourceNodeAmountApproved(double source_node_amount_approved)
;


protected abstract void putSinkNodeCashApproved(double sink_node_cash_approved)
;


public abstract double getSourceNodeCashApproved()
;


protected abstract void putSourceNodeCashApproved(double source_node_cash_approved)
;


public abstract int getMsgClass()
;


public abstract String getSourceNodeSysTrace()
;


protected abstract void putSourceNodeSysTrace(String source_node_sys_trace)
;


public abstract String getSinkNodeAdvSysTrace()
;


protected abstract void putSinkNodeAdvSysTrace(String sink_node_adv_sys_trace)
;


public abstract String getSinkNodeReqSysTrace()
;


protected abstract void putSinkNodeReqSysTrace(String sink_node_req_sys_trace)
;


public abstract String getSinkNodeRevSysTrace()
;


protected abstract void putSinkNodeRevSysTrace(String sink_node_rev_sys_trace)
;


public abstract String getCurrencyCodeTran()
;


protected abstract void putSponsorBank(String extended_sponsor_bank)
;


public abstract String getOriginalNode()
;


protected abstract void putOriginalNode(String orig_node)
;


/**
 * Public String overload that declares throws Exception, unlike the public ProcessingCode
 * overload, so outside callers must handle a checked failure here.
 */
public abstract void putProcessingCode(String pcs_code)
	throws Exception
;


/**
 * Optional String setter for the transaction processing code. It is separate from the abstract
 * putProcessingCode overloads and throws until a subclass overrides it.
 */
protected void putTranProcessingCode(String pcs_code)
	throws Exception
{
	throw new XAbstractMethodCalled(ATranProxy.class, this.getClass(), "putTranProcessingCode(String)");
}


/**
 * Optional ProcessingCode overload with no throws clause, matching the non-throwing public
 * putProcessingCode(ProcessingCode).
 */
protected void putTranProcessingCode(ProcessingCode tran_proc_code)
{
	throw new XAbstractMethodCalled(ATranProxy.class, this.getClass(), "putTranProcessingCode(ProcessingCode)");
}


public abstract PosEntryMode getPosEntryMode()
;


protected abstract void putPosEntryMode(PosEntryMode pos_entry_mode)
;


/**
 * String overload of putPosEntryMode. Neither overload declares a checked exception, so an
 * override must convert the text without throwing a checked one.
 */
protected abstract void putPosEntryMode(String pos_entry_mode)
;


protected abstract void putBankDetails(String bank_details)
;


public abstract String getBankDetails()
;


public abstract String getTranType()
;


protected abstract void putTranType(String tran_type)
;


/**
 * Optional extended transaction type. Both accessors throw by default while the plain tran type
 * stays abstract.
 */
protected void putExtendedTranType(String extended_tran_type)
{
	throw new XAbstractMethodCalled(ATranProxy.class, this.getClass(), "putExtendedTranType()");
}


public String getExtendedTranType()
{
	throw new XAbstractMethodCalled(ATranProxy.class, this.getClass(), "getExtendedTranType()");
}


public abstract String getAuthType()
;


public abstract String getTerminalOwner()
;


protected abstract void putTerminalOwner(String val)
;


protected abstract void putAuthType(String atype)
;


protected abstract void putGmtDateTime(String gmt_date_time)
;


/**
 * Returns a byte array, not a java.sql.Timestamp like the other timestamp getters. A caller cannot
 * treat the two kinds of value alike.
 */
public abstract byte[] getTimestamp()
;


protected abstract void putSourceNodeAdditionalData(String source_add_data)
;


public abstract String getAccountId1()
;


protected abstract void putAccountId1(String account_id_1)
;


public abstract String getAccountId2()
;


public abstract String getAddressVerificationData()
;


protected abstract void putAddressVerificationData(String address_verification_data)
;


protected abstract void putAccountId2(String account_id_2)
;


public abstract String getSourceNodeOriginalKey()
;


protected abstract void putSourceNodeOriginalKey(String source_node_original_key)
;


protected abstract void putSinkNodeFeeOriginal(double sink_node_fee_original)
;


protected abstract void putSinkNodeFee(double sink_node_fee)
;


public abstract double getSinkNodeFeeOriginal()
;


/**
 * Optional amount-impact accessors for source and sink. Each throws by default, so a subclass must
 * override every one it intends to expose.
 */
protected void putSourceNodeAmountImpact(double source_node_amount_impact)
{
	throw new XAbstractMethodCalled(ATranProxy.class, this.getClass(), "putSourceNodeAmountImpact()");
}


public double getSourceNodeAmountImpact()
{
	throw new XAbstractMethodCalled(ATranProxy.class, this.getClass(), "getSourceNodeAmountImpact()");
}

public double getSinkNodeAmountImpact()
{
	throw new XAbstractMethodCalled(ATranProxy.class, this.getClass(), "getSinkNodeAmountImpact()");
}

protected void putSinkNodeAmountImpact(double sink_node_amount_impact)
{
	throw new XAbstractMethodCalled(ATranProxy.class, this.getClass(), "putSinkNodeAmountImpact()");
}


public abstract double getLedgerBalance()
;


protected abstract void putLedgerBalance(double ledger_balance)
;


public abstract String getSourceNodeAcquiringInst()
;


protected abstract void putSourceNodeAcquiringInst(String source_node_acquiring_inst)
;


public abstract String getPan()
;

/**
 * Two putTrack2 overloads, String and Track2. As with putPosDataCode, a literal null argument
 * needs a cast to choose one.
 */
protected abstract void putTrack2(String track2)
;


protected abstract void putTrack2(Track2 track_2)
;


public abstract String getTrack1()
;


protected abstract void putTrack1(String track1)
;


public abstract String getSourceNodeRetentionData()
;


protected abstract void putSourceNodeRetentionData(String source_node_retention_data)
;


/**
 * Abort time is a java.sql.Timestamp, while the abort reason and abort state are stored as
 * separate ints and the abort response code as a String.
 */
protected abstract void putAbortTime(Timestamp abort_time)
;


public abstract Timestamp getAbortTime()
;


protected abstract void putAdditionalRspData(String addition_rsp_data)
;


public abstract String getAdditionalRspData()
;


protected abstract void putMsgType(int msg_type)
;


protected abstract void putSourceNodeAmountRequested(double source_node_amount_requested)
;


public abstract String getCardVerificationResult()
;


protected abstract void putCardVerificationResult(String card_verification_result)
;


public abstract String getCardAcceptorTermId()
;


protected abstract void putCardAcceptorTermId(String cc_id_code)
;


/**
 * Geographic data putter overloads. The parameter name matches the one used for putPosData, but
 * this overload stores the geographic field.
 */
protected abstract void putPosGeographicData(String pos_data)
;


protected abstract void putPosGeographicData(PosGeographicData pos_geographic_data)
;


/**
 * Optional transaction amount impact. The default throws rather than returning zero, so callers
 * cannot rely on a fallback value.
 */
public double getAmountTranImpact()
{
	throw new XAbstractMethodCalled(ATranProxy.class, this.getClass(), "getAmountTranImpact()");
}


protected void putAmountTranImpact(double amount_tran_impact)
{
	throw new XAbstractMethodCalled(ATranProxy.class, this.getClass(), "putAmountTranImpact()");
}


public abstract String getUserReserved1()
;

/**
 * Last required putter. Every abstract member here must be implemented before a subclass can be
 * instantiated.
 */
protected abstract void putUserReserved1(String user_reserved1)
;

}
