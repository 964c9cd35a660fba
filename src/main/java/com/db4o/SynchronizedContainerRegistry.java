/*
 * Process-wide registry of open containers keyed by file name, with traverse, openContainer and
 * remove all serialized on Db4o.lock. openContainer runs the expiry check, then returns the
 * existing container for that name if it is still open. If that container is closed, it drops the
 * entry and returns null. Otherwise it builds a RandomAccessStorage, stores the entry and logs the
 * open. Listed database exceptions pass through, other DatabaseExceptions go through throwRuntime,
 * and any remaining Throwable is logged and gives null.
 */
package com.db4o;

import com.db4o.ext.DatabaseFileLockedException;
import com.db4o.ext.ObjectNotStorableException;

class SynchronizedContainerRegistry extends ObjectTree {


	void traverse(Visitor visitor) {
		synchronized (Db4o.lock) {
			super.traverse(visitor);
		}
	}


	ObjectContainer openContainer(String fileName) {
		synchronized (Db4o.lock) {
			RandomAccessStorage binFile = null;
			ContainerEntry newEntry = new ContainerEntry(fileName);
			ContainerEntry.checkExpiry();
			// Found by ContainerEntry.equals, so only the file name matters.
			ContainerEntry oldEntry = (ContainerEntry) findEntry(newEntry);
			if (oldEntry != null) {
				ObjectContainerBase ret =  oldEntry.acquire();
				// Removing the closed entry lets the next open of this name build fresh storage.
				if(ret == null) {
					remove(oldEntry);
				}
				return ret;
			}
			try {
				binFile = new RandomAccessStorage(newEntry);
			} catch (StorageException e) {
				throw e;
			} catch (LightweightException e) {
				throw e;
			} catch (CorruptionException e) {
				throw e;
			} catch (DatabaseFileLockedException e) {
				throw e;
			} catch (ObjectNotStorableException e) {
				throw e;
			} catch (DatabaseException e) {
				Db4o.throwRuntime(e.code, e.detail);
			} catch (Throwable e) {
				Db4o.logError(Db4o.config, 4, fileName, e);
				return null;
			}
			if (binFile != null) {
				// The entry is registered only after the storage opened, so failed opens leave no
				// entry behind.
				newEntry.container = binFile;
				storeEntry(newEntry);
				Db4o.logMessage(Db4o.config, 5, fileName);
			}

			return binFile;
		}
	}


	Object remove(Object obj) {
		synchronized (Db4o.lock) {
			return super.remove(obj);
		}
	}

}
