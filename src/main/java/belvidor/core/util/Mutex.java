package belvidor.core.util;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Implements sharing of and, when required, exclusion for a resource.
 * Locks are held per thread; each thread holds at most one lock.
 * 
 * Has two public interfaces, getExclusiveLock() and getSharedLock().
 * 
 * When getExclusiveLock() is called, any shared lock held by the calling
 * thread is dropped, and the call blocks until no other thread holds a lock.
 * Until release() is called, calls to getExclusiveLock() and getSharedLock()
 * by other threads will block.
 * 	
 * When getSharedLock() is called, this thread will get shared lock over the
 * resource.  Other threads may hold shared locks at the same time.  The call
 * blocks while the resource is exclusively locked or an exclusive lock has
 * been requested.  Do not use this method when getting a lock to use a
 * resource that is not able to handle multiple threads accessing the resource.
 * 
 * If one thread has the exclusiveLock, a call to getExclusiveLock() or
 * getSharedLock() by the same thread will not block.
 * 
 * A single call to release() releases the lock held by the calling thread,
 * whatever its type.
 * 
 * A callee's contract require a valid call to the release() method in the same
 * thread that performed the calls to getSharedLock() and getExclusiveLock, 
 * otherwise the lock will not be released for other threads to lock to.
 */
public class Mutex implements IResource {
	/**
	 * Counts the threads waiting in getExclusiveLock(). While it is above zero, a thread holding
	 * no lock cannot take a shared one, so a steady stream of readers cannot starve a waiting
	 * writer.
	 */
	private int exclusive_locks_requested = 0;
	private boolean exclusively_locked = false;
	private long exclusive_lock_acquisition_time = -1;

	
	private static class Lock {
		public static Integer SHARED = new Integer(0);
		public static Integer EXCLUSIVE = new Integer(1);
	}
	/**
	 * Maps each locking thread to Lock.SHARED or Lock.EXCLUSIVE. Entries are compared by identity,
	 * which holds because only these two instances are ever stored.
	 */
	private Hashtable locks = new Hashtable();
	
	/**
	 * This method may be called from any thread to release the lock held by
	 * the calling thread, and wakes up any waiting threads.
	 * 
	 * A call to this method with no locks held doesn't produce an error.
	 */
	public synchronized void release() {
		Thread current = Thread.currentThread();
		Object lock_type = locks.remove(current);
		
		if (lock_type != null) {
			if (lock_type == Lock.EXCLUSIVE) {
				exclusively_locked = false;
				exclusive_lock_acquisition_time = -1;
			}
			
			// Waiting threads are woken only when a lock was actually removed.
			notifyAll();
		}
	}
	
    /**
     * This method may be called from any thread to lock an exclusive lock
     * over a the resource to be used by this thread.  If another thread holds a
     * lock over this resource this call will block until that lock has been
     * released.
     */	
	public synchronized void getExclusiveLock() {
		Thread current = Thread.currentThread();
		// Drop any shared lock held by this thread first, so that it does
		// not wait on its own lock.
		Object lock_type = locks.remove(current);
		
		// A thread that already holds the exclusive lock takes it again at once and is not counted
		// as a waiter. A single release() still frees it.
		if (lock_type != Lock.EXCLUSIVE) {
			exclusive_locks_requested++;
			// An interruption is reported and the wait resumes, so this call returns only with the
			// lock held.
			while (exclusively_locked || locks.size() > 0) {
				try {
					wait();
				} catch (InterruptedException e) {
				    Log.reportEvent(e);
				}
			}
			exclusive_locks_requested--;
		}
		
		exclusively_locked = true;
		exclusive_lock_acquisition_time = System.currentTimeMillis();
		locks.put(current, Lock.EXCLUSIVE);
	}
	

	
    /**
     * This method will return the current exclusive locker, or null if the resource is
     * not exlusively locked.
     */	
	public synchronized Thread getExclusiveLockThread() {
	    Enumeration threads = locks.keys();
	    while (threads.hasMoreElements()) {
	        Thread thread = (Thread) threads.nextElement();
	        Object type = locks.get(thread);
	        // Exclusive acquisition waits for an empty map, so at most one entry is ever
	        // EXCLUSIVE.
	        if (type == Lock.EXCLUSIVE) {
	            return thread;
	        }
	    }
	    return null;
	}	  

    /**
     * This method may be called from any thread to lock an shared lock
     * over a the resource to be used by this thread.  If another thread holds an
     * shared lock over this resource this call will *NOT BLOCK*. If another thread 
     * holds or has requested an exclusive lock, this call will block until the lock
     * has been released.
     */
	public synchronized void getSharedLock() {
		Thread current = Thread.currentThread();
		// A thread that already holds a lock, shared or exclusive, keeps it.
		Object lock_type = locks.get(current);
		if (lock_type == null) {
			// Other shared holders do not block this call; only an exclusive holder or a pending
			// exclusive request does.
			while (exclusively_locked || exclusive_locks_requested > 0) {
				try {
					wait();
				} catch(InterruptedException e) {
					Log.reportEvent(e);
				}
			}
			locks.put(current, Lock.SHARED);
		}
	}
	
    /**
     * Returns the time that the current exclusive lock was acquired or -1L if
     * it is not currently locked.
     */	
	public synchronized long getExclusiveLockAcquisitionTime() {
		return exclusive_lock_acquisition_time;
	}
}
