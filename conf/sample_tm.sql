-- The transaction manager's own rules on top of conf/sample_config.sql (load that first, then this
-- one, see README): a source node TmSrcNode (interchange TmSrc, task IchgTmSource) of routing
-- group TmRG that answers duplicates from the stored transaction; a sink node TmSnkNode
-- (interchange TmSnk, task IchgTmSink) that settles in euros and declines hot cards; from TmRG,
-- cards of BIN 400002 (totals group TmTotals) and requests for receiving institution 22222222222
-- go to TmSnkNode; card limits (TmLimNode, BIN 400005); currency rates, time zones and hot cards.
-- The interchanges run the BASE24 driver with the user parameters of the sample's Src and Snk.
-- Loading it again puts these rows back as they are here; it touches no other rows.

-- The node hosts of TmSrc and TmSnk (type 2, interchange host) and their command ports.
REPLACE INTO task (task, type, host, command_port) VALUES ('IchgTmSource', 2, '127.0.0.1', 19021),
	('IchgTmSink', 2, '127.0.0.1', 19020);

-- TmSrcNode: the TM connects to its interchange on 22105; completion indicator 2 (NEGATIVE: a
-- request ends with its response, a reversal undoes it); currency 840; a duplicate request is
-- answered with the stored response.
REPLACE INTO tm_nodes (node, ip_address, port, granularity, cmp_ind, timeout_request, currency_code,
	respond_to_duplicates) VALUES ('TmSrcNode', '127.0.0.1', '22105', 3, 2, 30, '840', 1);
REPLACE INTO tm_source_nodes (node, routing_group, limits_class, card_set)
	VALUES ('TmSrcNode', 'TmRG', 'TmLimits', 'SampleSet');
REPLACE INTO node (node, node_interface, source_node, sink_node, user_parameters)
	VALUES ('TmSrc', 'IchgTmSource', 'TmSrcNode', NULL, '0 0 0 0 0 SAMPLE FIID NWK FIID NWK 840 0 0 0');
REPLACE INTO node_saps (node, sap, type, protocol, address, max_nr_conn)
	VALUES ('TmSrc', 'TmSrc.remote', 1, 0, '127.0.0.1,22212', 1);

-- TmSnkNode: the TM connects to its interchange on 22104; settlement per node (granularity 3),
-- completion indicator 2 (a request it does not answer is reversed to it), request timeout 10 s,
-- currency 978, converted: the TM converts the amounts of requests in other currencies.
REPLACE INTO tm_nodes (node, ip_address, port, granularity, cmp_ind, timeout_request, convert_currency,
	currency_code) VALUES ('TmSnkNode', '127.0.0.1', '22104', 3, 2, 10, 1, '978');

-- An acquirer sink node that forwards to its host (authorization capability 3), declines the
-- cards of tm_hotcards itself and numbers its requests with its own trace numbers (field 11).
REPLACE INTO tm_sink_nodes (node, acquirer, authoriser, decline_hotcards, alloc_sys_trace_audit_no,
	acquiring_inst, forwarding_inst) VALUES ('TmSnkNode', 1, 3, 1, 1, '22222222222', '22222222222');

-- The interchange TmSnk; the remote BASE24 hosts of TmSrc and TmSnk connect to 127.0.0.1:22212
-- and 22211 and sign on.
REPLACE INTO node (node, node_interface, source_node, sink_node, user_parameters)
	VALUES ('TmSnk', 'IchgTmSink', NULL, 'TmSnkNode', '0 0 0 0 0 SAMPLE FIID NWK FIID NWK 840 0 0 0');
REPLACE INTO node_saps (node, sap, type, protocol, address, max_nr_conn)
	VALUES ('TmSnk', 'TmSnk.remote', 1, 0, '127.0.0.1,22211', 1);

-- BIN 400002 (16 digits) -> TmCard, of the sample card type (SrcNode accepts it), one default
-- account in totals group TmTotals; TmTotals is routed to TmSnkNode.
REPLACE INTO cp_cards (card, card_type, card_profile) VALUES ('TmCard', 'SampleType', 'SampleProfile');
REPLACE INTO cp_totals_groups (totals_group) VALUES ('TmTotals');
REPLACE INTO cp_attached_accounts (card, account_profile, totals_group) VALUES ('TmCard', 'SampleDefault', 'TmTotals');
DELETE FROM cp_bins WHERE bin = '400002';
INSERT INTO cp_bins (bin, card, description, pan_length) VALUES ('400002', 'TmCard', 'TM sample BIN', 16);
DELETE FROM tm_routes WHERE node = 'TmSnkNode';
INSERT INTO tm_routes (node, routing_group, totals_group, draft_capture, tran_group)
	VALUES ('TmSnkNode', 'TmRG', 'TmTotals', 0, NULL);

-- Requests of routing group TmRG for receiving institution 22222222222 go to TmSnkNode before any
-- card routing.
DELETE FROM tm_routes_by_institution WHERE node = 'TmSnkNode';
INSERT INTO tm_routes_by_institution (node, routing_group, institution, draft_capture)
	VALUES ('TmSnkNode', 'TmRG', '22222222222', 0);

-- Card limits: the sink node TmLimNode (interchange TmLim, task IchgTmLim, BASE24 driver, host on
-- 127.0.0.1:22215) is an acquirer whose authorisation the TM stands in for within the card's limits
-- (authorisation capability 1, balances stand-in). Cards of BIN 400005 (TmLimCard, account profile
-- TmLimitsAccount, totals group TmLimTotals) go to it from TmRG. The limits are the account
-- profile's for the source node's limits class TmLimits, in the limits currency (840, the TM's start
-- argument): up to 200.00 (cash included) the TM approves, above 500.00 it declines (13), in between
-- the request goes to the host.
REPLACE INTO task (task, type, host, command_port) VALUES ('IchgTmLim', 2, '127.0.0.1', 19024);
REPLACE INTO tm_nodes (node, ip_address, port, granularity, cmp_ind, timeout_request, currency_code)
	VALUES ('TmLimNode', '127.0.0.1', '22109', 3, 2, 10, '840');
REPLACE INTO tm_sink_nodes (node, acquirer, authoriser, acquiring_inst, forwarding_inst)
	VALUES ('TmLimNode', 1, 1, '55555555555', '55555555555');
REPLACE INTO node (node, node_interface, source_node, sink_node, user_parameters)
	VALUES ('TmLim', 'IchgTmLim', NULL, 'TmLimNode', '0 0 0 0 0 SAMPLE FIID NWK FIID NWK 840 0 0 0');
REPLACE INTO node_saps (node, sap, type, protocol, address, max_nr_conn)
	VALUES ('TmLim', 'TmLim.remote', 1, 0, '127.0.0.1,22215', 1);
REPLACE INTO cp_account_profiles (account_profile, account_type_name) VALUES ('TmLimitsAccount', 'Default');
REPLACE INTO cp_allowed_trans (account_profile, tran_type) VALUES ('TmLimitsAccount', '00'), ('TmLimitsAccount', '01');
REPLACE INTO cp_limits_classes (limits_class) VALUES ('TmLimits');
REPLACE INTO cp_limits (limit_id, cash_auto, tran_auto, tran_intervention) VALUES (3001, 20000, 20000, 50000);
REPLACE INTO cp_limit_profiles (account_profile, limits_class, card_issuer_local_auth_limit_id,
	card_issuer_offline_limit_id, card_acceptor_local_auth_limit_id, card_acceptor_offline_limit_id)
	VALUES ('TmLimitsAccount', 'TmLimits', 3001, 3001, 3001, 3001);
REPLACE INTO cp_cards (card, card_type, card_profile) VALUES ('TmLimCard', 'SampleType', 'SampleProfile');
REPLACE INTO cp_totals_groups (totals_group) VALUES ('TmLimTotals');
REPLACE INTO cp_attached_accounts (card, account_profile, totals_group) VALUES ('TmLimCard', 'TmLimitsAccount', 'TmLimTotals');
DELETE FROM cp_bins WHERE bin = '400005';
INSERT INTO cp_bins (bin, card, description, pan_length) VALUES ('400005', 'TmLimCard', 'TM card limits sample BIN', 16);
DELETE FROM tm_routes WHERE node = 'TmLimNode';
INSERT INTO tm_routes (node, routing_group, totals_group, draft_capture, tran_group)
	VALUES ('TmLimNode', 'TmRG', 'TmLimTotals', 0, NULL);

-- The card of CardScheme's demo main: BIN 523456, 19 digits.
REPLACE INTO cp_cards (card, card_type, card_profile) VALUES ('TmDemoCard', 'SampleType', 'SampleProfile');
DELETE FROM cp_bins WHERE bin = '523456';
INSERT INTO cp_bins (bin, card, description, pan_length) VALUES ('523456', 'TmDemoCard', 'CardScheme demo BIN', 19);

-- Currencies and their rates, units to one US dollar (Currency, the TM's currency conversion);
-- 999 has no rate.
REPLACE INTO tm_currencies (currency_code, alpha_code, name, nr_decimals, rate) VALUES
	('840', 'USD', 'US Dollar', 2, 1),
	('710', 'ZAR', 'South African Rand', 2, 18.5),
	('826', 'GBP', 'Pound Sterling', 2, 0.8),
	('978', 'EUR', 'Euro', 2, 0.9),
	('999', 'XXX', 'No rate', 2, 0);

-- The time zones whose offsets ResetTimeZoneOffsets keeps (Java time zone ids).
REPLACE INTO cfg_timezones (timezone_code) VALUES ('UTC'), ('Africa/Johannesburg'), ('America/New_York'),
	('Europe/London');

-- A hot card of BIN 400002: TmSnkNode declines it with response 41 (lost card).
DELETE FROM tm_hotcards WHERE pan = '4000020000000018';
INSERT INTO tm_hotcards (pan, seq_nr, rsp_code, auth_id_rsp, tel_nr) VALUES ('4000020000000018', NULL, '41', NULL, NULL);

-- EMV: the sink node TmEmvNode (interchange TmEmv, task TmEmv, BASE24 driver) checks the ARQC of a
-- chip request (POS entry mode 05 and ICC data) with its EMV scheme before it passes the request on
-- to its host, and answers with the ARPC; a bad ARQC is declined by the TM. From routing group RG1
-- of conf/sample_config.sql (SrcNode) and TmRG (TmSrcNode), cards of BIN 400003 go to it.
REPLACE INTO task (task, type, host, command_port) VALUES ('TmEmv', 2, '127.0.0.1', 19022);
REPLACE INTO tm_nodes (node, ip_address, port, granularity, cmp_ind, timeout_request, currency_code)
	VALUES ('TmEmvNode', '127.0.0.1', '22106', 3, 2, 30, '840');

-- An issuer sink node (acquirer 0) whose host authorises (authorization capability 3), with the EMV
-- scheme TmVisaEmv and the card authentication key TmEmvCak.
REPLACE INTO tm_sink_nodes (node, acquirer, authoriser, acquiring_inst, forwarding_inst, emv_scheme,
	emv_cryptogram_key) VALUES ('TmEmvNode', 0, 3, '33333333333', '33333333333', 'TmVisaEmv', 'TmEmvCak');
REPLACE INTO node (node, node_interface, source_node, sink_node, user_parameters)
	VALUES ('TmEmv', 'TmEmv', NULL, 'TmEmvNode', '0 0 0 0 0 SAMPLE FIID NWK FIID NWK 840 0 0 0');
REPLACE INTO node_saps (node, sap, type, protocol, address, max_nr_conn)
	VALUES ('TmEmv', 'TmEmv.remote', 1, 0, '127.0.0.1,22213', 1);

-- The EMV schemes a sink node may name (tm_sink_nodes.emv_scheme is the unique name): Visa VSDC
-- (cryptogram version 10) and MasterCard M/Chip 4.
REPLACE INTO cfg_custom_classes (unique_name, display_name, class_name, parameters, category) VALUES
	('TmVisaEmv', 'Visa VSDC', 'belvidor.core.tranmgr.emv.VisaEmvScheme', NULL, 'EMV SCHEME'),
	('TmMChip4Emv', 'MasterCard M/Chip 4', 'belvidor.core.tranmgr.emv.MasterCardMChip4EmvScheme', NULL, 'EMV SCHEME');

-- The issuer's master key for application cryptograms (CAK, type 7, double length), under the LMK the
-- HSM stand-in starts with (remote.Hsm without an LMK argument); its clear value is
-- 9E15204313F7318ACB79B90BD986AD29, check value 850571.
REPLACE INTO crypto_dea1_keys (name, type, length, parity, empty, val_under_ksk, val_under_parent, check_value,
	check_digits, hsm_type)
	VALUES ('TmEmvCak', 7, 0, 0, 0, 'EDF5C78F3BD9A10FFD23D5BC367C749E', '', '', '850571', 'Thales RG7000');

-- BIN 400003 -> TmEmvCard, totals group TmEmvTotals, routed from RG1 to TmEmvNode.
REPLACE INTO cp_cards (card, card_type, card_profile) VALUES ('TmEmvCard', 'SampleType', 'SampleProfile');
REPLACE INTO cp_totals_groups (totals_group) VALUES ('TmEmvTotals');
REPLACE INTO cp_attached_accounts (card, account_profile, totals_group) VALUES ('TmEmvCard', 'SampleDefault', 'TmEmvTotals');
DELETE FROM cp_bins WHERE bin = '400003';
INSERT INTO cp_bins (bin, card, description, pan_length) VALUES ('400003', 'TmEmvCard', 'TM EMV sample BIN', 16);
DELETE FROM tm_routes WHERE node = 'TmEmvNode';
INSERT INTO tm_routes (node, routing_group, totals_group, draft_capture, tran_group)
	VALUES ('TmEmvNode', 'RG1', 'TmEmvTotals', 0, NULL), ('TmEmvNode', 'TmRG', 'TmEmvTotals', 0, NULL);

-- The split sink: interchange TmSplit (task TmSplit, started with SplitSinkInterchange, see README)
-- is both the sink node TmSplitSnkNode and the source node TmSplitSrcNode. A 0200 the TM routes to
-- TmSplitSnkNode (BIN 400004 from RG1 and TmRG) comes back to the TM from TmSplitSrcNode (switch key prefixed
-- "0200:"), which routes it by its routing group TmSplitRG to TmEmvNode; only when that is approved
-- is the 0200 sent on to TmSplit's own host (127.0.0.1:22214), whose answer goes back to the source.
REPLACE INTO task (task, type, host, command_port) VALUES ('TmSplit', 2, '127.0.0.1', 19023);
REPLACE INTO tm_nodes (node, ip_address, port, granularity, cmp_ind, timeout_request, currency_code) VALUES
	('TmSplitSnkNode', '127.0.0.1', '22107', 3, 2, 30, '840'),
	('TmSplitSrcNode', '127.0.0.1', '22108', 3, 2, 30, '840');
REPLACE INTO tm_sink_nodes (node, acquirer, authoriser, acquiring_inst, forwarding_inst)
	VALUES ('TmSplitSnkNode', 1, 3, '44444444444', '44444444444');
REPLACE INTO tm_source_nodes (node, routing_group, card_set) VALUES ('TmSplitSrcNode', 'TmSplitRG', 'SampleSet');
REPLACE INTO node (node, node_interface, source_node, sink_node, user_parameters)
	VALUES ('TmSplit', 'TmSplit', 'TmSplitSrcNode', 'TmSplitSnkNode', '0 0 0 0 0 SAMPLE FIID NWK FIID NWK 840 0 0 0');
REPLACE INTO node_saps (node, sap, type, protocol, address, max_nr_conn)
	VALUES ('TmSplit', 'TmSplit.remote', 1, 0, '127.0.0.1,22214', 1);
REPLACE INTO cp_cards (card, card_type, card_profile) VALUES ('TmSplitCard', 'SampleType', 'SampleProfile');
REPLACE INTO cp_totals_groups (totals_group) VALUES ('TmSplitTotals');
REPLACE INTO cp_attached_accounts (card, account_profile, totals_group) VALUES ('TmSplitCard', 'SampleDefault', 'TmSplitTotals');
DELETE FROM cp_bins WHERE bin = '400004';
INSERT INTO cp_bins (bin, card, description, pan_length) VALUES ('400004', 'TmSplitCard', 'TM split sink sample BIN', 16);
DELETE FROM tm_routes WHERE node = 'TmSplitSnkNode' OR routing_group = 'TmSplitRG';
INSERT INTO tm_routes (node, routing_group, totals_group, draft_capture, tran_group) VALUES
	('TmSplitSnkNode', 'RG1', 'TmSplitTotals', 0, NULL), ('TmSplitSnkNode', 'TmRG', 'TmSplitTotals', 0, NULL),
	('TmEmvNode', 'TmSplitRG', 'TmSplitTotals', 0, NULL);

-- Positive balances: the sink node TmPbNode (issuer, authorisation capability 2) is authorised by the
-- TM itself from the positive balance tables; it needs no interchange. Cards of BIN 512345 go to it
-- from TmRG. Card 5123456789012345 (institution TmPb, the card of Card's demo main, with its
-- validation data) has account 12345678 (type 10, 840) with 500.00 available and cash and goods
-- limits of 1000.00; loading again puts the balance back (its velocities and statement lines go).
REPLACE INTO tm_nodes (node, ip_address, port, granularity, cmp_ind, timeout_request, currency_code)
	VALUES ('TmPbNode', '127.0.0.1', '22110', 3, 2, 10, '840');
REPLACE INTO tm_sink_nodes (node, acquirer, authoriser, acquiring_inst, forwarding_inst)
	VALUES ('TmPbNode', 0, 2, '66666666666', '66666666666');
REPLACE INTO cp_cards (card, card_type, card_profile) VALUES ('TmPbCard', 'SampleType', 'SampleProfile');
REPLACE INTO cp_totals_groups (totals_group) VALUES ('TmPbTotals');
REPLACE INTO cp_attached_accounts (card, account_profile, totals_group) VALUES ('TmPbCard', 'SampleDefault', 'TmPbTotals');
DELETE FROM cp_bins WHERE bin = '512345';
INSERT INTO cp_bins (bin, card, description, pan_length) VALUES ('512345', 'TmPbCard', 'TM positive balance sample BIN', 16);
DELETE FROM tm_routes WHERE node = 'TmPbNode';
INSERT INTO tm_routes (node, routing_group, totals_group, draft_capture, tran_group)
	VALUES ('TmPbNode', 'TmRG', 'TmPbTotals', 0, NULL);
DELETE FROM pb_cards WHERE inst_id = 'TmPb';
INSERT INTO pb_cards (inst_id, pan, seq_nr, default_account_type, validation_data, cardholder_info)
	VALUES ('TmPb', '5123456789012345', '000', '10', 'validation_data', 'TM sample cardholder');
DELETE FROM pb_card_accounts WHERE inst_id = 'TmPb';
INSERT INTO pb_card_accounts (inst_id, pan, seq_nr, account_type, account_id, is_default)
	VALUES ('TmPb', '5123456789012345', '000', '10', '12345678', 1);
DELETE FROM pb_accounts WHERE inst_id = 'TmPb';
INSERT INTO pb_accounts (inst_id, account_id, account_type, currency_code, ledger_balance, available_balance,
	cash_limit, cash_max_nr_trans, goods_limit, goods_max_nr_trans)
	VALUES ('TmPb', '12345678', '10', '840', 50000, 50000, 100000, 100, 100000, 100);
DELETE FROM pb_velocities WHERE inst_id = 'TmPb';
DELETE FROM pb_ministatements WHERE inst_id = 'TmPb';
DELETE FROM pb_reserved_funds WHERE inst_id = 'TmPb';
