package belvidor.core.node;

import java.util.Enumeration;
import java.util.Properties;

import belvidor.core.env.customclasses.CustomClassParameters;
import belvidor.core.util.Convert;
import belvidor.core.util.XInputParameterError;
import belvidor.core.util.XBelvidor;

/**
 * Describes one SAP: name, direction, protocol, address, setup data, security flag, connection
 * limit and optional filter properties. The unchecked suppression covers the raw Enumeration used
 * in constructFilterProperties.
 */
@SuppressWarnings("unchecked")
public class NodeSapConfiguration {

  /**
   * Type codes for the int-typed constructor. Only Type_CLIENT yields a client; every other value
   * gives a server SAP.
   */
  private static final int   Type_CLIENT = 0;
  private static final int   Type_SERVER = 1;

  /**
   * The name for the sap.
   */
  private String sap_name = null;

  /**
   * A boolean value which determines whether the sap is a
   * client sap or server sap.
   */
  private boolean is_client = false;

  /**
   * The protocol for the sap.
   */
  private int protocol = -1;

  /**
   * The address where this sap should bind to or connect to.
   */
  private String address = null;

  /**
   * The setup data for the sap. Specific for each type of sap.
   */
  private String setup_data = null;

  /**
   * If the sap is IP based, this field is used to determine
   * whether or not it is a secure connection.
   *
   */
  private boolean secure = false;

  /**
   * Determines the number of maximum clients connected.
   */
  private int max_nr_conn = -1;

  /**
   * The filter properties.
   */
  private Properties filter_properties = null;

  /**
   * Returns the a string representation of address for the sap.<BR>
   *
   * @return                    The string
   */
  public String getAddress() {
    return address;
  }


  /**
   * Field-by-field comparison of two configurations, used in place of equals. A null argument is
   * never equivalent.
   */
  public boolean equivalentTo(NodeSapConfiguration other_config) {
    if (other_config == null) return false;

    if (   !Convert.isEqual(sap_name, other_config.sap_name)
        || !Convert.isEqual(address, other_config.address)
        || !Convert.isEqual(setup_data, other_config.setup_data)
        || is_client != other_config.is_client
        || protocol != other_config.protocol
        || secure != other_config.secure
        || max_nr_conn != other_config.max_nr_conn) {
      return false;
    }
    // The XOR is true when exactly one side has filter properties, and that alone makes them
    // differ.
    if (   (filter_properties != null)^(other_config.filter_properties != null)) {
       return false;
    }
    if (filter_properties != null) {
      // Both sides are non-null here, because the XOR check passed. The filters are compared by
      // their toString() text rather than entry by entry.
      if (!filter_properties.toString().equals(other_config.filter_properties.toString())) {
        return false;
      }
    }

    return true;
  }

  /**
   * Constructor.<BR>
   * NODE sap configurations should be setup using XML files
   * The SapFactory will setup any application specific sap's as required.<BR>
   *
   * @param sap_name            Prefix for all connections made using this SAP.
   * @param type                Client or Server
   * @param protocol            One of the defined protocols in {@link belvidor.core.ipc}
   * @param address             The address bound to by this sap, for a server sap, or the address clients
   *                            should try to connect to, if a client sap.
   * @param setup_data          Setup data for interpretation by the SAP factory.
   * @param secure              Indicates whether an IP based SAP uses a secure connection
   * @param max_nr_conn         The maximum amount of connections allowed on the SAP
   *
   */
  public NodeSapConfiguration(String sap_name, int type, int protocol,
                              String address, String setup_data,
                              boolean secure, int max_nr_conn) {

      // Maps the int type to the boolean flag: 0 means client and anything else means server.
      this(sap_name, type == NodeSapConfiguration.Type_CLIENT, protocol,
           address, setup_data, secure, max_nr_conn, (Properties)null);
  }

  /**
   * Constructor.<BR>
   * NODE sap configurations should be setup using XML files
   * The SapFactory will setup any application specific sap's as required.<BR>
   *
   * @param sap_name            Prefix for all connections made using this SAP.
   * @param is_client           A boolean which indicates whether the SAP is a
   *                            client or a server SAP.
   * @param protocol            One of the defined protocols in {@link belvidor.core.ipc}
   * @param address             The address bound to by this sap, for a server sap, or the address clients
   *                            should try to connect to, if a client sap.
   * @param setup_data          Setup data for interpretation by the SAP factory.
   * @param secure              Indicates whether an IP based SAP uses a secure connection
   * @param max_nr_conn         The maximum amount of connections allowed on the SAP
   *
   */
  public NodeSapConfiguration(String sap_name, boolean is_client, int protocol,
                              String address, String setup_data,
                              boolean secure, int max_nr_conn) {

      this(sap_name, is_client, protocol, address,
           setup_data, secure, max_nr_conn, (Properties)null);
  }

  /**
   * Constructor.<BR>
   * NODE sap configurations should be setup using XML files
   * The SapFactory will setup any application specific sap's as required.<BR>
   *
   * @param sap_name            Prefix for all connections made using this SAP.
   * @param is_client           A boolean which indicates whether the SAP is a
   *                            client or a server SAP.
   * @param protocol            One of the defined protocols in {@link belvidor.core.ipc}
   * @param address             The address bound to by this sap, for a server sap, or the address clients
   *                            should try to connect to, if a client sap.
   * @param setup_data          Setup data for interpretation by the SAP factory.
   * @param secure              Indicates whether an IP based SAP uses a secure connection
   * @param max_nr_conn         The maximum amount of connections allowed on the SAP
   * @param filter_properties   The filter constructor properties.
   *
   * @throws XBelvidor         An error has occured trying to set the Filter.
   * @throws XInputParameterError Invalid input parameters.
   */
  public NodeSapConfiguration(String sap_name, boolean is_client, int protocol,
                              String address, String setup_data,
                              boolean secure, int max_nr_conn, String filter_properties)
                                                      throws XBelvidor, XInputParameterError {

      // Delegates with null filters and then replaces them with the parsed set. A null or blank
      // string gives an empty Properties rather than null, so a SAP built from this constructor
      // always has filter properties for the factory to apply.
      this(sap_name, is_client, protocol, address,
           setup_data, secure, max_nr_conn, (Properties)null);
      this.filter_properties = constructFilterProperties(filter_properties);
  }

  /**
   * Constructor.<BR>
   * NODE sap configurations should be setup using XML files
   * The SapFactory will setup any application specific sap's as required.<BR>
   *
   * @param sap_name            Prefix for all connections made using this SAP.
   * @param is_client           A boolean which indicates whether the SAP is a
   *                            client or a server SAP.
   * @param protocol            One of the defined protocols in {@link belvidor.core.ipc}
   * @param address             The address bound to by this sap, for a server sap, or the address clients
   *                            should try to connect to, if a client sap.
   * @param setup_data          Setup data for interpretation by the SAP factory.
   * @param secure              Indicates whether an IP based SAP uses a secure connection
   * @param max_nr_conn         The maximum amount of connections allowed on the SAP
   * @param filter_properties   The filter constructor properties.
   *
   */
  public NodeSapConfiguration(String sap_name, boolean is_client, int protocol,
                              String address, String setup_data,
                              boolean secure, int max_nr_conn, Properties filter_properties) {

    this.sap_name = sap_name;
    this.is_client = is_client;
    this.protocol = protocol;
    this.address = address;
    this.setup_data = setup_data;
    this.secure = secure;
    this.max_nr_conn = max_nr_conn;
    this.filter_properties = filter_properties;
  }

  /**
   * Indicates whether this is a client SAP or a server SAP.<BR>
   *
   * @return                    true for a client SAP, false for a server SAP
   */
  public boolean isClient() {
    return is_client;
  }

  /**
   * Returns a String with the setup data for the Sap.<BR>
   *
   * @return                    A sring with the setup data for the Sap
   */
  public String getSetupData() {
    return setup_data;
  }

  /**
   * if the sap is IP based, this field is used to determine
   * whether or not it is a secure connection.<BR>
   *
   * @return                    A boolean indicating whether or not it is a
   *                            secure IP connection.
   */
  public boolean isIPSecure() {
    return secure;
  }

  /**
   * This method parses the XML for properties and adds it to a Properties object,
   * which will be returned.<BR>
   *
   * @param xml_properties      The XML string with the properties.
   *
   * @return                    The initialised properties.
   * @throws XInputParameterError
   */
  private Properties constructFilterProperties(String xml_properties)
        throws XInputParameterError {

    Properties props = new Properties();
    // Null or whitespace-only XML gives an empty set, never null.
    if (xml_properties == null || xml_properties.trim().length() == 0) {
      return props;
    }

    // get a CustomClassParameters object for parsing the XML
    CustomClassParameters params = null;
    try {
      params = new CustomClassParameters(xml_properties);
    } catch (XBelvidor e) {
      // A parse failure is rethrown as XInputParameterError. It carries the raw XML and keeps the
      // original exception as its cause.
      throw (XInputParameterError)new XInputParameterError("constructFilterProperties",
                                                  "xml_properties", xml_properties).initCause(e);
    }

    Enumeration names = params.getParameterNames();
    while (names.hasMoreElements()) {
      String nxt_name = (String)names.nextElement();
      String nxt_value = params.getParameterValue(nxt_name);
      // A repeated name overwrites the earlier value. Properties is a Hashtable, so a null value
      // would make put throw NullPointerException.
      props.put(nxt_name, nxt_value);
    }

    return props;
  }

  /**
   * Returns the protocol used on the address for the sap.<BR>
   *
   * @return                    The protocol used on the address for the sap
   */
  public int getProtocol() {
    return protocol;
  }

  /**
   * retrieve the filter properties.<BR>
   *
   * @return                    The filter properties.
   */
    public Properties getFilterProperties() {
        return filter_properties;
    }

    /**
     * Returns the maximum number of connections allowed on the sap.<BR>
     *
     * @return                    The maximum number of connections allowed
     */
    public int getMaxNumberOfConnectionsAllowed() {
        return max_nr_conn;
    }

    /**
     * Returns the sap name.<BR>
     *
     * @return                    The sap name.
     */
    public String getSapName() {
        return sap_name;
    }
}
