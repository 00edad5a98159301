-- The objects the node hosts' start calls (InterchangeProcessor with Interchange, PosEntityProcessor,
-- the SAP factories and SSLManager) and the status they write back. Loaded by stubs/db/start after
-- 20_tranmgr.sql (tm_nodes): each statement leaves existing data alone.

-- The interchanges (and POS entity nodes) the node hosts run: node_interface is the task that
-- hosts the node (nodes_get), source_node and sink_node the TM nodes (tm_nodes) it serves; the TM
-- connects to their tm_nodes.port, which is the port the node listens on for it.
CREATE TABLE IF NOT EXISTS node
(
	node VARCHAR(64) NOT NULL PRIMARY KEY,
	node_interface VARCHAR(64) NOT NULL,
	source_node VARCHAR(64) NULL,
	sink_node VARCHAR(64) NULL,
	user_parameters TEXT NULL,
	support_team INT NOT NULL DEFAULT 0,
	status_condition INT NULL,
	status VARCHAR(255) NULL,
	last_updated DATETIME NULL
);
-- SystemInfo reads the status condition as condition.
ALTER TABLE node ADD COLUMN IF NOT EXISTS `condition` INT AS (status_condition) VIRTUAL;

-- The SAPs of a node: type 0 client, 1 server; protocol as the SAP factories number them;
-- connections is the number of connections the node host reports.
CREATE TABLE IF NOT EXISTS node_saps
(
	node VARCHAR(64) NOT NULL,
	sap VARCHAR(64) NOT NULL,
	type INT NOT NULL,
	protocol INT NOT NULL,
	address VARCHAR(255) NULL,
	setup_data TEXT NULL,
	secure INT NOT NULL DEFAULT 0,
	max_nr_conn INT NOT NULL DEFAULT 1,
	filter_properties TEXT NULL,
	connections INT NOT NULL DEFAULT 0,
	PRIMARY KEY (node, sap)
);
-- SystemInfo reads the SAP's message mode and its connections as nr_active_conns.
ALTER TABLE node_saps ADD COLUMN IF NOT EXISTS msg_mode INT NULL,
	ADD COLUMN IF NOT EXISTS nr_active_conns INT AS (connections) VIRTUAL;

-- The remote connections of a node's SAPs (timeouts in seconds); status 0 down, 1 connected,
-- 2 on demand and not connected.
CREATE TABLE IF NOT EXISTS node_conns
(
	node VARCHAR(64) NOT NULL,
	sap VARCHAR(64) NOT NULL,
	address VARCHAR(255) NOT NULL,
	setup_data TEXT NULL,
	direction INT NOT NULL DEFAULT 0,
	priority INT NOT NULL DEFAULT 0,
	demand INT NOT NULL DEFAULT 0,
	connect_timeout INT NOT NULL DEFAULT 30,
	inactivity_timeout INT NOT NULL DEFAULT 0,
	status INT NULL,
	PRIMARY KEY (node, sap, address)
);
-- SystemInfo reads the status as connected.
ALTER TABLE node_conns ADD COLUMN IF NOT EXISTS connected INT AS (status) VIRTUAL;

-- PosEntityProcessor: the source nodes of a POS entity node, and the participants each one serves.
CREATE TABLE IF NOT EXISTS node_posentity_source_nodes
(
	node VARCHAR(64) NOT NULL,
	source_node VARCHAR(64) NOT NULL,
	PRIMARY KEY (node, source_node)
);

CREATE TABLE IF NOT EXISTS node_participants
(
	node VARCHAR(64) NOT NULL,
	participant_id INT NOT NULL,
	source_node VARCHAR(64) NOT NULL,
	PRIMARY KEY (node, participant_id)
);

-- APosEntity.getTerminalInfo: the terminals.
CREATE TABLE IF NOT EXISTS node_terminals
(
	terminal_id VARCHAR(64) NOT NULL PRIMARY KEY,
	short_name VARCHAR(64) NULL,
	type INT NOT NULL DEFAULT 0,
	active INT NOT NULL DEFAULT 1,
	support_team INT NOT NULL DEFAULT 0,
	term_condition INT NOT NULL DEFAULT 0,
	card_acceptor VARCHAR(15) NULL,
	participant_id INT NOT NULL DEFAULT 0,
	pos_geographic_data VARCHAR(64) NULL,
	sponsor_bank VARCHAR(8) NULL,
	pos_data_code VARCHAR(64) NULL,
	serial_nr VARCHAR(64) NULL,
	date_deployed DATETIME NULL,
	status VARCHAR(64) NULL,
	hardware_config TEXT NULL,
	value_bars TEXT NULL,
	miscellaneous TEXT NULL,
	security_team INT NOT NULL DEFAULT 0,
	media_team INT NOT NULL DEFAULT 0,
	supplies_team INT NOT NULL DEFAULT 0,
	terminal_mode INT NOT NULL DEFAULT 0
);

-- IntegrationDriverManager: the integration driver pipelines of a node, in position order;
-- integration_driver names the custom class (cfg_custom_classes) that implements the step.
CREATE TABLE IF NOT EXISTS tm_integration_pipelines
(
	node VARCHAR(64) NOT NULL,
	source_pipeline INT NOT NULL,
	position INT NOT NULL,
	name VARCHAR(64) NOT NULL,
	integration_driver VARCHAR(64) NOT NULL,
	parameters TEXT NULL,
	PRIMARY KEY (node, source_pipeline, position)
);

-- SSLManager.retrieveSSLConfiguration: the secure SAPs (type 0 client) and the certificates they
-- trust.
CREATE TABLE IF NOT EXISTS pki_ssl_saps
(
	sap VARCHAR(64) NOT NULL PRIMARY KEY,
	entity_alias VARCHAR(64) NULL,
	request_client_cert INT NOT NULL DEFAULT 0,
	allow_null_cert INT NOT NULL DEFAULT 0,
	trust_all_certs INT NOT NULL DEFAULT 0,
	type INT NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS pki_external_certs
(
	external_certificate VARCHAR(255) NOT NULL PRIMARY KEY,
	serial_number VARCHAR(64) NOT NULL,
	signature TEXT NOT NULL
);

CREATE TABLE IF NOT EXISTS pki_sap_external_certs
(
	sap VARCHAR(64) NOT NULL,
	external_certificate VARCHAR(255) NOT NULL,
	PRIMARY KEY (sap, external_certificate)
);

CREATE TABLE IF NOT EXISTS pki_ca_root_certs (ca_certificate VARCHAR(255) NOT NULL PRIMARY KEY);

-- Result columns by position, as the callers read them.
CREATE OR REPLACE PROCEDURE nodes_get(IN p_application VARCHAR(64))
	SELECT node FROM node WHERE node_interface = p_application;

-- Columns: node, source port and PIN key, sink port and PIN key, user parameters, support team,
-- source node, sink node.
CREATE OR REPLACE PROCEDURE node_get(IN p_node VARCHAR(64))
	SELECT n.node, src.port, src.pin_key, snk.port, snk.pin_key, n.user_parameters, n.support_team,
		n.source_node, n.sink_node
	FROM node n
		LEFT JOIN tm_nodes src ON src.node = n.source_node
		LEFT JOIN tm_nodes snk ON snk.node = n.sink_node
	WHERE n.node = p_node;

-- Column 8 is not read by the callers.
CREATE OR REPLACE PROCEDURE node_saps_get(IN p_node VARCHAR(64))
	SELECT sap, type, protocol, address, setup_data, secure, max_nr_conn, NULL AS unused_8, filter_properties
	FROM node_saps WHERE node = p_node;

CREATE OR REPLACE PROCEDURE node_conns_get(IN p_node VARCHAR(64))
	SELECT sap, address, setup_data, direction, priority, demand, connect_timeout, inactivity_timeout
	FROM node_conns WHERE node = p_node;

CREATE OR REPLACE PROCEDURE node_posentity_source_nodes_get(IN p_node VARCHAR(64))
	SELECT p.source_node, t.port, t.pin_key
	FROM node_posentity_source_nodes p LEFT JOIN tm_nodes t ON t.node = p.source_node
	WHERE p.node = p_node;

CREATE OR REPLACE PROCEDURE node_participants_source_nodes_get(IN p_node VARCHAR(64))
	SELECT participant_id, source_node FROM node_participants WHERE node = p_node;

-- Columns 14 and 15 are not read by APosEntity.
CREATE OR REPLACE PROCEDURE node_terminal_info_get(IN p_terminal_id VARCHAR(64))
	SELECT terminal_id, short_name, type, active, support_team, term_condition, card_acceptor, participant_id,
		pos_geographic_data, sponsor_bank, pos_data_code, serial_nr, date_deployed, NULL AS unused_14,
		NULL AS unused_15, status, hardware_config, value_bars, miscellaneous, security_team, media_team,
		supplies_team, terminal_mode
	FROM node_terminals WHERE terminal_id = p_terminal_id;

-- p_source_pipeline: 1 the source pipeline, 0 the sink pipeline.
CREATE OR REPLACE PROCEDURE tm_integration_pipeline_get(IN p_node VARCHAR(64), IN p_source_pipeline INT)
	SELECT p.name, p.integration_driver, p.parameters, c.class_name, c.parameters
	FROM tm_integration_pipelines p LEFT JOIN cfg_custom_classes c ON c.unique_name = p.integration_driver
	WHERE p.node = p_node AND p.source_pipeline = p_source_pipeline ORDER BY p.position;

CREATE OR REPLACE PROCEDURE pki_ssl_saps_get()
	SELECT sap, entity_alias, request_client_cert, allow_null_cert, trust_all_certs, type FROM pki_ssl_saps;

-- The status the node hosts write back.
CREATE OR REPLACE PROCEDURE node_update_status(IN p_node VARCHAR(64), IN p_status_condition INT,
	IN p_status VARCHAR(255))
	UPDATE node SET status_condition = p_status_condition, status = p_status, last_updated = NOW()
	WHERE node = p_node;

CREATE OR REPLACE PROCEDURE node_update_sap_connection_status(IN p_node VARCHAR(64), IN p_sap VARCHAR(64),
	IN p_connections INT)
	UPDATE node_saps SET connections = p_connections WHERE node = p_node AND sap = p_sap;

CREATE OR REPLACE PROCEDURE node_update_remote_connection_status(IN p_sap VARCHAR(64), IN p_address VARCHAR(255),
	IN p_status INT)
	UPDATE node_conns SET status = p_status WHERE sap = p_sap AND address = p_address;

-- Whether the node host has the TM node signed on with its remote (NULL: not known, taken as
-- signed on); the TM reads it back through tm_nodes_update_and_refresh.
CREATE OR REPLACE PROCEDURE node_update_signed_on_status(IN p_node VARCHAR(64), IN p_signed_on INT)
	UPDATE tm_nodes SET is_signed_on = p_signed_on WHERE node = p_node;

-- The interchange driver the sample configuration runs (base24.Base24Bem, loaded by the node host's
-- start): the message types it MACs, as Convert.fromIntToMsgType writes them ("0200").
CREATE TABLE IF NOT EXISTS base24_mac_messages (message_id VARCHAR(4) NOT NULL PRIMARY KEY);
-- The TM source and sink node names of an interchange (Base24Bem.getSourceNodeSinkNodeNames).
CREATE OR REPLACE PROCEDURE base24_get_node(IN p_node VARCHAR(64))
	SELECT source_node, sink_node FROM node WHERE node = p_node;

-- The terminal driver the sample configuration runs (lpostterm.LPostTerm, loaded by the terminal
-- host's start): response codes to give per BIN, response codes to map per message type, and
-- foreign characters with the characters they are sent as.
CREATE TABLE IF NOT EXISTS lpostterm_bin_rsp_codes
(
	bin VARCHAR(19) NOT NULL PRIMARY KEY,
	rsp_code VARCHAR(2) NOT NULL
);

CREATE TABLE IF NOT EXISTS lpostterm_msg_type_rsp_codes
(
	msg_type VARCHAR(4) NOT NULL,
	rsp_code_from VARCHAR(2) NOT NULL,
	rsp_code_to VARCHAR(2) NOT NULL,
	PRIMARY KEY (msg_type, rsp_code_from)
);

CREATE TABLE IF NOT EXISTS lpostterm_foreign_chars
(
	foreign_char VARCHAR(4) NOT NULL PRIMARY KEY,
	trans_char VARCHAR(4) NOT NULL
);

CREATE OR REPLACE PROCEDURE lpostterm_get_bin_rsp_codes() SELECT bin, rsp_code FROM lpostterm_bin_rsp_codes;
CREATE OR REPLACE PROCEDURE lpostterm_get_msg_type_rsp_codes()
	SELECT msg_type, rsp_code_from, rsp_code_to FROM lpostterm_msg_type_rsp_codes;
CREATE OR REPLACE PROCEDURE lpostterm_get_foreign_chars() SELECT foreign_char, trans_char FROM lpostterm_foreign_chars;

-- Base24Bem.getOriginalTranFromDatabase: a row when the source node holds a transaction with this
-- switch key (the original of a reversal that carries no original data elements).
CREATE OR REPLACE PROCEDURE base24_get_key(IN p_source_node VARCHAR(64), IN p_source_node_key VARCHAR(64))
	SELECT tran_nr FROM tm_trans WHERE source_node = p_source_node AND source_node_key = p_source_node_key;
