-- The crypto service applications (core/apps): HSM load balancer and certificate manager.

-- HsmType: the HSM types besides the standard ones (a row of a standard type adds nothing).
CREATE TABLE IF NOT EXISTS crypto_hsm_types (hsm_type VARCHAR(32) NOT NULL PRIMARY KEY);

CREATE OR REPLACE PROCEDURE crypto_hsm_types_get_all() SELECT hsm_type FROM crypto_hsm_types;

-- LoadManager.retrieveAppConfiguration: one row per load balancer task. ip_port is the UDP/TCP
-- port its clients use; parameters' first value is the trace level; poll_period in seconds;
-- crypto_factory names the HSM FACTORY custom class (cfg_custom_classes.unique_name).
CREATE TABLE IF NOT EXISTS crypto_services
(
	app_name VARCHAR(64) NOT NULL PRIMARY KEY,
	hsm_type VARCHAR(32) NOT NULL,
	local_ip VARCHAR(64) NULL,
	ip_port VARCHAR(16) NOT NULL,
	parameters TEXT NULL,
	hsm_group VARCHAR(64) NULL,
	service_timeout INT NOT NULL DEFAULT 0,
	max_suspend_queue_size INT NOT NULL DEFAULT 0,
	short_timeout INT NOT NULL DEFAULT 0,
	long_timeout INT NOT NULL DEFAULT 0,
	manual_timeout INT NOT NULL DEFAULT 0,
	poll_period INT NOT NULL DEFAULT 0,
	crypto_factory VARCHAR(64) NOT NULL,
	is_active INT NOT NULL DEFAULT 1
);

CREATE OR REPLACE PROCEDURE crypto_services_get(IN p_app_name VARCHAR(64))
	SELECT hsm_type, local_ip, ip_port, parameters, hsm_group, service_timeout, max_suspend_queue_size,
		short_timeout, long_timeout, manual_timeout, poll_period, crypto_factory, is_active
	FROM crypto_services WHERE app_name = p_app_name;

-- LoadManager.retrieveHsmConfigurations: the HSMs of a type and group, as node SAPs (protocol,
-- addresses and setup data), with their connection limits and setup command.
CREATE TABLE IF NOT EXISTS crypto_services_hsms
(
	hsm_name VARCHAR(64) NOT NULL PRIMARY KEY,
	hsm_type VARCHAR(32) NOT NULL,
	hsm_group VARCHAR(64) NULL,
	priority INT NOT NULL DEFAULT 0,
	protocol INT NOT NULL DEFAULT 0,
	local_address VARCHAR(64) NULL,
	local_setup_data TEXT NULL,
	remote_address VARCHAR(64) NULL,
	remote_setup_data TEXT NULL,
	max_nr_conn INT NOT NULL DEFAULT 1,
	max_in_flight INT NOT NULL DEFAULT 1,
	setup_cmd TEXT NULL
);

CREATE OR REPLACE PROCEDURE crypto_services_hsms_get(IN p_hsm_type VARCHAR(32), IN p_hsm_group VARCHAR(64))
	SELECT hsm_name, priority, protocol, local_address, local_setup_data, remote_address,
		remote_setup_data, max_nr_conn, max_in_flight, setup_cmd
	FROM crypto_services_hsms WHERE hsm_type = p_hsm_type AND hsm_group <=> p_hsm_group
	ORDER BY priority, hsm_name;

-- CertificateManager.retrieveConfiguration: where it listens (service and command port) and the
-- addresses it trusts; refreshDBTables: the local certificates of its key store.
CREATE TABLE IF NOT EXISTS pki_certmgr_config
(
	host VARCHAR(64) NOT NULL PRIMARY KEY,
	service_port INT NOT NULL,
	command_port INT NOT NULL
);

CREATE TABLE IF NOT EXISTS pki_trusted_addresses (address VARCHAR(64) NOT NULL PRIMARY KEY);

CREATE TABLE IF NOT EXISTS pki_local_certs
(
	local_certificate VARCHAR(255) NOT NULL PRIMARY KEY,
	ca_signed INT NOT NULL DEFAULT 0,
	certificate_type INT NOT NULL DEFAULT 0
);

-- SecurityManager (ipc) and SecurityUtils (tranmgr): the encryption keys by number, with their
-- creation time and check value. pki_keys_get with a NULL number gives the current (newest) key;
-- pki_keys_new records a key and returns its number.
CREATE TABLE IF NOT EXISTS pki_keys
(
	key_nr INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	creation_time DATETIME NOT NULL,
	state INT NOT NULL DEFAULT 1,
	check_value VARCHAR(16) NOT NULL
);

CREATE OR REPLACE PROCEDURE pki_keys_get(IN p_key_nr INT)
	SELECT key_nr, creation_time, state, check_value FROM pki_keys
	WHERE key_nr = COALESCE(p_key_nr, (SELECT MAX(key_nr) FROM pki_keys));

DELIMITER $$
CREATE OR REPLACE PROCEDURE pki_keys_new(IN p_creation_time DATETIME, IN p_check_value VARCHAR(16),
	OUT p_key_nr INT)
BEGIN
	INSERT INTO pki_keys (creation_time, check_value) VALUES (p_creation_time, p_check_value);
	SET p_key_nr = LAST_INSERT_ID();
END$$
DELIMITER ;

-- CertificateManager: the requests the insecure port serves by number (PROCESS <id>), each one
-- command (ENCRYPT <hex> or DECRYPT <text>) from an address; the audit trail of those it served.
CREATE TABLE IF NOT EXISTS pki_requests
(
	id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	address VARCHAR(64) NOT NULL,
	user_name VARCHAR(64) NULL,
	date_requested DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
	request TEXT NOT NULL
);

CREATE OR REPLACE PROCEDURE pki_requests_get(IN p_id INT)
	SELECT id, address, user_name, date_requested, request FROM pki_requests WHERE id = p_id;

CREATE OR REPLACE PROCEDURE pki_requests_delete(IN p_id INT) DELETE FROM pki_requests WHERE id = p_id;

CREATE TABLE IF NOT EXISTS pki_audit_trail
(
	id INT NOT NULL,
	address VARCHAR(64) NULL,
	user_name VARCHAR(64) NULL,
	request TEXT NULL,
	date_processed DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP
);

CREATE OR REPLACE PROCEDURE pki_update_audit_trail(IN p_id INT, IN p_address VARCHAR(64), IN p_user_name VARCHAR(64),
	IN p_request TEXT)
	INSERT INTO pki_audit_trail (id, address, user_name, request) VALUES (p_id, p_address, p_user_name, p_request);
