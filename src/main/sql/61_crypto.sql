-- The key store of the crypto API (core/crypto): DES keys by name, HSM properties, key groups.

-- DesKeyContents (CryptoManager) and the legacy Dea1 keys: one row per key. Key values are kept
-- encrypted under the HSM's key storage key (val_under_ksk) and under the parent key.
CREATE TABLE IF NOT EXISTS crypto_dea1_keys
(
	name VARCHAR(64) NOT NULL PRIMARY KEY,
	parent_name VARCHAR(64) NULL,
	type INT NOT NULL DEFAULT 0,
	parity INT NOT NULL DEFAULT 0,
	check_value VARCHAR(64) NULL,
	length INT NOT NULL DEFAULT 0,
	empty INT NOT NULL DEFAULT 1,
	pin_block_format INT NOT NULL DEFAULT 0,
	val_under_ksk VARCHAR(128) NULL,
	val_under_parent VARCHAR(128) NULL,
	check_digits VARCHAR(64) NULL,
	key_space VARCHAR(64) NULL,
	key_domain INT NOT NULL DEFAULT 0,
	key_subtype INT NOT NULL DEFAULT 0,
	variant_type VARCHAR(64) NULL,
	hsm_type VARCHAR(32) NULL,
	ibm_pin_scheme VARCHAR(64) NULL,
	storage_scheme INT NOT NULL DEFAULT 0,
	custom_class VARCHAR(64) NULL,
	additional_data TEXT NULL,
	key_type_specific_info INT NULL
);

-- Columns as DesKeyContents.retrieve and the legacy keys read them, by position.
CREATE OR REPLACE PROCEDURE crypto_dea1_keys_get(IN p_name VARCHAR(64))
	SELECT name, parent_name, type, parity, check_value, length, empty, pin_block_format, val_under_ksk,
		val_under_parent, check_digits, key_space, key_domain, key_subtype, variant_type, hsm_type,
		ibm_pin_scheme, storage_scheme, custom_class, additional_data, key_type_specific_info
	FROM crypto_dea1_keys WHERE name = p_name;

-- DesKeyContents.insert/update: 19 arguments; the 12th (the key's variant) is its key space, the
-- 13th its domain. The legacy keys (RacalDea1Key, McmDea1Key) pass the first 13 (the 13th their
-- subtype); the others then come as NULL and keep their defaults or stored values.
CREATE OR REPLACE PROCEDURE crypto_dea1_keys_insert(IN p_name VARCHAR(64), IN p_parent_name VARCHAR(64),
	IN p_type INT, IN p_parity INT, IN p_check_value VARCHAR(64), IN p_length INT, IN p_empty INT,
	IN p_pin_block_format INT, IN p_val_under_ksk VARCHAR(128), IN p_val_under_parent VARCHAR(128),
	IN p_check_digits VARCHAR(64), IN p_key_space VARCHAR(64), IN p_domain INT, IN p_variant_type VARCHAR(64),
	IN p_hsm_type VARCHAR(32), IN p_storage_scheme INT, IN p_custom_class VARCHAR(64),
	IN p_additional_data TEXT, IN p_key_type_specific_info INT)
	INSERT INTO crypto_dea1_keys (name, parent_name, type, parity, check_value, length, empty,
		pin_block_format, val_under_ksk, val_under_parent, check_digits, key_space, key_domain, key_subtype,
		variant_type, hsm_type, storage_scheme, custom_class, additional_data, key_type_specific_info)
	VALUES (p_name, p_parent_name, p_type, p_parity, p_check_value, p_length, p_empty, p_pin_block_format,
		p_val_under_ksk, p_val_under_parent, p_check_digits, p_key_space, p_domain, p_domain, p_variant_type,
		p_hsm_type, COALESCE(p_storage_scheme, 0), p_custom_class, p_additional_data, p_key_type_specific_info);

CREATE OR REPLACE PROCEDURE crypto_dea1_keys_update(IN p_name VARCHAR(64), IN p_parent_name VARCHAR(64),
	IN p_type INT, IN p_parity INT, IN p_check_value VARCHAR(64), IN p_length INT, IN p_empty INT,
	IN p_pin_block_format INT, IN p_val_under_ksk VARCHAR(128), IN p_val_under_parent VARCHAR(128),
	IN p_check_digits VARCHAR(64), IN p_key_space VARCHAR(64), IN p_domain INT, IN p_variant_type VARCHAR(64),
	IN p_hsm_type VARCHAR(32), IN p_storage_scheme INT, IN p_custom_class VARCHAR(64),
	IN p_additional_data TEXT, IN p_key_type_specific_info INT)
	UPDATE crypto_dea1_keys SET parent_name = p_parent_name, type = p_type, parity = p_parity,
		check_value = p_check_value, length = p_length, empty = p_empty, pin_block_format = p_pin_block_format,
		val_under_ksk = p_val_under_ksk, val_under_parent = p_val_under_parent, check_digits = p_check_digits,
		key_space = p_key_space, key_domain = p_domain, key_subtype = p_domain,
		variant_type = COALESCE(p_variant_type, variant_type), hsm_type = COALESCE(p_hsm_type, hsm_type),
		storage_scheme = COALESCE(p_storage_scheme, storage_scheme), custom_class = COALESCE(p_custom_class, custom_class),
		additional_data = COALESCE(p_additional_data, additional_data),
		key_type_specific_info = COALESCE(p_key_type_specific_info, key_type_specific_info)
	WHERE name = p_name;

CREATE OR REPLACE PROCEDURE crypto_dea1_keys_delete(IN p_name VARCHAR(64))
	DELETE FROM crypto_dea1_keys WHERE name = p_name;

-- DesKeyTranslator: the keys re-encrypted under a new key storage key, until switch-over.
CREATE TABLE IF NOT EXISTS crypto_dea1_keys_translation_store
(
	name VARCHAR(64) NOT NULL PRIMARY KEY,
	orig_check_digits VARCHAR(64) NULL,
	orig_val_under_ksk VARCHAR(128) NULL,
	new_check_digits VARCHAR(64) NULL,
	new_val_under_ksk VARCHAR(128) NULL
);

-- Key groups (ADesKeyGroup, GroupDea1Key): a group's type and subtype, and its member keys by index.
CREATE TABLE IF NOT EXISTS crypto_dea1_group
(
	name VARCHAR(64) NOT NULL PRIMARY KEY,
	type INT NOT NULL DEFAULT 0,
	sub_type INT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS crypto_dea1_key_group
(
	group_name VARCHAR(64) NOT NULL,
	key_index VARCHAR(16) NOT NULL,
	key_name VARCHAR(64) NOT NULL,
	PRIMARY KEY (group_name, key_index)
);

CREATE OR REPLACE PROCEDURE crypto_dea1_group_get(IN p_group_name VARCHAR(64))
	SELECT name, type, sub_type FROM crypto_dea1_group WHERE name = p_group_name;

CREATE OR REPLACE PROCEDURE crypto_dea1_key_group_get(IN p_group_name VARCHAR(64))
	SELECT key_name, key_index FROM crypto_dea1_key_group WHERE group_name = p_group_name;

-- The properties of an HSM (RG7000Msg, MigrateHsmProperties): by HSM type and description.
CREATE TABLE IF NOT EXISTS crypto_hsm_properties
(
	hsm_type VARCHAR(32) NOT NULL,
	description VARCHAR(128) NOT NULL,
	property VARCHAR(64) NOT NULL,
	value VARCHAR(255) NULL,
	enabled INT NOT NULL DEFAULT 1,
	PRIMARY KEY (hsm_type, description, property)
);

CREATE OR REPLACE PROCEDURE crypto_hsm_property_get(IN p_hsm_type VARCHAR(32), IN p_description VARCHAR(128),
	IN p_property VARCHAR(64))
	SELECT value FROM crypto_hsm_properties
	WHERE hsm_type = p_hsm_type AND description = p_description AND property = p_property AND enabled <> 0;

CREATE OR REPLACE PROCEDURE crypto_hsm_property_set(IN p_hsm_type VARCHAR(32), IN p_description VARCHAR(128),
	IN p_property VARCHAR(64), IN p_value VARCHAR(255), IN p_enabled INT)
	REPLACE INTO crypto_hsm_properties (hsm_type, description, property, value, enabled)
	VALUES (p_hsm_type, p_description, p_property, p_value, p_enabled);

-- The legacy key spaces (McmKeySpace, AtallaKeySpace, RacalDea1Key): a key space of crypto_keyspaces
-- (20_tranmgr.sql) with the variants of its key types.
CREATE TABLE IF NOT EXISTS crypto_keyspace_variants
(
	keyspace_name VARCHAR(64) NOT NULL PRIMARY KEY,
	kek_variant VARCHAR(16) NULL,
	kwa_variant VARCHAR(16) NULL,
	kwp_variant VARCHAR(16) NULL,
	kvp_variant VARCHAR(16) NULL
);

CREATE OR REPLACE PROCEDURE crypto_keyspace_get(IN p_name VARCHAR(64))
	SELECT k.keyspace_name, k.keyspace_id, v.kek_variant, v.kwa_variant, v.kwp_variant, v.kvp_variant
	FROM crypto_keyspaces k LEFT JOIN crypto_keyspace_variants v ON v.keyspace_name = k.keyspace_name
	WHERE k.keyspace_name = p_name;

DELIMITER $$
CREATE OR REPLACE PROCEDURE crypto_keyspace_insert(IN p_name VARCHAR(64), IN p_id INT, IN p_kek_variant VARCHAR(16),
	IN p_kwa_variant VARCHAR(16), IN p_kwp_variant VARCHAR(16), IN p_kvp_variant VARCHAR(16))
BEGIN
	INSERT INTO crypto_keyspaces (keyspace_id, keyspace_name) VALUES (p_id, p_name);
	REPLACE INTO crypto_keyspace_variants (keyspace_name, kek_variant, kwa_variant, kwp_variant, kvp_variant)
	VALUES (p_name, p_kek_variant, p_kwa_variant, p_kwp_variant, p_kvp_variant);
END$$

CREATE OR REPLACE PROCEDURE crypto_keyspace_delete(IN p_name VARCHAR(64))
BEGIN
	DELETE FROM crypto_keyspace_variants WHERE keyspace_name = p_name;
	DELETE FROM crypto_keyspaces WHERE keyspace_name = p_name;
END$$
DELIMITER ;
