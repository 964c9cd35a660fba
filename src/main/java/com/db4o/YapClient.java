/*
 * Client-side object container that works against a server over one socket. Nearly every operation
 * writes a Msg to the output stream and, when it needs an answer, blocks in receiveMessage on the
 * messageQueue that a ClientReader thread fills from the input stream. The constructor logs in,
 * starts the reader and then loads the class collection through initClient. Blob transfers run on
 * a separate MessageThread started by enqueueTransfer, and new object IDs come from a pool of ten
 * fetched in advance from the server.
 */
package com.db4o;

import com.db4o.ext.ExtClient;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

class YapClient extends ObjectContainerBase implements ExtClient {

	private ClientReader reader; 

	private Socket socket;
	
	private OutputStream output;
	
	private InputStream input;
	
	private MessageQueue messageQueue = new MessageQueue();
	
	private MessageThread writerThread;
	
	/**
	 * Guards the check-and-start of writerThread in enqueueTransfer.
	 */
	final Object fileLock = new Object();

	private String user;
	
	private String password;

	/**
	 * File selected by switchToFile, replayed by reconnect on the new socket; null means the main
	 * file.
	 */
	private String switchedFile;

	
	// ids fetched from the server in advance, used by newWriteSlot()
	int[] idPool = new int[10];
	/**
	 * Count of unused IDs left in idPool; they are taken from the top down.
	 */
	int idPoolIndex;
	
	
    
	/**
	 * The handshake reads its reply directly from the input stream, so it must finish before the
	 * reader thread starts. initClient comes last because it waits for a reply that only the
	 * reader delivers.
	 */
	YapClient(Socket socket, String user, String password) throws IOException {
		
		super(null);
		
		this.socket = socket;
		
		output = socket.getOutputStream();
		input = socket.getInputStream();
		
		this.user = user;
		this.password = password;
		
		handshake(output, input);
		
		reader = new ClientReader(this, messageQueue, input, output);
		reader.start();
		
		logMessage(36, toString());
		
        initClient();
        
	}
	
	
	// run only for client/server debugging
	public YapClient(String user){
        super(null);
        throw new RuntimeException("This constructor is for Debug.fakeServer use only.");
    }
	
	
	/**
	 * Each step swallows its own exception, so a failure in one step does not keep the later
	 * resources from closing. CLOSE goes out first, while the socket is still open.
	 */
	protected boolean closeResources(){
        
        try {
            Msg.CLOSE.write(this, output);
        }catch (Exception e) {
        }
        
        try{
            reader.close();
        } catch(Exception e){
        }
        
		try{
			socket.close();
		}catch(Exception e){
		}
        return super.closeResources();
	}

	final void commitInternal() {
		Msg.COMMIT.write(this, output);
	}

	final FieldIterator newReferenceSet(ClassMetadata a_type) {
		return new ClientFieldIterator(a_type);
	}
	
	/**
	 * Gets a session ID over the current connection, opens a second socket to the same host and
	 * port, and logs in again. It then selects the switched file if there is one and sends
	 * RESUME_SESSION with that ID. The new socket is returned to the caller and is not stored in
	 * the socket field.
	 */
	Socket reconnect() throws IOException {
		
		Msg.RECONNECT.write(this, output);
		
		int id = expectResult(Msg.ID_LIST).readInt();
		
		Socket sock = new Socket(socket.getInetAddress(), socket.getPort());
		OutputStream so = sock.getOutputStream();
		InputStream si = sock.getInputStream();
		
		handshake(so, si);
		
		if(switchedFile != null){
			Msg.SWITCH_TO_FILE.getWriterForString(this, switchedFile).write(this, so);
			if(Msg.OK != Msg.read(this, si)){
				throw new IOException(Messages.get(42));
			}
		}
		
		Msg msg = Msg.RESUME_SESSION.getWriterForInt(this, id);
		msg.write(this, sock.getOutputStream());
		
		return sock;
	}
	
	final ResultCollector newQueryResult(Transaction a_trans) {
		return new QueryIterator(a_trans);
	}


	final void initTransactions() {
		transaction = new ClientTransaction(this, null);
		systemTransaction = transaction;
	}
	

	/**
	 * A null slot from the server means the server has no such class, and null is returned.
	 * Otherwise the metadata takes the server's ID and is registered before init and bind.
	 */
	ClassMetadata buildClassMetadata(Class a_Class) {
		
		// sending to the server:
		Msg.CLASS_BY_NAME.getWriterForString(this, a_Class.getName()).write(this, output);
		
		// reading the answer
		ResponseReader response = (ResponseReader) expectMessage(Msg.OBJECT_RESPONSE);
		
		Slot reflectorSlot = response.getSlot();
		
		if(reflectorSlot == null){
			return null;
		}
		
		ClassMetadata yapClass = super.buildClassMetadata(a_Class);
		yapClass.setID(this, response.id);
		classCollection.addClass(yapClass);
		yapClass.setSlot(reflectorSlot);
        yapClass.init();
        yapClass.bind(this);
        
        return yapClass;
	}

	
	final boolean deleteObject(Transaction a_trans, ObjectReference ref, int a_cascade) {
		
		// Local delete preparation runs before DELETE is sent; true is returned without waiting
		// for any reply.
		ref.getClassMetadata().prepareDelete(this, a_trans, ref.getID());
		
		// sending to the server:
		Msg.DELETE.getWriterForInt(this, ref.getID()).write(this, output);

		return true;

	}


	/**
	 * The next message from the server is taken to be the expected one.
	 */
	final Msg expectMessage(Msg expected) {
		return receiveMessage();
	}

	/**
	 * Yields null when no message arrived.
	 */
	final Slot expectResult(Msg resultMsg) {
		Msg message = expectMessage(resultMsg);
		if(message == null) return null;
		return message.getResultSlot();
	}
	
	final void reserveIds(int minimumID, int idCount) {
		Msg.RESERVE_IDS.getWriterForInts(this, minimumID, idCount).write(this, output);
	}

	void getObjectSet(Transaction ta, Object template, ResultCollector result) {
		Msg.GET
			.getWriter(writeCloneObject(ta, template))
			.write(this, output);
		// The ID list is read fully before flushRefs runs.
		drainResults(result);
        flushRefs();
	}
	
    protected void getAllObjects(Transaction trans, ResultCollector results){
        Msg.GET_ALL.write(this, output);
        drainResults(results);
    }


	final OutputStream outputStream() {
		return output;
	}
	
	final int getNextId() {
		Msg.NEXT_ID.write(this, output);
		return expectResult(Msg.ID_RESULT).readInt();
	}

	/**
	 * If a message is already queued it is returned at once. Otherwise a closed reader raises
	 * message 20, or the call waits up to 300000 ms for the reader's notify, checks the reader
	 * again, and returns whatever is then queued, which is null after a timeout with no message.
	 */
	Msg receiveMessage() {
		Msg message = null;
		synchronized (messageQueue) {
			message = (Msg)messageQueue.next();
			if(message != null) {
				if(Debug.messages) {
					System.out.println("" + message + " processed at client");
				}
				return message;
			}
			
			if(reader.isClosed()) {
				Db4o.throwRuntime(20, toString());
			}
			
			try {
				messageQueue.wait(300000L);
			} catch (InterruptedException e) {
			}
                	
			if(reader.isClosed()) {
				Db4o.throwRuntime(20, toString());
			}

			message = (Msg) messageQueue.next();
            		if(Debug.messages) {
				System.out.println("" + message + " processed at client");
			}
			return message;
		}
	}
	
	final int getIdBlock(int blockSize) {
		Msg.ID_BLOCK.getWriterForInt(this, blockSize).write(this, output);
		return expectResult(Msg.ID_RESULT).readInt();
	}
	
	boolean isStrictMode() {
		return false;
	}
	
	boolean isClient() {
		return true;
	}
	
	boolean isAutoCommitted() {
		return false;
	}
	
	/**
	 * The message is sized from both strings; user "ab" and password "xyz" give 8 + 10 = 18 bytes.
	 * Any reply other than OK raises an IOException.
	 */
	void handshake(OutputStream output, InputStream input) throws IOException {
		StringHandler sh = new StringHandler();
		int length = sh.stringLength(user)
					+ sh.stringLength(password);
		IdListResponse auth = Msg.LOGIN.getWriterForLength(this, length);
		auth.writeString(user);
		auth.writeString(password);
		auth.write(this, output);
		if(Msg.OK != Msg.read(this, input)) {
			throw new IOException(Messages.get(42));
		}
	}

	/**
	 * The server allocates the slot and replies with the new ID followed by the original ID; the
	 * new ID is assigned to the reference before the slot is built.
	 */
	final Slot newDeleteSlot(Transaction a_trans, PersistentBase a_ref) {
		
		int length = a_ref.ownLength();
		
		// sending to the server / expecting ID:
		Msg.ALLOCATE_SLOT.getWriterForInt(this, length).write(this, output);
		Slot alloc = expectResult(Msg.ID_RESULT);
		
		// setting ID at yapobject
		int id = alloc.readInt();		
		int orgID = alloc.readInt();
		a_ref.setID(this, id);
		
		Slot slot = new Slot(this, a_trans, length);
		slot.setIdentity(id, orgID, length);
		
		return slot;
	}

	/**
	 * When the pool is empty, ten IDs are fetched and stored from index 9 down to 0, so the first
	 * ID received sits at index 9 and is used first. For example, with index 0, a refill sets it
	 * to 10, and the decrement makes it 9. The slot gets -length where newDeleteSlot passes the
	 * server's original ID.
	 */
	final Slot newWriteSlot(Transaction a_trans, PersistentBase a_ref) {
		
		// refill the id pool from the server when it is empty
		if (idPoolIndex < 1) {
			Msg.PREFETCH_IDS.write(this, output);
			Slot ids = expectResult(Msg.ID_LIST);
			for (int i = 9; i >= 0; i--) {
				idPool[i] = ids.readInt();
			}
			idPoolIndex = 10;
		}
		idPoolIndex--;
		
		int length = a_ref.ownLength();
		a_ref.setID(this, idPool[idPoolIndex]);
		
		Slot slot = new Slot(this, a_trans, length);
		slot.setIdentity(idPool[idPoolIndex], -length, length);
		
		return slot;
	}
	
	final Slot copySlot(Transaction trans, PersistentBase a_ref) {
		
		// not supported on the client side
		throw new RuntimeException("YapClient::updateObject should never be called.");
	}
	
	void setDirty(boolean isDirty) {
		// no-op on the client
	}

	final void onFlush() {
	}
	
	void writeCloneSlot(Slot clonedSlot) {
		Msg.SLOT_DATA.getWriter(clonedSlot).write(this, output);
	}

	final void copySlotBytes(Slot a_orig, Slot a_copy) {
		a_orig.copyTo(a_copy);
	}
	
	

	final void writeClassSlot(ClassMetadata a_type, Slot slot){
		Msg.WRITE_CLASS.getWriterForClass(a_type, slot).write(this, output);
	}
	
	
	
	final void writeObjectSlot(PersistentBase a_ref, Slot slot) {
		Msg.WRITE_OBJECT.getWriterForObject(slot, a_ref.getOwner()).write(this, output);
	}
	
	final void readIdBlock(int block) {
		// Not needed here
	}

	final void readHeader(Slot slot) {
		Msg.HEADER.getWriter(slot).write(this, output);
	}

	/**
	 * Walks the iterator until maxResults positive IDs have been seen; non-positive IDs are
	 * skipped and not counted. Cached objects go straight into destObjects, and references whose
	 * object is gone are released and treated as misses. The misses and their positions are
	 * fetched in one READ_MULTIPLE. For IDs 5 and 7 with only 5 cached, slot 0 gets the cached
	 * object and ID 7 is fetched for slot 1. Slots whose payload comes back null are left
	 * untouched but still counted in the result.
	 */
	int readObjects(QueryIterator iter, Object[] destObjects, int maxResults) {
		int current=0; // index in resultset
		int idsToRead=0; // number ids read from Resultset
		int[] ids=new int[maxResults];
        int[] indexes=new int[maxResults];
		
		while((iter.hasNext()) && (current<maxResults))
		{
			boolean foundInCache=false;
			int id=iter.nextId();
			if(id>0){
				ObjectReference ref=getReferenceByID(id);
				if(ref!=null){
					Object cached =ref.getObject();
                    if(cached!=null){
						foundInCache=true;
						destObjects[current]=cached;
					}else{
						releaseReference(ref);
					}
				}
				if(!foundInCache){
					ids[idsToRead]=id;
					indexes[idsToRead]=current;
					idsToRead++;
				}
				current++;
			}
		}
		
		if(idsToRead>0)
		{
			// read part of resultset not in cache from server
			Msg.READ_MULTIPLE.getWriterForIds(this, ids, idsToRead).write(this, output);
			IdListResponse idListResponse = (IdListResponse)expectMessage(Msg.MULTIPLE_RESPONSE);
			int idsRead=idListResponse.payload.readInt();
			// The server's count is capped at the number of IDs requested, so reads never run past
			// ids and indexes.
			if(idsRead>idsToRead){
				idsRead=idsToRead;
			}
			
			for(int i=0;i<idsRead;i++){
				
				ResponseReader response = (ResponseReader) Msg.OBJECT_RESPONSE
						.createCopy();
				response.setStream(this);
				response.setTransaction(iter.transaction);
				response.payload = idListResponse.payload.readEmbedded();
				if (response.payload != null) {
					response.payload.seek(8);
					Slot slot = response.createSlot(8);
					ObjectReference objReference=new ObjectReference(ids[i]);
					Object obj = objReference.read(this, iter.transaction, slot);
					int index=indexes[i];
					destObjects[index]=obj;
				}
			}
		}
		return current;
	}
	
	/**
	 * A new thread is made only when none exists or the last one has finished. The transfer is
	 * queued before start so the new thread has work to do, and fileLock keeps two callers from
	 * both starting threads.
	 */
	void enqueueTransfer(BlobStreamer writer) {
		synchronized(fileLock) {
			boolean start = (writerThread == null) || writerThread.isFinished();
			if(start) {
				writerThread = new MessageThread(this);
			}
			writerThread.enqueue(writer);
			if(start) {
				writerThread.start();
			}
		}
	}

	final void sendCloseQuery(ClientQuery a_query, ResultCollector result) {
		
		Msg.QUERY.getWriter(writeCloneObject(a_query.getTransaction(), a_query)).write(this, output);
		drainResults(result);
        // The collector is reset after filling, so iteration starts from its first ID.
        result.reset();
	}

	/**
	 * INIT_RESULT carries the class collection ID and then the I/O adapter ID, read in that order,
	 * before the class collection is loaded through the system transaction.
	 */
	void initClient(){
		Msg.INIT_CLIENT.write(this, output);
		Slot idGen = expectResult(Msg.INIT_RESULT);
		classCollection.setID(this, idGen.readInt());
		selectIoAdapter(idGen.readAdapterId());
		classCollection.read(this, systemTransaction);
		classCollection.initTables();
	}

	/**
	 * Sends the slot's address and length, then copies the server's SLOT_DATA reply into the slot.
	 */
	void writeSlot(Slot slot) {
		Msg.WRITE_SLOT.getWriterForInts(this, slot.getAddress(), slot.getLength()).write(this, output);
		expectResult(Msg.SLOT_DATA).copyTo(slot);
	}
	
	/**
	 * Any failure while asking for or reading the object yields null.
	 */
	final Slot readSlotInternal(Transaction a_trans, int a_id) {
        try{
    		Msg.READ_OBJECT.getWriterForInt(this, a_id).write(this, output);
            ResponseReader response = (ResponseReader) expectMessage(Msg.OBJECT_RESPONSE);
    		Slot ret = response.getSlot();
            ret.setTransaction(a_trans);
            return ret;
        }catch(Exception e){
        }
        return null;
	}
	
	/**
	 * ID_LIST holds a count followed by that many IDs.
	 */
	private void drainResults(ResultCollector result) {
		Slot sl = expectResult(Msg.ID_LIST);
		int size = sl.readInt();
		for(int i = 0; i < size; i++) {
			result.add(sl.readInt());
		}
	}
	
	final void rollbackInternal() {
		Msg.ROLLBACK.write(this, output); 
	}
	
	/**
	 * Null messages are ignored; holding the container lock keeps this write from interleaving
	 * with other locked operations.
	 */
	public void send(Object msg) {
		synchronized (lock) {
	        if(msg != null){
	            Msg.USER_MESSAGE.getWriter(writeCloneObject(null, msg)).write(this, output);
	        }            
        }
	}

	final void notifyRename(Marker marker) {
		// nothing to do on the client
	}

	final void setRenamingFlag(boolean afterRename) {
		// nothing to do on the client
	}

	/**
	 * Pending work is committed first, and after the server's OK all file state is rebuilt. The
	 * name is kept so reconnect can switch to it again.
	 */
	public void switchToFile(String fileName){
		synchronized (lock) {
	        commit();
	        Msg.SWITCH_TO_FILE.getWriterForString(this, fileName).write(this, output);            
	        expectMessage(Msg.OK);
	        resetFileState();
	        switchedFile = fileName;
        }
	}
	
	public void switchToMainFile(){
		synchronized (lock) {
	        commit();
			Msg.SWITCH_TO_MAIN_FILE.write(this, output);
			expectMessage(Msg.OK);
			resetFileState();
			switchedFile = null;
        }
	}
	
	/**
	 * initTransactions must come before initClient, which reads the class collection through the
	 * systemTransaction it sets.
	 */
	private void resetFileState(){
        initCaches();
        initSession();
		initTransactions();
		initClient();
	}

	public String toString(){
		return "Client Connection " + user;
	}

}
