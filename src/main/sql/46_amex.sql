-- The objects the Amex drivers call: amexcas.AmexCas (its field 25 message reason codes; the switch
-- key table amex_cas_switch_data is made by the driver itself, PersistentTimedHashtable) and
-- amexpos.AmexPos (the merchant card acceptor id mapping). Loaded by stubs/db/start; each statement
-- leaves existing data alone.

-- AmexCas: the message reason codes of field 25, first row only (none, or all empty: 1900, 1400
-- and 8700).
CREATE TABLE IF NOT EXISTS cfg_amexcas_msg_reason_codes
(
	auth_req VARCHAR(4) NOT NULL DEFAULT '',
	reversal_req VARCHAR(4) NOT NULL DEFAULT '',
	echo_test VARCHAR(4) NOT NULL DEFAULT ''
);

-- AmexPos: per interchange, the Amex card acceptor id (field 42 towards Amex) of each of our card
-- acceptor ids (field 42 from the TM).
CREATE TABLE IF NOT EXISTS amexpos_sink_config
(
	interchange VARCHAR(64) NOT NULL,
	belvidor_caid VARCHAR(15) NOT NULL,
	amex_caid VARCHAR(15) NOT NULL,
	PRIMARY KEY (interchange, belvidor_caid)
);

CREATE OR REPLACE PROCEDURE amexpos_get_caid_information(IN p_interchange VARCHAR(64))
	SELECT belvidor_caid, amex_caid FROM amexpos_sink_config WHERE interchange = p_interchange;

CREATE OR REPLACE PROCEDURE amexpos_get_merchant_details(IN p_interchange VARCHAR(64), IN p_caid VARCHAR(15))
	SELECT amex_caid FROM amexpos_sink_config WHERE interchange = p_interchange AND belvidor_caid = p_caid;
