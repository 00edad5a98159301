package belvidor.visacase.realtime;

/** Global constants unique to VISA CASE. */
public final class VisaCaseGlobal
{
	/**
	 * Structured Data keys under which VISA CASE details are embedded in ISO8583 messages.
	 */
	public static final String SD_VISA_CASE_PARTICIPANT = "eS:VisaCaseParticipant";
	public static final String SD_VISA_CASE_BIN = "eS:VisaCaseBIN";
	/**
	 * The presence of the SMI key is what marks a message for the sink driver to rewrite field 32.
	 */
	public static final String SD_VISA_CASE_SMI = "eS:VisaCaseSMI";
	public static final String SD_VISA_CASE_FPI = "eS:VisaCaseFPI";

	public static final String SD_ADJUSTMENT_COMPONENT = "AdjustmentComponent";

	private VisaCaseGlobal()
	{
	}
}
