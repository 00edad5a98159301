package belvidor.core.util.perfmon;

import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import belvidor.core.util.win32.StructUtil;

/**
 * Definition of one performance object: its counter and base counter definitions, its instances
 * and the Win32 object header that describes them in the packed map.
 */
public class ObjectDefn implements IHashable
{
	private Hashtable  counter_defns_map    = new Hashtable();
	private Vector     counter_defns_vector = new Vector();
	private Hashtable  base_defns_map       = new Hashtable();
	private CounterDefn[] counter_defns;
	private int        counter_data_offset;
	Hashtable instance_map = null;
	/**
	 * Instance names in creation order; destroyInstance relies on this order to find which
	 * instances lie after a removed one.
	 */
	Vector    instance_list                 = null;
	private PerfInstance    total_instance;
	private InstanceDefn    total_instance_defn;
	private Win32Structure  win32_object_defn;

	private PerfMap perf_map;
	private ObjectID id;
	private DetailLevel detail_level;
	private ObjectID default_counter;
	private boolean allow_instances;

	boolean isCounterOwner(ObjectID counter_id)
	{
		return counter_defns_map.containsKey(counter_id);
	}

	public ObjectID[] getIDList()
	{
		return new ObjectID[] { id };
	}

	synchronized PerfInstance createInstance(String name)
	{
		if(! allowInstances())
			throw new RuntimeException("Instances are not supported for "+id);

		// A name already in use returns the existing instance instead of creating a second one.
		PerfInstance instance = (PerfInstance) instance_map.get(name);
		if(instance == null)
		{
			PerfMonDebugFile.getInstance().writeLine("Adding instance ["+name+"] for "+id);
			try
			{
				instance = new PerfInstance(name, this);
				IWin32Packable  win32_struct = instance.getInstanceDefn().getWin32Structure();
				PerfMonDebugFile.getInstance().writeLine(win32_struct.toString());

				// Map and list are updated only after the instance is built, so a failed attempt
				// leaves neither holding the name.
				instance_map.put(name, instance);
				instance_list.addElement(name);
			}
			catch(OutOfMapSpaceException e)
			{
				PerfMonDebugFile.getInstance().writeLine("Out of space - reallocating map");
				PerfMonDebugFile.getInstance().writeLine(e.toString());
				// advanceInstanceOffset doubles the padding factor before throwing, so each repack
				// reserves more instance space and the retry gets more room.
				perf_map.packStructure(false);
				return createInstance(name);
			}

			getPerfMap().notifyInstanceCreated(instance);
		}
		return instance;
	}

	ObjectID getID()
	{
		return id;
	}

	PerfMap getPerfMap()
	{
		return perf_map;
	}

	ObjectDefn(
		PerfMap perf_map,
		ObjectID id,
		DetailLevel detail_level,
		ObjectID default_counter,
		boolean allow_instances
	)
	{
		if(id ==null)
			throw new NullPointerException("null object id");
		if(default_counter ==null)
			throw new NullPointerException("null default counter id");

		this.perf_map = perf_map;
		this.id = id;
		this.default_counter = default_counter;
		this.detail_level  = detail_level;
		this.allow_instances = allow_instances;
		instance_map = new Hashtable();
		instance_list = new Vector();
	}

	int  storeQuickReferenceEntry(int offset)
	{
		return win32_object_defn.storeQuickReferenceEntry(offset);
	}

	CounterDefn[] getCounterDefns()
	{
		// Counters are only ever added, so a size change is enough to detect a stale cached array;
		// base counters are never part of it.
		if(counter_defns == null || counter_defns.length != counter_defns_vector.size())
		{
			counter_defns = new CounterDefn[counter_defns_vector.size()];
			counter_defns_vector.copyInto(counter_defns);
		}
		return counter_defns;
	}

	synchronized PerfInstance getTotalInstance()
	{
		// Objects with instances have no total instance; it is created once, on first use.
		if(allowInstances())
			throw new RuntimeException("Dummy instance is for instanceless counters only: "+id);

		if(total_instance == null)
		{
			total_instance = new PerfInstance(this);
			total_instance_defn = total_instance.getInstanceDefn();
		}
		return total_instance;
	}

	/**
	 * Get the counter entry with this id from the object.
	 * @param id Counter id.
	 * @return The counter entry defined for this counter, a new one if one does not exist.
	 */
	public synchronized CounterDefn getCounterDefn(
		ObjectID id,
		int default_scale,
		DetailLevel detail_level,
		CounterType type,
		int size
	)
	{
		// Base counters are rejected here; they are only created by the overload taking base_id
		// and live in base_defns_map, not in the counter list.
		if(type.isBaseCounter())
			throw new RuntimeException("Illegal");
		CounterDefn defn = (CounterDefn) counter_defns_map.get(id);
		// For an existing id the scale, level, type and size of this call are ignored.
		if(defn == null)
		{
			defn = new CounterDefn(perf_map, id, default_scale, detail_level, type, size);
			counter_defns_vector.addElement(defn);
			counter_defns_map.put(defn.getID(),defn);
			// Each new definition takes the next data offset, so offsets follow creation order,
			// with base counters interleaved.
			counter_data_offset = defn.setDataOffset(counter_data_offset);
		}
		return defn;
	}

	/**
	 * Get the counter entry with this id from the object, together with its base counter.
	 * @param id Counter id.
	 * @param base_id Base counter id.
	 * @return The counter entry defined for this counter, a new one if one does not exist.
	 */
	public synchronized CounterDefn getCounterDefn(
		ObjectID id,
		int default_scale,
		DetailLevel detail_level,
		CounterType type,
		int size,
		ObjectID base_id,
		CounterType base_type
	)
	{
		CounterDefn defn = getCounterDefn(id, default_scale, detail_level, type, size);
		// Counters naming the same base_id share one base definition, built with the scale, level
		// and size of the first request.
		CounterDefn base_defn = (CounterDefn) base_defns_map.get(base_id);
		if(base_defn == null)
		{
			base_defn = new CounterDefn(perf_map, base_id, default_scale, detail_level, base_type, size);
			base_defns_map.put(base_defn.getID(), base_defn);
			counter_data_offset = base_defn.setDataOffset(counter_data_offset);
		}
		defn.setBase(base_defn);
		return defn;
	}

	/**
	 * Get the counter entry with this id from the object.
	 * @param id Counter id.
	 * @return The counter entry defined for this counter, a new one if one does not exist.
	 */
	public synchronized CounterDefn getCounterDefn(
		ObjectID id,
		int default_scale,
		DetailLevel detail_level,
		CounterType type
	)
	{
		// Size 0 is passed through to the five-argument overload.
		return getCounterDefn(id, default_scale, detail_level, type, 0);
	}

	/**
	 * Get the counter entry with this id from the object.
	 * @param id Counter id.
	 * @return The counter entry defined for this counter, a new one if one does not exist.
	 */
	public synchronized CounterDefn getCounterDefn(
		ObjectID id,
		int default_scale,
		DetailLevel detail_level,
		CounterType type,
		ObjectID base_id,
		CounterType base_type
	)
	{
		return getCounterDefn(id, default_scale, detail_level, type, 0, base_id, base_type);
	}

	/**
	 * Bytes are the pipe-joined fields as UTF-16 little-endian without a byte order mark; relative
	 * index 4, instances allowed and default counter 6 give "4|name|help|1|level|6", two bytes per
	 * character.
	 */
	public byte[] getHashableComponents()
	{
		ALanguageResources lang_resources = perf_map.loadEnglishResources();
		if(lang_resources == null)
			throw new RuntimeException("Failed to load English language resources for map ["+perf_map.getMetaData().getComponentName()+"]");

		LanguageResource lang_resource = lang_resources.getResource(id);
		if(lang_resource == null)
			throw new RuntimeException("Failed to load English language resource for object "+id+" for map ["+perf_map.getMetaData().getComponentName()+"]");

		StringBuffer sb = new StringBuffer();
		sb.append(id.getRelativeIndex());
		sb.append('|');
		sb.append(lang_resource.getName());
		sb.append('|');
		sb.append(lang_resource.getHelp());
		sb.append('|');
		sb.append((allow_instances ? '1' : '0'));
		sb.append('|');
		sb.append(detail_level.toLong());
		sb.append('|');
		sb.append(default_counter.getRelativeIndex());

		try
		{
			return sb.toString().getBytes("UnicodeLittleUnmarked");
		}
		catch(UnsupportedEncodingException e)
		{
			// Only turns the checked exception into an unchecked one.
			throw new RuntimeException(e.toString());
		}
	}

	/*
		Removes an instance and shifts the data of the instances
		stored after it back by the removed block size.
	*/
	synchronized void destroyInstance(PerfInstance instance)
	{
		// Instanceless objects are never removed; a name already removed only logs.
		if(! allowInstances())
			return;
		PerfInstance chk_instance = (PerfInstance) instance_map.remove(instance.getName());
		if(chk_instance == null)
		{
			PerfMonDebugFile.getInstance().writeLine("Old instance being destroyed again: "+instance.getName()+" for "+id);
			return;
		}

        int instance_idx = instance_list.indexOf(instance.getName());
		PerfMonDebugFile.getInstance().writeLine("Removing "+instance.getName()+" at index "+instance_idx+" for "+id);

		// Every instance after the removed one moves back by its size: three 100-byte instances at
		// 0, 100 and 200 lose the middle one, and the last moves to 100.
		int remove_block_size = instance.getInstanceDefn().getTotalByteCount();
		int last_instance = instance_list.size();
		PerfInstance cur_instance = null;
		for(int i=instance_idx+1; i<last_instance;i++)
		{
			cur_instance = (PerfInstance) instance_map.get(instance_list.elementAt(i));
			cur_instance.getInstanceDefn().adjustOffset(-remove_block_size);
		}
		win32_object_defn.removeInstance(remove_block_size);
		// Removed from the list only after the shift, so the loop indices above still refer to the
		// list including the removed name.
		instance_list.removeElementAt(instance_idx);
		getPerfMap().notifyInstanceDestroyed(instance);
	}

	InstanceDefn getTotalInstanceDefn()
	{
		return getTotalInstance().getInstanceDefn();
	}

	void setDefaultCounter(ObjectID default_counter)
	{
		this.default_counter = default_counter;
	}

	IWin32Packable getWin32Structure(boolean force_init)
	{
		// force_init builds a new header from the current counters and instances; it holds no
		// buffer until toMsg packs it.
		if(win32_object_defn == null || force_init)
			initWin32();

		return win32_object_defn;
	}

	Enumeration enumerateInstances()
	{
		if(allowInstances())
			return new InstanceEnumeration();

		return new DummyInstanceEnumeration();
	}

	boolean allowInstances()
	{
		return allow_instances;
	}

	private void initWin32()
	{
		counter_defns = getCounterDefns();
		// Counts base counters as well as ordinary ones.
		long num_counters = counter_defns_map.size()+base_defns_map.size();

		long num_instances;
		if(allow_instances)
			num_instances = instance_map.size();
		else
			num_instances = -1;


		int ctr_defns_size = 0;
		for(int i=0; i<counter_defns.length; i++)
			ctr_defns_size += counter_defns[i].getWin32Structure(false).toMsgSize();

		win32_object_defn = new Win32Structure(
			id,
			detail_level,
			num_counters,
			default_counter,
			num_instances,
			ctr_defns_size
		);
	}

	/**
	 * Yields the total instance exactly once; constructing it creates that instance if needed.
	 */
	private class DummyInstanceEnumeration implements Enumeration
	{
		private PerfInstance dummy_instance;

		public DummyInstanceEnumeration()
		{
			dummy_instance = getTotalInstance();
		}

		public boolean hasMoreElements()
		{
			if(dummy_instance == null)
				return false;
			return true;
		}

		public Object nextElement()
		{
			PerfInstance return_instance = dummy_instance;
			dummy_instance = null;
			return return_instance;
		}
	}

	/**
	 * Yields instances in creation order by looking each listed name up in instance_map.
	 */
	private class InstanceEnumeration implements Enumeration
	{
		private Enumeration e;

		public InstanceEnumeration()
		{
			e = instance_list.elements();
		}

		public boolean hasMoreElements()
		{
			return e.hasMoreElements();
		}

		public Object nextElement()
		{
			return instance_map.get(e.nextElement());
		}
	}


	/**
	 * Java form of the Win32 PERF_OBJECT_TYPE header: twelve 4-byte fields, pointers included,
	 * plus two 8-byte fields, making STRUCT_SIZE 64 bytes.
	 */
	static class Win32Structure implements IWin32Packable, ObjectID.ICallback
	{
		/**
		 * Static and only ever doubled, so growth is shared by every object in the process and
		 * never shrinks: 10, 20, 40.
		 */
		private static int INSTANCE_PADDING_FACTOR = 10;
		private static final int STRUCT_SIZE =
			4  +
			4  +
			4  +
			4  +
			4  +
			4  +
			4  +
			4  +
			4  +
			4  +
			4  +
			4  +
			8  +
			8;

		private long total_byte_length;
		private long definition_length;    /** definition_length	DWORD		total length of this PERF_OBJECT_TYPE */
		private long header_length; 	/** header_length	 	DWORD		length of this PERF_OBJECT_TYPE structure	*/
		private long object_name_title_index; 	/** object_name_title_index  DWORD		index into the TitleDatabase for the name of this performance object	*/
		private int  object_name_title; 		/** object_name_title	  	LPWSTR		pointer to the object name string (Unicode) corresponding to ObjectNameTitleIndex member value	*/
		private long object_help_title_index;	/** object_help_title_index  DWORD		index into the TitleDatabase for the help for this performance object  	*/
		private int  object_help_title; 		/** object_help_title	LPWSTR		pointer to the object help string (Unicode) corresponding to ObjectHelpTitleIndex member value 	*/
		private long detail_level; 				/** detail_level 		   	DWORD		one of the values listed in Detail Level Values 	*/
		private long num_counters; 				/** num_counters		DWORD		number of counters defined for this performance object 	*/
		private long default_counter; 			/** default_counter	DWORD		index of counter  that is to be displayed when the object is initially selected 	*/
		private long num_instances; 			/** num_instances	DWORD		number of instances of this performance object or -1 if only one global instance is defined 	*/
		private long code_page;					/** code_page       DWORD       code page for strings 	*/
		private long perf_time;					/** perf_time		LARGE_INTEGER		current system performance counter value */
		private long perf_freq;					/** perf_freq		LARGE_INTEGER		current system performance counter frequency */

		private ObjectID id;
		private byte[]  buf;
		private int buf_offset;
		private int num_instances_buf_offset;
		private int name_id_buf_offset;
		private int help_id_buf_offset;
		private int instance_buf_offset;
		private int instance_padding;
		private int quick_ref_buf_offset;

		/**
		 * Give the space of a removed instance back to the padding.
		 */
		public void removeInstance(int byte_count)
		{
			// The freed bytes go back to the padding and the count DWORD is rewritten in the
			// packed buffer, so toMsg must have run first.
			instance_buf_offset    -= byte_count;
			instance_padding       += byte_count;
			num_instances--;
			StructUtil.store_long_as_DWORD(num_instances, buf, num_instances_buf_offset);
		}

		public int  toMsg(byte[] buf, int offset)
		{
			// Remembers the buffer and field offsets so counts and indices can be patched in place
			// later; the total length slot stays unwritten until markPackFinish.
			this.buf = buf;
			buf_offset = offset;
			offset += 4; // total_byte_length

			offset = StructUtil.store_long_as_DWORD (definition_length, buf, offset);
			offset = StructUtil.store_long_as_DWORD (header_length, buf, offset);
			name_id_buf_offset = offset;
			offset = StructUtil.store_long_as_DWORD(object_name_title_index	,	buf, offset);
			offset = StructUtil.store_int_as_POINTER(object_name_title	,	buf, offset);
			help_id_buf_offset = offset;
			offset = StructUtil.store_long_as_DWORD(object_help_title_index	,	buf, offset);
			offset = StructUtil.store_int_as_POINTER(object_help_title	,	buf, offset);
			offset = StructUtil.store_long_as_DWORD(detail_level	,	buf, offset);
			offset = StructUtil.store_long_as_DWORD(num_counters	,	buf, offset);
			offset = StructUtil.store_long_as_DWORD(default_counter	,	buf, offset);
			num_instances_buf_offset = offset;
			offset = StructUtil.store_long_as_DWORD(num_instances	,	buf, offset);
			offset = StructUtil.store_long_as_DWORD(code_page	,	buf, offset);
			offset = StructUtil.store_long_as_LARGE_INTEGER(perf_time	,	buf, offset);
			offset = StructUtil.store_long_as_LARGE_INTEGER(perf_freq	,	buf, offset);

			return offset;
		}

		public int getNextInstanceOffset()
		{
			return instance_buf_offset;
		}

		public Win32Structure(
			ObjectID id,
			DetailLevel detail_level,
			long num_counters,
			ObjectID default_counter_id,
			long num_instances,
			int ctr_defns_size
		)
		{
			this.id             = id;
			header_length       = STRUCT_SIZE;
			definition_length   = header_length + ctr_defns_size;
			code_page           = 0;
			this.detail_level   = detail_level.toLong();
			object_name_title_index	    = id.getSystemIndex();
			// The help index is always the name index plus one: system index 1000 gives help 1001.
			object_help_title_index		= id.getSystemIndex()+1;
			this.num_counters           = num_counters;
			this.num_instances          = num_instances;
			// Object relative index 4 and default counter 8 give (8-4-2)/2 = 1; this is the
			// counter's position only when counter ids were allocated right after the object's.
			default_counter             = (default_counter_id.getRelativeIndex() - id.getRelativeIndex()-2) / 2;
			this.id.addCallback(this);
			perf_freq           = 0;
			perf_time           = 0;
		}

		public void advanceInstanceOffset(int delta)
			throws OutOfMapSpaceException
		{
			// When the padding is used up, double the padding factor
			// for the next pack and signal that the map must be reallocated.
			if(delta > instance_padding)
			{
				// Padding, offset and count stay unchanged on failure; only the next
				// getInstancePaddingSize sees the larger factor.
				INSTANCE_PADDING_FACTOR *= 2;
				throw new OutOfMapSpaceException("advanceInstanceOffset()");
			}

			instance_buf_offset    += delta;
			instance_padding       -= delta;
			num_instances++;
			StructUtil.store_long_as_DWORD(num_instances, buf, num_instances_buf_offset);
		}

		/**
		 * Writes three DWORDs, 12 bytes: name index, header offset and total length, which is 0
		 * until markPackFinish; the offset is kept so refresh can rewrite it.
		 */
		int storeQuickReferenceEntry(int offset)
		{
			quick_ref_buf_offset = offset;
			offset = StructUtil.store_long_as_DWORD(object_name_title_index, buf, offset);
			offset = StructUtil.store_long_as_DWORD(buf_offset, buf, offset);
			offset = StructUtil.store_long_as_DWORD(total_byte_length, buf, offset);
			return offset;
		}

		public int getInstancePaddingSize()
		{
			if(num_instances == -1)
				return 0;
			// Replaces any padding left over: factor 10 and an estimated 200-byte instance give
			// 2000 bytes.
			instance_padding = INSTANCE_PADDING_FACTOR * InstanceDefn.getEstimatedStructSize();
			return instance_padding;
		}

		public void markPackFinish(int offset)
		{
			// Length runs from the header start to the end of the packed object.
			total_byte_length = offset-buf_offset;
			StructUtil.store_long_as_DWORD(total_byte_length, buf, buf_offset);
		}

		public int allocInstancePadding(int offset)
		{
			// The next instance starts here; instanceless objects reserve no padding after it.
			instance_buf_offset = offset;
			if(num_instances == -1)
				return offset;
			return offset+instance_padding;
		}


		public int toMsgSize()
		{
			return STRUCT_SIZE;
		}

		public void refresh(ObjectID id)
		{
			// Called when the map's base index changes; indices already packed are rewritten in
			// place.
			object_name_title_index	    = id.getSystemIndex();
			object_help_title_index		= id.getSystemIndex()+1;

			if(buf != null)
			{
				StructUtil.store_long_as_DWORD(object_name_title_index	,	buf, name_id_buf_offset);
				StructUtil.store_long_as_DWORD(object_help_title_index	,	buf, help_id_buf_offset);
				storeQuickReferenceEntry(quick_ref_buf_offset);
			}
		}

		public long getTotalByteLength()
		{
			return total_byte_length;
		}
	}
}
