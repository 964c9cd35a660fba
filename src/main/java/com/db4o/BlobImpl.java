/*
 * Stores and retrieves a blob's bytes as a separate file in the configured blob directory, using
 * status codes to report progress. readFrom and writeTo take one of two paths: on a client
 * container they hand a BlobStreamer to the client's transfer thread and return at once, and
 * otherwise they copy the file directly through resolveFile and copyFile. resolveFile loads this
 * object, fixes the blob path, and either picks a fresh file name (new data) or checks that the
 * stored one exists (reading). The container must be set through setStream, for example by
 * createDefault, before any of these calls.
 */
package com.db4o;

import com.db4o.types.Blob;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Blob implementation that keeps its data in a file in the blob directory
 * of the database configuration.
 */
class BlobImpl implements Blob, Cloneable, StreamDefaultProvider {

    /**
     * Name of the data file inside the blob directory; stays null until resolveFile(true) picks
     * one, and is then stored with the object.
     */
    public String fileName;
    /**
     * Byte count taken from the source file in readFrom; getStatus uses a value above zero to move
     * an unused blob to queued.
     */
    public int i_length;
    private transient ObjectContainerBase container;
    /**
     * Local source or target file on the client path; openInputStream and openOutputStream open it
     * for the transfer thread.
     */
    private transient File file;
    // status codes: -1 unused, -2 queued, -3 transfer handed to the client thread,
    // -4 completed, -5 in progress, -99 error
    private transient double status = -1.0;
    private transient Transaction transaction;
    /**
     * Streamer whose progress() getStatus reports while the status is -5.
     */
    private transient BlobStreamer referenceEntry;

    /**
     * The clone is shallow, so fileName and i_length carry over and only the container is rebound;
     * any failure yields null.
     */
    public Object createDefault(ObjectContainerBase a_stream) {
        BlobImpl temp = null;
        try {
            temp = (BlobImpl) clone();
            temp.setStream(a_stream);
        } catch (Exception e) {
            return null;
        }
        return temp;
    }
    
    
    InputStream openInputStream() throws Exception{
    	return new FileInputStream(file);
    }

    OutputStream openOutputStream() throws Exception{
    	return new FileOutputStream(file);
    }
    
    int getLength(){
    	return i_length;
    }

    /**
     * For example, status -1 with i_length 1000 turns into -2 and stays there; while status is -5
     * and a streamer is set, its progress is returned and the field is left as it is.
     */
    public double getStatus() {
        if (status == -5.0 && referenceEntry != null) {
            return referenceEntry.progress();
        }
        if(status == -1.0 && i_length > 0){
        	status = -2.0;
        }
        return status;
    }
    
    void setReferenceEntry(BlobStreamer referenceEntry){
        this.referenceEntry = referenceEntry;
    }
    
    /**
     * Records the source length, then stores the data by one of two paths depending on
     * isClient().
     */
    public void readFrom(File file) throws IOException {
        if (!file.exists()) {
            throw new IOException(Messages.format(41, file.getAbsolutePath()));
        }
        i_length = (int) file.length();
        if(container.isClient()) {
        	this.file = file;
        	// The object must be stored first so that getID has an ID to put in the WRITE_BLOB
        	// message.
        	container.set(this);
        	int id = (int)container.getID(this);
        	BlobStreamer streamer = (BlobStreamer)Msg.WRITE_BLOB.getWriterForInt(container, id);
        	streamer.blobImpl = this;
        	// The status is set before enqueuing, so the transfer thread can overwrite it through
        	// setStatus without being overwritten here.
        	status = -3.0;
        	((YapClient)container).enqueueTransfer(streamer);
        } else {
			synchronized (container.lock) {
				// Stores this object before copying; resolveFile then stores it again if it
				// assigns a new fileName.
				container.setInTransaction(transaction, this);
			}
			File destination = resolveFile(true);
			copyFile(file, destination);
			status = -4.0;
        }
    }
    
    void setStatus(double status){
    	this.status = status;
    }


    public void setStream(ObjectContainerBase a_stream) {
        this.container = a_stream;
    }

    public void setTrans(Transaction a_trans) {
        this.transaction = a_trans;
    }

    /**
     * Activates this object to depth 2 under the container lock so a stored fileName is loaded
     * before it is tested. A missing blob path defaults to "blobs" and is written back to the
     * configuration. The flag chooses between naming a file for new data and requiring an existing
     * one.
     */
    File resolveFile(boolean createDirectory) throws IOException {
		synchronized (container.lock) {
			container.activateInTransaction(transaction, this, 2);
		}

		String path = container.config.blobPath;
		if (path == null) {
			path = "blobs";
		}
		container.config.setBlobPath(path);

		if (createDirectory) {
			if (fileName == null) {
				// Candidate names start as "b_" plus the current milliseconds.
				fileName = "b_" + System.currentTimeMillis();
				String temp = path + File.separator + fileName;
				int i = 0;
				// look for a free name, appending a counter if needed
				while (true) {
					if (!new File(temp).exists()) {
						// A counter suffix is added only when the plain name was taken; for
						// example, if b_5 and b_5_1 exist, i reaches 2 and fileName becomes b_5_2.
						if (i > 0) {
							fileName = fileName + "_" + i;
						}
						synchronized (container.lock) {
							// Stores the chosen fileName so later reads find the same file.
							container.setInTransaction(transaction, this);
						}
						break;
					}
					i++;
					temp = path + File.separator + fileName + "_" + i;
					// The test comes after the increment and before the existence check, so only
					// suffixes 1 to 98 are tried before the status becomes -99 and message 40 is
					// thrown.
					if (i == 99) {
						status = -99.0;
						throw new IOException(Messages.get(40));
					}
				}
			}
		} else {
			if (fileName == null) {
				throw new IOException(Messages.get(38));
			}
		}
		String fullPath = path + File.separator + fileName;
		// When reading, the named file must already exist.
		if ((!createDirectory) && (!new File(fullPath).exists())) {
			throw new IOException(Messages.get(39));
		}
		return new File(fullPath);
	}

    public void writeTo(File a_target) throws IOException {
        // Because getStatus promotes -1 to -2 when i_length is above zero, only a blob with status
        // -1 and no recorded length is rejected here.
        if(getStatus() == -1.0){
            throw new IOException(Messages.get(43));
        }
        if (container.isClient()) {
            // The transfer thread writes into this target through openOutputStream.
            file = a_target;
            BlobStreamer streamer = (BlobStreamer) Msg.READ_BLOB.getWriterForInt(container, (int) container.getID(this));
            streamer.blobImpl = this;
            status = -3.0;
            ((YapClient) container).enqueueTransfer(streamer);
        } else {
			File source = resolveFile(false);
			copyFile(source, a_target);
			status = -4.0;
        }
    }
    
	/**
	 * Deletes the destination first and copies one byte at a time for as long as available()
	 * reports remaining bytes, then flushes and closes both streams.
	 */
	private void copyFile(File source, File destination) throws IOException {
		destination.delete();
		FileInputStream from = new FileInputStream(source);
		FileOutputStream to = new FileOutputStream(destination);
		while (from.available() > 0) {
			to.write(from.read());
		}
		to.flush();
		to.close();
		from.close();
	}
	
}
