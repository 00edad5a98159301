-- The support framework: support events (notifications) that the event recorder's support
-- strategies log and close for applications, interchanges and terminals, and the support
-- interfaces they belong to. Procedures the code calls as {? = call x(...)} are functions; the two
-- that also have an OUT parameter are procedures whose first parameter takes the return value.

-- SupportEventCache: the interfaces known to the support framework, with the days their open
-- events are kept. An event of an interface that is not here is a configuration error (-2).
CREATE TABLE IF NOT EXISTS support_event_interfaces
(
	interface VARCHAR(64) NOT NULL PRIMARY KEY,
	retention_period INT NOT NULL
);

INSERT IGNORE INTO support_event_interfaces (interface, retention_period) VALUES
	('RealtimeSDK', 7), ('AccountTypeIntDr', 7), ('AdjustmentInjector', 7), ('Certificate Manager', 7),
	('Commander', 7), ('DinersPos', 7), ('GiftCards', 7), ('HSM Load Balancer', 7), ('HostDB', 7),
	('IPM Incoming File', 7), ('IPM MPE Component', 7), ('IRP', 7), ('Integration', 7), ('Jorin', 7),
	('LPostTerm', 7), ('Lukas', 7), ('LukasPlcIsoInjector', 7), ('MCM Server', 7),
	('MasterCard Loader', 7), ('MasterCardCredit', 7), ('PkoMobileNid', 7), ('PkoMobileWrapper', 7),
	('PostForex', 7), ('PostInject', 7), ('Postal', 7), ('SystemInfo', 7),
	('Transaction Cleaner', 7), ('Transaction Manager', 7), ('amexcas', 7), ('base24', 7),
	('eSocketServer', 7), ('visabase12', 7), ('visabase12binloader', 7);

-- The support events: entity is the application, interchange or terminal the event is about,
-- application the one that logged it; closed 1 once a later event or a close call ends it.
CREATE TABLE IF NOT EXISTS support_notifications
(
	event_nr INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	date_time DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
	entity VARCHAR(64) NOT NULL,
	application VARCHAR(64) NULL,
	interface VARCHAR(64) NOT NULL,
	event_id INT NOT NULL,
	msg_param_1 TEXT NULL, msg_param_2 TEXT NULL, msg_param_3 TEXT NULL,
	msg_param_4 TEXT NULL, msg_param_5 TEXT NULL, msg_param_6 TEXT NULL,
	msg_param_7 TEXT NULL, msg_param_8 TEXT NULL, msg_param_9 TEXT NULL,
	binary_data BLOB NULL,
	closed TINYINT NOT NULL DEFAULT 0,
	KEY ix_support_notifications_1 (entity, interface, closed)
);

-- The operator who closed or answered an event, and what they added (the node hosts' support calls).
ALTER TABLE support_notifications ADD COLUMN IF NOT EXISTS operator VARCHAR(64) NULL,
	ADD COLUMN IF NOT EXISTS additional_info TEXT NULL;

DELIMITER $$

-- Closes the open events of the entity and interface whose ids are in p_close_list ("3,7,"),
-- then logs p_event_id (if not null) and returns its event_nr; 0 when only closing, -2 when the
-- interface is unknown (nothing is done then).
CREATE OR REPLACE FUNCTION support_log_event_and_close(p_entity VARCHAR(64), p_application VARCHAR(64),
	p_interface VARCHAR(64), p_event_id INT,
	p_msg_1 TEXT, p_msg_2 TEXT, p_msg_3 TEXT,
	p_msg_4 TEXT, p_msg_5 TEXT, p_msg_6 TEXT,
	p_msg_7 TEXT, p_msg_8 TEXT, p_msg_9 TEXT,
	p_close_list VARCHAR(4000), p_binary_data BLOB) RETURNS INT
BEGIN
	IF p_event_id IS NOT NULL
		AND NOT EXISTS (SELECT 1 FROM support_event_interfaces WHERE interface = p_interface) THEN
		RETURN -2;
	END IF;
	IF p_close_list IS NOT NULL THEN
		UPDATE support_notifications SET closed = 1
		WHERE closed = 0 AND entity = p_entity AND interface = p_interface
			AND FIND_IN_SET(event_id, p_close_list) > 0;
	END IF;
	IF p_event_id IS NULL THEN
		RETURN 0;
	END IF;
	INSERT INTO support_notifications (entity, application, interface, event_id,
		msg_param_1, msg_param_2, msg_param_3, msg_param_4, msg_param_5, msg_param_6,
		msg_param_7, msg_param_8, msg_param_9, binary_data)
	VALUES (p_entity, p_application, p_interface, p_event_id, p_msg_1, p_msg_2, p_msg_3, p_msg_4,
		p_msg_5, p_msg_6, p_msg_7, p_msg_8, p_msg_9, p_binary_data);
	RETURN LAST_INSERT_ID();
END$$

-- ApplicationSupportStrategy (the binary data may be left out).
CREATE OR REPLACE FUNCTION sp_support_log_application_event_and_close(p_application VARCHAR(64),
	p_interface VARCHAR(64), p_event_id INT,
	p_msg_1 TEXT, p_msg_2 TEXT, p_msg_3 TEXT,
	p_msg_4 TEXT, p_msg_5 TEXT, p_msg_6 TEXT,
	p_msg_7 TEXT, p_msg_8 TEXT, p_msg_9 TEXT,
	p_close_list VARCHAR(4000), p_binary_data BLOB) RETURNS INT
	RETURN support_log_event_and_close(p_application, p_application, p_interface, p_event_id,
		p_msg_1, p_msg_2, p_msg_3, p_msg_4, p_msg_5, p_msg_6, p_msg_7, p_msg_8, p_msg_9,
		p_close_list, p_binary_data)$$

-- InterchangeSupportStrategy.
CREATE OR REPLACE FUNCTION node_support_log_interchange_event_and_close(p_interchange VARCHAR(64),
	p_application VARCHAR(64), p_interface VARCHAR(64), p_event_id INT,
	p_msg_1 TEXT, p_msg_2 TEXT, p_msg_3 TEXT,
	p_msg_4 TEXT, p_msg_5 TEXT, p_msg_6 TEXT,
	p_msg_7 TEXT, p_msg_8 TEXT, p_msg_9 TEXT,
	p_close_list VARCHAR(4000), p_binary_data BLOB) RETURNS INT
	RETURN support_log_event_and_close(p_interchange, p_application, p_interface, p_event_id,
		p_msg_1, p_msg_2, p_msg_3, p_msg_4, p_msg_5, p_msg_6, p_msg_7, p_msg_8, p_msg_9,
		p_close_list, p_binary_data)$$

-- PosEntitySupportStrategy.
CREATE OR REPLACE FUNCTION node_support_log_terminal_event_and_close(p_terminal VARCHAR(64),
	p_application VARCHAR(64), p_interface VARCHAR(64), p_event_id INT,
	p_msg_1 TEXT, p_msg_2 TEXT, p_msg_3 TEXT,
	p_msg_4 TEXT, p_msg_5 TEXT, p_msg_6 TEXT,
	p_msg_7 TEXT, p_msg_8 TEXT, p_msg_9 TEXT,
	p_close_list VARCHAR(4000), p_binary_data BLOB) RETURNS INT
	RETURN support_log_event_and_close(p_terminal, p_application, p_interface, p_event_id,
		p_msg_1, p_msg_2, p_msg_3, p_msg_4, p_msg_5, p_msg_6, p_msg_7, p_msg_8, p_msg_9,
		p_close_list, p_binary_data)$$

-- TranmgrSupportStrategy: closes event p_event_nr_to_close (-1: none), logs the event for the
-- entity on behalf of p_logged_by; p_severity is negative when the interface is unknown.
CREATE OR REPLACE PROCEDURE sp_support_log_application_event_and_close_by_event_nr(
	OUT p_return INT, IN p_application VARCHAR(64), IN p_interface VARCHAR(64), IN p_event_id INT,
	IN p_msg_1 TEXT, IN p_msg_2 TEXT, IN p_msg_3 TEXT,
	IN p_msg_4 TEXT, IN p_msg_5 TEXT, IN p_msg_6 TEXT,
	IN p_msg_7 TEXT, IN p_msg_8 TEXT, IN p_msg_9 TEXT,
	IN p_event_nr_to_close INT, IN p_logged_by VARCHAR(64), OUT p_severity INT)
BEGIN
	UPDATE support_notifications SET closed = 1 WHERE event_nr = p_event_nr_to_close;
	SET p_return = support_log_event_and_close(p_application, p_logged_by, p_interface, p_event_id,
		p_msg_1, p_msg_2, p_msg_3, p_msg_4, p_msg_5, p_msg_6, p_msg_7, p_msg_8, p_msg_9, NULL, NULL);
	SET p_severity = IF(p_return = -2, -1, 0);
END$$

CREATE OR REPLACE PROCEDURE node_support_log_interchange_event_and_close_by_event_nr(
	OUT p_return INT, IN p_interchange VARCHAR(64), IN p_application VARCHAR(64),
	IN p_interface VARCHAR(64), IN p_event_id INT,
	IN p_msg_1 TEXT, IN p_msg_2 TEXT, IN p_msg_3 TEXT,
	IN p_msg_4 TEXT, IN p_msg_5 TEXT, IN p_msg_6 TEXT,
	IN p_msg_7 TEXT, IN p_msg_8 TEXT, IN p_msg_9 TEXT,
	IN p_event_nr_to_close INT, IN p_logged_by VARCHAR(64), OUT p_severity INT)
BEGIN
	UPDATE support_notifications SET closed = 1 WHERE event_nr = p_event_nr_to_close;
	SET p_return = support_log_event_and_close(p_interchange, p_logged_by, p_interface, p_event_id,
		p_msg_1, p_msg_2, p_msg_3, p_msg_4, p_msg_5, p_msg_6, p_msg_7, p_msg_8, p_msg_9, NULL, NULL);
	SET p_severity = IF(p_return = -2, -1, 0);
END$$

-- InterchangeSupport.logEvent: logs the event and returns its severity (0), or -1 when the interface
-- is not known to the support framework.
CREATE OR REPLACE FUNCTION node_support_log_interchange_event(p_interchange VARCHAR(64),
	p_interface VARCHAR(64), p_event_id INT, p_msg_1 TEXT, p_msg_2 TEXT, p_msg_3 TEXT, p_msg_4 TEXT,
	p_msg_5 TEXT, p_msg_6 TEXT, p_msg_7 TEXT, p_msg_8 TEXT, p_msg_9 TEXT, p_application VARCHAR(64)) RETURNS INT
	RETURN IF(support_log_event_and_close(p_interchange, p_application, p_interface, p_event_id, p_msg_1, p_msg_2,
		p_msg_3, p_msg_4, p_msg_5, p_msg_6, p_msg_7, p_msg_8, p_msg_9, NULL, NULL) = -2, -1, 0)$$

-- PosEntitySupport.logEvent: logs the event and returns its severity (0), or -1 when the interface is
-- not known to the support framework.
CREATE OR REPLACE FUNCTION node_support_log_terminal_event(p_terminal VARCHAR(64), p_interface VARCHAR(64),
	p_event_id INT, p_msg_1 TEXT, p_msg_2 TEXT, p_msg_3 TEXT, p_msg_4 TEXT, p_msg_5 TEXT, p_msg_6 TEXT,
	p_msg_7 TEXT, p_msg_8 TEXT, p_msg_9 TEXT, p_application VARCHAR(64)) RETURNS INT
	RETURN IF(support_log_event_and_close(p_terminal, p_application, p_interface, p_event_id, p_msg_1, p_msg_2,
		p_msg_3, p_msg_4, p_msg_5, p_msg_6, p_msg_7, p_msg_8, p_msg_9, NULL, NULL) = -2, -1, 0)$$

DELIMITER ;

-- SupportEventCache: the open events of an entity and interface (event_id is read).
CREATE OR REPLACE PROCEDURE sp_support_get_open_events(IN p_entity VARCHAR(64), IN p_interface VARCHAR(64))
	SELECT event_id, event_nr, date_time FROM support_notifications
	WHERE closed = 0 AND entity = p_entity AND interface = p_interface;

-- ATrend: closes the open events with this id that the application logged.
CREATE OR REPLACE PROCEDURE sp_support_close_open_trend_events(IN p_event_id INT, IN p_application VARCHAR(64))
	UPDATE support_notifications SET closed = 1
	WHERE closed = 0 AND event_id = p_event_id AND application = p_application;

-- TransactionManager at start: closes the open events with this id of the entity that the
-- application logged.
CREATE OR REPLACE PROCEDURE sp_support_close_specific_application_events(IN p_entity VARCHAR(64),
	IN p_application VARCHAR(64), IN p_event_id INT)
	UPDATE support_notifications SET closed = 1
	WHERE closed = 0 AND entity = p_entity AND application = p_application AND event_id = p_event_id;

-- InterchangeSupport: closes the open events of the interchange (of the interfaces whose name starts
-- with p_interface, when given), recording the operator; or those with one event id; or answers one
-- event (closing it when p_close_event is 1).
CREATE OR REPLACE PROCEDURE node_support_close_all_interchange_events(IN p_interchange VARCHAR(64),
	IN p_interface VARCHAR(64), IN p_operator VARCHAR(64))
	UPDATE support_notifications SET closed = 1, operator = p_operator
	WHERE closed = 0 AND entity = p_interchange
		AND (p_interface IS NULL OR interface LIKE CONCAT(p_interface, '%'));
CREATE OR REPLACE PROCEDURE node_support_close_specific_interchange_events(IN p_interchange VARCHAR(64),
	IN p_interface VARCHAR(64), IN p_event_id INT)
	UPDATE support_notifications SET closed = 1
	WHERE closed = 0 AND entity = p_interchange AND interface = p_interface AND event_id = p_event_id;
CREATE OR REPLACE PROCEDURE node_support_respond_to_interchange_event(IN p_event_nr INT, IN p_close_event INT,
	IN p_operator VARCHAR(64), IN p_additional_info TEXT)
	UPDATE support_notifications SET closed = IF(p_close_event = 1, 1, closed), operator = p_operator,
		additional_info = p_additional_info
	WHERE event_nr = p_event_nr;

-- PosEntitySupport: closes the open events of the terminal (of the interfaces whose name starts with
-- p_interface, when given), recording the operator; or those with one event id; or answers one
-- event (closing it when p_close_event is 1).
CREATE OR REPLACE PROCEDURE node_support_close_all_terminal_events(IN p_terminal VARCHAR(64),
	IN p_interface VARCHAR(64), IN p_operator VARCHAR(64))
	UPDATE support_notifications SET closed = 1, operator = p_operator
	WHERE closed = 0 AND entity = p_terminal
		AND (p_interface IS NULL OR interface LIKE CONCAT(p_interface, '%'));
CREATE OR REPLACE PROCEDURE node_support_close_specific_terminal_events(IN p_terminal VARCHAR(64),
	IN p_interface VARCHAR(64), IN p_event_id INT)
	UPDATE support_notifications SET closed = 1
	WHERE closed = 0 AND entity = p_terminal AND interface = p_interface AND event_id = p_event_id;
CREATE OR REPLACE PROCEDURE node_support_respond_to_terminal_event(IN p_event_nr INT, IN p_close_event INT,
	IN p_operator VARCHAR(64), IN p_additional_info TEXT)
	UPDATE support_notifications SET closed = IF(p_close_event = 1, 1, closed), operator = p_operator,
		additional_info = p_additional_info
	WHERE event_nr = p_event_nr;

-- TrendFactory: the trends of an application (trend_counter names a custom class of category
-- TREND COUNTER), the nodes each monitors (a NULL node: every node) and its thresholds (one row, or
-- several for the times of day from_time..to_time).
CREATE TABLE IF NOT EXISTS cfg_trend
(
	trend_id INT NOT NULL PRIMARY KEY,
	application VARCHAR(64) NOT NULL,
	trend_counter VARCHAR(64) NOT NULL,
	trend_name VARCHAR(64) NOT NULL
);

CREATE TABLE IF NOT EXISTS cfg_trend_entities
(
	trend_id INT NOT NULL,
	node VARCHAR(64) NULL
);

CREATE TABLE IF NOT EXISTS cfg_trend_thresholds
(
	trend_id INT NOT NULL,
	from_time DATETIME NOT NULL,
	to_time DATETIME NOT NULL,
	calculation_interval INT NOT NULL,
	trip_threshold INT NOT NULL,
	clear_threshold INT NOT NULL,
	counter_measure INT NOT NULL
);

CREATE OR REPLACE PROCEDURE cfg_trend_get(IN p_application VARCHAR(64))
	SELECT trend_id, trend_counter, trend_name FROM cfg_trend WHERE application = p_application
	ORDER BY trend_id;

CREATE OR REPLACE PROCEDURE cfg_trend_get_entities(IN p_trend_id INT)
	SELECT node FROM cfg_trend_entities WHERE trend_id = p_trend_id;

CREATE OR REPLACE PROCEDURE cfg_trend_get_thresholds(IN p_trend_id INT)
	SELECT from_time, to_time, calculation_interval, trip_threshold, clear_threshold, counter_measure
	FROM cfg_trend_thresholds WHERE trend_id = p_trend_id ORDER BY from_time;
