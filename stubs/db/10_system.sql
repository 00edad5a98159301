-- Stand-in for the SQL Server system objects the code calls (sysobjects, sp_helptext,
-- sp_spaceused, sp_tableoption), over MariaDB's information_schema. stubs/db/start loads this
-- file into every database it creates.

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

DELIMITER ;
