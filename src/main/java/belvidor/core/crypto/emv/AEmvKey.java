package belvidor.core.crypto.emv;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.crypto.CryptoManager;
import belvidor.core.crypto.CryptoModule;
import belvidor.core.crypto.XCryptoCommsFailure;
import belvidor.core.crypto.XCryptoModuleFailure;
import belvidor.core.crypto.XKeyAlreadyExists;
import belvidor.core.crypto.XKeyTypeError;
import belvidor.core.crypto.XKeyUnknown;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.XInputParameterError;
import belvidor.core.util.XBelvidor;

/** 
 * Abstract representation of an EMV key. The keys are stored in the crypto_dea1_keys table.
 */
abstract class AEmvKey {

  /** Definition of possible parity to be stored in the database. */
  protected static class Parity {
    /** Odd parity for the key. */
    public final static byte ODD = 0;

    /** Even parity for the key. */
    public final static byte EVEN = 1;

    /** No parity for the key. */
    public final static byte NONE = 2;

    public Parity() {
    }
  }

  /** Defines the possible values used in this implementation for key length. */
  protected static class KeyLength {
    /** The key length for single length keys. (64 bit). */
    public final static int SINGLE_LENGTH_64BIT = 1;

    /** The key length for double length keys. (128 bit). */
    public final static int DOUBLE_LENGTH_128BIT = 0;

    /** The key length for triple length keys. (192 bit). */
    public final static int TRIPLE_LENGTH_192BIT = 2;

    public KeyLength() {
    }
  }
  
  /** Used internally when inserting new data into the database for non-pin block keys. */
  private static final int    DUMMY_KEY_SUB_TYPE          = 0;

  /** Used internally when inserting new data into the database for non-pin block keys. */
  private static final int    DUMMY_PIN_BLOCK_FORMAT      = 0;

  /** Used internally when inserting new data into the database for non-pin block keys. */
  private static final String DUMMY_CHECK_DIGITS          = "";


  
  /***
   * The name of the key as provided by the user.
   */
  private String name;

  /***
   * The name of the upper (protecting) key in the key manager database.
   * Keys are not necessarily generated with a parent.
   */
  private String parent_name;

  /**
   * The name of the key space this key belongs to.
   */
  private String key_space_name;
  
  /** The crypto-module encrypted VALUE of this key under the KSK*/
  private String value_under_ksk;

  /** The key VALUE under it's parent. */
  private String value_under_parent;
  
  /** The length of the key, 0=double. */
  private int length;
  
  /** The key's check value. */
  private String check_value;

  /** The key's parity. Use Parity.EVEN, Parity.ODD or Parity.NONE to set this field. */
  private int parity;

  /**
   * Indicates if this key has no value stored under value_under_ksk or not.
   * When keys are initially created and before a value is set for the keys
   * this is true.
   */
  private boolean empty;

  /** The socket used to communicate with the cryptographic module. */
  private DatagramSocket socket;

  /**
   * Returns the parent key's name of this key.
   * @return The parent key's name of this key.
   */
  protected String getParentName() {
    return this.parent_name;
  }
  
  /** 
   * Deletes the current key entry in the database corresponding to this key.
   * @throws SQLException For any database error.
   */
  private void dbDelete() throws SQLException {
    // *** constants
    final String GET_SQL = "{call crypto_dea1_keys_delete (?)}";

    // The row is matched by key name only.
    Connection cn = null;
    CallableStatement stmt = null;

    try {
      cn = JdbcUtils.getConnection();
      stmt = cn.prepareCall(GET_SQL);

      // *** build parameter list
      stmt.setString(1, this.name);
      
      // *** execute
      stmt.execute();
      // finally still runs after a successful commit. It releases the connection if prepareCall or
      // execute throws first.
      JdbcUtils.commitAndClose(cn, stmt);
    } finally {
      JdbcUtils.cleanup(cn, stmt);
    }
  }
  
  /***
   * Returns the requested property: The crypto-module encrypted VALUE of this
   * key under the KSK.
   * @return The crypto-module encrypted VALUE of this key under the KSK.
   */
  protected String getValueUnderKsk() {
    return this.value_under_ksk;
  }

  /***
   * Sets the value of this property: The crypto-module encrypted VALUE of this
   * key under the KSK.
   * @param value The crypto-module encrypted VALUE of this key under the KSK.
   * @exception XInputParameterError if the key VALUE is not a 32 character string, an
   *              empty string or if the string is null.
   */
  protected void setValueUnderKsk(String value)
      throws XBelvidor {
    // Only a 32-character value or an empty string is accepted. Empty means no value has been set
    // yet.
    if (value == null || (!(value.length() == 32 || value.length() == 0))) {
      throw new XInputParameterError("setValueUnderKSK", "value", value);
    }
    this.value_under_ksk = value;
  }

  /**
   * Determines if the key name exists already.
   * @param name The name to check.
   * @return true if the key name already exists, else false.
   * @throws SQLException For any database error.
   */
  private boolean doesKeyNameExist(String name) throws SQLException {
    // *** constants
    final String GET_SQL = "{call crypto_dea1_keys_get (?)}";

    Connection cn = null;
    CallableStatement stmt = null;
    ResultSet rs = null;
    boolean exists = false;

    try {
      cn = JdbcUtils.getConnection();

      stmt = cn.prepareCall(GET_SQL);

      // *** build parameter list
      stmt.setString(1, name);

      // *** execute
      rs = stmt.executeQuery();
      // Any returned row counts. This uses the same procedure as dbGet, so a name found here is
      // one dbGet would load.
      exists = rs.next();

      JdbcUtils.commitAndClose(cn, stmt, rs);
    } finally {
      JdbcUtils.cleanup(cn, stmt, rs);
    }

    return exists;
  }
  
  /***
   * Returns the requested property: The key VALUE under it's parent.
   * @return The key VALUE under it's parent.
   */
  protected String getValueUnderParent() {
    return this.value_under_parent;
  }

  /***
   * Sets the value of this property: The key VALUE under it's parent. The value
   * must be a String of length 32 or an empty String.
   * @param value The key VALUE under it's parent that must be a String of length
   *        32 or an empty String.
   * @exception XInputParameterError if the key VALUE is not correct.
   */
  protected void setValueUnderParent(String value)
      throws XBelvidor {
    if (value == null || (!(value.length() == 32 || value.length() == 0))) {
      throw new XInputParameterError("setValueUnderParent", "value", value);
    }
    this.value_under_parent = value;
  }

  /**
   * Retrieves this key from the database.
   * 
   * @param name The name of the key to retrieve.
   * @throws XBelvidor
   *           XKeyUnknown if the key name cannot be found in the database.
   *           Other errors are forwarded from dbGet()
   * @throws SQLException Generic SQL exception.
   */
  void retrieveFromDb(String name) throws XBelvidor, SQLException {
    // A false result means no row was found. A row of another key type fails earlier, inside
    // dbGet, with XKeyTypeError.
    if (!dbGet(name)) {
      throw new XKeyUnknown(name, "Emv1Key");
    }
  }

  
  /***
   * Returns the requested property: The key's check value.
   * @return The key's check value.
   */
  protected String getCheckValue() {
    return this.check_value;
  }

  /***
   * Sets the value of this property: The key's check value.
   * @param value The key's check value.
   * @exception XInputParameterError if check value is null.
   */
  protected void setCheckValue(String value)
      throws XBelvidor {
    // The empty string is allowed; the constructor stores it until a value is known.
    if (value == null) {
      throw new XInputParameterError("setCheckValue", "value", value);
    }
    this.check_value = value;
  }
  
  /**
   * Stores this key in the database.
   * 
   * @throws SQLException For any database error.
   */
  private void dbInsert() throws SQLException {
    // *** constants
    final String INSERT_SQL = "{call crypto_dea1_keys_insert (?,?,?,?,?,?,?,?,?,?,?,?,?)}";

    Connection cn = null;
    CallableStatement stmt = null;

    try {
      cn = JdbcUtils.getConnection();
      stmt = cn.prepareCall(INSERT_SQL);

      // *** build parameter list
      stmt.setString(1, this.name);
      // parent_name is null when the key was created without a parent.
      stmt.setString(2, this.parent_name);
      stmt.setInt(3, this.getKeyType());
      stmt.setInt(4, this.parity);
      stmt.setString(5, this.check_value);
      stmt.setInt(6, this.length);
      // The empty flag is stored as 1 or 0. dbGet treats any non-zero value as empty.
      if (this.empty) {
        stmt.setInt(7, 1);
      } else {
        stmt.setInt(7, 0);
      }
      // Columns 8, 11 and 13 get the same filler values that dbUpdate writes from the DUMMY_
      // constants.
      stmt.setInt(8, 0);
      stmt.setString(9, this.value_under_ksk);
      stmt.setString(10, this.value_under_parent);
      stmt.setString(11, "");
      stmt.setString(12, this.key_space_name);
      stmt.setInt(13, 0);

      // *** execute
      stmt.execute();
      JdbcUtils.commitAndClose(cn, stmt);
    } finally {
      JdbcUtils.cleanup(cn, stmt);
    }
  }

  /***
   * Sends a message to the cryptographic module and returns it's response.
   * 
   * @param socket The socket to send and receive on.
   * @param address The cryptographic module's IP address.
   * @param port The cryptographic module's port address.
   * @param buf The data to be sent to the cryptographic module, and where it's
   *          response will be stored upon it's return.
   * @param nb The length of buf that holds the data to send.
   * @exception XBelvidor An XCryptoCommsFailure if no data was received before the
   *              timeout or for any other communication error.
   */
  protected static void rpc(DatagramSocket socket, 
    InetAddress address, 
    int port, 
    byte[] buf,
    int nb) throws XBelvidor {
    try {
      // *** trace message sent out to HSM
      boolean is_tracing = CryptoManager.getTrace().isTracing();
      // Only the first nb bytes of buf are sent.
      DatagramPacket packet = new DatagramPacket(buf, nb, address, port);

      byte[] trace_buf = null;

      // The copy is taken before sending, because the reply is written into the same buf.
      if (is_tracing) {
        trace_buf = new byte[nb];
        System.arraycopy(buf, 0, trace_buf, 0, nb);

        CryptoManager.getTrace().log(
          CryptoModule.hsm_device + " message sent to " + packet.getAddress() + ":"
              + packet.getPort(), trace_buf);
      }

      socket.send(packet);

      // The reply reuses buf at its full capacity and overwrites the request bytes. A longer
      // datagram is truncated to buf.length.
      packet = new DatagramPacket(buf, buf.length, address, port);
      try { 
        // This blocks at most for the socket timeout, 5 s for sockets made by AEmvKey().
        // SocketTimeoutException is an InterruptedIOException.
        socket.receive(packet);
      }
      catch (InterruptedIOException ex) {
        throw new XCryptoCommsFailure(
          "A timeout has occurred while receiving data from the cryptographic module.");
      }
      
      if (is_tracing) {
        CryptoManager.getTrace().log(
          CryptoModule.hsm_device + " message received from " + packet.getAddress() + ":"
              + packet.getPort(), buf);
      }
    } catch (XCryptoCommsFailure ex) {
      // It is rethrown so the generic handler below does not wrap the timeout failure a second
      // time.
      throw ex;
    } catch (Exception ex) {
      // If the message is null, toString() is used so the failure still carries text.
      throw new XCryptoCommsFailure(ex.getMessage() != null ? ex.getMessage() : ex.toString());
    }
  }

  /***
   * Returns the type of the specific DES key that the subclass represents.
   * 
   * @return The type of the specific DES key.
   * 
   */
  protected abstract int getKeyType();

  /***
   * Returns the requested property: The name of the key.
   * @return The name of the key.
   */
  protected String getName() {
    return this.name;
  }

  /***
   * Sets the value of this property: The name of the key.
   * @param name The name of the key.
   * @exception XInputParameterError if name is null.
   */
  protected void setName(String name)
      throws XBelvidor {
    if (name == null) {
      throw new XInputParameterError("setName", "name", name);
    }
    this.name = name;
  }

  /**
   * Returns the requested property: The parity of this key. Allowed values are:
   * Parity.ODD, Parity.EVEN or Parity.NONE.
   * @return The parity of this key.
   */
  protected int getParity() {
    return this.parity;
  }

  /***
   * Sets the value of this property: The parity of this key. Allowed values
   * are: Parity.ODD, Parity.EVEN or Parity.NONE.
   * @param parity The parity of this key.
   * @exception XInputParameterError if not EVEN, ODD or NONE.
   */
  protected void setParity(int parity)
      throws XBelvidor {
    // Any value other than the three codes 0, 1 and 2 is rejected, and the old parity is kept.
    if ((parity == Parity.ODD || parity == Parity.EVEN || parity == Parity.NONE)) {
      this.parity = parity;
    } else {
      throw new XInputParameterError("setParity", "parity", Integer.toString(parity));
    }
  }

  /** 
   * Returns a flag indicating whether the key is empty or not.
   * @return True if the key is empty, else false.
   */
  public boolean isEmpty() {
    return this.empty;
  }

  /**
   * Returns the requested property: The length of this key.
   * 
   * @return The length of this key.
   */
  protected int getLength() {
    return this.length;
  }

  /**
   * Sets the value of this property: The length of this key. The only allowed value
   * is KeyLength.DOUBLE_LENGTH_128BIT.
   * 
   * @param length The length of this key.
   * @exception XInputParameterError if not valid
   */
  protected void setLength(int length)
      throws XBelvidor {
    // These are stored codes, not sizes: DOUBLE=0, SINGLE=1, TRIPLE=2. Only 0 is accepted.
    if (length == KeyLength.DOUBLE_LENGTH_128BIT) {
      this.length = length;
    } else {
      throw new XInputParameterError("setLength", "length", Integer.toString(length));
    }
  }

  /**
   * Defines the possible EMV key types that can be used in this implementation.
   */
  public static class EmvKeyType {
    /** EMV integrity (message authentication) - CAK. */
    public final static int CAK = 0;
  }

  /** The constructor also creates an unconnected socket with a 5s
   * timeout. The read method will block for only this amount of 
   * time before throwing a java.io.InterruptedIOException. */
  AEmvKey() throws XCryptoCommsFailure {
    try {
      socket = new DatagramSocket();
      // A 5000 ms timeout bounds every receive in rpc.
      socket.setSoTimeout(5000);
    } catch (IOException ex) {
      throw new XCryptoCommsFailure(ex.getMessage() != null ? ex.getMessage() : ex.toString());
    }

    // A new object counts as empty until the creating constructor or dbGet changes it.
    empty = true;
  }

  /***
   * Creates a new key, stores it in the database and generates a value for it
   * using {@link #generate()}.
   * 
   * @param name The name of the key to be created, must not exist by
   *          precondition.
   * @param key_space_name This object is created within the named key space.
   * @param parent_name The name of the upper (parent key) to use. If null, no
   *          parent key is used.
   * @param parity Allowed values are AEmvKey.Parity.ODD,
   *          AEmvKey.Parity.EVEN or AEmvKey.Parity.NONE.
   * @param key_length The length of the key.
   * @exception XBelvidor XKeyAlreadyExists if name does exist.
   * @exception SQLException if failed to retrieve or store to database
   * @pre !doesKeyNameExist(name)
   */
  AEmvKey(String name, 
      String key_space_name, 
      String parent_name, 
      int parity,
      int key_length) throws XBelvidor, SQLException {
    // The delegated constructor has already inserted the row before generate runs. If generate
    // throws, the row stays in the table.
    this(name, key_space_name, parent_name, parity, key_length, null);
    generate();
  }

  /***
   * Creates a new key and stores it in the database. If both a parent name and a
   * value under the parent are given, the key is imported using {@link #importKey()}.
   * 
   * @param name The name of the key to be created, must not exist by
   *          precondition.
   * @param key_space_name This object is created within the named key space.
   * @param parent_name The name of the upper (parent key) to use. If null, no
   *          parent key is used.
   * @param parity Allowed values are AEmvKey.Parity.ODD,
   *          AEmvKey.Parity.EVEN or AEmvKey.Parity.NONE.
   * @param key_length The length of the key.
   * @param value_under_parent The key value under the parent key, or null.
   * @exception XBelvidor XKeyAlreadyExists if name does exist.
   * @exception SQLException if failed to retrieve or store to database
   */
  AEmvKey(String name, 
      String key_space_name, 
      String parent_name, 
      int parity,
      int key_length,
      String value_under_parent) throws XBelvidor, SQLException {
    // The socket is created first, so it exists before importKey may use it.
    this();
    // A duplicate name is rejected before any field is set or any row is written.
    if (doesKeyNameExist(name)) {
      throw new XKeyAlreadyExists(name);
    }
    setName(name);
    setKeySpaceName(key_space_name);
    setParity(parity);
    setLength(length);
    // Defaulting these to "" means dbInsert writes empty strings rather than nulls when no value
    // is supplied.
    setValueUnderKsk("");
    setValueUnderParent("");
    setCheckValue("");
    // The key is marked non-empty before it holds any value.
    empty = false;
    if (parent_name != null) {
      setParentName(parent_name);
    }
    // The value is used only together with a parent. A value given without a parent is ignored.
    if (value_under_parent != null && parent_name != null) {
      setValueUnderParent(value_under_parent);
      // importKey runs before dbInsert, so if the import throws, no row is written.
      importKey();
    }
    dbInsert();
  }

  /**
   * Generates a new value for this key. Called by
   * AEmvKey(String, String, String, int, int) after the key has been stored in the
   * database.
   */
  abstract void generate() throws XCryptoCommsFailure, XCryptoModuleFailure, SQLException,
      XBelvidor;

  /***
   * Updates the current key entry in the database corresponding to this key.
   * 
   * @throws SQLException For any database error.
   */
  protected void dbUpdate() throws SQLException {
    // *** constants
    final String UPDATE_SQL = "{call crypto_dea1_keys_update (?,?,?,?,?,?,?,?,?,?,?,?,?)}";

    Connection cn = null;
    CallableStatement stmt = null;

    try {
      cn = JdbcUtils.getConnection();
      stmt = cn.prepareCall(UPDATE_SQL);

      // *** build parameter list
      stmt.setString(1, name);
      stmt.setString(2, parent_name);
      stmt.setInt(3, this.getKeyType());
      stmt.setInt(4, parity);
      stmt.setString(5, check_value);
      stmt.setInt(6, length);
      if (this.empty) {
        stmt.setInt(7, 1);
      } else {
        stmt.setInt(7, 0);
      }
      stmt.setInt(8, DUMMY_KEY_SUB_TYPE);
      stmt.setString(9, value_under_ksk);
      stmt.setString(10, value_under_parent);
      stmt.setString(11, DUMMY_CHECK_DIGITS);
      stmt.setString(12, key_space_name);
      stmt.setInt(13, DUMMY_PIN_BLOCK_FORMAT);

      // *** execute
      stmt.execute();
      JdbcUtils.commitAndClose(cn, stmt);
    } finally {
      JdbcUtils.cleanup(cn, stmt);
    }
  }

  /** 
   * Returns the name of the key space within which this key resides.
   * 
   * @return The name of the key space within which this key resides.
   */
  protected String getKeySpaceName() {
    return this.key_space_name;
  }

  /***
   * Sets the name of the key space within which this key resides.
   * @param name The name of the key space.
   * @exception XInputParameterError if name is null.
   */
  protected void setKeySpaceName(String name)
      throws XBelvidor {
    if (name == null) {
      throw new XInputParameterError("setKeySpaceName", "name", name);
    }
    this.key_space_name = name;
  }

  /***
   * Imports the key from its value under the parent key. Called by the constructor
   * when both a parent name and a value under the parent are given.
   * @throws XBelvidor If importing of the key fails at any stage.
   */
  protected abstract void importKey() throws XBelvidor, SQLException;

  /**
   * Returns the socket used to communicate with the cryptographic module.
   */
  protected DatagramSocket getSocket() {
    return this.socket;
  }

  /***
   * Deletes the key from the database.
   * 
   */
  void deleteFromDb() {
    try {
      // An SQLException is recorded and not rethrown. Callers cannot tell that the row may still
      // exist.
      dbDelete();
    } catch(SQLException e) {
      EventRecorder.recordEvent(e);
    }
  }
   
  /**
   * Closes the socket used to communicate with the cryptographic module.
   */
  protected void finalize() {
    // The socket stays open until this object is finalized.
    socket.close();
  }

  /**
   * Clears this key. It resets value_under_ksk, value_under_parent and check
   * digits.
   * 
   * @throws SQLException For any database error.
   */
  void clear() throws SQLException {
    // Only the values and the empty flag are reset. Name, parent, parity, length and key space are
    // kept, and the change is persisted at once.
    empty = true;
    value_under_ksk = "";
    value_under_parent = "";
    check_value = "";

    dbUpdate();
  }

  /**
   * Retrieves this key from the database. If a key with the same name but a
   * different key type is found, an exception is thrown. Generic SQL exception is thrown whenever
   * there is an error on the database.
   * @param name The name of the key.
   * @return true If the key could be retrieved from the database, false if no
   *         key with the given name was found.
   * @exception XBelvidor XKeyTypeError if the stored key type differs.
   * @exception SQLException if an exception is raised during database access.
   */
  private boolean dbGet(String name) throws SQLException, XBelvidor {
    // *** constants
    final String GET_SQL = "{call crypto_dea1_keys_get (?)}";

    Connection cn = null;
    CallableStatement stmt = null;
    ResultSet rs = null;
    
    try {
      cn = JdbcUtils.getConnection();
      stmt = cn.prepareCall(GET_SQL);

      // *** build parameter list
      stmt.setString(1, name);
      
      // *** execute
      rs = stmt.executeQuery();
      // Only the first row is read.
      if (rs.next()) {

        // Unset the data members first in case the object is being refreshed.
        this.name = null;
        this.parent_name = null;
        this.value_under_ksk = null;
        this.value_under_parent = null;
        this.check_value = null;
        
        this.name = rs.getString(1);
        this.parent_name = rs.getString(2);
        int type = rs.getInt(3);
        // Narrowed to byte. The parity codes 0 to 2 pass through unchanged.
        this.parity = (byte)rs.getInt(4);
        this.check_value = rs.getString(5);
        this.length = rs.getInt(6);
        int int_empty = rs.getInt(7);
        // columns 8 and 11 are not used
        this.value_under_ksk = rs.getString(9);
        this.value_under_parent = rs.getString(10);
        this.key_space_name = rs.getString(12);
        this.empty = (int_empty != 0);

        // This check runs after the fields are loaded. On a mismatch this object already holds the
        // stored row's values.
        if (type != this.getKeyType()) {
          throw new XKeyTypeError(name, this.getKeyType(), type);
        }
        
        JdbcUtils.commitAndClose(cn, stmt, rs);
        return true; // atleast one row
      }
      
      // With no row, the fields keep their previous values. finally releases the connection
      // without a commit.
      return false; // no rows
    } finally {
      JdbcUtils.cleanup(cn, stmt, rs);
    }
  }

  /***************************************************************************
   * Sets the name of the parent key.
   * 
   * @postcondition getParentName() -> parent_name
   * @throws XBelvidor
   *           XInputParameterError if name is null.
   */
  protected void setParentName(String name)
      throws XBelvidor {
    // A null name is rejected; the constructor skips this call when no parent is given.
    if (name == null) {
      throw new XInputParameterError("setParentName", "name", name);
    }
    this.parent_name = name;
  }
}
