-- The MasterCard IPM file parser (parser.MasterCardParser, database.DBContext). Its SQL names
-- SQL Server schemas: [dbo] objects are in the database the parser's URL names, and each other
-- schema (File, Config, Case) is a database of its own, which stubs/db/start creates (the dialect
-- stand-in writes [File].[T] as `File`.`T`).

-- InsertLog: the parser's log rows (start, finish, errors; LogType INFO, WARN or ERROR).
CREATE TABLE IF NOT EXISTS Log
(
	LogDate DATETIME(3) NOT NULL,
	LogType VARCHAR(16) NOT NULL,
	Application VARCHAR(255) NULL,
	Host VARCHAR(255) NULL,
	UserName VARCHAR(255) NULL,
	Message TEXT NULL,
	Info1 VARCHAR(255) NULL, Info2 VARCHAR(255) NULL, Info3 VARCHAR(255) NULL,
	Info4 VARCHAR(255) NULL, Info5 VARCHAR(255) NULL
);

CREATE OR REPLACE PROCEDURE InsertLog(IN p_LogDate DATETIME(3), IN p_LogType VARCHAR(16),
	IN p_Application VARCHAR(255), IN p_Host VARCHAR(255), IN p_UserName VARCHAR(255), IN p_Message TEXT,
	IN p_Info1 VARCHAR(255), IN p_Info2 VARCHAR(255), IN p_Info3 VARCHAR(255), IN p_Info4 VARCHAR(255),
	IN p_Info5 VARCHAR(255))
	INSERT INTO Log VALUES (p_LogDate, p_LogType, p_Application, p_Host, p_UserName, p_Message,
		p_Info1, p_Info2, p_Info3, p_Info4, p_Info5);

-- The issuer account ranges of the MasterCard IPM parameter table IP0040T1; getCurrentParm reads
-- them through the view (the lowest priority wins among the ranges holding a PAN).
CREATE TABLE IF NOT EXISTS mcipm_ip0040t1
(
	issuer_acct_range_low VARCHAR(19) NOT NULL,
	issuer_acct_range_high VARCHAR(19) NOT NULL,
	gcms_product_id VARCHAR(3) NOT NULL,
	country_alpha VARCHAR(3) NULL,
	country_numeric VARCHAR(3) NULL,
	region VARCHAR(1) NULL,
	issuer_card_program_id_priority VARCHAR(2) NULL
);

CREATE OR REPLACE VIEW View_MCIPM_IP0040T1 AS
	SELECT issuer_acct_range_low, issuer_acct_range_high, gcms_product_id, country_alpha,
		country_numeric, region, issuer_card_program_id_priority
	FROM mcipm_ip0040t1;

-- Config: the parser's settings (BelvidorConnectionTimeAlert, seconds) and the source country of
-- an acquirer BIN.
CREATE TABLE IF NOT EXISTS Config.Parameters
(
	ParameterName VARCHAR(64) NOT NULL PRIMARY KEY,
	ParameterValue VARCHAR(255) NULL
);

CREATE TABLE IF NOT EXISTS Config.BINList
(
	BIN VARCHAR(11) NOT NULL PRIMARY KEY,
	SourceCountryCode VARCHAR(3) NOT NULL
);

-- File: the incoming files already registered (by their IPM file id, PDS 0105), and the complaint
-- messages the parser loads from them, one column a parameter of InsertOrgIncomingTranMASTERCARD.
CREATE TABLE IF NOT EXISTS File.RegOrgIncomingFiles
(
	IncomingFileID VARCHAR(64) NOT NULL PRIMARY KEY
);

CREATE TABLE IF NOT EXISTS File.OrgIncomingTranMASTERCARD
(
	BIN TEXT, ARN TEXT, PAN TEXT, PANExtention TEXT,
	AuthorisationCode TEXT, IncomingDate TEXT, SettlementDate TEXT, TransactionDate TEXT,
	ProcessingDate TEXT, FunctionCode TEXT, ReasonCode TEXT, MCC TEXT,
	MTI TEXT, MessageReversalIndicator TEXT, RetrievalReferenceNumber TEXT, POSID TEXT,
	OriginalTransactionAmount TEXT, OriginalTransactionReconcilation TEXT, BookingAmountSign TEXT, BookingAmount TEXT,
	BookingAmountExponent TEXT, BookingCurrencyCode TEXT, StageAmountSign TEXT, StageAmount TEXT,
	StageAmountExponent TEXT, StageCurrencyCode TEXT, MerchantNameCity TEXT, MerchantCapability TEXT,
	CardAcceptorCountryCode TEXT, MemberMessageText TEXT, KkoCbReference TEXT, MRI TEXT,
	PartialFlag TEXT, ProcessingCode TEXT, ServiceCode TEXT, CurrencyExponents TEXT,
	CurrencyCodesAmountsOriginal TEXT, Brand TEXT, Narritive TEXT, TransactionAmountSign TEXT,
	TransactionAmount TEXT, TransactionAmountExponent TEXT, TransactionCurrencyCode TEXT, Stage TEXT,
	StageDate TEXT, CVVFlag TEXT, CVCFlag TEXT, ECommerce TEXT,
	MPILogFlag TEXT, DataRecord TEXT, DateAction TEXT, ECSLI TEXT,
	TerminalType TEXT, InputMode TEXT, IssuerCountryCode TEXT, CardAcceptorIDCode TEXT,
	MessageType TEXT, TransactionDateTimeLocal TEXT, GiccMCC TEXT, GiccDomesticMCC TEXT,
	POSEntryMode TEXT, DocumentationIndicator TEXT, PosTerminalType TEXT, PosCardDataInputMode TEXT,
	PosCardPresent TEXT, PosCardholderPresent TEXT, PosCardholderAuthMethod TEXT, ExpiryDate TEXT,
	GiccRevDate TEXT, SettleAmountImpact TEXT, TranAmountReq TEXT, PostTranId TEXT,
	PrevPostTranId TEXT, TranLifeCycleId TEXT, IRD TEXT, AssignedId TEXT,
	FraudNotificationDate TEXT, PosCardholderAuthEntity TEXT, PosCardDataOutputAbility TEXT, SystemTraceAuditNr TEXT,
	DatetimeTranLocal TEXT, MerchantType TEXT, CardSeqNr TEXT, PosConditionCode TEXT,
	RetrievalReferenceNr TEXT, AuthIDRsp TEXT, RspCodeRsp TEXT, ServiceRestrictionCode TEXT,
	TerminalID TEXT, CardAcceptorNameLoc TEXT, PosCardDataInputAbility TEXT, PosCardholderAuthAbility TEXT,
	PosCardCaptureAbility TEXT, PosOperatingEnvironment TEXT, PosTerminalOutputAbility TEXT, PosPinCaptureAbility TEXT,
	PosTerminalOperator TEXT, UcafData TEXT, TranAmountRsp TEXT, TranType TEXT,
	BusinessDate DATE, FileId INT, SourceCountryCode TEXT, PrevMessageType TEXT,
	PrevUcafData TEXT, StructuredDataReq TEXT, DatetimeRsp DATE, TransactionDestinationInstitutionIDCode TEXT,
	ProcessingMode INT, ParticipantId TEXT
);

-- Case: the switch's transactions as the case system sees them (by ARN, primary_file_reference),
-- in the 58 columns GetBelvidorData answers; pan holds the masked PAN (first six, ******, last four),
-- the times are text as the parser reads them (yyyy-MM-dd HH:mm:ss.SSS).
CREATE TABLE IF NOT EXISTS `Case`.BelvidorData
(
	post_tran_id BIGINT, post_tran_cust_id BIGINT, tran_amount_rsp BIGINT, tran_currency_code VARCHAR(3),
	datetime_tran_local VARCHAR(23), structured_data_req TEXT, card_verification_result VARCHAR(1), pos_terminal_type VARCHAR(2),
	alpha_code VARCHAR(3), currency_code VARCHAR(3), nr_decimals INT, name VARCHAR(64),
	tran_type VARCHAR(2), extended_tran_type VARCHAR(4), primary_file_reference VARCHAR(23), message_type VARCHAR(4),
	card_acceptor_id_code VARCHAR(15), pan_reference VARCHAR(64), auth_id_rsp VARCHAR(10), ucaf_data VARCHAR(64),
	datetime_rsp VARCHAR(23), terminal_id VARCHAR(8), pos_card_present VARCHAR(1), pos_cardholder_present VARCHAR(1),
	pos_card_data_input_mode VARCHAR(1), expiry_date VARCHAR(4), pos_cardholder_auth_entity VARCHAR(1), pos_card_data_output_ability VARCHAR(1),
	pan VARCHAR(19), pan_encrypted VARCHAR(255), merchant_type VARCHAR(4), card_acceptor_name_loc VARCHAR(40),
	pos_entry_mode VARCHAR(3), pos_cardholder_auth_method VARCHAR(1), settle_amount_impact BIGINT, tran_amount_req BIGINT,
	prev_post_tran_id BIGINT, pos_condition_code VARCHAR(2), retrieval_reference_nr VARCHAR(12), rsp_code_rsp VARCHAR(2),
	tran_nr BIGINT, card_seq_nr VARCHAR(3), service_restriction_code VARCHAR(3), pos_card_data_input_ability VARCHAR(1),
	pos_cardholder_auth_ability VARCHAR(1), pos_card_capture_ability VARCHAR(1), pos_operating_environment VARCHAR(1), pos_terminal_output_ability VARCHAR(1),
	pos_pin_capture_ability VARCHAR(1), pos_terminal_operator VARCHAR(1), system_trace_audit_nr VARCHAR(6), prev_message_type VARCHAR(4),
	prev_ucaf_data VARCHAR(64), prev_pos_entry_mode VARCHAR(3), prev_pos_card_present VARCHAR(1), pt_pos_card_input_mode VARCHAR(1),
	prev_pt_pos_card_input_mode VARCHAR(1), participant_id VARCHAR(64)
);

-- The requested amount of a transaction by its id: getPreviousTransactionAmount reads the amount of
-- the transaction a reversal refers to (prev_post_tran_id) under the view name the parser uses.
CREATE OR REPLACE VIEW `Case`.View_SELECTEDBELVIDORDATA AS
	SELECT post_tran_id, tran_amount_req FROM `Case`.BelvidorData;

-- The transaction of an ARN; with the PAN's first six and last four digits, only the one whose
-- masked PAN has them.
CREATE OR REPLACE PROCEDURE `Case`.GetBelvidorData(IN p_arn VARCHAR(23), IN p_pan_first6 VARCHAR(6),
	IN p_pan_last4 VARCHAR(4))
	SELECT * FROM BelvidorData WHERE primary_file_reference = p_arn
		AND (p_pan_first6 IS NULL OR (LEFT(pan, 6) = p_pan_first6 AND RIGHT(pan, 4) = p_pan_last4));

DELIMITER $$

-- Stores a complaint message; its one row answers '1', or the error text when the insert fails.
CREATE OR REPLACE PROCEDURE File.InsertOrgIncomingTranMASTERCARD(
	IN p_BIN TEXT, IN p_ARN TEXT, IN p_PAN TEXT, IN p_PANExtention TEXT,
	IN p_AuthorisationCode TEXT, IN p_IncomingDate TEXT, IN p_SettlementDate TEXT, IN p_TransactionDate TEXT,
	IN p_ProcessingDate TEXT, IN p_FunctionCode TEXT, IN p_ReasonCode TEXT, IN p_MCC TEXT,
	IN p_MTI TEXT, IN p_MessageReversalIndicator TEXT, IN p_RetrievalReferenceNumber TEXT, IN p_POSID TEXT,
	IN p_OriginalTransactionAmount TEXT, IN p_OriginalTransactionReconcilation TEXT, IN p_BookingAmountSign TEXT, IN p_BookingAmount TEXT,
	IN p_BookingAmountExponent TEXT, IN p_BookingCurrencyCode TEXT, IN p_StageAmountSign TEXT, IN p_StageAmount TEXT,
	IN p_StageAmountExponent TEXT, IN p_StageCurrencyCode TEXT, IN p_MerchantNameCity TEXT, IN p_MerchantCapability TEXT,
	IN p_CardAcceptorCountryCode TEXT, IN p_MemberMessageText TEXT, IN p_KkoCbReference TEXT, IN p_MRI TEXT,
	IN p_PartialFlag TEXT, IN p_ProcessingCode TEXT, IN p_ServiceCode TEXT, IN p_CurrencyExponents TEXT,
	IN p_CurrencyCodesAmountsOriginal TEXT, IN p_Brand TEXT, IN p_Narritive TEXT, IN p_TransactionAmountSign TEXT,
	IN p_TransactionAmount TEXT, IN p_TransactionAmountExponent TEXT, IN p_TransactionCurrencyCode TEXT, IN p_Stage TEXT,
	IN p_StageDate TEXT, IN p_CVVFlag TEXT, IN p_CVCFlag TEXT, IN p_ECommerce TEXT,
	IN p_MPILogFlag TEXT, IN p_DataRecord TEXT, IN p_DateAction TEXT, IN p_ECSLI TEXT,
	IN p_TerminalType TEXT, IN p_InputMode TEXT, IN p_IssuerCountryCode TEXT, IN p_CardAcceptorIDCode TEXT,
	IN p_MessageType TEXT, IN p_TransactionDateTimeLocal TEXT, IN p_GiccMCC TEXT, IN p_GiccDomesticMCC TEXT,
	IN p_POSEntryMode TEXT, IN p_DocumentationIndicator TEXT, IN p_PosTerminalType TEXT, IN p_PosCardDataInputMode TEXT,
	IN p_PosCardPresent TEXT, IN p_PosCardholderPresent TEXT, IN p_PosCardholderAuthMethod TEXT, IN p_ExpiryDate TEXT,
	IN p_GiccRevDate TEXT, IN p_SettleAmountImpact TEXT, IN p_TranAmountReq TEXT, IN p_PostTranId TEXT,
	IN p_PrevPostTranId TEXT, IN p_TranLifeCycleId TEXT, IN p_IRD TEXT, IN p_AssignedId TEXT,
	IN p_FraudNotificationDate TEXT, IN p_PosCardholderAuthEntity TEXT, IN p_PosCardDataOutputAbility TEXT, IN p_SystemTraceAuditNr TEXT,
	IN p_DatetimeTranLocal TEXT, IN p_MerchantType TEXT, IN p_CardSeqNr TEXT, IN p_PosConditionCode TEXT,
	IN p_RetrievalReferenceNr TEXT, IN p_AuthIDRsp TEXT, IN p_RspCodeRsp TEXT, IN p_ServiceRestrictionCode TEXT,
	IN p_TerminalID TEXT, IN p_CardAcceptorNameLoc TEXT, IN p_PosCardDataInputAbility TEXT, IN p_PosCardholderAuthAbility TEXT,
	IN p_PosCardCaptureAbility TEXT, IN p_PosOperatingEnvironment TEXT, IN p_PosTerminalOutputAbility TEXT, IN p_PosPinCaptureAbility TEXT,
	IN p_PosTerminalOperator TEXT, IN p_UcafData TEXT, IN p_TranAmountRsp TEXT, IN p_TranType TEXT,
	IN p_BusinessDate DATE, IN p_FileId INT, IN p_SourceCountryCode TEXT, IN p_PrevMessageType TEXT,
	IN p_PrevUcafData TEXT, IN p_StructuredDataReq TEXT, IN p_DatetimeRsp DATE, IN p_TransactionDestinationInstitutionIDCode TEXT,
	IN p_ProcessingMode INT, IN p_ParticipantId TEXT)
BEGIN
	DECLARE v_error TEXT;
	DECLARE EXIT HANDLER FOR SQLEXCEPTION
	BEGIN
		GET DIAGNOSTICS CONDITION 1 v_error = MESSAGE_TEXT;
		SELECT v_error;
	END;
	INSERT INTO OrgIncomingTranMASTERCARD VALUES (
	p_BIN, p_ARN, p_PAN, p_PANExtention, p_AuthorisationCode, p_IncomingDate,
		p_SettlementDate, p_TransactionDate, p_ProcessingDate, p_FunctionCode, p_ReasonCode, p_MCC,
		p_MTI, p_MessageReversalIndicator, p_RetrievalReferenceNumber, p_POSID, p_OriginalTransactionAmount, p_OriginalTransactionReconcilation,
		p_BookingAmountSign, p_BookingAmount, p_BookingAmountExponent, p_BookingCurrencyCode, p_StageAmountSign, p_StageAmount,
		p_StageAmountExponent, p_StageCurrencyCode, p_MerchantNameCity, p_MerchantCapability, p_CardAcceptorCountryCode, p_MemberMessageText,
		p_KkoCbReference, p_MRI, p_PartialFlag, p_ProcessingCode, p_ServiceCode, p_CurrencyExponents,
		p_CurrencyCodesAmountsOriginal, p_Brand, p_Narritive, p_TransactionAmountSign, p_TransactionAmount, p_TransactionAmountExponent,
		p_TransactionCurrencyCode, p_Stage, p_StageDate, p_CVVFlag, p_CVCFlag, p_ECommerce,
		p_MPILogFlag, p_DataRecord, p_DateAction, p_ECSLI, p_TerminalType, p_InputMode,
		p_IssuerCountryCode, p_CardAcceptorIDCode, p_MessageType, p_TransactionDateTimeLocal, p_GiccMCC, p_GiccDomesticMCC,
		p_POSEntryMode, p_DocumentationIndicator, p_PosTerminalType, p_PosCardDataInputMode, p_PosCardPresent, p_PosCardholderPresent,
		p_PosCardholderAuthMethod, p_ExpiryDate, p_GiccRevDate, p_SettleAmountImpact, p_TranAmountReq, p_PostTranId,
		p_PrevPostTranId, p_TranLifeCycleId, p_IRD, p_AssignedId, p_FraudNotificationDate, p_PosCardholderAuthEntity,
		p_PosCardDataOutputAbility, p_SystemTraceAuditNr, p_DatetimeTranLocal, p_MerchantType, p_CardSeqNr, p_PosConditionCode,
		p_RetrievalReferenceNr, p_AuthIDRsp, p_RspCodeRsp, p_ServiceRestrictionCode, p_TerminalID, p_CardAcceptorNameLoc,
		p_PosCardDataInputAbility, p_PosCardholderAuthAbility, p_PosCardCaptureAbility, p_PosOperatingEnvironment, p_PosTerminalOutputAbility, p_PosPinCaptureAbility,
		p_PosTerminalOperator, p_UcafData, p_TranAmountRsp, p_TranType, p_BusinessDate, p_FileId,
		p_SourceCountryCode, p_PrevMessageType, p_PrevUcafData, p_StructuredDataReq, p_DatetimeRsp, p_TransactionDestinationInstitutionIDCode,
		p_ProcessingMode, p_ParticipantId);
	SELECT '1';
END$$

DELIMITER ;
