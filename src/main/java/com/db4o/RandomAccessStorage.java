/*
 * File-backed storage for one ContainerEntry. It uses a RandomAccessFile for data and, when
 * auto-committed, a second handle on the same path for writing the lock time into the header. The
 * constructor opens or creates the file and runs startup; if the file is locked, it clears the
 * class collection and rethrows. close gives up one registry reference and tears down only when
 * releaseRef reports the last one, then writes a zero lock time. fileLock serializes
 * updateLockTime against close's handle teardown.
 */
package com.db4o;

import com.db4o.ext.DatabaseFileLockedException;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

class RandomAccessStorage extends AbstractStorage {
	
	private ContainerEntry entry;
	private RandomAccessFile file;
	
	private RandomAccessFile headerFile;
	/**
	 * Reused for every lock-time write in updateLockTime.
	 */
	private byte[] timeBuffer = new byte[8];
	/**
	 * Source of padding for gaps under 500 bytes in writeSlot.
	 */
	private byte[] zeroBuffer = new byte[500];
	
	private Object fileLock = new Object();
	
	RandomAccessStorage(
			ContainerEntry entry
			) {
		super(null);
		this.entry = entry;
		try {
			open();
		} catch (DatabaseFileLockedException e) {
			clearClassCollection();
			throw e;
		}
		runStartup();
	}
	
	public boolean close() {
		boolean res = false;
		synchronized(Db4o.lock) {
			res = entry.releaseRef();
			if(res) {
				flushAll();
				try {
					// callDepth stays raised across setDirty and super.close, and is lowered
					// afterwards.
					callDepth ++;
					setDirty(true);
				} catch(Throwable t) {
					reportError(t);
				}
				super.close();
				callDepth--;
				Db4o.removeCallback(entry);
				
				synchronized(fileLock) {
					try {
						try {
							FileLocks.unlock(file);
						}catch (Exception x1) {
							
						}
						file.close();
						file = null;
						if(isAutoCommitted()) {
							Slot slot = new Slot(this, null, 8);
							// Clears the stored lock time at headerAddress through the separate
							// header handle.
							FileHeader.writeLockTime(0, slot);
							headerFile.seek(headerAddress);
							headerFile.write(slot.bytes);
							headerFile.close();
						}
					}catch (Exception e) {
						file = null;
						Db4o.fail(11);
					}
					// file ends up null whether or not the close steps failed, which is what
					// updateLockTime checks.
					file = null;
				}
			}
		}
		return res;
	}
	
	void closeFile() {
		super.closeFile();
		try {
			FileLocks.unlock(file);
		} catch(Exception e){
		}
		try {
			file.close();
		} catch(Exception e){
		}
		try {
			headerFile.close();
		} catch(Exception e){
		}
		try {
			Db4o.removeCallback(entry);
		} catch(Exception e){
		}
		file = null;
	}
	
	int fileLength() {
		try {
			// Any failure here surfaces as an unchecked RuntimeException.
			return (int) file.length();
		} catch(Exception e) {
			throw new RuntimeException();
		}
	}
	
	String getPath() {
		return entry.getName();
	}
	
	private void open()  {
		boolean create = false;
		// An empty path fails with code 21 and opens nothing.
		if (getPath().length() > 0) {
			if(!new File(getPath()).exists()) {
				create = true;
				logMessage(14, getPath());
			}
			
			try{
				file = new RandomAccessFile(getPath(), "rw");		
				if(config.lockFile && (! config.readOnly)) {
					FileLocks.lock(file);
				}
				if(isAutoCommitted()) {
					headerFile = new RandomAccessFile(getPath(), "rw");		
				}
			}catch (DatabaseFileLockedException e) {
				try {
					file.close();
				} catch(Exception x){
				}
				throw e;
			}catch (Exception e) {
				Db4o.throwRuntime(12, getPath());
			}
			// A new file gets a fresh header and is marked clean; an existing file has its header
			// read.
			if(create){
				initHeader();
				setDirty(false);
			}
			else{
				readHeader();
			}						
		}
		else {
			Db4o.fail(21);
		}
	}
	
	void readSlot(Slot slot) {
		try{
			file.seek(slot.getAddress());
			file.read(slot.bytes,0, slot.getLength());
		}catch (Exception e) {
			Db4o.fail(13);
		}
	}
	
	void syncFiles() {
		try {
			file.getFD().sync();
			if(isAutoCommitted()) {
				headerFile.getFD().sync();
			}
		}catch (Exception e) {
		}
	}
	
	boolean updateLockTime() throws IOException {
		if(isAutoCommitted()) {
			synchronized (fileLock) {
				// Returns false once close has cleared the handle, so no lock time is written
				// after closing.
				if(file == null) {
					return false;
				}
				FileHeader.encodeLockTime(System
						.currentTimeMillis(), timeBuffer);
				headerFile.seek(headerAddress);
				headerFile.write(timeBuffer);
				return true;
			}
		}else {
			return true;
		}
	}
	
	void writeSlot(Slot slot) {
		// With a read-only configuration, writes are skipped without error.
		if(! config.readOnly) {
			try{
				// Writing past the end first pads the gap with zeros. For a 1000-byte file and a
				// slot at 1300, 300 bytes come from zeroBuffer; gaps of 500 or more use a fresh
				// array.
				if(slot.getAddress() > file.length()) {
					int amount = slot.getAddress() - (int)file.length();
					file.seek(file.length());
					if(amount < zeroBuffer.length) {
						file.write(zeroBuffer,0,amount);
					}else {
						file.write(new byte[amount]);
					}
				}
				file.seek(slot.getAddress());
				file.write(slot.bytes,0,slot.getLength());
			}catch (Exception e) {
				Db4o.fail(16);
			}
		}
	}
	
	void onStatus(int max, int count) {
	}
	
	
}
