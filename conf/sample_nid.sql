-- A sample configuration for the integration drivers of irp, eservice and integration_drivers (not
-- loaded by stubs/db/start; load it after conf/sample_config.sql, see README): a source interchange
-- NidSrc (task NidSource, source node NidSrcNode) and a sink interchange NidSnk (task NidSink, sink
-- node NidSnkNode), both BASE24 (base24.Base24Bem), each with an integration driver pipeline. A card of
-- BIN 440000 is routed to NidSnkNode. Loading it again puts the sample rows back as they are here.

REPLACE INTO task (task, type, host, command_port) VALUES
	('NidSource', 2, '127.0.0.1', 19090),
	('NidSink', 2, '127.0.0.1', 19091);

REPLACE INTO tm_nodes (node, ip_address, port, granularity, cmp_ind, timeout_request, currency_code) VALUES
	('NidSrcNode', '127.0.0.1', '22131', 3, 2, 30, '840'),
	('NidSnkNode', '127.0.0.1', '22132', 3, 2, 30, '840');
REPLACE INTO tm_source_nodes (node, routing_group, card_set) VALUES ('NidSrcNode', 'RG1', 'SampleSet');
REPLACE INTO tm_sink_nodes (node, acquirer, authoriser, acquiring_inst, forwarding_inst)
	VALUES ('NidSnkNode', 1, 3, '11111111111', '11111111111');

-- The interchanges, with the user parameters of the BASE24 sample nodes (conf/sample_config.sql), and
-- the SAPs their remote BASE24 hosts connect to.
REPLACE INTO node (node, node_interface, source_node, sink_node, user_parameters) VALUES
	('NidSrc', 'NidSource', 'NidSrcNode', NULL, '0 0 0 0 0 SAMPLE FIID NWK FIID NWK 840 0 0 0'),
	('NidSnk', 'NidSink', NULL, 'NidSnkNode', '0 0 0 0 0 SAMPLE FIID NWK FIID NWK 840 0 0 0');
REPLACE INTO node_saps (node, sap, type, protocol, address, max_nr_conn) VALUES
	('NidSrc', 'NidSrc.remote', 1, 0, '127.0.0.1,22231', 1),
	('NidSnk', 'NidSnk.remote', 1, 0, '127.0.0.1,22232', 1);

-- The card: BIN 440000 (16 digits) -> NidCard, totals group NidTotals, routed from RG1 to NidSnkNode;
-- its account profile allows goods and services (00), cash (01), the credit adjustment of an unlinked
-- reversal (22) and the fuel dispense advice (91).
REPLACE INTO cp_cards (card, card_type, card_profile) VALUES ('NidCard', 'SampleType', 'SampleProfile');
REPLACE INTO cp_totals_groups (totals_group) VALUES ('NidTotals');
REPLACE INTO cp_account_profiles (account_profile, account_type_name) VALUES ('NidDefault', 'Default');
REPLACE INTO cp_allowed_trans (account_profile, tran_type) VALUES ('NidDefault', '00'), ('NidDefault', '01'),
	('NidDefault', '22'), ('NidDefault', '91');
DELETE FROM cp_attached_accounts WHERE card = 'NidCard';
INSERT INTO cp_attached_accounts (card, account_profile, totals_group)
	VALUES ('NidCard', 'NidDefault', 'NidTotals');
DELETE FROM cp_bins WHERE bin = '440000';
INSERT INTO cp_bins (bin, card, description, pan_length) VALUES ('440000', 'NidCard', 'NID sample BIN', 16);
DELETE FROM tm_routes WHERE node = 'NidSnkNode';
INSERT INTO tm_routes (node, routing_group, totals_group, draft_capture, tran_group)
	VALUES ('NidSnkNode', 'RG1', 'NidTotals', 0, NULL);

-- The drivers.
REPLACE INTO cfg_custom_classes (unique_name, display_name, class_name, parameters, category) VALUES
	('NidIccData', 'ICC data of 0220', 'belvidor.irp.IccDataIntegrationDriver', NULL, 'INTEGRATION DRIVER'),
	('NidAfd', 'Automated fuel dispense', 'belvidor.irp.AFDIntegrationDriver', NULL, 'INTEGRATION DRIVER'),
	('NidAfdDeadEnd', 'Automated fuel dispense dead end', 'belvidor.irp.AFDDeadEndIntegrationDriver', NULL, 'INTEGRATION DRIVER'),
	('NidPinAtPos', 'PIN at POS', 'belvidor.irp.PinAtPosIntegrationDriver', NULL, 'INTEGRATION DRIVER'),
	('NidUnlinkedRev', 'Unlinked reversals', 'belvidor.irp.UnlinkedRevIntegrationDriver', NULL, 'INTEGRATION DRIVER'),
	('NidDeclineProblems', 'Decline problems', 'belvidor.eservice.DeclineProblemsFix', NULL, 'INTEGRATION DRIVER'),
	('NidECommerceAuth', 'e-Commerce authorization type', 'belvidor.eservice.ECommerceAuthorizationType', NULL, 'INTEGRATION DRIVER'),
	('NidLPostTermAuth', 'Terminal authorization type', 'belvidor.eservice.LPostTermAuthorizationType', NULL, 'INTEGRATION DRIVER'),
	('NidMcFallback', 'MasterCard fallback', 'belvidor.eservice.MasterCardFallbackFix', NULL, 'INTEGRATION DRIVER'),
	('NidMcInputCapability', 'MasterCard card data input capability', 'belvidor.eservice.McCardDataInputCapabilityFix', NULL, 'INTEGRATION DRIVER'),
	('NidAccountType', 'Account type override', 'belvidor.integration_drivers.account_type.AccountType', NULL, 'INTEGRATION DRIVER');

-- The pipelines. NidSrc (source pipeline 1), on what its network sends and what the TM answers:
-- FINAL_AUTH_IND in the structured data, account types by category (debit, credit, transfer,
-- enquiry, payments: 3 sets from and to account to 00; response action 2 restores the from account),
-- ICC data off 0220s, unlinked reversals as credit adjustments, the fuel dispense 0620. NidSnk (sink
-- pipeline 0), on what the TM routes to its host: the fuel dispense dead end, the PIN-at-POS and
-- eService declines (contactless above the limit and vPay fallback both on), the MasterCard fixes.
DELETE FROM tm_integration_pipelines WHERE node IN ('NidSrc', 'NidSnk');
INSERT INTO tm_integration_pipelines (node, source_pipeline, position, name, integration_driver, parameters) VALUES
	('NidSrc', 1, 1, 'ECommerceAuth', 'NidECommerceAuth', NULL),
	('NidSrc', 1, 2, 'AccountType', 'NidAccountType', '3 3 3 3 3 2'),
	('NidSrc', 1, 3, 'IccData', 'NidIccData', NULL),
	('NidSrc', 1, 4, 'UnlinkedRev', 'NidUnlinkedRev', NULL),
	('NidSrc', 1, 5, 'Afd', 'NidAfd', NULL),
	('NidSnk', 0, 1, 'AfdDeadEnd', 'NidAfdDeadEnd', NULL),
	('NidSnk', 0, 2, 'PinAtPos', 'NidPinAtPos', NULL),
	('NidSnk', 0, 3, 'DeclineProblems', 'NidDeclineProblems', '1 1'),
	('NidSnk', 0, 4, 'McFallback', 'NidMcFallback', NULL),
	('NidSnk', 0, 5, 'McInputCapability', 'NidMcInputCapability', NULL);

-- Merchant types PinAtPosIntegrationDriver leaves alone, and the vPay BINs of DeclineProblemsFix
-- (cards of 4400009 are taken as vPay cards).
REPLACE INTO pin_at_pos_mcc_exclusions (merchant_category_code, merchant_category) VALUES ('6011', 'ATM');
REPLACE INTO eservice_vpay_bins (bin) VALUES ('4400009');
