-- The objects the host and service drivers call: hostdb.HostDBInterchange (with its stored
-- procedure plug-ins), giftcards.GiftCardsDriver, integration.IntegrationDriver and
-- postforex.PostForex with its loaders. Loaded by stubs/db/start after 70_tools.sql; each statement
-- leaves existing data alone.

-- hostdb: the host database each interchange calls (a JDBC URL with its user and password) and
-- the host procedure it calls for every message.
CREATE TABLE IF NOT EXISTS hostdb_connections
(
	interchange VARCHAR(64) NOT NULL PRIMARY KEY,
	jdbc_url VARCHAR(255) NOT NULL,
	jdbc_user VARCHAR(64) NULL,
	jdbc_password VARCHAR(64) NULL,
	stored_proc VARCHAR(128) NOT NULL
);

CREATE OR REPLACE PROCEDURE hostdb_get_connection(IN p_interchange VARCHAR(64))
	SELECT jdbc_url, jdbc_user, jdbc_password, stored_proc FROM hostdb_connections
	WHERE interchange = p_interchange;

-- The AStoredProcedure class that calls a host procedure (NULL: hostdb.ConfigurableStoredProcedure)
-- and the parameters handed to its constructor.
CREATE TABLE IF NOT EXISTS hostdb_stored_procs
(
	stored_proc VARCHAR(128) NOT NULL PRIMARY KEY,
	class_name VARCHAR(255) NULL,
	class_params VARCHAR(255) NULL
);

CREATE OR REPLACE PROCEDURE hostdb_get_stored_proc(IN p_stored_proc VARCHAR(128))
	SELECT class_name, class_params FROM hostdb_stored_procs WHERE stored_proc = p_stored_proc;

-- ConfigurableStoredProcedure: where each parameter of the host procedure is taken from in the
-- message, and where each column of its result goes (nr in call/column order; type 0 string,
-- 1 int, 2 long, 3 double, 4 timestamp; field as "field[.subfield[.element[.subelement]]]";
-- add_params a "from-to" substring or a timestamp format).
CREATE TABLE IF NOT EXISTS hostdb_stored_proc_params
(
	stored_proc VARCHAR(128) NOT NULL,
	nr INT NOT NULL,
	type INT NOT NULL DEFAULT 0,
	field VARCHAR(64) NOT NULL,
	add_params VARCHAR(64) NULL,
	PRIMARY KEY (stored_proc, nr)
);

CREATE TABLE IF NOT EXISTS hostdb_stored_proc_results
(
	stored_proc VARCHAR(128) NOT NULL,
	nr INT NOT NULL,
	type INT NOT NULL DEFAULT 0,
	field VARCHAR(64) NOT NULL,
	add_params VARCHAR(64) NULL,
	PRIMARY KEY (stored_proc, nr)
);

CREATE OR REPLACE PROCEDURE hostdb_get_stored_proc_params(IN p_stored_proc VARCHAR(128))
	SELECT nr, type, field, add_params FROM hostdb_stored_proc_params
	WHERE stored_proc = p_stored_proc ORDER BY nr;

CREATE OR REPLACE PROCEDURE hostdb_get_stored_proc_results(IN p_stored_proc VARCHAR(128))
	SELECT nr, type, field, add_params FROM hostdb_stored_proc_results
	WHERE stored_proc = p_stored_proc ORDER BY nr;

-- giftcards: the per-BIN (first 10 digits of the PAN) CVV and CVV2 key names, and the BINs whose
-- cards are not CVV checked.
CREATE TABLE IF NOT EXISTS kpt_crypto_keys
(
	bin VARCHAR(10) NOT NULL PRIMARY KEY,
	key_cvv VARCHAR(64) NOT NULL,
	key_cvv2 VARCHAR(64) NOT NULL
);

CREATE TABLE IF NOT EXISTS kpt_pomin_cvv
(
	bin_numer VARCHAR(10) NOT NULL PRIMARY KEY
);

-- The gift cards and their balance (minor units).
CREATE TABLE IF NOT EXISTS kpt_cards
(
	pan VARCHAR(19) NOT NULL PRIMARY KEY,
	balance BIGINT NOT NULL DEFAULT 0
);

-- The GiftCardsDriver calls: the response message type, then the fields it passes (2, 3, 4, 5, 7,
-- 9, 11, ... 123, private fields 2, 11 and 27: 27 is "Y" when the CVV check failed); each returns
-- one row in the same order, the message type first, which is the response (a NULL field is
-- removed). An unknown card is declined 14, a failed CVV check 05, an amount above the balance 51;
-- otherwise the request is approved with the balance left in field 54 (amount type 02) and the
-- settlement fields 5, 9 and 16 in the transaction currency. A transaction request (0200) debits
-- the card, an authorization request (0100) only checks the balance, a reversal advice (0420)
-- credits the amount back.
DELIMITER $$
CREATE OR REPLACE PROCEDURE kpt_process_transaction_request(
	IN p_msg_type VARCHAR(8),
	IN p_f2 TEXT,
	IN p_f3 TEXT,
	IN p_f4 TEXT,
	IN p_f5 TEXT,
	IN p_f7 TEXT,
	IN p_f9 TEXT,
	IN p_f11 TEXT,
	IN p_f12 TEXT,
	IN p_f13 TEXT,
	IN p_f14 TEXT,
	IN p_f15 TEXT,
	IN p_f16 TEXT,
	IN p_f18 TEXT,
	IN p_f22 TEXT,
	IN p_f23 TEXT,
	IN p_f25 TEXT,
	IN p_f26 TEXT,
	IN p_f27 TEXT,
	IN p_f28 TEXT,
	IN p_f29 TEXT,
	IN p_f30 TEXT,
	IN p_f31 TEXT,
	IN p_f32 TEXT,
	IN p_f33 TEXT,
	IN p_f35 TEXT,
	IN p_f37 TEXT,
	IN p_f38 TEXT,
	IN p_f39 TEXT,
	IN p_f40 TEXT,
	IN p_f41 TEXT,
	IN p_f42 TEXT,
	IN p_f43 TEXT,
	IN p_f44 TEXT,
	IN p_f45 TEXT,
	IN p_f48 TEXT,
	IN p_f49 TEXT,
	IN p_f50 TEXT,
	IN p_f52 TEXT,
	IN p_f53 TEXT,
	IN p_f54 TEXT,
	IN p_f56 TEXT,
	IN p_f57 TEXT,
	IN p_f58 TEXT,
	IN p_f59 TEXT,
	IN p_f67 TEXT,
	IN p_f90 TEXT,
	IN p_f95 TEXT,
	IN p_f98 TEXT,
	IN p_f100 TEXT,
	IN p_f102 TEXT,
	IN p_f103 TEXT,
	IN p_f123 TEXT,
	IN p_f127002 TEXT,
	IN p_f127011 TEXT,
	IN p_f127027 TEXT)
BEGIN
	DECLARE v_balance BIGINT DEFAULT NULL;
	DECLARE v_amount BIGINT DEFAULT CAST(p_f4 AS INTEGER);
	DECLARE v_rsp_code VARCHAR(2) DEFAULT '00';
	DECLARE v_auth_id VARCHAR(6) DEFAULT NULL;
	DECLARE v_balance_field VARCHAR(120) DEFAULT NULL;
	SELECT balance INTO v_balance FROM kpt_cards WHERE pan = p_f2;
	IF v_balance IS NULL THEN
		SET v_rsp_code = '14';
	ELSEIF p_f127027 = 'Y' THEN
		SET v_rsp_code = '05';
	ELSEIF v_amount > v_balance THEN
		SET v_rsp_code = '51';
	ELSE
		UPDATE kpt_cards SET balance = balance - v_amount WHERE pan = p_f2;
		SET v_balance = v_balance - v_amount;
		SET v_auth_id = CONCAT('G', RIGHT(p_f11, 5));
	END IF;
	IF v_balance IS NOT NULL THEN
		SET v_balance_field = CONCAT('0002', IFNULL(p_f49, '840'), IF(v_balance < 0, 'D', 'C'), LPAD(ABS(v_balance), 12, '0'));
	END IF;
	SELECT p_msg_type, p_f2, p_f3, p_f4, LPAD(v_amount, 12, '0'), p_f7, '61000000', p_f11, p_f12, p_f13, p_f14, p_f15, SUBSTRING(p_f7, 1, 4), p_f18, p_f22, p_f23, p_f25, p_f26, p_f27, p_f28, p_f29, p_f30, p_f31, p_f32, p_f33, p_f35, p_f37, v_auth_id, v_rsp_code, p_f40, p_f41, p_f42, p_f43, p_f44, p_f45, p_f48, p_f49, p_f50, p_f52, p_f53, v_balance_field, p_f56, p_f57, p_f58, p_f59, p_f67, p_f90, p_f95, p_f98, p_f100, p_f102, p_f103, p_f123, p_f127002, p_f127011, p_f127027;
END$$
CREATE OR REPLACE PROCEDURE kpt_process_authorization_request(
	IN p_msg_type VARCHAR(8),
	IN p_f2 TEXT,
	IN p_f3 TEXT,
	IN p_f4 TEXT,
	IN p_f5 TEXT,
	IN p_f7 TEXT,
	IN p_f9 TEXT,
	IN p_f11 TEXT,
	IN p_f12 TEXT,
	IN p_f13 TEXT,
	IN p_f14 TEXT,
	IN p_f15 TEXT,
	IN p_f16 TEXT,
	IN p_f18 TEXT,
	IN p_f22 TEXT,
	IN p_f23 TEXT,
	IN p_f25 TEXT,
	IN p_f26 TEXT,
	IN p_f27 TEXT,
	IN p_f28 TEXT,
	IN p_f29 TEXT,
	IN p_f30 TEXT,
	IN p_f31 TEXT,
	IN p_f32 TEXT,
	IN p_f33 TEXT,
	IN p_f35 TEXT,
	IN p_f37 TEXT,
	IN p_f38 TEXT,
	IN p_f39 TEXT,
	IN p_f40 TEXT,
	IN p_f41 TEXT,
	IN p_f42 TEXT,
	IN p_f43 TEXT,
	IN p_f44 TEXT,
	IN p_f45 TEXT,
	IN p_f48 TEXT,
	IN p_f49 TEXT,
	IN p_f50 TEXT,
	IN p_f52 TEXT,
	IN p_f53 TEXT,
	IN p_f54 TEXT,
	IN p_f56 TEXT,
	IN p_f57 TEXT,
	IN p_f58 TEXT,
	IN p_f59 TEXT,
	IN p_f67 TEXT,
	IN p_f90 TEXT,
	IN p_f95 TEXT,
	IN p_f98 TEXT,
	IN p_f100 TEXT,
	IN p_f102 TEXT,
	IN p_f103 TEXT,
	IN p_f123 TEXT,
	IN p_f127002 TEXT,
	IN p_f127011 TEXT,
	IN p_f127027 TEXT)
BEGIN
	DECLARE v_balance BIGINT DEFAULT NULL;
	DECLARE v_amount BIGINT DEFAULT CAST(p_f4 AS INTEGER);
	DECLARE v_rsp_code VARCHAR(2) DEFAULT '00';
	DECLARE v_auth_id VARCHAR(6) DEFAULT NULL;
	DECLARE v_balance_field VARCHAR(120) DEFAULT NULL;
	SELECT balance INTO v_balance FROM kpt_cards WHERE pan = p_f2;
	IF v_balance IS NULL THEN
		SET v_rsp_code = '14';
	ELSEIF p_f127027 = 'Y' THEN
		SET v_rsp_code = '05';
	ELSEIF v_amount > v_balance THEN
		SET v_rsp_code = '51';
	ELSE
		
		SET v_balance = v_balance - v_amount;
		SET v_auth_id = CONCAT('G', RIGHT(p_f11, 5));
	END IF;
	IF v_balance IS NOT NULL THEN
		SET v_balance_field = CONCAT('0002', IFNULL(p_f49, '840'), IF(v_balance < 0, 'D', 'C'), LPAD(ABS(v_balance), 12, '0'));
	END IF;
	SELECT p_msg_type, p_f2, p_f3, p_f4, LPAD(v_amount, 12, '0'), p_f7, '61000000', p_f11, p_f12, p_f13, p_f14, p_f15, SUBSTRING(p_f7, 1, 4), p_f18, p_f22, p_f23, p_f25, p_f26, p_f27, p_f28, p_f29, p_f30, p_f31, p_f32, p_f33, p_f35, p_f37, v_auth_id, v_rsp_code, p_f40, p_f41, p_f42, p_f43, p_f44, p_f45, p_f48, p_f49, p_f50, p_f52, p_f53, v_balance_field, p_f56, p_f57, p_f58, p_f59, p_f67, p_f90, p_f95, p_f98, p_f100, p_f102, p_f103, p_f123, p_f127002, p_f127011, p_f127027;
END$$
CREATE OR REPLACE PROCEDURE kpt_process_reversal_advice(
	IN p_msg_type VARCHAR(8),
	IN p_f2 TEXT,
	IN p_f3 TEXT,
	IN p_f4 TEXT,
	IN p_f5 TEXT,
	IN p_f7 TEXT,
	IN p_f9 TEXT,
	IN p_f11 TEXT,
	IN p_f12 TEXT,
	IN p_f13 TEXT,
	IN p_f14 TEXT,
	IN p_f15 TEXT,
	IN p_f16 TEXT,
	IN p_f18 TEXT,
	IN p_f22 TEXT,
	IN p_f23 TEXT,
	IN p_f25 TEXT,
	IN p_f26 TEXT,
	IN p_f27 TEXT,
	IN p_f28 TEXT,
	IN p_f29 TEXT,
	IN p_f30 TEXT,
	IN p_f31 TEXT,
	IN p_f32 TEXT,
	IN p_f33 TEXT,
	IN p_f35 TEXT,
	IN p_f37 TEXT,
	IN p_f38 TEXT,
	IN p_f39 TEXT,
	IN p_f40 TEXT,
	IN p_f41 TEXT,
	IN p_f42 TEXT,
	IN p_f43 TEXT,
	IN p_f44 TEXT,
	IN p_f45 TEXT,
	IN p_f48 TEXT,
	IN p_f49 TEXT,
	IN p_f50 TEXT,
	IN p_f52 TEXT,
	IN p_f53 TEXT,
	IN p_f54 TEXT,
	IN p_f56 TEXT,
	IN p_f57 TEXT,
	IN p_f58 TEXT,
	IN p_f59 TEXT,
	IN p_f67 TEXT,
	IN p_f90 TEXT,
	IN p_f95 TEXT,
	IN p_f98 TEXT,
	IN p_f100 TEXT,
	IN p_f102 TEXT,
	IN p_f103 TEXT,
	IN p_f123 TEXT,
	IN p_f127002 TEXT,
	IN p_f127011 TEXT,
	IN p_f127027 TEXT)
BEGIN
	DECLARE v_amount BIGINT DEFAULT CAST(p_f4 AS INTEGER);
	DECLARE v_rsp_code VARCHAR(2) DEFAULT '00';
	UPDATE kpt_cards SET balance = balance + v_amount WHERE pan = p_f2;
	IF ROW_COUNT() = 0 THEN
		SET v_rsp_code = '14';
	END IF;
	SELECT p_msg_type, p_f2, p_f3, p_f4, LPAD(v_amount, 12, '0'), p_f7, '61000000', p_f11, p_f12, p_f13, p_f14, p_f15, SUBSTRING(p_f7, 1, 4), p_f18, p_f22, p_f23, p_f25, p_f26, p_f27, p_f28, p_f29, p_f30, p_f31, p_f32, p_f33, p_f35, p_f37, p_f38, v_rsp_code, p_f40, p_f41, p_f42, p_f43, p_f44, p_f45, p_f48, p_f49, p_f50, p_f52, p_f53, p_f54, p_f56, p_f57, p_f58, p_f59, p_f67, p_f90, p_f95, p_f98, p_f100, p_f102, p_f103, p_f123, p_f127002, p_f127011, p_f127027;
END$$
DELIMITER ;

-- integration: the requests the IntegrationDriver has seen, by message type (a repeat as its
-- original), STAN and transmission date and time, with the response it gave.
CREATE TABLE IF NOT EXISTS eservice_integration_trans
(
	date_and_time DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
	switch_key VARCHAR(32) NOT NULL PRIMARY KEY,
	request_xml TEXT NULL,
	response_xml TEXT NULL
);

-- The terminals whose BDK and MAC key names Operation9000 sets and Operation9001 returns.
CREATE TABLE IF NOT EXISTS lp_term
(
	term_id VARCHAR(8) NOT NULL PRIMARY KEY,
	bdk_name VARCHAR(64) NULL,
	mac_name VARCHAR(64) NULL
);

-- postforex loaders: the data suppliers, the rates and commissions profiles each owns, the rates
-- (per profile, currency, local currency and type SELL/BUY) and the commission bands, and when each
-- supplier's rates, commissions and BINs were last loaded.
-- A supplier with manual commissions (1) takes no commission files.
CREATE TABLE IF NOT EXISTS fx_suppliers
(
	data_supplier VARCHAR(32) NOT NULL PRIMARY KEY,
	manual_commission INT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS fx_rates_profiles
(
	rates_profile VARCHAR(32) NOT NULL PRIMARY KEY,
	data_supplier VARCHAR(32) NOT NULL
);

CREATE TABLE IF NOT EXISTS fx_currency_rates
(
	rates_profile VARCHAR(32) NOT NULL,
	currency_code VARCHAR(3) NOT NULL,
	local_currency_code VARCHAR(3) NOT NULL,
	type VARCHAR(8) NOT NULL,
	rate DOUBLE NOT NULL,
	external_entry DATETIME NULL,
	internal_entry DATETIME NULL,
	PRIMARY KEY (rates_profile, currency_code, local_currency_code, type)
);

CREATE TABLE IF NOT EXISTS fx_commissions_profiles
(
	commission_profile VARCHAR(32) NOT NULL PRIMARY KEY,
	data_supplier VARCHAR(32) NOT NULL
);

CREATE TABLE IF NOT EXISTS fx_commissions
(
	commission_profile VARCHAR(32) NOT NULL,
	currency_code VARCHAR(3) NOT NULL,
	local_currency_code VARCHAR(3) NOT NULL,
	type VARCHAR(8) NOT NULL,
	band_lower_limit DOUBLE NOT NULL,
	band_upper_limit DOUBLE NOT NULL,
	fixed_amount DOUBLE NOT NULL DEFAULT 0,
	percentage_commission DOUBLE NOT NULL DEFAULT 0,
	minimum_commission_amount DOUBLE NOT NULL DEFAULT 0,
	maximum_commission_amount DOUBLE NOT NULL DEFAULT 0,
	internal_entry DATETIME NULL
);

CREATE TABLE IF NOT EXISTS fx_last_updated
(
	data_supplier VARCHAR(32) NOT NULL PRIMARY KEY,
	rates_updated DATETIME NULL,
	commissions_updated DATETIME NULL,
	bins_updated DATETIME NULL
);

CREATE OR REPLACE PROCEDURE fx_get_supplier(IN p_data_supplier VARCHAR(32))
	SELECT manual_commission, data_supplier FROM fx_suppliers WHERE data_supplier = p_data_supplier;

CREATE OR REPLACE PROCEDURE fx_get_rates_profiles(IN p_rates_profile VARCHAR(32))
	SELECT data_supplier FROM fx_rates_profiles WHERE rates_profile = p_rates_profile;

CREATE OR REPLACE PROCEDURE fx_insert_rates_profiles(IN p_rates_profile VARCHAR(32), IN p_data_supplier VARCHAR(32))
	INSERT INTO fx_rates_profiles (rates_profile, data_supplier) VALUES (p_rates_profile, p_data_supplier);

CREATE OR REPLACE PROCEDURE fx_get_single_rate(IN p_rates_profile VARCHAR(32), IN p_currency_code VARCHAR(3),
	IN p_local_currency_code VARCHAR(3), IN p_type VARCHAR(8))
	SELECT rate FROM fx_currency_rates WHERE rates_profile = p_rates_profile AND currency_code = p_currency_code
		AND local_currency_code = p_local_currency_code AND type = p_type;

CREATE OR REPLACE PROCEDURE fx_update_currency_rates(IN p_rates_profile VARCHAR(32), IN p_currency_code VARCHAR(3),
	IN p_local_currency_code VARCHAR(3), IN p_type VARCHAR(8), IN p_rate DOUBLE, IN p_external_entry DATETIME,
	IN p_internal_entry DATETIME)
	REPLACE INTO fx_currency_rates (rates_profile, currency_code, local_currency_code, type, rate, external_entry,
		internal_entry)
	VALUES (p_rates_profile, p_currency_code, p_local_currency_code, p_type, p_rate, p_external_entry, p_internal_entry);

CREATE OR REPLACE PROCEDURE fx_delete_currency_rates(IN p_rates_profile VARCHAR(32), IN p_currency_code VARCHAR(3),
	IN p_local_currency_code VARCHAR(3), IN p_type VARCHAR(8))
	DELETE FROM fx_currency_rates WHERE rates_profile = p_rates_profile AND currency_code = p_currency_code
		AND local_currency_code = p_local_currency_code AND type = p_type;

-- The supplier's rates that the load at p_time did not update.
CREATE OR REPLACE PROCEDURE fx_get_unchanged_rates_for_supplier(IN p_data_supplier VARCHAR(32), IN p_time DATETIME)
	SELECT r.rates_profile, r.currency_code, r.local_currency_code, r.type
	FROM fx_currency_rates r JOIN fx_rates_profiles p ON p.rates_profile = r.rates_profile
	WHERE p.data_supplier = p_data_supplier AND (r.internal_entry IS NULL OR r.internal_entry < p_time);

CREATE OR REPLACE PROCEDURE fx_update_last_updated_rates(IN p_data_supplier VARCHAR(32), IN p_time DATETIME)
	INSERT INTO fx_last_updated (data_supplier, rates_updated) VALUES (p_data_supplier, p_time)
	ON DUPLICATE KEY UPDATE rates_updated = p_time;

CREATE OR REPLACE PROCEDURE fx_update_last_updated_commissions(IN p_data_supplier VARCHAR(32), IN p_time DATETIME)
	INSERT INTO fx_last_updated (data_supplier, commissions_updated) VALUES (p_data_supplier, p_time)
	ON DUPLICATE KEY UPDATE commissions_updated = p_time;

CREATE OR REPLACE PROCEDURE fx_get_commissions_profiles(IN p_data_supplier VARCHAR(32))
	SELECT commission_profile FROM fx_commissions_profiles WHERE data_supplier = p_data_supplier;

CREATE OR REPLACE PROCEDURE fx_insert_commissions_profiles(IN p_commission_profile VARCHAR(32),
	IN p_data_supplier VARCHAR(32))
	INSERT INTO fx_commissions_profiles (commission_profile, data_supplier) VALUES (p_commission_profile, p_data_supplier);

-- A commissions load replaces every band of the supplier's profiles.
CREATE OR REPLACE PROCEDURE fx_delete_all_commissions(IN p_data_supplier VARCHAR(32))
	DELETE FROM fx_commissions WHERE commission_profile IN
		(SELECT commission_profile FROM fx_commissions_profiles WHERE data_supplier = p_data_supplier);

CREATE OR REPLACE PROCEDURE fx_add_commission(IN p_commission_profile VARCHAR(32), IN p_currency_code VARCHAR(3),
	IN p_local_currency_code VARCHAR(3), IN p_type VARCHAR(8), IN p_band_lower_limit DOUBLE,
	IN p_band_upper_limit DOUBLE, IN p_fixed_amount DOUBLE, IN p_percentage_commission DOUBLE,
	IN p_minimum_commission_amount DOUBLE, IN p_maximum_commission_amount DOUBLE, IN p_internal_entry DATETIME)
	INSERT INTO fx_commissions (commission_profile, currency_code, local_currency_code, type, band_lower_limit,
		band_upper_limit, fixed_amount, percentage_commission, minimum_commission_amount, maximum_commission_amount,
		internal_entry)
	VALUES (p_commission_profile, p_currency_code, p_local_currency_code, p_type, p_band_lower_limit,
		p_band_upper_limit, p_fixed_amount, p_percentage_commission, p_minimum_commission_amount,
		p_maximum_commission_amount, p_internal_entry);

-- Checks the bands of each profile, currency pair and type: 1 the first does not start at 0, 2 a
-- band overlaps the one before it, 3 a gap lies between them, 4 the last does not end at the
-- maximum limit (999999999999); the last row is 0, the end of the validation.
CREATE OR REPLACE PROCEDURE fx_validate_commissions()
	SELECT result, commission_profile, currency_code, local_currency_code, type, band_lower_limit, band_upper_limit
	FROM (
		SELECT CASE
				WHEN prev_upper IS NULL AND band_lower_limit <> 0 THEN 1
				WHEN prev_upper IS NOT NULL AND band_lower_limit <= prev_upper THEN 2
				WHEN prev_upper IS NOT NULL AND band_lower_limit > prev_upper + 0.01 THEN 3
				WHEN next_lower IS NULL AND band_upper_limit < 999999999999 THEN 4
				ELSE 0 END AS result,
			commission_profile, currency_code, local_currency_code, type, band_lower_limit, band_upper_limit, 0 AS last_row
		FROM (
			SELECT c.*,
				LAG(band_upper_limit) OVER (PARTITION BY commission_profile, currency_code, local_currency_code, type
					ORDER BY band_lower_limit) AS prev_upper,
				LEAD(band_lower_limit) OVER (PARTITION BY commission_profile, currency_code, local_currency_code, type
					ORDER BY band_lower_limit) AS next_lower
			FROM fx_commissions c) b
		UNION ALL
		SELECT 0, NULL, NULL, NULL, NULL, 0, 0, 1) v
	WHERE result <> 0 OR last_row = 1
	ORDER BY last_row, commission_profile, currency_code, local_currency_code, type, band_lower_limit;

-- postforex BIN loaders: the BINs of each card scheme (with the cardholder billing currency and
-- country), the priority of each scheme and supplier pair, and when the supplier's BINs were loaded.
CREATE TABLE IF NOT EXISTS fx_bins
(
	bin VARCHAR(19) NOT NULL,
	pan_length INT NOT NULL DEFAULT 0,
	card_scheme VARCHAR(32) NOT NULL,
	cardholder_billing_currency VARCHAR(3) NULL,
	country_code VARCHAR(3) NULL,
	data_supplier VARCHAR(32) NOT NULL
);

CREATE TABLE IF NOT EXISTS fx_card_scheme_priorities
(
	card_scheme VARCHAR(32) NOT NULL,
	data_supplier VARCHAR(32) NOT NULL,
	priority INT NOT NULL DEFAULT 0,
	PRIMARY KEY (card_scheme, data_supplier)
);

CREATE OR REPLACE PROCEDURE fx_clear_bins(IN p_card_scheme VARCHAR(32))
	DELETE FROM fx_bins WHERE card_scheme = p_card_scheme;

CREATE OR REPLACE PROCEDURE fx_insert_bin(IN p_bin VARCHAR(19), IN p_pan_length INT, IN p_card_scheme VARCHAR(32),
	IN p_cardholder_billing_currency VARCHAR(3), IN p_country_code VARCHAR(3), IN p_data_supplier VARCHAR(32))
	INSERT INTO fx_bins (bin, pan_length, card_scheme, cardholder_billing_currency, country_code, data_supplier)
	VALUES (p_bin, p_pan_length, p_card_scheme, p_cardholder_billing_currency, p_country_code, p_data_supplier);

CREATE OR REPLACE PROCEDURE fx_set_card_scheme_priority(IN p_card_scheme VARCHAR(32), IN p_data_supplier VARCHAR(32),
	IN p_priority INT)
	REPLACE INTO fx_card_scheme_priorities (card_scheme, data_supplier, priority)
	VALUES (p_card_scheme, p_data_supplier, p_priority);

CREATE OR REPLACE PROCEDURE fx_update_last_updated_bins(IN p_data_supplier VARCHAR(32), IN p_time DATETIME)
	INSERT INTO fx_last_updated (data_supplier, bins_updated) VALUES (p_data_supplier, p_time)
	ON DUPLICATE KEY UPDATE bins_updated = p_time;

-- postforex.PostForex: the profiles each terminal (source node, card acceptor, terminal id) uses,
-- the markups (percent) on the rates of a markup profile, and the scheme rules: for a profile,
-- card scheme and currencies (dispensed, terminal local, cardholder billing; 000 for any billing
-- currency), whether an FX (convert_local), SCHEME (convert_scheme) or DCC (convert_billing) offer
-- is made ('1').
CREATE TABLE IF NOT EXISTS fx_terminals
(
	source_node VARCHAR(32) NOT NULL,
	card_acceptor_id_code VARCHAR(15) NOT NULL,
	terminal_id VARCHAR(8) NOT NULL,
	local_currency_code VARCHAR(3) NOT NULL,
	rates_profile VARCHAR(32) NULL,
	commission_profile VARCHAR(32) NULL,
	markup_profile VARCHAR(32) NULL,
	scheme_rule_profile VARCHAR(32) NULL,
	PRIMARY KEY (source_node, card_acceptor_id_code, terminal_id)
);

CREATE TABLE IF NOT EXISTS fx_markups
(
	markup_profile VARCHAR(32) NOT NULL,
	currency_code VARCHAR(3) NOT NULL,
	local_currency_code VARCHAR(3) NOT NULL,
	type VARCHAR(8) NOT NULL,
	markup DOUBLE NOT NULL DEFAULT 0,
	PRIMARY KEY (markup_profile, currency_code, local_currency_code, type)
);

CREATE TABLE IF NOT EXISTS fx_scheme_rules
(
	scheme_rule_profile VARCHAR(32) NOT NULL,
	card_scheme VARCHAR(32) NOT NULL,
	currency_code VARCHAR(3) NOT NULL,
	local_currency_code VARCHAR(3) NOT NULL,
	billing_currency_code VARCHAR(3) NOT NULL,
	convert_local VARCHAR(1) NOT NULL DEFAULT '0',
	convert_scheme VARCHAR(1) NOT NULL DEFAULT '0',
	convert_billing VARCHAR(1) NOT NULL DEFAULT '0',
	PRIMARY KEY (scheme_rule_profile, card_scheme, currency_code, local_currency_code, billing_currency_code)
);

CREATE OR REPLACE PROCEDURE fx_get_terminal_info(IN p_source_node VARCHAR(32), IN p_card_acceptor_id_code VARCHAR(15),
	IN p_terminal_id VARCHAR(8))
	SELECT local_currency_code, rates_profile, commission_profile, markup_profile, scheme_rule_profile
	FROM fx_terminals WHERE source_node = p_source_node AND card_acceptor_id_code = RTRIM(p_card_acceptor_id_code)
		AND terminal_id = RTRIM(p_terminal_id);

-- Every rate, with the decimals of its currency and of the local currency (2 for a currency the TM
-- does not know).
CREATE OR REPLACE PROCEDURE fx_get_all_rates()
	SELECT r.rates_profile, r.currency_code, r.local_currency_code, r.type, r.rate, r.external_entry, r.internal_entry,
		COALESCE(c.nr_decimals, 2), COALESCE(l.nr_decimals, 2)
	FROM fx_currency_rates r LEFT JOIN tm_currencies c ON c.currency_code = r.currency_code
		LEFT JOIN tm_currencies l ON l.currency_code = r.local_currency_code;

CREATE OR REPLACE PROCEDURE fx_get_markups()
	SELECT markup_profile, currency_code, local_currency_code, type, markup FROM fx_markups;

-- The commission bands, one set for each card scheme its profile's supplier may load, the bands of
-- a profile, currency pair, scheme and type next to each other in band order.
CREATE OR REPLACE PROCEDURE fx_get_commissions()
	SELECT c.commission_profile, c.currency_code, c.local_currency_code, c.type, c.band_lower_limit, c.band_upper_limit,
		c.fixed_amount, c.percentage_commission, c.minimum_commission_amount, c.maximum_commission_amount,
		c.internal_entry, s.card_scheme
	FROM fx_commissions c JOIN fx_commissions_profiles p ON p.commission_profile = c.commission_profile
		JOIN fx_schemes s ON s.data_supplier = p.data_supplier
	ORDER BY c.commission_profile, c.currency_code, c.local_currency_code, s.card_scheme, c.type, c.band_lower_limit;

CREATE OR REPLACE PROCEDURE fx_get_scheme_rules()
	SELECT scheme_rule_profile, card_scheme, currency_code, local_currency_code, billing_currency_code, convert_local,
		convert_scheme, convert_billing
	FROM fx_scheme_rules;

-- The BINs of a supplier's card scheme (no receiving institution id is kept).
CREATE OR REPLACE PROCEDURE fx_get_bins(IN p_data_supplier VARCHAR(32), IN p_card_scheme VARCHAR(32))
	SELECT bin, pan_length, card_scheme, cardholder_billing_currency, country_code, NULL
	FROM fx_bins WHERE data_supplier = p_data_supplier AND card_scheme = p_card_scheme;

-- The supplier's card schemes, the one searched first (lowest priority number) first.
CREATE OR REPLACE PROCEDURE fx_get_card_scheme_list(IN p_data_supplier VARCHAR(32))
	SELECT card_scheme FROM fx_card_scheme_priorities WHERE data_supplier = p_data_supplier ORDER BY priority, card_scheme;

-- When rates or commissions, and when BINs, were last loaded (any supplier).
CREATE OR REPLACE PROCEDURE fx_get_last_updated()
	SELECT MAX(GREATEST(COALESCE(rates_updated, '1900-01-01'), COALESCE(commissions_updated, '1900-01-01')))
	FROM fx_last_updated;

CREATE OR REPLACE PROCEDURE fx_get_last_bins_updated()
	SELECT MAX(bins_updated) FROM fx_last_updated;
