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
	nr_decimals INT NOT NULL DEFAULT 2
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
