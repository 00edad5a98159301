-- The wallets of eSocketServer's OTA clients (belvidor.wallet.WalletManager). Each statement
-- leaves existing data alone.

-- A wallet: pin is the PIN as the wallet crypto factory protects it; pin_tries counts the wrong
-- PINs since the last right one (or reset).
CREATE TABLE IF NOT EXISTS wallet
(
	wallet_id VARCHAR(64) NOT NULL PRIMARY KEY,
	pin VARCHAR(255) NOT NULL,
	pin_tries INT NOT NULL DEFAULT 0
) ENGINE=InnoDB;

-- The payment instruments of a wallet, by name; pan and cvv2 as the crypto factory encrypts them;
-- type 1 is a card. They go with their wallet.
CREATE TABLE IF NOT EXISTS wallet_payment_instrument
(
	wallet_id VARCHAR(64) NOT NULL,
	name VARCHAR(64) NOT NULL,
	type INT NOT NULL DEFAULT 0,
	pan VARCHAR(255) NULL,
	account VARCHAR(16) NULL,
	cvv2 VARCHAR(255) NULL,
	cid VARCHAR(16) NULL,
	expiry_date VARCHAR(8) NULL,
	is_default INT NOT NULL DEFAULT 0,
	PRIMARY KEY (wallet_id, name),
	FOREIGN KEY (wallet_id) REFERENCES wallet (wallet_id) ON DELETE CASCADE
) ENGINE=InnoDB;

-- The keys of DefaultWalletCryptoFactory (one row, key_id 1, Base64), drawn by the first process
-- that needs them.
CREATE TABLE IF NOT EXISTS wallet_crypto_key
(
	key_id INT NOT NULL PRIMARY KEY,
	key_data VARCHAR(255) NOT NULL
);
