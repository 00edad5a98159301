-- The tables the integration drivers of irp and eservice read when they start.

-- irp.PinAtPosIntegrationDriver: the merchant category codes (field 18) its PIN-at-POS declines leave
-- alone.
CREATE TABLE IF NOT EXISTS pin_at_pos_mcc_exclusions
(
	merchant_category_code VARCHAR(4) NOT NULL PRIMARY KEY,
	merchant_category VARCHAR(64) NOT NULL
);

-- eservice.DeclineProblemsFix: the vPay BINs (PAN prefixes, below 20 digits) whose contact fallbacks
-- are declined.
CREATE TABLE IF NOT EXISTS eservice_vpay_bins
(
	bin VARCHAR(19) NOT NULL PRIMARY KEY
);
