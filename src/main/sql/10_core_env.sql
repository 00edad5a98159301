-- The objects every service start calls (core/env, core/util): properties, tasks, custom classes,
-- event recorder scribes and their aggregation settings, and operator command requests.
-- Loaded by stubs/db/start on every start: each statement leaves existing data alone.

-- SystemProperties.loadFromDatabase: rows without an application are generic.
CREATE TABLE IF NOT EXISTS cfg_system_properties
(
	application VARCHAR(64) NULL,
	property VARCHAR(128) NOT NULL,
	value VARCHAR(1024) NOT NULL,
	enabled TINYINT NOT NULL DEFAULT 1
);

-- Result columns by position: application, property, value.
CREATE OR REPLACE PROCEDURE cfg_system_properties_get(IN p_application VARCHAR(64))
	SELECT application, property, value FROM cfg_system_properties
	WHERE enabled = 1 AND (application IS NULL OR application = p_application);

-- The service tasks: BelvidorApp (host, command_port), Commander, ScribeConfigManager (type: 2
-- interchange, 3 POS entity), the status updates (state).
CREATE TABLE IF NOT EXISTS task
(
	task VARCHAR(64) NOT NULL PRIMARY KEY,
	type INT NOT NULL,
	host VARCHAR(64) NOT NULL,
	command_port INT NOT NULL,
	state INT NULL,
	last_updated DATETIME NULL
);

-- SystemInfo's task section also reads each task's uptime figures (kept by a monitor, NULL here),
-- and the state of a task that has not reported yet as 1 (down).
ALTER TABLE task ADD COLUMN IF NOT EXISTS downtime_in_secs INT NULL, ADD COLUMN IF NOT EXISTS percentage_uptime FLOAT NULL,
	ADD COLUMN IF NOT EXISTS start_date DATETIME NULL, ADD COLUMN IF NOT EXISTS last_checked DATETIME NULL,
	ALTER COLUMN state SET DEFAULT 1;

CREATE OR REPLACE PROCEDURE task_update(IN p_task VARCHAR(64), IN p_state INT)
	UPDATE task SET state = p_state, last_updated = NOW() WHERE task = p_task;

-- SqlCustomClassSource: the plug-in classes of a category.
CREATE TABLE IF NOT EXISTS cfg_custom_classes
(
	unique_name VARCHAR(64) NOT NULL PRIMARY KEY,
	display_name VARCHAR(128) NULL,
	class_name VARCHAR(255) NOT NULL,
	parameters TEXT NULL,
	category VARCHAR(64) NOT NULL
);

-- ScribeConfigManager: the scribes of a task (type: tracing, event log, support framework,
-- database locking); enabled 1 creates the scribe.
CREATE TABLE IF NOT EXISTS cfg_event_recorder_app_scribes
(
	task VARCHAR(64) NOT NULL,
	custom_class_unique_name VARCHAR(64) NOT NULL,
	type VARCHAR(32) NOT NULL,
	enabled INT NOT NULL DEFAULT 1,
	parameters TEXT NULL,
	PRIMARY KEY (task, custom_class_unique_name)
);

-- ScribeConfigManager.loadSupportEventAggregConfig: support event aggregation of an application.
CREATE TABLE IF NOT EXISTS app_aggreg_cfg
(
	application VARCHAR(64) NOT NULL PRIMARY KEY,
	aggregation_criteria INT NOT NULL,
	aggreg_high_volume INT NOT NULL,
	aggreg_period_lens VARCHAR(255) NOT NULL,
	no_aggreg_evt_ids VARCHAR(1024) NULL,
	enable_aggregation INT NOT NULL,
	aggreg_time_unit INT NOT NULL
);

CREATE OR REPLACE PROCEDURE app_aggreg_cfg_get(IN p_application VARCHAR(64))
	SELECT aggregation_criteria, aggreg_high_volume, aggreg_period_lens, no_aggreg_evt_ids,
		enable_aggregation, aggreg_time_unit
	FROM app_aggreg_cfg WHERE application = p_application;

-- CommandUtils.addCommandToDB: a command for a task, sent to it as PROCESS_<id>.
CREATE TABLE IF NOT EXISTS tm_command_requests
(
	id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	task VARCHAR(64) NOT NULL,
	host VARCHAR(64) NULL,
	command VARCHAR(1024) NOT NULL,
	date_time DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP
);

DELIMITER $$
CREATE OR REPLACE PROCEDURE tm_command_requests_add(IN p_task VARCHAR(64), IN p_host VARCHAR(64),
	IN p_command VARCHAR(1024))
BEGIN
	INSERT INTO tm_command_requests (task, host, command) VALUES (p_task, p_host, p_command);
	SELECT LAST_INSERT_ID();
END$$
DELIMITER ;

-- AppProcessor.isAuditTrailEnabled, SystemInfo: 1 when the audit trail monitors the database.
-- This database keeps no audit trail, so monitoring is off.
CREATE OR REPLACE FUNCTION at_is_monitoring_enabled() RETURNS INT RETURN 0;
