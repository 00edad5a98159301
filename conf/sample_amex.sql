-- A sample configuration for the Amex sink drivers (not loaded by stubs/db/start; load it after
-- conf/sample_config.sql, see README): amexcas.AmexCas (interchange AmexCasSnk, task AmexCasSink)
-- and amexpos.AmexPos (interchange AmexPosSnk, task AmexPosSink), each the sink of a route behind
-- the sample transaction manager: a request from SrcNode (interchange Src, task IchgSource) on a
-- card of BIN 370000 goes to AmexCas, of BIN 371000 to AmexPos. Each driver connects to its Amex
-- host (remote.Host AmexCas / AmexPos, listening on 127.0.0.1:22601 / 22602). Everything is on
-- 127.0.0.1 (TM ports 22161-22163, command ports 19100-19102). Loading it again puts the sample
-- rows back as they are here.

-- The cards: one card (type SampleType, accepted by SrcNode's card set) and totals group per driver.
REPLACE INTO cp_cards (card, card_type, card_profile) VALUES
	('AmexCasCard', 'SampleType', 'SampleProfile'),
	('AmexPosCard', 'SampleType', 'SampleProfile');
REPLACE INTO cp_totals_groups (totals_group) VALUES ('AmexCasTotals'), ('AmexPosTotals');
REPLACE INTO cp_attached_accounts (card, account_profile, totals_group) VALUES
	('AmexCasCard', 'SampleDefault', 'AmexCasTotals'),
	('AmexPosCard', 'SampleDefault', 'AmexPosTotals');
DELETE FROM cp_bins WHERE bin IN ('370000', '371000');
INSERT INTO cp_bins (bin, card, description, pan_length) VALUES
	('370000', 'AmexCasCard', 'Amex CAS sample BIN', 15),
	('371000', 'AmexPosCard', 'Amex POS sample BIN', 15);

-- The sink nodes (settlement per node, completion indicator 2 as SrcNode, request timeout 30 s,
-- currency 840): acquirer sink nodes (authorization capability 3, none) that forward to Amex, and
-- their routes.
REPLACE INTO tm_nodes (node, ip_address, port, granularity, cmp_ind, timeout_request, currency_code) VALUES
	('AmexCasSnkNode', '127.0.0.1', '22161', 3, 2, 30, '840'),
	('AmexPosSnkNode', '127.0.0.1', '22162', 3, 2, 30, '840');
REPLACE INTO tm_sink_nodes (node, acquirer, authoriser, acquiring_inst, forwarding_inst) VALUES
	('AmexCasSnkNode', 1, 3, '11111111111', '11111111111'),
	('AmexPosSnkNode', 1, 3, '11111111111', '11111111111');
DELETE FROM tm_routes WHERE node IN ('AmexCasSnkNode', 'AmexPosSnkNode');
INSERT INTO tm_routes (node, routing_group, totals_group, draft_capture, tran_group) VALUES
	('AmexCasSnkNode', 'RG1', 'AmexCasTotals', 0, NULL),
	('AmexPosSnkNode', 'RG1', 'AmexPosTotals', 0, NULL);

-- The interchange hosts (type 2) and their command ports.
REPLACE INTO task (task, type, host, command_port) VALUES
	('AmexCasSink', 2, '127.0.0.1', 19100),
	('AmexPosSink', 2, '127.0.0.1', 19101);

-- A terminal host whose terminals send address and ICC data (AVS, EMV) towards Amex: the POS entity
-- node AmexTerm (task AmexTerm, run with lpostterm.LPostTermWrapper and -Dnode.interface=AmexTerm; user parameters as node Term's
-- but packing 1, hex, in which its ICC data carries the CVM results) and its source node AmexTermNode;
-- terminals (conf/sample_terminal.sql) connect to 127.0.0.1:22631.
REPLACE INTO task (task, type, host, command_port) VALUES ('AmexTerm', 3, '127.0.0.1', 19102);
REPLACE INTO tm_nodes (node, ip_address, port, granularity, cmp_ind, timeout_request, currency_code) VALUES
	('AmexTermNode', '127.0.0.1', '22163', 3, 2, 30, '840');
REPLACE INTO tm_source_nodes (node, routing_group, card_set) VALUES ('AmexTermNode', 'RG1', 'SampleSet');
REPLACE INTO node (node, node_interface, source_node, sink_node, user_parameters) VALUES
	('AmexTerm', 'AmexTerm', 'AmexTermNode', NULL, '1 0 0 0 0 0');
REPLACE INTO node_posentity_source_nodes (node, source_node) VALUES ('AmexTerm', 'AmexTermNode');
REPLACE INTO node_saps (node, sap, type, protocol, address, max_nr_conn) VALUES
	('AmexTerm', 'AmexTerm.terminals', 1, 0, '127.0.0.1,22631', 10);

-- amexcas.AmexCas: switch keys kept 60 minutes, no prepaid support (0), ICC/EMV data on (1),
-- sign-on and sign-off on (1: it signs on, 1804 code 801, else it sends echo tests, 831),
-- acquirer country code 840 (empty: looked up per transaction from field 43), function code
-- empty (none in field 24). AmexPos: destination and originator institution ids (fields 93 and
-- 94), auto sign-on on, no Amex telephone number.
REPLACE INTO node (node, node_interface, source_node, sink_node, user_parameters) VALUES
	('AmexCasSnk', 'AmexCasSink', NULL, 'AmexCasSnkNode', '60 0 1 1 840 ""'),
	('AmexPosSnk', 'AmexPosSink', NULL, 'AmexPosSnkNode', '11111111111 22222222222 1 0');
-- Each driver connects to its Amex host (client SAP, a permanent connection both ways, 2-byte length frames).
REPLACE INTO node_saps (node, sap, type, protocol, address, max_nr_conn) VALUES
	('AmexCasSnk', 'AmexCasSnk.remote', 0, 0, NULL, 1),
	('AmexPosSnk', 'AmexPosSnk.remote', 0, 0, NULL, 1);
DELETE FROM node_conns WHERE node IN ('AmexCasSnk', 'AmexPosSnk');
INSERT INTO node_conns (node, sap, address, direction, priority, demand, inactivity_timeout) VALUES
	('AmexCasSnk', 'AmexCasSnk.remote', '127.0.0.1,22601', 2, 0, 0, 0),
	('AmexPosSnk', 'AmexPosSnk.remote', '127.0.0.1,22602', 2, 0, 0, 0);

-- AmexCas: the field 25 message reason codes (authorization, reversal, echo test); the country
-- whose numeric code is the acquirer country code above.
DELETE FROM cfg_amexcas_msg_reason_codes;
INSERT INTO cfg_amexcas_msg_reason_codes (auth_req, reversal_req, echo_test) VALUES ('1900', '1400', '8700');
INSERT INTO tm_countries (name, code_numeric, code_alpha_2, code_alpha_3)
	SELECT 'United States', 840, 'US', 'USA' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM tm_countries WHERE code_alpha_2 = 'US');

-- AmexPos: the Amex card acceptor id of the sample source's merchant (field 42 CARDACCEPTOR001).
DELETE FROM amexpos_sink_config WHERE interchange = 'AmexPosSnk';
INSERT INTO amexpos_sink_config (interchange, belvidor_caid, amex_caid) VALUES
	('AmexPosSnk', 'CARDACCEPTOR001', '9876543210');
