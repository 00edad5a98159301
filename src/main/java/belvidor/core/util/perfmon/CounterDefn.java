/*
 * Defines one performance counter by ID, default scale, detail level, type and data size,
 * optionally linked to a base definition whose counter becomes the denominator. From it come
 * PerfCounter instances, the counter's data offset inside a counter block, a byte string for
 * hashing built from English resources and attributes, and a packed Win32 definition structure.
 * That structure is built lazily with the data offset current at that moment, packs its base's
 * structure right after its own, and registers itself with its ObjectID; its refresh rewrites name
 * and help indices already in the buffer.
 */
package belvidor.core.util.perfmon;

import java.io.UnsupportedEncodingException;

import belvidor.core.util.win32.StructUtil;

public class CounterDefn implements IHashable
{
	private Win32Structure	win32_ctr_defn;
	private Win32Structure	win32_base_ctr_defn;
	PerfMap  perf_map;

	private ObjectID id;

	private int  default_scale;
	private DetailLevel detail_level;
	private CounterType type;
	private int size;
	private int  data_offset;
	private CounterDefn base_defn;

	PerfCounter newPerfCounter (InstanceDefn inst_defn)
	{
		PerfCounter ctr = type.newPerfCounter (this, inst_defn);

		// Counters with a base get the base counter as their denominator
		if (this.base_defn != null)
		{
			// The type must produce a PerfCounterFractional and the base a PerfCounterNumeric, or
			// the casts fail; a base with its own base is wired the same way by this recursive
			// call.
			PerfCounterNumeric denom_ctr = (PerfCounterNumeric) base_defn.newPerfCounter (inst_defn);
			((PerfCounterFractional) ctr).setDenominator (denom_ctr);
		}
		return ctr;
	}

	public ObjectID[] getIDList ()
	{
		// The base's ID follows this counter's own.
		if (this.base_defn != null)
		{
			return new ObjectID[]
			{
				this.id,
				this.base_defn.getID ()
			}
			;
		}
		else
		{
			return new ObjectID[]
			{
				this.id
			}
			;
		}
	}

	ObjectID getID ()
	{
		return this.id;
	}

	int getDataSize ()
	{
		// Variable-size types use the size given at construction; others report the type's fixed
		// size.
		return (this.type.isVariableSizeCounter () ? this.size :
		  this.type.getSize ());
	}

	int setDataOffset (int offset)
	{
		this.data_offset = offset;
		// Returns the offset just past this counter's aligned data, so the next definition can
		// take that value as its offset.
		return offset + StructUtil.adjustSizeToDWordBoundary (this.getDataSize ());
	}

	CounterDefn (PerfMap perf_map, ObjectID id, int default_scale,
	  DetailLevel detail_level, CounterType type, int size)
	{
		this.perf_map = perf_map;
		this.id = id;
		this.default_scale = default_scale;
		this.detail_level = detail_level;
		this.type = type;
		this.size = size;
	}

	CounterDefn (PerfMap perf_map, ObjectID id, int default_scale,
					 DetailLevel detail_level, CounterType type)
	{
		this (perf_map, id, default_scale, detail_level, type, 0);

		if (id == null)
		{
			throw new NullPointerException ("null counter id");
		}

		// The delegation passed size 0, so variable-size types are refused here because they would
		// have no data size.
		if (type.isVariableSizeCounter ())
		{
			throw new RuntimeException
			("Variable size counter requires size");
		}
	}

	void setBase (CounterDefn base_defn)
	{
		this.base_defn = base_defn;
	}

	CounterDefn getBase ()
	{
		return this.base_defn;
	}

	IWin32Packable getWin32Structure (boolean force_init)
	{
		// The structure captures data_offset when built, so a later setDataOffset only reaches it
		// with force_init.
		if ((this.win32_ctr_defn == null) || force_init)
		{
			this.initWin32 ();
		}

		if (this.base_defn != null)
		{
			// The base structure is fetched with the same flag and relinked on every call.
			this.win32_base_ctr_defn = (Win32Structure)this.base_defn.getWin32Structure (force_init);
			this.win32_ctr_defn.setBase (this.win32_base_ctr_defn);
		}

		return this.win32_ctr_defn;
	}

	public byte[] getHashableComponents ()
	{
		// Combines the English name and help with the counter's attributes,
		// followed by the base counter's components if there is one
		ALanguageResources lang_resources = this.perf_map.loadEnglishResources ();
		if (lang_resources == null)
		{
			throw new RuntimeException
			("Failed to load English language resources for map [" +
			 this.perf_map.getMetaData().getComponentName() + "]");
		}

		LanguageResource lang_resource = lang_resources.getResource (this.id);
		if (lang_resource == null)
		{
			throw new RuntimeException ("Failed to load English language resource for object " +
			 this.id + " for map [" + this.perf_map.getMetaData().getComponentName() + "]");
		}

		// Builds relativeIndex|name|help|detail|scale|type|size, for example 3|Hits|Total
		// hits|100|1|65536|0.
		StringBuffer sb = new StringBuffer ();
		sb.append (this.id.getRelativeIndex ());
		sb.append ('|');
		sb.append (lang_resource.getName ());
		sb.append ('|');
		sb.append (lang_resource.getHelp ());
		sb.append ('|');
		sb.append (this.detail_level.toLong ());
		sb.append ('|');
		sb.append (this.default_scale);
		sb.append ('|');
		sb.append (this.type.toLong());
		sb.append ('|');
		sb.append (this.size);

		byte[] input;
		try
		{
			// UnicodeLittleUnmarked gives UTF-16 little-endian bytes without a byte order mark.
			input = sb.toString ().getBytes ("UnicodeLittleUnmarked");
		}
		catch (UnsupportedEncodingException uee)
		{
			throw new RuntimeException (uee.toString ());
		}

		if (this.base_defn != null)
		{
			// The base's bytes, including any base of its own, are appended after this counter's.
			byte[] base_input = this.base_defn.getHashableComponents ();
			byte[] tmp = new byte[input.length + base_input.length];
			System.arraycopy (input, 0, tmp, 0, input.length);
			System.arraycopy (base_input, 0, tmp, input.length,
				base_input.length);
			input = tmp; 
		}


		return input;
	}

	CounterType getType ()
	{
		return this.type;
	}

	private void initWin32 ()
	{
		this.win32_ctr_defn = new Win32Structure (this.id,
		  this.default_scale, this.detail_level, this.type, this.getDataSize (),
		  this.data_offset);
	}

	private static class Win32Structure implements IWin32Packable, ObjectID.ICallback
	{
		/**
		 * STRUCT_SIZE is the byte count of one packed definition; CTR_BLOCK_PADDED_SIZE is the
		 * counter block header's aligned size, which lies before the counter data.
		 */
		private static final int  STRUCT_SIZE;
		private static final int  CTR_BLOCK_PADDED_SIZE;
		static {STRUCT_SIZE = 40;
			CTR_BLOCK_PADDED_SIZE = StructUtil.adjustSizeToDWordBoundary (CounterBlock.
		   Win32Structure.STRUCT_SIZE);}

		private long  byte_length;
		private long  counter_name_title_index;
		private int  counter_name_title;
		private long  counter_help_title_index;
		private int  counter_help_title;
		private long  default_scale;
		private long  detail_level;
		private long  counter_type;
		private long  counter_size;
		private long  counter_offset;

		private ObjectID id;
		private int buf_offset;
		private byte[] buf;
		private Win32Structure base_struct;

		private int name_id_buf_offset;
		private int help_id_buf_offset;

		public int toMsg (byte[] buf, int offset)
		{
			this.buf = buf;
			this.buf_offset = offset;
			offset = StructUtil.store_long_as_DWORD (this.byte_length, buf, offset);
			// Offsets of the name and help index DWORDs are kept so refresh can rewrite them in
			// place.
			this.name_id_buf_offset = offset;
			offset = StructUtil.store_long_as_DWORD (this.counter_name_title_index, buf, offset);
			offset = StructUtil.store_int_as_POINTER (this.counter_name_title, buf, offset);
			this.help_id_buf_offset = offset;
			offset = StructUtil.store_long_as_DWORD (this.counter_help_title_index, buf, offset);
			offset = StructUtil.store_int_as_POINTER (this.counter_help_title, buf, offset);
			offset = StructUtil.store_long_as_DWORD (this.default_scale, buf, offset);
			offset = StructUtil.store_long_as_DWORD (this.detail_level, buf, offset);
			offset = StructUtil.store_long_as_DWORD (this.counter_type, buf, offset);
			offset = StructUtil.store_long_as_DWORD (this.counter_size, buf, offset);
			offset = StructUtil.store_long_as_DWORD (this.counter_offset, buf, offset);

			if (this.base_struct != null)
			{
				// The base definition is packed directly after this one.
				offset = this.base_struct.toMsg (buf, offset);
			}

			return offset;
		}

		public Win32Structure (ObjectID id, long default_scale,
		  DetailLevel detail_level, CounterType counter_type, int size,
		  int data_offset)
		{
			this.id = id;
			this.default_scale = default_scale;
			this.byte_length = STRUCT_SIZE;
			this.detail_level = detail_level.toLong ();
			this.counter_name_title_index = id.getSystemIndex ();
			// The help index is always the name index plus one.
			this.counter_help_title_index = (id.getSystemIndex ()) + 1L;
			this.counter_type = counter_type.toLong ();
			this.counter_size = size;
			this.id.addCallback (this);

			// Counter data is addressed from the block start, past the padded length header:
			// data_offset 8 gives 8 plus that padded size.
			this.counter_offset = CTR_BLOCK_PADDED_SIZE + data_offset;
		}

		public void setBase (Win32Structure base_struct)
		{
			this.base_struct = base_struct;
		}

		public void markPackFinish (int offset)
		{
			int test_byte_length = offset - this.buf_offset;

			if (this.base_struct != null)
			{
				// The packed span then covers this structure and its base; halving matches when
				// both are 40 bytes: start 0, end 80 gives 40, and the base, starting at 40, also
				// measures 40.
				test_byte_length /= 2;
			}

			if (test_byte_length != this.byte_length)
			{
				PerfMonDebugFile.getInstance ().writeLine
				("SIZE MISMATCH: " + test_byte_length + " != " + this.byte_length);
			}

			if (this.base_struct != null)
			{
				this.base_struct.markPackFinish (offset);
			}
		}

		public int toMsgSize ()
		{
			// 40 bytes per structure in the chain, 80 with one base.
			int size = STRUCT_SIZE;
			if (this.base_struct != null)
			{
				size += this.base_struct.toMsgSize ();
			}
			return size;
		}

		public void refresh (ObjectID id)
		{
			this.counter_name_title_index = id.getSystemIndex ();
			this.counter_help_title_index = id.getSystemIndex () + 1L;

			// Before the first toMsg there is no buffer, so only the fields change and the next
			// pack writes them.
			if (this.buf != null)
			{
				StructUtil.store_long_as_DWORD (this.counter_name_title_index, this.buf,
				  this.name_id_buf_offset);
				StructUtil.store_long_as_DWORD (this.counter_help_title_index, this.buf,
				  this.help_id_buf_offset);
			}
		}
	}
}
