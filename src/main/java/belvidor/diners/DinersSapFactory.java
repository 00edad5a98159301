/*
 * Builds client SAPs for the Diners link. createClientSap parses a comma-separated address (host,
 * port) and a setup string holding asynchronous and keep-alive flags. It creates a TcpRawClientSap
 * and attaches the DinersSapFilter class as its application-level filter. getEndpoint later finds
 * an endpoint on such a SAP from a connection address of the same host,port form.
 */
package belvidor.diners;

import java.util.Vector;

import belvidor.core.ipc.IClientEndpoint;
import belvidor.core.ipc.Sap;
import belvidor.core.ipc.TcpRawClientSap;
import belvidor.core.node.ASapFactory;
import belvidor.core.node.NodeConnectionConfiguration;
import belvidor.core.node.NodeSapConfiguration;
import belvidor.core.util.Convert;
import belvidor.core.util.Queue;
import belvidor.core.util.XSoftwareFailure;

public class DinersSapFactory extends ASapFactory
{	
    //
    // sap creation methods
    //
    public Sap createClientSap(NodeSapConfiguration sap_configuration, Queue queue, 
		 Object custom_data) throws Exception
    {
        //
        // Fetch address parameters. 
        //
        Vector params = Convert.split(sap_configuration.getAddress() , ',');
        // Extra entries after the second are accepted and not read. For example, "h,7000" gives
        // host "h" and port 7000.
        if (params.size() < 2)
        {
	    throw new Exception("Wrong number of SAP's address parameters");
	}

        String address = (String)params.elementAt(0);

        int port = 0;
        try
        {
	    port = Integer.parseInt((String)params.elementAt(1));
	}
	catch(Exception e)
	{
	    // The parse error is replaced by a plain Exception whose message names the bad parameter.
	    throw new Exception("Wrong value of the second SAP's address parameter" +
		" (local port number)");
        }

	params = Convert.split(sap_configuration.getSetupData(), ',');
	// Three entries are required. Entries 1 and 2 hold the flags read below, and each must be
	// exactly "0" or "1", so "x,1,0" gives async true and keep-alives false.
	if (params.size() < 3)
	    throw new Exception("Wrong number of SAP's setup parameters");

	boolean async = false;
	String asyncStr = (String)params.elementAt(1);
	if(asyncStr.equals("0"))
	    async = false;
	else if(asyncStr.equals("1"))
	    async = true;
	else
	    throw new Exception("Wrong value of the first SAP' setup parameter" +
		" (asynchronous mode)");

	boolean keepAlives = false;
	String keepAlivesStr = (String)params.elementAt(2);
	if(keepAlivesStr.equals("0"))
	    keepAlives = false;
	else if(keepAlivesStr.equals("1"))
	    keepAlives = true;
	else
	    throw new Exception("Wrong value of the second SAP's setup parameter" +
		" (enable keep alives)");

	// Once created, the SAP receives the filter class. That class is loaded on the first call and
	// taken from dinersSapFilterClass on later calls.
	Sap sap = new TcpRawClientSap(sap_configuration.getSapName(), queue, custom_data,
				null, address, port, async, keepAlives);

	//
	// Insert an application level filter into this SAP.
	//
	sap.insertApplicationLevelFilter
	    (dinersSapFilterClass != null ? dinersSapFilterClass :
	    (dinersSapFilterClass = classForName("belvidor.diners.DinersSapFilter")));

	return sap;
    }

    public Sap createServerSap(NodeSapConfiguration sap_confiuration, Queue queue, 
		 Object custom_data) throws Exception
    { 
	throw new XSoftwareFailure("DinersSapFactory.createServerSap not implemented");
    }

    public void allowEndpoint(Sap server_sap, NodeConnectionConfiguration connection_configuration)
    { 
	throw new XSoftwareFailure("DinersSapFactory.allowEndpoint not implemented");
    }    
	
   public IClientEndpoint getEndpoint(Sap sap, 
		NodeConnectionConfiguration connection_configuration)
    {
	//
	// Parse the configuration setting.
	//
	Vector params = Convert.split(connection_configuration.getAddress(),',');	    

	// The cast requires a SAP made by createClientSap; any other Sap type fails here with
	// ClassCastException.
	TcpRawClientSap tcpRawClient = (TcpRawClientSap)sap;

	// An address with fewer than two entries throws from elementAt, and a non-numeric port throws
	// from parseInt.
	return tcpRawClient.getEndpoint((String)params.elementAt(0), 
	    Integer.parseInt((String)params.elementAt(1)));
    }

    /**
     * Loads a class by name, turning a missing class into a NoClassDefFoundError.
     */
    private static Class classForName(String s)
    {
        // Because the failure becomes an Error, no throws clause is needed. That lets the call sit
        // inside the conditional expression in createClientSap.
        try
        {
      	    return Class.forName(s);
        }
        catch (ClassNotFoundException exception)
        {
      	    throw new NoClassDefFoundError(exception.getMessage());
        }
    }
    /**
     * Null until the first client SAP is created, then holds the loaded filter class for every
     * later SAP.
     */
    private static Class dinersSapFilterClass;
}
