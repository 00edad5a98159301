-- PostInject (belvidor.postinject): the message injectors of each interchange, its transmissions,
-- the transactions it injects and the request files its file injectors have read.

-- MessageInjectors: the injectors of a node (unique_name names a cfg_custom_classes row).
CREATE TABLE IF NOT EXISTS inject_msg_injectors
(
	node VARCHAR(64) NOT NULL,
	unique_name VARCHAR(64) NOT NULL,
	user_parameters TEXT NULL
);

-- One load of the injectors' data sources; end_time is set when all its transactions are done.
CREATE TABLE IF NOT EXISTS inject_transmission
(
	id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	node VARCHAR(64) NOT NULL,
	start_time DATETIME NOT NULL,
	load_completed INT NOT NULL DEFAULT 0,
	end_time DATETIME NULL
);

-- A transaction to inject. state: 0 waiting to be sent or for its response, 1 completed,
-- 2 aborted (PostWorker.TranState). Fields are StructuredData strings ("F4", "P2", ...).
CREATE TABLE IF NOT EXISTS inject_trans
(
	id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	node VARCHAR(64) NOT NULL,
	class_name VARCHAR(255) NOT NULL,
	transmission_id INT NOT NULL,
	msg_type INT NOT NULL,
	switch_key VARCHAR(32) NULL,
	stan VARCHAR(12) NULL,
	local_date VARCHAR(4) NULL,
	local_time VARCHAR(6) NULL,
	pan VARCHAR(255) NULL,
	pan_sq_nr VARCHAR(3) NULL,
	tran_type VARCHAR(2) NULL,
	from_account VARCHAR(2) NULL,
	to_account VARCHAR(2) NULL,
	amount BIGINT NULL,
	card_acceptor_id_code VARCHAR(15) NULL,
	terminal_id VARCHAR(8) NULL,
	transmission_date_time DATETIME NULL,
	req_fields TEXT NULL,
	req_struct_data TEXT NULL,
	req_icc TEXT NULL,
	state INT NOT NULL DEFAULT 0,
	nr_sent INT NOT NULL DEFAULT 0,
	time_sent DATETIME NULL,
	rsp_time DATETIME NULL,
	rsp_code VARCHAR(2) NULL,
	rsp_fields TEXT NULL,
	rsp_struct_data TEXT NULL,
	rsp_icc TEXT NULL
);

-- The request files read (name and header date), with the trailer's record count.
CREATE TABLE IF NOT EXISTS inject_file_info
(
	file_name VARCHAR(255) NOT NULL,
	file_date VARCHAR(12) NOT NULL,
	nr_records VARCHAR(10) NULL,
	date_processed DATETIME NOT NULL
);

DELIMITER $$

CREATE OR REPLACE PROCEDURE postinject_get_current_transmission(IN p_node VARCHAR(64))
	SELECT id FROM inject_transmission WHERE node = p_node AND end_time IS NULL ORDER BY id DESC$$

CREATE OR REPLACE PROCEDURE postinject_insert_transmission(IN p_node VARCHAR(64))
BEGIN
	INSERT INTO inject_transmission (node, start_time) VALUES (p_node, NOW());
	SELECT LAST_INSERT_ID();
END$$

-- Id 0: the worker knows of none; every open transmission of the node is ended.
CREATE OR REPLACE PROCEDURE postinject_end_transmission(IN p_node VARCHAR(64), IN p_id INT)
	UPDATE inject_transmission SET end_time = NOW()
	WHERE node = p_node AND end_time IS NULL AND (id = p_id OR p_id = 0)$$

CREATE OR REPLACE PROCEDURE postinject_load_completed(IN p_id INT)
	UPDATE inject_transmission SET load_completed = 1 WHERE id = p_id$$

-- The earlier transmissions of the node whose load did not complete.
CREATE OR REPLACE PROCEDURE postinject_check_load_err(IN p_node VARCHAR(64), IN p_id INT)
	SELECT CAST(id AS CHAR) FROM inject_transmission
	WHERE node = p_node AND id <> p_id AND load_completed = 0 AND end_time IS NULL$$

CREATE OR REPLACE PROCEDURE postinject_insert_trans(IN p_node VARCHAR(64), IN p_class_name VARCHAR(255),
	IN p_transmission_id INT, IN p_msg_type INT, IN p_switch_key VARCHAR(32), IN p_stan VARCHAR(12),
	IN p_local_date VARCHAR(4), IN p_local_time VARCHAR(6), IN p_pan VARCHAR(255), IN p_pan_sq_nr VARCHAR(3),
	IN p_tran_type VARCHAR(2), IN p_from_account VARCHAR(2), IN p_to_account VARCHAR(2), IN p_amount BIGINT,
	IN p_card_acceptor_id_code VARCHAR(15), IN p_terminal_id VARCHAR(8), IN p_transmission_date_time DATETIME,
	IN p_fields TEXT, IN p_struct_data TEXT, IN p_icc TEXT)
BEGIN
	INSERT INTO inject_trans (node, class_name, transmission_id, msg_type, switch_key, stan, local_date,
		local_time, pan, pan_sq_nr, tran_type, from_account, to_account, amount, card_acceptor_id_code,
		terminal_id, transmission_date_time, req_fields, req_struct_data, req_icc)
	VALUES (p_node, p_class_name, p_transmission_id, p_msg_type, p_switch_key, p_stan, p_local_date,
		p_local_time, p_pan, p_pan_sq_nr, p_tran_type, p_from_account, p_to_account, p_amount,
		p_card_acceptor_id_code, p_terminal_id, p_transmission_date_time, p_fields, p_struct_data, p_icc);
	SELECT LAST_INSERT_ID();
END$$

-- The transactions still waiting (only those never sent, or also those sent and unanswered), at
-- most p_nr_of_trans; with forward dating, none whose date lies in the future.
CREATE OR REPLACE PROCEDURE postinject_get_trans(IN p_node VARCHAR(64), IN p_nr_of_trans INT,
	IN p_forward_date INT, IN p_unsent_only INT)
	SELECT class_name, id, nr_sent, msg_type, req_fields, req_struct_data, req_icc, switch_key
	FROM inject_trans
	WHERE node = p_node AND state = 0 AND (p_unsent_only = 0 OR nr_sent = 0)
		AND (p_forward_date = 0 OR transmission_date_time IS NULL OR transmission_date_time <= NOW())
	ORDER BY id LIMIT p_nr_of_trans$$

CREATE OR REPLACE PROCEDURE postinject_update_transmit_state(IN p_id INT, IN p_time_sent DATETIME,
	IN p_nr_sent INT, IN p_switch_key VARCHAR(32))
	UPDATE inject_trans SET state = 0, time_sent = p_time_sent, nr_sent = p_nr_sent, switch_key = p_switch_key
	WHERE id = p_id$$

CREATE OR REPLACE PROCEDURE postinject_update_rsp_state(IN p_id INT, IN p_rsp_time DATETIME, IN p_rsp_code VARCHAR(2))
	UPDATE inject_trans SET state = 1, rsp_time = p_rsp_time, rsp_code = p_rsp_code WHERE id = p_id$$

CREATE OR REPLACE PROCEDURE postinject_update_abort_state(IN p_id INT)
	UPDATE inject_trans SET state = 2 WHERE id = p_id$$

CREATE OR REPLACE PROCEDURE postinject_mask_sensitive_data(IN p_id INT, IN p_fields TEXT, IN p_struct_data TEXT,
	IN p_icc TEXT)
	UPDATE inject_trans SET req_fields = p_fields, req_struct_data = p_struct_data, req_icc = p_icc
	WHERE id = p_id$$

CREATE OR REPLACE PROCEDURE postinject_response_update_inject_trans(IN p_id INT, IN p_fields TEXT,
	IN p_struct_data TEXT, IN p_icc TEXT, IN p_rsp_time DATETIME, IN p_rsp_code VARCHAR(2))
	UPDATE inject_trans SET state = 1, rsp_fields = p_fields, rsp_struct_data = p_struct_data, rsp_icc = p_icc,
		rsp_time = p_rsp_time, rsp_code = p_rsp_code
	WHERE id = p_id$$

-- The transactions of a transmission to report (PostWorker.ReportRspMessages: 1 all answered or
-- aborted, 2 approved, 3 failed or aborted, 4 answered), after id p_prev_id, at most p_nr_of_trans;
-- the response's fields where they were stored, else the request's.
CREATE OR REPLACE PROCEDURE postinject_get_response_trans(IN p_node VARCHAR(64), IN p_class_name VARCHAR(255),
	IN p_transmission_id INT, IN p_report INT, IN p_prev_id INT, IN p_nr_of_trans INT)
	SELECT id, msg_type, COALESCE(rsp_fields, req_fields),
		CASE WHEN rsp_fields IS NULL THEN req_struct_data ELSE rsp_struct_data END,
		CASE WHEN rsp_fields IS NULL THEN req_icc ELSE rsp_icc END
	FROM inject_trans
	WHERE node = p_node AND class_name = p_class_name AND transmission_id = p_transmission_id
		AND id > p_prev_id
		AND ((p_report = 1 AND state IN (1, 2))
			OR (p_report = 2 AND state = 1 AND rsp_code IN ('00', '10', '11'))
			OR (p_report = 3 AND (state = 2 OR (state = 1 AND rsp_code NOT IN ('00', '10', '11'))))
			OR (p_report = 4 AND state = 1))
	ORDER BY id LIMIT p_nr_of_trans$$

CREATE OR REPLACE PROCEDURE postinject_is_file_processed(IN p_file_name VARCHAR(255), IN p_file_date VARCHAR(12))
	SELECT file_name FROM inject_file_info WHERE file_name = p_file_name AND file_date = p_file_date$$

CREATE OR REPLACE PROCEDURE postinject_insert_file_info(IN p_file_name VARCHAR(255), IN p_file_date VARCHAR(12))
	INSERT INTO inject_file_info (file_name, file_date, date_processed) VALUES (p_file_name, p_file_date, NOW())$$

CREATE OR REPLACE PROCEDURE postinject_update_file_info(IN p_file_name VARCHAR(255), IN p_file_date VARCHAR(12),
	IN p_nr_records VARCHAR(10))
	UPDATE inject_file_info SET nr_records = p_nr_records WHERE file_name = p_file_name AND file_date = p_file_date$$

DELIMITER ;
