/*
 * Keeps one performance map per component name. The map holds object definitions, their counters
 * and their instances, and packs them into a byte buffer that is copied into named shared memory
 * under a named mutex. packStructure builds the object array in registration order and walks it
 * with a size calculator, then with a packer that writes into a buffer of that size. On the first
 * packing it walks a third time with a hash calculator, whose digests and counter IDs are
 * installed in the registry to get a base index. Later flushes stamp the heartbeat and copy the
 * buffer out, recreating shared memory when it is too small.
 */
package belvidor.core.util.perfmon;

import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import belvidor.core.util.Convert;
import belvidor.core.util.RegistryException;
import belvidor.core.util.RegistryKey;
import belvidor.core.util.XSoftwareFailure;
import belvidor.core.util.win32.SharedMemory;
import belvidor.core.util.win32.StructUtil;
import belvidor.core.util.win32.Win32Mutex;

/**
    <p>The PerfMap provides a manager for the system object, instance and counter objects.  
    The map is packed into a buffer that is flushable into shared memory for consumption
    by the system monitor.</p>
 */
public class PerfMap
{
	/**
	 * Class name prefixes added by each getInstance call; each one is joined with the language
	 * name to load a resources class. Repeated prefixes are kept.
	 */
	private Vector resource_class_prefixes = new Vector();

	/**
	 * Millisecond timestamp used as a hex suffix in the shared memory name; it is renewed when an
	 * existing mapping is freed.
	 */
	private long map_mutator;

	/**
	 * Lazily created PerfObject wrappers keyed by ObjectID; entries exist only for IDs already in
	 * object_defns_map.
	 */
	private Hashtable objects_map = new Hashtable();

	/**
	 * Process-wide registry of maps keyed by component name; it is guarded by locking on the table
	 * itself, not on any map.
	 */
	private static Hashtable instances = new Hashtable();

	/**
	 * Definitions keyed by ID for lookup; object_defns_vector holds the same definitions in
	 * first-request order, and that order fixes their packing order.
	 */
	private Hashtable object_defns_map = new Hashtable();

	String component_name;

	private Vector object_defns_vector = new Vector();

	/**
	 * Snapshot array rebuilt from the vector on every packStructure; it is null until the first
	 * packing, so the metadata counts and walkMap need a packing first.
	 */
	ObjectDefn[] object_defns;

	/**
	 * Packed map layout: a WORD version at 0, a DWORD heartbeat at 2, a DWORD object count at 6,
	 * 12-byte quick reference entries from 10, then the performance data.
	 */
	private byte[] map_buffer;

	private SharedMemory shared_mem;

	private Win32Mutex shared_mem_mutex;

	private MetaData meta_data;

	/**
	 * Index returned by the registry install on the first packing and handed to the ID factory.
	 */
	long base_index;

	final static int PERF_MAP_VERSION = 1;

	/**
	 * Time of the previous flush; -1 means no flush has happened yet, so the first flush never
	 * triggers a sync.
	 */
	private long last_heartbeat = -1;

	/**
	 * Set when an instance is created or destroyed; a flush clears it only when debug output is
	 * enabled, so it gates the buffer dump.
	 */
	private boolean instances_changed_since_last_flush = true;

	/**
	 * Digests every hashable visited by walkMap with MD5 and SHA together and collects their IDs
	 * in walk order, so the install step gets hashes and a counter list that match the packed
	 * layout.
	 */
	private class HashCalculator extends Win32StructProcessor
	{
		MessageDigest md5;

		MessageDigest sha;

		Vector id_list = new Vector();

		public ObjectID[] getIDList()
		{
			ObjectID[] list = new ObjectID[id_list.size()];
			id_list.copyInto(list);
			return list;
		}

		/**
		 * MessageDigest.digest resets the digest, so each hash getter returns the walk's hash only
		 * on its first call.
		 */
		public byte[] getShaHash()
		{
			return sha.digest();
		}

		public HashCalculator()
		{
			// The provider is registered before getInstance looks up the two algorithms.
			registerIAIKProvider();

			try
			{
				md5 = MessageDigest.getInstance("MD5");
				sha = MessageDigest.getInstance("SHA");
			} catch (NoSuchAlgorithmException e)
			{
				throw new RuntimeException(e.toString());
			}
		}

		/**
		 * Registers the IAIK security provider; failure to do so aborts the map initialisation.
		 */
		private void registerIAIKProvider()
		{
			java.security.Provider provider = null;

			try
			{
				// Loaded reflectively; any failure, including a missing class, surfaces as
				// XSoftwareFailure.
				Class provider_class = Class.forName("iaik.security.provider.IAIK");
				provider = (java.security.Provider)provider_class.newInstance();
				java.security.Security.addProvider(provider);
			} catch (Exception e)
			{
				// falls to here if provider cannot be instantiated
				throw new XSoftwareFailure("Failed to register IAIK security provider", e);
			}
		}

		public byte[] getMd5Hash()
		{
			return md5.digest();
		}

		public void updateHash(IHashable hashable)
		{
			// Both digests receive identical bytes, so the two hashes describe the same input.
			byte[] input = hashable.getHashableComponents();
			md5.update(input);
			sha.update(input);

			ObjectID id_sublist[] = hashable.getIDList();
			for (int i = 0; i < id_sublist.length; i++)
				id_list.addElement(id_sublist[i]);
		}
	}

	/**
	 * Returns the cached wrapper for id or creates it from the definition; the definition must
	 * first be registered through getObjectDefn, otherwise InternalError is thrown.
	 */
	public synchronized PerfObject getObject(ObjectID id)
	{
		PerfObject object = (PerfObject)objects_map.get(id);

		if (object == null)
		{
			ObjectDefn defn = (ObjectDefn)object_defns_map.get(id);

			if (defn == null)
				throw new InternalError("No defn found for " + id);

			object = new PerfObject(defn);
			objects_map.put(id, object);
		}

		return object;
	}

	private String toHexDump()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("==== " + component_name + " MAP =====\r\n");
		if (map_buffer == null)
			sb.append("null map");
		else
			sb.append(Convert.toStringHexDump(map_buffer));
		sb.append("\r\n==============\r\n");

		return sb.toString();
	}

	byte[] getMapBuffer()
	{
		return map_buffer;
	}

	private ALanguageResources loadLanguageResources(Class resource_clazz)
	{
		try
		{
			return (ALanguageResources)resource_clazz.newInstance();
		} catch (Exception e)
		{
			throw new InternalError("Failed to load language resources: " + e);
		}
	}

	/**
	 * Stamps the current time as a DWORD at offset and returns the full millisecond value, so
	 * callers can compare successive heartbeats.
	 */
	long updateHeartbeat(byte[] buffer, int offset)
	{
		long heartbeat = System.currentTimeMillis();

		StructUtil.store_long_as_DWORD(heartbeat, buffer, offset);

		return heartbeat;

	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("==== " + component_name + " MAP =====\r\n");
		if (map_buffer == null)
			sb.append("null map");
		else
			sb.append(Convert.toStringHexDump(map_buffer));
		sb.append("\r\n==============\r\n");

		return sb.toString();
	}

	/**
	 * Private; maps are created only through getInstance, so each component name gets one map.
	 */
	private PerfMap(String component_name)
	{
		this.component_name = component_name;
		this.map_mutator = System.currentTimeMillis();

		meta_data = new MetaData();
	}

	public ObjectIDFactory getObjectIDFactory()
	{
		return ObjectIDFactory.getInstance(component_name);
	}

	/**
	 * Marks the instance set as changed since the last flush.
	 */
	public synchronized void notifyInstanceDestroyed(PerfInstance instance)
	{
		instances_changed_since_last_flush = true;
	}

	/**
	 * Reads the language property, defaulting to the default language name. A valid name is
	 * converted to its code, a valid code is returned as it is, and anything else throws.
	 */
	private String getLanguageCode()
	{
		String language = System.getProperty("belvidor.perfmon.language", Language.getDefaultLanguageName());

		if (Language.isValidLanguageName(language))
		{
			language = Language.getLanguageCode(language);
		} else if (!Language.isValidLanguageCode(language))
		{
			throw new RuntimeException("Invalid language: " + language);
		}

		return language;
	}

	/**
	 * Writes the current time to SyncNotification under this component's subkey; a registry
	 * failure is only logged, so the caller continues.
	 */
	private void notifyComponentSyncRequired()
	{
		PerfMonDebugFile.getInstance().writeLine("Sync notification for [" + component_name + "]");
		try
		{
			RegistryKey perf_ext =
				new RegistryKey(
					2,
					"SYSTEM\\CurrentControlSet\\Services\\" + "PostRTFWPerf" + "\\Components\\".concat(component_name),
					4);

			perf_ext.setValue("SyncNotification", (int)(System.currentTimeMillis() & 0xffffffff)); // COI:ALLOW MagicNumber

			perf_ext.close();
		} catch (RegistryException e)
		{
			PerfMonDebugFile.getInstance().writeLine(e.toString());
		}
	}

	/**
	 * The first request for an ID creates and records the definition. Later requests ignore
	 * detail_level, replace the default counter only when one is given, and throw if
	 * allow_instances differs from the stored value.
	 */
	public synchronized ObjectDefn getObjectDefn(ObjectID id, DetailLevel detail_level, ObjectID default_counter, boolean allow_instances)
	{
		ObjectDefn defder = null;
		defder = (ObjectDefn)object_defns_map.get(id);
		if (defder == null) // first request for this defn
		{
			defder = new ObjectDefn(this, id, detail_level, default_counter, allow_instances);
			object_defns_vector.addElement(defder);
			object_defns_map.put(defder.getID(), defder);
		} else
		{
			if (default_counter != null)
				defder.setDefaultCounter(default_counter);

			if (allow_instances != defder.allowInstances()) // can't change types
				throw new InternalError("Attempt to change instance type for object: " + id);
		}

		return defder;
	}

	/**
	 * Rebuilds and repacks the map. initial_packing also forces structures to reinitialise,
	 * registers with the registry, creates shared memory and starts the refresh thread. A
	 * non-initial call needs an earlier initial one, since it reads shared_mem.
	 */
	public void packStructure(boolean initial_packing)
	{
		synchronized (this)
		{
			PerfMonDebugFile.getInstance().writeLine("packStructure: " + initial_packing);

			// On a repeat initial packing, counters of instances from the previous snapshot are
			// invalidated before the structures are rebuilt.
			if (initial_packing && object_defns != null)
			{
				PerfMonDebugFile.getInstance().writeLine("Invalidating existing objects.");
				for (int i = 0; i < object_defns.length; i++)
				{
					Enumeration obj_instances = object_defns[i].enumerateInstances();

					while (obj_instances.hasMoreElements())
					{
						PerfInstance instance = (PerfInstance)obj_instances.nextElement();

						instance.getInstanceDefn().invalidateCounters();
					}
				}

			}

			object_defns = new ObjectDefn[object_defns_vector.size()];
			object_defns_vector.copyInto(object_defns);

			SizeCalculator size_calc = new SizeCalculator();
			// Size pass; only this pass passes force_init, and the later passes reuse the
			// structures. Example: two objects give a perf data offset of 10 + 2 × 12 = 34.
			walkMap(size_calc, initial_packing);

			PerfMonDebugFile.getInstance().writeLine("size: " + size_calc.getSize());

			map_buffer = new byte[size_calc.getSize()];
			// Pack pass writes into a buffer of exactly the computed size, starting perf data at
			// the computed offset.
			walkMap(new DataPacker(map_buffer, size_calc.getPerfDataOffset()), false);

			PerfMonDebugFile.getInstance().writeLine("packed");

			if (initial_packing) // only register with Windows on first packing
			{
				// The hash pass runs after packing, so it sees the same structures in the same
				// order.
				HashCalculator hc = new HashCalculator();
				walkMap(hc, false);

				byte[] md5_hash = hc.getMd5Hash();
				byte[] sha_hash = hc.getShaHash();

				PerfMonDebugFile.getInstance().writeLine("MD5=" + Convert.toStringHex(md5_hash));
				PerfMonDebugFile.getInstance().writeLine("SHA=" + Convert.toStringHex(sha_hash));

				ALanguageResources lang_resources = loadEnglishResources();
				ObjectID[] counter_list = hc.getIDList();

				// base_index is set on the ID factory before shared memory is created and the
				// default map is stored.
				base_index = RegistryManager.install(md5_hash, sha_hash, component_name, lang_resources, counter_list);

				PerfMonDebugFile.getInstance().writeLine("Base index=" + base_index);

				getObjectIDFactory().setBaseIndex(base_index);

				initSharedMemory(map_buffer);
				RegistryManager.storeDefaultMap(component_name, map_buffer);

				PerfMonDebugFile.getInstance().writeLine("=====================================");
				for (int i = 0; i < counter_list.length; i++)
					PerfMonDebugFile.getInstance().writeLine(counter_list[i].toString());
				PerfMonDebugFile.getInstance().writeLine("=====================================");

				// The global sync comes last, so consumers find the map, its name and the default
				// map already recorded.
				notifyAppSyncRequired(); // done after the map has been initialised

			} else
			{
				// Shared memory is recreated only when the new buffer no longer fits; a smaller
				// buffer is written into the existing mapping.
				if (shared_mem.getSize() < map_buffer.length)
					initSharedMemory(map_buffer);
			}

		}

		// Started after the monitor on this map has been released.
		if (initial_packing)
			RefreshThread.startInstance(this);
	}

	/**
	 * Copies the buffer into shared memory and does nothing before shared memory exists. If the
	 * mapping is too small it is recreated, and that recreation flushes the buffer itself.
	 */
	synchronized void flushMapBuffer()
	{
		if (shared_mem == null)
			return;

		if (shared_mem.getSize() < map_buffer.length)
		{
			initSharedMemory(map_buffer);
			// no point in trying to write out the map buffer now,
			// since it's been all initialised
			return;
		}

		// ensure that we update the heartbeat fairly recently
		long current_heartbeat = updateHeartbeat(map_buffer, 2); // COI:ALLOW MagicNumber

		// if the service hasn't been here for 3 seconds,
		// then send sync to try and get it alive again
		if (last_heartbeat != -1 && current_heartbeat - last_heartbeat > 3000)
			notifyAppSyncRequired();
		// Example: flushes at 10000 and 14000 ms differ by 4000, which is more than 3000, so the
		// global sync is sent before this time is recorded.
		last_heartbeat = current_heartbeat;

		try
		{
			// The named mutex serialises writes with other users of the mapping; release runs in
			// finally even if the write fails.
			shared_mem_mutex.acquire();

			// The header is written once per change to the instance set, and the full hex dump
			// only at debug level 2 or above.
			if (instances_changed_since_last_flush && PerfMonDebugFile.getInstance().isDebugEnabled())
			{
				instances_changed_since_last_flush = false;
				PerfMonDebugFile.getInstance().writeHeader("Flushing buffer to shared memory, size=" + map_buffer.length);
				if (PerfMonDebugFile.getInstance().getDebugLevel() >= 2)
					PerfMonDebugFile.getInstance().writeLine("\n\n" + Convert.toStringHexDump(map_buffer) + "\n\n", 2);
			}

			shared_mem.write(map_buffer, 0, 0, map_buffer.length); // flush into shared memory
		} finally
		{
			shared_mem_mutex.release();
		}
	}

	/**
	 * Builds a resource bag for language code "009". For each registered prefix it loads the class
	 * named prefix plus the language name; any failure becomes InternalError.
	 */
	ALanguageResources loadEnglishResources()
	{
		try
		{
			String lang_name = Language.getLanguageName("009");
			LanguageResourcesBag resource_bag = new LanguageResourcesBag("009");
			Enumeration prefix_list = resource_class_prefixes.elements();
			while (prefix_list.hasMoreElements())
			{
				String prefix = (String)prefix_list.nextElement();
				Class clazz = Class.forName(prefix + lang_name);
				resource_bag.addResources(loadLanguageResources(clazz));
			}
			return resource_bag;
		} catch (Exception e)
		{
			throw new InternalError("Failed to load language resources: " + e);
		}
	}

	public IPerfMapMetaData getMetaData()
	{
		return meta_data;
	}

	/**
	 * Works like the component notification but writes to the service key itself rather than a
	 * component subkey.
	 */
	private void notifyAppSyncRequired()
	{
		PerfMonDebugFile.getInstance().writeLine("Global sync notification");
		try
		{
			RegistryKey perf_ext =
				new RegistryKey(
					2, 
				    "SYSTEM\\CurrentControlSet\\Services\\" + "PostRTFWPerf", 
				    4
				);

			perf_ext.setValue("SyncNotification", (int)(System.currentTimeMillis() & 0xffffffff)); // COI:ALLOW MagicNumber
			perf_ext.close();
		} catch (RegistryException e)
		{
			PerfMonDebugFile.getInstance().writeLine(e.toString());
		}
	}

	/**
	 * Read-only view of the map; each getter locks the outer map, so its reads do not interleave
	 * with packing.
	 */
	private class MetaData implements IPerfMapMetaData
	{
		public long getBaseIndex()
		{
			synchronized (PerfMap.this)
			{
				return base_index;
			}
		}

		MetaData()
		{
		}

		/**
		 * Sums counter definitions over the packed snapshot; it needs packStructure to have run,
		 * since object_defns is null before that.
		 */
		public int getPerformanceCountersCount()
		{
			synchronized (PerfMap.this)
			{
				int count = 0;
				for (int object_idx = 0; object_idx < object_defns.length; object_idx++)
				{
					ObjectDefn cur_obj_defn = object_defns[object_idx];
					count += cur_obj_defn.getCounterDefns().length;
				}
				return count;
			}
		}

		public String getComponentName()
		{
			synchronized (PerfMap.this)
			{
				return component_name;
			}
		}

		public int getPerformanceObjectsCount()
		{
			synchronized (PerfMap.this)
			{
				return object_defns.length;
			}
		}
	}

	/**
	 * For each object, pre-processes its structure, then each counter, then each instance
	 * definition and counter block, or without instances the total instance's counter block. Only
	 * then is the object structure post-processed, so its finish position covers all nested data.
	 * force_init reaches only object and counter structures.
	 */
	private void walkMap(Win32StructProcessor processor, boolean force_init)
	{
		for (int object_idx = 0; object_idx < object_defns.length; object_idx++)
		{
			ObjectDefn cur_obj_defn = object_defns[object_idx];
			IWin32Packable cur_obj_struct = cur_obj_defn.getWin32Structure(force_init);
			processor.preProcessStruct(cur_obj_struct);

			CounterDefn[] ctr_defns = cur_obj_defn.getCounterDefns();
			for (int ctr_idx = 0; ctr_idx < ctr_defns.length; ctr_idx++)
			{
				CounterDefn cur_ctr_defn = ctr_defns[ctr_idx];
				IWin32Packable cur_ctr_defn_struct = cur_ctr_defn.getWin32Structure(force_init);
				processor.preProcessStruct(cur_ctr_defn_struct);
				processor.postProcessStruct(cur_ctr_defn_struct);

				processor.updateHash(cur_ctr_defn); // hash...
			}

			if (cur_obj_defn.allowInstances())
			{
				Enumeration inst_e = cur_obj_defn.enumerateInstances();
				while (inst_e.hasMoreElements())
				{
					PerfInstance cur_inst = (PerfInstance)inst_e.nextElement();
					InstanceDefn cur_inst_defn = cur_inst.getInstanceDefn();
					IWin32Packable cur_inst_defn_struct = cur_inst_defn.getWin32Structure();
					processor.preProcessStruct(cur_inst_defn_struct);
					processor.postProcessStruct(cur_inst_defn_struct);

					CounterBlock ctr_block = cur_inst_defn.getCounterBlock();
					IWin32Packable ctr_block_struct = ctr_block.getWin32Structure();
					processor.preProcessStruct(ctr_block_struct);
					processor.postProcessStruct(ctr_block_struct);

				}

				// Padding after the instance list is reserved only for objects that allow
				// instances.
				processor.processPostInstances((ObjectDefn.Win32Structure)cur_obj_struct);
			} else
			{
				// we need to handle the padding for the total instance too
				InstanceDefn dummy_inst_defn = cur_obj_defn.getTotalInstanceDefn();
				CounterBlock ctr_block = dummy_inst_defn.getCounterBlock();
				IWin32Packable ctr_block_struct = ctr_block.getWin32Structure();
				processor.preProcessStruct(ctr_block_struct);
				processor.postProcessStruct(ctr_block_struct);
			}

			processor.postProcessStruct(cur_obj_struct);
			processor.postProcessObjectDefn(cur_obj_defn);

			processor.updateHash(cur_obj_defn);
		} // for
	}

	/**
	 * Callbacks for walkMap with empty defaults, so each pass overrides only the steps it needs.
	 */
	private abstract class Win32StructProcessor
	{
		public void postProcessObjectDefn(ObjectDefn defn)
		{
		}
		public void processPostInstances(ObjectDefn.Win32Structure struct)
		{
		}
		public void postProcessStruct(IWin32Packable struct)
		{
		}
		public void preProcessStruct(IWin32Packable struct)
		{
		}
		public void updateHash(IHashable hashable)
		{
		}
	}

	/**
	 * Writes each structure at the running offset and fills the header and quick reference table
	 * as each object finishes.
	 */
	private class DataPacker extends Win32StructProcessor
	{
		private byte[] map;
		private int quick_ref_len_idx;
		private int quick_ref_idx;
		private int perf_data_idx;
		private int object_count;

		public DataPacker(byte[] map, int perf_data_offset)
		{
			this.map = map;
			// The object count DWORD sits at 6, right after version and heartbeat, and the table
			// follows it at 10.
			quick_ref_len_idx = 6;
			quick_ref_idx = quick_ref_len_idx + 4;
			perf_data_idx = perf_data_offset;
			object_count = 0;

			StructUtil.store_int_as_WORD(PERF_MAP_VERSION, map, 0);

			updateHeartbeat(map, 2);
		}

		public void postProcessObjectDefn(ObjectDefn defn)
		{
			// storeQuickReferenceEntry writes the entry and returns the next slot; the count is
			// rewritten after each object, so it matches the entries stored so far.
			quick_ref_idx = defn.storeQuickReferenceEntry(quick_ref_idx);
			object_count++;
			StructUtil.store_long_as_DWORD(object_count, map, quick_ref_len_idx);
		}
		public void postProcessStruct(IWin32Packable struct)
		{
			// Records where the structure's data ends, after any nested data written since its pre
			// step.
			struct.markPackFinish(perf_data_idx);
		}
		public void preProcessStruct(IWin32Packable struct)
		{
			perf_data_idx = struct.toMsg(map, perf_data_idx);
		}

		public void processPostInstances(ObjectDefn.Win32Structure struct)
		{
			perf_data_idx = struct.allocInstancePadding(perf_data_idx);
		}
	}

	/**
	 * Computes the buffer size and where performance data starts without writing anything; its
	 * offsets must mirror DataPacker's layout.
	 */
	private class SizeCalculator extends Win32StructProcessor
	{
		int map_size = 0;

		int perf_data_offset = 0;
		int QUICK_REF_ENTRY_SIZE = 12;

		public SizeCalculator()
		{
			// The header of version WORD, heartbeat DWORD and count DWORD takes 10 bytes.
			perf_data_offset = 10;
			map_size = perf_data_offset;
		}

		public void postProcessObjectDefn(ObjectDefn defn)
		{
			map_size += QUICK_REF_ENTRY_SIZE;
			perf_data_offset += QUICK_REF_ENTRY_SIZE;
		}

		public void preProcessStruct(IWin32Packable struct)
		{
			map_size += struct.toMsgSize();
		}

		public int getSize()
		{
			return map_size;
		}

		public void processPostInstances(ObjectDefn.Win32Structure struct)
		{
			map_size += struct.getInstancePaddingSize();
		}

		public int getPerfDataOffset()
		{
			return perf_data_offset;
		}
	}

	/**
	 * Removes this map from the per-name registry, so the next getInstance for the name creates a
	 * new map.
	 */
	void deleteInstance()
	{
		synchronized (instances)
		{
			instances.remove(component_name);
		}
	}


	/**
	 * Marks the instance set as changed since the last flush.
	 */
	public synchronized void notifyInstanceCreated(PerfInstance instance)
	{
		instances_changed_since_last_flush = true;
	}

	/**
	 * Names the mutex from the component, and the mapping from the component plus the hex mutator.
	 * Any current mapping is freed first, and the mutex is created only once. If this process
	 * created the mapping, the buffer is flushed and the name recorded before the component sync;
	 * otherwise the method calls itself again.
	 */
	private void initSharedMemory(byte[] buffer)
	{
		int reqd_size = buffer.length;
		String prefix = "PerfData: " + component_name;
		String mutex_name = prefix + ": MapMutex";
		String map_name = prefix + "[" + Long.toHexString(map_mutator) + "]";

		if (shared_mem != null)
		{
			shared_mem.free();
			shared_mem = null;
			map_mutator = System.currentTimeMillis();
		}

		if (shared_mem_mutex == null)
		{
			shared_mem_mutex = new Win32Mutex(mutex_name);
			PerfMonDebugFile.getInstance().writeLine(shared_mem_mutex.toString());
		}

		shared_mem = new SharedMemory(map_name, reqd_size);

		if (shared_mem.isCreator())
		{
			flushMapBuffer();
			RegistryManager.updateMapName(component_name, shared_mem.getName());
			notifyComponentSyncRequired();
			PerfMonDebugFile.getInstance().writeLine(shared_mem.toString());
		} else
		{
			PerfMonDebugFile.getInstance().writeLine("We didn't create this map .. trying again");
			initSharedMemory(buffer);
		}
	}

	private void dumpBinary(String file)
	{
		try
		{
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(map_buffer);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void addResourcePrefix(String resource_class_prefix)
	{
		resource_class_prefixes.addElement(resource_class_prefix);
	}

	/**
	 * Returns the single map for the name, creating and registering it under the registry lock,
	 * then adds the prefix outside that lock.
	 */
	public static PerfMap getInstance(String component_name, String resource_class_prefix)
	{
		PerfMap map = null;

		synchronized (instances)
		{
			map = (PerfMap)instances.get(component_name);
			if (map == null)
			{
				map = new PerfMap(component_name);
				instances.put(component_name, map);
			}
		}

		map.addResourcePrefix(resource_class_prefix);

		return map;
	}
}
