package belvidor.core.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import belvidor.core.env.SystemProperties;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.ipc.XEncryptionKeyError;

/**
  * <b>Description</b><br>
  * A wrapper around a {@link TimedHashtable} that persists entries to a JDBC-accessible
  * database table. Expired entries are also removed from the database table, either in
  * deferred batches or immediately, depending on the <i>tolerance</i> of this class.
  *
  * <p>
  * <b>Details</b><br>
  * With a positive tolerance, the delete of an expired entry is deferred while the time
  * since the oldest pending expiry plus the time until the next expiry stays below the
  * tolerance. With a tolerance of zero, expired entries are deleted immediately.
  * </p>
  *
  * <p>
  * Deletes of expired entries are performed in batches of up to 100 keys at a time.
  * </p>
  *
  * <p>
  * The backing table, and the insert, update and delete procedures on it, are described
  * by a {@link TableDescription}. If the table already exists, its rows are loaded into
  * memory on construction.
  * </p>
  *
  * <p>
  * Note also that a {@link CaselessHashtable} is enforced as the value for multi-column
  * table data. A table without data columns is not allowed.
  * </p>
  */
public class PersistentTimedHashtable
{
    /**
      * A static class for column description in the dictionary.
      */
    private static class Column 
    {
        public String name;
        public int type;
        public int modifier;
        public int size;
        public boolean nullable;

        Column(
            String name,
            int type, 
            int size, 
            boolean nullable,
            int modifier) 
        {
            this.name     = name;
            this.size     = size;
            this.type     = type;
            this.modifier = modifier;
            this.nullable = nullable;

            // Validate:
            validateType();
            // validateType() runs first, so the later checks only see supported types. Modifiers
            // apply only to VARCHAR, and a size of 0 is allowed only for the fixed-width types, so
            // an encrypted column always has an explicit size.
            validateModifier(type, modifier);
            if (size == 0)
            {
                validateUnsizedType();
            }

            // Forced update:
            if (modifier == TypeModifier.ENCRYPTED)
            {
                // Encrypted values are longer than their plain text, so the column is widened. The
                // given size is rounded up to whole blocks of 8, doubled, and 2 is added. For
                // example, size 10 gives 2 blocks, so 2*2*8+2 = 34, and size 8 gives 1 block, so
                // 18. bindRowEntry() checks the encrypted string against this widened size.
                this.size = ((((size - 1) / 8) + 1)) * 2 * 8 + 2;
            }
            else if (modifier == TypeModifier.HASHED)
            {
                // A hashed key column is always 40 characters wide, whatever size was passed to
                // setKey().
                this.size = 40;
            }
        }

        private void validateModifier(
            int type,
            int modifier)
        {
            if (modifier == TypeModifier.NONE ||
                type == Types.VARCHAR)
            { 
                return; 
            }
            else 
            {
                throw new XSoftwareFailure("Can only apply modifiers to VARCHAR column types");
            }
        }

        String toTypeString()
        {
            // The more common SQL types:
            switch (type)
            {
                case Types.BINARY:    return "BINARY("     + size + ")";
                case Types.VARBINARY: return "VARBINARY("  + size + ")";
                case Types.CHAR:      return "CHAR("       + size + ")";
                case Types.VARCHAR:   return "VARCHAR("    + size + ")";
                case Types.SMALLINT:  return "SMALLINT";
                case Types.TINYINT:   return "TINYINT";
                case Types.INTEGER:   return "INT";
                case Types.TIMESTAMP: return "DATETIME";
            }
            throw new XSoftwareFailure("Unexpected type: " + type);
        }

        void bindRowEntry(
            PreparedStatement stmt,
            int index,
            Object value) 
            throws SQLException
        {
            Class cls;

            // Reused type validation expectation variable:
            cls = (objectClass != null) ? objectClass : (objectClass = loadClass("java.lang.Object"));

            if (value == null)
            {
                // A null is bound as SQL NULL of the column's type. Nullability is enforced only
                // by the table's NOT NULL constraints.
                stmt.setNull(index, type); // type is SQL supported
                return;
            }

            try 
            {
                // The more common SQL types:
                switch (type)
                {
                    case Types.TINYINT:
                    {
                        // Type validation:
                        cls = (byteClass != null) ? byteClass : (byteClass = loadClass("java.lang.Byte"));
                        byte b = ((Byte) value).byteValue();
                        stmt.setByte(index, b);
                        return;                    
                    }
                    case Types.BINARY:
                    case Types.VARBINARY:
                    {
                        // Size and type validation:
                        byte[] v = (byte[]) value;
                        if (v.length > size)
                        {
                            throw new XInvalidParameter(
                                "bindRowEntry", 
                                "value", 
                                v.length + " bytes");
                        }
                        cls = (byteArrayClass != null) ? byteArrayClass : (byteArrayClass = loadClass("[B"));
                        stmt.setBytes(index, (byte[]) value);
                        return;
                    }
                    case Types.CHAR: 
                    case Types.VARCHAR: 
                    {
                        String v = (String) value;
                        // Empty strings are stored unencrypted. getRowEntry() skips decrypting
                        // them in the same way.
                        if (v.length() > 0 && modifier == TypeModifier.ENCRYPTED)
                        {
                            try 
                            {
                                v = TableDescription.getSecurityManager().encrypt(v);
                            } 
                            catch (XEncryptionKeyError xps) 
                            {
                                throw new XSoftwareFailure(
                                    "Failed to encrypt column data.",
                                    xps);
                            }
                        }
                        // Size and type validation:
                        if (v.length() > size)
                        {
                            // The length is checked after encryption, against the widened size set
                            // in the constructor.
                            throw new XInvalidParameter(
                                "bindRowEntry", 
                                "value", 
                                v);
                        }
                        cls = (stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String"));
                        stmt.setString(index, v);
                        return;
                    }
                    case Types.SMALLINT:
                    {
                        // Type validation:
                        cls = (shortClass != null) ? shortClass : (shortClass = loadClass("java.lang.Short"));
                        short s = ((Short) value).shortValue();
                        stmt.setShort(index, s);
                        return;                    
                    }
                    case Types.INTEGER:
                    {
                        // Type validation:
                        cls = (integerClass != null) ? integerClass : (integerClass = loadClass("java.lang.Integer"));
                        int i = ((Integer) value).intValue();
                        stmt.setInt(index, i);
                        return;                    
                    }
                    case Types.TIMESTAMP:
                    {
                        // Type validation:
                        cls = (timestampClass != null) ? timestampClass : (timestampClass = loadClass("java.sql.Timestamp"));
                        Timestamp dt = (java.sql.Timestamp) value;
                        stmt.setTimestamp(index, dt);
                        return;
                    }
                }
            } 
            catch (ClassCastException cce) 
            {
                throw (XInvalidParameterType)
                    new XInvalidParameterType(
                        "bindRowEntry",
                        "value",     // generic because there is no corresponding argument
                        cls,         // computed expectation    
                        value.getClass()).initCause(cce); // described value type
            }
                
            // Unrecognized type:
            throw new XSoftwareFailure("Unexpected type: " + type);
        } // bindRowEntry()

        Object getRowEntry(ResultSet rs, int index) 
            throws SQLException 
        {
            // The more common SQL types:
            switch (type)
            {
                case Types.TINYINT:
                {
                    // Return a Byte:
                    byte i = rs.getByte(index);
                    // getByte, getShort and getInt return 0 for SQL NULL, so wasNull() is needed
                    // to return null instead.
                    return rs.wasNull() 
                        ? null 
                        : new Byte(i);
                }
                
                case Types.BINARY:
                case Types.VARBINARY:
                {
                    return rs.getBytes(index);
                }
                
                case Types.CHAR: 
                case Types.VARCHAR: 
                {
                    // Return a String:
                    String value = rs.getString(index);
                    // Null and empty strings are returned as read, matching bindRowEntry(), which
                    // does not encrypt empty strings.
                    if (value != null && value.length() > 0 && modifier == TypeModifier.ENCRYPTED)
                    {
                        try
                        {
                            value = TableDescription.getSecurityManager().decryptToString(value);
                        }
                        catch (XEncryptionKeyError xps)
                        {
                            throw new XSoftwareFailure(
                                "Failed to decrypt column data from database.",
                                xps);
                        }
                    }
                    return value;
                }
                
                case Types.SMALLINT:
                {
                    // Return a Short:
                    short i = rs.getShort(index);
                    return rs.wasNull() 
                        ? null 
                        : new Short(i);
                }

                case Types.INTEGER:
                {
                    // Return an Integer:
                    int i = rs.getInt(index);
                    return rs.wasNull() 
                        ? null 
                        : new Integer(i);
                }

                case Types.TIMESTAMP:
                {
                    // Leave as a Timestamp:
                    return rs.getTimestamp(index);
                }
            }
            
            throw new XSoftwareFailure("Unexpected type: " + type);
        } // getRowEntry()

        String toTypeName()
        {
            // The more common SQL types:
            switch (type)
            {
                case Types.BINARY:    return "BINARY";
                case Types.VARBINARY: return "VARBINARY";
                case Types.CHAR:      return "CHAR";
                case Types.VARCHAR:   return "VARCHAR";
                case Types.SMALLINT:  return "SMALLINT";
                case Types.TINYINT:   return "TINYINT";
                case Types.INTEGER:   return "INT";
                case Types.TIMESTAMP: return "DATETIME";
            }
            // Returns a placeholder instead of throwing because it is used to build error
            // messages.
            return "UNKNOWN";
        }

        private void validateUnsizedType()
        {
            switch (type)
            {
                // "Atomic" types:
                case Types.TINYINT:
                case Types.SMALLINT:
                case Types.INTEGER:
                case Types.TIMESTAMP:
                {
                    return;
                }
                default:
                {
                    throw new XSoftwareFailure("Size must be specified for type: " + toTypeName());
                }
            }
        } // validateUnsizedType()

        private void validateType()
        {
            switch (type)
            {
            // The more common SQL types:
            case Types.BINARY:    
            case Types.VARBINARY: 
            case Types.CHAR:      
            case Types.VARCHAR:   
            case Types.SMALLINT:  
            case Types.TINYINT:   
            case Types.INTEGER:   
            case Types.TIMESTAMP:
                return;
            }
            throw new XSoftwareFailure("Invalid type specified: " + type);
        } // validateType()

        private static Class loadClass(String s)
        {
            try
            {
                return Class.forName(s);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
        }

        private static Class objectClass;
        private static Class byteClass;
        private static Class shortClass;
        private static Class integerClass;
        private static Class stringClass;
        private static Class byteArrayClass;
        private static Class timestampClass;
    }

    /**
      * A static class that represents an internal schema for an SQL table.
      */
    public static class TableDescription
    {
        public void setKey(
            String name,
            int type)
        {
            setKey(name, type, 0);
        }

        public void setKey(
            String name,
            int type, 
            int size)
        {
            setKey(name, type, size, false);
        }

        public void setKey(
            String name,
            int type, 
            int size, 
            boolean hashed)
        {
            // The key may be set only once, and only before validate() has run.
            if (has_been_validated)
            {
                throw new XSoftwareFailure("setKey() may not be called at this point");
            }
            if (key != null)
            {
                throw new XSoftwareFailure("Key has already been specified");
            }
            validateName(name);
            int modifier = (hashed) 
                ? TypeModifier.HASHED 
                : TypeModifier.NONE;
            // The key column is never nullable, since it is the primary key.
            key = new Column(
                    name,
                    type,
                    size,
                    false,
                    modifier);
        }

        public void addColumn(
            String name,
            int type,
            boolean nullable)
        {
            addColumn(name, type, 0, nullable, false);
        }

        public void addColumn(
            String name, 
            int type, 
            int size, 
            boolean nullable)
        {
            addColumn(name, type, size, nullable, false);
        }

        public void addColumn(
            String name, 
            int type,  
            boolean nullable,
            boolean encrypted)
        {
            addColumn(name, type, 0, nullable, encrypted);
        }

        public void addColumn(
            String name,
            int type,
            int size,
            boolean nullable,
            boolean encrypted)
        {
            if (has_been_validated)
            {
                throw new XSoftwareFailure("addColumn() may not be called at this point");
            }
            validateName(name);
                
            int modifier = (encrypted) 
                ? TypeModifier.ENCRYPTED
                : TypeModifier.NONE;
                
            Column col =  new Column(
                name,
                type,
                size,
                nullable,
                modifier);
            // Columns keep the order in which they are added. This order defines the table layout,
            // the procedure parameters and the bind positions.
            if (data == null)
            {
                data = new Column[] { col };
            }
            else
            {
                Column[] temp = new Column[data.length + 1];
                System.arraycopy(data, 0, temp, 0, data.length);
                temp[data.length] = col;
                data = temp;
            }
        }

        public String getTableName()
        {
            return name;
        } // getTableName()

        public String getInsertProcName()
        {
            return ins_proc_name;
        } // getInsertProcName()

        public String getUpdateProcName()
        {
            return upd_proc_name;
        } // getUpdateProcName()

        public String getDeleteProcName()
        {
            return del_proc_name;
        } // getDeleteProcName()

        /**
         * This order fixes the SELECT positions read by getRow() and the INSERT column list. It is
         * cached because the columns cannot change after validate().
         */
        String constructColumnList()
        {
            if (col_list != null)
            {
                return col_list;
            }
            StringBuffer sb = new StringBuffer();
            sb.append(key.name);
            sb.append(',');
            sb.append(expiry_time_msb.name);
            sb.append(',');
            sb.append(expiry_time_lsb.name);
            for (int i = 0; i < data.length; i++)
            {
                sb.append(',');
                sb.append(data[i].name);
            }
            col_list = sb.toString();
            return col_list;
        } // constructColumnList()

        String constructDropProcsStatement()
        {
            StringBuffer sb = new StringBuffer();

            // Insert procedure:
            sb.append("IF EXISTS (SELECT * FROM sysobjects WHERE name = '" + ins_proc_name + "')\r\n");
            sb.append("  DROP PROCEDURE " + ins_proc_name + "\r\n");
            sb.append("\r\n");

            // Update procedure:
            sb.append("IF EXISTS (SELECT * FROM sysobjects WHERE name = '" + upd_proc_name + "')\r\n");
            sb.append("  DROP PROCEDURE " + upd_proc_name + "\r\n");
            sb.append("\r\n");

            // Delete procedure:
            sb.append("IF EXISTS (SELECT * FROM sysobjects WHERE name = '" + del_proc_name + "')\r\n");
            sb.append("  DROP PROCEDURE " + del_proc_name + "\r\n");

            return sb.toString();
        } // constructDropProcsStatement()

        String constructCreateInsertProcStatement()
        {
            StringBuffer sb = new StringBuffer();
            sb.append("CREATE PROCEDURE " + ins_proc_name + "\r\n");

            // Key and expiry time:
            sb.append("@" + key.name + " " + key.toTypeString() + ",\r\n");
            sb.append("@" + expiry_time_msb.name + " " + expiry_time_msb.toTypeString() + ",\r\n");
            sb.append("@" + expiry_time_lsb.name + " " + expiry_time_lsb.toTypeString());
            
            // Data columns:
            for (int i = 0; i < data.length; i++)
            {
                sb.append(",\r\n");
                sb.append("@" + data[i].name + " " + data[i].toTypeString());
            }
            
            sb.append("\r\n");
            sb.append("AS\r\n");
            sb.append("BEGIN\r\n");
            sb.append("INSERT INTO " + name + " ");
            sb.append("(");
            
            //  Column list:
            sb.append(constructColumnList());
            
            // Explicit values:
            sb.append(") VALUES (");
            sb.append("@" + key.name + ",");
            sb.append("@" + expiry_time_msb.name + ",");
            sb.append("@" + expiry_time_lsb.name);
            for (int i = 0; i < data.length; i++)
            {
                sb.append(",@" + data[i].name);
            }
            sb.append(")\r\n");
            sb.append("END\r\n");
            return sb.toString();
        } // constructCreateInsertProcStatement()

        String constructInsertStatement()
        {
            if (insert_stmt != null)
            {
                return insert_stmt;
            }
            // Key, expiry time, and data:
            StringBuffer sb = new StringBuffer();
            sb.append("#{CALL ");
            sb.append(ins_proc_name);
            // The three fixed placeholders are the key and the two expiry halves, followed by one
            // per data column, in the order bindColumnValues() binds them.
            sb.append("(?,?,?");
            for (int i = 0; i < data.length; i++)
            {
                sb.append(",?");
            }
            sb.append(")}");

            insert_stmt = sb.toString();
            return insert_stmt;
        } // constructInsertStatement()

        String constructCreateUpdateProcStatement()
        {
            StringBuffer sb = new StringBuffer();
            // The update procedure takes its parameters in the same order as the insert procedure,
            // so bindColumnValues() serves both.
            sb.append("CREATE PROCEDURE " + upd_proc_name + "\r\n");

            // Key and expiry time:
            sb.append("@" + key.name + " " + key.toTypeString() + ",\r\n");
            sb.append("@" + expiry_time_msb.name + " " + expiry_time_msb.toTypeString() + ",\r\n");
            sb.append("@" + expiry_time_lsb.name + " " + expiry_time_lsb.toTypeString());

            // Data columns:
            for (int i = 0; i < data.length; i++)
            {
                sb.append(",\r\n");
                sb.append("@" + data[i].name + " " + data[i].toTypeString());
            }

            sb.append("\r\n");
            sb.append("AS\r\n");
            sb.append("BEGIN\r\n");
            sb.append("UPDATE " + name + " SET ");
            sb.append(expiry_time_msb.name + "=@" + expiry_time_msb.name + ",");
            sb.append(expiry_time_lsb.name + "=@" + expiry_time_lsb.name);
            for (int i = 0; i < data.length; i++)
            {
                sb.append("," + data[i].name + "=@" + data[i].name);
            }
            // Explicit keyValues:
            sb.append(" WHERE ");
            sb.append(key.name + "=@" + key.name + "\r\n");
            sb.append("END\r\n");
            return sb.toString();
        } // constructCreateUpdateProcStatement()

        String constructUpdateStatement()
        {
            if (update_stmt != null)
            {
                return update_stmt;
            }
            // Key, expiry time, and data:
            StringBuffer sb = new StringBuffer();
            sb.append("#{CALL ");
            sb.append(upd_proc_name);
            sb.append("(?,?,?");
            for (int i = 0; i < data.length; i++)
            {
                sb.append(",?");
            }
            sb.append(")}");

            update_stmt = sb.toString();
            return update_stmt;
        } // constructUpdateStatement()

        String constructCreateDeleteProcStatement()
        {
            StringBuffer sb = new StringBuffer();
            sb.append("CREATE PROCEDURE " + del_proc_name + "\r\n");
                        
            // Key:
            sb.append("@" + key.name + " " + key.toTypeString() + "\r\n");

            sb.append("AS\r\n");
            sb.append("BEGIN\r\n");
            sb.append("DELETE FROM ");
            sb.append(name);
        
            // Explicit key value:
            sb.append(" WHERE ");
            sb.append(key.name);
            sb.append("=@");
            sb.append(key.name);

            sb.append("\r\nEND\r\n");
            return sb.toString();
        } // constructCreateDeleteProcStatement()

        String constructDeleteStatement()
        {
            if (delete_stmt != null)
            {
                return delete_stmt;
            }
            // Just the key:
            StringBuffer sb = new StringBuffer();
            sb.append("#{CALL ");
            sb.append(del_proc_name);
            sb.append("(?)}");

            delete_stmt = sb.toString();
            return delete_stmt;
        } // constructDeleteStatement()

        String constructTruncateStatement()
        {
            return new StringBuffer().append("TRUNCATE TABLE ").append(name).toString();
        } // constructTruncateStatement()

        String constructDeleteStatement(int keys)
        {
            // Only the text for the last batch size is cached. A different key count rebuilds it.
            if (last_batch_del_count == keys)
            {
                return batch_delete_stmt;
            }
            StringBuffer sb = new StringBuffer();
            sb.append("DELETE FROM ");
            sb.append(name);
            sb.append(" WHERE ");
            sb.append(key.name);
            sb.append(" IN (");
            sb.append("?");
            // keys = 3 gives "IN (?,?,?)", one placeholder per key bound by bindKeyValues().
            for (int i = 1; i < keys; i++)
            {
                sb.append(",?");
            }
            sb.append(")");

            last_batch_del_count = keys;
            batch_delete_stmt = sb.toString();
            return batch_delete_stmt;
        } // constructDeleteStatement()

        String constructCreateTableStatement()
        {
            StringBuffer sb = new StringBuffer();

            // Key:
            sb.append("CREATE TABLE " + name + "\r\n");
            sb.append("(\r\n");
            sb.append(key.name + " " + key.toTypeString() + ((key.nullable) 
                ? " NULL" 
                : " NOT NULL"));

            // Expiry time:
            sb.append(",\r\n");
            sb.append(expiry_time_msb.name + " " + expiry_time_msb.toTypeString() + ((expiry_time_msb.nullable) 
                ? " NULL" 
                : " NOT NULL"));
            sb.append(",\r\n");
            sb.append(expiry_time_lsb.name + " " + expiry_time_lsb.toTypeString() + ((expiry_time_lsb.nullable) 
                ? " NULL" 
                : " NOT NULL"));

            // Data columns:
            sb.append(",\r\n");
            for (int i = 0; i < data.length; i++)
            {
                sb.append(data[i].name + " " + data[i].toTypeString() + ((data[i].nullable) 
                    ? " NULL" 
                    : " NOT NULL")
                );
                // The comma is written after every data column because the primary key constraint
                // line follows the last one.
                sb.append(",\r\n");
            }

            // Primary key:
            sb.append("CONSTRAINT " + name + "_pk PRIMARY KEY (" + key.name + ")\r\n");

            sb.append(")\r\n");

            sb.append("CREATE UNIQUE NONCLUSTERED INDEX ix_" + name + "_1 ON " + name + "\r\n");
            sb.append("(\r\n");
            sb.append(key.name + "\r\n");
            sb.append(")\r\n");

            return sb.toString();
        } // constructCreateTableStatement()

        String constructSelectStatement()
        {
            if (select_stmt != null)
            {
                return select_stmt;
            }
            StringBuffer sb = new StringBuffer();
            sb.append("SELECT ");
            sb.append(constructColumnList());
            sb.append(" FROM " + name);
            select_stmt = sb.toString();
            return select_stmt;
        } // constructSelectStatement()

        int getNumDataColumns()
        {
            if (data == null)
            {
                throw new XSoftwareFailure("No columns specified for table " + name);
            }
            return data.length;
        } // getNumDataColumns()

        void validate() 
        {
            if (name == null)
            {
                throw new XSoftwareFailure("Table has not been named");
            }
            if (key == null)
            {
                throw new XSoftwareFailure("No key specified for table " + name);
            }
            if (data == null)
            {
                throw new XSoftwareFailure("No columns specified for table " + name);
            }
            has_been_validated = true;
        }

        /**
          * Table constructor.
          *
          * @param name The table name, to which the backing table prefix is prepended.
          */
        public TableDescription(
            String name) 
        {
            // The prefix is added before validation, and the three procedure names are derived
            // from the prefixed name.
            this.name = TABLE_PREFIX + name;
            this.ins_proc_name = (this.name + "_ins");
            this.upd_proc_name = (this.name + "_upd");
            this.del_proc_name = (this.name + "_del");

            validateName(this.name);

            // Won't use size for these:
            this.expiry_time_msb = new Column(
                    "expiry_time_msb",
                    Types.INTEGER,
                    0,
                    false,
                    TypeModifier.NONE);
            this.expiry_time_lsb = new Column(
                    "expiry_time_lsb",
                    Types.INTEGER,
                    0,
                    false,
                    TypeModifier.NONE);
        } // TableDescription()

        void bindKeyValues(
            PreparedStatement stmt,
            Object key_values)
            throws SQLException
        {
            // Many or one?
            if (key_values instanceof Vector)
            {
                // A Vector is treated as a list of keys for the batch IN delete, bound to
                // positions 1..n. Any other value is a single key bound at 1.
                Vector v = (Vector) key_values;
                Enumeration e = v.elements();
                for (int i = 1; e.hasMoreElements(); i++)
                {
                    Object element = e.nextElement();
                    key.bindRowEntry(
                        stmt,
                        i,
                        element);
                }
            }
            else
            {
                // Only one:
                key.bindRowEntry(
                    stmt,
                    1,
                    key_values);
            }
        } // bindKeyValues()

        void bindColumnValues(
            PreparedStatement stmt,
            Object key_value,
            Object data_values,
            long item_expiry_time)
            throws SQLException
        {
            // Bind order must match the procedure parameters. For the table in main() this is key
            // 1, msb 2, lsb 3, myint 4, mydate 5, myvalue_null 6, myvalue 7.
            int bind_idx = 1;

            // Key:
            key.bindRowEntry(
                stmt,
                bind_idx++,
                key_value);

            // Expiry time:
            int msb = (int) ((item_expiry_time & 0xFFFFFFFF00000000L) >> 32);
            // The absolute expiry time in milliseconds is split into two 32-bit halves because
            // both expiry columns are INT. Either half may come out negative as a signed int, and
            // getRow() reassembles them.
            int lsb = (int) (item_expiry_time & 0x00000000FFFFFFFFL);

            stmt.setInt(bind_idx++, msb);
            stmt.setInt(bind_idx++, lsb);

            // More than one, and a CaselessHashtable is enforced:
            if (getNumDataColumns() > 1)
            {
                // put() has already checked that multi-column values are CaselessHashtable
                // instances.
                CaselessHashtable dv_ht = (CaselessHashtable) data_values;
                int bind_ofs = bind_idx;
                for (int i = 0; i < data.length; i++)
                {
                    data[i].bindRowEntry(
                        stmt,
                        i + bind_ofs,
                        dv_ht.get(data[i].name));
                    bind_idx++;
                }
                return;
            }

            // Only data column:
            data[0].bindRowEntry(
                stmt,
                bind_idx++,
                data_values);
        } // bindColumnValues()

        /**
          * Reads the key, expiry time and data of the current row.
          */
        Object[] getRow(ResultSet rs) 
            throws SQLException 
        {
            boolean return_ht = getNumDataColumns() > 1;
            Object return_data = null;
            CaselessHashtable data_values = null;

            if (return_ht)
            {
                data_values = new CaselessHashtable();
                return_data = data_values;
            }
            // Positions follow constructColumnList(): 1 is the key, 2 and 3 are the expiry halves,
            // and 4 onwards are the data columns in the order they were added.
            Object key_value = key.getRowEntry(rs, 1);

            // Masking with 0xFFFFFFFFL undoes the sign extension of each stored int half. For
            // example, an lsb stored as -2147483648 becomes 2147483648. Without the mask, the OR
            // below would set all 32 high bits of the expiry time.
            long msb = 0xFFFFFFFFL & (long) rs.getInt(2);
            long lsb = 0xFFFFFFFFL & (long) rs.getInt(3);
            Long expiry_time = new Long((msb << 32) | lsb);

            // More than one column and a CaselessHashtable is enforced:
            if (return_ht) 
            {
                for (int i = 0; i < data.length; i++)
                {
                    Object rs_value = data[i].getRowEntry(
                        rs,
                        4 + i);
                    // Disallow nulls:
                    if (rs_value != null)
                    {
                        // NULL columns are left out of the map rather than stored. On the next
                        // bind, a name the map returns null for is bound as NULL.
                        data_values.put(
                            data[i].name, 
                            rs_value);
                    }
                }
            }
            else // single column:
            {
                return_data = data[0].getRowEntry(rs, 4);
            }

            Object[] row = new Object[] { key_value, expiry_time, return_data };
            return row;
        } // getRow()

        /**
          * Check and hash the key if necessary. The {@link #key}'s modifier decides whether hashing is done.
          */
        Object checkKeyHash(Object key_value)
        {
            // Checks:
            if (key.modifier == TypeModifier.HASHED)
            {
                // Hashing is applied in every public method that takes a key, so the in-memory
                // table and the database hold the same hashed value.
                if (!(key_value instanceof java.lang.String))
                {
                    throw new XSoftwareFailure("Key type needs to be String if hashing is to be performed");
                }
                try 
                {
                    // Hash the key:
                    key_value = getSecurityManager().hashToString((String) key_value);
                } 
                catch (Exception e) 
                {
                    throw new XSoftwareFailure(
                        "Failed to calculate hash for the key.",
                        e);
                }
            }
            return key_value;
        } // checkKeyHash()

        static synchronized belvidor.core.ipc.SecurityManager getSecurityManager()
        {
            // Created on first use and shared by all table descriptions. Synchronization keeps it
            // to a single instance.
            if (security_manager == null)
            {
                try 
                {
                    security_manager = new belvidor.core.ipc.SecurityManager();
                } 
                catch (Exception e) 
                {
                    throw new XSoftwareFailure(
                        "Could not connect to the Security Manager.",
                        e);
                }
            }
            return security_manager;
        } // getSecurityManager()

        private String name;
        private String ins_proc_name;
        private String upd_proc_name;
        private String del_proc_name;
        private Column key;
        private Column expiry_time_msb;
        private Column expiry_time_lsb;
        private Column [] data;
        private String col_list;
        private String select_stmt;
        private String insert_stmt;
        private String update_stmt;
        private String delete_stmt;
        private String batch_delete_stmt;

        private int last_batch_del_count = -1;
        private boolean has_been_validated = false;
        
        // Shared by all table descriptions:
        private static belvidor.core.ipc.SecurityManager security_manager = null;

        private static void validateName(String name)
        {
            if (name == null)
            {
                throw new XSoftwareFailure("Invalid column name: [" + name + "]");
            }

            // Names are spliced directly into generated SQL text, so spaces, quotes, dots, '-',
            // '+', '\\' and '/' are rejected.
            for (int i = 0; i < INVALID_CHARS.length; i++)
            {
                if (name.indexOf(INVALID_CHARS[i]) >= 0)
                {
                    throw new XSoftwareFailure("Invalid column name: [" + name + "]");
                }
            }
        } // validateName()

        private static final String TABLE_PREFIX = "backing_table_";
        private static final char[] INVALID_CHARS = { ' ', '\'', '.', '"', '-', '+', '\\', '/' };
    }

    /**
     * Constructs a PersistentTimedHashtable with the specified initial expiry_time for timeouts and a one second tolerance.
     *
     * @param       db_table The configured TableDescription instance holding schema for the backing table.
     * @param       expiry_time The quantity of milliseconds that will elapse before an inserted entry times out.
     *
     * Note that multiple PersistentTimedHashtable instances should not use the same database table
     * simultaneously since this may cause unpredictable results. This check is not currently enforced
     * however.
     * @throws      SQLException If there is a database error during this operation.
     */
    public PersistentTimedHashtable(
        TableDescription db_table,
        long expiry_time) 
        throws SQLException
    {
        this(
            db_table,
            expiry_time,
            DEFAULT_TOLERANCE);
    }

    /**
     * Constructs a PersistentTimedHashtable with the specified initial expiry_time for timeouts. 
     *
     * @param db_table The configured TableDescription instance holding schema for the backing table.
     * @param expiry_time The quantity of milliseconds that will elapse before an inserted entry times out.
     * @param tolerance The expiry tolerance for deferred delete.
     *
     * Note that multiple PersistentTimedHashtable instances should not use the same database table
     * simultaneously since this may cause unpredictable results. This check is not currently enforced
     * however.
     * @throws      SQLException If there is a database error during this operation.
     */
    public PersistentTimedHashtable(
        TableDescription db_table,
        long expiry_time,
        long tolerance) 
        throws SQLException
    {
        // Always validate the dictionary configuration:
        db_table.validate();

        // validate() has frozen the description, so generated SQL and cached statement text cannot
        // go out of step with the columns.
        this.table           = new TimedHashtable(expiry_time);
        this.tolerance_heap  = new MinimumBinaryHeap();
        this.expiry_time     = expiry_time;
        this.db_table        = db_table;
        this.tolerance       = tolerance;
        this.tht_callback    = new TimedHashtablePackageUser();

        // The expiry callback is registered before create() loads any existing rows.
        this.table.register(tht_callback);

        // Register a listener that ignores timeouts:
        this.table.register(new NullListener());

        create();
    } // PersistentTimedHashtable()

    /**
     * Constructs a PersistentTimedHashtable with the specified initial expiry_time for timeouts and a one
     * second tolerance. Timed out elements are also passed to the given Queue instance.
     *
     * @param       db_table The configured  TableDescription instance holding schema for the backing table.
     * @param       q The  Queue instance.
     * @param       expiry_time The quantity of milliseconds that will elapse before an inserted entry times out.
     *
     * Note that multiple PersistentTimedHashtable instances should not use the same database table
     * simultaneously since this may cause unpredictable results. This check is not currently enforced
     * however.
     * @throws      SQLException If there is a database error during this operation.
     */
    public PersistentTimedHashtable(
        TableDescription db_table,
        Queue q,
        long expiry_time) 
        throws SQLException
    {
        this(db_table,
             expiry_time,
             DEFAULT_TOLERANCE);
        // Listeners passed to these constructors are registered only after create() has returned,
        // so the table and procedures exist and any existing rows are already loaded.
        this.table.register(q);
    }

    /**
     * Constructs a PersistentTimedHashtable with the specified initial expiry_time for timeouts. Timed out
     * elements are also passed to the given Queue instance.
     *
     * @param       db_table The configured  TableDescription instance holding schema for the backing table.
     * @param       q The Queue instance.
     * @param       expiry_time The quantity of milliseconds that will elapse before an inserted entry times out.
     * @param       tolerance The expiry tolerance for deferred delete.
     *
     * Note that multiple PersistentTimedHashtable instances should not use the same database table
     * simultaneously since this may cause unpredictable results. This check is not currently enforced
     * however.
     * @throws      SQLException If there is a database error during this operation.
     */
    public PersistentTimedHashtable(
        TableDescription db_table,
        Queue q,
        long expiry_time,
        long tolerance) 
        throws SQLException
    {
        this(
            db_table,
            expiry_time,
            tolerance);
        this.table.register(q);
    }

    /**
     * Constructs a PersistentTimedHashtable with the specified initial expiry_time for timeouts and a one second
     * tolerance. Timed out elements are also passed to the given TimedHashtable.IUser instance.
     *
     * Note that multiple PersistentTimedHashtable instances should not use the same database table
     * simultaneously since this may cause unpredictable results. This check is not currently enforced
     * however.
     * @param       db_table The configured  TableDescription instance holding
     *      schema for the backing table.
     * @param       user The user instance.
     * @param       expiry_time The quantity of milliseconds that will elapse before an inserted entry times out.
     * @throws      SQLException If there is a database error during this operation.
     */
    public PersistentTimedHashtable(
        TableDescription db_table,
        TimedHashtable.IUser user,
        long expiry_time) 
        throws SQLException
    {
        this(db_table,
             expiry_time,
             DEFAULT_TOLERANCE);
        this.table.register(user);
    }

    /**
     * Constructs a PersistentTimedHashtable with the specified initial expiry_time for timeouts.
     * Timed out elements are also passed to the given TimedHashtable.IUser instance.
     *
     * @param       db_table The configured  TableDescription instance holding schema for the backing table.
     * @param       user The user instance.
     * @param       expiry_time The quantity of milliseconds that will elapse before an inserted entry times out.
     * @param       tolerance The expiry tolerance for deferred delete.
     *
     * Note that multiple PersistentTimedHashtable instances should not use the same database table
     * simultaneously since this may cause unpredictable results. This check is not currently enforced
     * however.
     * @throws      SQLException If there is a database error during this operation.
     */
    public PersistentTimedHashtable(
        TableDescription db_table,
        TimedHashtable.IUser user,
        long expiry_time,
        long tolerance) 
        throws SQLException
    {
        this(db_table,
             expiry_time,
             tolerance);
        this.table.register(user);
    }

    public void register(Queue q)
    {
        this.table.register(q);
    }

    public void register(TimedHashtable.IUser user)
    {
        this.table.register(user);
    }

    public void deregister(Queue q)
    {
        this.table.deregister(q);
    }

    public void deregister(TimedHashtable.IUser user)
    {
        this.table.deregister(user);
    }

    public void disableTimeouts()
    {
        table.disableTimeouts();
    }

    public void enableTimeouts()
    {
        table.enableTimeouts();
    }

    /**
     * Removes all Element instances from the table in the database and the memory data structures, i.e.
     * clears the table.
     *
     * @throws      SQLException If there is a database error during this operation.
     */
    public synchronized void clear() 
        throws SQLException 
    {
        // Nothing to do:
        if (table.isEmpty() && tht_callback.pending_deletes.isEmpty()) return; 

        // Delete the whole table:
        String query = db_table.constructTruncateStatement();
        // A null key means no parameters are bound. TRUNCATE removes every row in the table.
        dbDelete(query, null);

        // The truncate has removed every row, so no deferred delete is left pending:
        tht_callback.pending_deletes.clear();

        table.clear();
    } // clear()

    /**
     * Looks up an object in this table using the specified key.
     *
     * @param       key A unique string or scalar key associated with the object to be found.
     * @return      Returns the found object or null if not found.
     */
    public Object get(
        Object key) 
    {
        // Hash key if required:
        key = db_table.checkKeyHash(key);

        // The key is hashed first so it matches the stored form.
        return table.get(key);
    } // get()

    /**
     * Gets the element in this table that expires soonest.
     *
     * @return      The oldest element.
     */
    public TimedHashtable.Element getOldest() 
    {
        return table.getOldest();
    }

    /**
     * Places an object into this table using the specified key and the {@link #expiry_time} for the new element.
     *
     * @param key An object that will be used to search for an instance of the object later.
     * @param value The object that is to be held by this table.
     * @return The previous associated object or null if there was none.
     * @throws SQLException If there is a database error during this operation.
     */
    public synchronized Object put(Object key, Object value) 
        throws SQLException 
    {
        return put(key, value, expiry_time);
    }

    /**
     * Places an object into this table using the specified key.
     *
     * @param       key An object that will be used to search for an instance of the object later.
     * @param       value The object that is to be held by this table.
     * @param       expiry_time The quantity of milliseconds that will elapse before this inserted element times out.
     * @return      The previous associated object or null if there was none.
     */
    public synchronized Object put(
        Object key, 
        Object value,
        long expiry_time) 
        throws SQLException
    {
        // With more than one data column the value must be a CaselessHashtable keyed by column
        // name. With exactly one, the value is bound directly as that column's Java type.
        if (db_table.getNumDataColumns() > 1 && !(value instanceof CaselessHashtable))
        {
            throw new XInvalidParameterType(
                "PersistentTimedHashtable.put()",
                "value",
                value.getClass(),
                (caselessHashtableClass != null) 
                    ? caselessHashtableClass 
                    : (caselessHashtableClass = loadClass("belvidor.core.util.CaselessHashtable")));
        }

        long now = System.currentTimeMillis();

        // Hash the key if required:
        key = db_table.checkKeyHash(key);

        // Insert or update:
        String query;
        // A key still in memory, or expired but with its row not yet deleted, still has a row in
        // the database, so the row is updated instead of inserted. Clearing its pending delete
        // stops the next batch delete from removing the row just written.
        if (table.containsKey(key) || tht_callback.isDeletePending(key))
        {
            // The key still exists in the database table:
            query = db_table.constructUpdateStatement();

            // The key is no longer to be deleted:
            tht_callback.removePendingDelete(key);
        } 
        else // Insert:
        {
            query = db_table.constructInsertStatement();
        }
        // The database gets the absolute expiry time and the in-memory table gets the relative
        // one. The row is written first, so if dbUpdate() throws, the in-memory table is left
        // unchanged.
        dbUpdate(
            query,
            key,
            value,
            now + expiry_time);

        // Recorded as updated:
        return table.put(
            key,
            value,
            expiry_time);
    } // put()

    /**
     * Checks whether the specified key maps to an existing entry in this table.
     *
     * @param key A String or scalar object key associated with the object to be found.
     * @return true if the key exists in the table.
     */
    public boolean containsKey(
        Object key) 
    {
        // Hash key if required:
        key = db_table.checkKeyHash(key);

        return table.containsKey(key);
    } 

    /**
     * Checks whether the specified object is held by this table.
     *
     * @param       obj The object to be found.
     * @return      True if the object exists in the table.
     */
    public boolean contains(
        Object obj) 
    {
        return table.contains(obj);
    } // contains()

    /**
     * Gets the number of elements in this collection.
     *
     * @return      The number of elements held in this table.
     */
    public int size() 
    {
        return table.size();
    } // size()

    /**
     * Checks whether the collection is empty.
     *
     * @return      True if the table is empty.
     */
    public boolean isEmpty() 
    {
        return table.isEmpty();
    }

    /**
     * Gets an enumerator for the keys into the table entries.
     *
     * @return      An Enumeration instance that contains all the keys for entries in this table.
     */
    public Enumeration keys() 
    {
        return table.keys();
    }

    /**
     * Gets an enumerator for all table elements.
     *
     * @return      An Enumeration instance that contains an enumeration of the objects held in this table at that time.
     */
    public Enumeration elements() 
    {
        return table.elements();
    }

    /**
     * Removes the entry associated with the specified key from this table.
     *
     * @param key The key that has been used to identify the entry in question.
     * @return The object that was removed or null if no object exists under the specified key.
     */
    public synchronized Object remove(
        Object key) 
        throws SQLException 
    {
        // Hash the key if necessary:
        key = db_table.checkKeyHash(key);

        // Not found:
        if (!table.containsKey(key))
        {
            return null;
        }

        // Delete immediately:
        String query = db_table.constructDeleteStatement();
        // An explicit remove deletes the row at once rather than deferring it. Nothing is sent to
        // the database for a key that is not in memory.
        dbDelete(
            query,
            key);

        // Returns the removed element:
        return table.remove(key);
    } // remove()

    /**
     * Removes the entry that expires soonest in this table. The entry is also removed from the database table
     * immediately.
     *
     * @return The removed element or null if no object is held in the table at the time.
     * @throws SQLException if there is a problem with the database table
     */
    public synchronized TimedHashtable.Element removeOldest()
        throws SQLException
    {
        // Empty:
        if(table.isEmpty())
        {
            return null;
        }
        
        // Remove right now:
        TimedHashtable.Element oldest_element = table.getOldest();
        String query = db_table.constructDeleteStatement();
        // The row is deleted before the element is taken out of memory. The element returned is
        // the one read before removal.
        dbDelete(query, oldest_element.key);

        // Remove from the table:
        table.removeOldest();
        
        return oldest_element;
    }

    public static void main(String[] args)
    {
        try
        {
            TableDescription description = new TableDescription("tablename");
            description.setKey("mykey", Types.VARCHAR, 44);
            description.addColumn("myint", Types.INTEGER, false);
            description.addColumn("mydate", Types.INTEGER, false);
            // myvalue_null is never put into the values map, so it is written as NULL.
            description.addColumn("myvalue_null", Types.VARCHAR, 10, true);
            description.addColumn("myvalue", Types.VARCHAR, 1024, false);

            CaselessHashtable values = new CaselessHashtable();
            values.put("myint", new Integer(42));
            values.put("mydate", new Integer(42));
            values.put("myvalue", "TestString");

            PersistentTimedHashtable pth = new PersistentTimedHashtable(description, 5000L, 10000L);
            pth.put("entry1", values);
            values.put("mydate", new Integer(43));
            // The key is already in memory, so this second put takes the update path.
            pth.put("entry1", values);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    } // main()

    void dbDelete(
        String query,
        Object key) 
        throws SQLException 
    {
        Connection cn = null;
        PreparedStatement stmt = null;
        JdbcQueryRetryManager r_mgr = new JdbcQueryRetryManager(SystemProperties.getOLTPQueryRetryCount());
        // Each attempt takes a new connection. cleanup() in finally runs after every attempt,
        // including one that has already committed and closed.
        while (r_mgr.shouldAttemptProcessing())
        {
            try
            {
                cn = JdbcUtils.getConnection();
                stmt = cn.prepareStatement(query);

                // Statements without parameters, such as TRUNCATE, are called with a null key.
                if (key != null)
                {
                    db_table.bindKeyValues(
                        stmt,
                        key);
                }
                stmt.executeUpdate();
                JdbcUtils.commitAndClose(cn, stmt);
            }
            catch (SQLException sql)
            {
                r_mgr.handleException(sql);
            }
            finally 
            {
                JdbcUtils.cleanup(cn, stmt);
            }
        }
    } // dbDelete()

    /**
     * Returns the string form of the in-memory table.
     */
    public String toString()
    {
        return table.toString();
    } // toString()

    private void create()
        throws SQLException
    {
        Connection cn = null;
        PreparedStatement stmt = null;
        String query = db_table.constructCreateTableStatement();
        boolean populate = false;
        JdbcQueryRetryManager r_mgr = new JdbcQueryRetryManager(SystemProperties.getOLTPQueryRetryCount());
        while (r_mgr.shouldAttemptProcessing())
        {
            try
            {
                cn = JdbcUtils.getConnection();
                stmt = cn.prepareStatement(query);
                stmt.executeUpdate();
                JdbcUtils.commitAndClose(cn, stmt);
            }
            catch (SQLException e)
            {
                String ss = e.getSQLState();
                // Table exists already:
                if (ss.equalsIgnoreCase("S0001") || ss.equalsIgnoreCase("42S01")) 
                {
                    populate = true;
                }
                else
                {
                    r_mgr.handleException(e);
                }
            }
            finally
            {
                JdbcUtils.cleanup(cn, stmt);
            }
        }

        // Existing rows are loaded before the procedures are rebuilt. Their result-set positions
        // come from constructColumnList(), not from the procedures.
        if(populate)
        {
            populateTable();
        }

        // Regardless, recreate the insert/update/delete procedures for this table:
        query = db_table.constructDropProcsStatement();
        
        // The procedures are dropped and recreated on every construction so their parameter lists
        // follow the current columns. Each statement is sent on its own because Transact-SQL
        // requires CREATE PROCEDURE to be the only statement in its batch.
        r_mgr = new JdbcQueryRetryManager(SystemProperties.getOLTPQueryRetryCount());
        while (r_mgr.shouldAttemptProcessing())
        {
            try
            {
                cn = JdbcUtils.getConnection();
                stmt = cn.prepareStatement(query);
                stmt.executeUpdate();
                JdbcUtils.commitAndClose(cn, stmt);
            }
            catch (SQLException sql)
            {
                r_mgr.handleException(sql);
            }
            finally 
            {
                JdbcUtils.cleanup(cn, stmt);
            }
        }

        query = db_table.constructCreateInsertProcStatement();
        
        r_mgr = new JdbcQueryRetryManager(SystemProperties.getOLTPQueryRetryCount());
        while (r_mgr.shouldAttemptProcessing())
        {
            try
            {
                cn = JdbcUtils.getConnection();
                stmt = cn.prepareStatement(query);
                stmt.executeUpdate();
                JdbcUtils.commitAndClose(cn, stmt);
            }
            catch (SQLException sql)
            {
                r_mgr.handleException(sql);
            }
            finally 
            {
                JdbcUtils.cleanup(cn, stmt);
            }
        }

        query = db_table.constructCreateUpdateProcStatement();
        r_mgr = new JdbcQueryRetryManager(SystemProperties.getOLTPQueryRetryCount());
        while (r_mgr.shouldAttemptProcessing())
        {
            try
            {
                cn = JdbcUtils.getConnection();
                stmt = cn.prepareStatement(query);
                stmt.executeUpdate();
                JdbcUtils.commitAndClose(cn, stmt);
            }
            catch (SQLException sql)
            {
                r_mgr.handleException(sql);
            }
            finally 
            {
                JdbcUtils.cleanup(cn, stmt);
            }
        }

        query = db_table.constructCreateDeleteProcStatement();
        
        r_mgr = new JdbcQueryRetryManager(SystemProperties.getOLTPQueryRetryCount());
        while (r_mgr.shouldAttemptProcessing())
        {
            try
            {
                cn = JdbcUtils.getConnection();
                stmt = cn.prepareStatement(query);
                stmt.executeUpdate();
                JdbcUtils.commitAndClose(cn, stmt);
            }
            catch (SQLException sql)
            {
                r_mgr.handleException(sql);
            }
            finally 
            {
                JdbcUtils.cleanup(cn, stmt);
            }
        }
    } // create()

    private void dbUpdate(
        String query,
        Object key,
        Object value,
        long expiry_time) 
        throws SQLException 
    {
        Connection cn               = null;
        PreparedStatement stmt      = null;
        JdbcQueryRetryManager r_mgr = new JdbcQueryRetryManager(SystemProperties.getOLTPQueryRetryCount());
        
        while (r_mgr.shouldAttemptProcessing())
        {
            try
            {
                cn = JdbcUtils.getConnection();
                stmt = cn.prepareStatement(query);
                
                db_table.bindColumnValues(stmt, 
                                          key, 
                                          value, 
                                          expiry_time);
                stmt.executeUpdate();
                JdbcUtils.commitAndClose(cn, stmt);
            }
            catch (SQLException sql)
            {
                r_mgr.handleException(sql);
            }
            finally 
            {
                JdbcUtils.cleanup(cn, stmt);
            }
        }
    } // dbUpdate()

    private void populateTable()
        throws SQLException 
    {
        Object [] row               = null;
        Connection cn               = null;
        PreparedStatement stmt      = null;
        ResultSet rs                = null;
        long now                    = System.currentTimeMillis();
        String query                = db_table.constructSelectStatement();
        JdbcQueryRetryManager r_mgr = new JdbcQueryRetryManager(SystemProperties.getOLTPQueryRetryCount());
        
        
        while (r_mgr.shouldAttemptProcessing())
        {
            try
            {
                cn = JdbcUtils.getConnection();
                stmt = cn.prepareStatement(query);
                rs = stmt.executeQuery();
                while (rs.next())
                {
                    row = db_table.getRow(rs);
                    // The table stores absolute expiry times, so subtracting now gives the time
                    // remaining. This is negative for rows whose expiry has already passed.
                    long item_expiry_time = ((Long) row[1]).longValue() - now;
                    //Stick directly into the hashtable wihout checks
                    table.putWithoutOrder(
                            row[0], // key
                            row[2], // elements
                            item_expiry_time);
                }
                //Nothing to commit
                JdbcUtils.commitAndClose(cn, stmt);
            }
            catch (SQLException sql)
            {
                r_mgr.handleException(sql);
            }
            finally 
            {
                JdbcUtils.cleanup(cn, stmt);
            }
        }
    } // populateTable()

    private static Class loadClass(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Receives expiry notifications from the TimedHashtable and deletes expired entries from the
     * database table.
     */
    private class TimedHashtablePackageUser implements TimedHashtable.IPackageUser
    {
        TimedHashtablePackageUser()
        {
            // Keys are mapped to themselves, so this table is used only as a set of keys whose
            // rows are awaiting deletion.
            pending_deletes   = new Hashtable();
        }

        public synchronized void notifyExpiry(TimedHashtable.Element element)
        {
            try
            {
                // We are now 'active':
                table.notifyPackageUserActive();

                long now = System.currentTimeMillis();
                boolean should_delete = true;

                long time_since_oldest_expired = 0;
                long time_to_next_expiry = 0;

                // Tolerance of zero means that deletes are never deferred:
                if (tolerance > 0) 
                {
                    // With an empty table there is no later expiry to batch with, so should_delete
                    // stays true and the delete happens now.
                    if (!table.isEmpty())
                    {
                        TimedHashtable.Element next_to_expire = table.getOldest();
                        
                        time_to_next_expiry = next_to_expire.expiry_time - now;

                        if (!tolerance_heap.isEmpty())
                        {
                            TimedHashtable.Element oldest_expired = (TimedHashtable.Element) tolerance_heap.getSmallest();

                            time_since_oldest_expired = now - oldest_expired.expiry_time;
                        }
                        else
                        {
                            time_since_oldest_expired = now - element.expiry_time;
                        }

                        // Defer while the span stays below the tolerance:
                        if(time_since_oldest_expired + time_to_next_expiry < tolerance)
                        {
                            should_delete = false;
                        }
                    }
                }
                else // No tolerance -> delete immediately
                {
                    should_delete = true;
                }

                // Remember this element until later:
                tolerance_heap.insert(
                    element.expiry_time,
                    element);

                // Remember it by key in here:
                pending_deletes.put(
                    element.key,
                    element.key);

                // The element was already queued in tolerance_heap and pending_deletes, so an
                // immediate delete includes it along with any earlier deferred keys.
                if (should_delete)
                {
                    // Delete in batches:
                    long delete_start  = System.currentTimeMillis();
                    now = delete_start;

                    Vector delete_sublist = new Vector(DELETE_BATCH_SIZE);
                    for (; ;)
                    {
                        // Each round pops up to DELETE_BATCH_SIZE elements in expiry order. For
                        // example, 250 queued elements are sent as 100, 100 and 50, if time
                        // allows.
                        int delete_index = Math.min(DELETE_BATCH_SIZE ,tolerance_heap.size());
                        if (delete_index == 0)
                        {
                            return;
                        }
                        for (int i = 0; i < delete_index; i++)
                        {
                            TimedHashtable.Element elt = (TimedHashtable.Element) tolerance_heap.removeSmallest();

                            // Skip keys that have been put again since they expired:
                            if (isDeletePending(elt.key))
                            {
                                // put() takes a re-put key out of pending_deletes, so its heap
                                // entry is dropped here and the row written by the update is not
                                // deleted.
                                delete_sublist.addElement(elt.key);
                            }
                        }
                        String query = db_table.constructDeleteStatement(delete_sublist.size());
                        dbDelete(
                            query,
                            delete_sublist);

                        for(int i=0; i < delete_sublist.size(); i++)
                        {
                            final Object elt_key = delete_sublist.elementAt(i);
                            // Keys leave pending_deletes only after dbDelete() has returned, so
                            // until then put() still treats their rows as present and updates
                            // them.
                            pending_deletes.remove(elt_key); 
                        }

                        now = System.currentTimeMillis();
                        
                        // The time limit is only checked between batches, so a batch already sent
                        // always completes. Elements left in tolerance_heap are handled on a later
                        // expiry notification.
                        if (now - delete_start >= MAX_DELETE_PERIOD || pending_deletes.isEmpty())
                        {
                            return;
                        }
                        delete_sublist.removeAllElements();
                    }
                }
            }
            catch (SQLException e)
            {
                // A database failure here is recorded as an event, not thrown back to the expiry
                // notification.
                EventRecorder.recordEvent(e);
            }
            finally
            {
                // Runs on every path, including the early returns in the batch loop, so the table
                // always sees this user become inactive again.
                table.notifyPackageUserInactive();
            }
        }

        /**
         * Removes a key from the pending deletes, e.g. when it has been put again.
         */
        public synchronized Object removePendingDelete(Object key)
        {
            return pending_deletes.remove(key);
        }

        public synchronized boolean isDeletePending(Object key)
        {
            return pending_deletes.containsKey(key);
        }

        private Hashtable pending_deletes;
    }

    /**
     * A listener that ignores element timeouts.
     */
    private class NullListener implements TimedHashtable.IUser 
    {
        public void processElementTimeout(
            TimedHashtable.Element e) 
        {
        }
    }
     
    /**
     * Modifier values for column types internal to the dictionary.
     */
    private static class TypeModifier
    {
        /**
         * These are distinct bit values, but they are compared with ==, so a column has exactly
         * one modifier. The key can only be HASHED and data columns can only be ENCRYPTED.
         */
        public static final int NONE = 0;
        public static final int HASHED = 1;
        public static final int ENCRYPTED = 1 << 1;
    }

    TimedHashtable table;
    private TimedHashtablePackageUser tht_callback;
    MinimumBinaryHeap tolerance_heap;
    private boolean in_sync = false;
    TableDescription db_table;
    long tolerance;
    private long expiry_time;

    private static Class caselessHashtableClass;

    private static final long DEFAULT_TOLERANCE     = 1000; // millis

    // Max milliseconds to spend on deleting:
    static final long MAX_DELETE_PERIOD    = 1000;
    
    // Max keys per batch delete:
    static final int  DELETE_BATCH_SIZE     = 100;
}
