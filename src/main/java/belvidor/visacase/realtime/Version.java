/*
 * Reports the application's version: Info hands the static version string to the core version
 * type, loading the class registers hotfixes from the maintenance package, and main prints the
 * version and then checks those hotfixes.
 */
package belvidor.visacase.realtime;

public class Version
{
	public static class Info extends belvidor.core.ApplicationVersion
	{
		public Info()
		{
			super(version);
		}
	}

	public static String version = "v1.0.00.00000-r4.3";
	public static String date = "13 October 2014";

	static
	{
		try {
			// Any Throwable is swallowed, so a failed registration never stops this class from
			// loading.
			belvidor.core.maintenance.AHotFix.registerHotFixes("belvidor.visacase.realtime.maintenance");
		} catch (Throwable t) {}
	}

	public static void main(String[] args)
	{
		System.out.println("VisaCaseRealtime " + (new Info()).getDisplayString());
		System.out.println("(" + version + ")");

		try {
			belvidor.core.maintenance.AHotFix.validatePackageHotfixes("belvidor.visacase.realtime.maintenance");
		} catch (Throwable e) {
			System.out.println("Unable to validate installed hotfixes (" + e + ")");
			System.out.println("Please ensure that the maintenance directory exists.");
		}
	}
}
