-- Sample rows for the terminal hosts (not loaded by stubs/db/start; load it after
-- conf/sample_config.sql, see README): the terminals of the LPostTerm host (node Term), its
-- response-code and foreign-character tables, and the eSocket server (task eSocketServer, node
-- ESock, TM source node ESockNode) with its merchant, acquirer and issuer entities and profiles.
-- Loading it again puts the sample rows back as they are here.

-- LPostTerm: terminal 10000001 of card acceptor CARDACCEPTOR001 (merchant type 5411, currency
-- 840; its MAC key LPT_TAK, a KWA made with CryptoUtils, is used when node Term's MACing is on, its
-- BDK LPT_BDK, made with CryptoUtils, when node Term's PIN translation is on).
-- Its name carries an accented letter that the foreign-character table below sends as a plain one.
-- Terminal 10000009 is not configured.
REPLACE INTO node_terminals (terminal_id, short_name, type, card_acceptor, pos_geographic_data, sponsor_bank,
	pos_data_code) VALUES ('10000001', 'Sample POS', 21, 'CARDACCEPTOR001', 'NY06110001    840', 'SAMPLEBK',
	'211201213344001');
REPLACE INTO lpostterm_terminals (terminal_id, terminal_currency, bdk_name, mac_name, group_name, merchant_type,
	card_acceptor_name_loc) VALUES ('10000001', '840', 'LPT_BDK', 'LPT_TAK', 'SampleGroup', 5411, 'CAFÉ SAMPLE            SAMPLE CITY  NYUS');

-- Response codes LPostTerm gives the terminal: for the cards of BIN 400001 always 01 (refer to
-- the card issuer); a 0110 that the TM answered 92 (no route) goes to the terminal as 05.
DELETE FROM lpostterm_bin_rsp_codes WHERE bin = '400001';
INSERT INTO lpostterm_bin_rsp_codes (bin, rsp_code) VALUES ('400001', '01');
REPLACE INTO lpostterm_msg_type_rsp_codes (msg_type, rsp_code_from, rsp_code_to) VALUES ('0110', '92', '05');
-- Foreign characters by their byte value after the driver's code page step (signed decimal):
-- É (-74 there) is sent as E (69).
REPLACE INTO lpostterm_foreign_chars (foreign_char, trans_char) VALUES ('-74', '69');

-- The status, hardware and miscellaneous string fields of terminal type 21 (core.terminal).
REPLACE INTO term_properties (kind, term_type, name, position) VALUES
	('status', 21, 'Card reader', 0), ('status', 21, 'Dispenser', 1), ('status', 21, 'Journal printer', 2),
	('hardware', 21, 'Card reader', 0), ('hardware', 21, 'Dispenser', 1), ('hardware', 21, 'Journal printer', 2),
	('misc', 21, 'Cards retained', 0), ('misc', 21, 'Software version', 1);
-- The terminal core.terminal.TermTest reads and writes.
REPLACE INTO node_terminals (terminal_id, short_name, type, status, hardware_config, value_bars, miscellaneous)
	VALUES ('12345678', 'Triton ATM', 21, '000000', '111', 'ZAR 200.00~10~55|', '0|1.0|');
-- The name of the sample terminals' type (SystemInfo counts the active terminals by it).
REPLACE INTO term_type (id, name) VALUES (21, 'Sample terminals');

-- eSocketServer: the task (type 3, terminal host), its node (interface eSocketServer; user
-- parameter 0: no OTA and wallet operations), the TM source node it serves (no completions, as
-- TermNode) and the SAP its clients connect to.
REPLACE INTO task (task, type, host, command_port) VALUES ('eSocketServer', 3, '127.0.0.1', 19027);
REPLACE INTO tm_nodes (node, ip_address, port, granularity, cmp_ind, timeout_request, currency_code)
	VALUES ('ESockNode', '127.0.0.1', '22171', 3, 2, 30, '840');
REPLACE INTO tm_source_nodes (node, routing_group, card_set) VALUES ('ESockNode', 'RG1', 'SampleSet');
REPLACE INTO node (node, node_interface, source_node, sink_node, user_parameters)
	VALUES ('ESock', 'eSocketServer', 'ESockNode', NULL, '0');
REPLACE INTO node_posentity_source_nodes (node, source_node) VALUES ('ESock', 'ESockNode');
REPLACE INTO node_saps (node, sap, type, protocol, address, max_nr_conn)
	VALUES ('ESock', 'ESock.clients', 1, 0, '127.0.0.1,22702', 10);
-- Its clients over TLS on 22703 (pki_ssl_saps: a server SAP asking for the client's certificate),
-- with the key ESockServer that the certificate manager hands out; it takes the certificates the
-- CA SampleCA issued (the key stores of stubs/bin/esocket-keys), and each entity's row names the
-- certificate of its own.
REPLACE INTO node_saps (node, sap, type, protocol, address, max_nr_conn)
	VALUES ('ESock', 'ESock.ssl', 1, 0, '127.0.0.1,22703', 10);
REPLACE INTO pki_ssl_saps (sap, entity_alias, request_client_cert, allow_null_cert, trust_all_certs, type)
	VALUES ('ESock.ssl', 'ESockServer', 1, 0, 1, 1);
REPLACE INTO pki_ca_root_certs (ca_certificate) VALUES ('SampleCA');

-- The entities: merchant MERCHANT0000001 (profile Retail), merchant MERCHANT0000002 whose
-- messages are stopped, merchant MERCHANT0000003 (Retail) whose client certificate's serial number
-- and signature (ssl_serial_nr, ssl_signature) are set once its key store is made (README),
-- acquirer 11111111111 and issuer 22222222222 (profile Acquiring).
REPLACE INTO esocketserver_merchants (merchant_id, stop_messages, merchant_name, merchant_type, merchant_location,
	profile_name) VALUES
	('MERCHANT0000001', 0, 'Sample Shop', '5411', 'SAMPLE SHOP           SAMPLE CITY  NY US', 'Retail'),
	('MERCHANT0000002', 1, 'Stopped Shop', '5411', 'STOPPED SHOP          SAMPLE CITY  NY US', 'Retail'),
	('MERCHANT0000003', 0, 'Secure Shop', '5411', 'SECURE SHOP           SAMPLE CITY  NY US', 'Retail');
REPLACE INTO esocketserver_acquirers (acquirer_id, stop_messages, profile_name) VALUES ('11111111111', 0, 'Acquiring');
REPLACE INTO esocketserver_issuers (issuer_id, stop_messages, profile_name) VALUES ('22222222222', 0, 'Acquiring');

-- Retail: goods and services (00), cash (01), refunds (20); authorizations, financial requests and
-- advices, reversals, wallet operations (0600) and echo tests. Acquiring: purchases by 0200 only.
DELETE FROM esocketserver_profiles WHERE profile_name IN ('Retail', 'Acquiring');
INSERT INTO esocketserver_profiles (profile_name, tran_type) VALUES ('Retail', '00'), ('Retail', '01'),
	('Retail', '20'), ('Acquiring', '00');
DELETE FROM esocketserver_msg_type_profiles WHERE profile_name IN ('Retail', 'Acquiring');
INSERT INTO esocketserver_msg_type_profiles (profile_name, msg_type) VALUES ('Retail', '0100'), ('Retail', '0200'),
	('Retail', '0220'), ('Retail', '0420'), ('Retail', '0600'), ('Retail', '0800'), ('Acquiring', '0200');

-- core.node.TranmgrInterface: the console client plays node Source (task Source, command port
-- 19028), whose TM source node TiSrcNode the TM connects to on 22172.
REPLACE INTO task (task, type, host, command_port) VALUES ('Source', 2, '127.0.0.1', 19028);
REPLACE INTO tm_nodes (node, ip_address, port, granularity, timeout_request, currency_code)
	VALUES ('TiSrcNode', '127.0.0.1', '22172', 3, 30, '840');
REPLACE INTO tm_source_nodes (node, routing_group, card_set) VALUES ('TiSrcNode', 'RG1', 'SampleSet');
REPLACE INTO node (node, node_interface, source_node, sink_node, user_parameters)
	VALUES ('Source', 'Source', 'TiSrcNode', NULL, NULL);
