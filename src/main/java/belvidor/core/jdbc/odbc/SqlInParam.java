package belvidor.core.jdbc.odbc;

import com.ms.dll.DllLib;

/**
  * Heap buffer holding the length indicator and value of an ODBC input parameter.
  */

class SqlInParam {
	// the handle to the memory on the heap; the value follows the 4 byte length indicator
	public int pcb_value = 0;
	public int rgb_value = 0;

	public int size = 0;
	public short value_type;

	/**
	  * Frees the heap memory holding the length indicator and value.
	  */ 
	public void close() {
		if ( pcb_value != 0 ) {
			DllLib.freeHGlobal( pcb_value );
			// Zeroing both handles lets close run again, such as from finalize after an explicit
			// close, without freeing twice.
			pcb_value = 0;
			rgb_value = 0;
			}
		}

	/**
	  * Allocates memory on the heap to contain the length indicator and value.
	  */
	SqlInParam( int size, short value_type ) {
		this.size = size;
		this.value_type = value_type;
		// One block holds a 4-byte length indicator at pcb_value followed by the value at
		// rgb_value. For example, size 8 takes 12 bytes.
		pcb_value = DllLib.allocHGlobal( 4 + size );
		rgb_value = pcb_value + 4;
		}

	public void finalize() {
		close();
		}

	public boolean canHoldAnyType( int other_size ) {
		if ( size < other_size ) {
			return( false );
			}
		return( true );
		}

	/**
	  * Returns true if this in parameter has the same type as the other one
	  * (a long varchar also accepts a varchar) and is at least as large.
	  */
	public boolean canHoldType( short other_value_type, int other_size ) {
		// This works in one direction only: a long varchar buffer accepts a varchar, but not the
		// reverse.
		if ( value_type == SqlDef.SQL_LONGVARCHAR && other_value_type == SqlDef.SQL_VARCHAR  ) {
			other_value_type = SqlDef.SQL_LONGVARCHAR;
			}
		return( value_type == other_value_type && size >= other_size );
		}
	}
