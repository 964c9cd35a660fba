/*
 * Background thread at lowest priority that streams queued blob transfers over a fresh client
 * connection. enqueue adds writers under the queue lock. run takes them one at a time and sends
 * header, trailer and data; once the queue is empty it sends a logoff, closes the socket and sets
 * finished. Any exception also sets finished and gives the current blob and every queued blob a
 * status of -99.
 */
package com.db4o;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

class MessageThread extends Thread {
	private YapClient client;
	private MessageQueue pending = new MessageQueue();
	private volatile boolean finished = false;

	MessageThread(YapClient a_client) {
		client = a_client;
		setPriority(Thread.MIN_PRIORITY);
	}

	void enqueue(BlobStreamer a_writer) {
		synchronized (pending) {
			pending.add(a_writer);
		}
	}
	
	synchronized boolean isFinished() {
		return finished;
	}

	public void run() {
		BlobStreamer writer = null;
		try {
			Socket socket = client.reconnect();
			InputStream read = socket.getInputStream();
			OutputStream write = socket.getOutputStream();
			synchronized (pending) {
				writer = (BlobStreamer) pending.next();
			}
			while (writer != null) {
				writer.writeHeader(client, write);
				writer.writeTrailer(client);
				writer.transfer(read, write);
				// Taking the next writer, and finishing when there is none, happen together while
				// client.fileLock is held.
				synchronized (client.fileLock) {
					synchronized (pending) {
						writer = (BlobStreamer) pending.next();
					}
					if (writer == null) {
						finished = true;
						Msg.LOGOFF.writeHeader(client, write);
						try {
							read.close();
							write.close();
							socket.close();
						} catch (Exception e) {
						}
						return;
					}
				}
			}
		} catch (Exception e) {
			// A failed transfer ends the thread: its blob and every queued one are marked as failed.
			synchronized (client.fileLock) {
				finished = true;
				if (writer != null) {
					writer.blobImpl.setStatus(-99.0);
				}
				synchronized (pending) {
					while ((writer = (BlobStreamer) pending.next()) != null) {
						writer.blobImpl.setStatus(-99.0);
					}
				}
			}
		}
	}

}
