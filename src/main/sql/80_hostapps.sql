-- The objects the host and service drivers call: hostdb.HostDBInterchange (with its stored
-- procedure plug-ins), giftcards.GiftCardsDriver, integration.IntegrationDriver and
-- postforex.PostForex with its loaders. Loaded by stubs/db/start after 70_tools.sql; each statement
-- leaves existing data alone.

-- hostdb: the host database each interchange calls (a JDBC URL with its user and password) and
-- the host procedure it calls for every message.
CREATE TABLE IF NOT EXISTS hostdb_connections
(
	interchange VARCHAR(64) NOT NULL PRIMARY KEY,
	jdbc_url VARCHAR(255) NOT NULL,
	jdbc_user VARCHAR(64) NULL,
	jdbc_password VARCHAR(64) NULL,
	stored_proc VARCHAR(128) NOT NULL
);

CREATE OR REPLACE PROCEDURE hostdb_get_connection(IN p_interchange VARCHAR(64))
	SELECT jdbc_url, jdbc_user, jdbc_password, stored_proc FROM hostdb_connections
	WHERE interchange = p_interchange;

-- The AStoredProcedure class that calls a host procedure (NULL: hostdb.ConfigurableStoredProcedure)
-- and the parameters handed to its constructor.
CREATE TABLE IF NOT EXISTS hostdb_stored_procs
(
	stored_proc VARCHAR(128) NOT NULL PRIMARY KEY,
	class_name VARCHAR(255) NULL,
	class_params VARCHAR(255) NULL
);

CREATE OR REPLACE PROCEDURE hostdb_get_stored_proc(IN p_stored_proc VARCHAR(128))
	SELECT class_name, class_params FROM hostdb_stored_procs WHERE stored_proc = p_stored_proc;

-- ConfigurableStoredProcedure: where each parameter of the host procedure is taken from in the
-- message, and where each column of its result goes (nr in call/column order; type 0 string,
-- 1 int, 2 long, 3 double, 4 timestamp; field as "field[.subfield[.element[.subelement]]]";
-- add_params a "from-to" substring or a timestamp format).
CREATE TABLE IF NOT EXISTS hostdb_stored_proc_params
(
	stored_proc VARCHAR(128) NOT NULL,
	nr INT NOT NULL,
	type INT NOT NULL DEFAULT 0,
	field VARCHAR(64) NOT NULL,
	add_params VARCHAR(64) NULL,
	PRIMARY KEY (stored_proc, nr)
);

CREATE TABLE IF NOT EXISTS hostdb_stored_proc_results
(
	stored_proc VARCHAR(128) NOT NULL,
	nr INT NOT NULL,
	type INT NOT NULL DEFAULT 0,
	field VARCHAR(64) NOT NULL,
	add_params VARCHAR(64) NULL,
	PRIMARY KEY (stored_proc, nr)
);

CREATE OR REPLACE PROCEDURE hostdb_get_stored_proc_params(IN p_stored_proc VARCHAR(128))
	SELECT nr, type, field, add_params FROM hostdb_stored_proc_params
	WHERE stored_proc = p_stored_proc ORDER BY nr;

CREATE OR REPLACE PROCEDURE hostdb_get_stored_proc_results(IN p_stored_proc VARCHAR(128))
	SELECT nr, type, field, add_params FROM hostdb_stored_proc_results
	WHERE stored_proc = p_stored_proc ORDER BY nr;
