package belvidor.mccredit;

import belvidor.core.util.XSoftwareFailure;

/**
 * TcpIp Raw SAP loader for MasterCard.
 *<p>
 * The interchange class name is stripped from the setup data before the
 * SAP is created, and the EndpointFilterZeroProbe filter is inserted as an
 * application level filter when polling is active.
 */
public class TcpSapMccredit extends belvidor.core.node.TcpRawSapFactory {
	/**
	 * The configuration is rebuilt with every field copied unchanged except the setup data, which
	 * loses its leading class name. The server path below does the same.
	 */
	@Override
	public belvidor.core.ipc.Sap createClientSap(belvidor.core.node.NodeSapConfiguration sap_config, belvidor.core.util.Queue q, Object user_ref) throws java.lang.Exception {

		//We must strip our stuff out of the setup_data field
		belvidor.core.node.NodeSapConfiguration new_config = new belvidor.core.node.NodeSapConfiguration(
		sap_config.getSapName(),
		sap_config.isClient(),
		sap_config.getProtocol(),
		sap_config.getAddress(),
		stripClassName(sap_config.getSetupData()),
		sap_config.isIPSecure(),
		sap_config.getMaxNumberOfConnectionsAllowed());

		// The parent receives only the stripped setup data, so it never sees the class name entry.
		belvidor.core.ipc.Sap sap = super.createClientSap(new_config, q, user_ref);

		// If polling is active, insert the EndpointFilterZeroProbe filter.
		if (EndpointFilterZeroProbe.isPollActive()) {
			// The filter class is resolved once and cached in a static field. A missing class
			// surfaces as NoClassDefFoundError from lookupClass. Without active polling no filter
			// is inserted.
			sap.insertApplicationLevelFilter(
				(endpointFilterZeroProbeClass != null) ? endpointFilterZeroProbeClass : (endpointFilterZeroProbeClass = lookupClass("belvidor.mccredit.EndpointFilterZeroProbe"))
			);
		}
		return sap;
	}

	@Override
	public belvidor.core.ipc.Sap createServerSap(belvidor.core.node.NodeSapConfiguration sap_config, belvidor.core.util.Queue q, Object user_ref) throws java.lang.Exception {

		//We must strip our stuff out of the setup_data field
		belvidor.core.node.NodeSapConfiguration new_config = new belvidor.core.node.NodeSapConfiguration(
		sap_config.getSapName(),
		sap_config.isClient(),
		sap_config.getProtocol(),
		sap_config.getAddress(),
		stripClassName(sap_config.getSetupData()),
		sap_config.isIPSecure(),
		sap_config.getMaxNumberOfConnectionsAllowed());

		belvidor.core.ipc.Sap sap = super.createServerSap(new_config, q, user_ref);

		// If polling is active, insert the EndpointFilterZeroProbe filter
		if (EndpointFilterZeroProbe.isPollActive()) {
			sap.insertApplicationLevelFilter(
				(endpointFilterZeroProbeClass != null) ? endpointFilterZeroProbeClass : (endpointFilterZeroProbeClass = lookupClass("belvidor.mccredit.EndpointFilterZeroProbe"))
			);
		}
		return sap;
	}




	/**
	 * Looks up a class, returning it as a java.lang.Class object or throwing a
	 * NoClassDefFoundError.
	 * @param s java.lang.String containing the fully qualified name of the class
	 * to be looked up.
	 * @return java.lang.Class representing the class matching the string s.
	 * @throws NoClassDefFoundError if the class was not found.
	 */
	private static Class lookupClass (String s) {
		try {
			return Class.forName (s);
		} catch (ClassNotFoundException _ClassNotFoundException) {
			throw new NoClassDefFoundError (_ClassNotFoundException.getMessage());
		}
	}
	
	
	/**
	 * Helper method for "removing" the class name of our own Filter from the
	 * connection_parameters field and returning the rest for super().
	 */
	protected String stripClassName(final String CONNECTION_PARAMETERS) {
		belvidor.core.util.Convert.split(CONNECTION_PARAMETERS, ',');
		
		// Setup data must hold at least one comma. Everything after the first comma is kept, so
		// "a.B,x,y" becomes "x,y" and "a.B," becomes an empty string.
		int idx = CONNECTION_PARAMETERS.indexOf(",");
		
		// No comma means there is no class name to strip, which is treated as a configuration
		// failure rather than passed through.
		if (idx == -1) {
			//This seems to be an incorrectly configured InterchangeSAP.
			throw new XSoftwareFailure("Interchange SAP Configuration error!");
		}
		return CONNECTION_PARAMETERS.substring(idx + 1);
	}
	
	
	//Used by the lookupClass(..) helper method.
	private static java.lang.Class endpointFilterZeroProbeClass;
}
