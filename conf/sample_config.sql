-- A small sample configuration for the transaction manager and the node hosts (not loaded by
-- stubs/db/start; load it after it, see README): a source node SrcNode served by the interchange Src
-- (task IchgSource) and a sink node SnkNode served by the interchange Snk (task IchgSink), with the
-- transaction manager as task TranMgr; a terminal source node TermNode served by the terminal host
-- LPostTerm (POS entity node Term). Everything listens on 127.0.0.1. A 0200 on a card of BIN
-- 400000 from SrcNode is routed to SnkNode (routing group RG1, totals group SampleTotals).
-- Loading it again puts the sample rows back as they are here.

-- The tasks (type 0 transaction manager, 2 interchange host, 3 terminal host, as
-- BelvidorApp.AppTypes numbers them) and their command ports. The terminal driver finds its node by
-- its interface name, so the terminal host's task is named after it.
REPLACE INTO task (task, type, host, command_port) VALUES
	('TranMgr', 0, '127.0.0.1', 19001),
	('IchgSource', 2, '127.0.0.1', 19002),
	('IchgSink', 2, '127.0.0.1', 19003),
	('LPostTerm', 3, '127.0.0.1', 19004);

-- The TM's nodes: the TM connects to the interchange of each on this port. Settlement per node
-- (granularity 3), request timeout 30 s, currency 840, legacy batches without auto cutover.
-- The BASE24 network and the terminals send no completion (0202) for an approved 0200 (completion
-- indicator 2, negative only, the same on both nodes of a route), so that they may reverse one with a 0420.
REPLACE INTO tm_nodes (node, ip_address, port, granularity, cmp_ind, timeout_request, currency_code) VALUES
	('SrcNode', '127.0.0.1', '22101', 3, 2, 30, '840'),
	('SnkNode', '127.0.0.1', '22102', 3, 2, 30, '840'),
	('TermNode', '127.0.0.1', '22103', 3, 2, 30, '840');

-- The source node accepts the cards of card set SampleSet (card type SampleType, below).
REPLACE INTO tm_source_nodes (node, routing_group, card_set) VALUES ('SrcNode', 'RG1', 'SampleSet'),
	('TermNode', 'RG1', 'SampleSet');

-- An acquirer sink node (acquirer 1) that forwards to its host (authorization capability 3, none).
REPLACE INTO tm_sink_nodes (node, acquirer, authoriser, acquiring_inst, forwarding_inst)
	VALUES ('SnkNode', 1, 3, '11111111111', '11111111111');

-- The interchanges, the task that hosts each, and the SAP its remote host connects to (server, TCP).
-- Both run the driver base24.Base24Bem; its user parameters: no sign-on, key exchange, MAC key
-- exchange or MACing; originator code 0; sharing group, card FIID and network, terminal FIID and
-- network; settlement currency 840; POS entry mode as received; no echo test; ATM 0100s as they are.
REPLACE INTO node (node, node_interface, source_node, sink_node, user_parameters) VALUES
	('Src', 'IchgSource', 'SrcNode', NULL, '0 0 0 0 0 SAMPLE FIID NWK FIID NWK 840 0 0 0'),
	('Snk', 'IchgSink', NULL, 'SnkNode', '0 0 0 0 0 SAMPLE FIID NWK FIID NWK 840 0 0 0');

-- The BASE24 messages that carry a MAC when a Base24 node's MACing is on (its 4th user parameter).
REPLACE INTO base24_mac_messages (message_id) VALUES ('0100'), ('0110'), ('0120'), ('0130'), ('0200'),
	('0210'), ('0220'), ('0230'), ('0420'), ('0430');

-- The terminal host's POS entity node (driver lpostterm.LPostTerm; its user parameters: binary
-- data packed, no terminal cache, MACing, PIN translation, field 90.3 or dial date and time), and
-- the source node it serves.
REPLACE INTO node (node, node_interface, source_node, sink_node, user_parameters) VALUES
	('Term', 'LPostTerm', 'TermNode', NULL, '0 0 0 0 0 0');
REPLACE INTO node_posentity_source_nodes (node, source_node) VALUES ('Term', 'TermNode');

REPLACE INTO node_saps (node, sap, type, protocol, address, max_nr_conn) VALUES
	('Src', 'Src.remote', 1, 0, '127.0.0.1,22201', 1),
	('Snk', 'Snk.remote', 1, 0, '127.0.0.1,22202', 1),
	('Term', 'Term.terminals', 1, 0, '127.0.0.1,22701', 10);

-- The card: BIN 400000 (16 digits) -> SampleCard, one account of type 00 (purchases and cash
-- withdrawals allowed) in totals group SampleTotals.
REPLACE INTO cp_account_types (account_type_name, account_type) VALUES ('Default', '00');
REPLACE INTO cp_account_profiles (account_profile, account_type_name) VALUES ('SampleDefault', 'Default');
REPLACE INTO cp_allowed_trans (account_profile, tran_type) VALUES ('SampleDefault', '00'), ('SampleDefault', '01');
REPLACE INTO cp_card_types (card_type) VALUES ('SampleType');
REPLACE INTO cp_card_sets (card_set) VALUES ('SampleSet');
REPLACE INTO cp_allowed_cards (card_set, card_type) VALUES ('SampleSet', 'SampleType');
REPLACE INTO cp_card_profiles (card_profile) VALUES ('SampleProfile');
REPLACE INTO cp_cards (card, card_type, card_profile) VALUES ('SampleCard', 'SampleType', 'SampleProfile');
REPLACE INTO cp_totals_groups (totals_group) VALUES ('SampleTotals');
REPLACE INTO cp_attached_accounts (card, account_profile, totals_group)
	VALUES ('SampleCard', 'SampleDefault', 'SampleTotals');
-- A second card, BIN 400001, whose totals group SampleUnrouted has no route: the TM declines it.
REPLACE INTO cp_cards (card, card_type, card_profile) VALUES ('SampleUnroutedCard', 'SampleType', 'SampleProfile');
REPLACE INTO cp_totals_groups (totals_group) VALUES ('SampleUnrouted');
REPLACE INTO cp_attached_accounts (card, account_profile, totals_group)
	VALUES ('SampleUnroutedCard', 'SampleDefault', 'SampleUnrouted');
DELETE FROM cp_bins WHERE bin IN ('400000', '400001');
INSERT INTO cp_bins (bin, card, description, pan_length) VALUES ('400000', 'SampleCard', 'Sample BIN', 16),
	('400001', 'SampleUnroutedCard', 'Sample BIN without a route', 16);

-- The route: routing group RG1, totals group SampleTotals, any transaction group, to SnkNode.
DELETE FROM tm_routes WHERE node = 'SnkNode';
INSERT INTO tm_routes (node, routing_group, totals_group, draft_capture, tran_group)
	VALUES ('SnkNode', 'RG1', 'SampleTotals', 0, NULL);

-- The crypto service applications (type 4, other): an HSM load balancer, the certificate manager,
-- the Racal async bridge and the Nanoteq MCM server. The balancer's HSM is the HSM stand-in
-- (remote.Hsm on 22302), its connection retried while it is absent; the bridge is started with no
-- serial device (README), the MCM server finds no device. CertMgr also needs an encryption key
-- (pki_keys and its key store, made with SecurityUtils) first.
REPLACE INTO task (task, type, host, command_port) VALUES
	('HsmLB', 4, '127.0.0.1', 19010),
	('CertMgr', 4, '127.0.0.1', 19011),
	('RacalBridge', 4, '127.0.0.1', 19013),
	('NanoteqMcm', 4, '127.0.0.1', 19014),
	('HsmLBAtalla', 4, '127.0.0.1', 19015);

-- HsmLB: Thales RG7000 HSMs of group G1, clients on 127.0.0.1:22301 (UDP and TCP), trace level 0;
-- one HSM expected on 127.0.0.1:22302 (TCP client, protocol 0). The factory is the RG7000 one.
REPLACE INTO cfg_custom_classes (unique_name, display_name, class_name, parameters, category)
	VALUES ('RG7000', 'Thales RG7000', 'belvidor.core.crypto.impl.rg7000.RG7000CryptoFactory', NULL, 'HSM FACTORY');
REPLACE INTO crypto_services (app_name, hsm_type, local_ip, ip_port, parameters, hsm_group, crypto_factory)
	VALUES ('HsmLB', 'Thales RG7000', '127.0.0.1', '22301', '0', 'G1', 'RG7000');
REPLACE INTO crypto_services_hsms (hsm_name, hsm_type, hsm_group, priority, protocol, remote_address,
	max_nr_conn, max_in_flight) VALUES ('Hsm1', 'Thales RG7000', 'G1', 1, 0, '127.0.0.1,22302', 1, 4);

-- HsmLBAtalla: the same for Atalla NSP HSMs of group A1, clients on 127.0.0.1:22306; its HSM HsmA1 on
-- 127.0.0.1:22307 (protocol 0: the Atalla framing, AtallaSapFactory).
REPLACE INTO cfg_custom_classes (unique_name, display_name, class_name, parameters, category)
	VALUES ('ATALLA', 'Atalla NSP', 'belvidor.core.crypto.impl.atalla.AtallaCryptoFactory', NULL, 'HSM FACTORY');
REPLACE INTO crypto_services (app_name, hsm_type, local_ip, ip_port, parameters, hsm_group, crypto_factory)
	VALUES ('HsmLBAtalla', 'Atalla NSP', '127.0.0.1', '22306', '0', 'A1', 'ATALLA');
REPLACE INTO crypto_services_hsms (hsm_name, hsm_type, hsm_group, priority, protocol, remote_address,
	max_nr_conn, max_in_flight) VALUES ('HsmA1', 'Atalla NSP', 'A1', 1, 0, '127.0.0.1,22307', 1, 4);

-- The default HSM of the crypto API (crypto_hsms_get_default): the load balancer HsmLB, which its
-- clients reach on 127.0.0.1:22301 (CryptoManager by TCP, the legacy CryptoModule keys by UDP).
DELETE FROM crypto_hsms WHERE hsm_description = 'HsmLB';
INSERT INTO crypto_hsms (hsm_type, hsm_description, address, port, is_default)
	VALUES ('Thales RG7000', 'HsmLB', '127.0.0.1', 22301, 1);

-- CertMgr: serves key exchanges on 127.0.0.1:22303 and takes its own commands on 19012.
DELETE FROM pki_certmgr_config;
INSERT INTO pki_certmgr_config (host, service_port, command_port) VALUES ('127.0.0.1', 22303, 19012);
