-- A small sample for the command-line tools (not loaded by stubs/db/start; load it after it, see
-- README): the scheduled jobs the card and currency loaders read (institutions BNK1 and BNK2),
-- the currencies the currency loader updates, and the SMTP server SendMail uses. Loading it again
-- puts the sample rows back as they are here.

-- The jobs of the host's job agent: tagobjectid 209138672 marks a load job, tagobjecttype its kind
-- (1 full and 10 incremental positive balances, 2 full and 20 incremental hot cards, 3 currency
-- rates), tagadditionalinfo its institution (the subfolder its files are in). The merge job's
-- tagobjectid is 0 while a full positive balance load is allowed.
DELETE FROM mssql_systasks WHERE name LIKE 'Belvidor - % - BNK_' OR name = 'Belvidor - Merge - Positive Balances';
INSERT INTO mssql_systasks (name, tagobjectid, tagobjecttype, tagadditionalinfo) VALUES
	('Belvidor - Hotcards - BNK1', 209138672, 2, 'BNK1'),
	('Belvidor - Hotcards - BNK2', 209138672, 2, 'BNK2'),
	('Belvidor - Positive Balances - BNK1', 209138672, 1, 'BNK1'),
	('Belvidor - Currencies - BNK1', 209138672, 3, 'BNK1'),
	('Belvidor - Merge - Positive Balances', 0, 0, NULL);

-- The currencies the TM knows (ISO 4217); CurrencyLoader sets their rates.
REPLACE INTO tm_currencies (currency_code, alpha_code, name, nr_decimals) VALUES
	('840', 'USD', 'US Dollar', 2),
	('978', 'EUR', 'Euro', 2),
	('710', 'ZAR', 'Rand', 2),
	('392', 'JPY', 'Yen', 0);

-- BinLoader: the card product and BIN list suppliers its sample BIN files load for.
REPLACE INTO cp_cards (card, card_type, card_profile) VALUES ('ToolsCard', 'SampleType', 'SampleProfile');
REPLACE INTO cp_bin_list_suppliers (bin_list_supplier) VALUES ('ToolsVisa'), ('ToolsMC');

-- SendMail: the SMTP server (stubs/smtp/start, port mail.smtp.port of conf/belvidor.properties) and
-- sender, and two support mails waiting to be sent.
DELETE FROM support_email_config;
INSERT INTO support_email_config (e_server, e_from) VALUES ('127.0.0.1', 'belvidor@localhost');
DELETE FROM support_email_log WHERE e_subject LIKE 'Tools sample%';
INSERT INTO support_email_log (e_to, e_subject, e_body) VALUES
	('ops@localhost', 'Tools sample: node down', 'Sink node SnkNode is unavailable.'),
	('ops@localhost;dev@localhost', 'Tools sample: key expiry', 'Key KEK1 expires in 7 days.');
