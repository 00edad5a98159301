-- The MasterCard Banknet interchange (mccredit.McAuth): the objects its start and its messages call.

-- The source node of an interchange (none for a sink interchange).
CREATE OR REPLACE PROCEDURE mccredit_retrieve_interchange_source_node_name(IN p_interchange VARCHAR(64))
	SELECT source_node FROM node WHERE node = p_interchange AND source_node IS NOT NULL;

-- The sink node's currency (tm_nodes) of a sink interchange.
CREATE OR REPLACE PROCEDURE mccredit_get_sinknode_currency(IN p_interchange VARCHAR(64))
	SELECT t.currency_code FROM node n JOIN tm_nodes t ON t.node = n.sink_node WHERE n.node = p_interchange;

-- The MasterCard assigned id of a card acceptor (DE48 SE32).
CREATE TABLE IF NOT EXISTS mccredit_assigned_id
(
	card_acceptor_id VARCHAR(15) NOT NULL PRIMARY KEY,
	mcc_assigned_id VARCHAR(6) NOT NULL
);

-- The card types treated as MasterCard card profiles.
CREATE TABLE IF NOT EXISTS mccredit_card_types
(
	card_type VARCHAR(64) NOT NULL PRIMARY KEY
);

-- The MasterCard electronic acceptance indicators of acquirers and merchants.
CREATE TABLE IF NOT EXISTS mccredit_acq_mec_acc_ind
(
	acq_id VARCHAR(11) NOT NULL PRIMARY KEY,
	acq_elec_acc_ind VARCHAR(1) NOT NULL
);

CREATE TABLE IF NOT EXISTS mccredit_merc_mec_acc_ind
(
	merc_id VARCHAR(15) NOT NULL PRIMARY KEY,
	merc_elec_acc_ind VARCHAR(1) NOT NULL
);

-- The account ranges of online checkout (Masterpass) cards.
CREATE TABLE IF NOT EXISTS mccredit_online_checkout_account_range
(
	account_range_low VARCHAR(19) NOT NULL,
	account_range_high VARCHAR(19) NOT NULL
);

-- The merchant category code ranges that allow incremental authorizations.
CREATE TABLE IF NOT EXISTS mcc_mcc_ia
(
	mcc_start VARCHAR(4) NOT NULL,
	mcc_end VARCHAR(4) NOT NULL
);

-- GenericMapping("mccredit_mapping"): remote and TM values per lookup key.
CREATE TABLE IF NOT EXISTS mccredit_mapping
(
	lookup_key VARCHAR(64) NOT NULL,
	remote_value VARCHAR(64) NOT NULL,
	tm_value VARCHAR(64) NOT NULL
);

-- The MPE parameter loaders (mastercardparameterloader.Loader, mccredit.IPMLoader): the member id
-- (ICA) of each account range, and the transaction category code of each MCC. They export a table
-- with bcp (every column, in this order) and compare it with the file, deleting and inserting rows
-- through the procedures below. The MCC is 4 digits from Loader, 5 (with its group code)
-- from IPMLoader.
CREATE TABLE IF NOT EXISTS mccredit_ica_bin
(
	member_id VARCHAR(11) NOT NULL,
	account_range_high VARCHAR(19) NOT NULL,
	account_range_low VARCHAR(19) NOT NULL,
	product_id VARCHAR(3) NOT NULL
);

CREATE OR REPLACE PROCEDURE mccredit_delete_ica_bin(IN p_member_id VARCHAR(11), IN p_account_range_high VARCHAR(19),
	IN p_account_range_low VARCHAR(19), IN p_product_id VARCHAR(3))
	DELETE FROM mccredit_ica_bin WHERE member_id = p_member_id AND account_range_high = p_account_range_high
		AND account_range_low = p_account_range_low AND product_id = p_product_id;

CREATE OR REPLACE PROCEDURE mccredit_insert_ica_bin(IN p_member_id VARCHAR(11), IN p_account_range_high VARCHAR(19),
	IN p_account_range_low VARCHAR(19), IN p_product_id VARCHAR(3))
	INSERT INTO mccredit_ica_bin (member_id, account_range_high, account_range_low, product_id)
		VALUES (p_member_id, p_account_range_high, p_account_range_low, p_product_id);

CREATE TABLE IF NOT EXISTS mccredit_mcc_to_tcc
(
	mcc VARCHAR(5) NOT NULL PRIMARY KEY,
	tcc VARCHAR(1) NOT NULL
);

CREATE OR REPLACE PROCEDURE mccredit_delete_mcc_tcc(IN p_mcc VARCHAR(5))
	DELETE FROM mccredit_mcc_to_tcc WHERE mcc = p_mcc;

CREATE OR REPLACE PROCEDURE mccredit_insert_mcc_tcc(IN p_mcc VARCHAR(5), IN p_tcc VARCHAR(1))
	INSERT INTO mccredit_mcc_to_tcc (mcc, tcc) VALUES (p_mcc, p_tcc);

-- McAuth's MCC to TCC map (mcc, tcc by position).
CREATE OR REPLACE PROCEDURE mccredit_get_mcc_tcc_records()
	SELECT mcc, tcc FROM mccredit_mcc_to_tcc;

-- The IPM incoming files (mccredit.ipm.IpmIncoming) read, by the file id of the header (PDS 0105),
-- with the trailer's message count (PDS 0306).
CREATE TABLE IF NOT EXISTS ipm_file_info
(
	file_id VARCHAR(25) NOT NULL PRIMARY KEY,
	date_started DATETIME NOT NULL,
	nr_records VARCHAR(10) NULL,
	date_completed DATETIME NULL
);

CREATE OR REPLACE PROCEDURE ipm_is_file_processed(IN p_file_id VARCHAR(25))
	SELECT file_id FROM ipm_file_info WHERE file_id = p_file_id;

CREATE OR REPLACE PROCEDURE ipm_insert_file_info(IN p_file_id VARCHAR(25), IN p_date_started DATETIME)
	INSERT INTO ipm_file_info (file_id, date_started) VALUES (p_file_id, p_date_started);

CREATE OR REPLACE PROCEDURE ipm_update_file_info(IN p_file_id VARCHAR(25), IN p_nr_records VARCHAR(10),
	IN p_date_completed DATETIME)
	UPDATE ipm_file_info SET nr_records = p_nr_records, date_completed = p_date_completed WHERE file_id = p_file_id;

-- The original of a presentment: the TM's transactions on the PAN (merchant type, local time and
-- date, message class, switch key), and the presentments PostInject sent on the encrypted PAN (local
-- time and date, switch key), for a reversal.
CREATE OR REPLACE PROCEDURE ipm_get_tm_tran(IN p_pan_reference VARCHAR(64))
	SELECT merchant_type, time_local, date_local, msg_class, source_node_key FROM tm_trans
	WHERE pan_reference = p_pan_reference;

CREATE OR REPLACE PROCEDURE ipm_get_inject_tran(IN p_pan_encrypted VARCHAR(255))
	SELECT local_time, local_date, switch_key FROM inject_trans WHERE pan = p_pan_encrypted;
