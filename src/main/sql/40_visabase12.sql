-- Visa BASE I / Base II (belvidor.visabase12): the tables and procedures the VisaBase12 driver, its
-- Base II incoming file readers and its loaders call.

-- CPS acquirer names (AcqInstNameList; filled from visabase12_cps_acq_inst_names.dat when CPS is on).
CREATE TABLE IF NOT EXISTS visabase12_cps_acq_inst_mapping
(
	card_acceptor_id	VARCHAR(15) NOT NULL PRIMARY KEY,
	acq_inst_name		VARCHAR(64)
);

-- Mappings: the Visa response code an issuer response code of the TM is sent as, and the amount of
-- a status check per merchant category (flag -s).
CREATE TABLE IF NOT EXISTS visabase12_issuer_rsp_mapping
(
	tm_rsp		VARCHAR(2) NOT NULL PRIMARY KEY,
	visa_rsp	VARCHAR(2) NOT NULL
);
CREATE TABLE IF NOT EXISTS visabase12_status_check_mapping
(
	mcc					VARCHAR(4) NOT NULL PRIMARY KEY,
	status_check_amount	VARCHAR(12) NOT NULL
);

-- The merchant category ranges that take incremental authorizations.
CREATE TABLE IF NOT EXISTS visabase12_mcc_ia
(
	mcc_start	VARCHAR(4) NOT NULL,
	mcc_end		VARCHAR(4) NOT NULL
);

-- GenericMapping("visabase12_map"): remote and TM values per lookup key.
CREATE TABLE IF NOT EXISTS visabase12_map
(
	lookup_key		VARCHAR(64) NOT NULL,
	remote_value	VARCHAR(64) NOT NULL,
	tm_value		VARCHAR(64) NOT NULL
);

-- FleetCards: the totals groups of fleet and consumer cards (FLEET:VISA, FLEET:MASTERCARD,
-- CONSUMER:VISA, CONSUMER:MASTERCARD, RTC).
CREATE TABLE IF NOT EXISTS visabase12_fleetcard_totals_groups
(
	fleetcard_group	VARCHAR(32) NOT NULL,
	totals_group	VARCHAR(64) NOT NULL
);
CREATE OR REPLACE PROCEDURE visabase12_retrieve_fleetcard_totals_groups()
	SELECT fleetcard_group, totals_group FROM visabase12_fleetcard_totals_groups;

-- Administrative messages (0600) received from VisaNet.
CREATE TABLE IF NOT EXISTS visabase12_admin
(
	id					INT AUTO_INCREMENT PRIMARY KEY,
	transmission_time	VARCHAR(10),
	stan				VARCHAR(6),
	retrieval_ref_nr	VARCHAR(12),
	text				TEXT,
	msg					TEXT,
	received			DATETIME
);
CREATE OR REPLACE PROCEDURE visabase12_insert_admin(IN p_transmission_time VARCHAR(10), IN p_stan VARCHAR(6),
	IN p_retrieval_ref_nr VARCHAR(12), IN p_text TEXT, IN p_msg TEXT)
	INSERT INTO visabase12_admin (transmission_time, stan, retrieval_ref_nr, text, msg, received)
	VALUES (p_transmission_time, p_stan, p_retrieval_ref_nr, p_text, p_msg, NOW());

-- The VisaBase12 interchanges of a node host (task) and their TM source nodes.
CREATE OR REPLACE PROCEDURE visabase12_get_all_sourcenodes(IN p_app VARCHAR(64))
	SELECT node, source_node FROM node WHERE node_interface = p_app AND source_node IS NOT NULL;

-- Whether the TM holds a transaction of the source node with this switch key.
CREATE OR REPLACE PROCEDURE visabase12_tm_tran_present(IN p_source_node VARCHAR(64), IN p_switch_key VARCHAR(64))
	SELECT tran_nr FROM tm_trans WHERE source_node = p_source_node AND source_node_key = p_switch_key LIMIT 1;

-- The integration driver of the interchange's pipeline, if any.
CREATE OR REPLACE PROCEDURE visabase12_retrieve_interchange_integration_driver_info(IN p_node VARCHAR(64))
	SELECT integration_driver FROM tm_integration_pipelines WHERE node = p_node ORDER BY source_pipeline, position;

-- Whether a message injector is configured for the interchange.
CREATE OR REPLACE PROCEDURE visabase12_is_injector_set(IN p_node VARCHAR(64))
	SELECT unique_name FROM inject_msg_injectors WHERE node = p_node;

-- The BINs a PAN (padded) falls in, longest first, with their PAN lengths.
CREATE OR REPLACE PROCEDURE visabase12_get_pan_length(IN p_pan VARCHAR(32))
	SELECT bin, pan_length FROM cp_bins WHERE p_pan LIKE CONCAT(bin, '%') ORDER BY LENGTH(bin) DESC, bin, pan_length;

-- Base II incoming files: one row a file (header TC90), its counts when done, and the records that
-- could not be processed.
CREATE TABLE IF NOT EXISTS visabase12_in_files
(
	file_id			INT AUTO_INCREMENT PRIMARY KEY,
	processing_bin	VARCHAR(6),
	process_date	VARCHAR(5),
	settle_date		VARCHAR(4),
	subfile_id		VARCHAR(3),
	no_of_fin_trans	VARCHAR(15),
	no_of_trans		VARCHAR(15),
	received		DATETIME,
	completed		DATETIME
);
CREATE TABLE IF NOT EXISTS visabase12_in_exceptions
(
	id					INT AUTO_INCREMENT PRIMARY KEY,
	file_id				INT,
	transaction_code	VARCHAR(2),
	transaction_records	TEXT,
	system_trace_audit_nr	VARCHAR(6)
);
DELIMITER $$
CREATE OR REPLACE PROCEDURE visabase12_in_file(IN p_processing_bin VARCHAR(6), IN p_process_date VARCHAR(5),
	IN p_settle_date VARCHAR(4), IN p_subfile_id VARCHAR(3))
BEGIN
	INSERT INTO visabase12_in_files (processing_bin, process_date, settle_date, subfile_id, received)
	VALUES (p_processing_bin, p_process_date, p_settle_date, p_subfile_id, NOW());
	SELECT LAST_INSERT_ID();
END$$
DELIMITER ;
CREATE OR REPLACE PROCEDURE visabase12_in_update(IN p_file_id INT, IN p_no_of_fin_trans VARCHAR(15),
	IN p_no_of_trans VARCHAR(15))
	UPDATE visabase12_in_files SET no_of_fin_trans = p_no_of_fin_trans, no_of_trans = p_no_of_trans,
		completed = NOW() WHERE file_id = p_file_id;
CREATE OR REPLACE PROCEDURE visabase12_in_exception(IN p_file_id INT, IN p_transaction_code VARCHAR(2),
	IN p_transaction_records TEXT, IN p_system_trace_audit_nr VARCHAR(6))
	INSERT INTO visabase12_in_exceptions (file_id, transaction_code, transaction_records, system_trace_audit_nr)
	VALUES (p_file_id, p_transaction_code, p_transaction_records, p_system_trace_audit_nr);
CREATE OR REPLACE PROCEDURE visabase12_baseII_is_file_processed(IN p_subfile_id VARCHAR(3),
	IN p_process_date VARCHAR(5), IN p_processing_bin VARCHAR(6))
	SELECT file_id FROM visabase12_in_files WHERE subfile_id = p_subfile_id AND process_date = p_process_date
		AND processing_bin = p_processing_bin;

-- ProcessTC33ExtractFileVisa inserts the BINs of a TC33 extract with issuer_connected NULL (not
-- known): the column of cp_bins (20_tranmgr.sql) takes it.
ALTER TABLE cp_bins MODIFY issuer_connected INT NULL DEFAULT 0;
