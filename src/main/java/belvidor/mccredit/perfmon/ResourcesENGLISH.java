/*
 * Supplies the English display names and help texts for the performance object and its counters.
 * Each entry is keyed by an ID field of the definitions class and handed to the base class
 * together with the English language code.
 */
package belvidor.mccredit.perfmon;

import java.util.Hashtable;

import belvidor.core.util.perfmon.ALanguageResources;
import belvidor.core.util.perfmon.Language;
import belvidor.core.util.perfmon.LanguageResource;

public class ResourcesENGLISH extends ALanguageResources
{
	public ResourcesENGLISH()
	{
		super (language_code, resources);
	}

	private static final String language_code = Language.getLanguageCode ("ENGLISH");
	private static Hashtable resources = new Hashtable();
	/**
	 * The keys are read once, when this class is initialized, so the definitions class's register
	 * must already have set the ID fields by then.
	 */
	static
	{
		resources.put
			(
				PerfDefns.NEGATIVE_ACKNOWLEDGEMENT_AVG_TIME,
				new LanguageResource (language_code, "Negative Acknowledgement average time in ms",
					"The average time in milliseconds it takes to retrieve information from the database, in order to construct a 0420 reversal message to Transaction Manager.")
			);

		// Entry for the base counter that divides the averaged-time counter above.
		resources.put
			(
				PerfDefns.NEGATIVE_ACKNOWLEDGEMENT_AVG_TIME_BASE,
				new LanguageResource (language_code, "Negative Acknowledgement average time in ms base",
					"The base value for the average time")
			);
			
				resources.put
			(
				PerfDefns.NEGATIVE_ACKNOWLEDGEMENT_PERF_OBJECT,
				new LanguageResource (language_code, "Belvidor:MasterCardCredit Negative Acknowledgement",
					"A performance monitor for Authorization Negative Acknowledgement (0190) messages received from MasterCard.")
			);

		resources.put
			(
				PerfDefns.NEGATIVE_ACKNOWLEDGEMENT_RAW_COUNTER,
				new LanguageResource (language_code, "Negative Acknowledgement raw counter",
					"The number of times an Authorization Negative Acknowledgement (0190) message has been received from MasterCard.")
			);
	}
}
