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
