/*
 * Holds one ODBC output value in two blocks of native memory allocated through DllLib: a 4-byte
 * length/indicator word and a data buffer whose size depends on the JDBC type given to the
 * constructor. Callers pass the pcbValue() and rgbValue() addresses to native code, which writes
 * into them, and afterwards read the result through the getter that matches the type. Each getter
 * first checks that the type matches and that the indicator is not the NULL marker, then copies
 * bytes or a struct out of the buffer. close() frees both blocks, and finalize() calls it as a
 * fallback.
 */
package belvidor.core.jdbc.odbc;

import com.ms.dll.DllLib;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

import belvidor.core.util.XSoftwareFailure;

class SqlOutParam
{
    public final int pcbValue()               { return pcb_value; }
    /**
     * Reads the indicator word from native memory on every call, so each getter sees whatever the
     * native side last wrote there.
     */
    public final int pcbContent()             { return DllLib.read4 (pcb_value, 0); }
    public final int rgbValue()               { return rgb_value; }
    public final int length()                 { return nb; }
    
    public byte[]     getBytes()
    {
        // Returns null for a mismatched type or a NULL value, so a caller cannot tell these two
        // cases apart.
        if ((sql_type == Types.VARBINARY || sql_type == Types.LONGVARBINARY || sql_type == Types.BINARY)
        &&  pcbContent() != SQL_NULL_DATA) 
        {
            int len = pcbContent();
            // Caps the copy at the buffer size: with LONGVARBINARY (nb 1024) and an indicator of
            // 5000, only 1024 bytes are copied, and any negative indicator other than the NULL
            // marker also copies the whole buffer.
            if (len < 0 || len > nb)
                len = nb;
            byte[] rgb_array = new byte[len];
            DllLib.copy(rgb_value, rgb_array, 0, len);
            return rgb_array;
        }
        return null;
    }
    
    public String     getString()
    {
        if ((sql_type == Types.VARCHAR || sql_type == Types.CHAR || sql_type == Types.LONGVARCHAR)
        &&  pcbContent() != SQL_NULL_DATA) 
        {
            // The text is read as an ANSI string from the buffer start, and the trim removes
            // padding such as the trailing spaces of CHAR columns.
            String s = DllLib.ptrToStringAnsi (rgb_value);
            return s.trim();
        }
        return null;
    }
    
    public boolean    getBoolean()
    {
        if (sql_type == Types.BIT
        &&  pcbContent() != SQL_NULL_DATA)
        {
            byte[] rgb_array = new byte[1];
            DllLib.copy (rgb_value, rgb_array, 0, 1);
            // Any nonzero byte counts as true; a NULL value or a type other than BIT yields false.
            if (rgb_array[0] == 0)
                return false;
            else
                return true;
        }
        else
            return false;
    }
    
    public byte       getByte()
    {
        if (sql_type == Types.TINYINT
        &&  pcbContent() != SQL_NULL_DATA)
        {
            byte[] rgb_array = new byte[1];
            DllLib.copy (rgb_value, rgb_array, 0, 1);
            return rgb_array[0];
        }
        else
            return 0;
    }
    
    public short      getShort() 
    {
        if (sql_type == Types.SMALLINT
        &&  pcbContent() != SQL_NULL_DATA)
        {
            short[] rgb_array = new short[1];
            DllLib.copy (rgb_value, rgb_array, 0, 1);
            return rgb_array[0];
        }
        else
            return 0;
    }
    
    public int        getInt()
    {
        if (sql_type == Types.INTEGER
        &&  pcbContent() != SQL_NULL_DATA)
        {
            int[] rgb_array = new int[1];
            DllLib.copy (rgb_value, rgb_array, 0, 1);
            return rgb_array[0];
        }
        else
            return 0;
    }

    public long       getLong()
    {
        if (sql_type == Types.BIGINT
        &&  pcbContent() != SQL_NULL_DATA)
        {
            // When the driver reports 4 bytes, only an int is read and then widened, so -5 stored
            // in 4 bytes still comes back as -5L rather than picking up 4 unset bytes.
            if (pcbContent() == 4)
            {
                int[] rgb_array_int = new int[1];
                DllLib.copy (rgb_value, rgb_array_int, 0, 1);
                return rgb_array_int[0];
            }
            
            long[] rgb_array = new long[1];
            DllLib.copy (rgb_value, rgb_array, 0, 1);
            return rgb_array[0];            
        }
        else
            return 0;
    }

    public float      getFloat()
    {
        // DECIMAL is read as a 4-byte float here because the constructor gives it a 4-byte buffer.
        if ((sql_type == Types.FLOAT || sql_type == Types.REAL || sql_type == Types.DECIMAL)
        &&  pcbContent() != SQL_NULL_DATA) 
        {
            float[] rgb_array = new float[1];
            DllLib.copy (rgb_value, rgb_array, 0, 1);
            return rgb_array[0];
        }
        return 0;
    }
    
    public double     getDouble()
    {
        if ((sql_type == Types.DOUBLE || sql_type == Types.NUMERIC)
        &&  pcbContent() != SQL_NULL_DATA) 
        {
            double[] rgb_array = new double[1];
            DllLib.copy (rgb_value, rgb_array, 0, 1);
            return rgb_array[0];
        }
        return 0.0;
    }
    
    public BigDecimal getBigDecimal()
    {
        if (sql_type == Types.NUMERIC 
        &&  pcbContent() != SQL_NULL_DATA)
        {
            // NUMERIC gets an 8-byte buffer and is read as a double, so the BigDecimal carries the
            // double's binary value rather than an exact decimal.
            double[] rgb_array = new double[1];
            DllLib.copy (rgb_value, rgb_array, 0, 1);
            return new BigDecimal (rgb_array[0]);
        }
        return null;
    }
    
    public Date       getDate()
    {
        if (sql_type == Types.DATE
        &&  pcbContent() != SQL_NULL_DATA)
        {
            SqlDef.SQL_DATE_STRUCT date = (SqlDef.SQL_DATE_STRUCT) DllLib.ptrToStruct (dateStructClass != null ? dateStructClass : (dateStructClass = SqlOutParam.classForName ("belvidor.core.jdbc.odbc.SqlDef$SQL_DATE_STRUCT")), rgb_value);
            // The java.sql.Date constructor used here takes the year minus 1900 and a zero-based
            // month, so a struct year of 2000 becomes 100 and month 1 becomes 0.
            return new Date (date.year - 1900, date.month - 1, date.day);
        }
        return null;
    }
    
    public Time       getTime() 
    {
        if (sql_type == Types.TIME
        &&  pcbContent() != SQL_NULL_DATA)
        {
            SqlDef.SQL_TIME_STRUCT time = (SqlDef.SQL_TIME_STRUCT) DllLib.ptrToStruct (timeStructClass != null ? timeStructClass : (timeStructClass = SqlOutParam.classForName ("belvidor.core.jdbc.odbc.SqlDef$SQL_TIME_STRUCT")), rgb_value);
            return new Time (time.hour, time.minute, time.second);
        }
        return null;
    }
    
    public Timestamp  getTimestamp()                
    {
        if (sql_type == Types.TIMESTAMP
        &&  pcbContent() != SQL_NULL_DATA)
        {
            SqlDef.SQL_TIMESTAMP_STRUCT timestamp = (SqlDef.SQL_TIMESTAMP_STRUCT) DllLib.ptrToStruct (timestampStructClass != null ? timestampStructClass : (timestampStructClass = SqlOutParam.classForName ("belvidor.core.jdbc.odbc.SqlDef$SQL_TIMESTAMP_STRUCT")), rgb_value);
            // The struct's fraction is passed as the nanoseconds argument of the Timestamp
            // constructor.
            return new Timestamp (timestamp.year - 1900, timestamp.month - 1, timestamp.day, timestamp.hour, timestamp.minute, timestamp.second, timestamp.fraction);
        }
        return null;
    }
    
    public void close()
    {
        // Only rgb_value is reset to 0, and it guards both frees, so a second call, such as
        // finalize() after an explicit close(), frees nothing again.
        if (rgb_value != 0)
        {
            DllLib.freeHGlobal (pcb_value);
            DllLib.freeHGlobal (rgb_value);
            rgb_value = 0;
        }
    }
    
    SqlOutParam (int sql_type)
    {
        int[] pcb_array = new int[1];
        
        // The indicator is zeroed right after allocation, so getters see 0 rather than leftover
        // memory before the native side writes to it.
        pcb_value = DllLib.allocHGlobal (4);
        DllLib.copy (pcb_array, 0, pcb_value, 1);
        
        this.sql_type = sql_type;
        
        switch(sql_type)
        {
            case Types.BIGINT:
            case Types.DOUBLE:
                nb = 8;
                break;			
    
            case Types.REAL:
            case Types.DECIMAL:
            case Types.INTEGER:
            case Types.FLOAT:
                nb = 4;
                break;
                
            case Types.SMALLINT:
                nb = 2;
                break;
            
            case Types.TINYINT:
            case Types.BIT:
                nb = 1;
                break;
                
            case Types.VARCHAR:
            case Types.CHAR:
                nb = 256;
                break;
                
            case Types.LONGVARCHAR:
                nb = 1024;
                break;
                
            case Types.NUMERIC:
                nb = 8;
                break;
            
            case Types.DATE:
                // Date, time and timestamp buffers are sized from the struct class itself, which
                // is loaded on first use and cached in a static field shared by every instance.
                nb = DllLib.sizeOf (dateStructClass != null ? dateStructClass : (dateStructClass = SqlOutParam.classForName ("belvidor.core.jdbc.odbc.SqlDef$SQL_DATE_STRUCT")));
                break;
                
            case Types.TIME:
                nb = DllLib.sizeOf (timeStructClass != null ? timeStructClass : (timeStructClass = SqlOutParam.classForName ("belvidor.core.jdbc.odbc.SqlDef$SQL_TIME_STRUCT")));
                break;
                
            case Types.TIMESTAMP: 
                nb = DllLib.sizeOf (timestampStructClass != null ? timestampStructClass : (timestampStructClass = SqlOutParam.classForName ("belvidor.core.jdbc.odbc.SqlDef$SQL_TIMESTAMP_STRUCT")));
                break;
                
            case Types.BINARY:
                nb = 255;
                break;
                
            case Types.LONGVARBINARY:
                nb = 1024;
                break;
            
            case Types.VARBINARY:
                nb = 255;
                break;
                
            default:
                // Types not listed here are rejected before the data buffer is allocated.
                throw new XSoftwareFailure();
        }
        
        rgb_value = DllLib.allocHGlobal (nb);
    }
    
    public void finalize()
    {
        close();
    }
    
    private static final int SQL_NULL_DATA = -1;   // ODBC length indicator for a NULL value
        
    public int pcb_value     = 0;   // pointer to length value
    private int rgb_value    = 0;   // pointer to data value
    private int sql_type;
    /**
     * Buffer capacity in bytes; getBytes uses it to cap the number of bytes it copies.
     */
    private int nb           = 0;   // =length(rgb_value)
    
    
    private static Class timestampStructClass;
    private static Class dateStructClass;
    private static Class timeStructClass;
    
    private static Class classForName(String name)
    {
    	try
    	{	
    		return Class.forName(name);
    	}
    	catch(ClassNotFoundException e)
    	{	
    		// Rethrows the checked exception as an Error so that the lazy class loading can sit
    		// inside expressions and the constructor without a throws clause.
    		throw new NoClassDefFoundError(e.getMessage());
    	}
    }
}
