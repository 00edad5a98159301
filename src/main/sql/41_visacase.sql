-- Visa CASE (belvidor.visacase.realtime): the merchants taking part and the BINs of domestic
-- consumer cards per country, which the integration drivers load (Merchant.SQL_SELECT_ALL joins the
-- merchants to their card acceptor, whose name and location ends in the country code).
CREATE TABLE IF NOT EXISTS vc_merchant
(
	id			VARCHAR(15) NOT NULL PRIMARY KEY,
	participant	INT NOT NULL,
	bin			VARCHAR(11) NOT NULL,
	smi			VARCHAR(3),
	fpi			VARCHAR(3)
);
CREATE TABLE IF NOT EXISTS vc_bin
(
	bin		VARCHAR(13) NOT NULL,
	country	VARCHAR(2) NOT NULL
);
ALTER TABLE tm_card_acceptor ADD COLUMN IF NOT EXISTS name_location VARCHAR(40) NULL;
