/*
 * Defines the life of one key space. get loads an existing space by name. create makes a new one
 * and can fail when the name exists or no free id remains. delete removes the current space, and
 * getId reports its single-byte id.
 */
package belvidor.core.crypto;

import java.sql.SQLException;

import belvidor.core.util.XBelvidor;

public interface IKeySpace
{
    public byte getId();
    
    public void close();
    
    public void get(String name) throws
        XKeySpaceUnknown,
        XBelvidor,
        SQLException;
    
    public void create(
        String name,
        String def_kspc,
        String memo,
        String live_db,
        String arch_db) throws
            XKeySpaceAlreadyExists,
            XKeySpaceNoFreeIdAvailable,
            XCryptoCommsFailure,
            XCryptoModuleFailure,
            XBelvidor,
            SQLException;
    
    public void delete() throws
        XBelvidor,
        SQLException;
}
