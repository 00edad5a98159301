-- Stand-in for the SQL Server system objects the code calls (sysobjects, sp_helptext,
-- sp_spaceused, sp_tableoption, sp_helpdb, sp_columns, sp_configure, serverproperty), over
-- MariaDB's information_schema and server variables. stubs/db/start loads this file into every
-- database it creates.

-- sysobjects: name and xtype (U table, V view, P procedure, FN function) of this database's objects.
CREATE OR REPLACE VIEW sysobjects AS
	SELECT table_name AS name, IF(table_type = 'VIEW', 'V', 'U') AS xtype
	FROM information_schema.tables WHERE table_schema = DATABASE()
	UNION ALL
	SELECT routine_name, IF(routine_type = 'PROCEDURE', 'P', 'FN')
	FROM information_schema.routines WHERE routine_schema = DATABASE();

DELIMITER $$

-- The text of a procedure, function or view; an error for an unknown name.
CREATE OR REPLACE PROCEDURE sp_helptext(IN p_objname VARCHAR(128))
BEGIN
	DECLARE v_message VARCHAR(255);
	IF NOT EXISTS (SELECT 1 FROM information_schema.routines
			WHERE routine_schema = DATABASE() AND routine_name = p_objname)
		AND NOT EXISTS (SELECT 1 FROM information_schema.views
			WHERE table_schema = DATABASE() AND table_name = p_objname) THEN
		SET v_message = CONCAT('The object ''', p_objname, ''' does not exist in database ''', DATABASE(), '''.');
		SIGNAL SQLSTATE '42000' SET MESSAGE_TEXT = v_message, MYSQL_ERRNO = 15009;
	END IF;
	SELECT routine_definition AS Text FROM information_schema.routines
	WHERE routine_schema = DATABASE() AND routine_name = p_objname
	UNION ALL
	SELECT view_definition FROM information_schema.views
	WHERE table_schema = DATABASE() AND table_name = p_objname;
END$$

-- The space of this database: name, size and unallocated space.
CREATE OR REPLACE PROCEDURE sp_spaceused()
	SELECT DATABASE() AS database_name,
		CONCAT(ROUND(COALESCE(SUM(data_length + index_length + data_free), 0) / 1048576, 2), ' MB') AS database_size,
		CONCAT(ROUND(COALESCE(SUM(data_free), 0) / 1048576, 2), ' MB') AS unallocated_space
	FROM information_schema.tables WHERE table_schema = DATABASE() AND table_type = 'BASE TABLE'$$

-- Table options: MariaDB has none of these; the table must exist, as SQL Server requires.
CREATE OR REPLACE PROCEDURE sp_tableoption(IN p_tablename VARCHAR(128), IN p_optionname VARCHAR(64),
	IN p_value VARCHAR(16))
BEGIN
	DECLARE v_message VARCHAR(255);
	IF NOT EXISTS (SELECT 1 FROM information_schema.tables
			WHERE table_schema = DATABASE() AND table_name = p_tablename) THEN
		SET v_message = CONCAT('Invalid object name ''', p_tablename, '''.');
		SIGNAL SQLSTATE '42S02' SET MESSAGE_TEXT = v_message, MYSQL_ERRNO = 208;
	END IF;
END$$

-- The databases of this server, by name: those this file is loaded into (the schemas that stand in
-- for SQL Server schemas other than dbo are parts of a database, not databases).
CREATE OR REPLACE PROCEDURE sp_helpdb()
	SELECT routine_schema AS name FROM information_schema.routines
	WHERE routine_name = 'sp_helpdb' AND routine_type = 'PROCEDURE' ORDER BY routine_schema$$

-- The columns of a table of this database in their order: column 4 the name, 6 the type name
-- (DATA_TYPE, SQL Server's ODBC type code, is not kept here).
CREATE OR REPLACE PROCEDURE sp_columns(IN p_table_name VARCHAR(128))
	SELECT table_schema AS TABLE_QUALIFIER, 'dbo' AS TABLE_OWNER, table_name AS TABLE_NAME,
		column_name AS COLUMN_NAME, NULL AS DATA_TYPE, data_type AS TYPE_NAME
	FROM information_schema.columns WHERE table_schema = DATABASE() AND table_name = p_table_name
	ORDER BY ordinal_position$$

-- The server settings, by name: the server's global variables, with their range, set value and
-- running value (the same here).
CREATE OR REPLACE PROCEDURE sp_configure()
	SELECT LOWER(variable_name) AS name, numeric_min_value AS minimum, numeric_max_value AS maximum,
		global_value AS config_value, global_value AS run_value
	FROM information_schema.system_variables WHERE variable_scope <> 'SESSION ONLY' ORDER BY name$$

-- A property of the server by name (any case); NULL for a property this server has no value for,
-- as SQL Server answers an unknown one.
CREATE OR REPLACE FUNCTION serverproperty(p_propertyname VARCHAR(128)) RETURNS VARCHAR(255)
	RETURN CASE LOWER(p_propertyname)
		WHEN 'servername' THEN @@hostname
		WHEN 'edition' THEN @@version_comment
		WHEN 'productversion' THEN VERSION()
		WHEN 'collation' THEN @@collation_server
	END$$

-- The defined length in bytes of a column of a table of this database; NULL when there is none.
CREATE OR REPLACE FUNCTION col_length(p_table VARCHAR(128), p_column VARCHAR(128)) RETURNS INT
	RETURN (SELECT character_octet_length FROM information_schema.columns WHERE table_schema = DATABASE()
		AND table_name = p_table AND column_name = p_column)$$

DELIMITER ;
