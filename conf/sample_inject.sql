-- A sample configuration for PostInject (not loaded by stubs/db/start; load it after
-- conf/sample_config.sql, see README): the source interchange Inject (driver postinject.PostInject,
-- task InjectSrc) of source node InjectNode, in front of the sample transaction manager TranMgr.
-- Its message injectors read the request files under inject/ (BitmapMessageInjector and
-- TlvMessageInjector) and the CSV files of inject/simple/ and inject/complaint/. A card of BIN 420000
-- from InjectNode is routed to the sample BASE24 sink SnkNode. The Office rows for the adjustment
-- plug-ins follow at the end. Loading it again puts the sample rows back as they are here.

REPLACE INTO task (task, type, host, command_port) VALUES ('InjectSrc', 2, '127.0.0.1', 19050);

-- The TM connects to the PostInject interchange host on 22901.
-- No completions (completion indicator 2), as the sample sink SnkNode, whose BASE24 driver takes no 0202.
REPLACE INTO tm_nodes (node, ip_address, port, granularity, cmp_ind, timeout_request, currency_code) VALUES
	('InjectNode', '127.0.0.1', '22901', 3, 2, 30, '840');
-- InjectNode may update files (a HOTCARDS file update advice, 0320, from a request file).
REPLACE INTO tm_source_nodes (node, routing_group, card_set, allow_file_updates) VALUES ('InjectNode', 'RG1', 'SampleSet', 1);

-- PostInject's user parameters: database population every 10 s, at most 5 messages in flight,
-- advice and request timeouts 20 s, each message sent at most 3 times, no response report (0; 1 to
-- 4 write the answers to the injectors' response files, and store the answer's PAN encrypted, which
-- needs the certificate manager serving the current pki_keys key), no forward dating (0). The
-- interchange has no remote: its SAP only listens.
REPLACE INTO node (node, node_interface, source_node, sink_node, user_parameters) VALUES
	('Inject', 'InjectSrc', 'InjectNode', NULL, '10 5 20 20 3 0 0');
REPLACE INTO node_saps (node, sap, type, protocol, address, max_nr_conn) VALUES
	('Inject', 'Inject.remote', 1, 0, '127.0.0.1,22902', 1);

-- The message injectors of Inject, with their user parameters (paths from the project folder):
-- request file, response file (file injectors); input folder, defaults file (CSV injectors).
REPLACE INTO cfg_custom_classes (unique_name, display_name, class_name, parameters, category) VALUES
	('InjectBitmap', 'PostInject bitmap file', 'belvidor.postinject.injectors.BitmapMessageInjector', NULL, 'MESSAGE INJECTOR'),
	('InjectTlv', 'PostInject TLV file', 'belvidor.postinject.injectors.TlvMessageInjector', NULL, 'MESSAGE INJECTOR'),
	('InjectSimple', 'eService CSV', 'belvidor.eserviceinjectors.simple.SimpleInjector', NULL, 'MESSAGE INJECTOR'),
	('InjectComplaint', 'eService complaint CSV', 'belvidor.eserviceinjectors.complaint.ComplaintInjector', NULL, 'MESSAGE INJECTOR'),
	('InjectAdjustment', 'Office adjustments', 'belvidor.office.adjustmentcomponent.injector.AdjustmentMessageInjector', NULL, 'MESSAGE INJECTOR');
DELETE FROM inject_msg_injectors WHERE node = 'Inject';
INSERT INTO inject_msg_injectors (node, unique_name, user_parameters) VALUES
	('Inject', 'InjectBitmap', 'inject/bitmap_request.txt inject/bitmap_response.txt'),
	('Inject', 'InjectTlv', 'inject/tlv_request.txt inject/tlv_response.txt'),
	('Inject', 'InjectSimple', 'inject/simple/ inject/simple_defaults.txt'),
	('Inject', 'InjectComplaint', 'inject/complaint/ inject/complaint_defaults.txt');

-- PostInject's worker hosted in the source pipeline of a BASE24 interchange, InjectPipe (task
-- InjectPipe, source node InjectPipeNode, TM port 22903; its remote BASE24 host may connect to
-- 22904): integration driver postinject.PostInjectIntegrationDriver with PostInject's parameters and
-- an 8th, the prefix it puts in field 59 to know its own responses. It reads inject/pipe_request.txt.
REPLACE INTO task (task, type, host, command_port) VALUES ('InjectPipe', 2, '127.0.0.1', 19051);
REPLACE INTO tm_nodes (node, ip_address, port, granularity, cmp_ind, timeout_request, currency_code) VALUES
	('InjectPipeNode', '127.0.0.1', '22903', 3, 2, 30, '840');
REPLACE INTO tm_source_nodes (node, routing_group, card_set) VALUES ('InjectPipeNode', 'RG1', 'SampleSet');
REPLACE INTO node (node, node_interface, source_node, sink_node, user_parameters) VALUES
	('InjectPipe', 'InjectPipe', 'InjectPipeNode', NULL, '0 0 0 0 0 SAMPLE FIID NWK FIID NWK 840 0 0 0');
REPLACE INTO node_saps (node, sap, type, protocol, address, max_nr_conn) VALUES
	('InjectPipe', 'InjectPipe.remote', 1, 0, '127.0.0.1,22904', 1);
REPLACE INTO cfg_custom_classes (unique_name, display_name, class_name, parameters, category) VALUES
	('InjectPipeWorker', 'PostInject worker', 'belvidor.postinject.PostInjectIntegrationDriver', NULL, 'INTEGRATION DRIVER');
DELETE FROM tm_integration_pipelines WHERE node = 'InjectPipe';
INSERT INTO tm_integration_pipelines (node, source_pipeline, position, name, integration_driver, parameters)
	VALUES ('InjectPipe', 1, 1, 'Inject', 'InjectPipeWorker', '10 5 20 20 3 0 0 PI');
DELETE FROM inject_msg_injectors WHERE node = 'InjectPipe';
INSERT INTO inject_msg_injectors (node, unique_name, user_parameters) VALUES
	('InjectPipe', 'InjectTlv', 'inject/pipe_request.txt inject/pipe_response.txt');

-- The card: BIN 420000 (16 digits) -> InjectCard, the sample account in totals group SampleTotals,
-- which the sample route sends to SnkNode.
REPLACE INTO cp_cards (card, card_type, card_profile) VALUES ('InjectCard', 'SampleType', 'SampleProfile');
REPLACE INTO cp_attached_accounts (card, account_profile, totals_group)
	VALUES ('InjectCard', 'SampleDefault', 'SampleTotals');
DELETE FROM cp_bins WHERE bin = '420000';
INSERT INTO cp_bins (bin, card, description, pan_length) VALUES ('420000', 'InjectCard', 'PostInject sample BIN', 16);


-- The Office (database belvidor_office). The online system Realtime is this database (DSN
-- belvidor, Realtime 4 normalization); RoutingDts copies the routing of the BASE24 sample node its
-- adjustments come from (interface IchgSource, node Src) into adjustment_routing_info. Only that
-- interface: AdjustmentExtract's select takes a chargeback (tran type 93) once for every routing
-- row, so each further interface would store it again.
DELETE FROM belvidor_office.post_online_system WHERE name = 'Realtime';
INSERT INTO belvidor_office.post_online_system (name, input_parameters, norm_plugin_name)
	VALUES ('Realtime', 'belvidor', 'Realtime 4');
DELETE FROM belvidor_office.adjustment_interface WHERE node_interface IN ('IchgSource', 'IchgSink');
INSERT INTO belvidor_office.adjustment_interface (node_interface, struct_data_key)
	VALUES ('IchgSource', 'Base24');

-- Adjustments for AdjustmentMessageInjector to send into Realtime: a MasterCard first chargeback
-- (IPM data in network_data), a VisaBase12 first chargeback (Base II retention data), and a
-- reversal whose original transaction (tran_nr 999999) the switch does not hold, which the
-- injector sends as a standalone reversal advice instead.
DELETE FROM belvidor_office.adjustment_dispute_tran WHERE msg_id IN (9001, 9002, 9003);
INSERT INTO belvidor_office.adjustment_dispute_tran (online_system_name, msg_id, msg_type_id, role, network_name,
	node, institution, struct_data_key, date_active, message_type, pan, tran_type, from_account_type,
	to_account_type, tran_amount_req, settle_amount_req, tran_amount_original, settle_amount_original,
	tran_currency_code_original, settle_currency_code_original, system_trace_audit_nr, datetime_tran_local,
	retrieval_reference_nr, acquirer_ref_no, message_reason_code, tran_currency_code, settle_currency_code,
	acquiring_inst_id_code, terminal_id, card_acceptor_id_code, card_acceptor_name_loc, network_structured_data,
	network_data, tran_nr, node_interface) VALUES
	('Realtime', 9001, 1, 1, 'MasterCard', 'Snk', '11111111111', 'MasterCardCredit', NOW(), '0220', '4200001234567891',
		'00', '00', '00', 1500, 1500, 1500, 1500, '840', '840', '000101', NOW(), '000000000101',
		'74200001234567890123456', '4837', '840', '840', '11111111111', 'TERM0001', 'CARDACCEPTOR001',
		'SAMPLE SHOP           SAMPLE CITY  NY US', 'MC', 'IRD:78;TLC:MCC123456789', NULL, 'MasterCardCredit'),
	('Realtime', 9002, 1, 1, 'Visa', 'Snk', '11111111111', 'VisaBase12', NOW(), '0220', '4200001234567909',
		'00', '00', '00', 2500, 2500, 2500, 2500, '840', '840', '000102', NOW(), '000000000102',
		'74200001234567890123457', '0030', '840', '840', '11111111111', 'TERM0001', 'CARDACCEPTOR001',
		'SAMPLE SHOP           SAMPLE CITY  NY US', 'VISA', 'POS Geographic data:840;Transaction id:123456789012345',
		NULL, 'VisaBase12'),
	('Realtime', 9003, 13, 1, 'Visa', 'Snk', '11111111111', NULL, NOW(), '0420', '4200001234567917',
		'00', '00', '00', 700, 700, 700, 700, '840', '840', '000103', NOW(), '000000000103',
		NULL, '4000', '840', '840', '11111111111', 'TERM0001', 'CARDACCEPTOR001',
		'SAMPLE SHOP           SAMPLE CITY  NY US', NULL, NULL, 999999, 'VisaBase12');

-- Transactions in the Office's copy of Realtime for AdjustmentExtract: a chargeback advice
-- (tran type 93, extended type 4101) and an adjustment credit (tran type 22) from the sample
-- source node SrcNode, and an adjustment from a node the routing does not know (not extracted).
DELETE FROM belvidor_office.post_tran WHERE post_tran_id IN (9101, 9102, 9103);
DELETE FROM belvidor_office.post_tran_cust WHERE post_tran_cust_id IN (9101, 9102, 9103);
INSERT INTO belvidor_office.post_tran_cust (post_tran_cust_id, source_node_name, pan, expiry_date, terminal_id,
	card_acceptor_id_code, card_acceptor_name_loc) VALUES
	(9101, 'SrcNode', '4000001234567899', '3012', 'TERM0001', 'CARDACCEPTOR001', 'SAMPLE SHOP           SAMPLE CITY  NY US'),
	(9102, 'SrcNode', '4000001234567907', '3012', 'TERM0001', 'CARDACCEPTOR001', 'SAMPLE SHOP           SAMPLE CITY  NY US'),
	(9103, 'UnknownNode', '4000001234567915', '3012', 'TERM0002', 'CARDACCEPTOR002', NULL);
INSERT INTO belvidor_office.post_tran (post_tran_id, post_tran_cust_id, sink_node_name, datetime_tran_gmt,
	extended_tran_type, message_type, tran_type, from_account_type, to_account_type, tran_amount_req,
	settle_amount_req, system_trace_audit_nr, datetime_tran_local, retrieval_reference_nr, tran_currency_code,
	settle_currency_code, online_system_id, tran_belvidor_originated) VALUES
	(9101, 9101, 'SnkNode', NOW(), '4101', '0620', '93', '00', '00', 1500, 1500, '000201', NOW(), '000000000201', '840', '840', 1, 0),
	(9102, 9102, 'SnkNode', NOW(), NULL, '0220', '22', '00', '00', 2500, 2500, '000202', NOW(), '000000000202', '840', '840', 1, 0),
	(9103, 9103, 'SnkNode', NOW(), NULL, '0220', '02', '00', '00', 700, 700, '000203', NOW(), '000000000203', '840', '840', 1, 0);
