-- Stand-in for the tables of SQL Server's job agent in its msdb database that SystemInfo reads
-- (msdb.dbo.sysjobs and the job's task id, schedule, first step and last run), in their plainest
-- form; stubs/db/start creates the msdb database and loads this file with the others.
CREATE TABLE IF NOT EXISTS msdb.sysjobs
(
	job_id CHAR(36) NOT NULL PRIMARY KEY,
	name VARCHAR(128) NOT NULL,
	enabled TINYINT NOT NULL DEFAULT 1
);
CREATE TABLE IF NOT EXISTS msdb.systaskids
(
	task_id INT NOT NULL,
	job_id CHAR(36) NOT NULL
);
CREATE TABLE IF NOT EXISTS msdb.sysjobschedules
(
	job_id CHAR(36) NOT NULL,
	freq_type INT NOT NULL,
	freq_interval INT NOT NULL,
	freq_subday_type INT NOT NULL,
	freq_subday_interval INT NOT NULL,
	freq_relative_interval INT NOT NULL,
	freq_recurrence_factor INT NOT NULL,
	active_start_time INT NOT NULL,
	active_end_time INT NOT NULL
);
CREATE TABLE IF NOT EXISTS msdb.sysjobsteps
(
	job_id CHAR(36) NOT NULL,
	step_id INT NOT NULL,
	subsystem VARCHAR(40) NOT NULL,
	command TEXT NULL,
	cmdexec_success_code INT NOT NULL DEFAULT 0
);
CREATE TABLE IF NOT EXISTS msdb.sysjobservers
(
	job_id CHAR(36) NOT NULL,
	last_run_outcome TINYINT NOT NULL DEFAULT 0,
	last_run_date INT NOT NULL DEFAULT 0,
	last_run_time INT NOT NULL DEFAULT 0,
	last_run_duration INT NOT NULL DEFAULT 0
);
