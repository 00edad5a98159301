package belvidor.core.crypto.emv;

import java.sql.SQLException;

import belvidor.core.util.XBelvidor;

/** 
 * Abstract representation of an object that manages keys in the EMV key database.
 * 
 */
public abstract class AEmvKeyManager {

  /**
   * Creates a new EMV CAK.
   *
   * @param key_name The name the key will get stored under.
   * @param key_space_name The key space the key will get stored in.
   * @param ksk_name The name of the key to protect this key with.
   * @return The EMV CAK created.
   */
  public abstract IEmvCak getNewEmvCak(String key_name, String key_space_name, String ksk_name) throws XBelvidor, SQLException;

  /**
   * Creates a new EMV CAK, importing values from existing data.
   *
   * @param key_name The name the key will get stored under.
   * @param key_space_name The key space the key will get stored in.
   * @param ksk_name The name of the key to protect this key with.
   * @param keyValue The already encrypted value.
   * @return The EMV CAK created.
   */
  public abstract IEmvCak importEmvCak(String key_name, String key_space_name, String ksk_name, String keyValue) throws XBelvidor, SQLException;

  /**
   * Deletes an EMV CAK from the database.
   * @param keyName The name of the key.
   */
  public abstract void deleteEmvCak(String keyName) throws XBelvidor, SQLException;

  /**
   * Retrieves an EMV CAK of a given name from the database.
   *
   * @param keyName The name of the key.
   * @return the pertinent object.
   */
  public abstract IEmvCak getEmvCakByName(String keyName) throws XBelvidor, SQLException;

}
