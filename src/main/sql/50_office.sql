-- The tables of the Office adjustment plug-ins (belvidor.office.adjustment.dts). Each statement
-- leaves existing data alone.

-- The countries (CountriesDts reads them from the mirror DSN, belvidor_mirror: this database).
CREATE TABLE IF NOT EXISTS tm_countries
(
	name VARCHAR(50) NOT NULL,
	code_numeric INT NOT NULL,
	code_alpha_2 CHAR(2) NOT NULL,
	code_alpha_3 CHAR(3) NOT NULL
) ENGINE=InnoDB;

-- CountriesDts's copy of tm_countries in the Office database (DSN belvidor_office).
CREATE TABLE IF NOT EXISTS belvidor_office.adjustment_countries
(
	name VARCHAR(50) NOT NULL,
	code_numeric INT NOT NULL,
	code_alpha_2 CHAR(2) NOT NULL,
	code_alpha_3 CHAR(3) NOT NULL
) ENGINE=InnoDB;

-- RoutingDts: the node interfaces the adjustments support, the online systems (input_parameters is
-- the DSN of the system's realtime database), and the node routing it copies from each of them.
CREATE TABLE IF NOT EXISTS belvidor_office.adjustment_interface
(
	node_interface VARCHAR(20) NOT NULL
) ENGINE=InnoDB;

CREATE TABLE IF NOT EXISTS belvidor_office.post_online_system
(
	name VARCHAR(17) NOT NULL,
	input_parameters VARCHAR(255) NULL,
	norm_plugin_name VARCHAR(64) NULL
) ENGINE=InnoDB;

CREATE TABLE IF NOT EXISTS belvidor_office.adjustment_routing_info
(
	online_system_name VARCHAR(17) NOT NULL,
	node_interface VARCHAR(20) NOT NULL,
	node VARCHAR(20) NOT NULL,
	source_node VARCHAR(12) NULL,
	sink_node VARCHAR(12) NULL,
	institution VARCHAR(11) NULL
) ENGINE=InnoDB;
