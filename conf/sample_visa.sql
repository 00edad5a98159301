-- A sample configuration for the Visa BASE I interchanges (not loaded by stubs/db/start; load it after
-- conf/sample_config.sql, see README): a source interchange VisaSrc (task VisaSource, source node
-- VisaSrcNode) and a sink interchange VisaSnk (task VisaSink, sink node VisaSnkNode), both driven by
-- visabase12.VisaBase12, in front of the sample transaction manager TranMgr. VisaNet (remote.Host
-- Base1) connects to their SAPs. A card of BIN 430000 is routed to VisaSnkNode. Loading it again puts
-- the sample rows back as they are here.

REPLACE INTO task (task, type, host, command_port) VALUES
	('VisaSource', 2, '127.0.0.1', 19070),
	('VisaSink', 2, '127.0.0.1', 19071);

-- The TM connects to the interchange of each node on this port. BASE I authorizations (0100) are
-- not draft captured: source and sink have the same completion indicator (0, all).
REPLACE INTO tm_nodes (node, ip_address, port, granularity, cmp_ind, timeout_request, currency_code) VALUES
	('VisaSrcNode', '127.0.0.1', '22401', 3, 0, 30, '840'),
	('VisaSnkNode', '127.0.0.1', '22402', 3, 0, 30, '840');
-- VisaSrcNode receives the TM's hot card notifications: for each hot card update the TM approves (an
-- 0320 HOTCARDS from another source node, e.g. PostInject's InjectNode) it gets an issuer file
-- update advice (0322), which VisaSrc sends VisaNet as a 0302.
REPLACE INTO tm_source_nodes (node, routing_group, card_set, receive_hotcard_notifications)
	VALUES ('VisaSrcNode', 'RG1', 'SampleSet', 1);
-- Issuer VisaIssuer: a hot card notification of the user interface (tm_ui_functions, function type
-- 1, issuer VisaIssuer, data = the response code to list) is queued to VisaSnkNode as a file update
-- advice (0320), which VisaSnk does not send on.
REPLACE INTO tm_sink_nodes (node, acquirer, authoriser, acquiring_inst, forwarding_inst, issuer_name)
	VALUES ('VisaSnkNode', 1, 3, '43000001', '43000001', 'VisaIssuer');

-- The interchanges. VisaBase12's user parameters, in order: station id 123456; acquirer country 840;
-- advice recovery every 0 minutes (off: the sample network keeps no advices for the switch); incoming
-- data path ("0": no 0100 switch keys are stored; the Base II files come through the PostInject
-- worker, which runs only on an interchange without integration drivers, VisaIn below);
-- retention 1 day; 3 transaction timeouts; sign-on 1 (the driver signs on with 0800 071); CPS
-- flags 00 (no CPS, so no acquirer names file); security info 16 zeros; return balances 0; AVS type
-- 0; EMV data transport 0; validate content 0; issuer file update region coding 00; echo test
-- every 0 s (off; VisaSnk echoes VisaNet, 0800 301, every 20 s).
REPLACE INTO node (node, node_interface, source_node, sink_node, user_parameters) VALUES
	('VisaSrc', 'VisaSource', 'VisaSrcNode', NULL, '123456 840 0 0 1 3 1 00 0000000000000000 0 0 0 0 00 0'),
	('VisaSnk', 'VisaSink', NULL, 'VisaSnkNode', '123457 840 0 0 1 3 1 00 0000000000000000 0 0 0 0 00 20');

-- The SAPs VisaNet connects to (server, protocol 12: VisaNet's 4-byte header).
REPLACE INTO node_saps (node, sap, type, protocol, address, max_nr_conn) VALUES
	('VisaSrc', 'VisaSrc.remote', 1, 12, '127.0.0.1,22411', 1),
	('VisaSnk', 'VisaSnk.remote', 1, 12, '127.0.0.1,22412', 1);

-- The card: BIN 430000 (16 digits) -> VisaCard, the sample account in totals group VisaTotals,
-- routed from routing group RG1 to VisaSnkNode.
REPLACE INTO cp_cards (card, card_type, card_profile) VALUES ('VisaCard', 'SampleType', 'SampleProfile');
REPLACE INTO cp_totals_groups (totals_group) VALUES ('VisaTotals');
REPLACE INTO cp_attached_accounts (card, account_profile, totals_group)
	VALUES ('VisaCard', 'SampleDefault', 'VisaTotals');
DELETE FROM cp_bins WHERE bin = '430000';
INSERT INTO cp_bins (bin, card, description, pan_length) VALUES ('430000', 'VisaCard', 'Visa sample BIN', 16);
DELETE FROM tm_routes WHERE node = 'VisaSnkNode';
INSERT INTO tm_routes (node, routing_group, totals_group, draft_capture, tran_group)
	VALUES ('VisaSnkNode', 'RG1', 'VisaTotals', 0, NULL);

-- The BIN list supplier of the Visa BIN loaders (VisaBase12BinLoader -bVisaSample, card product
-- -pVisaCard).
REPLACE INTO cp_bin_list_suppliers (bin_list_supplier) VALUES ('VisaSample');
-- The card product ProcessTC33ExtractFileVisa keeps the extract's BINs under (-bVisaExtractCard,VisaCard:
-- the BINs of VisaCard are on us and left out).
REPLACE INTO cp_cards (card, card_type, card_profile) VALUES ('VisaExtractCard', 'SampleType', 'SampleProfile');

-- Base II incoming files. Two more source interchanges with no integration drivers, whose VisaNet
-- SAPs nobody needs to connect to: VisaIn (task VisaSource, data path "0") runs the PostInject worker
-- with the message injector visabase12.VisaBase2PostIncoming, which reads the CTF file
-- visabase12/data/VisaIn_ctf.txt (path from the project folder; the worker looks every 10 s);
-- VisaOld (task VisaSink, data path visabase12/data/) reads visabase12/data/VisaOld_incoming.dat in
-- the driver itself (VisaBase2Incoming, every 30 s). Each sends the file's transactions to the TM as
-- advices from its source node and renames the file when done.
REPLACE INTO tm_nodes (node, ip_address, port, granularity, cmp_ind, timeout_request, currency_code) VALUES
	('VisaInNode', '127.0.0.1', '22403', 3, 0, 30, '840'),
	('VisaOldNode', '127.0.0.1', '22404', 3, 0, 30, '840');
REPLACE INTO tm_source_nodes (node, routing_group, card_set) VALUES ('VisaInNode', 'RG1', 'SampleSet'),
	('VisaOldNode', 'RG1', 'SampleSet');
REPLACE INTO node (node, node_interface, source_node, sink_node, user_parameters) VALUES
	('VisaIn', 'VisaSource', 'VisaInNode', NULL, '123458 840 0 0 1 3 0 00 0000000000000000 0 0 0 0 00 0'),
	('VisaOld', 'VisaSink', 'VisaOldNode', NULL, '123459 840 0 visabase12/data/ 1 3 0 00 0000000000000000 0 0 0 0 00 0');
REPLACE INTO node_saps (node, sap, type, protocol, address, max_nr_conn) VALUES
	('VisaIn', 'VisaIn.remote', 1, 12, '127.0.0.1,22413', 1),
	('VisaOld', 'VisaOld.remote', 1, 12, '127.0.0.1,22414', 1);
REPLACE INTO cfg_custom_classes (unique_name, display_name, class_name, parameters, category)
	VALUES ('VisaBase2', 'Visa Base II incoming file', 'belvidor.visabase12.VisaBase2PostIncoming', NULL, 'MESSAGE INJECTOR');
DELETE FROM inject_msg_injectors WHERE node = 'VisaIn';
INSERT INTO inject_msg_injectors (node, unique_name, user_parameters)
	VALUES ('VisaIn', 'VisaBase2', 'visabase12/data/VisaIn_ctf.txt');
-- Both tasks send a reversal request (0400) on as a reversal request, not as an advice
-- (convert_reversal_request_to_reversal_advice, true by default): VisaNet's 0400 reaches the TM and the
-- sink's VisaNet online, and its 0410 comes back the same way.
DELETE FROM cfg_system_properties WHERE application IN ('VisaSource', 'VisaSink');
INSERT INTO cfg_system_properties (application, property, value, enabled)
	VALUES ('VisaSource', 'belvidor.visabase12.populator_timer_expiry', '10', 1),
	('VisaSource', 'belvidor.visabase12.convert_reversal_request_to_reversal_advice', 'false', 1),
	('VisaSink', 'belvidor.visabase12.convert_reversal_request_to_reversal_advice', 'false', 1);

-- Visa CASE: the source interchange VisaSrc's pipeline adds the Visa CASE details (structured data)
-- to first presentments of merchant VISACASESHOP001 (participant 7, Visa CASE BIN 43999901) on
-- cards of BIN 4300 (domestic, US); the sink VisaSnk's pipeline puts that BIN in field 32 towards
-- VisaNet and clears field 32 on what VisaNet sends to the TM. VisaCaseRepresentmentNID does the
-- same for representments (0620) in the source pipeline.
REPLACE INTO cfg_custom_classes (unique_name, display_name, class_name, parameters, category) VALUES
	('VisaCaseSource', 'Visa CASE source', 'belvidor.visacase.realtime.VisaCaseSourceNID', NULL, 'INTEGRATION DRIVER'),
	('VisaCaseSink', 'Visa CASE sink', 'belvidor.visacase.realtime.VisaCaseSinkNID', NULL, 'INTEGRATION DRIVER'),
	('VisaCaseRepresentment', 'Visa CASE representment', 'belvidor.visacase.realtime.VisaCaseRepresentmentNID', NULL, 'INTEGRATION DRIVER');
DELETE FROM tm_integration_pipelines WHERE node IN ('VisaSrc', 'VisaSnk');
INSERT INTO tm_integration_pipelines (node, source_pipeline, position, name, integration_driver, parameters) VALUES
	('VisaSrc', 1, 1, 'VisaCase', 'VisaCaseSource', NULL),
	('VisaSrc', 1, 2, 'VisaCaseRep', 'VisaCaseRepresentment', NULL),
	('VisaSnk', 0, 1, 'VisaCase', 'VisaCaseSink', NULL);
REPLACE INTO tm_card_acceptor (card_acceptor, currency_code, card_set, routing_group, name_location)
	VALUES ('VISACASESHOP001', '840', 'SampleSet', 'RG1', 'SAMPLE SHOP           SAMPLE CITY  NY US');
REPLACE INTO vc_merchant (id, participant, bin, smi, fpi) VALUES ('VISACASESHOP001', 7, '43999901', 'ABC', '001');
DELETE FROM vc_bin WHERE bin = '4300';
INSERT INTO vc_bin (bin, country) VALUES ('4300', 'US');
