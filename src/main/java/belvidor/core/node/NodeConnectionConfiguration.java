package belvidor.core.node;

/**
 * Holds one connection's address and setup data exactly as given, null included. Neither field
 * changes after construction.
 */
public class NodeConnectionConfiguration {

  /**
   * The endpoint address
   */
  private String address;
  /**
   * The setup data for the endpoint
   */
  private String setup_data;

  /**
   * Returns the address.<BR>
   *
   * @return  The address
   */
  public final String getAddress() {
    return address;
  }

  /**
   * Constructor.<BR>
   * A configuration object that will be used in order to setup a connection.<BR>
   *
   * @param address               The address
   * @param setup_data            The setup data
   */
  public NodeConnectionConfiguration(String address, String setup_data) {
    this.address = address;
    this.setup_data = setup_data;
  }

  /**
   * Returns the setup data.<BR>
   *
   * @return  The setup data
   */
  public final String getSetupData() {
    return setup_data;
  }
}
