-- The terminal hosts' own objects: the LPostTerm terminal driver (lpostterm.LPostTerm), the eSocket
-- server (esocketserver.ESocketServer) and the terminal property strings of core.terminal. Loaded by
-- stubs/db/start after 21_node.sql (node_terminals, task): each statement leaves existing data alone.

-- LPostTerm: what the driver keeps per terminal beyond node_terminals (its keys by name, currency,
-- running session totals, merchant data and the last message it had).
CREATE TABLE IF NOT EXISTS lpostterm_terminals
(
	terminal_id VARCHAR(64) NOT NULL PRIMARY KEY,
	terminal_currency VARCHAR(3) NULL,
	bdk_name VARCHAR(64) NULL,
	mac_name VARCHAR(64) NULL,
	group_name VARCHAR(64) NULL,
	number_credits INT NOT NULL DEFAULT 0,
	number_credit_reversals INT NOT NULL DEFAULT 0,
	number_debits INT NOT NULL DEFAULT 0,
	number_debit_reversals INT NOT NULL DEFAULT 0,
	number_inquiries INT NOT NULL DEFAULT 0,
	number_authorisations INT NOT NULL DEFAULT 0,
	amount_credits DOUBLE NOT NULL DEFAULT 0,
	amount_credit_reversals DOUBLE NOT NULL DEFAULT 0,
	amount_debits DOUBLE NOT NULL DEFAULT 0,
	amount_debit_reversals DOUBLE NOT NULL DEFAULT 0,
	amount_net DOUBLE NOT NULL DEFAULT 0,
	voice_referral_number VARCHAR(32) NULL,
	merchant_type INT NOT NULL DEFAULT 0,
	card_acceptor_name_loc VARCHAR(40) NULL,
	hcf_dial_date_time VARCHAR(32) NULL,
	last_msg_type VARCHAR(32) NULL,
	last_msg_time DATETIME NULL
);

-- The terminal totals a reconciliation advice (05xx) carried when they did not balance.
CREATE TABLE IF NOT EXISTS lpostterm_unbalanced_pos_transactions
(
	terminal_id VARCHAR(64) NOT NULL,
	card_acceptor VARCHAR(15) NULL,
	trans_date_time VARCHAR(10) NULL,
	transaction_data TEXT NULL,
	recorded DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP
);

-- Columns by position as LPostTerm.getTerminalInfo reads them.
CREATE OR REPLACE PROCEDURE lpostterm_get(IN p_terminal_id VARCHAR(64))
	SELECT t.short_name, t.type, t.support_team, t.term_condition, t.pos_geographic_data, t.pos_data_code,
		t.sponsor_bank, l.terminal_currency, l.bdk_name, l.mac_name, l.group_name, l.number_credits,
		l.number_credit_reversals, l.number_debits, l.number_debit_reversals, l.number_inquiries,
		l.number_authorisations, l.amount_credits, l.amount_credit_reversals, l.amount_debits,
		l.amount_debit_reversals, l.amount_net, l.voice_referral_number, l.merchant_type, t.card_acceptor,
		l.card_acceptor_name_loc, l.hcf_dial_date_time
	FROM node_terminals t JOIN lpostterm_terminals l ON l.terminal_id = t.terminal_id
	WHERE t.terminal_id = p_terminal_id;

CREATE OR REPLACE PROCEDURE lpostterm_update_tran(IN p_terminal_id VARCHAR(64), IN p_number_credits INT,
	IN p_number_credit_reversals INT, IN p_number_debits INT, IN p_number_debit_reversals INT,
	IN p_number_inquiries INT, IN p_number_authorisations INT, IN p_amount_credits DOUBLE,
	IN p_amount_credit_reversals DOUBLE, IN p_amount_debits DOUBLE, IN p_amount_debit_reversals DOUBLE,
	IN p_amount_net DOUBLE)
	UPDATE lpostterm_terminals SET number_credits = p_number_credits,
		number_credit_reversals = p_number_credit_reversals, number_debits = p_number_debits,
		number_debit_reversals = p_number_debit_reversals, number_inquiries = p_number_inquiries,
		number_authorisations = p_number_authorisations, amount_credits = p_amount_credits,
		amount_credit_reversals = p_amount_credit_reversals, amount_debits = p_amount_debits,
		amount_debit_reversals = p_amount_debit_reversals, amount_net = p_amount_net
	WHERE terminal_id = p_terminal_id;

CREATE OR REPLACE PROCEDURE lpostterm_upd_condition(IN p_terminal_id VARCHAR(64), IN p_condition INT)
	UPDATE node_terminals SET term_condition = p_condition WHERE terminal_id = p_terminal_id;

DELIMITER $$
CREATE OR REPLACE PROCEDURE lpostterm_update_status(IN p_terminal_id VARCHAR(64), IN p_condition INT,
	IN p_last_msg_type VARCHAR(32), IN p_last_msg_time DATETIME)
BEGIN
	UPDATE node_terminals SET term_condition = p_condition WHERE terminal_id = p_terminal_id;
	UPDATE lpostterm_terminals SET last_msg_type = p_last_msg_type, last_msg_time = p_last_msg_time
	WHERE terminal_id = p_terminal_id;
END$$
DELIMITER ;

CREATE OR REPLACE PROCEDURE lpostterm_insert_unbalanced_pos_transactions(IN p_terminal_id VARCHAR(64),
	IN p_card_acceptor VARCHAR(15), IN p_trans_date_time VARCHAR(10), IN p_transaction_data TEXT)
	INSERT INTO lpostterm_unbalanced_pos_transactions (terminal_id, card_acceptor, trans_date_time, transaction_data)
	VALUES (p_terminal_id, p_card_acceptor, p_trans_date_time, p_transaction_data);

-- The state a terminal host task last reported (task_update).
CREATE OR REPLACE PROCEDURE term_task_state(IN p_task VARCHAR(64), OUT p_state INT)
	SET p_state = (SELECT state FROM task WHERE task = p_task);

-- core.terminal: the fields of a terminal type's status, hardware and miscellaneous strings
-- (kind 'status', 'hardware' or 'misc') and their positions in the string.
CREATE TABLE IF NOT EXISTS term_properties
(
	kind VARCHAR(16) NOT NULL,
	term_type INT NOT NULL,
	name VARCHAR(64) NOT NULL,
	position INT NOT NULL,
	PRIMARY KEY (kind, term_type, name)
);

CREATE OR REPLACE PROCEDURE term_get_status_properties(IN p_term_type INT)
	SELECT name, position FROM term_properties WHERE kind = 'status' AND term_type = p_term_type;
CREATE OR REPLACE PROCEDURE term_get_hardware_properties(IN p_term_type INT)
	SELECT name, position FROM term_properties WHERE kind = 'hardware' AND term_type = p_term_type;
CREATE OR REPLACE PROCEDURE term_get_misc_properties(IN p_term_type INT)
	SELECT name, position FROM term_properties WHERE kind = 'misc' AND term_type = p_term_type;

-- The terminals under the name core.terminal.TermTest reads and writes them by, and SystemInfo
-- counts the active ones of by terminal type (term_type: the types' names).
CREATE OR REPLACE VIEW term AS
	SELECT terminal_id AS id, status, hardware_config, value_bars, miscellaneous, type AS term_type,
		active AS term_active FROM node_terminals;
CREATE TABLE IF NOT EXISTS term_type
(
	id INT NOT NULL PRIMARY KEY,
	name VARCHAR(64) NOT NULL
);

-- eSocketServer: the transaction types (processing code positions 1-2) and message types
-- ("0200") each profile allows.
CREATE TABLE IF NOT EXISTS esocketserver_profiles
(
	profile_name VARCHAR(64) NOT NULL,
	tran_type VARCHAR(2) NOT NULL,
	PRIMARY KEY (profile_name, tran_type)
);

CREATE TABLE IF NOT EXISTS esocketserver_msg_type_profiles
(
	profile_name VARCHAR(64) NOT NULL,
	msg_type VARCHAR(4) NOT NULL,
	PRIMARY KEY (profile_name, msg_type)
);

-- The entities eSocket clients speak for: merchants (card acceptor id, field 42), acquirers
-- (field 32) and issuers (field 100). client_ip, client_port and the certificate serial number
-- (modulo 10^20) and signature (hex) are checked when set; stop_messages 1 drops their messages.
CREATE TABLE IF NOT EXISTS esocketserver_merchants
(
	merchant_id VARCHAR(15) NOT NULL PRIMARY KEY,
	stop_messages INT NOT NULL DEFAULT 0,
	merchant_name VARCHAR(64) NULL,
	merchant_type VARCHAR(4) NULL,
	merchant_location VARCHAR(64) NULL,
	profile_name VARCHAR(64) NULL,
	client_ip VARCHAR(64) NULL,
	client_port VARCHAR(8) NULL,
	ssl_serial_nr VARCHAR(64) NULL,
	ssl_signature TEXT NULL,
	last_message DATETIME NULL
);

CREATE TABLE IF NOT EXISTS esocketserver_acquirers
(
	acquirer_id VARCHAR(11) NOT NULL PRIMARY KEY,
	stop_messages INT NOT NULL DEFAULT 0,
	profile_name VARCHAR(64) NULL,
	client_ip VARCHAR(64) NULL,
	client_port VARCHAR(8) NULL,
	ssl_serial_nr VARCHAR(64) NULL,
	ssl_signature TEXT NULL,
	last_message DATETIME NULL
);

CREATE TABLE IF NOT EXISTS esocketserver_issuers
(
	issuer_id VARCHAR(11) NOT NULL PRIMARY KEY,
	stop_messages INT NOT NULL DEFAULT 0,
	profile_name VARCHAR(64) NULL,
	client_ip VARCHAR(64) NULL,
	client_port VARCHAR(8) NULL,
	ssl_serial_nr VARCHAR(64) NULL,
	ssl_signature TEXT NULL,
	last_message DATETIME NULL
);

-- Ordered by profile: the callers group consecutive rows.
CREATE OR REPLACE PROCEDURE esocketserver_get_profiles()
	SELECT profile_name, tran_type FROM esocketserver_profiles ORDER BY profile_name;
CREATE OR REPLACE PROCEDURE esocketserver_get_msg_type_profiles()
	SELECT profile_name, msg_type FROM esocketserver_msg_type_profiles ORDER BY profile_name;

CREATE OR REPLACE PROCEDURE esocketserver_get_source_node(IN p_node_interface VARCHAR(64))
	SELECT source_node FROM node WHERE node_interface = p_node_interface;

CREATE OR REPLACE PROCEDURE esocketserver_get_merchant_info(IN p_merchant_id VARCHAR(15))
	SELECT stop_messages, merchant_name, merchant_type, merchant_location, profile_name, client_ip, client_port,
		ssl_serial_nr, ssl_signature
	FROM esocketserver_merchants WHERE merchant_id = p_merchant_id;
CREATE OR REPLACE PROCEDURE esocketserver_get_acquirer_info(IN p_acquirer_id VARCHAR(11))
	SELECT stop_messages, profile_name, client_ip, client_port, ssl_serial_nr, ssl_signature
	FROM esocketserver_acquirers WHERE acquirer_id = p_acquirer_id;
CREATE OR REPLACE PROCEDURE esocketserver_get_issuer_info(IN p_issuer_id VARCHAR(11))
	SELECT stop_messages, profile_name, client_ip, client_port, ssl_serial_nr, ssl_signature
	FROM esocketserver_issuers WHERE issuer_id = p_issuer_id;

CREATE OR REPLACE PROCEDURE esocketserver_update_merchant_stop_messages(IN p_merchant_id VARCHAR(15), IN p_stop INT)
	UPDATE esocketserver_merchants SET stop_messages = p_stop WHERE merchant_id = p_merchant_id;
CREATE OR REPLACE PROCEDURE esocketserver_update_acquirer_stop_messages(IN p_acquirer_id VARCHAR(11), IN p_stop INT)
	UPDATE esocketserver_acquirers SET stop_messages = p_stop WHERE acquirer_id = p_acquirer_id;
CREATE OR REPLACE PROCEDURE esocketserver_update_issuer_stop_messages(IN p_issuer_id VARCHAR(11), IN p_stop INT)
	UPDATE esocketserver_issuers SET stop_messages = p_stop WHERE issuer_id = p_issuer_id;

CREATE OR REPLACE PROCEDURE esocketserver_merchant_timestamp(IN p_merchant_id VARCHAR(15))
	UPDATE esocketserver_merchants SET last_message = NOW() WHERE merchant_id = p_merchant_id;
CREATE OR REPLACE PROCEDURE esocketserver_acquirer_timestamp(IN p_acquirer_id VARCHAR(11))
	UPDATE esocketserver_acquirers SET last_message = NOW() WHERE acquirer_id = p_acquirer_id;
CREATE OR REPLACE PROCEDURE esocketserver_issuer_timestamp(IN p_issuer_id VARCHAR(11))
	UPDATE esocketserver_issuers SET last_message = NOW() WHERE issuer_id = p_issuer_id;
