package belvidor.core.apps.hsm;

import java.util.Enumeration;
import java.util.Hashtable;

import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.util.IResource;
import belvidor.core.util.XSoftwareFailure;

/**
* <p>
* Implements a mutual exclusion lock where the owner of the lock can apply it multiple
* times. <br>
* <br>
* <b>Important</b>: the recommended idiom is: <code>getSharedLock()</code>/<code>releaseSharedLock()</code> to
* obtain/release a shared lock. Where an operation should be exclusive, you should<br>
* <ol>
*   <li>Acquire a shared lock first.</li>
*   <li>Sometime later, obtain the exclusive lock</li>
*   <li>Release the exclusive lock when you're done, but keep the shared lock.</li>
*   <li>Ultimately release the shared lock.</li>
* </ol>
          * </p>
          *
          * @see belvidor.core.util.IResource
          */
public class NestedMutex implements IResource {

    /**
          * keeps count of how many times a thread has obtained a
          * shared lock.
          *
          *
          */
    private class LockCount {

        /**
         * Number of nested shared-lock calls not yet released by one thread; it starts at 1 for
         * the first call.
         */
        public int count;

        public LockCount() {

            // get us going:
            count = 1;
        }
    }

    // number of exclusive lock requests not yet granted. shared lock requests
    // wait while this is non-zero so that an exclusive lock gets a higher
    // priority than a shared lock:
    private int exclusive_locks_requested = 0;

    // the thread that owns an exclusive lock:
    private Thread exclusive_lock_owner = null;

    // counter for an exclusive lock:
    private int exclusive_lock_count = 0;

    // keeps track of which threads own a shared lock and a count per
    // thread indicating how many times it owns the lock:
    private Hashtable shared_locks = new Hashtable();

    // in case a thread has a both a shared and an exclusive lock, this is the
    // count for the shared lock - kept here until the exclusive lock is
    // released:
    private LockCount suspended_shared_lock = null;


    /**
          * Releases both the exclusive and shared (if it has one) lock
          * owned by the calling thread. <br>
          * <br>
          */
    public synchronized void release() {

        // someone has released us. keep track if we need to notify any
        // blocked threads:
        boolean locks_held = false;

        // do we hold any locks ourselves:
        Thread thread = Thread.currentThread();

        // release() drops all nesting at once. The exclusive count, the suspended shared count and
        // any shared entry are discarded, not decremented.
        if (thread == exclusive_lock_owner) {

            // we have an exclusive lock:
            exclusive_lock_owner = null;
            exclusive_lock_count = 0;
            suspended_shared_lock = null;
            locks_held = true;
        }

        // do we have a shared lock?
        locks_held = locks_held || (shared_locks.remove(thread) != null);

        // wake other threads:
        if (locks_held) {
            // Threads are woken only if this thread actually held something.
            this.notifyAll();
        }
    }

    /**
          * Used to obtain an exclusive lock. This will block until all exclusive and shared locks
          * held by other threads are released. If the caller already has an exclusive lock, this call
          * will succeed immediately.<br>
* <br>
* A shared lock held by the calling thread is suspended until the exclusive lock is released. Calls are nestable.<br>
          * <br>
          * Once an exclusive lock is acquired, a get request for a shared lock
          * has to wait until the last exclusive lock is released.<br>
* <br>
* Where possible, use this method together with a shared lock.
          * <br>
          * <br>
          */
    public synchronized void getExclusiveLock() {

        // Nested calls by the owner only raise the count; they never wait.
        Thread current = Thread.currentThread();

        // do nothing when we already own an exclusive lock:
        if (current != exclusive_lock_owner) {
            // stop new shared locks:
            exclusive_locks_requested++;

            // save calling thread's shared lock:
            LockCount shared_count = (LockCount) shared_locks.remove(current);

            // has someone else requested an exclusive lock?
            if (exclusive_locks_requested > 1) {
                // Removing this thread's shared lock may have emptied shared_locks, so any other
                // waiting exclusive requester must re-check its condition.
                this.notifyAll();
            }

            // wait for other shared and exclusive locks to be released:
            while ((exclusive_lock_owner != null) || (shared_locks.size() > 0))


                {
                    try {
                        // wait() releases the monitor. An interrupt is recorded and the loop keeps
                        // waiting, so an interrupt never aborts acquisition.
                        this.wait();
                    } catch (java.lang.InterruptedException ex) {
                        EventRecorder.recordEvent(ex);
                    }
                }

            // lock granted:
            exclusive_lock_count++;
            exclusive_lock_owner = current;
            // The request is withdrawn only after ownership is set, so shared requesters stay
            // blocked with no gap.
            exclusive_locks_requested--;

            // save shared lock for later:
            suspended_shared_lock = shared_count;
        } else {

            // use our existing lock:
            exclusive_lock_count++;
        }
    }

    /**
          * Returns a string representation of this object:<br>
* <br>
* r:x,s:y=|tn_1|tn_2|...|tn_m|<br>
* <br>
* where<br>
* <br>
* r: number of exclusive lock requests that are waiting.<br>
* x: number of pending exclusive locks.<br>
* y: number of pending shared locks.<br>
* tn_i: the name of one of the threads that own a pending lock.
          * <br>
          * <br>
          *
          * @return a string representation of this nested mutex.
          */
    public String toString() {

        // Example: owner "A" holding a suspended shared count of 2 and no waiters gives
        // "r:0,x:1,s:2=|A|".
        String val =
            "r:" +
            exclusive_locks_requested +
            ",x:" +
            exclusive_lock_count +
            ",s:";

        int shared_count = 0;
        String members = ("=" + "|");

        // collect our exclusive lock details:
        if (suspended_shared_lock != null) {
            // The exclusive owner is listed only when it also holds a suspended shared lock.
            shared_count = suspended_shared_lock.count;
            members = (members + (exclusive_lock_owner == null ? "No name" : exclusive_lock_owner.getName()) + "|");
        }

        // collect our shared lock details:
        Enumeration keys = shared_locks.keys();
        Thread t;
        LockCount c;

        while (keys.hasMoreElements()) {
            t = (Thread) keys.nextElement();

            if (t == null) {
                continue;
            }

            c = (LockCount) shared_locks.get(t);

            if (c == null) {
                continue;
            }

            // append to members list:
            shared_count += c.count;
            members = (members + t.getName() + "|");
        }

        return val + shared_count + members;
    }

    /**
          * Use this to release a shared lock obtained earlier.<br>
          * <br>
          * <b>Important</b>: use this in conjunction with <code>getSharedLock()
    </code>.
          * You're expected to have obtained a shared before calling this method <br>
          * else this will have no effect.<br>
          * <br>
          * The shared/exclusive lock idiom is designed to make it possible to
    guarantee that an exclusive lock does not cut into a shared lock
* held by another thread.<br>
* <br>
          * <br>
          */
    public synchronized void releaseSharedLock() {

        Thread current = Thread.currentThread();

        // update our count:
        LockCount shared_count = (LockCount) shared_locks.get(current);

        // The exclusive owner's shared count sits in suspended_shared_lock while it holds the
        // exclusive lock, so it is lowered there:
        if (shared_count == null && current == exclusive_lock_owner && suspended_shared_lock != null) {
            suspended_shared_lock.count--;
            if (suspended_shared_lock.count <= 0) {
                suspended_shared_lock = null;
            }
            return;
        }

        // Any other thread with no entry in shared_locks changes nothing.
        if (shared_count != null) {

            shared_count.count--;

            // release our shared lock:
            if (shared_count.count <= 0) {
                shared_locks.remove(current);

                // Exclusive waiters need shared_locks to be empty, so they are woken only when no
                // exclusive owner exists.
                if (exclusive_lock_owner == null) {

                    // wake other threads:
                    this.notifyAll();
                } else if (exclusive_lock_owner != current) {

                    // this should never happen:
                    throw new XSoftwareFailure("Impossible error: exclusive lock ownership is in dispute.");
                }
            }
        }
    }

    /**
          * This method will block until no other thread owns or has requested an exclusive lock.<br>
          * <br>
* If the calling thread owns the exclusive lock, this returns
* immediately. Calls are nestable.<br>
* <br>
          * <br>
          */
    public synchronized void getSharedLock() {

        // keep track who we are and what locks we have:
        Thread current = Thread.currentThread();

        // we already own the exclusive lock:
        if (current == exclusive_lock_owner) {

            // just nest the calls:
            if (suspended_shared_lock == null) {
                // The owner's shared nesting goes into the suspended count and returns to
                // shared_locks on the final releaseExclusiveLock.
                suspended_shared_lock = new LockCount();
            } else {
                suspended_shared_lock.count++;
            }
        } else {

            // manage the shared lock:
            LockCount lock = (LockCount) shared_locks.get(current);

            // A thread already holding a shared lock only nests and never waits here. Otherwise it
            // would deadlock against an exclusive requester waiting for that same lock.
            if (lock == null) {

                // wait for exclusive lock to be released:
                while ((exclusive_lock_owner != null) || (exclusive_locks_requested > 0)) {

                    try {
                        this.wait();
                    } catch (java.lang.InterruptedException ex) {
                        EventRecorder.recordEvent(ex);
                    }
                }

                // create a new shared (read-only) lock to record that we've
                // obtained this lock:
                lock = new LockCount();
                // A new shared lock also waits while exclusive requests are pending, which gives
                // writers priority over new readers.
                shared_locks.put(current, lock);
            } else {

                // update the count for the shared (read only) lock:
                lock.count++;
            }
        }
    }

    /**
          * Use this to release an exclusive lock obtained earlier.<br>
          * <br>
* You're expected call this method the same number of times you
* called the <code>getExclusiveLock()</code> method <br>
* else other threads will stay blocked.<br>
* <br>
          * <br>
          */
    public synchronized void releaseExclusiveLock() {

        // update the exclusive lock count:
        Thread current = Thread.currentThread();
        // A call from a thread that does not own the exclusive lock is ignored.
        if (current == exclusive_lock_owner) {
            exclusive_lock_count--;

            // as soon as the lock count falls to zero, we remove ourselves
            // as the owner of the exclusive lock. we then have a shared lock
            // whose count has to be re-instated:
            if (exclusive_lock_count == 0) {

                // The suspended shared lock is reinstated without waiting, because no other thread
                // could have gained a lock meanwhile.
                exclusive_lock_owner = null;

                // do we have a suspended shared lock?
                if (suspended_shared_lock != null) {

                    // don't forget to re-instate it:
                    shared_locks.put(current, suspended_shared_lock);
                    suspended_shared_lock = null;
                }

                // wake other threads:
                this.notifyAll();
            } else if (exclusive_lock_count < 0) {

                // released more often than obtained:
                throw new XSoftwareFailure("" + "Unexpected negative value for shared lock count");
            }
        }
    }
}
