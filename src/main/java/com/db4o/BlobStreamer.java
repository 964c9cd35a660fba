/*
 * Streams a blob's file contents between client and server over a message protocol. Both
 * subclasses share blob(), which resolves the blob id read from the request payload under the
 * container lock, and the bytesDone and bytesTotal counters that progress() reads while a transfer
 * runs. In BlobReader the server answers OK, reads exactly the blob's length from the client, then
 * sends OK again. In BlobWriter the server sends a BLOB message carrying the file length, then the
 * raw bytes, then OK. On the client, transfer sets the blob's status to -5.0 while copying, -4.0
 * after the closing OK and -99.0 on failure.
 */
package com.db4o;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

abstract class BlobStreamer extends IdListResponse {
	protected BlobImpl  blobImpl;
	/**
	 * Bytes copied so far in the current transfer; reset to zero when a transfer starts.
	 */
	protected int       bytesDone;
	/**
	 * Expected byte count; progress() treats zero as unknown.
	 */
	protected int       bytesTotal;

	abstract void transfer (InputStream in, OutputStream out);

	BlobImpl blob() {
		BlobImpl bi = null;
		// The payload's next int is the blob's object id; lookup and activation to depth 3 both
		// run under the container lock in the request's transaction.
		int id = payload.readInt();
		synchronized (container.lock){
			bi=(BlobImpl) container.getByIdInternal(transaction(), id);
			container.activateInTransaction(transaction(), bi, 3);
		}
		return bi;
	}
	
	/**
	 * Returns a fraction such as 512 of 2048 bytes giving 0.25; while bytesTotal is still zero it
	 * returns -99.0.
	 */
	double progress() {
		if (bytesTotal != 0) {
			return((double)bytesDone / bytesTotal);
		}
		return -99.0;
	}

	static class BlobReader extends BlobStreamer{

		/**
		 * Server side of an upload: sends ok, copies exactly getLength() bytes into the blob's
		 * file, then sends ok again. Any failure sends failed; the result is always true.
		 */
		boolean processAtServer (InputStream in, OutputStream out) {
			
			try{
				BlobImpl bi = blob();
				if(bi != null){
					bi.setTrans(transaction());
					File file = bi.resolveFile(true);
					
					// This first OK is the client's cue to start sending the blob's bytes.
					Msg.OK.write(container, out); 
					
					FileOutputStream fos = new FileOutputStream(file);
					int length = bi.getLength();
					for(int cnt = 0; cnt < length ; cnt++){
						fos.write(in.read());
					}
					fos.flush();
					fos.close();
					Msg.OK.write(container, out);

					return true;
				}
			} catch (Exception e){
				Msg.FAILED.write(container, out);
			}
			return true;
		}
		
		/**
		 * Client side: waits for ok, then streams the blob byte by byte. A second ok sets status
		 * -4.0; any other answer or an I/O error sets -99.0. Deactivating and activating reloads
		 * the blob from the database.
		 */
		void transfer (InputStream in, OutputStream out) {
			Msg m = Msg.read(container,in );
			if (m == Msg.OK) {
				try {
					bytesDone = 0;
					bytesTotal =blobImpl.getLength();
					blobImpl.setReferenceEntry(this);
					blobImpl.setStatus(-5.0);
					InputStream myin = blobImpl.openInputStream();
					while (bytesDone < bytesTotal) {
						out.write(myin.read());
						bytesDone++;
					}
					out.flush();
					myin.close();
					m = Msg.read(container, in);
					if (m == Msg.OK) {
						container.deactivate(blobImpl,Integer.MAX_VALUE);
						container.activate(blobImpl,Integer.MAX_VALUE);
						blobImpl.setStatus(-4.0);
					}
					else {
						blobImpl.setStatus(-99.0);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					blobImpl.setStatus(-99.0);
				}
			}
			else {
				blobImpl.setStatus(-99.0);
			}
		}

	}

	static class BlobWriter extends BlobStreamer{

		boolean processAtServer (InputStream in, OutputStream out) {
			File file = null;
			try{
				BlobImpl bi = blob();
				if(bi != null){
					bi.setTrans(transaction());
					file = bi.resolveFile(false);
					
					// This length reaches the client's transfer as bytesTotal.
					int length = (int)file.length();
					Msg.BLOB.withLength(container, length).write(container, out); 
					
					FileInputStream fis = new FileInputStream(file);
					for(int cnt = 0; cnt < length ; cnt++){
						out.write(fis.read());
					}
					
					fis.close();
					out.flush();
					
					Msg.OK.write(container, out);

					return true;
				}
			} catch (Exception e){
				Msg.FAILED.write(container, out);
			}
			return true;
		}
		
		void transfer (InputStream in, OutputStream out) {
			Msg m = Msg.read(container, in);
			
			if (m.equals(Msg.BLOB)) {
				try {
					bytesDone = 0;
					// The length processAtServer wrote into the BLOB message.
					bytesTotal = m.payload.readInt();
					blobImpl.setReferenceEntry(this);
					blobImpl.setStatus(-5.0);
					OutputStream outNew = blobImpl.openOutputStream();
					while (bytesDone < bytesTotal) {
						outNew.write(in.read());
						bytesDone++;
					}
					outNew.flush();
					outNew.close();
					
					// The server's trailing OK follows the last byte.
					m = Msg.read(container, in);
					if (m == Msg.OK) {
						blobImpl.setStatus(-4.0);
					}
					else {
						blobImpl.setStatus(-99.0);
					}
				} catch (Exception ex) {
					blobImpl.setStatus(-99.0);
				}
			}
			else if (m.equals(Msg.FAILED)){
				blobImpl.setStatus(-99.0);
			}
		}

	}

	
}
