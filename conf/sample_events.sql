-- The event recorder's scribes, support event aggregation and trends for the sample tasks of
-- conf/sample_config.sql and the eSocket server of conf/sample_terminal.sql (load them first, then this file; see README). Loading it again puts these
-- rows back as they are here; it touches only the rows named Sample* and the trends 9001-9004.

-- The scribes, custom classes of category EVENTRECORDER SCRIBES; each class's parameters are read by
-- its init (trace_strategy, support_strategy).
DELETE FROM cfg_custom_classes WHERE unique_name LIKE 'Sample%' AND category = 'EVENTRECORDER SCRIBES';
INSERT INTO cfg_custom_classes (unique_name, display_name, class_name, parameters, category) VALUES
	('SampleAppTrace', 'Application trace', 'belvidor.core.eventrecorder.scribes.TraceScribe',
		'<parameters><trace_strategy>belvidor.core.eventrecorder.ApplicationTraceStrategy</trace_strategy></parameters>', 'EVENTRECORDER SCRIBES'),
	('SampleIchgTrace', 'Interchange trace', 'belvidor.core.eventrecorder.scribes.TraceScribe',
		'<parameters><trace_strategy>belvidor.core.eventrecorder.InterchangeTraceStrategy</trace_strategy></parameters>', 'EVENTRECORDER SCRIBES'),
	('SamplePosTrace', 'POS entity trace', 'belvidor.core.eventrecorder.scribes.TraceScribe',
		'<parameters><trace_strategy>belvidor.core.eventrecorder.PosEntityTraceStrategy</trace_strategy></parameters>', 'EVENTRECORDER SCRIBES'),
	('SampleESocketTrace', 'eSocket trace', 'belvidor.core.eventrecorder.scribes.TraceScribe',
		'<parameters><trace_strategy>belvidor.esocketserver.ESocketServerTraceStrategy</trace_strategy></parameters>', 'EVENTRECORDER SCRIBES'),
	('SampleEventLog', 'Event log', 'belvidor.core.eventrecorder.scribes.EventLogScribe', NULL, 'EVENTRECORDER SCRIBES'),
	('SampleLegacyEventLog', 'Legacy event log', 'belvidor.core.eventrecorder.scribes.LegacyEventLogScribe', NULL, 'EVENTRECORDER SCRIBES'),
	('SampleAppSupport', 'Application support', 'belvidor.core.eventrecorder.scribes.SupportFrameworkScribe',
		'<parameters><support_strategy>belvidor.core.eventrecorder.ApplicationSupportStrategy</support_strategy></parameters>', 'EVENTRECORDER SCRIBES'),
	('SampleIchgSupport', 'Interchange support', 'belvidor.core.eventrecorder.scribes.SupportFrameworkScribe',
		'<parameters><support_strategy>belvidor.core.eventrecorder.InterchangeSupportStrategy</support_strategy></parameters>', 'EVENTRECORDER SCRIBES'),
	('SamplePosSupport', 'POS entity support', 'belvidor.core.eventrecorder.scribes.SupportFrameworkScribe',
		'<parameters><support_strategy>belvidor.core.eventrecorder.PosEntitySupportStrategy</support_strategy></parameters>', 'EVENTRECORDER SCRIBES'),
	('SampleTrendMonitor', 'Trend monitor', 'belvidor.core.eventrecorder.scribes.TrendMonitor', NULL, 'EVENTRECORDER SCRIBES'),
	('SampleHttpTracer', 'Online trace', 'belvidor.core.eventrecorder.scribes.HttpTracer', NULL, 'EVENTRECORDER SCRIBES'),
	('SampleDebug', 'Debug output', 'belvidor.core.eventrecorder.scribes.DebugScribe', NULL, 'EVENTRECORDER SCRIBES'),
	('SampleDbLocking', 'Database locking', 'belvidor.core.eventrecorder.scribes.DatabaseLockingScribe', NULL, 'EVENTRECORDER SCRIBES');

-- The scribes of each task (type: a task's row of type tracing, event log, support framework or
-- database locking replaces that default scribe; other types add a scribe). The parameters column
-- goes to the scribe's initApplication: the HttpTracer's host and port (1025..65000).
-- "Transaction Manager" is the transaction manager under the application name the trend monitor
-- accepts (TrendFactory); it is the same TM as TranMgr, started under that name (README).
DELETE FROM cfg_event_recorder_app_scribes WHERE custom_class_unique_name LIKE 'Sample%';
INSERT INTO cfg_event_recorder_app_scribes (task, custom_class_unique_name, type, enabled, parameters) VALUES
	('TranMgr', 'SampleAppTrace', 'tracing', 1, NULL),
	('TranMgr', 'SampleEventLog', 'event log', 1, NULL),
	('TranMgr', 'SampleLegacyEventLog', 'legacy event log', 1, NULL),
	('TranMgr', 'SampleAppSupport', 'support framework', 1, NULL),
	('TranMgr', 'SampleDbLocking', 'database locking', 1, NULL),
	('TranMgr', 'SampleHttpTracer', 'online trace', 1,
		'<parameters><host>127.0.0.1</host><port>22190</port></parameters>'),
	('Transaction Manager', 'SampleAppTrace', 'tracing', 1, NULL),
	('Transaction Manager', 'SampleEventLog', 'event log', 1, NULL),
	('Transaction Manager', 'SampleAppSupport', 'support framework', 1, NULL),
	('Transaction Manager', 'SampleTrendMonitor', 'trend', 1, NULL),
	('Transaction Manager', 'SampleHttpTracer', 'online trace', 1,
		'<parameters><host>127.0.0.1</host><port>22190</port></parameters>'),
	('IchgSource', 'SampleIchgTrace', 'tracing', 1, NULL),
	('IchgSource', 'SampleEventLog', 'event log', 1, NULL),
	('IchgSource', 'SampleIchgSupport', 'support framework', 1, NULL),
	('IchgSink', 'SampleIchgTrace', 'tracing', 1, NULL),
	('IchgSink', 'SampleEventLog', 'event log', 1, NULL),
	('IchgSink', 'SampleIchgSupport', 'support framework', 1, NULL),
	('IchgSink', 'SampleDebug', 'debug', 1, NULL),
	('LPostTerm', 'SamplePosTrace', 'tracing', 1, NULL),
	('LPostTerm', 'SampleEventLog', 'event log', 1, NULL),
	('LPostTerm', 'SamplePosSupport', 'support framework', 1, NULL),
	('eSocketServer', 'SampleESocketTrace', 'tracing', 1, NULL);

-- The TM under the application name the trend monitor accepts: same host and command port as
-- TranMgr (only one of the two runs at a time).
REPLACE INTO task (task, type, host, command_port) VALUES ('Transaction Manager', 0, '127.0.0.1', 19001);

-- Support event aggregation (app_aggreg_cfg_get): off for the sample tasks; the columns are the
-- aggregation criteria (0 per event id, 1 per event id and entity), the high volume count, the
-- period lengths, the event ids never aggregated, enabled (1) and the period time unit (above 0).
REPLACE INTO app_aggreg_cfg (application, aggregation_criteria, aggreg_high_volume, aggreg_period_lens,
	no_aggreg_evt_ids, enable_aggregation, aggreg_time_unit) VALUES
	('TranMgr', 0, 100, '1,5,15', NULL, 0, 5),
	('IchgSource', 0, 100, '1,5,15', NULL, 0, 5),
	('IchgSink', 0, 100, '1,5,15', NULL, 0, 5),
	('LPostTerm', 0, 100, '1,5,15', NULL, 0, 5);

-- The trends of the TM (trend counters are custom classes of category TREND COUNTER). One
-- threshold each, all day (from_time = to_time; the times of day are on the date 1899-12-30, as
-- TimeSlicedThreshold reads them):
-- 9001 declined transactions of SrcNode: 1 decline among the last 2 transactions trips, 0 clears;
-- 9002 long responses of SnkNode: 1 response of 5 s (5000 ms) or more among the last 2 trips (a
--      host that does not answer), 0 clears;
-- 9003 no transaction activity on SrcNode for 1 minute trips, a transaction clears;
-- 9004 store-and-forward queue of every sink node (NULL): 1 queued advice trips, 0 clears,
--      sampled each second.
DELETE FROM cfg_custom_classes WHERE unique_name LIKE 'Sample%' AND category = 'TREND COUNTER';
INSERT INTO cfg_custom_classes (unique_name, display_name, class_name, parameters, category) VALUES
	('SampleDeclinedTrans', 'Declined transactions', 'belvidor.core.eventrecorder.trend.DeclinedTransTrend', NULL, 'TREND COUNTER'),
	('SampleLongRspTime', 'Long response times', 'belvidor.core.eventrecorder.trend.LongRspTimeTrend', NULL, 'TREND COUNTER'),
	('SampleNoTranActivity', 'No transaction activity', 'belvidor.core.eventrecorder.trend.NoTranActivityTrend', NULL, 'TREND COUNTER'),
	('SampleSafQueueSize', 'SAF queue size', 'belvidor.core.eventrecorder.trend.SafQueueSizeTrend', NULL, 'TREND COUNTER');
DELETE FROM cfg_trend WHERE trend_id BETWEEN 9001 AND 9004;
DELETE FROM cfg_trend_entities WHERE trend_id BETWEEN 9001 AND 9004;
DELETE FROM cfg_trend_thresholds WHERE trend_id BETWEEN 9001 AND 9004;
INSERT INTO cfg_trend (trend_id, application, trend_counter, trend_name) VALUES
	(9001, 'Transaction Manager', 'SampleDeclinedTrans', 'SrcNode declines'),
	(9002, 'Transaction Manager', 'SampleLongRspTime', 'SnkNode response time'),
	(9003, 'Transaction Manager', 'SampleNoTranActivity', 'SrcNode activity'),
	(9004, 'Transaction Manager', 'SampleSafQueueSize', 'SAF queues');
INSERT INTO cfg_trend_entities (trend_id, node) VALUES (9001, 'SrcNode'), (9002, 'SnkNode'), (9003, 'SrcNode'),
	(9004, NULL);
INSERT INTO cfg_trend_thresholds (trend_id, from_time, to_time, calculation_interval, trip_threshold,
	clear_threshold, counter_measure) VALUES
	(9001, '1899-12-30 00:00:00', '1899-12-30 00:00:00', 2, 1, 0, 0),
	(9002, '1899-12-30 00:00:00', '1899-12-30 00:00:00', 2, 1, 0, 5000),
	(9003, '1899-12-30 00:00:00', '1899-12-30 00:00:00', 0, 1, 0, 0),
	(9004, '1899-12-30 00:00:00', '1899-12-30 00:00:00', 1000, 1, 0, 0);
