-- The objects the command-line tools call: TransactionCleaner, PosbalLoader, CurrencyLoader,
-- SendMail, SystemInfo and the postforex loaders. Loaded by stubs/db/start on every start: each
-- statement leaves existing data alone.

-- TransactionCleaner: the maximum retention period (days) used when -mrp is not given. The row
-- starts at 0, which the cleaner replaces by 3 days for the run.
CREATE TABLE IF NOT EXISTS tranclean_config
(
	id INT NOT NULL PRIMARY KEY,
	maximum_retention_period INT NOT NULL
);

INSERT IGNORE INTO tranclean_config (id, maximum_retention_period) VALUES (1, 0);

CREATE OR REPLACE PROCEDURE tranclean_get_maximum_retention_period()
	SELECT maximum_retention_period FROM tranclean_config WHERE id = 1;

DELIMITER $$
-- The transaction "tables" are ranges of the one table tm_trans (tm_tranview_info), so none is
-- dropped: 0 tables, the expiry date p_hours back, no start or end date.
CREATE OR REPLACE PROCEDURE tm_tranview_clean_tables(IN p_hours INT)
	SELECT 0, NOW() - INTERVAL p_hours HOUR, NULL, NULL$$

-- Each clean returns (scanned, deleted). The throttle paces the cursor on the host; here one
-- statement does the work.
-- Transactions whose request came in more than the retention period ago.
CREATE OR REPLACE PROCEDURE tranclean_cursor_clean_transactions(IN p_max_ret_per INT, IN p_drop_dead_days INT,
	IN p_throttle INT)
BEGIN
	DECLARE v_scanned INT DEFAULT (SELECT COUNT(*) FROM tm_trans);
	DELETE FROM tm_trans WHERE in_req < NOW() - INTERVAL p_max_ret_per DAY;
	SELECT v_scanned, ROW_COUNT();
END$$

-- Closed batches that ended more than the retention period ago; with drop dead days (not -1) also
-- open batches that began more than that many days ago.
CREATE OR REPLACE PROCEDURE tranclean_cursor_clean_batches(IN p_max_ret_per INT, IN p_drop_dead_days INT,
	IN p_throttle INT)
BEGIN
	DECLARE v_scanned INT DEFAULT (SELECT COUNT(*) FROM tm_batches);
	DELETE FROM tm_batches
	WHERE end_time < NOW() - INTERVAL p_max_ret_per DAY
		OR (p_drop_dead_days >= 0 AND end_time IS NULL AND begin_time < NOW() - INTERVAL p_drop_dead_days DAY);
	SELECT v_scanned, ROW_COUNT();
END$$

-- Settlement entities that no batch and no batch lookup refers to any more.
CREATE OR REPLACE PROCEDURE tranclean_cursor_clean_settlement_entities(IN p_throttle INT)
BEGIN
	DECLARE v_scanned INT DEFAULT (SELECT COUNT(*) FROM tm_settlement_entities);
	DELETE FROM tm_settlement_entities
	WHERE settlement_entity NOT IN (SELECT settlement_entity FROM tm_batches)
		AND settlement_entity NOT IN (SELECT settlement_entity FROM tm_term_batch_lookup)
		AND settlement_entity NOT IN (SELECT settlement_entity FROM tm_card_acceptor_batch_lookup)
		AND settlement_entity NOT IN (SELECT settlement_entity FROM tm_acquirer_batch_lookup)
		AND settlement_entity NOT IN (SELECT settlement_entity FROM tm_switch_batch_lookup);
	SELECT v_scanned, ROW_COUNT();
END$$

-- UI functions the TM has handled (state not 0) that were logged more than the retention period ago.
CREATE OR REPLACE PROCEDURE tranclean_cursor_ui_functions_to_tm(IN p_max_ret_per INT, IN p_throttle INT)
BEGIN
	DECLARE v_scanned INT DEFAULT (SELECT COUNT(*) FROM tm_ui_functions);
	DELETE FROM tm_ui_functions WHERE state <> 0 AND date_logged < NOW() - INTERVAL p_max_ret_per DAY;
	SELECT v_scanned, ROW_COUNT();
END$$
DELIMITER ;

-- PosbalLoader, CurrencyLoader: the scheduled jobs of the host's job agent. A job's row carries the
-- institution it loads for (tagadditionalinfo); tagobjectid of the positive-balances merge job is 0
-- while a load is allowed.
CREATE TABLE IF NOT EXISTS mssql_systasks
(
	name VARCHAR(128) NOT NULL,
	tagobjectid INT NOT NULL DEFAULT 0,
	tagobjecttype INT NOT NULL DEFAULT 0,
	tagadditionalinfo VARCHAR(255) NULL
);

-- SendMail: the SMTP server and sender, and the mails waiting to be sent.
CREATE TABLE IF NOT EXISTS support_email_config
(
	e_server VARCHAR(255) NOT NULL,
	e_from VARCHAR(255) NOT NULL
);

CREATE TABLE IF NOT EXISTS support_email_log
(
	e_nr INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	e_to VARCHAR(255) NOT NULL,
	e_subject VARCHAR(255) NULL,
	e_body TEXT NULL,
	e_datetime DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
	event_nr INT NULL
);

-- SystemInfo: the properties of this system, by category (written in column order).
CREATE TABLE IF NOT EXISTS tm_properties
(
	category VARCHAR(64) NOT NULL,
	name VARCHAR(128) NOT NULL,
	value VARCHAR(255) NULL
);

-- The currencies known to the TM (ISO 4217 numeric and alpha codes, decimals), read by the
-- postforex loaders and PosDccIntegrationDriver as (numeric, alpha) pairs.
CREATE TABLE IF NOT EXISTS tm_currencies
(
	currency_code VARCHAR(3) NOT NULL PRIMARY KEY,
	alpha_code VARCHAR(3) NOT NULL,
	name VARCHAR(64) NULL,
	nr_decimals INT NOT NULL DEFAULT 2,
	rate DOUBLE NULL
);

CREATE OR REPLACE PROCEDURE fx_get_currency_code()
	SELECT currency_code, alpha_code FROM tm_currencies;

-- The BIN loaders: the card scheme and data supplier pairs they may load; any row makes a pair valid.
CREATE TABLE IF NOT EXISTS fx_schemes
(
	card_scheme VARCHAR(32) NOT NULL,
	data_supplier VARCHAR(32) NOT NULL,
	PRIMARY KEY (card_scheme, data_supplier)
);

CREATE OR REPLACE PROCEDURE fx_get_card_scheme(IN p_card_scheme VARCHAR(32), IN p_data_supplier VARCHAR(32))
	SELECT card_scheme, data_supplier FROM fx_schemes
	WHERE card_scheme = p_card_scheme AND data_supplier = p_data_supplier;

-- HotcardLoader: a full load bulk copies the hot card file of each institution (pan, rsp_code,
-- auth_id_rsp, seq_nr, tel_nr, last_used, the fields of the incremental file) into
-- tm_hotcards_new; the switch then puts that table in the place of tm_hotcards.
DELIMITER $$
CREATE OR REPLACE PROCEDURE tm_hotcards_new_create()
BEGIN
	DROP TABLE IF EXISTS tm_hotcards_new;
	CREATE TABLE tm_hotcards_new
	(
		pan VARCHAR(19) NOT NULL,
		rsp_code VARCHAR(2) NULL,
		auth_id_rsp VARCHAR(6) NULL,
		seq_nr VARCHAR(3) NULL,
		tel_nr VARCHAR(32) NULL,
		last_used DATETIME NULL
	);
END$$

CREATE OR REPLACE PROCEDURE tm_hotcards_new_create_index()
	CREATE INDEX ix_tm_hotcards_new_1 ON tm_hotcards_new (pan)$$

CREATE OR REPLACE PROCEDURE tm_hotcards_switch()
BEGIN
	DROP TABLE IF EXISTS tm_hotcards_old;
	RENAME TABLE tm_hotcards TO tm_hotcards_old, tm_hotcards_new TO tm_hotcards;
	DROP TABLE tm_hotcards_old;
END$$
DELIMITER ;

-- PosbalLoader: the positive balance tables, in the field order of the load files. A full load
-- bulk copies each file into <table>_new, then the switch puts the new tables in place; an
-- incremental load changes the tables row by row while it holds pb_lock.
CREATE TABLE IF NOT EXISTS pb_cards
(
	inst_id VARCHAR(16) NOT NULL,
	pan VARCHAR(19) NOT NULL,
	seq_nr VARCHAR(3) NOT NULL,
	default_account_type VARCHAR(2) NULL,
	track2_value VARCHAR(40) NULL,
	track2_value_offset INT NULL,
	hold_rsp_code VARCHAR(2) NULL,
	pin_code_info INT NULL,
	pin_code VARCHAR(16) NULL,
	pin_code_insecure VARCHAR(16) NULL,
	validation_data VARCHAR(64) NULL,
	cardholder_info VARCHAR(255) NULL,
	date_time DATETIME NULL,
	PRIMARY KEY (inst_id, pan, seq_nr)
);

CREATE TABLE IF NOT EXISTS pb_accounts
(
	inst_id VARCHAR(16) NOT NULL,
	account_id VARCHAR(28) NOT NULL,
	account_type VARCHAR(2) NOT NULL,
	currency_code VARCHAR(3) NULL,
	ledger_balance DOUBLE NULL,
	available_balance DOUBLE NULL,
	cash_limit DOUBLE NULL,
	cash_max_nr_trans INT NULL,
	goods_limit DOUBLE NULL,
	goods_max_nr_trans INT NULL,
	date_time DATETIME NULL,
	PRIMARY KEY (inst_id, account_id, account_type)
);

CREATE TABLE IF NOT EXISTS pb_card_accounts
(
	inst_id VARCHAR(16) NOT NULL,
	pan VARCHAR(19) NOT NULL,
	seq_nr VARCHAR(3) NOT NULL,
	account_type VARCHAR(2) NOT NULL,
	account_id VARCHAR(28) NOT NULL,
	is_default INT NULL,
	date_time DATETIME NULL,
	PRIMARY KEY (inst_id, pan, seq_nr, account_type, account_id)
);

CREATE TABLE IF NOT EXISTS pb_ministatements
(
	inst_id VARCHAR(16) NOT NULL,
	account_id VARCHAR(28) NOT NULL,
	date VARCHAR(8) NOT NULL,
	time VARCHAR(6) NOT NULL,
	tran_type VARCHAR(2) NULL,
	amount DOUBLE NULL,
	date_time DATETIME NULL
);

-- The velocities (amounts and counts consumed) of the accounts since the last load.
CREATE TABLE IF NOT EXISTS pb_velocities
(
	inst_id VARCHAR(16) NOT NULL,
	account_id VARCHAR(28) NOT NULL,
	ledger_balance DOUBLE NOT NULL DEFAULT 0,
	available_balance DOUBLE NOT NULL DEFAULT 0,
	cash_consumed DOUBLE NOT NULL DEFAULT 0,
	cash_nr_trans INT NOT NULL DEFAULT 0,
	goods_consumed DOUBLE NOT NULL DEFAULT 0,
	goods_nr_trans INT NOT NULL DEFAULT 0,
	PRIMARY KEY (inst_id, account_id)
);

-- The one row an incremental load locks while it runs.
CREATE TABLE IF NOT EXISTS pb_lock (x_lock INT NOT NULL);
INSERT INTO pb_lock (x_lock) SELECT 0 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM pb_lock);

CREATE OR REPLACE PROCEDURE pb_cleanup_velocities()
	DELETE FROM pb_velocities;

DELIMITER $$
CREATE OR REPLACE PROCEDURE pb_cards_new_create()
BEGIN
	DROP TABLE IF EXISTS pb_cards_new;
	CREATE TABLE pb_cards_new LIKE pb_cards;
	ALTER TABLE pb_cards_new DROP PRIMARY KEY;
END$$

CREATE OR REPLACE PROCEDURE pb_accounts_new_create()
BEGIN
	DROP TABLE IF EXISTS pb_accounts_new;
	CREATE TABLE pb_accounts_new LIKE pb_accounts;
	ALTER TABLE pb_accounts_new DROP PRIMARY KEY;
END$$

CREATE OR REPLACE PROCEDURE pb_card_accounts_new_create()
BEGIN
	DROP TABLE IF EXISTS pb_card_accounts_new;
	CREATE TABLE pb_card_accounts_new LIKE pb_card_accounts;
	ALTER TABLE pb_card_accounts_new DROP PRIMARY KEY;
END$$

CREATE OR REPLACE PROCEDURE pb_ministatements_new_create()
BEGIN
	DROP TABLE IF EXISTS pb_ministatements_new;
	CREATE TABLE pb_ministatements_new LIKE pb_ministatements;
END$$

-- The keys of the loaded tables; a duplicate key in the files fails here, before the switch.
CREATE OR REPLACE PROCEDURE pb_tables_new_create_index()
BEGIN
	ALTER TABLE pb_cards_new ADD PRIMARY KEY (inst_id, pan, seq_nr);
	ALTER TABLE pb_accounts_new ADD PRIMARY KEY (inst_id, account_id, account_type);
	ALTER TABLE pb_card_accounts_new ADD PRIMARY KEY (inst_id, pan, seq_nr, account_type, account_id);
END$$

CREATE OR REPLACE PROCEDURE pb_tables_switch()
BEGIN
	DROP TABLE IF EXISTS pb_cards_old, pb_accounts_old, pb_card_accounts_old, pb_ministatements_old;
	RENAME TABLE pb_cards TO pb_cards_old, pb_cards_new TO pb_cards,
		pb_accounts TO pb_accounts_old, pb_accounts_new TO pb_accounts,
		pb_card_accounts TO pb_card_accounts_old, pb_card_accounts_new TO pb_card_accounts,
		pb_ministatements TO pb_ministatements_old, pb_ministatements_new TO pb_ministatements;
	DROP TABLE pb_cards_old, pb_accounts_old, pb_card_accounts_old, pb_ministatements_old;
END$$
DELIMITER ;

-- Card and Account (the TM's positive balance authorization): a card and its linked accounts by PAN
-- and sequence number (without one, the card's lowest), in the columns Card.init reads.
CREATE OR REPLACE PROCEDURE pb_cards_get(IN p_pan VARCHAR(19), IN p_seq_nr VARCHAR(3))
	SELECT inst_id, default_account_type, track2_value, track2_value_offset, hold_rsp_code, pin_code_info,
		pin_code, pin_code_insecure, validation_data, cardholder_info
	FROM pb_cards
	WHERE pan = p_pan AND seq_nr = COALESCE(p_seq_nr, (SELECT MIN(seq_nr) FROM pb_cards WHERE pan = p_pan))
	LIMIT 1;

CREATE OR REPLACE PROCEDURE pb_card_accounts_get(IN p_pan VARCHAR(19), IN p_seq_nr VARCHAR(3))
	SELECT account_id, account_type, is_default
	FROM pb_card_accounts
	WHERE pan = p_pan AND seq_nr = COALESCE(p_seq_nr, (SELECT MIN(seq_nr) FROM pb_cards WHERE pan = p_pan));

-- An account as loaded plus its velocities since the load, in the columns Account.init reads.
CREATE OR REPLACE PROCEDURE pb_accounts_get(IN p_inst_id VARCHAR(16), IN p_account_id VARCHAR(28))
	SELECT a.account_type, a.currency_code, a.ledger_balance + COALESCE(v.ledger_balance, 0),
		a.available_balance + COALESCE(v.available_balance, 0), a.cash_limit, COALESCE(v.cash_consumed, 0),
		a.cash_max_nr_trans, COALESCE(v.cash_nr_trans, 0), a.goods_limit, COALESCE(v.goods_consumed, 0),
		a.goods_max_nr_trans, COALESCE(v.goods_nr_trans, 0)
	FROM pb_accounts a LEFT JOIN pb_velocities v ON v.inst_id = a.inst_id AND v.account_id = a.account_id
	WHERE a.inst_id = p_inst_id AND a.account_id = p_account_id
	LIMIT 1;

-- Account.updateDb adds the changes of a transaction to the account's velocities.
CREATE OR REPLACE PROCEDURE pb_velocities_modify(IN p_inst_id VARCHAR(16), IN p_account_id VARCHAR(28),
	IN p_ledger_balance DOUBLE, IN p_available_balance DOUBLE, IN p_cash_consumed DOUBLE, IN p_cash_nr_trans INT,
	IN p_goods_consumed DOUBLE, IN p_goods_nr_trans INT)
	INSERT INTO pb_velocities (inst_id, account_id, ledger_balance, available_balance, cash_consumed, cash_nr_trans,
		goods_consumed, goods_nr_trans)
	VALUES (p_inst_id, p_account_id, p_ledger_balance, p_available_balance, p_cash_consumed, p_cash_nr_trans,
		p_goods_consumed, p_goods_nr_trans)
	ON DUPLICATE KEY UPDATE ledger_balance = ledger_balance + p_ledger_balance,
		available_balance = available_balance + p_available_balance, cash_consumed = cash_consumed + p_cash_consumed,
		cash_nr_trans = cash_nr_trans + p_cash_nr_trans, goods_consumed = goods_consumed + p_goods_consumed,
		goods_nr_trans = goods_nr_trans + p_goods_nr_trans;

-- Account.addTransaction: a debit (negative) or credit of the account, into its statement lines.
CREATE OR REPLACE PROCEDURE pb_trans_add(IN p_inst_id VARCHAR(16), IN p_account_id VARCHAR(28), IN p_date VARCHAR(8),
	IN p_time VARCHAR(6), IN p_tran_type VARCHAR(2), IN p_amount DOUBLE)
	INSERT INTO pb_ministatements (inst_id, account_id, date, time, tran_type, amount, date_time)
	VALUES (p_inst_id, p_account_id, p_date, p_time, p_tran_type, p_amount, NOW());

-- The funds the account's authorizations hold until they expire; Account.init takes their total
-- off the available balance.
CREATE TABLE IF NOT EXISTS pb_reserved_funds
(
	inst_id VARCHAR(16) NOT NULL,
	account_id VARCHAR(28) NOT NULL,
	goods DOUBLE NOT NULL,
	cash DOUBLE NOT NULL,
	expiry DATETIME NOT NULL
);

CREATE OR REPLACE PROCEDURE pb_reserved_funds_get_total(IN p_inst_id VARCHAR(16), IN p_account_id VARCHAR(28))
	SELECT COALESCE(SUM(goods + cash), 0) FROM pb_reserved_funds
	WHERE inst_id = p_inst_id AND account_id = p_account_id AND expiry > NOW();

-- CurrencyLoader: the rates of a load, written to the shadow table first and put into
-- tm_currencies together.
CREATE TABLE IF NOT EXISTS tm_currencies_shadow
(
	currency_code VARCHAR(3) NOT NULL,
	alpha_code VARCHAR(3) NOT NULL,
	name VARCHAR(64) NULL,
	nr_decimals INT NOT NULL,
	rate DOUBLE NOT NULL
);

CREATE OR REPLACE PROCEDURE tm_currency_update_rates()
	UPDATE tm_currencies c JOIN tm_currencies_shadow s ON s.currency_code = c.currency_code
	SET c.rate = s.rate;

-- BinLoader: removes a BIN of a BIN list supplier that its new file no longer holds or changes.
CREATE OR REPLACE PROCEDURE cp_delete_bin(IN p_bin VARCHAR(19), IN p_pan_length INT, IN p_bin_list_supplier VARCHAR(64))
	DELETE FROM cp_bins WHERE bin = p_bin AND pan_length = p_pan_length AND bin_list_supplier = p_bin_list_supplier;

-- SystemInfo (support event saver): one support event as the report lists it: number, severity
-- (the top two bits of the event id), time, state, interface, category (the application),
-- entity, event id and its parameters as the description.
CREATE OR REPLACE PROCEDURE systeminfo_get_support_event(IN p_event_nr INT)
	SELECT event_nr, ELT(((event_id >> 30) & 3) + 1, 'Success', 'Informational', 'Warning', 'Error'),
		date_time, IF(closed = 1, 'Closed', 'Open'), interface, application, entity, event_id,
		CONCAT_WS(' ', msg_param_1, msg_param_2, msg_param_3, msg_param_4, msg_param_5, msg_param_6,
			msg_param_7, msg_param_8, msg_param_9)
	FROM support_notifications WHERE event_nr = p_event_nr;

-- SystemInfo (and Toolbox) for the ATM application of the registry (version 3.3 on): its
-- properties, of which the integration classes are reported.
CREATE TABLE IF NOT EXISTS atm_app_config
(
	property VARCHAR(64) NOT NULL,
	value VARCHAR(255) NULL
);
