-- The tables of the Office adjustment plug-ins (belvidor.office.adjustment.dts). Each statement
-- leaves existing data alone.

-- The countries (CountriesDts reads them from the mirror DSN, belvidor_mirror: this database).
CREATE TABLE IF NOT EXISTS tm_countries
(
	name VARCHAR(50) NOT NULL,
	code_numeric INT NOT NULL,
	code_alpha_2 CHAR(2) NOT NULL,
	code_alpha_3 CHAR(3) NOT NULL
) ENGINE=InnoDB;

-- CountriesDts's copy of tm_countries in the Office database (DSN belvidor_office).
CREATE TABLE IF NOT EXISTS belvidor_office.adjustment_countries
(
	name VARCHAR(50) NOT NULL,
	code_numeric INT NOT NULL,
	code_alpha_2 CHAR(2) NOT NULL,
	code_alpha_3 CHAR(3) NOT NULL
) ENGINE=InnoDB;

-- RoutingDts: the node interfaces the adjustments support, the online systems (input_parameters is
-- the DSN of the system's realtime database), and the node routing it copies from each of them.
CREATE TABLE IF NOT EXISTS belvidor_office.adjustment_interface
(
	node_interface VARCHAR(20) NOT NULL
) ENGINE=InnoDB;

CREATE TABLE IF NOT EXISTS belvidor_office.post_online_system
(
	name VARCHAR(17) NOT NULL,
	input_parameters VARCHAR(255) NULL,
	norm_plugin_name VARCHAR(64) NULL
) ENGINE=InnoDB;

CREATE TABLE IF NOT EXISTS belvidor_office.adjustment_routing_info
(
	online_system_name VARCHAR(17) NOT NULL,
	node_interface VARCHAR(20) NOT NULL,
	node VARCHAR(20) NOT NULL,
	source_node VARCHAR(12) NULL,
	sink_node VARCHAR(12) NULL,
	institution VARCHAR(11) NULL
) ENGINE=InnoDB;

-- AdjustmentExtract reads each interface's structured data key with the routing.
ALTER TABLE belvidor_office.adjustment_interface ADD COLUMN IF NOT EXISTS struct_data_key VARCHAR(64) NULL;

-- The Office's copy of the realtime transactions (post_tran, one row per message, and
-- post_tran_cust, the card and card acceptor side), as far as AdjustmentExtract's select reads them.
CREATE TABLE IF NOT EXISTS belvidor_office.post_tran_cust
(
	post_tran_cust_id INT NOT NULL PRIMARY KEY,
	source_node_name VARCHAR(12) NULL,
	pan VARCHAR(19) NULL,
	expiry_date VARCHAR(4) NULL,
	merchant_type VARCHAR(4) NULL,
	card_seq_nr VARCHAR(3) NULL,
	service_restriction_code VARCHAR(3) NULL,
	terminal_id VARCHAR(8) NULL,
	card_acceptor_id_code VARCHAR(15) NULL,
	card_acceptor_name_loc VARCHAR(40) NULL,
	pos_card_data_input_ability CHAR(1) NULL,
	pos_cardholder_auth_ability CHAR(1) NULL,
	pos_card_capture_ability CHAR(1) NULL,
	pos_operating_environment CHAR(1) NULL,
	pos_cardholder_present CHAR(1) NULL,
	pos_card_present CHAR(1) NULL,
	pos_card_data_input_mode CHAR(1) NULL,
	pos_cardholder_auth_method CHAR(1) NULL,
	pos_cardholder_auth_entity CHAR(1) NULL,
	pos_card_data_output_ability CHAR(1) NULL,
	pos_terminal_output_ability CHAR(1) NULL,
	pos_pin_capture_ability CHAR(1) NULL,
	pos_terminal_operator CHAR(1) NULL,
	pos_terminal_type CHAR(2) NULL,
	pan_encrypted VARCHAR(255) NULL,
	pan_reference VARCHAR(64) NULL
) ENGINE=InnoDB;

CREATE TABLE IF NOT EXISTS belvidor_office.post_tran
(
	post_tran_id INT NOT NULL PRIMARY KEY,
	post_tran_cust_id INT NOT NULL,
	sink_node_name VARCHAR(12) NULL,
	datetime_tran_gmt DATETIME NULL,
	prev_post_tran_id INT NULL,
	extended_tran_type VARCHAR(4) NULL,
	message_type VARCHAR(4) NULL,
	structured_data_req TEXT NULL,
	tran_type VARCHAR(2) NULL,
	from_account_type VARCHAR(2) NULL,
	to_account_type VARCHAR(2) NULL,
	tran_amount_req BIGINT NULL,
	settle_amount_req BIGINT NULL,
	system_trace_audit_nr VARCHAR(6) NULL,
	datetime_tran_local DATETIME NULL,
	message_reason_code VARCHAR(4) NULL,
	tran_tran_fee_req BIGINT NULL,
	settle_tran_fee_req BIGINT NULL,
	acquiring_inst_id_code VARCHAR(11) NULL,
	retrieval_reference_nr VARCHAR(12) NULL,
	tran_currency_code VARCHAR(3) NULL,
	settle_currency_code VARCHAR(3) NULL,
	tran_cash_req BIGINT NULL,
	acquirer_network_id VARCHAR(3) NULL,
	online_system_id INT NULL,
	tran_belvidor_originated INT NOT NULL DEFAULT 0
) ENGINE=InnoDB;

-- AdjustmentExtract's store: one row per adjustment transaction extracted, the 78 values of
-- adjustment_extract_insert_tran in its order.
CREATE TABLE IF NOT EXISTS belvidor_office.adjustment_extract_tran
(
	post_tran_cust_id INT NOT NULL, dispute_id INT NULL, role INT NULL, node VARCHAR(20) NULL,
	datetime_tran_gmt DATETIME NULL, prev_post_tran_id INT NULL, msg_type_id INT NULL,
	tran_amount_original DOUBLE NULL, settle_amount_original DOUBLE NULL,
	tran_currency_code_original VARCHAR(3) NULL, settle_currency_code_original VARCHAR(3) NULL,
	partial_amount DOUBLE NULL, partial_currency_code VARCHAR(3) NULL, retrieval_document_code INT NULL,
	acquirer_ref_no VARCHAR(23) NULL, issuer_ref_no VARCHAR(23) NULL, fee_collection_control_no VARCHAR(15) NULL,
	documentation_indicator INT NULL, message_text TEXT NULL, date_extracted DATETIME NULL,
	fulfillment_document_code INT NULL, original_retrieval_reason VARCHAR(4) NULL,
	mastercard_function_code VARCHAR(3) NULL, destination_inst_id VARCHAR(11) NULL,
	originator_inst_id VARCHAR(11) NULL, additional_data TEXT NULL, network_structured_data TEXT NULL,
	matching TEXT NULL, reject_fields TEXT NULL, reject_codes TEXT NULL, message_type VARCHAR(4) NULL,
	pan VARCHAR(19) NULL, tran_type VARCHAR(2) NULL, from_account_type VARCHAR(2) NULL,
	to_account_type VARCHAR(2) NULL, tran_amount_req DOUBLE NULL, settle_amount_req DOUBLE NULL,
	system_trace_audit_nr VARCHAR(6) NULL, datetime_tran_local DATETIME NULL, expiry_date VARCHAR(4) NULL,
	merchant_type VARCHAR(4) NULL, card_seq_nr VARCHAR(3) NULL, pos_entry_mode VARCHAR(3) NULL,
	pos_condition_code VARCHAR(2) NULL, message_reason_code VARCHAR(4) NULL, tran_tran_fee_req DOUBLE NULL,
	settle_tran_fee_req DOUBLE NULL, acquiring_inst_id_code VARCHAR(11) NULL,
	forwarding_inst_id_code VARCHAR(11) NULL, retrieval_reference_nr VARCHAR(12) NULL,
	auth_id_rsp VARCHAR(6) NULL, service_restriction_code VARCHAR(3) NULL, terminal_id VARCHAR(8) NULL,
	card_acceptor_id_code VARCHAR(15) NULL, card_acceptor_name_loc VARCHAR(40) NULL,
	tran_currency_code VARCHAR(3) NULL, settle_currency_code VARCHAR(3) NULL, tran_cash_req DOUBLE NULL,
	pos_card_data_input_ability CHAR(1) NULL, pos_cardholder_auth_ability CHAR(1) NULL,
	pos_card_capture_ability CHAR(1) NULL, pos_operating_environment CHAR(1) NULL,
	pos_cardholder_present CHAR(1) NULL, pos_card_present CHAR(1) NULL, pos_card_data_input_mode CHAR(1) NULL,
	pos_cardholder_auth_method CHAR(1) NULL, pos_cardholder_auth_entity CHAR(1) NULL,
	pos_card_data_output_ability CHAR(1) NULL, pos_terminal_output_ability CHAR(1) NULL,
	pos_pin_capture_ability CHAR(1) NULL, pos_terminal_operator CHAR(1) NULL, pos_terminal_type CHAR(2) NULL,
	pos_geographic_data VARCHAR(64) NULL, acquirer_network_id VARCHAR(3) NULL, prev_post_tran_id_2 INT NULL,
	online_system_id INT NULL, pan_encrypted VARCHAR(255) NULL, pan_reference VARCHAR(64) NULL
) ENGINE=InnoDB;

DELIMITER $$
CREATE OR REPLACE PROCEDURE belvidor_office.adjustment_extract_insert_tran(
	p1 INT, p2 INT, p3 INT, p4 VARCHAR(20), p5 DATETIME, p6 INT, p7 INT, p8 DOUBLE, p9 DOUBLE, p10 VARCHAR(3),
	p11 VARCHAR(3), p12 DOUBLE, p13 VARCHAR(3), p14 INT, p15 VARCHAR(23), p16 VARCHAR(23), p17 VARCHAR(15),
	p18 INT, p19 TEXT, p20 DATETIME, p21 INT, p22 VARCHAR(4), p23 VARCHAR(3), p24 VARCHAR(11), p25 VARCHAR(11),
	p26 TEXT, p27 TEXT, p28 TEXT, p29 TEXT, p30 TEXT, p31 VARCHAR(4), p32 VARCHAR(19), p33 VARCHAR(2),
	p34 VARCHAR(2), p35 VARCHAR(2), p36 DOUBLE, p37 DOUBLE, p38 VARCHAR(6), p39 DATETIME, p40 VARCHAR(4),
	p41 VARCHAR(4), p42 VARCHAR(3), p43 VARCHAR(3), p44 VARCHAR(2), p45 VARCHAR(4), p46 DOUBLE, p47 DOUBLE,
	p48 VARCHAR(11), p49 VARCHAR(11), p50 VARCHAR(12), p51 VARCHAR(6), p52 VARCHAR(3), p53 VARCHAR(8),
	p54 VARCHAR(15), p55 VARCHAR(40), p56 VARCHAR(3), p57 VARCHAR(3), p58 DOUBLE, p59 CHAR(1), p60 CHAR(1),
	p61 CHAR(1), p62 CHAR(1), p63 CHAR(1), p64 CHAR(1), p65 CHAR(1), p66 CHAR(1), p67 CHAR(1), p68 CHAR(1),
	p69 CHAR(1), p70 CHAR(1), p71 CHAR(1), p72 CHAR(2), p73 VARCHAR(64), p74 VARCHAR(3), p75 INT, p76 INT,
	p77 VARCHAR(255), p78 VARCHAR(64))
	INSERT INTO belvidor_office.adjustment_extract_tran VALUES (p1, p2, p3, p4, p5, p6, p7, p8, p9, p10, p11, p12,
		p13, p14, p15, p16, p17, p18, p19, p20, p21, p22, p23, p24, p25, p26, p27, p28, p29, p30, p31, p32, p33,
		p34, p35, p36, p37, p38, p39, p40, p41, p42, p43, p44, p45, p46, p47, p48, p49, p50, p51, p52, p53, p54,
		p55, p56, p57, p58, p59, p60, p61, p62, p63, p64, p65, p66, p67, p68, p69, p70, p71, p72, p73, p74, p75,
		p76, p77, p78)$$
DELIMITER ;

-- AdjustmentMessageInjector (office.adjustmentcomponent): the adjustments the Office sends to an
-- online system, one row per message, its columns in the order the injector reads them. state is
-- NULL until the injector takes the row, then processed, delivered (answered) or error.
CREATE TABLE IF NOT EXISTS belvidor_office.adjustment_dispute_tran
(
	online_system_name VARCHAR(17) NOT NULL, state VARCHAR(10) NULL,
	correction INT NOT NULL DEFAULT 0, role INT NOT NULL DEFAULT 0, network_name VARCHAR(20) NULL,
	node VARCHAR(20) NULL, institution VARCHAR(11) NULL, struct_data_key VARCHAR(64) NULL, date_active DATETIME NULL,
	msg_id INT NOT NULL PRIMARY KEY, msg_type_id INT NOT NULL, tran_amount_original DOUBLE NULL,
	settle_amount_original DOUBLE NULL, tran_currency_code_original VARCHAR(3) NULL,
	settle_currency_code_original VARCHAR(3) NULL, retrieval_document_code VARCHAR(4) NULL,
	acquirer_ref_no VARCHAR(23) NULL, issuer_ref_no VARCHAR(23) NULL, fee_collection_control_no VARCHAR(15) NULL,
	documentation_indicator VARCHAR(1) NULL, message_text TEXT NULL, date_action DATETIME NULL,
	fulfillment_document_code VARCHAR(4) NULL, original_retrieval_reason VARCHAR(4) NULL,
	mastercard_function_code VARCHAR(3) NULL, destination_inst_id VARCHAR(11) NULL,
	acquiring_inst_country_code VARCHAR(3) NULL, forwarding_inst_country_code VARCHAR(3) NULL,
	forwarding_inst_id_code VARCHAR(11) NULL, receiving_inst_country_code VARCHAR(3) NULL,
	receiving_inst_id_code VARCHAR(11) NULL, network_structured_data TEXT NULL, extended_fields TEXT NULL,
	message_type VARCHAR(4) NULL, pan VARCHAR(19) NULL, tran_type VARCHAR(2) NULL, from_account_type VARCHAR(2) NULL,
	to_account_type VARCHAR(2) NULL, tran_amount_req DOUBLE NULL, settle_amount_req DOUBLE NULL,
	system_trace_audit_nr VARCHAR(6) NULL, datetime_tran_local DATETIME NULL, expiry_date VARCHAR(4) NULL,
	merchant_type VARCHAR(4) NULL, card_seq_nr VARCHAR(3) NULL, pos_entry_mode VARCHAR(3) NULL,
	pos_condition_code VARCHAR(2) NULL, message_reason_code VARCHAR(4) NULL, tran_tran_fee_req DOUBLE NULL,
	settle_tran_fee_req DOUBLE NULL, acquiring_inst_id_code VARCHAR(11) NULL, retrieval_reference_nr VARCHAR(12) NULL,
	auth_id_rsp VARCHAR(6) NULL, ucaf_collection_ind VARCHAR(1) NULL, service_restriction_code VARCHAR(3) NULL,
	terminal_id VARCHAR(8) NULL, card_acceptor_id_code VARCHAR(15) NULL, card_acceptor_name_loc VARCHAR(40) NULL,
	tran_currency_code VARCHAR(3) NULL, settle_currency_code VARCHAR(3) NULL, amount_cash_final DOUBLE NULL,
	pos_card_data_input_capability CHAR(1) NULL, pos_cardholder_auth_capability CHAR(1) NULL,
	pos_card_capture_capability CHAR(1) NULL, pos_operating_environment CHAR(1) NULL,
	pos_cardholder_present CHAR(1) NULL, pos_card_present CHAR(1) NULL, pos_card_data_input_mode CHAR(1) NULL,
	pos_cardholder_auth_method CHAR(1) NULL, pos_cardholder_auth_entity CHAR(1) NULL,
	pos_card_data_output_capability CHAR(1) NULL, pos_terminal_output_capability CHAR(1) NULL,
	pos_pin_capture_capability CHAR(1) NULL, pos_terminal_operator CHAR(1) NULL, pos_terminal_type CHAR(2) NULL,
	pos_geographic_data VARCHAR(64) NULL, network_id VARCHAR(3) NULL, prev_post_tran_id INT NULL,
	pan_encrypted VARCHAR(255) NULL, pan_reference VARCHAR(64) NULL, tran_nr INT NULL, source_node_name VARCHAR(12) NULL,
	sponsor_bank VARCHAR(8) NULL, network_data TEXT NULL, icc_data_req TEXT NULL, node_interface VARCHAR(20) NULL
) ENGINE=InnoDB;

-- The online system's adjustments not yet taken, every column after state in table order.
DELIMITER $$
CREATE OR REPLACE PROCEDURE belvidor_office.adjustment_inject_get_trans(IN p_online_system VARCHAR(17))
	SELECT correction, role, network_name, node, institution, struct_data_key, date_active, msg_id, msg_type_id,
		tran_amount_original, settle_amount_original, tran_currency_code_original, settle_currency_code_original,
		retrieval_document_code, acquirer_ref_no, issuer_ref_no, fee_collection_control_no, documentation_indicator,
		message_text, date_action, fulfillment_document_code, original_retrieval_reason, mastercard_function_code,
		destination_inst_id, acquiring_inst_country_code, forwarding_inst_country_code, forwarding_inst_id_code,
		receiving_inst_country_code, receiving_inst_id_code, network_structured_data, extended_fields, message_type,
		pan, tran_type, from_account_type, to_account_type, tran_amount_req, settle_amount_req, system_trace_audit_nr,
		datetime_tran_local, expiry_date, merchant_type, card_seq_nr, pos_entry_mode, pos_condition_code,
		message_reason_code, tran_tran_fee_req, settle_tran_fee_req, acquiring_inst_id_code, retrieval_reference_nr,
		auth_id_rsp, ucaf_collection_ind, service_restriction_code, terminal_id, card_acceptor_id_code,
		card_acceptor_name_loc, tran_currency_code, settle_currency_code, amount_cash_final,
		pos_card_data_input_capability, pos_cardholder_auth_capability, pos_card_capture_capability,
		pos_operating_environment, pos_cardholder_present, pos_card_present, pos_card_data_input_mode,
		pos_cardholder_auth_method, pos_cardholder_auth_entity, pos_card_data_output_capability,
		pos_terminal_output_capability, pos_pin_capture_capability, pos_terminal_operator, pos_terminal_type,
		pos_geographic_data, network_id, prev_post_tran_id, pan_encrypted, pan_reference, tran_nr, source_node_name,
		sponsor_bank, network_data, icc_data_req, node_interface
	FROM belvidor_office.adjustment_dispute_tran
	WHERE online_system_name = p_online_system AND state IS NULL ORDER BY msg_id$$

CREATE OR REPLACE PROCEDURE belvidor_office.adjustment_update_dispute_tran_state(IN p_msg_id INT, IN p_state VARCHAR(10))
	UPDATE belvidor_office.adjustment_dispute_tran SET state = p_state WHERE msg_id = p_msg_id$$
DELIMITER ;
