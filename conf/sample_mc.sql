-- A sample configuration for the MasterCard Banknet interchanges (not loaded by stubs/db/start; load
-- it after conf/sample_config.sql, see README): a sink interchange McSnk (task McSink, sink node
-- McSnkNode) and a source interchange McSrc (task McSource, source node McSrcNode), both driven by
-- mccredit.McAuth, in front of the sample transaction manager TranMgr. Banknet (remote.Host
-- Banknet) connects to their SAPs. A card of BIN 510000 is routed to McSnkNode. Loading it again
-- puts the sample rows back as they are here.

REPLACE INTO task (task, type, host, command_port) VALUES
	('McSource', 2, '127.0.0.1', 19110),
	('McSink', 2, '127.0.0.1', 19111);

-- The TM connects to the interchange of each node on this port. The sink node has the completion
-- indicator of the sample SrcNode (2, negative only), so that the TM routes SrcNode's cards to it.
-- The sink node sends a stored advice again every 5 s (advice timeout): one McAuth leaves unanswered
-- (it has no handler for it, e.g. a 0320) at most twice, so that its store-and-forward queue (one
-- advice in flight) goes on; one answered 91 while Banknet is down is counted afresh until it is back.
REPLACE INTO tm_nodes (node, ip_address, port, granularity, cmp_ind, timeout_request, timeout_advice, currency_code) VALUES
	('McSrcNode', '127.0.0.1', '22151', 3, 2, 30, 0, '840'),
	('McSnkNode', '127.0.0.1', '22152', 3, 2, 30, 5, '840');
-- McSrcNode receives the TM's hot card notifications (an issuer file update advice, 0322, for each
-- hot card update the TM approves), which McSrc sends Banknet as a 0302 (MCC102 ... of the update).
REPLACE INTO tm_source_nodes (node, routing_group, card_set, receive_hotcard_notifications)
	VALUES ('McSrcNode', 'RG1', 'SampleSet', 1);
-- An acquirer sink node (acquirer 1) that forwards to Banknet (authorization capability 3, none)
-- and numbers what it sends with its own trace numbers (field 11, which McAuth keys its advices by).
REPLACE INTO tm_sink_nodes (node, acquirer, authoriser, alloc_sys_trace_audit_no, acquiring_inst, forwarding_inst,
	sfwd_transmit_limit) VALUES ('McSnkNode', 1, 3, 1, '510000', '510000', 2);

-- The interchanges. McAuth's user parameters, in order: group id 51000 (5 digits: a plain sign-on);
-- forwarding institution 510000; password PASS1; store-and-forward timeout 30 s; flags 10000 (sign-on
-- 1: the driver signs on itself once connected; role 0; AVS type 0; no alternate issuer; no BIN
-- sign-on); probe PAN; additional amounts only when needed (0); incoming files not processed (0); no
-- store-and-forward (0); EMV fallback POS entry mode 0; prepaid totals group McPrepaid.
REPLACE INTO node (node, node_interface, source_node, sink_node, user_parameters) VALUES
	('McSrc', 'McSource', 'McSrcNode', NULL, '51000 510000 PASS1 30 10000 5100009999999997 0 0 0 0 McPrepaid'),
	('McSnk', 'McSink', NULL, 'McSnkNode', '51001 510000 PASS1 30 10000 5100009999999997 0 0 0 0 McPrepaid');

-- The SAPs Banknet connects to: protocol 100, whose SAP factory is the class named first in the
-- setup data (mccredit.TcpSapMccredit, raw TCP).
REPLACE INTO node_saps (node, sap, type, protocol, address, setup_data, max_nr_conn) VALUES
	('McSrc', 'McSrc.remote', 1, 100, '127.0.0.1,22501', 'belvidor.mccredit.TcpSapMccredit,', 1),
	('McSnk', 'McSnk.remote', 1, 100, '127.0.0.1,22502', 'belvidor.mccredit.TcpSapMccredit,', 1);

-- The countries McAuth maps between their codes (it stops when there are none).
DELETE FROM tm_countries WHERE code_numeric IN (840, 710, 826);
INSERT INTO tm_countries (name, code_numeric, code_alpha_2, code_alpha_3) VALUES
	('United States', 840, 'US', 'USA'), ('South Africa', 710, 'ZA', 'ZAF'), ('United Kingdom', 826, 'GB', 'GBR');

-- The card: BIN 510000 (16 digits) -> McCard in totals group McTotals, routed from routing group
-- RG1 to McSnkNode; its account takes purchases, cash and the fuel advice (0620, tran type 91).
REPLACE INTO cp_cards (card, card_type, card_profile) VALUES ('McCard', 'SampleType', 'SampleProfile');
REPLACE INTO cp_totals_groups (totals_group) VALUES ('McTotals');
REPLACE INTO cp_account_profiles (account_profile, account_type_name) VALUES ('McDefault', 'Default');
REPLACE INTO cp_allowed_trans (account_profile, tran_type) VALUES ('McDefault', '00'), ('McDefault', '01'), ('McDefault', '91');
DELETE FROM cp_attached_accounts WHERE card = 'McCard';
INSERT INTO cp_attached_accounts (card, account_profile, totals_group)
	VALUES ('McCard', 'McDefault', 'McTotals');
DELETE FROM cp_bins WHERE bin = '510000';
INSERT INTO cp_bins (bin, card, description, pan_length) VALUES ('510000', 'McCard', 'MasterCard sample BIN', 16);
-- Paper draft capture (2): Banknet clears by file, so the TM sends McSnkNode no transaction advice
-- (0220, state 98); its administrative advices (the fuel 0620) go online with the TM's online_pdc_admin_advices.
DELETE FROM tm_routes WHERE node = 'McSnkNode';
INSERT INTO tm_routes (node, routing_group, totals_group, draft_capture, tran_group)
	VALUES ('McSnkNode', 'RG1', 'McTotals', 2, NULL);
DELETE FROM cfg_system_properties WHERE application = 'TranMgr' AND property = 'belvidor.tranmgr.online_pdc_admin_advices';
INSERT INTO cfg_system_properties (application, property, value, enabled)
	VALUES ('TranMgr', 'belvidor.tranmgr.online_pdc_admin_advices', '1', 1);

-- The BASE24 source interchange IchgSource turns a reversal request (0400) into a reversal advice
-- (0420) to the TM (its default, 0, declines it with 06 itself; 1 passes the 0400 on, which McAuth
-- approves without Banknet), so that McAuth sends it to Banknet as a 0400; the 0430 goes back as 0410.
DELETE FROM cfg_system_properties WHERE application = 'IchgSource'
	AND property = 'belvidor.base24.acquirer_reversal_request_indicator';
INSERT INTO cfg_system_properties (application, property, value, enabled)
	VALUES ('IchgSource', 'belvidor.base24.acquirer_reversal_request_indicator', '2', 1);

-- The BIN list supplier of the BINs the MPE parameter loaders load (card product McCard above).
REPLACE INTO cp_bin_list_suppliers (bin_list_supplier) VALUES ('McMpe');

-- IPM incoming: a third McAuth interchange, McIn (task McIncoming, source node McInNode), whose 8th
-- user parameter (1) makes it process incoming files: the PostInject worker it starts (every 10 s,
-- at most 5 messages in flight, 20 s timeouts, each sent at most 3 times) reads the IPM file
-- mccredit/data/McIn.ipm (path from the project folder; format 0, '@' record descriptors, ASCII,
-- every institution) with the message injector mccredit.ipm.IpmIncoming and sends its presentments
-- to the TM as advices (0220) from McInNode. No Banknet connects to its SAP.
REPLACE INTO task (task, type, host, command_port) VALUES ('McIncoming', 2, '127.0.0.1', 19112);
REPLACE INTO tm_nodes (node, ip_address, port, granularity, cmp_ind, timeout_request, currency_code) VALUES
	('McInNode', '127.0.0.1', '22153', 3, 0, 30, '840');
REPLACE INTO tm_source_nodes (node, routing_group, card_set) VALUES ('McInNode', 'RG1', 'SampleSet');
REPLACE INTO node (node, node_interface, source_node, sink_node, user_parameters) VALUES
	('McIn', 'McIncoming', 'McInNode', NULL, '51002 510000 PASS1 30 10000 5100009999999997 0 1 0 0 McPrepaid');
REPLACE INTO node_saps (node, sap, type, protocol, address, setup_data, max_nr_conn) VALUES
	('McIn', 'McIn.remote', 1, 100, '127.0.0.1,22503', 'belvidor.mccredit.TcpSapMccredit,', 1);
REPLACE INTO cfg_custom_classes (unique_name, display_name, class_name, parameters, category)
	VALUES ('McIpm', 'MasterCard IPM incoming file', 'belvidor.mccredit.ipm.IpmIncoming', NULL, 'MESSAGE INJECTOR');
DELETE FROM inject_msg_injectors WHERE node = 'McIn';
INSERT INTO inject_msg_injectors (node, unique_name, user_parameters)
	VALUES ('McIn', 'McIpm', 'mccredit/data/McIn.ipm 0 ASCII 0');
DELETE FROM cfg_system_properties WHERE application = 'McIncoming';
INSERT INTO cfg_system_properties (application, property, value, enabled) VALUES
	('McIncoming', 'belvidor.mccredit.ipm.populator_timer_expiry', '10', 1),
	('McIncoming', 'belvidor.mccredit.ipm.max_transmission_nr', '5', 1),
	('McIncoming', 'belvidor.mccredit.ipm.advice_timer_expiry', '20', 1),
	('McIncoming', 'belvidor.mccredit.ipm.request_timer_expiry', '20', 1),
	('McIncoming', 'belvidor.mccredit.ipm.retry_limit', '3', 1);

-- Fuel: a BASE24 source interchange McFuel (task McFuel, source node McFuelNode, TM port 22154; its
-- remote BASE24 network connects to 22504) whose source pipeline holds mccredit.McIntegrationDriver:
-- a fuel completion (0220 of merchant type 5542, answered 0230) also gives the TM a 0620 built from
-- the original 0100, which McSnk sends Banknet as a fuel 0120; the TM's 0630 (extended tran type 5542) is kept back.
REPLACE INTO task (task, type, host, command_port) VALUES ('McFuel', 2, '127.0.0.1', 19113);
REPLACE INTO tm_nodes (node, ip_address, port, granularity, cmp_ind, timeout_request, currency_code) VALUES
	('McFuelNode', '127.0.0.1', '22154', 3, 2, 30, '840');
REPLACE INTO tm_source_nodes (node, routing_group, card_set) VALUES ('McFuelNode', 'RG1', 'SampleSet');
REPLACE INTO node (node, node_interface, source_node, sink_node, user_parameters) VALUES
	('McFuel', 'McFuel', 'McFuelNode', NULL, '0 0 0 0 0 SAMPLE FIID NWK FIID NWK 840 0 0 0');
REPLACE INTO node_saps (node, sap, type, protocol, address, max_nr_conn) VALUES
	('McFuel', 'McFuel.remote', 1, 0, '127.0.0.1,22504', 1);
REPLACE INTO cfg_custom_classes (unique_name, display_name, class_name, parameters, category)
	VALUES ('McFuelDriver', 'MasterCard fuel reconciliation', 'belvidor.mccredit.McIntegrationDriver', NULL, 'INTEGRATION DRIVER');
DELETE FROM tm_integration_pipelines WHERE node = 'McFuel';
INSERT INTO tm_integration_pipelines (node, source_pipeline, position, name, integration_driver, parameters)
	VALUES ('McFuel', 1, 1, 'McFuel', 'McFuelDriver', NULL);
