/*
 * Lays out a block of performance counter data in a byte buffer: a DWORD holding the block's byte
 * length, padding, then each counter's data area followed by its base's area, each sized through
 * StructUtil's DWORD alignment. The nested Win32Structure computes that length up front and, when
 * given a buffer, packs it by pointing every counter at its slot and refreshing it. CounterBlock
 * chooses the sizing-only or the packing constructor and forwards offset shifts.
 */
package belvidor.core.util.perfmon;

import belvidor.core.util.win32.StructUtil;

class CounterBlock
{
	private Win32Structure win32_ctr_block;
	private PerfCounter[] counters;
	private byte[] buffer;
	private int buffer_offset;
	/**
	 * True when built without a buffer; the structure then only knows its size until toMsg is
	 * called.
	 */
	private boolean instanceless;

	CounterBlock (PerfCounter[] counters) throws OutOfMapSpaceException
	{
		this.counters = counters;
		this.instanceless = true;
		initWin32 ();
	}

	CounterBlock (PerfCounter[] counters, byte[] buffer, int buffer_offset)
	  throws OutOfMapSpaceException
	{
		this.counters = counters;
		this.buffer = buffer;
		this.buffer_offset = buffer_offset;
		this.instanceless = false;
		initWin32 ();
	}

	void adjustOffset (int delta)
	{
		this.win32_ctr_block.adjustOffset (delta);
	}

	IWin32Packable getWin32Structure ()
	{
		return this.win32_ctr_block;
	}

	private void initWin32 () throws OutOfMapSpaceException
	{
			if (this.instanceless)
			{  
				this.win32_ctr_block = new Win32Structure (this.counters);
			}
			else
			{
				this.win32_ctr_block = new Win32Structure (this.counters, this.buffer,
				  this.buffer_offset);
			}
	}

	static class Win32Structure implements IWin32Packable
	{
		final static int	STRUCT_SIZE;
		static {STRUCT_SIZE = 4;}

		private long byte_length;
		private byte[] buffer;
		private int buf_offset;
		private PerfCounter[] counters;

		private Thread exclusive_thread	= null;

		/**
		 * A second caller gets false at once instead of waiting, so overlapping refreshes are
		 * skipped rather than queued.
		 */
		private synchronized boolean tryGetExclusiveAccess()
		{
			final Thread current = Thread.currentThread();
			if (this.exclusive_thread == null)
			{
				this.exclusive_thread = current;
				return true;
			}
			return false;
		}

		private synchronized void releaseExclusiveAccess()
		{
			this.exclusive_thread = null;
		}

		public int toMsg (byte[] buf, int offset)
		{
			this.buffer = buf;
			this.buf_offset = offset;
			PerfMonDebugFile.getInstance ().writeLine
			("Offset before CounterBlock.Win32Structure.toMsg(): " +
			 this.buf_offset);
			offset = StructUtil.store_long_as_DWORD (this.byte_length, buf,
			  offset);

			PerfMonDebugFile.getInstance ().writeLine
			("Offset before CounterBlock.Win32Structure padding: " +
			 offset);

			// Padding is computed from the bytes written since the block start, not from the
			// absolute offset.
			offset = StructUtil.padToDWordBoundary (offset - this.buf_offset,
			  buf, offset);

			PerfMonDebugFile.getInstance ().writeLine
			("Offset after CounterBlock.Win32Structure padding: " +
			 offset);

			for (int i = 0; i < this.counters.length; i++)
			{
				CounterDefn ctr_defn = this.counters[i].getCounterDefn ();
				CounterDefn base_ctr_defn = ctr_defn.getBase ();

				// The counter must be given its slot before refresh so that its current value
				// lands at this offset.
				this.counters[i].setBuffer (buf, offset);
				this.counters[i].refresh ();

				// Advances by the same aligned sizes the constructor summed into byte_length,
				// which markPackFinish compares against.
				offset += StructUtil.adjustSizeToDWordBoundary (ctr_defn.getDataSize ());
				if (base_ctr_defn != null)
				{
					// Also add the denominator counter offset
					offset += StructUtil.adjustSizeToDWordBoundary (base_ctr_defn.getDataSize ());
				}
			}

			PerfMonDebugFile.getInstance ().writeLine
			("Offset after CounterBlock.Win32Structure packing counter data: " +
			 offset);
			return offset;
		}

		void refreshIfNeeded ()
		{
			if (! this.tryGetExclusiveAccess ())
			{
				return;
			}

			try
			{
				if (this.buffer != null)
				{
					// The packed block starts with its own length; a stored value that differs
					// from byte_length triggers a full repack at the same offset.
					long buffer_len = StructUtil.read_DWORD_as_long (this.buffer, this.buf_offset);
					if (buffer_len != this.byte_length)
					{
						PerfMonDebugFile.getInstance ().writeLine
						("Counter block refresh needed." +
						 "\n\tmap_buffer[" + this.buf_offset + "] = " + buffer_len +
						 "\n\tbyte_length = " + this.byte_length);
						toMsg (this.buffer, this.buf_offset);
						PerfMonDebugFile.getInstance ().writeLine
						("Refreshed counter block.map_buffer[" +
						 this.buf_offset + "] = " +
						 StructUtil.read_DWORD_as_long (this.buffer, this.buf_offset));
					}
				}
			}
			finally
			{
				// Released in finally so an exception while repacking does not leave the guard
				// held and skip every later refresh.
				this.releaseExclusiveAccess();
			}
		}

		public Win32Structure (PerfCounter[] counters) throws OutOfMapSpaceException
		{
			this.counters = counters;
			// The length starts with the aligned header and grows by each counter's aligned data
			// size plus its base's, matching toMsg's layout.
			this.byte_length = StructUtil.adjustSizeToDWordBoundary (STRUCT_SIZE);
			try
			{
				for (int i = 0; i < counters.length; i++)
				{
					CounterDefn ctr_defn = counters[i].getCounterDefn ();
					CounterDefn base_ctr_defn = ctr_defn.getBase ();
					this.byte_length += StructUtil.adjustSizeToDWordBoundary (ctr_defn.getDataSize ());
					if (base_ctr_defn != null)
					{
						this.byte_length += StructUtil.adjustSizeToDWordBoundary (base_ctr_defn.getDataSize ());
					}
				}
			}
			catch (ArrayIndexOutOfBoundsException ae)
			{
				throw new OutOfMapSpaceException (ae.toString () + 
				  ": int Win32Structure.<init>(PerfCounter[])");
			}
		}

		public Win32Structure (PerfCounter[] counters, byte[] buf, int buf_offset)
		  throws OutOfMapSpaceException
		{
			this (counters);
			try
			{
				toMsg (buf, buf_offset);
			}
			catch (ArrayIndexOutOfBoundsException ae)
			{
				// An index past the end of the buffer while packing is reported as
				// OutOfMapSpaceException.
				throw new OutOfMapSpaceException (ae.toString () + 
				  ": int Win32Structure.<init>(PerfCounter[], byte[], int)");
			}
		}

		void adjustOffset (int delta)
		{
			// Repacks at the stored start plus delta, and toMsg stores the new start, so shifts
			// accumulate: start 100 with delta 8 repacks at 108, a second delta 8 at 116. Needs an
			// earlier toMsg, or the buffer is null.
			this.toMsg (this.buffer, this.buf_offset + delta);
		}

		public void markPackFinish (int offset)
		{
			int test_byte_length = offset - this.buf_offset;

			if (test_byte_length != this.byte_length)
			{
				PerfMonDebugFile.getInstance ().writeLine
				("SIZE MISMATCH: " + test_byte_length + " != " + this.byte_length);
			}
		}

		public int toMsgSize ()
		{
			return (int)this.byte_length;
		}
	}
}
