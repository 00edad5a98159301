-- A sample configuration for the Diners and LUKAS sink interchanges (not loaded by stubs/db/start; load
-- it after conf/sample_config.sql, see README): DinersSnk (task DinersSink, sink node DinersSnkNode,
-- driver diners.DinersDriver) and LukasSnk (task LukasSink, sink node LukasSnkNode, driver
-- lukas.LukasDriver), in front of the sample transaction manager TranMgr. Cards of BIN 360000 are
-- routed to DinersSnkNode, of BIN 450000 to LukasSnkNode. Loading it again puts the sample rows back
-- as they are here.

REPLACE INTO task (task, type, host, command_port) VALUES
	('DinersSink', 2, '127.0.0.1', 19120),
	('LukasSink', 2, '127.0.0.1', 19121);

-- The TM connects to the interchange of each node on this port; completion indicator 2, as the
-- sample source SrcNode has.
REPLACE INTO tm_nodes (node, ip_address, port, granularity, cmp_ind, timeout_request, currency_code) VALUES
	('DinersSnkNode', '127.0.0.1', '22181', 3, 2, 30, '840'),
	('LukasSnkNode', '127.0.0.1', '22182', 3, 2, 30, '840');
REPLACE INTO tm_sink_nodes (node, acquirer, authoriser, acquiring_inst, forwarding_inst) VALUES
	('DinersSnkNode', 1, 3, '11111111111', '11111111111'),
	('LukasSnkNode', 1, 3, '11111111111', '11111111111');

-- DinersDriver's user parameters: field 94 and field 93 (institution ids, up to 11 digits), signed
-- mode 1 (it signs on with 1804 801 when connected), echo test every 1 minute.
-- LukasDriver's: sign-on retry every 60000 ms, echo test every 60000 ms, requests kept 120000 ms,
-- echo check every 180000 ms, field 53 (security control information) 0000000000000000, country code
-- 840 (field 19), business code 5999 (field 26).
REPLACE INTO node (node, node_interface, source_node, sink_node, user_parameters) VALUES
	('DinersSnk', 'DinersSink', NULL, 'DinersSnkNode', '36000000001 36000000002 1 1'),
	('LukasSnk', 'LukasSink', NULL, 'LukasSnkNode', '60000 60000 120000 180000 0000000000000000 840 5999');

-- The Diners host (remote.Host Diners listen 127.0.0.1:22611): DinersDriver connects to it through a
-- SAP of protocol 100, built by belvidor.diners.DinersSapFactory (setup data: factory, asynchronous
-- 0, keep-alives 0), framed by DinersSapFilter. The LUKAS host connects to LukasSnk's SAP (server,
-- protocol 0).
REPLACE INTO node_saps (node, sap, type, protocol, address, setup_data, max_nr_conn) VALUES
	('DinersSnk', 'DinersSnk.remote', 0, 100, '127.0.0.1,0', 'belvidor.diners.DinersSapFactory,0,0', 1),
	('LukasSnk', 'LukasSnk.remote', 1, 0, '127.0.0.1,22621', NULL, 1);
DELETE FROM node_conns WHERE node = 'DinersSnk';
INSERT INTO node_conns (node, sap, address, direction, priority, demand, inactivity_timeout) VALUES
	('DinersSnk', 'DinersSnk.remote', '127.0.0.1,22611', 2, 0, 0, 0);

-- Field 49 goes to the Diners host as the currency's alphabetic code.
INSERT IGNORE INTO tm_currencies (currency_code, alpha_code) VALUES ('840', 'USD');

-- The cards: BIN 360000 (14 digits) -> DinersCard, BIN 450000 (16 digits) -> LukasCard, the sample
-- account in totals groups DinersTotals and LukasTotals, routed from routing group RG1.
REPLACE INTO cp_cards (card, card_type, card_profile) VALUES ('DinersCard', 'SampleType', 'SampleProfile'),
	('LukasCard', 'SampleType', 'SampleProfile');
REPLACE INTO cp_totals_groups (totals_group) VALUES ('DinersTotals'), ('LukasTotals');
REPLACE INTO cp_attached_accounts (card, account_profile, totals_group)
	VALUES ('DinersCard', 'SampleDefault', 'DinersTotals'), ('LukasCard', 'SampleDefault', 'LukasTotals');
DELETE FROM cp_bins WHERE bin IN ('360000', '450000');
INSERT INTO cp_bins (bin, card, description, pan_length) VALUES ('360000', 'DinersCard', 'Diners sample BIN', 14),
	('450000', 'LukasCard', 'LUKAS sample BIN', 16);
DELETE FROM tm_routes WHERE node IN ('DinersSnkNode', 'LukasSnkNode');
INSERT INTO tm_routes (node, routing_group, totals_group, draft_capture, tran_group) VALUES
	('DinersSnkNode', 'RG1', 'DinersTotals', 0, NULL),
	('LukasSnkNode', 'RG1', 'LukasTotals', 0, NULL);
