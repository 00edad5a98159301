-- The objects the transaction manager's start calls (the configuration managers of Config, the
-- nodes, the card configuration, the crypto configuration) and those its transactions call (TranDb,
-- the recon entities of the nodes). Loaded by stubs/db/start on every start: each statement leaves
-- existing data alone. Booleans are INT columns where 0 is false.

-- Node (tm_node_get, updateStatus) and the node hosts (node_update_signed_on_status): a node of the
-- TM. The TM connects to ip_address:port unless ip_address is NULL. timeout_request and
-- timeout_advice are seconds; is_signed_on and batch_management NULL mean signed on and legacy.
CREATE TABLE IF NOT EXISTS tm_nodes
(
	node VARCHAR(64) NOT NULL PRIMARY KEY,
	ip_address VARCHAR(64) NULL,
	port VARCHAR(16) NULL,
	granularity INT NOT NULL DEFAULT 3,
	cmp_ind INT NOT NULL DEFAULT 0,
	timeout_request INT NOT NULL DEFAULT 30,
	pin_key VARCHAR(64) NULL,
	auto_settle INT NOT NULL DEFAULT 0,
	notify_auto_settle INT NOT NULL DEFAULT 0,
	cutover_time DATETIME NULL,
	convert_currency INT NOT NULL DEFAULT 0,
	currency_code VARCHAR(3) NULL,
	last_settled DATETIME NULL,
	is_signed_on INT NULL,
	batch_management INT NULL,
	business_calendar VARCHAR(64) NULL,
	blackout_period INT NOT NULL DEFAULT 0,
	batch_processing_deadline DATETIME NULL,
	external_cutover_prev_day INT NOT NULL DEFAULT 0,
	max_inflight_advices INT NOT NULL DEFAULT 0,
	timeout_advice INT NOT NULL DEFAULT 0,
	respond_to_duplicates INT NOT NULL DEFAULT 0,
	respond_to_invalid_duplicates INT NOT NULL DEFAULT 0,
	connected INT NOT NULL DEFAULT 0,
	load_indicator DOUBLE NULL,
	last_updated DATETIME NULL
);

-- SourceNode: the source node settings.
CREATE TABLE IF NOT EXISTS tm_source_nodes
(
	node VARCHAR(64) NOT NULL PRIMARY KEY,
	pin_verification INT NOT NULL DEFAULT 0,
	ca_card_processing INT NOT NULL DEFAULT 0,
	ca_routing INT NOT NULL DEFAULT 0,
	routing_group VARCHAR(64) NULL,
	limits_class VARCHAR(64) NULL,
	card_set VARCHAR(64) NULL,
	clear_surcharge INT NOT NULL DEFAULT 0,
	secure_pins INT NOT NULL DEFAULT 0,
	allow_file_updates INT NOT NULL DEFAULT 0,
	receive_hotcard_notifications INT NOT NULL DEFAULT 0,
	sfwd_transmit_limit INT NOT NULL DEFAULT 0
);

-- SinkNode: the sink node settings. acquirer is the authorizer type (0 issuer, 1 acquirer, 2 check
-- processor; NULL acquirer), authoriser the authorization capability (1 balances stand-in, 2 full,
-- 3 none, 4 velocities stand-in).
CREATE TABLE IF NOT EXISTS tm_sink_nodes
(
	node VARCHAR(64) NOT NULL PRIMARY KEY,
	transmit_limit INT NOT NULL DEFAULT 0,
	acquiring_inst VARCHAR(11) NULL,
	forwarding_inst VARCHAR(11) NULL,
	authorising_inst VARCHAR(11) NULL,
	pin_processing INT NOT NULL DEFAULT 0,
	pin_verify_method INT NOT NULL DEFAULT 0,
	notify_pin_failure INT NOT NULL DEFAULT 0,
	advise_zero_values INT NOT NULL DEFAULT 0,
	alloc_sys_trace_audit_no INT NOT NULL DEFAULT 0,
	flush_store_forward INT NOT NULL DEFAULT 0,
	authoriser INT NOT NULL DEFAULT 3,
	decline_hotcards INT NOT NULL DEFAULT 0,
	pin_code_on_file INT NOT NULL DEFAULT 0,
	cvv_key VARCHAR(64) NULL,
	card_info INT NOT NULL DEFAULT 0,
	acquirer INT NULL,
	sfwd_transmit_limit INT NOT NULL DEFAULT 0,
	is_default_iss_node INT NOT NULL DEFAULT 0,
	should_route_to_source INT NOT NULL DEFAULT 0,
	max_pin_tries INT NULL,
	pickup_pin_tries_exceeded INT NULL,
	pin_try_count_reset_time DATETIME NULL,
	icc_to_magstripe INT NOT NULL DEFAULT 0,
	emv_scheme VARCHAR(64) NULL,
	emv_cryptogram_key VARCHAR(64) NULL,
	issuer_name VARCHAR(64) NULL,
	decline_invalid_cvv2 INT NOT NULL DEFAULT 0,
	decline_invalid_address INT NOT NULL DEFAULT 0,
	dont_reverse_inflight_trans INT NOT NULL DEFAULT 0,
	desensitize_data INT NOT NULL DEFAULT 0,
	advice_orig_track2_required INT NOT NULL DEFAULT 0,
	advise_zero_values_for_emv INT NOT NULL DEFAULT 0
);

-- AcquirerManager, CardAcceptorManager, SurchargeStateManager, SinkNodeFieldMapperManager,
-- ControlNodeManager, ReconEntityManager: read whole.
CREATE TABLE IF NOT EXISTS tm_acquirer
(
	acquirer VARCHAR(11) NOT NULL PRIMARY KEY,
	currency_code VARCHAR(3) NULL
);

CREATE TABLE IF NOT EXISTS tm_card_acceptor
(
	card_acceptor VARCHAR(15) NOT NULL PRIMARY KEY,
	currency_code VARCHAR(3) NULL,
	card_set VARCHAR(64) NULL,
	limits_class VARCHAR(64) NULL,
	routing_group VARCHAR(64) NULL,
	merchant_type VARCHAR(4) NULL
);

CREATE TABLE IF NOT EXISTS tm_surcharge_states
(
	state_code VARCHAR(8) NOT NULL PRIMARY KEY
);

CREATE TABLE IF NOT EXISTS tm_sink_node_mapped_fields
(
	sink_node VARCHAR(64) NOT NULL,
	card_acceptor_id VARCHAR(15) NOT NULL,
	mapped_acquiring_inst VARCHAR(11) NULL,
	mapped_card_acceptor_id VARCHAR(15) NULL,
	PRIMARY KEY (sink_node, card_acceptor_id)
);

CREATE TABLE IF NOT EXISTS tm_control_nodes
(
	control_node VARCHAR(64) NOT NULL,
	source_node VARCHAR(64) NOT NULL,
	sink_node VARCHAR(64) NOT NULL,
	PRIMARY KEY (source_node, sink_node)
);

CREATE TABLE IF NOT EXISTS tm_settlement_dependencies
(
	trustee VARCHAR(64) NOT NULL,
	dependent VARCHAR(64) NOT NULL,
	PRIMARY KEY (trustee, dependent)
);

-- RouteManager: routes by routing group, totals group and transaction group (tm_routes), by the
-- receiving institution (tm_routes_by_institution) and back to a source node by institution
-- (tm_routes_by_sink_institution). A NULL group matches any. The columns stand in the order
-- SystemInfo's routing section reads them by position (select *); an older table is put in it.
CREATE TABLE IF NOT EXISTS tm_routes
(
	totals_group VARCHAR(64) NULL,
	routing_group VARCHAR(64) NULL,
	draft_capture INT NULL,
	node VARCHAR(64) NOT NULL,
	tran_group VARCHAR(64) NULL
);
ALTER TABLE tm_routes MODIFY totals_group VARCHAR(64) NULL FIRST, MODIFY node VARCHAR(64) NOT NULL AFTER draft_capture;

CREATE TABLE IF NOT EXISTS tm_routes_by_institution
(
	institution VARCHAR(11) NOT NULL,
	routing_group VARCHAR(64) NULL,
	draft_capture INT NULL,
	node VARCHAR(64) NOT NULL
);
ALTER TABLE tm_routes_by_institution MODIFY institution VARCHAR(11) NOT NULL FIRST, MODIFY node VARCHAR(64) NOT NULL AFTER draft_capture;

CREATE TABLE IF NOT EXISTS tm_routes_by_sink_institution
(
	sink_node VARCHAR(64) NOT NULL,
	institution VARCHAR(11) NOT NULL,
	source_node VARCHAR(64) NOT NULL
);

CREATE TABLE IF NOT EXISTS tm_routing_priorities
(
	routing_group VARCHAR(64) NOT NULL,
	bin_list_supplier VARCHAR(64) NOT NULL,
	priority INT NULL,
	PRIMARY KEY (routing_group, bin_list_supplier)
);

CREATE TABLE IF NOT EXISTS tm_tran_groups
(
	tran_group VARCHAR(64) NOT NULL,
	tran_type VARCHAR(2) NOT NULL,
	extended_tran_type VARCHAR(4) NULL
);

-- IssuerAuthorizersFactory: the authorizer (an ISSUER_AUTHORIZERS custom class) of each issuer.
CREATE TABLE IF NOT EXISTS tm_issuers
(
	issuer_name VARCHAR(64) NOT NULL PRIMARY KEY,
	authorizer_type VARCHAR(64) NULL
);

-- CutoverManager, BusinessCalendar: the business calendars (a business day flag per day of the week,
-- Sunday first) and their holidays.
CREATE TABLE IF NOT EXISTS tm_business_calendars
(
	business_calendar VARCHAR(64) NOT NULL PRIMARY KEY,
	advance_time DATETIME NULL,
	sunday INT NOT NULL DEFAULT 0,
	monday INT NOT NULL DEFAULT 1,
	tuesday INT NOT NULL DEFAULT 1,
	wednesday INT NOT NULL DEFAULT 1,
	thursday INT NOT NULL DEFAULT 1,
	friday INT NOT NULL DEFAULT 1,
	saturday INT NOT NULL DEFAULT 0,
	trustee_source_node VARCHAR(64) NULL,
	trustee_sink_node VARCHAR(64) NULL,
	current_business_date DATETIME NULL,
	next_business_date DATETIME NULL
);

CREATE TABLE IF NOT EXISTS tm_business_calendar_holidays
(
	business_calendar VARCHAR(64) NOT NULL,
	holiday_date DATETIME NOT NULL,
	holiday_name VARCHAR(128) NULL,
	PRIMARY KEY (business_calendar, holiday_date)
);

-- TransactionManager's poll of the functions the user interface asks of it; state 0 is not yet
-- processed, later states are the outcomes UIFunctionContainer.setProcessingOutcome writes.
CREATE TABLE IF NOT EXISTS tm_ui_functions
(
	function_nr INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	function_type INT NOT NULL,
	issuer_name VARCHAR(64) NULL,
	pan VARCHAR(19) NULL,
	seq_nr VARCHAR(3) NULL,
	expiry_date VARCHAR(4) NULL,
	data TEXT NULL,
	date_logged DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
	user_domain VARCHAR(64) NULL,
	user_id VARCHAR(64) NULL,
	state INT NOT NULL DEFAULT 0
);

-- Node.loadReconEntities, ReconEntity: the settlement entities (current batch and settlement date)
-- of the nodes, looked up per terminal, card acceptor, acquirer or node by the node's granularity.
CREATE TABLE IF NOT EXISTS tm_settlement_entities
(
	settlement_entity INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	current_batch INT NOT NULL DEFAULT 1,
	current_date_settlement DATETIME NOT NULL
);
-- The entity's current system trace number (TranExtract's ReconEntityProxyImpl reads it).
ALTER TABLE tm_settlement_entities ADD COLUMN IF NOT EXISTS current_sys_trace INT NOT NULL DEFAULT 0;

-- The batches of a settlement entity (Batch, ReconEntity): the local totals and the totals the
-- remote reported at cutover, in the order of BatchTotals' constructor.
CREATE TABLE IF NOT EXISTS tm_batches
(
	settlement_entity INT NOT NULL,
	batch_nr INT NOT NULL,
	settlement_date DATETIME NULL,
	begin_time DATETIME NULL,
	end_time DATETIME NULL,
	source_node_key VARCHAR(64) NULL,
	rsp_code VARCHAR(2) NULL,
	settlement_code VARCHAR(64) NULL,
	nr_cr DOUBLE NULL,
	nr_cr_rev DOUBLE NULL,
	nr_dt DOUBLE NULL,
	nr_dt_rev DOUBLE NULL,
	nr_xfer DOUBLE NULL,
	nr_xfer_rev DOUBLE NULL,
	nr_payment DOUBLE NULL,
	nr_payment_rev DOUBLE NULL,
	nr_inq DOUBLE NULL,
	nr_auth DOUBLE NULL,
	amount_cr_proc_fee DOUBLE NULL,
	amount_cr_tran_fee DOUBLE NULL,
	amount_dt_proc_fee DOUBLE NULL,
	amount_dt_tran_fee DOUBLE NULL,
	amount_cr DOUBLE NULL,
	amount_cr_rev DOUBLE NULL,
	amount_dt DOUBLE NULL,
	amount_dt_rev DOUBLE NULL,
	amount_net_settlement DOUBLE NULL,
	remote_nr_cr DOUBLE NULL,
	remote_nr_cr_rev DOUBLE NULL,
	remote_nr_dt DOUBLE NULL,
	remote_nr_dt_rev DOUBLE NULL,
	remote_nr_xfer DOUBLE NULL,
	remote_nr_xfer_rev DOUBLE NULL,
	remote_nr_payment DOUBLE NULL,
	remote_nr_payment_rev DOUBLE NULL,
	remote_nr_inq DOUBLE NULL,
	remote_nr_auth DOUBLE NULL,
	remote_amount_cr_proc_fee DOUBLE NULL,
	remote_amount_cr_tran_fee DOUBLE NULL,
	remote_amount_dt_proc_fee DOUBLE NULL,
	remote_amount_dt_tran_fee DOUBLE NULL,
	remote_amount_cr DOUBLE NULL,
	remote_amount_cr_rev DOUBLE NULL,
	remote_amount_dt DOUBLE NULL,
	remote_amount_dt_rev DOUBLE NULL,
	remote_amount_net_settlement DOUBLE NULL,
	PRIMARY KEY (settlement_entity, batch_nr)
);

-- Hotcard.get: the hot cards (a NULL sequence number stands for every card of the PAN) with the
-- response the TM gives for them.
CREATE TABLE IF NOT EXISTS tm_hotcards
(
	pan VARCHAR(19) NOT NULL,
	seq_nr VARCHAR(3) NULL,
	rsp_code VARCHAR(2) NULL,
	auth_id_rsp VARCHAR(6) NULL,
	tel_nr VARCHAR(32) NULL,
	KEY ix_tm_hotcards_1 (pan)
);
-- Hotcard.delete names the sequence number seq_nr.
ALTER TABLE tm_hotcards CHANGE COLUMN IF EXISTS card_seq_nr seq_nr VARCHAR(3) NULL;

CREATE TABLE IF NOT EXISTS tm_term_batch_lookup
(
	node VARCHAR(64) NOT NULL,
	card_acceptor_id_code VARCHAR(15) NOT NULL,
	card_acceptor_term_id VARCHAR(8) NOT NULL,
	settlement_entity INT NOT NULL,
	PRIMARY KEY (node, card_acceptor_id_code, card_acceptor_term_id)
);

CREATE TABLE IF NOT EXISTS tm_card_acceptor_batch_lookup
(
	node VARCHAR(64) NOT NULL,
	card_acceptor_id_code VARCHAR(15) NOT NULL,
	settlement_entity INT NOT NULL,
	PRIMARY KEY (node, card_acceptor_id_code)
);

CREATE TABLE IF NOT EXISTS tm_acquirer_batch_lookup
(
	node VARCHAR(64) NOT NULL,
	acquirer VARCHAR(11) NOT NULL,
	settlement_entity INT NOT NULL,
	PRIMARY KEY (node, acquirer)
);

CREATE TABLE IF NOT EXISTS tm_switch_batch_lookup
(
	node VARCHAR(64) NOT NULL PRIMARY KEY,
	settlement_entity INT NOT NULL
);

-- CryptoCfg: the HSMs (HsmServiceConfig takes the default one) and the key spaces.
CREATE TABLE IF NOT EXISTS crypto_hsms
(
	hsm_type VARCHAR(32) NOT NULL,
	hsm_description VARCHAR(128) NULL,
	address VARCHAR(64) NULL,
	port INT NOT NULL DEFAULT 0,
	parameters TEXT NULL,
	is_default INT NOT NULL DEFAULT 0,
	device_timeout_short INT NOT NULL DEFAULT 0,
	device_timeout_long INT NOT NULL DEFAULT 0,
	device_timeout_manual INT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS crypto_keyspaces
(
	keyspace_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	keyspace_name VARCHAR(64) NOT NULL UNIQUE
);

-- CardsConfiguration: the card configuration the TM authorises and routes with (BIN -> card product
-- -> card type, card profile and attached accounts with their totals groups).
CREATE TABLE IF NOT EXISTS cp_account_types
(
	account_type_name VARCHAR(64) NOT NULL PRIMARY KEY,
	account_type VARCHAR(2) NOT NULL
);

CREATE TABLE IF NOT EXISTS cp_account_profiles
(
	account_profile VARCHAR(64) NOT NULL PRIMARY KEY,
	account_type_name VARCHAR(64) NOT NULL,
	intervention_processing INT NOT NULL DEFAULT 0,
	draft_capture INT NOT NULL DEFAULT 0,
	pin_entry_requirement INT NOT NULL DEFAULT 0,
	card_acceptor_authorisation INT NOT NULL DEFAULT 0,
	signature_required INT NOT NULL DEFAULT 0,
	manual_pan_config INT NOT NULL DEFAULT 0,
	budget_allowed INT NOT NULL DEFAULT 0,
	min_budget DOUBLE NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS cp_allowed_trans
(
	account_profile VARCHAR(64) NOT NULL,
	tran_type VARCHAR(2) NOT NULL,
	PRIMARY KEY (account_profile, tran_type)
);

CREATE TABLE IF NOT EXISTS cp_card_types (card_type VARCHAR(64) NOT NULL PRIMARY KEY);

CREATE TABLE IF NOT EXISTS cp_card_sets (card_set VARCHAR(64) NOT NULL PRIMARY KEY);

CREATE TABLE IF NOT EXISTS cp_card_profiles
(
	card_profile VARCHAR(64) NOT NULL PRIMARY KEY,
	default_language INT NOT NULL DEFAULT 0, language_code_offset INT NOT NULL DEFAULT 0,
	nb_language_code INT NOT NULL DEFAULT 0, active INT NOT NULL DEFAULT 1,
	card_issuer_auth_id_rsp VARCHAR(6) NULL, card_acceptor_auth_id_rsp VARCHAR(6) NULL,
	iso7813_std_card INT NOT NULL DEFAULT 0, check_service_code INT NOT NULL DEFAULT 0,
	service_code_offset INT NOT NULL DEFAULT 0, check_valid_period INT NOT NULL DEFAULT 0,
	nr_mnths_valid INT NOT NULL DEFAULT 0, check_expiry_date INT NOT NULL DEFAULT 0,
	expiry_date_offset INT NOT NULL DEFAULT 0, pin_length_min INT NOT NULL DEFAULT 4,
	pin_length_max INT NOT NULL DEFAULT 12, pan_verification_reqd INT NOT NULL DEFAULT 0,
	seq_nr_offset INT NOT NULL DEFAULT 0, seq_nr_length INT NOT NULL DEFAULT 0,
	intervention_action VARCHAR(64) NULL, null_expiry_date VARCHAR(4) NULL,
	pin_code_offset INT NOT NULL DEFAULT 0, pin_code_len INT NOT NULL DEFAULT 0,
	cvv_offset INT NOT NULL DEFAULT 0, seq_no_reqd INT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS cp_cards
(
	card VARCHAR(64) NOT NULL PRIMARY KEY,
	card_type VARCHAR(64) NOT NULL,
	card_profile VARCHAR(64) NOT NULL,
	foreign_card INT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS cp_bin_list_suppliers (bin_list_supplier VARCHAR(64) NOT NULL PRIMARY KEY);

CREATE TABLE IF NOT EXISTS cp_bins
(
	bin VARCHAR(19) NOT NULL,
	card VARCHAR(64) NOT NULL,
	description VARCHAR(128) NULL,
	pan_length INT NOT NULL DEFAULT 0,
	exclude INT NOT NULL DEFAULT 0,
	issuer_connected INT NOT NULL DEFAULT 0,
	bin_list_supplier VARCHAR(64) NULL
);

CREATE TABLE IF NOT EXISTS cp_allowed_cards
(
	card_set VARCHAR(64) NOT NULL,
	card_type VARCHAR(64) NOT NULL,
	PRIMARY KEY (card_set, card_type)
);

CREATE TABLE IF NOT EXISTS cp_languages
(
	language VARCHAR(64) NOT NULL PRIMARY KEY,
	language_id INT NOT NULL
);

CREATE TABLE IF NOT EXISTS cp_limits
(
	limit_id INT NOT NULL PRIMARY KEY,
	cash_auto DOUBLE NOT NULL DEFAULT 0,
	tran_auto DOUBLE NOT NULL DEFAULT 0,
	tran_intervention DOUBLE NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS cp_limits_classes (limits_class VARCHAR(64) NOT NULL PRIMARY KEY);

CREATE TABLE IF NOT EXISTS cp_limit_profiles
(
	account_profile VARCHAR(64) NOT NULL,
	limits_class VARCHAR(64) NOT NULL,
	card_issuer_local_auth_limit_id INT NULL,
	card_issuer_offline_limit_id INT NULL,
	card_acceptor_local_auth_limit_id INT NULL,
	card_acceptor_offline_limit_id INT NULL,
	PRIMARY KEY (account_profile, limits_class)
);

CREATE TABLE IF NOT EXISTS cp_totals_groups (totals_group VARCHAR(64) NOT NULL PRIMARY KEY);

CREATE TABLE IF NOT EXISTS cp_attached_accounts
(
	card VARCHAR(64) NOT NULL,
	account_profile VARCHAR(64) NOT NULL,
	totals_group VARCHAR(64) NULL,
	PRIMARY KEY (card, account_profile)
);

-- Result columns by position, as the loaders of core.card read them.
CREATE OR REPLACE PROCEDURE cp_get_account_types() SELECT account_type_name, account_type FROM cp_account_types;
-- Column 2 is the account type's code: AccountProfile looks it up in the table of types keyed by code.
CREATE OR REPLACE PROCEDURE cp_get_account_profiles()
	SELECT p.account_profile, t.account_type, p.intervention_processing, p.draft_capture,
		p.pin_entry_requirement, p.card_acceptor_authorisation, p.signature_required, p.manual_pan_config,
		p.budget_allowed, p.min_budget
	FROM cp_account_profiles p JOIN cp_account_types t ON t.account_type_name = p.account_type_name;
CREATE OR REPLACE PROCEDURE cp_get_allowed_trans() SELECT account_profile, tran_type FROM cp_allowed_trans;
CREATE OR REPLACE PROCEDURE cp_get_card_types() SELECT card_type FROM cp_card_types;
CREATE OR REPLACE PROCEDURE cp_get_card_sets() SELECT card_set FROM cp_card_sets;
CREATE OR REPLACE PROCEDURE cp_get_card_profiles()
	SELECT card_profile, default_language, language_code_offset, nb_language_code, active,
		card_issuer_auth_id_rsp, card_acceptor_auth_id_rsp, iso7813_std_card, check_service_code,
		service_code_offset, check_valid_period, nr_mnths_valid, check_expiry_date, expiry_date_offset,
		pin_length_min, pin_length_max, pan_verification_reqd, seq_nr_offset, seq_nr_length,
		intervention_action, null_expiry_date, pin_code_offset, pin_code_len, cvv_offset, seq_no_reqd
	FROM cp_card_profiles;
CREATE OR REPLACE PROCEDURE cp_get_cards() SELECT card, card_type, card_profile, foreign_card FROM cp_cards;
CREATE OR REPLACE PROCEDURE cp_get_bin_list_suppliers() SELECT bin_list_supplier FROM cp_bin_list_suppliers;
CREATE OR REPLACE PROCEDURE cp_get_bins()
	SELECT bin, card, description, pan_length, exclude, issuer_connected, bin_list_supplier FROM cp_bins;
CREATE OR REPLACE PROCEDURE cp_get_allowed_cards() SELECT card_set, card_type FROM cp_allowed_cards;
CREATE OR REPLACE PROCEDURE cp_get_languages() SELECT language, language_id FROM cp_languages;
CREATE OR REPLACE PROCEDURE cp_get_limits() SELECT limit_id, cash_auto, tran_auto, tran_intervention FROM cp_limits;
CREATE OR REPLACE PROCEDURE cp_get_limits_classes() SELECT limits_class FROM cp_limits_classes;
-- Columns 5 and 6 are not used by LimitsProfile.
CREATE OR REPLACE PROCEDURE cp_get_limit_profiles()
	SELECT account_profile, limits_class, card_issuer_local_auth_limit_id, card_issuer_offline_limit_id,
		NULL, NULL, card_acceptor_local_auth_limit_id, card_acceptor_offline_limit_id
	FROM cp_limit_profiles;
CREATE OR REPLACE PROCEDURE cp_get_totals_groups() SELECT totals_group FROM cp_totals_groups;
CREATE OR REPLACE PROCEDURE cp_get_attached_accounts() SELECT card, account_profile, totals_group FROM cp_attached_accounts;

-- TranDb: the transactions. A transaction's number is handed out by the TM from the range in
-- tm_tranview_info; tran_nr_prev/tran_nr_next chain a transaction to the ones that refer to it as
-- their original (reversals, completions, advices).
CREATE TABLE IF NOT EXISTS tm_trans
(
	tran_nr BIGINT NOT NULL PRIMARY KEY, state INT, msg_class INT, msg_type INT, draft_capture INT, stand_in INT,
	source_node VARCHAR(64), source_node_key VARCHAR(64), source_node_settlement_entity INT,
	source_node_sys_trace VARCHAR(64), source_node_amount_requested DOUBLE, source_node_amount_approved DOUBLE,
	source_node_amount_final DOUBLE, source_node_cash_requested DOUBLE, source_node_cash_approved DOUBLE,
	source_node_cash_final DOUBLE, source_node_fee_original DOUBLE, source_node_fee_net DOUBLE,
	source_node_fee_proc DOUBLE, source_node_currency_code VARCHAR(64), source_node_conversion_rate VARCHAR(64),
	source_node_date_conversion VARCHAR(64), source_node_retention_data TEXT, source_node_original_data TEXT,
	source_node_echo_data TEXT, source_node_additional_data TEXT, sink_node VARCHAR(64),
	sink_node_settlement_entity INT, sink_node_req_sys_trace VARCHAR(64), sink_node_rev_sys_trace VARCHAR(64),
	sink_node_adv_sys_trace VARCHAR(64), sink_node_currency_code VARCHAR(64), totals_group VARCHAR(64),
	card_product VARCHAR(64), pan VARCHAR(64), tran_type VARCHAR(64), from_account VARCHAR(64),
	to_account VARCHAR(64), amount_tran_requested DOUBLE, amount_tran_approved DOUBLE, amount_tran_final DOUBLE,
	amount_cash_requested DOUBLE, amount_cash_approved DOUBLE, amount_cash_final DOUBLE,
	gmt_date_time VARCHAR(64), time_local VARCHAR(64), date_local VARCHAR(64), expiry_date VARCHAR(64),
	merchant_type VARCHAR(64), pos_entry_mode VARCHAR(64), pos_condition_code VARCHAR(64),
	pos_data_code VARCHAR(64), pos_pin_capture_code VARCHAR(64), auth_id_rsp_length VARCHAR(64),
	fee_tran_original DOUBLE, fee_tran_net DOUBLE, fee_tran_proc DOUBLE, acquiring_inst VARCHAR(64),
	forwarding_inst VARCHAR(64), desensitized_track2 TEXT, ret_ref_no VARCHAR(64), auth_id_rsp VARCHAR(64),
	rsp_code_req_rsp VARCHAR(64), rsp_code_rev VARCHAR(64), service_restriction_code VARCHAR(64),
	card_acceptor_term_id VARCHAR(64), card_acceptor_id_code VARCHAR(64), card_acceptor_name_loc TEXT,
	additional_rsp_data TEXT, currency_code_tran VARCHAR(64), auth_life_cycle VARCHAR(64),
	authorizing_inst VARCHAR(64), extended_payment_code VARCHAR(64), payee VARCHAR(64),
	receiving_inst VARCHAR(64), account_id_1 VARCHAR(64), account_id_2 VARCHAR(64), pos_data TEXT,
	auth_reason VARCHAR(64), auth_type VARCHAR(64), service_station_data TEXT, check_data TEXT,
	msg_reason_code_req_in VARCHAR(64), msg_reason_code_req_out VARCHAR(64), msg_reason_code_rev VARCHAR(64),
	msg_reason_code_adv VARCHAR(64), card_seq_nr VARCHAR(64), source_node_original_tran_nr BIGINT,
	sink_node_acquiring_inst VARCHAR(64), sink_node_forwarding_inst VARCHAR(64),
	sink_node_card_acceptor_id VARCHAR(64), source_node_original_node VARCHAR(64),
	source_node_original_key VARCHAR(64), in_req DATETIME(3), in_req_rsp DATETIME(3), in_cmp DATETIME(3),
	in_cmp_rsp DATETIME(3), in_adv DATETIME(3), in_adv_rsp DATETIME(3), in_rev DATETIME(3),
	in_rev_rsp DATETIME(3), in_recon_adv DATETIME(3), in_recon_adv_rsp DATETIME(3), in_activ_adv DATETIME(3),
	in_activ_adv_rsp DATETIME(3), in_notify_adv_rsp DATETIME(3), out_req DATETIME(3), out_req_rsp DATETIME(3),
	out_cmp DATETIME(3), out_cmp_rsp DATETIME(3), out_adv DATETIME(3), out_adv_rsp DATETIME(3),
	out_rev DATETIME(3), out_rev_rsp DATETIME(3), out_recon_adv DATETIME(3), out_recon_adv_rsp DATETIME(3),
	out_activ_adv DATETIME(3), out_activ_adv_rsp DATETIME(3), out_notify_adv DATETIME(3),
	desensitized_track1 TEXT, source_node_batch INT, source_node_batch_exception INT,
	source_node_date_settlement VARCHAR(64), sink_node_batch INT, sink_node_batch_exception INT,
	sink_node_date_settlement VARCHAR(64), source_node_amount_impact DOUBLE, sink_node_amount_impact DOUBLE,
	amount_tran_impact DOUBLE, orig_auth_date_settle_req VARCHAR(64), orig_auth_date_settle_rsp VARCHAR(64),
	issuer_network_id VARCHAR(64), ucaf_data_req TEXT, extended_tran_type VARCHAR(64),
	from_account_type_qualifier VARCHAR(64), to_account_type_qualifier VARCHAR(64),
	acquirer_network_id VARCHAR(64), source_node_batch_settlement_date DATETIME(3),
	sink_node_batch_settlement_date DATETIME(3), terminal_owner VARCHAR(64), pos_geographic_data TEXT,
	sponsor_bank VARCHAR(64), address_verification_data TEXT, address_verification_result VARCHAR(64),
	bank_details TEXT, card_verification_result TEXT, sink_node_conversion_rate VARCHAR(64),
	sink_node_date_conversion VARCHAR(64), sink_node_original_data TEXT, sink_node_echo_data TEXT,
	control_node VARCHAR(64), sink_node_amount_requested DOUBLE, sink_node_amount_approved DOUBLE,
	sink_node_amount_final DOUBLE, sink_node_cash_requested DOUBLE, sink_node_cash_approved DOUBLE,
	sink_node_cash_final DOUBLE, sink_node_fee_original DOUBLE, sink_node_fee_net DOUBLE,
	sink_node_fee_proc DOUBLE, abort_time DATETIME(3), abort_reason INT, abort_state INT,
	abort_rsp_code VARCHAR(64), file_update_code VARCHAR(64), file_update_name VARCHAR(64),
	record_id VARCHAR(64), payee_name_and_address TEXT, payer_account VARCHAR(64), icc_data_req TEXT,
	icc_data_rsp TEXT, structured_data_req TEXT, structured_data_rsp TEXT, pan_encrypted TEXT,
	pan_reference VARCHAR(64), customer_id VARCHAR(64), sink_node_retention_data TEXT, rsp_code_cmp VARCHAR(64),
	secure_3d_result VARCHAR(64), tran_nr_prev BIGINT, tran_nr_next BIGINT,
	KEY ix_tm_trans_source_key (source_node, source_node_key)
);

-- The columns of a transaction in the order TranDb.get reads them (columns 120 and 176 are not
-- read; they stay NULL).
CREATE OR REPLACE VIEW tm_tran_image AS SELECT
	tran_nr, state, msg_class, msg_type, draft_capture, stand_in, source_node, source_node_key,
	source_node_sys_trace, source_node_settlement_entity, source_node_batch, source_node_date_settlement,
	source_node_amount_requested, source_node_amount_approved, source_node_amount_final,
	source_node_cash_requested, source_node_cash_approved, source_node_cash_final, source_node_fee_original,
	source_node_fee_net, source_node_fee_proc, source_node_currency_code, source_node_conversion_rate,
	source_node_date_conversion, source_node_original_data, source_node_echo_data, source_node_additional_data,
	sink_node, sink_node_req_sys_trace, sink_node_rev_sys_trace, sink_node_adv_sys_trace,
	sink_node_settlement_entity, sink_node_batch, sink_node_date_settlement, sink_node_amount_requested,
	sink_node_amount_approved, sink_node_amount_final, sink_node_cash_requested, sink_node_cash_approved,
	sink_node_cash_final, sink_node_fee_original, sink_node_fee_net, sink_node_fee_proc, sink_node_currency_code,
	sink_node_conversion_rate, sink_node_date_conversion, sink_node_original_data, sink_node_echo_data,
	control_node, totals_group, pan, tran_type, from_account, to_account, amount_tran_requested,
	amount_tran_approved, amount_tran_final, amount_cash_requested, amount_cash_approved, amount_cash_final,
	gmt_date_time, time_local, date_local, expiry_date, merchant_type, pos_entry_mode, pos_condition_code,
	pos_pin_capture_code, auth_id_rsp_length, fee_tran_original, fee_tran_net, fee_tran_proc, acquiring_inst,
	forwarding_inst, desensitized_track2, ret_ref_no, auth_id_rsp, rsp_code_req_rsp, rsp_code_cmp, rsp_code_rev,
	service_restriction_code, card_acceptor_term_id, card_acceptor_id_code, card_acceptor_name_loc,
	additional_rsp_data, currency_code_tran, auth_life_cycle, authorizing_inst, extended_payment_code, payee,
	receiving_inst, account_id_1, account_id_2, pos_data_code, pos_data, auth_reason, auth_type,
	service_station_data, check_data, msg_reason_code_req_in, msg_reason_code_req_out, msg_reason_code_rev,
	msg_reason_code_adv, terminal_owner, pos_geographic_data, sponsor_bank, address_verification_data,
	address_verification_result, bank_details, card_seq_nr, sink_node_acquiring_inst, sink_node_forwarding_inst,
	file_update_code, file_update_name, record_id, payee_name_and_address, payer_account, icc_data_req,
	icc_data_rsp, NULL AS unused_120, structured_data_req, structured_data_rsp, card_product,
	source_node_original_node, source_node_original_key, card_verification_result, secure_3d_result, in_req,
	in_req_rsp, in_cmp, in_cmp_rsp, in_adv, in_adv_rsp, in_rev, in_rev_rsp, in_recon_adv, in_recon_adv_rsp,
	in_activ_adv, in_activ_adv_rsp, in_notify_adv_rsp, out_req, out_req_rsp, out_cmp, out_cmp_rsp, out_adv,
	out_adv_rsp, out_rev, out_rev_rsp, out_recon_adv, out_recon_adv_rsp, out_activ_adv, out_activ_adv_rsp,
	out_notify_adv, abort_time, abort_reason, abort_state, abort_rsp_code, desensitized_track1,
	source_node_amount_impact, sink_node_amount_impact, amount_tran_impact, tran_nr_prev, tran_nr_next,
	orig_auth_date_settle_req, orig_auth_date_settle_rsp, issuer_network_id, ucaf_data_req, extended_tran_type,
	from_account_type_qualifier, to_account_type_qualifier, acquirer_network_id, sink_node_card_acceptor_id,
	source_node_batch_settlement_date, sink_node_batch_settlement_date, pan_encrypted, NULL AS unused_176
FROM tm_trans;

DELIMITER $$

-- TranDb.insert: stores a new transaction. When it refers to an original transaction it is chained
-- behind the last one of the original's chain; that one's number comes back (or NULL).
CREATE OR REPLACE PROCEDURE tm_tran_insert_all(
	IN p_tran_nr BIGINT, IN p_state INT, IN p_msg_class INT, IN p_msg_type INT, IN p_draft_capture INT,
	IN p_stand_in INT, IN p_source_node VARCHAR(64), IN p_source_node_key VARCHAR(64),
	IN p_source_node_settlement_entity INT, IN p_source_node_sys_trace VARCHAR(64),
	IN p_source_node_amount_requested DOUBLE, IN p_source_node_amount_approved DOUBLE,
	IN p_source_node_amount_final DOUBLE, IN p_source_node_cash_requested DOUBLE,
	IN p_source_node_cash_approved DOUBLE, IN p_source_node_cash_final DOUBLE,
	IN p_source_node_fee_original DOUBLE, IN p_source_node_fee_net DOUBLE, IN p_source_node_fee_proc DOUBLE,
	IN p_source_node_currency_code VARCHAR(64), IN p_source_node_conversion_rate VARCHAR(64),
	IN p_source_node_date_conversion VARCHAR(64), IN p_source_node_retention_data TEXT,
	IN p_source_node_original_data TEXT, IN p_source_node_echo_data TEXT, IN p_source_node_additional_data TEXT,
	IN p_sink_node VARCHAR(64), IN p_sink_node_settlement_entity INT, IN p_sink_node_req_sys_trace VARCHAR(64),
	IN p_sink_node_rev_sys_trace VARCHAR(64), IN p_sink_node_adv_sys_trace VARCHAR(64),
	IN p_sink_node_currency_code VARCHAR(64), IN p_totals_group VARCHAR(64), IN p_card_product VARCHAR(64),
	IN p_pan VARCHAR(64), IN p_tran_type VARCHAR(64), IN p_from_account VARCHAR(64), IN p_to_account VARCHAR(64),
	IN p_amount_tran_requested DOUBLE, IN p_amount_tran_approved DOUBLE, IN p_amount_tran_final DOUBLE,
	IN p_amount_cash_requested DOUBLE, IN p_amount_cash_approved DOUBLE, IN p_amount_cash_final DOUBLE,
	IN p_gmt_date_time VARCHAR(64), IN p_time_local VARCHAR(64), IN p_date_local VARCHAR(64),
	IN p_expiry_date VARCHAR(64), IN p_merchant_type VARCHAR(64), IN p_pos_entry_mode VARCHAR(64),
	IN p_pos_condition_code VARCHAR(64), IN p_pos_data_code VARCHAR(64), IN p_pos_pin_capture_code VARCHAR(64),
	IN p_auth_id_rsp_length VARCHAR(64), IN p_fee_tran_original DOUBLE, IN p_fee_tran_net DOUBLE,
	IN p_fee_tran_proc DOUBLE, IN p_acquiring_inst VARCHAR(64), IN p_forwarding_inst VARCHAR(64),
	IN p_desensitized_track2 TEXT, IN p_ret_ref_no VARCHAR(64), IN p_auth_id_rsp VARCHAR(64),
	IN p_rsp_code_req_rsp VARCHAR(64), IN p_rsp_code_rev VARCHAR(64), IN p_service_restriction_code VARCHAR(64),
	IN p_card_acceptor_term_id VARCHAR(64), IN p_card_acceptor_id_code VARCHAR(64),
	IN p_card_acceptor_name_loc TEXT, IN p_additional_rsp_data TEXT, IN p_currency_code_tran VARCHAR(64),
	IN p_auth_life_cycle VARCHAR(64), IN p_authorizing_inst VARCHAR(64), IN p_extended_payment_code VARCHAR(64),
	IN p_payee VARCHAR(64), IN p_receiving_inst VARCHAR(64), IN p_account_id_1 VARCHAR(64),
	IN p_account_id_2 VARCHAR(64), IN p_pos_data TEXT, IN p_auth_reason VARCHAR(64), IN p_auth_type VARCHAR(64),
	IN p_service_station_data TEXT, IN p_check_data TEXT, IN p_msg_reason_code_req_in VARCHAR(64),
	IN p_msg_reason_code_req_out VARCHAR(64), IN p_msg_reason_code_rev VARCHAR(64),
	IN p_msg_reason_code_adv VARCHAR(64), IN p_card_seq_nr VARCHAR(64), IN p_source_node_original_tran_nr BIGINT,
	IN p_sink_node_acquiring_inst VARCHAR(64), IN p_sink_node_forwarding_inst VARCHAR(64),
	IN p_sink_node_card_acceptor_id VARCHAR(64), IN p_source_node_original_node VARCHAR(64),
	IN p_source_node_original_key VARCHAR(64), IN p_in_req DATETIME(3), IN p_in_req_rsp DATETIME(3),
	IN p_in_cmp DATETIME(3), IN p_in_cmp_rsp DATETIME(3), IN p_in_adv DATETIME(3), IN p_in_adv_rsp DATETIME(3),
	IN p_in_rev DATETIME(3), IN p_in_rev_rsp DATETIME(3), IN p_in_recon_adv DATETIME(3),
	IN p_in_recon_adv_rsp DATETIME(3), IN p_in_activ_adv DATETIME(3), IN p_in_activ_adv_rsp DATETIME(3),
	IN p_in_notify_adv_rsp DATETIME(3), IN p_out_req DATETIME(3), IN p_out_req_rsp DATETIME(3),
	IN p_out_cmp DATETIME(3), IN p_out_cmp_rsp DATETIME(3), IN p_out_adv DATETIME(3),
	IN p_out_adv_rsp DATETIME(3), IN p_out_rev DATETIME(3), IN p_out_rev_rsp DATETIME(3),
	IN p_out_recon_adv DATETIME(3), IN p_out_recon_adv_rsp DATETIME(3), IN p_out_activ_adv DATETIME(3),
	IN p_out_activ_adv_rsp DATETIME(3), IN p_out_notify_adv DATETIME(3), IN p_desensitized_track1 TEXT,
	IN p_source_node_batch INT, IN p_source_node_batch_exception INT,
	IN p_source_node_date_settlement VARCHAR(64), IN p_sink_node_batch INT, IN p_sink_node_batch_exception INT,
	IN p_sink_node_date_settlement VARCHAR(64), IN p_source_node_amount_impact DOUBLE,
	IN p_sink_node_amount_impact DOUBLE, IN p_amount_tran_impact DOUBLE,
	IN p_orig_auth_date_settle_req VARCHAR(64), IN p_orig_auth_date_settle_rsp VARCHAR(64),
	IN p_issuer_network_id VARCHAR(64), IN p_ucaf_data_req TEXT, IN p_extended_tran_type VARCHAR(64),
	IN p_from_account_type_qualifier VARCHAR(64), IN p_to_account_type_qualifier VARCHAR(64),
	IN p_acquirer_network_id VARCHAR(64), IN p_source_node_batch_settlement_date DATETIME(3),
	IN p_sink_node_batch_settlement_date DATETIME(3), IN p_terminal_owner VARCHAR(64),
	IN p_pos_geographic_data TEXT, IN p_sponsor_bank VARCHAR(64), IN p_address_verification_data TEXT,
	IN p_address_verification_result VARCHAR(64), IN p_bank_details TEXT, IN p_card_verification_result TEXT,
	IN p_sink_node_conversion_rate VARCHAR(64), IN p_sink_node_date_conversion VARCHAR(64),
	IN p_sink_node_original_data TEXT, IN p_sink_node_echo_data TEXT, IN p_control_node VARCHAR(64),
	IN p_sink_node_amount_requested DOUBLE, IN p_sink_node_amount_approved DOUBLE,
	IN p_sink_node_amount_final DOUBLE, IN p_sink_node_cash_requested DOUBLE,
	IN p_sink_node_cash_approved DOUBLE, IN p_sink_node_cash_final DOUBLE, IN p_sink_node_fee_original DOUBLE,
	IN p_sink_node_fee_net DOUBLE, IN p_sink_node_fee_proc DOUBLE, IN p_abort_time DATETIME(3),
	IN p_abort_reason INT, IN p_abort_state INT, IN p_abort_rsp_code VARCHAR(64),
	IN p_file_update_code VARCHAR(64), IN p_file_update_name VARCHAR(64), IN p_record_id VARCHAR(64),
	IN p_payee_name_and_address TEXT, IN p_payer_account VARCHAR(64), IN p_icc_data_req TEXT,
	IN p_icc_data_rsp TEXT, IN p_structured_data_req TEXT, IN p_structured_data_rsp TEXT,
	IN p_pan_encrypted TEXT, IN p_pan_reference VARCHAR(64), IN p_customer_id VARCHAR(64))
BEGIN
	DECLARE v_prev BIGINT DEFAULT NULL;
	DECLARE v_next BIGINT;
	IF EXISTS (SELECT 1 FROM tm_trans WHERE tran_nr = p_source_node_original_tran_nr) THEN
		SET v_prev = p_source_node_original_tran_nr;
		SET v_next = (SELECT tran_nr_next FROM tm_trans WHERE tran_nr = v_prev);
		WHILE v_next IS NOT NULL AND v_next <> 0 DO
			SET v_prev = v_next;
			SET v_next = (SELECT tran_nr_next FROM tm_trans WHERE tran_nr = v_prev);
		END WHILE;
		UPDATE tm_trans SET tran_nr_next = p_tran_nr WHERE tran_nr = v_prev;
	END IF;
	INSERT INTO tm_trans (
		tran_nr, state, msg_class, msg_type, draft_capture, stand_in, source_node, source_node_key,
		source_node_settlement_entity, source_node_sys_trace, source_node_amount_requested,
		source_node_amount_approved, source_node_amount_final, source_node_cash_requested,
		source_node_cash_approved, source_node_cash_final, source_node_fee_original, source_node_fee_net,
		source_node_fee_proc, source_node_currency_code, source_node_conversion_rate, source_node_date_conversion,
		source_node_retention_data, source_node_original_data, source_node_echo_data, source_node_additional_data,
		sink_node, sink_node_settlement_entity, sink_node_req_sys_trace, sink_node_rev_sys_trace,
		sink_node_adv_sys_trace, sink_node_currency_code, totals_group, card_product, pan, tran_type, from_account,
		to_account, amount_tran_requested, amount_tran_approved, amount_tran_final, amount_cash_requested,
		amount_cash_approved, amount_cash_final, gmt_date_time, time_local, date_local, expiry_date, merchant_type,
		pos_entry_mode, pos_condition_code, pos_data_code, pos_pin_capture_code, auth_id_rsp_length,
		fee_tran_original, fee_tran_net, fee_tran_proc, acquiring_inst, forwarding_inst, desensitized_track2,
		ret_ref_no, auth_id_rsp, rsp_code_req_rsp, rsp_code_rev, service_restriction_code, card_acceptor_term_id,
		card_acceptor_id_code, card_acceptor_name_loc, additional_rsp_data, currency_code_tran, auth_life_cycle,
		authorizing_inst, extended_payment_code, payee, receiving_inst, account_id_1, account_id_2, pos_data,
		auth_reason, auth_type, service_station_data, check_data, msg_reason_code_req_in, msg_reason_code_req_out,
		msg_reason_code_rev, msg_reason_code_adv, card_seq_nr, source_node_original_tran_nr,
		sink_node_acquiring_inst, sink_node_forwarding_inst, sink_node_card_acceptor_id, source_node_original_node,
		source_node_original_key, in_req, in_req_rsp, in_cmp, in_cmp_rsp, in_adv, in_adv_rsp, in_rev, in_rev_rsp,
		in_recon_adv, in_recon_adv_rsp, in_activ_adv, in_activ_adv_rsp, in_notify_adv_rsp, out_req, out_req_rsp,
		out_cmp, out_cmp_rsp, out_adv, out_adv_rsp, out_rev, out_rev_rsp, out_recon_adv, out_recon_adv_rsp,
		out_activ_adv, out_activ_adv_rsp, out_notify_adv, desensitized_track1, source_node_batch,
		source_node_batch_exception, source_node_date_settlement, sink_node_batch, sink_node_batch_exception,
		sink_node_date_settlement, source_node_amount_impact, sink_node_amount_impact, amount_tran_impact,
		orig_auth_date_settle_req, orig_auth_date_settle_rsp, issuer_network_id, ucaf_data_req, extended_tran_type,
		from_account_type_qualifier, to_account_type_qualifier, acquirer_network_id,
		source_node_batch_settlement_date, sink_node_batch_settlement_date, terminal_owner, pos_geographic_data,
		sponsor_bank, address_verification_data, address_verification_result, bank_details,
		card_verification_result, sink_node_conversion_rate, sink_node_date_conversion, sink_node_original_data,
		sink_node_echo_data, control_node, sink_node_amount_requested, sink_node_amount_approved,
		sink_node_amount_final, sink_node_cash_requested, sink_node_cash_approved, sink_node_cash_final,
		sink_node_fee_original, sink_node_fee_net, sink_node_fee_proc, abort_time, abort_reason, abort_state,
		abort_rsp_code, file_update_code, file_update_name, record_id, payee_name_and_address, payer_account,
		icc_data_req, icc_data_rsp, structured_data_req, structured_data_rsp, pan_encrypted, pan_reference,
		customer_id, tran_nr_prev)
	VALUES (
		p_tran_nr, p_state, p_msg_class, p_msg_type, p_draft_capture, p_stand_in, p_source_node, p_source_node_key,
		p_source_node_settlement_entity, p_source_node_sys_trace, p_source_node_amount_requested,
		p_source_node_amount_approved, p_source_node_amount_final, p_source_node_cash_requested,
		p_source_node_cash_approved, p_source_node_cash_final, p_source_node_fee_original, p_source_node_fee_net,
		p_source_node_fee_proc, p_source_node_currency_code, p_source_node_conversion_rate,
		p_source_node_date_conversion, p_source_node_retention_data, p_source_node_original_data,
		p_source_node_echo_data, p_source_node_additional_data, p_sink_node, p_sink_node_settlement_entity,
		p_sink_node_req_sys_trace, p_sink_node_rev_sys_trace, p_sink_node_adv_sys_trace, p_sink_node_currency_code,
		p_totals_group, p_card_product, p_pan, p_tran_type, p_from_account, p_to_account, p_amount_tran_requested,
		p_amount_tran_approved, p_amount_tran_final, p_amount_cash_requested, p_amount_cash_approved,
		p_amount_cash_final, p_gmt_date_time, p_time_local, p_date_local, p_expiry_date, p_merchant_type,
		p_pos_entry_mode, p_pos_condition_code, p_pos_data_code, p_pos_pin_capture_code, p_auth_id_rsp_length,
		p_fee_tran_original, p_fee_tran_net, p_fee_tran_proc, p_acquiring_inst, p_forwarding_inst,
		p_desensitized_track2, p_ret_ref_no, p_auth_id_rsp, p_rsp_code_req_rsp, p_rsp_code_rev,
		p_service_restriction_code, p_card_acceptor_term_id, p_card_acceptor_id_code, p_card_acceptor_name_loc,
		p_additional_rsp_data, p_currency_code_tran, p_auth_life_cycle, p_authorizing_inst, p_extended_payment_code,
		p_payee, p_receiving_inst, p_account_id_1, p_account_id_2, p_pos_data, p_auth_reason, p_auth_type,
		p_service_station_data, p_check_data, p_msg_reason_code_req_in, p_msg_reason_code_req_out,
		p_msg_reason_code_rev, p_msg_reason_code_adv, p_card_seq_nr, p_source_node_original_tran_nr,
		p_sink_node_acquiring_inst, p_sink_node_forwarding_inst, p_sink_node_card_acceptor_id,
		p_source_node_original_node, p_source_node_original_key, p_in_req, p_in_req_rsp, p_in_cmp, p_in_cmp_rsp,
		p_in_adv, p_in_adv_rsp, p_in_rev, p_in_rev_rsp, p_in_recon_adv, p_in_recon_adv_rsp, p_in_activ_adv,
		p_in_activ_adv_rsp, p_in_notify_adv_rsp, p_out_req, p_out_req_rsp, p_out_cmp, p_out_cmp_rsp, p_out_adv,
		p_out_adv_rsp, p_out_rev, p_out_rev_rsp, p_out_recon_adv, p_out_recon_adv_rsp, p_out_activ_adv,
		p_out_activ_adv_rsp, p_out_notify_adv, p_desensitized_track1, p_source_node_batch,
		p_source_node_batch_exception, p_source_node_date_settlement, p_sink_node_batch,
		p_sink_node_batch_exception, p_sink_node_date_settlement, p_source_node_amount_impact,
		p_sink_node_amount_impact, p_amount_tran_impact, p_orig_auth_date_settle_req, p_orig_auth_date_settle_rsp,
		p_issuer_network_id, p_ucaf_data_req, p_extended_tran_type, p_from_account_type_qualifier,
		p_to_account_type_qualifier, p_acquirer_network_id, p_source_node_batch_settlement_date,
		p_sink_node_batch_settlement_date, p_terminal_owner, p_pos_geographic_data, p_sponsor_bank,
		p_address_verification_data, p_address_verification_result, p_bank_details, p_card_verification_result,
		p_sink_node_conversion_rate, p_sink_node_date_conversion, p_sink_node_original_data, p_sink_node_echo_data,
		p_control_node, p_sink_node_amount_requested, p_sink_node_amount_approved, p_sink_node_amount_final,
		p_sink_node_cash_requested, p_sink_node_cash_approved, p_sink_node_cash_final, p_sink_node_fee_original,
		p_sink_node_fee_net, p_sink_node_fee_proc, p_abort_time, p_abort_reason, p_abort_state, p_abort_rsp_code,
		p_file_update_code, p_file_update_name, p_record_id, p_payee_name_and_address, p_payer_account,
		p_icc_data_req, p_icc_data_rsp, p_structured_data_req, p_structured_data_rsp, p_pan_encrypted,
		p_pan_reference, p_customer_id, v_prev);
	SELECT v_prev;
END$$

-- TranDb.update: the columns a transaction's later messages change.
CREATE OR REPLACE PROCEDURE tm_tran_update_all(
	IN p_tran_nr BIGINT, IN p_state INT, IN p_stand_in INT, IN p_source_node_amount_approved DOUBLE,
	IN p_source_node_amount_final DOUBLE, IN p_source_node_cash_approved DOUBLE,
	IN p_source_node_cash_final DOUBLE, IN p_source_node_fee_original DOUBLE, IN p_source_node_fee_net DOUBLE,
	IN p_source_node_fee_proc DOUBLE, IN p_sink_node_rev_sys_trace VARCHAR(64),
	IN p_sink_node_adv_sys_trace VARCHAR(64), IN p_sink_node_amount_requested DOUBLE,
	IN p_sink_node_amount_approved DOUBLE, IN p_sink_node_amount_final DOUBLE,
	IN p_sink_node_cash_requested DOUBLE, IN p_sink_node_cash_approved DOUBLE, IN p_sink_node_cash_final DOUBLE,
	IN p_sink_node_fee_original DOUBLE, IN p_sink_node_fee_net DOUBLE, IN p_sink_node_fee_proc DOUBLE,
	IN p_sink_node_currency_code VARCHAR(64), IN p_sink_node_conversion_rate VARCHAR(64),
	IN p_sink_node_date_conversion VARCHAR(64), IN p_sink_node_retention_data TEXT,
	IN p_sink_node_original_data TEXT, IN p_sink_node_echo_data TEXT, IN p_from_account VARCHAR(64),
	IN p_to_account VARCHAR(64), IN p_amount_tran_approved DOUBLE, IN p_amount_tran_final DOUBLE,
	IN p_amount_cash_approved DOUBLE, IN p_amount_cash_final DOUBLE, IN p_fee_tran_original DOUBLE,
	IN p_fee_tran_net DOUBLE, IN p_fee_tran_proc DOUBLE, IN p_authorizing_inst VARCHAR(64),
	IN p_auth_id_rsp VARCHAR(64), IN p_rsp_code_req_rsp VARCHAR(64), IN p_rsp_code_cmp VARCHAR(64),
	IN p_rsp_code_rev VARCHAR(64), IN p_additional_rsp_data TEXT, IN p_auth_reason VARCHAR(64),
	IN p_auth_type VARCHAR(64), IN p_account_id_1 VARCHAR(64), IN p_account_id_2 VARCHAR(64),
	IN p_msg_reason_code_rev VARCHAR(64), IN p_msg_reason_code_adv VARCHAR(64),
	IN p_address_verification_result VARCHAR(64), IN p_sink_node_acquiring_inst VARCHAR(64),
	IN p_sink_node_forwarding_inst VARCHAR(64), IN p_sink_node_card_acceptor_id VARCHAR(64),
	IN p_file_update_code VARCHAR(64), IN p_file_update_name VARCHAR(64), IN p_icc_data_rsp TEXT,
	IN p_structured_data_req TEXT, IN p_structured_data_rsp TEXT, IN p_source_node_original_node VARCHAR(64),
	IN p_source_node_original_key VARCHAR(64), IN p_card_verification_result TEXT,
	IN p_secure_3d_result VARCHAR(64), IN p_source_node_echo_data TEXT, IN p_in_req DATETIME(3),
	IN p_in_req_rsp DATETIME(3), IN p_in_cmp DATETIME(3), IN p_in_cmp_rsp DATETIME(3), IN p_in_adv DATETIME(3),
	IN p_in_adv_rsp DATETIME(3), IN p_in_rev DATETIME(3), IN p_in_rev_rsp DATETIME(3),
	IN p_in_recon_adv DATETIME(3), IN p_in_recon_adv_rsp DATETIME(3), IN p_in_activ_adv DATETIME(3),
	IN p_in_activ_adv_rsp DATETIME(3), IN p_in_notify_adv_rsp DATETIME(3), IN p_out_req DATETIME(3),
	IN p_out_req_rsp DATETIME(3), IN p_out_cmp DATETIME(3), IN p_out_cmp_rsp DATETIME(3),
	IN p_out_adv DATETIME(3), IN p_out_adv_rsp DATETIME(3), IN p_out_rev DATETIME(3),
	IN p_out_rev_rsp DATETIME(3), IN p_out_recon_adv DATETIME(3), IN p_out_recon_adv_rsp DATETIME(3),
	IN p_out_activ_adv DATETIME(3), IN p_out_activ_adv_rsp DATETIME(3), IN p_out_notify_adv DATETIME(3),
	IN p_abort_time DATETIME(3), IN p_abort_reason INT, IN p_abort_state INT, IN p_abort_rsp_code VARCHAR(64),
	IN p_desensitized_track1 TEXT, IN p_source_node_settlement_entity INT, IN p_source_node_batch INT,
	IN p_source_node_batch_exception INT, IN p_source_node_date_settlement VARCHAR(64),
	IN p_sink_node_settlement_entity INT, IN p_sink_node_batch INT, IN p_sink_node_batch_exception INT,
	IN p_sink_node_date_settlement VARCHAR(64), IN p_source_node_amount_impact DOUBLE,
	IN p_sink_node_amount_impact DOUBLE, IN p_amount_tran_impact DOUBLE,
	IN p_orig_auth_date_settle_req VARCHAR(64), IN p_orig_auth_date_settle_rsp VARCHAR(64),
	IN p_issuer_network_id VARCHAR(64), IN p_ucaf_data_req TEXT, IN p_extended_tran_type VARCHAR(64),
	IN p_from_account_type_qualifier VARCHAR(64), IN p_to_account_type_qualifier VARCHAR(64),
	IN p_acquirer_network_id VARCHAR(64), IN p_source_node_batch_settlement_date DATETIME(3),
	IN p_sink_node_batch_settlement_date DATETIME(3), IN p_control_node VARCHAR(64),
	IN p_desensitized_track2 TEXT)
	UPDATE tm_trans SET
		state = p_state, stand_in = p_stand_in, source_node_amount_approved = p_source_node_amount_approved,
		source_node_amount_final = p_source_node_amount_final,
		source_node_cash_approved = p_source_node_cash_approved, source_node_cash_final = p_source_node_cash_final,
		source_node_fee_original = p_source_node_fee_original, source_node_fee_net = p_source_node_fee_net,
		source_node_fee_proc = p_source_node_fee_proc, sink_node_rev_sys_trace = p_sink_node_rev_sys_trace,
		sink_node_adv_sys_trace = p_sink_node_adv_sys_trace,
		sink_node_amount_requested = p_sink_node_amount_requested,
		sink_node_amount_approved = p_sink_node_amount_approved, sink_node_amount_final = p_sink_node_amount_final,
		sink_node_cash_requested = p_sink_node_cash_requested, sink_node_cash_approved = p_sink_node_cash_approved,
		sink_node_cash_final = p_sink_node_cash_final, sink_node_fee_original = p_sink_node_fee_original,
		sink_node_fee_net = p_sink_node_fee_net, sink_node_fee_proc = p_sink_node_fee_proc,
		sink_node_currency_code = p_sink_node_currency_code,
		sink_node_conversion_rate = p_sink_node_conversion_rate,
		sink_node_date_conversion = p_sink_node_date_conversion,
		sink_node_retention_data = p_sink_node_retention_data, sink_node_original_data = p_sink_node_original_data,
		sink_node_echo_data = p_sink_node_echo_data, from_account = p_from_account, to_account = p_to_account,
		amount_tran_approved = p_amount_tran_approved, amount_tran_final = p_amount_tran_final,
		amount_cash_approved = p_amount_cash_approved, amount_cash_final = p_amount_cash_final,
		fee_tran_original = p_fee_tran_original, fee_tran_net = p_fee_tran_net, fee_tran_proc = p_fee_tran_proc,
		authorizing_inst = p_authorizing_inst, auth_id_rsp = p_auth_id_rsp, rsp_code_req_rsp = p_rsp_code_req_rsp,
		rsp_code_cmp = p_rsp_code_cmp, rsp_code_rev = p_rsp_code_rev, additional_rsp_data = p_additional_rsp_data,
		auth_reason = p_auth_reason, auth_type = p_auth_type, account_id_1 = p_account_id_1,
		account_id_2 = p_account_id_2, msg_reason_code_rev = p_msg_reason_code_rev,
		msg_reason_code_adv = p_msg_reason_code_adv, address_verification_result = p_address_verification_result,
		sink_node_acquiring_inst = p_sink_node_acquiring_inst,
		sink_node_forwarding_inst = p_sink_node_forwarding_inst,
		sink_node_card_acceptor_id = p_sink_node_card_acceptor_id, file_update_code = p_file_update_code,
		file_update_name = p_file_update_name, icc_data_rsp = p_icc_data_rsp,
		structured_data_req = p_structured_data_req, structured_data_rsp = p_structured_data_rsp,
		source_node_original_node = p_source_node_original_node,
		source_node_original_key = p_source_node_original_key,
		card_verification_result = p_card_verification_result, secure_3d_result = p_secure_3d_result,
		source_node_echo_data = p_source_node_echo_data, in_req = p_in_req, in_req_rsp = p_in_req_rsp,
		in_cmp = p_in_cmp, in_cmp_rsp = p_in_cmp_rsp, in_adv = p_in_adv, in_adv_rsp = p_in_adv_rsp,
		in_rev = p_in_rev, in_rev_rsp = p_in_rev_rsp, in_recon_adv = p_in_recon_adv,
		in_recon_adv_rsp = p_in_recon_adv_rsp, in_activ_adv = p_in_activ_adv, in_activ_adv_rsp = p_in_activ_adv_rsp,
		in_notify_adv_rsp = p_in_notify_adv_rsp, out_req = p_out_req, out_req_rsp = p_out_req_rsp,
		out_cmp = p_out_cmp, out_cmp_rsp = p_out_cmp_rsp, out_adv = p_out_adv, out_adv_rsp = p_out_adv_rsp,
		out_rev = p_out_rev, out_rev_rsp = p_out_rev_rsp, out_recon_adv = p_out_recon_adv,
		out_recon_adv_rsp = p_out_recon_adv_rsp, out_activ_adv = p_out_activ_adv,
		out_activ_adv_rsp = p_out_activ_adv_rsp, out_notify_adv = p_out_notify_adv, abort_time = p_abort_time,
		abort_reason = p_abort_reason, abort_state = p_abort_state, abort_rsp_code = p_abort_rsp_code,
		desensitized_track1 = p_desensitized_track1,
		source_node_settlement_entity = p_source_node_settlement_entity, source_node_batch = p_source_node_batch,
		source_node_batch_exception = p_source_node_batch_exception,
		source_node_date_settlement = p_source_node_date_settlement,
		sink_node_settlement_entity = p_sink_node_settlement_entity, sink_node_batch = p_sink_node_batch,
		sink_node_batch_exception = p_sink_node_batch_exception,
		sink_node_date_settlement = p_sink_node_date_settlement,
		source_node_amount_impact = p_source_node_amount_impact,
		sink_node_amount_impact = p_sink_node_amount_impact, amount_tran_impact = p_amount_tran_impact,
		orig_auth_date_settle_req = p_orig_auth_date_settle_req,
		orig_auth_date_settle_rsp = p_orig_auth_date_settle_rsp, issuer_network_id = p_issuer_network_id,
		ucaf_data_req = p_ucaf_data_req, extended_tran_type = p_extended_tran_type,
		from_account_type_qualifier = p_from_account_type_qualifier,
		to_account_type_qualifier = p_to_account_type_qualifier, acquirer_network_id = p_acquirer_network_id,
		source_node_batch_settlement_date = p_source_node_batch_settlement_date,
		sink_node_batch_settlement_date = p_sink_node_batch_settlement_date, control_node = p_control_node,
		desensitized_track2 = p_desensitized_track2
	WHERE tran_nr = p_tran_nr$$

DELIMITER ;

-- TranDb's transaction number ranges ("tables" of tm_trans): the current range and whether the next
-- one has been prepared (-1 not yet). All ranges live in the one table tm_trans.
CREATE TABLE IF NOT EXISTS tm_tranview_info
(
	id INT NOT NULL PRIMARY KEY,
	min_tran_nr BIGINT NOT NULL,
	max_tran_nr BIGINT NOT NULL,
	next_prepared INT NOT NULL
);

INSERT IGNORE INTO tm_tranview_info (id, min_tran_nr, max_tran_nr, next_prepared) VALUES (1, 1, 100000000, -1);

-- Node.getNodeFromDataBase: columns by position.
CREATE OR REPLACE PROCEDURE tm_node_get(IN p_node VARCHAR(64))
	SELECT ip_address, port, granularity, cmp_ind, timeout_request, pin_key, auto_settle, notify_auto_settle,
		cutover_time, convert_currency, currency_code, last_settled, is_signed_on, batch_management,
		business_calendar, blackout_period, batch_processing_deadline, external_cutover_prev_day,
		max_inflight_advices, timeout_advice, respond_to_duplicates, respond_to_invalid_duplicates
	FROM tm_nodes WHERE node = p_node;

CREATE OR REPLACE PROCEDURE tm_node_update_last_settled(IN p_node VARCHAR(64), IN p_last_settled DATETIME)
	UPDATE tm_nodes SET last_settled = p_last_settled WHERE node = p_node;

-- Config lookups read whole; columns by position.
CREATE OR REPLACE PROCEDURE tm_routing_priorities_get()
	SELECT routing_group, bin_list_supplier, priority FROM tm_routing_priorities ORDER BY routing_group, priority;
CREATE OR REPLACE PROCEDURE tm_tran_groups_get() SELECT tran_group, tran_type, extended_tran_type FROM tm_tran_groups;
CREATE OR REPLACE PROCEDURE tm_issuers_get() SELECT issuer_name, authorizer_type FROM tm_issuers;
CREATE OR REPLACE PROCEDURE tm_business_calendars_get() SELECT business_calendar FROM tm_business_calendars;
CREATE OR REPLACE PROCEDURE tm_business_calendar_get(IN p_name VARCHAR(64))
	SELECT advance_time, sunday, monday, tuesday, wednesday, thursday, friday, saturday, trustee_source_node,
		trustee_sink_node
	FROM tm_business_calendars WHERE business_calendar = p_name;
CREATE OR REPLACE PROCEDURE tm_business_calendar_holidays_get(IN p_name VARCHAR(64))
	SELECT holiday_date, holiday_name FROM tm_business_calendar_holidays WHERE business_calendar = p_name;
CREATE OR REPLACE PROCEDURE tm_business_calendar_holiday_delete(IN p_name VARCHAR(64), IN p_date DATETIME)
	DELETE FROM tm_business_calendar_holidays WHERE business_calendar = p_name AND DATE(holiday_date) = DATE(p_date);
CREATE OR REPLACE PROCEDURE tm_business_calendar_dates_update(IN p_name VARCHAR(64), IN p_current DATETIME,
	IN p_next DATETIME)
	UPDATE tm_business_calendars SET current_business_date = p_current, next_business_date = p_next
	WHERE business_calendar = p_name;

CREATE OR REPLACE PROCEDURE tm_ui_functions_to_tm_poll()
	SELECT function_nr, function_type, issuer_name, pan, seq_nr, expiry_date, data, date_logged, user_domain,
		user_id
	FROM tm_ui_functions WHERE state = 0 ORDER BY function_nr;
CREATE OR REPLACE PROCEDURE tm_ui_functions_to_tm_update(IN p_function_nr INT, IN p_state INT)
	UPDATE tm_ui_functions SET state = p_state WHERE function_nr = p_function_nr;

CREATE OR REPLACE PROCEDURE crypto_hsms_get_default()
	SELECT hsm_type, hsm_description, address, port, parameters, is_default, device_timeout_short,
		device_timeout_long, device_timeout_manual
	FROM crypto_hsms WHERE is_default <> 0 LIMIT 1;
CREATE OR REPLACE PROCEDURE crypto_keyspace_scan() SELECT keyspace_name, keyspace_id FROM crypto_keyspaces;

CREATE OR REPLACE PROCEDURE tm_settle_entity_get(IN p_settlement_entity INT)
	SELECT current_batch, current_date_settlement, current_sys_trace FROM tm_settlement_entities
	WHERE settlement_entity = p_settlement_entity;
-- The batches of a settlement entity, all 46 columns in BatchProxyImpl's order; a NULL settlement
-- code (TranExtract with one argument) gives every batch.
CREATE OR REPLACE PROCEDURE tm_recon_entity_get_batches(IN p_settlement_entity INT, IN p_settlement_code VARCHAR(64))
	SELECT * FROM tm_batches WHERE settlement_entity = p_settlement_entity
		AND (p_settlement_code IS NULL OR settlement_code = p_settlement_code) ORDER BY batch_nr;

-- TranDb's reads: the whole transaction, columns by position (tm_tran_image).
CREATE OR REPLACE PROCEDURE tm_tran_get_with_source_key(IN p_source_node VARCHAR(64), IN p_source_node_key VARCHAR(64))
	SELECT * FROM tm_tran_image WHERE source_node = p_source_node AND source_node_key = p_source_node_key;
CREATE OR REPLACE PROCEDURE tm_tran_get_with_tran_nr(IN p_tran_nr BIGINT)
	SELECT * FROM tm_tran_image WHERE tran_nr = p_tran_nr;
CREATE OR REPLACE PROCEDURE tm_tran_present(IN p_source_node VARCHAR(64), IN p_source_node_key VARCHAR(64))
	SELECT tran_nr FROM tm_trans WHERE source_node = p_source_node AND source_node_key = p_source_node_key;

DELIMITER $$

-- EncryptionManager: above zero when a sink node desensitizes (encrypts) transaction data.
CREATE OR REPLACE FUNCTION tm_should_desensitize_tran_data() RETURNS INT
	RETURN (SELECT COUNT(*) FROM tm_sink_nodes WHERE desensitize_data <> 0)$$

-- Node.updateStatus: records the TM's connection to the node and returns whether the node host has
-- it signed on (NULL: signed on).
CREATE OR REPLACE PROCEDURE tm_nodes_update_and_refresh(IN p_node VARCHAR(64), IN p_connected INT,
	IN p_load_indicator DOUBLE)
BEGIN
	UPDATE tm_nodes SET connected = p_connected, load_indicator = p_load_indicator, last_updated = NOW()
	WHERE node = p_node;
	SELECT is_signed_on FROM tm_nodes WHERE node = p_node;
END$$

-- ReconEntity.getNextSysTraceNumber: the entity's next system trace audit number (field 11, six
-- digits, 000001 after 999999), for sink nodes that allocate their own (alloc_sys_trace_audit_no).
CREATE OR REPLACE PROCEDURE tm_alloc_sys_trace(IN p_settlement_entity INT, OUT p_sys_trace VARCHAR(6))
BEGIN
	UPDATE tm_settlement_entities SET current_sys_trace = current_sys_trace % 999999 + 1
	WHERE settlement_entity = p_settlement_entity;
	SELECT LPAD(current_sys_trace, 6, '0') INTO p_sys_trace FROM tm_settlement_entities
	WHERE settlement_entity = p_settlement_entity;
END$$

-- ReconEntity: the settlement entity of a node (switch), acquirer, card acceptor or terminal; made
-- with batch 1 on the given settlement date when it does not exist yet.
CREATE OR REPLACE PROCEDURE tm_settle_entity_ins_switch(IN p_node VARCHAR(64), OUT p_settlement_entity INT,
	IN p_date_settlement DATETIME)
BEGIN
	SET p_settlement_entity = (SELECT settlement_entity FROM tm_switch_batch_lookup WHERE node = p_node);
	IF p_settlement_entity IS NULL THEN
		INSERT INTO tm_settlement_entities (current_date_settlement) VALUES (p_date_settlement);
		SET p_settlement_entity = LAST_INSERT_ID();
		INSERT INTO tm_switch_batch_lookup (node, settlement_entity) VALUES (p_node, p_settlement_entity);
	END IF;
END$$

CREATE OR REPLACE PROCEDURE tm_settle_entity_ins_acquirer(IN p_node VARCHAR(64), IN p_acquirer VARCHAR(11),
	OUT p_settlement_entity INT, IN p_date_settlement DATETIME)
BEGIN
	SET p_settlement_entity = (SELECT settlement_entity FROM tm_acquirer_batch_lookup
		WHERE node = p_node AND acquirer = p_acquirer);
	IF p_settlement_entity IS NULL THEN
		INSERT INTO tm_settlement_entities (current_date_settlement) VALUES (p_date_settlement);
		SET p_settlement_entity = LAST_INSERT_ID();
		INSERT INTO tm_acquirer_batch_lookup (node, acquirer, settlement_entity)
			VALUES (p_node, p_acquirer, p_settlement_entity);
	END IF;
END$$

CREATE OR REPLACE PROCEDURE tm_settle_entity_ins_acceptor(IN p_node VARCHAR(64), IN p_card_acceptor VARCHAR(15),
	OUT p_settlement_entity INT, IN p_date_settlement DATETIME)
BEGIN
	SET p_settlement_entity = (SELECT settlement_entity FROM tm_card_acceptor_batch_lookup
		WHERE node = p_node AND card_acceptor_id_code = p_card_acceptor);
	IF p_settlement_entity IS NULL THEN
		INSERT INTO tm_settlement_entities (current_date_settlement) VALUES (p_date_settlement);
		SET p_settlement_entity = LAST_INSERT_ID();
		INSERT INTO tm_card_acceptor_batch_lookup (node, card_acceptor_id_code, settlement_entity)
			VALUES (p_node, p_card_acceptor, p_settlement_entity);
	END IF;
END$$

CREATE OR REPLACE PROCEDURE tm_settle_entity_ins_term(IN p_node VARCHAR(64), IN p_card_acceptor VARCHAR(15),
	IN p_term_id VARCHAR(8), OUT p_settlement_entity INT, IN p_date_settlement DATETIME)
BEGIN
	SET p_settlement_entity = (SELECT settlement_entity FROM tm_term_batch_lookup
		WHERE node = p_node AND card_acceptor_id_code = p_card_acceptor AND card_acceptor_term_id = p_term_id);
	IF p_settlement_entity IS NULL THEN
		INSERT INTO tm_settlement_entities (current_date_settlement) VALUES (p_date_settlement);
		SET p_settlement_entity = LAST_INSERT_ID();
		INSERT INTO tm_term_batch_lookup (node, card_acceptor_id_code, card_acceptor_term_id, settlement_entity)
			VALUES (p_node, p_card_acceptor, p_term_id, p_settlement_entity);
	END IF;
END$$

-- TranDb: the next transaction number (one above the highest in the current range), the range, the
-- number past which the next range is prepared (nine tenths in), and whether it is prepared.
CREATE OR REPLACE PROCEDURE tm_tranview_get_table_info()
	SELECT COALESCE((SELECT MAX(tran_nr) + 1 FROM tm_trans WHERE tran_nr BETWEEN i.min_tran_nr AND i.max_tran_nr),
			i.min_tran_nr),
		i.min_tran_nr, i.max_tran_nr, i.min_tran_nr + (i.max_tran_nr - i.min_tran_nr) * 9 DIV 10, i.next_prepared
	FROM tm_tranview_info i WHERE i.id = 1$$

CREATE OR REPLACE PROCEDURE tm_tranview_prepare_next()
	UPDATE tm_tranview_info SET next_prepared = 1 WHERE id = 1$$

-- Moves on to the next range of the same size and returns it as tm_tranview_get_table_info does.
CREATE OR REPLACE PROCEDURE tm_tranview_switch_to_next()
BEGIN
	DECLARE v_size BIGINT DEFAULT (SELECT max_tran_nr - min_tran_nr + 1 FROM tm_tranview_info WHERE id = 1);
	UPDATE tm_tranview_info SET min_tran_nr = max_tran_nr + 1, max_tran_nr = max_tran_nr + v_size, next_prepared = -1
	WHERE id = 1;
	SELECT min_tran_nr, max_tran_nr, min_tran_nr + (max_tran_nr - min_tran_nr) * 9 DIV 10
	FROM tm_tranview_info WHERE id = 1;
END$$

-- TranDb.getFurthestNextTran: the last transaction of the chain that starts at p_tran_nr.
CREATE OR REPLACE PROCEDURE tm_tran_get_furthest_next_tran(IN p_tran_nr BIGINT)
BEGIN
	DECLARE v_tran_nr BIGINT DEFAULT p_tran_nr;
	DECLARE v_next BIGINT DEFAULT (SELECT tran_nr_next FROM tm_trans WHERE tran_nr = p_tran_nr);
	WHILE v_next IS NOT NULL AND v_next <> 0 DO
		SET v_tran_nr = v_next;
		SET v_next = (SELECT tran_nr_next FROM tm_trans WHERE tran_nr = v_tran_nr);
	END WHILE;
	SELECT * FROM tm_tran_image WHERE tran_nr = v_tran_nr;
END$$

-- Batch: a batch, columns by position (entity, number, settlement date, begin and end time, source
-- node key, response code, settlement code, the 19 local and the 19 remote totals).
CREATE OR REPLACE PROCEDURE tm_batch_get(IN p_settlement_entity INT, IN p_batch_nr INT)
	SELECT settlement_entity, batch_nr, settlement_date, begin_time, end_time, source_node_key, rsp_code,
		settlement_code, nr_cr, nr_cr_rev, nr_dt, nr_dt_rev, nr_xfer, nr_xfer_rev, nr_payment, nr_payment_rev,
		nr_inq, nr_auth, amount_cr_proc_fee, amount_cr_tran_fee, amount_dt_proc_fee, amount_dt_tran_fee, amount_cr,
		amount_cr_rev, amount_dt, amount_dt_rev, amount_net_settlement, remote_nr_cr, remote_nr_cr_rev,
		remote_nr_dt, remote_nr_dt_rev, remote_nr_xfer, remote_nr_xfer_rev, remote_nr_payment,
		remote_nr_payment_rev, remote_nr_inq, remote_nr_auth, remote_amount_cr_proc_fee, remote_amount_cr_tran_fee,
		remote_amount_dt_proc_fee, remote_amount_dt_tran_fee, remote_amount_cr, remote_amount_cr_rev,
		remote_amount_dt, remote_amount_dt_rev, remote_amount_net_settlement
	FROM tm_batches WHERE settlement_entity = p_settlement_entity AND batch_nr = p_batch_nr$$

-- Batch.updateRemoteTotals: the settlement code and the 19 remote totals a node reported in its
-- answer to a reconciliation advice (-1: not reported), on the batch given.
CREATE OR REPLACE PROCEDURE tm_batch_update_remote_totals(IN p_settlement_entity INT, IN p_batch_nr INT,
	IN p_settlement_code VARCHAR(64), IN p_nr_cr DOUBLE, IN p_nr_cr_rev DOUBLE, IN p_nr_dt DOUBLE,
	IN p_nr_dt_rev DOUBLE, IN p_nr_xfer DOUBLE, IN p_nr_xfer_rev DOUBLE, IN p_nr_payment DOUBLE,
	IN p_nr_payment_rev DOUBLE, IN p_nr_inq DOUBLE, IN p_nr_auth DOUBLE, IN p_amount_cr_proc_fee DOUBLE,
	IN p_amount_cr_tran_fee DOUBLE, IN p_amount_dt_proc_fee DOUBLE, IN p_amount_dt_tran_fee DOUBLE,
	IN p_amount_cr DOUBLE, IN p_amount_cr_rev DOUBLE, IN p_amount_dt DOUBLE, IN p_amount_dt_rev DOUBLE,
	IN p_amount_net_settlement DOUBLE)
	UPDATE tm_batches SET settlement_code = p_settlement_code,
		remote_nr_cr = p_nr_cr, remote_nr_cr_rev = p_nr_cr_rev, remote_nr_dt = p_nr_dt,
		remote_nr_dt_rev = p_nr_dt_rev, remote_nr_xfer = p_nr_xfer, remote_nr_xfer_rev = p_nr_xfer_rev,
		remote_nr_payment = p_nr_payment, remote_nr_payment_rev = p_nr_payment_rev, remote_nr_inq = p_nr_inq,
		remote_nr_auth = p_nr_auth, remote_amount_cr_proc_fee = p_amount_cr_proc_fee,
		remote_amount_cr_tran_fee = p_amount_cr_tran_fee, remote_amount_dt_proc_fee = p_amount_dt_proc_fee,
		remote_amount_dt_tran_fee = p_amount_dt_tran_fee, remote_amount_cr = p_amount_cr,
		remote_amount_cr_rev = p_amount_cr_rev, remote_amount_dt = p_amount_dt,
		remote_amount_dt_rev = p_amount_dt_rev, remote_amount_net_settlement = p_amount_net_settlement
	WHERE settlement_entity = p_settlement_entity AND batch_nr = p_batch_nr$$

-- ReconEntity.advanceBatch: records the cutover (the key, response, settlement code and remote
-- totals) and the local totals of its transactions on the current batch, ends it at the cutover
-- time when p_close_batch is 1, and opens the next batch on the new settlement date; returns the
-- new batch as tm_batch_get does. Local totals: approved requests and advices (class 1
-- authorizations, class 2 by the kind of their processing code) with their approved amounts, and
-- reversals (class 4) with the amounts they reverse, in the entity's node's currency; net
-- settlement is credits less debits.
CREATE OR REPLACE PROCEDURE tm_batch_advance(IN p_node VARCHAR(64), IN p_settlement_entity INT,
	IN p_source_node_key VARCHAR(64), IN p_rsp_code VARCHAR(2), IN p_settlement_code VARCHAR(64),
	IN p_nr_cr DOUBLE, IN p_nr_cr_rev DOUBLE, IN p_nr_dt DOUBLE, IN p_nr_dt_rev DOUBLE, IN p_nr_xfer DOUBLE,
	IN p_nr_xfer_rev DOUBLE, IN p_nr_payment DOUBLE, IN p_nr_payment_rev DOUBLE, IN p_nr_inq DOUBLE,
	IN p_nr_auth DOUBLE, IN p_amount_cr_proc_fee DOUBLE, IN p_amount_cr_tran_fee DOUBLE,
	IN p_amount_dt_proc_fee DOUBLE, IN p_amount_dt_tran_fee DOUBLE, IN p_amount_cr DOUBLE,
	IN p_amount_cr_rev DOUBLE, IN p_amount_dt DOUBLE, IN p_amount_dt_rev DOUBLE,
	IN p_amount_net_settlement DOUBLE,
	IN p_settlement_date DATETIME, IN p_cutover_time DATETIME, IN p_close_batch INT, OUT p_batch_nr INT)
BEGIN
	DECLARE v_batch_nr INT DEFAULT (SELECT current_batch FROM tm_settlement_entities
		WHERE settlement_entity = p_settlement_entity);
	UPDATE tm_batches SET source_node_key = p_source_node_key, rsp_code = p_rsp_code,
		end_time = IF(p_close_batch = 1, p_cutover_time, end_time)
	WHERE settlement_entity = p_settlement_entity AND batch_nr = v_batch_nr;
	CALL tm_batch_update_remote_totals(p_settlement_entity, v_batch_nr, p_settlement_code, p_nr_cr, p_nr_cr_rev,
		p_nr_dt, p_nr_dt_rev, p_nr_xfer, p_nr_xfer_rev, p_nr_payment, p_nr_payment_rev, p_nr_inq, p_nr_auth,
		p_amount_cr_proc_fee, p_amount_cr_tran_fee, p_amount_dt_proc_fee, p_amount_dt_tran_fee, p_amount_cr,
		p_amount_cr_rev, p_amount_dt, p_amount_dt_rev, p_amount_net_settlement);
	UPDATE tm_batches b, (SELECT
		SUM(k = '2' AND c = 2) nr_cr, SUM(k = '2' AND c = 4) nr_cr_rev, SUM(k IN ('0', '1') AND c = 2) nr_dt,
		SUM(k IN ('0', '1') AND c = 4) nr_dt_rev, SUM(k = '4' AND c = 2) nr_xfer, SUM(k = '4' AND c = 4) nr_xfer_rev,
		SUM(k = '5' AND c = 2) nr_payment, SUM(k = '5' AND c = 4) nr_payment_rev, SUM(k = '3' AND c = 2) nr_inq,
		SUM(c = 1) nr_auth, SUM(IF(k = '2' AND c = 2, a, 0)) amount_cr, SUM(IF(k = '2' AND c = 4, a, 0)) amount_cr_rev,
		SUM(IF(k IN ('0', '1') AND c = 2, a, 0)) amount_dt, SUM(IF(k IN ('0', '1') AND c = 4, a, 0)) amount_dt_rev,
		SUM(IF(k = '2', 1, -1) * IF(c = 4, -a, a) * (k IN ('0', '1', '2') AND c IN (2, 4))) amount_net_settlement
		FROM (SELECT LEFT(tran_type, 1) k, msg_class c,
			IF(source_node_settlement_entity = p_settlement_entity,
				IF(msg_class = 4, source_node_amount_requested, source_node_amount_approved),
				IF(msg_class = 4, sink_node_amount_requested, sink_node_amount_approved)) a
			FROM tm_trans WHERE (msg_class = 4 OR (msg_class IN (1, 2) AND rsp_code_req_rsp = '00'))
				AND ((source_node_settlement_entity = p_settlement_entity AND source_node_batch = v_batch_nr)
				OR (sink_node_settlement_entity = p_settlement_entity AND sink_node_batch = v_batch_nr))) t) l
	SET b.nr_cr = COALESCE(l.nr_cr, 0), b.nr_cr_rev = COALESCE(l.nr_cr_rev, 0), b.nr_dt = COALESCE(l.nr_dt, 0),
		b.nr_dt_rev = COALESCE(l.nr_dt_rev, 0), b.nr_xfer = COALESCE(l.nr_xfer, 0),
		b.nr_xfer_rev = COALESCE(l.nr_xfer_rev, 0), b.nr_payment = COALESCE(l.nr_payment, 0),
		b.nr_payment_rev = COALESCE(l.nr_payment_rev, 0), b.nr_inq = COALESCE(l.nr_inq, 0),
		b.nr_auth = COALESCE(l.nr_auth, 0), b.amount_cr_proc_fee = 0, b.amount_cr_tran_fee = 0,
		b.amount_dt_proc_fee = 0, b.amount_dt_tran_fee = 0, b.amount_cr = COALESCE(l.amount_cr, 0),
		b.amount_cr_rev = COALESCE(l.amount_cr_rev, 0), b.amount_dt = COALESCE(l.amount_dt, 0),
		b.amount_dt_rev = COALESCE(l.amount_dt_rev, 0), b.amount_net_settlement = COALESCE(l.amount_net_settlement, 0)
	WHERE b.settlement_entity = p_settlement_entity AND b.batch_nr = v_batch_nr;
	SET p_batch_nr = v_batch_nr + 1;
	INSERT INTO tm_batches (settlement_entity, batch_nr, settlement_date, begin_time)
		VALUES (p_settlement_entity, p_batch_nr, p_settlement_date, p_cutover_time);
	UPDATE tm_settlement_entities SET current_batch = p_batch_nr, current_date_settlement = p_settlement_date
	WHERE settlement_entity = p_settlement_entity;
	CALL tm_batch_get(p_settlement_entity, p_batch_nr);
END$$

-- Vipcard.get ({? = call tm_vipcard_get(...)}): p_return 0 and the card's response id and its
-- local authorisation and offline limits (cash, transaction, intervention) when the card is a VIP
-- card, 1 when it is not.
CREATE TABLE IF NOT EXISTS tm_vipcards
(
	pan VARCHAR(19) NOT NULL PRIMARY KEY,
	auth_id_rsp VARCHAR(6) NULL,
	local_auth_cash_limit DOUBLE NOT NULL DEFAULT 0,
	local_auth_tran_auto_limit DOUBLE NOT NULL DEFAULT 0,
	local_auth_intervene_limit DOUBLE NOT NULL DEFAULT 0,
	offline_cash_limit DOUBLE NOT NULL DEFAULT 0,
	offline_tran_auto_limit DOUBLE NOT NULL DEFAULT 0,
	offline_tran_intervene_limit DOUBLE NOT NULL DEFAULT 0
)$$
CREATE OR REPLACE PROCEDURE tm_vipcard_get(OUT p_return INT, IN p_pan VARCHAR(19), OUT p_auth_id_rsp VARCHAR(6),
	OUT p_local_auth_cash_limit DOUBLE, OUT p_local_auth_tran_auto_limit DOUBLE, OUT p_local_auth_intervene_limit DOUBLE,
	OUT p_offline_cash_limit DOUBLE, OUT p_offline_tran_auto_limit DOUBLE, OUT p_offline_tran_intervene_limit DOUBLE)
BEGIN
	SET p_return = 1;
	SELECT 0, auth_id_rsp, local_auth_cash_limit, local_auth_tran_auto_limit, local_auth_intervene_limit,
		offline_cash_limit, offline_tran_auto_limit, offline_tran_intervene_limit
	INTO p_return, p_auth_id_rsp, p_local_auth_cash_limit, p_local_auth_tran_auto_limit, p_local_auth_intervene_limit,
		p_offline_cash_limit, p_offline_tran_auto_limit, p_offline_tran_intervene_limit
	FROM tm_vipcards WHERE pan = p_pan;
END$$

-- Hotcard.get ({? = call tm_hotcard_get(...)}): p_return 0 and the card's response when the card is
-- hot, 1 when it is not.
CREATE OR REPLACE PROCEDURE tm_hotcard_get(OUT p_return INT, IN p_pan VARCHAR(19), IN p_card_seq_nr VARCHAR(3),
	OUT p_rsp_code VARCHAR(2), OUT p_auth_id_rsp VARCHAR(6), OUT p_tel_nr VARCHAR(32))
BEGIN
	SET p_return = 1;
	SELECT 0, rsp_code, auth_id_rsp, tel_nr INTO p_return, p_rsp_code, p_auth_id_rsp, p_tel_nr
	FROM tm_hotcards WHERE pan = p_pan AND (seq_nr IS NULL OR seq_nr = p_card_seq_nr) LIMIT 1;
END$$

DELIMITER ;

-- TranExtract's TranProxyImpl: a transaction, columns by position 1 to 176 in its order (the
-- tracks are the stored ones; 136 and the key id, 176, are not stored).
CREATE OR REPLACE VIEW tm_tran_extract AS SELECT
	tran_nr, state, msg_class, msg_type, draft_capture, stand_in, source_node, source_node_key,
	source_node_sys_trace, source_node_settlement_entity, source_node_batch, source_node_date_settlement,
	source_node_amount_requested, source_node_amount_approved, source_node_amount_final,
	source_node_cash_requested, source_node_cash_approved, source_node_cash_final, source_node_fee_net,
	source_node_fee_proc, source_node_currency_code, source_node_conversion_rate, source_node_date_conversion,
	source_node_original_data, source_node_echo_data, source_node_additional_data, sink_node,
	sink_node_req_sys_trace, sink_node_rev_sys_trace, sink_node_adv_sys_trace, sink_node_settlement_entity,
	sink_node_batch, sink_node_date_settlement, sink_node_amount_requested, sink_node_amount_approved,
	sink_node_amount_final, sink_node_cash_requested, sink_node_cash_approved, sink_node_cash_final,
	sink_node_fee_net, sink_node_fee_proc, sink_node_currency_code, sink_node_conversion_rate,
	sink_node_date_conversion, sink_node_original_data, sink_node_echo_data, control_node, totals_group, pan,
	tran_type, from_account, to_account, amount_tran_requested, amount_tran_approved, amount_tran_final,
	amount_cash_requested, amount_cash_approved, amount_cash_final, gmt_date_time, time_local, date_local,
	expiry_date, merchant_type, pos_entry_mode, pos_condition_code, pos_pin_capture_code, auth_id_rsp_length,
	fee_tran_net, fee_tran_proc, acquiring_inst, forwarding_inst, desensitized_track2, ret_ref_no, auth_id_rsp,
	rsp_code_req_rsp, rsp_code_cmp, rsp_code_rev, service_restriction_code, card_acceptor_term_id,
	card_acceptor_id_code, card_acceptor_name_loc, additional_rsp_data, currency_code_tran, auth_life_cycle,
	authorizing_inst, extended_payment_code, payee, receiving_inst, account_id_1, account_id_2, pos_data_code,
	pos_data, auth_reason, auth_type, service_station_data, check_data, msg_reason_code_req_in,
	msg_reason_code_req_out, msg_reason_code_rev, msg_reason_code_adv, terminal_owner, pos_geographic_data,
	sponsor_bank, address_verification_data, address_verification_result, abort_time, abort_reason, abort_state,
	abort_rsp_code, in_req, in_req_rsp, in_cmp, in_cmp_rsp, in_adv, in_adv_rsp, in_rev, in_rev_rsp, in_recon_adv,
	in_recon_adv_rsp, in_activ_adv, in_activ_adv_rsp, in_notify_adv_rsp, out_req, out_req_rsp, out_cmp,
	out_cmp_rsp, out_adv, out_adv_rsp, out_rev, out_rev_rsp, out_recon_adv, out_recon_adv_rsp, out_activ_adv,
	out_activ_adv_rsp, out_notify_adv, NULL AS user_reserved_1, card_seq_nr, tran_nr_prev, tran_nr_next,
	sink_node_acquiring_inst, sink_node_forwarding_inst, fee_tran_original, source_node_fee_original,
	sink_node_fee_original, file_update_code, file_update_name, record_id, bank_details, payee_name_and_address,
	payer_account, icc_data_req, icc_data_rsp, structured_data_req, structured_data_rsp, card_product,
	source_node_original_node, source_node_original_key, card_verification_result, secure_3d_result,
	desensitized_track1, sink_node_card_acceptor_id, extended_tran_type, source_node_amount_impact,
	sink_node_amount_impact, amount_tran_impact, orig_auth_date_settle_req, orig_auth_date_settle_rsp,
	issuer_network_id, ucaf_data_req, from_account_type_qualifier, to_account_type_qualifier,
	acquirer_network_id, source_node_batch_settlement_date, sink_node_batch_settlement_date, pan_encrypted,
	NULL AS encryption_key_id
FROM tm_trans;

-- TranExtract: the transactions of a batch (on either side of the switch), all of them or those
-- waiting for upload (state 98, TranState.WF_UPLOAD); one transaction by number or by source key.
CREATE OR REPLACE PROCEDURE tm_batch_get_trans(IN p_settlement_entity INT, IN p_batch_nr INT)
	SELECT * FROM tm_tran_extract
	WHERE (source_node_settlement_entity = p_settlement_entity AND source_node_batch = p_batch_nr)
		OR (sink_node_settlement_entity = p_settlement_entity AND sink_node_batch = p_batch_nr)
	ORDER BY tran_nr;
CREATE OR REPLACE PROCEDURE tm_batch_get_trans_wf_upload(IN p_settlement_entity INT, IN p_batch_nr INT)
	SELECT * FROM tm_tran_extract WHERE state = 98
		AND ((source_node_settlement_entity = p_settlement_entity AND source_node_batch = p_batch_nr)
		OR (sink_node_settlement_entity = p_settlement_entity AND sink_node_batch = p_batch_nr))
	ORDER BY tran_nr;
CREATE OR REPLACE PROCEDURE tm_batch_get_tran_with_tran_nr(IN p_tran_nr BIGINT)
	SELECT * FROM tm_tran_extract WHERE tran_nr = p_tran_nr;
CREATE OR REPLACE PROCEDURE tm_batch_get_tran_with_src_node(IN p_source_node VARCHAR(64), IN p_source_node_key VARCHAR(64))
	SELECT * FROM tm_tran_extract WHERE source_node = p_source_node AND source_node_key = p_source_node_key;

-- Hotcard.insert and update: a hot card and the response the TM gives for it; update finds it by
-- PAN and sequence number (NULL: the row for every card of the PAN).
CREATE OR REPLACE PROCEDURE tm_hotcard_insert(IN p_pan VARCHAR(19), IN p_seq_nr VARCHAR(3), IN p_rsp_code VARCHAR(2),
	IN p_auth_id_rsp VARCHAR(6), IN p_tel_nr VARCHAR(32))
	INSERT INTO tm_hotcards (pan, seq_nr, rsp_code, auth_id_rsp, tel_nr)
	VALUES (p_pan, p_seq_nr, p_rsp_code, p_auth_id_rsp, p_tel_nr);
CREATE OR REPLACE PROCEDURE tm_hotcard_update(IN p_pan VARCHAR(19), IN p_seq_nr VARCHAR(3), IN p_rsp_code VARCHAR(2),
	IN p_auth_id_rsp VARCHAR(6), IN p_tel_nr VARCHAR(32))
	UPDATE tm_hotcards SET rsp_code = p_rsp_code, auth_id_rsp = p_auth_id_rsp, tel_nr = p_tel_nr
	WHERE pan = p_pan AND seq_nr <=> p_seq_nr;

-- Currency: the currencies of tm_currencies (70_tools.sql) with their rate, units of the currency
-- to one unit of the base currency. Currency.getFromDataBase: name, alpha code and rate.
CREATE OR REPLACE PROCEDURE tm_currency_get_name(IN p_currency_code VARCHAR(3))
	SELECT name, alpha_code, rate FROM tm_currencies WHERE currency_code = p_currency_code;

DELIMITER $$
-- Currency.getRate: the rate from one currency to another; no result when either is unknown or
-- has no rate (the caller then finds out which).
CREATE OR REPLACE PROCEDURE tm_currency_get_rate(IN p_from VARCHAR(3), IN p_to VARCHAR(3))
BEGIN
	DECLARE v_from DOUBLE DEFAULT (SELECT rate FROM tm_currencies WHERE currency_code = p_from);
	DECLARE v_to DOUBLE DEFAULT (SELECT rate FROM tm_currencies WHERE currency_code = p_to);
	IF v_from <> 0 AND v_to <> 0 THEN
		SELECT v_to / v_from;
	END IF;
END$$
DELIMITER ;

-- ResetTimeZoneOffsets: each time zone's offset from UTC and from the local zone, in minutes.
CREATE TABLE IF NOT EXISTS cfg_timezones
(
	timezone_code VARCHAR(64) NOT NULL PRIMARY KEY,
	current_utc_time_offset INT NULL,
	current_local_time_offset INT NULL
);

-- SystemInfo's realtime report: the transaction volume counted per period (delta transactions at date_time).
CREATE TABLE IF NOT EXISTS tm_tran_volumes
(
	date_time DATETIME NOT NULL,
	delta INT NOT NULL
);

-- DatabaseLockingInfo: the database's sessions (SPID, status, login, host, the SPID whose lock it
-- waits for, database, command, time in ms, rows examined, start of the command, program, SPID), the
-- row and table locks that sessions wait for or hold against a waiting one (SPID, login, host, -,
-- database, tablespace, table, 0, lock kind, index and key, mode, GRANT or WAIT), and the statement
-- text of each session. The lock views need the PROCESS privilege.
DELIMITER $$
CREATE OR REPLACE PROCEDURE util_get_locking_info()
BEGIN
	SELECT p.ID, p.STATE, p.USER, p.HOST,
		(SELECT MIN(b.trx_mysql_thread_id) FROM information_schema.INNODB_TRX r
			JOIN information_schema.INNODB_LOCK_WAITS w ON w.requesting_trx_id = r.trx_id
			JOIN information_schema.INNODB_TRX b ON b.trx_id = w.blocking_trx_id
			WHERE r.trx_mysql_thread_id = p.ID),
		p.DB, p.COMMAND, p.TIME_MS, p.EXAMINED_ROWS, NOW() - INTERVAL p.TIME SECOND, NULL, p.ID
	FROM information_schema.PROCESSLIST p ORDER BY p.ID;
	SELECT t.trx_mysql_thread_id, p.USER, p.HOST, NULL, p.DB, l.lock_space, l.lock_table, 0, l.lock_type,
		CONCAT_WS(' ', l.lock_index, l.lock_data), l.lock_mode, IF(l.lock_id = t.trx_requested_lock_id, 'WAIT', 'GRANT')
	FROM information_schema.INNODB_LOCKS l
		JOIN information_schema.INNODB_TRX t ON t.trx_id = l.lock_trx_id
		LEFT JOIN information_schema.PROCESSLIST p ON p.ID = t.trx_mysql_thread_id
	ORDER BY t.trx_mysql_thread_id;
	SELECT ID, NULL, INFO FROM information_schema.PROCESSLIST WHERE INFO IS NOT NULL ORDER BY ID;
END$$
DELIMITER ;
