-- A sample configuration for the host and service drivers (not loaded by stubs/db/start; load it
-- after conf/sample_config.sql, see README). Each driver runs as the sink of a route behind the
-- sample transaction manager: a request from SrcNode (interchange Src, task IchgSource) on a card of
-- the BINs below is routed to the driver's sink node, and the driver answers it itself.
-- Everything listens on 127.0.0.1 (TM ports 2280x, SAPs 2281x, command ports 19030-19049).
-- Loading it again puts the sample rows back as they are here.

-- The cards: one card (type SampleType, accepted by SrcNode's card set) and totals group per driver,
-- so that each BIN is routed to its own sink node (routing group RG1 of sample_config.sql).
REPLACE INTO cp_cards (card, card_type, card_profile) VALUES
	('HostDBCard', 'SampleType', 'SampleProfile');
REPLACE INTO cp_totals_groups (totals_group) VALUES ('HostDBTotals');
REPLACE INTO cp_attached_accounts (card, account_profile, totals_group) VALUES
	('HostDBCard', 'SampleDefault', 'HostDBTotals');
DELETE FROM cp_bins WHERE bin IN ('410000');
INSERT INTO cp_bins (bin, card, description, pan_length) VALUES
	('410000', 'HostDBCard', 'HostDB sample BIN', 16);

-- The sink nodes (settlement per node, completion indicator 2 as SrcNode, request timeout 30 s,
-- currency 840): an acquirer sink node (authorization capability 3, none) that forwards to the
-- driver, and its route.
REPLACE INTO tm_nodes (node, ip_address, port, granularity, cmp_ind, timeout_request, currency_code) VALUES
	('HostDBSnkNode', '127.0.0.1', '22801', 3, 2, 30, '840');
REPLACE INTO tm_sink_nodes (node, acquirer, authoriser, acquiring_inst, forwarding_inst) VALUES
	('HostDBSnkNode', 1, 3, '11111111111', '11111111111');
DELETE FROM tm_routes WHERE node IN ('HostDBSnkNode');
INSERT INTO tm_routes (node, routing_group, totals_group, draft_capture, tran_group) VALUES
	('HostDBSnkNode', 'RG1', 'HostDBTotals', 0, NULL);

-- The interchange hosts (type 2) and their command ports.
REPLACE INTO task (task, type, host, command_port) VALUES
	('HostDBSnk', 2, '127.0.0.1', 19030);

-- hostdb.HostDBInterchange (task HostDBSnk): its user parameter is the host procedure's timeout.
-- Every message is answered by procedure host_authorize of the host database belvidor_hostdb,
-- reached through the ODBC data source belvidor_hostdb (belvidor.jdbc.url.belvidor_hostdb in
-- conf/belvidor.properties; stubs/db/start creates the database), called through
-- hostdb.ConfigurableStoredProcedure: message type, PAN, amount (as a number) and STAN in; response
-- code, authorization id and the balance left (field 54, amount type 01) out.
REPLACE INTO node (node, node_interface, source_node, sink_node, user_parameters) VALUES
	('HostDBSnk', 'HostDBSnk', NULL, 'HostDBSnkNode', 'sp_timeout=10');
-- The interchange needs a SAP. The driver's remote is the host database, so its connection is a
-- client one made on demand, which is never needed: the node counts as signed on once the TM is
-- connected.
REPLACE INTO node_saps (node, sap, type, protocol, address, max_nr_conn) VALUES
	('HostDBSnk', 'HostDBSnk.remote', 0, 0, NULL, 1);
DELETE FROM node_conns WHERE node = 'HostDBSnk';
INSERT INTO node_conns (node, sap, address, direction, priority, demand, inactivity_timeout) VALUES
	('HostDBSnk', 'HostDBSnk.remote', '127.0.0.1,22811', 0, 0, 1, 60);
REPLACE INTO hostdb_connections (interchange, jdbc_url, jdbc_user, jdbc_password, stored_proc) VALUES
	('HostDBSnk', 'jdbc:odbc:belvidor_hostdb', 'belvidor', 'belvidor', 'host_authorize');
REPLACE INTO hostdb_stored_procs (stored_proc, class_name, class_params) VALUES
	('host_authorize', 'belvidor.hostdb.ConfigurableStoredProcedure', NULL);
DELETE FROM hostdb_stored_proc_params WHERE stored_proc = 'host_authorize';
INSERT INTO hostdb_stored_proc_params (stored_proc, nr, type, field, add_params) VALUES
	('host_authorize', 1, 0, '1', NULL),
	('host_authorize', 2, 0, '2', NULL),
	('host_authorize', 3, 2, '4', NULL),
	('host_authorize', 4, 0, '11', NULL);
DELETE FROM hostdb_stored_proc_results WHERE stored_proc = 'host_authorize';
INSERT INTO hostdb_stored_proc_results (stored_proc, nr, type, field, add_params) VALUES
	('host_authorize', 1, 0, '39', NULL),
	('host_authorize', 2, 0, '38', NULL),
	('host_authorize', 3, 2, '54.1', NULL);

-- The host application in belvidor_hostdb: card accounts with their balance (minor units). A card
-- without an account is an error of the host procedure (the driver answers 96). A request (0100,
-- 0200) above the balance is declined 51, otherwise its amount is debited and approved; a reversal
-- (04xx) credits its amount back; other messages (confirmations) are acknowledged.
CREATE TABLE IF NOT EXISTS belvidor_hostdb.host_accounts
(
	pan VARCHAR(64) NOT NULL PRIMARY KEY,
	balance BIGINT NOT NULL
);
ALTER TABLE belvidor_hostdb.host_accounts MODIFY pan VARCHAR(64) NOT NULL;
REPLACE INTO belvidor_hostdb.host_accounts (pan, balance) VALUES
	('4100001234567899', 50000),
	('4100009876543210', 500);

DELIMITER $$
CREATE OR REPLACE PROCEDURE belvidor_hostdb.host_authorize(IN p_msg_type VARCHAR(4), IN p_pan VARCHAR(64),
	IN p_amount BIGINT, IN p_stan VARCHAR(6))
BEGIN
	DECLARE v_balance BIGINT DEFAULT NULL;
	SELECT balance INTO v_balance FROM belvidor_hostdb.host_accounts WHERE pan = p_pan;
	IF v_balance IS NULL THEN
		SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'host_authorize: no account for this card';
	ELSEIF p_msg_type LIKE '04%' THEN
		UPDATE belvidor_hostdb.host_accounts SET balance = balance + p_amount WHERE pan = p_pan;
		SELECT '00', NULL, v_balance + p_amount;
	ELSEIF p_msg_type NOT IN ('0100', '0200') THEN
		SELECT '00', NULL, v_balance;
	ELSEIF p_amount > v_balance THEN
		SELECT '51', NULL, v_balance;
	ELSE
		UPDATE belvidor_hostdb.host_accounts SET balance = balance - p_amount WHERE pan = p_pan;
		SELECT '00', CONCAT('H', RIGHT(p_stan, 5)), v_balance - p_amount;
	END IF;
END$$
DELIMITER ;

-- The voice authorization variant (task VoiceAuthSnk, sink node VoiceAuthSnkNode, BIN 411000): the
-- same driver with voiceauthhostdb.VoiceAuthConfigurableStoredProcedure, which hands the host the
-- card's PAN reference ("00" and the SHA-1 of the PAN as 8 bytes, core.ipc.SecurityManager) in place
-- of the PAN, through host_voice_authorize; the host keeps its voice accounts by that reference. Its
-- host procedure is given up after 5 s (sp_timeout=5; a host account locked longer is answered 96).
REPLACE INTO cp_cards (card, card_type, card_profile) VALUES ('VoiceAuthCard', 'SampleType', 'SampleProfile');
REPLACE INTO cp_totals_groups (totals_group) VALUES ('VoiceAuthTotals');
REPLACE INTO cp_attached_accounts (card, account_profile, totals_group) VALUES
	('VoiceAuthCard', 'SampleDefault', 'VoiceAuthTotals');
DELETE FROM cp_bins WHERE bin IN ('411000');
INSERT INTO cp_bins (bin, card, description, pan_length) VALUES ('411000', 'VoiceAuthCard', 'Voice authorization sample BIN', 16);
REPLACE INTO tm_nodes (node, ip_address, port, granularity, cmp_ind, timeout_request, currency_code) VALUES
	('VoiceAuthSnkNode', '127.0.0.1', '22807', 3, 2, 30, '840');
REPLACE INTO tm_sink_nodes (node, acquirer, authoriser, acquiring_inst, forwarding_inst) VALUES
	('VoiceAuthSnkNode', 1, 3, '11111111111', '11111111111');
DELETE FROM tm_routes WHERE node IN ('VoiceAuthSnkNode');
INSERT INTO tm_routes (node, routing_group, totals_group, draft_capture, tran_group) VALUES
	('VoiceAuthSnkNode', 'RG1', 'VoiceAuthTotals', 0, NULL);
REPLACE INTO task (task, type, host, command_port) VALUES ('VoiceAuthSnk', 2, '127.0.0.1', 19036);
REPLACE INTO node (node, node_interface, source_node, sink_node, user_parameters) VALUES
	('VoiceAuthSnk', 'VoiceAuthSnk', NULL, 'VoiceAuthSnkNode', 'sp_timeout=5');
REPLACE INTO node_saps (node, sap, type, protocol, address, max_nr_conn) VALUES
	('VoiceAuthSnk', 'VoiceAuthSnk.remote', 0, 0, NULL, 1);
DELETE FROM node_conns WHERE node = 'VoiceAuthSnk';
INSERT INTO node_conns (node, sap, address, direction, priority, demand, inactivity_timeout) VALUES
	('VoiceAuthSnk', 'VoiceAuthSnk.remote', '127.0.0.1,22817', 0, 0, 1, 60);
REPLACE INTO hostdb_connections (interchange, jdbc_url, jdbc_user, jdbc_password, stored_proc) VALUES
	('VoiceAuthSnk', 'jdbc:odbc:belvidor_hostdb', 'belvidor', 'belvidor', 'host_voice_authorize');
REPLACE INTO hostdb_stored_procs (stored_proc, class_name, class_params) VALUES
	('host_voice_authorize', 'belvidor.voiceauthhostdb.VoiceAuthConfigurableStoredProcedure', NULL);
DELETE FROM hostdb_stored_proc_params WHERE stored_proc = 'host_voice_authorize';
INSERT INTO hostdb_stored_proc_params (stored_proc, nr, type, field, add_params)
	SELECT 'host_voice_authorize', nr, type, field, add_params FROM hostdb_stored_proc_params WHERE stored_proc = 'host_authorize';
DELETE FROM hostdb_stored_proc_results WHERE stored_proc = 'host_voice_authorize';
INSERT INTO hostdb_stored_proc_results (stored_proc, nr, type, field, add_params)
	SELECT 'host_voice_authorize', nr, type, field, add_params FROM hostdb_stored_proc_results WHERE stored_proc = 'host_authorize';
REPLACE INTO belvidor_hostdb.host_accounts (pan, balance) VALUES
	(CONCAT('00', UPPER(SHA1(UNHEX(LPAD(HEX(4110001234567896), 16, '0'))))), 20000);
DELIMITER $$
CREATE OR REPLACE PROCEDURE belvidor_hostdb.host_voice_authorize(IN p_msg_type VARCHAR(4), IN p_pan_ref VARCHAR(64),
	IN p_amount BIGINT, IN p_stan VARCHAR(6))
	CALL belvidor_hostdb.host_authorize(p_msg_type, p_pan_ref, p_amount, p_stan)$$
DELIMITER ;

-- giftcards.GiftCardsDriver (task GiftCardsSnk, sink node GiftCardsSnkNode): cards of BIN 415000
-- are routed to it; it answers with the kpt_process_* procedures of 80_hostapps.sql. Its remote is
-- the database too (a client connection made on demand, never needed).
REPLACE INTO cp_cards (card, card_type, card_profile) VALUES ('GiftCardsCard', 'SampleType', 'SampleProfile');
REPLACE INTO cp_totals_groups (totals_group) VALUES ('GiftCardsTotals');
REPLACE INTO cp_attached_accounts (card, account_profile, totals_group) VALUES
	('GiftCardsCard', 'SampleDefault', 'GiftCardsTotals');
DELETE FROM cp_bins WHERE bin IN ('415000');
INSERT INTO cp_bins (bin, card, description, pan_length) VALUES ('415000', 'GiftCardsCard', 'GiftCards sample BIN', 16);
REPLACE INTO tm_nodes (node, ip_address, port, granularity, cmp_ind, timeout_request, currency_code) VALUES
	('GiftCardsSnkNode', '127.0.0.1', '22802', 3, 2, 30, '840');
REPLACE INTO tm_sink_nodes (node, acquirer, authoriser, acquiring_inst, forwarding_inst) VALUES
	('GiftCardsSnkNode', 1, 3, '11111111111', '11111111111');
DELETE FROM tm_routes WHERE node IN ('GiftCardsSnkNode');
INSERT INTO tm_routes (node, routing_group, totals_group, draft_capture, tran_group) VALUES
	('GiftCardsSnkNode', 'RG1', 'GiftCardsTotals', 0, NULL);
REPLACE INTO task (task, type, host, command_port) VALUES ('GiftCardsSnk', 2, '127.0.0.1', 19031);
REPLACE INTO node (node, node_interface, source_node, sink_node, user_parameters) VALUES
	('GiftCardsSnk', 'GiftCardsSnk', NULL, 'GiftCardsSnkNode', NULL);
REPLACE INTO node_saps (node, sap, type, protocol, address, max_nr_conn) VALUES
	('GiftCardsSnk', 'GiftCardsSnk.remote', 0, 0, NULL, 1);
DELETE FROM node_conns WHERE node = 'GiftCardsSnk';
INSERT INTO node_conns (node, sap, address, direction, priority, demand, inactivity_timeout) VALUES
	('GiftCardsSnk', 'GiftCardsSnk.remote', '127.0.0.1,22812', 0, 0, 1, 60);

-- The gift cards: 4150001234... are not CVV checked (kpt_pomin_cvv); the BIN 4150005678 is checked
-- with the CVV key GiftCvvKey and the CVV2 key GiftCvv2Key (KVCs made with CryptoUtils, README).
DELETE FROM kpt_pomin_cvv WHERE bin_numer LIKE '415000%';
INSERT INTO kpt_pomin_cvv (bin_numer) VALUES ('4150001234');
DELETE FROM kpt_crypto_keys WHERE bin LIKE '415000%';
INSERT INTO kpt_crypto_keys (bin, key_cvv, key_cvv2) VALUES ('4150005678', 'GiftCvvKey', 'GiftCvv2Key');
REPLACE INTO kpt_cards (pan, balance) VALUES
	('4150001234000014', 10000),
	('4150001234000022', 300),
	('4150005678000018', 10000);

-- integration.IntegrationDriver (task IntegrationSrv): answers the XML requests of its remote, which
-- connects to 127.0.0.1:22813 (2-byte length, then the UTF-8 "isomsg" XML), itself; an interchange
-- serves a TM node, here the source node IntegrationSrcNode, to which it sends nothing. Terminals
-- INTTERM1 and INTTERM2 may be given the keys IntegrationBdk1 and IntegrationMac1.
REPLACE INTO task (task, type, host, command_port) VALUES ('IntegrationSrv', 2, '127.0.0.1', 19032);
REPLACE INTO tm_nodes (node, ip_address, port, granularity, cmp_ind, timeout_request, currency_code) VALUES
	('IntegrationSrcNode', '127.0.0.1', '22803', 3, 0, 30, '840');
REPLACE INTO tm_source_nodes (node, routing_group, card_set) VALUES ('IntegrationSrcNode', 'RG1', 'SampleSet');
REPLACE INTO node (node, node_interface, source_node, sink_node, user_parameters) VALUES
	('IntegrationSrv', 'IntegrationSrv', 'IntegrationSrcNode', NULL, NULL);
REPLACE INTO node_saps (node, sap, type, protocol, address, max_nr_conn) VALUES
	('IntegrationSrv', 'IntegrationSrv.remote', 1, 0, '127.0.0.1,22813', 2);
REPLACE INTO lp_term (term_id, bdk_name, mac_name) VALUES ('INTTERM1', NULL, NULL), ('INTTERM2', NULL, NULL);
REPLACE INTO crypto_dea1_keys (name, type, length) VALUES ('IntegrationBdk1', 0, 2), ('IntegrationMac1', 0, 1);

-- postforex: the data supplier SampleFx whose rate and commission files the loaders load (README).
REPLACE INTO fx_suppliers (data_supplier, manual_commission) VALUES ('SampleFx', 0);
-- The currencies of its files and offers (fx_get_currency_code), added where the TM lacks them.
INSERT IGNORE INTO tm_currencies (currency_code, alpha_code, name, nr_decimals) VALUES
	('840', 'USD', 'US Dollar', 2), ('826', 'GBP', 'Pound Sterling', 2), ('978', 'EUR', 'Euro', 2),
	('710', 'ZAR', 'Rand', 2);
-- The card scheme VisaPlusFx whose Visa PLUS BIN file (TC33_PLUS.TXT) SampleFx may load.
REPLACE INTO fx_schemes (card_scheme, data_supplier) VALUES ('VisaPlusFx', 'SampleFx');

-- postforex.PostForex (task PostForexSnk, sink node PostForexSnkNode, TM port 22804): answers the
-- currency conversion lookups (tran type 00 or 01, extended tran type 6700 in private field 33)
-- that the TM routes to it through the tran group FxLookup, on the cards of BIN 416000-416001, and
-- a reversal advice (0420) with 0430. Its user parameters: data supplier SampleFx, rates file
-- expected every 24 hours, rates never expire (0), poll every 60 s, the ForexConfig behind the
-- offers kept in the answer (1). Its remote is the database (a client connection made on demand).
REPLACE INTO cp_cards (card, card_type, card_profile) VALUES ('PostForexCard', 'SampleType', 'SampleProfile');
REPLACE INTO cp_totals_groups (totals_group) VALUES ('PostForexTotals');
-- Its account allows the DCC inquiry (tran type 91) that PosDccIntegrationDriver makes of a purchase.
REPLACE INTO cp_account_profiles (account_profile, account_type_name) VALUES ('PostForexDefault', 'Default');
REPLACE INTO cp_allowed_trans (account_profile, tran_type) VALUES ('PostForexDefault', '00'), ('PostForexDefault', '01'),
	('PostForexDefault', '91');
DELETE FROM cp_attached_accounts WHERE card = 'PostForexCard';
INSERT INTO cp_attached_accounts (card, account_profile, totals_group) VALUES
	('PostForexCard', 'PostForexDefault', 'PostForexTotals');
DELETE FROM cp_bins WHERE bin IN ('416000', '416001');
INSERT INTO cp_bins (bin, card, description, pan_length) VALUES
	('416000', 'PostForexCard', 'PostForex sample BIN (GBP card)', 16),
	('416001', 'PostForexCard', 'PostForex sample BIN (USD card)', 16);
REPLACE INTO tm_nodes (node, ip_address, port, granularity, cmp_ind, timeout_request, currency_code) VALUES
	('PostForexSnkNode', '127.0.0.1', '22804', 3, 2, 30, '840');
REPLACE INTO tm_sink_nodes (node, acquirer, authoriser, acquiring_inst, forwarding_inst) VALUES
	('PostForexSnkNode', 1, 3, '11111111111', '11111111111');
DELETE FROM tm_tran_groups WHERE tran_group = 'FxLookup';
INSERT INTO tm_tran_groups (tran_group, tran_type, extended_tran_type) VALUES
	('FxLookup', '00', '6700'), ('FxLookup', '01', '6700');
DELETE FROM tm_routes WHERE node IN ('PostForexSnkNode');
INSERT INTO tm_routes (node, routing_group, totals_group, draft_capture, tran_group) VALUES
	('PostForexSnkNode', 'RG1', 'PostForexTotals', 0, 'FxLookup');
REPLACE INTO task (task, type, host, command_port) VALUES ('PostForexSnk', 2, '127.0.0.1', 19033);
REPLACE INTO node (node, node_interface, source_node, sink_node, user_parameters) VALUES
	('PostForexSnk', 'PostForexSnk', NULL, 'PostForexSnkNode', 'SampleFx 24 0 60 1');
REPLACE INTO node_saps (node, sap, type, protocol, address, max_nr_conn) VALUES
	('PostForexSnk', 'PostForexSnk.remote', 0, 0, NULL, 1);
DELETE FROM node_conns WHERE node = 'PostForexSnk';
INSERT INTO node_conns (node, sap, address, direction, priority, demand, inactivity_timeout) VALUES
	('PostForexSnk', 'PostForexSnk.remote', '127.0.0.1,22814', 0, 0, 1, 60);

-- Its terminal TERM0001 of card acceptor CARDACCEPTOR001 at the source nodes SrcNode and InjectNode
-- (PostInject, conf/sample_inject.sql, which can send a 6700 from its TLV file): local
-- currency USD (840), the rates MidRateLoader loads into FxMidProfile (README), the commission
-- bands CommissionLoader loads into FxCommProfile, markup profile FxSampleMarkups, scheme rules
-- FxSampleRules.
REPLACE INTO fx_terminals (source_node, card_acceptor_id_code, terminal_id, local_currency_code, rates_profile,
	commission_profile, markup_profile, scheme_rule_profile) VALUES
	('SrcNode', 'CARDACCEPTOR001', 'TERM0001', '840', 'FxMidProfile', 'FxCommProfile', 'FxSampleMarkups', 'FxSampleRules'),
	('InjectNode', 'CARDACCEPTOR001', 'TERM0001', '840', 'FxMidProfile', 'FxCommProfile', 'FxSampleMarkups', 'FxSampleRules');
REPLACE INTO fx_markups (markup_profile, currency_code, local_currency_code, type, markup) VALUES
	('FxSampleMarkups', '826', '840', 'SELL', 2),
	('FxSampleMarkups', '826', '840', 'BUY', 3);
-- The card scheme SampleFxCards: GBP cards (416000) and USD cards (416001), searched first.
REPLACE INTO fx_schemes (card_scheme, data_supplier) VALUES ('SampleFxCards', 'SampleFx');
REPLACE INTO fx_card_scheme_priorities (card_scheme, data_supplier, priority) VALUES ('SampleFxCards', 'SampleFx', 1);
DELETE FROM fx_bins WHERE card_scheme = 'SampleFxCards';
INSERT INTO fx_bins (bin, pan_length, card_scheme, cardholder_billing_currency, country_code, data_supplier) VALUES
	('416000', 16, 'SampleFxCards', '826', '826', 'SampleFx'),
	('416001', 16, 'SampleFxCards', '840', '840', 'SampleFx');
-- A USD purchase on a GBP card: the SCHEME offer and a DCC offer in GBP; a GBP purchase on a USD
-- card: an FX offer (settled in USD, with commission) and the SCHEME offer.
DELETE FROM fx_scheme_rules WHERE scheme_rule_profile = 'FxSampleRules';
INSERT INTO fx_scheme_rules (scheme_rule_profile, card_scheme, currency_code, local_currency_code, billing_currency_code,
	convert_local, convert_scheme, convert_billing) VALUES
	('FxSampleRules', 'SampleFxCards', '840', '840', '000', '0', '1', '1'),
	('FxSampleRules', 'SampleFxCards', '826', '840', '000', '1', '1', '0');
-- The card schemes whose BIN files SampleFx may load with VisaNonPlusBinLoader (VisaFx, TC33_VISA.TXT),
-- VisaPlusBinLoader (VisaPlusSampleFx, TC33_PLUS.TXT), VisaDccBinLoader (VisaDccFx, TC33_DCC_BINS.CTF)
-- and MCBinLoader (MasterCardFx, MPE_BIN.TXT), README; BINs of 417000-419999.
REPLACE INTO fx_schemes (card_scheme, data_supplier) VALUES
	('VisaFx', 'SampleFx'), ('VisaPlusSampleFx', 'SampleFx'), ('VisaDccFx', 'SampleFx'), ('MasterCardFx', 'SampleFx');

-- The DCC integration drivers of postforex.nids. PosDccIntegrationDriver in the source pipeline of
-- PostInject's interchange Inject (conf/sample_inject.sql; parameter "-": no receiving institution):
-- a request whose structured data holds ForexOfferLookup=1 goes to the TM as a 0600 of tran type 91
-- (extended tran type 4200 in private field 33), which FxLookup routes to PostForex; its offer comes
-- back as the answer to the request, with the card amount, fee, rate, date and currency in fields
-- 6, 8, 10, 16 and 51. A request that carries those five fields has them copied into its structured
-- data, which the TM passes to the sink.
REPLACE INTO cfg_custom_classes (unique_name, display_name, class_name, parameters, category) VALUES
	('FxPosDcc', 'DCC inquiry at the POS', 'belvidor.postforex.nids.PosDccIntegrationDriver', NULL, 'INTEGRATION DRIVER'),
	('FxDccSingleAmount', 'DCC single amount', 'belvidor.postforex.nids.FxDccSingleAmountAuth', NULL, 'INTEGRATION DRIVER'),
	('FxDccSingleAmountMds', 'DCC single amount, MDS', 'belvidor.postforex.nids.FxDccSingleAmountAuthMDS', NULL, 'INTEGRATION DRIVER');
DELETE FROM tm_integration_pipelines WHERE node IN ('Inject', 'FxDccSnk', 'FxDccMdsSnk');
INSERT INTO tm_integration_pipelines (node, source_pipeline, position, name, integration_driver, parameters) VALUES
	('Inject', 1, 1, 'PosDcc', 'FxPosDcc', '-'),
	('FxDccSnk', 0, 1, 'DccSingleAmount', 'FxDccSingleAmount', NULL),
	('FxDccMdsSnk', 0, 1, 'DccSingleAmountMds', 'FxDccSingleAmountMds', NULL);
INSERT INTO tm_tran_groups (tran_group, tran_type, extended_tran_type) VALUES ('FxLookup', '91', '4200');
-- FxDccSingleAmountAuth and its MDS variant in the sink pipelines of two BASE24 sinks, FxDccSnk (task
-- FxDccSink, sink node FxDccSnkNode, BIN 416002) and FxDccMdsSnk (task FxDccMdsSink, FxDccMdsSnkNode,
-- BIN 416003), whose BASE24 hosts connect to 22815 and 22816: a request whose structured data holds
-- the cardholder billing amount and currency reaches the host in that amount and currency (the MDS
-- variant keeps the transaction's own in the structured data), and the answer's echo data (field 59)
-- starts with DCC|<amount>|<currency>|.
DELETE FROM cp_bins WHERE bin IN ('416002', '416003');
INSERT INTO cp_bins (bin, card, description, pan_length) VALUES
	('416002', 'FxDccCard', 'DCC single amount sample BIN (GBP card)', 16),
	('416003', 'FxDccMdsCard', 'DCC single amount MDS sample BIN (GBP card)', 16);
REPLACE INTO cp_cards (card, card_type, card_profile) VALUES
	('FxDccCard', 'SampleType', 'SampleProfile'), ('FxDccMdsCard', 'SampleType', 'SampleProfile');
REPLACE INTO cp_totals_groups (totals_group) VALUES ('FxDccTotals'), ('FxDccMdsTotals');
REPLACE INTO cp_attached_accounts (card, account_profile, totals_group) VALUES
	('FxDccCard', 'SampleDefault', 'FxDccTotals'), ('FxDccMdsCard', 'SampleDefault', 'FxDccMdsTotals');
REPLACE INTO tm_nodes (node, ip_address, port, granularity, cmp_ind, timeout_request, currency_code) VALUES
	('FxDccSnkNode', '127.0.0.1', '22805', 3, 2, 30, '840'),
	('FxDccMdsSnkNode', '127.0.0.1', '22806', 3, 2, 30, '840');
REPLACE INTO tm_sink_nodes (node, acquirer, authoriser, acquiring_inst, forwarding_inst) VALUES
	('FxDccSnkNode', 1, 3, '11111111111', '11111111111'), ('FxDccMdsSnkNode', 1, 3, '11111111111', '11111111111');
DELETE FROM tm_routes WHERE node IN ('FxDccSnkNode', 'FxDccMdsSnkNode');
INSERT INTO tm_routes (node, routing_group, totals_group, draft_capture, tran_group) VALUES
	('FxDccSnkNode', 'RG1', 'FxDccTotals', 0, NULL), ('FxDccMdsSnkNode', 'RG1', 'FxDccMdsTotals', 0, NULL);
REPLACE INTO task (task, type, host, command_port) VALUES ('FxDccSink', 2, '127.0.0.1', 19034),
	('FxDccMdsSink', 2, '127.0.0.1', 19035);
REPLACE INTO node (node, node_interface, source_node, sink_node, user_parameters) VALUES
	('FxDccSnk', 'FxDccSink', NULL, 'FxDccSnkNode', '0 0 0 0 0 SAMPLE FIID NWK FIID NWK 840 0 0 0'),
	('FxDccMdsSnk', 'FxDccMdsSink', NULL, 'FxDccMdsSnkNode', '0 0 0 0 0 SAMPLE FIID NWK FIID NWK 840 0 0 0');
REPLACE INTO node_saps (node, sap, type, protocol, address, max_nr_conn) VALUES
	('FxDccSnk', 'FxDccSnk.remote', 1, 0, '127.0.0.1,22815', 1),
	('FxDccMdsSnk', 'FxDccMdsSnk.remote', 1, 0, '127.0.0.1,22816', 1);
