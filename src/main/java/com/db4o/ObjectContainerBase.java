/*
 * Implements the shared core of an object container. It keeps a per-instance lock, a system
 * transaction and a default user transaction, two reference trees (one keyed by object, one by
 * id), and queues for activation, deactivation, pending writes and rename notifications. Each
 * public method takes `lock` and hands off to an *InTransaction or *Internal variant, which
 * resolves a transaction (checking that the container is open), adjusts callDepth and sends
 * unexpected throwables to handleFailure. A null classCollection marks the container as closed;
 * closing and failure both set it. Subclasses provide storage itself: id allocation, slot reading
 * and writing, commit, rollback, deletion and query result collectors.
 */
package com.db4o;

import com.db4o.config.Configuration;
import com.db4o.ext.ExtObjectContainer;
import com.db4o.ext.MemoryFile;
import com.db4o.ext.ObjectNotStorableException;
import com.db4o.ext.StoredClass;
import com.db4o.query.Query;

import java.util.Date;

/**
 * implementation of user ObjectContainer interface.
 */
abstract class ObjectContainerBase extends ContainerRoot implements ObjectContainer, ExtObjectContainer {

    /**
     * Monitor that every public entry point synchronizes on. close takes Db4o.lock before this
     * one, so code holding both must take them in that order.
     */
    final Object               lock = new Object();
    
    /**
     * User transaction, created in initTransactions with systemTransaction as its second
     * constructor argument; resolveTransaction uses it whenever a caller passes null.
     */
    protected Transaction transaction;
    protected Transaction systemTransaction;

    protected static final int DEFAULT_LEVEL = 18;

    /**
     * logging level
     */
    static final int WARNING_LEVEL = 2;

    /**
     * physical IO adapter
     */
    BuiltinHandler ioAdapter;

    /**
     * configuration settings
     */
    ConfigImpl config;

    /**
     * persistent class metaInfo collection definitions
     */
    protected ClassCollection classCollection;

    protected boolean dirty;

    /**
     * Id tree of PersistentBase entries, read by getSlotByID and filled by refreshSlot;
     * initReferences replaces it with an empty tree.
     */
    protected IdTree idMap;

    /**
     * Root of the reference tree searched by id. addById and removeById return the new root, so
     * the field is reassigned on every change.
     */
    private ObjectReference                   idRefs;
    /**
     * Root of the reference tree searched by object. initReferences starts it on the same sentinel
     * node as idRefs.
     */
    private ObjectReference                   objectRefs;

    /**
     * ObjectReferences queued by queueWrite and drained in passes by setInternal; initSession
     * leaves it empty.
     */
    ObjectList pendingWrites;

    /**
     * Activation queue filled by queueObject with two entries per object. It is replaced by a
     * fresh list on every pass of activateInternal.
     */
    private ObjectList         i_pendingActivations;
    /**
     * Ids already queued for activation in the current call, so each object is queued at most
     * once; clearActivationSet and setDirty empty it.
     */
    private IdTree             i_activationSet;

    private ObjectList         i_pendingDeactivations;
    private IdTree             i_deactivationSet;

    IdTree seenSet;

    /**
     * Handle from ObjectCache.open, set only when isCacheEnabled held during initSession, and
     * passed back to ObjectCache.flush by flushRefs.
     */
    Object cacheHandle;

    /**
     * Created lazily by onRename. processPendingNotifications resets it to null after writing the
     * classes it holds.
     */
    private ObjectList         i_pendingNotifications;

    /**
     * counts nested db4o calls to filter internal activation/deactivation
     * calls
     */
    protected int callDepth = -100;

    /**
     * Ensures that only the first failure logs and invalidates the class collection; later
     * failures still throw from handleFailure.
     */
    private boolean            i_failed           = false;
    protected long             startTime;
    protected boolean          renaming           = false;
    /**
     * Set together with passwordBytes and passwordIndex in initSession, only when encryption is on
     * and the password is non-empty.
     */
    protected boolean          hasPassword;
    protected byte[]           passwordBytes;
    protected int              passwordIndex;

    final ObjectContainerBase parent;

    /**
     * Both are loaded lazily through loadClass on first use and then reused by getClassMetadata,
     * isUserClass, buildClassMetadata and getInternal.
     */
    static Class               internalClass;
    static Class               objectClass;

    /**
     * initCaches must run before initSession, because initSession appends to pendingWrites.
     */
    ObjectContainerBase(ObjectContainerBase a_parent) {
        parent = a_parent;
        initCaches();
        initTransactions();
        initSession();
    }

    /**
     * initialize caches
     */
    protected void initCaches() {
        // initRoots sets the default IO adapter; initSession may later replace it through
        // selectIoAdapter.
        initRoots();
        pendingWrites = new ObjectList();
        i_pendingActivations = new ObjectList();
        i_activationSet = new IdTreeFactory().create();
    }

    protected void initRoots() {
        ioAdapter = new SecondaryHandler();
        i_pendingDeactivations = new ObjectList();
        i_deactivationSet = new IdTreeFactory().create();
        seenSet = new SeenSetFactory().create();
    }

    protected void initSession() {

        // Compares the wall clock in milliseconds with a fixed cutoff and refuses to build the
        // session once the clock is past it, before any configuration is read.
        if (new Date().getTime() > 1041358998804l) {
            throw new ExpiredException(Messages.format(0, null));
        }

        // The per-container config comes from cloneObject on the global default configuration. Any
        // exception here is ignored, which leaves config unassigned.
        try {
            Configuration defConfig = Db4o.configure();
            config = (ConfigImpl)((CloneableConfig)defConfig).cloneObject(this);
            // Only adapter ids 1 and 2 change the adapter; any other value keeps the
            // SecondaryHandler set by initRoots.
            selectIoAdapter(config.ioAdapterId);
        } catch (Exception ignored) {
        }

        if (isCacheEnabled()) {
            cacheHandle = ObjectCache.open();
        }

        pendingWrites.add(Markers.START);

        if (isStrictMode()) {
            Sessions.register(this);
        }

        startTime = Platform.currentTime();

        // Each character keeps only its low 8 bits. For example, the password "ab" gives
        // passwordBytes {0x61, 0x62} and passwordIndex 1, the last index. Without encryption, or
        // with a null or empty password, the fields are reset to no password and index 0.
        if (config.encrypt && config.password != null && config.password.length() > 0) {
            hasPassword = true;
            passwordBytes = new byte[config.password.length()];
            for (int i = 0; i < passwordBytes.length; i++) {
                passwordBytes[i] = (byte) (config.password.charAt(i) & 0xff);
            }
            passwordIndex = config.password.length() - 1;
        } else {
            hasPassword = false;
            passwordBytes = null;
            passwordIndex = 0;
        }
        
        pendingWrites.add(Db4o.licenseKey);
        ContainerEntry.checkExpiry();
        initReferences();
        IntHandler.checkMethodCalls(this);
        pendingWrites.clear();
    }

    /**
     * Resets the id map and both reference trees to a new sentinel reference with id 0 that holds
     * a plain Object, then builds a new class collection. reinitAfterRename also calls this, so a
     * rename discards every cached reference.
     */
    protected void initReferences() {
        idMap = new IdTreeFactory().create();
        idRefs = new ObjectReference(0);
        idRefs.setObject(new Object());
        objectRefs = idRefs;
        initClassCollection();
    }
    
    protected void initClassCollection() {
        classCollection = new ClassCollection(this);
        ContainerSupport.init(this);
    }

    /**
     * While renaming is true, getClassMetadata and isUserClass do not filter internal classes,
     * which the rename and license lookups need. Setting callDepth to 0 afterwards overrides
     * whatever value applyRenames left behind.
     */
    protected void runStartup() {
        renaming = true;
        applyRenames(config);
        checkLicense();
		
        renaming = false;
        callDepth = 0;
    }

    public void activate(Object obj, int depth) {
		synchronized (lock) {
			activateInTransaction(null, obj, depth);
		}
	}
    
    /**
     * The activation set is cleared before the walk, so objects activated by an earlier call can
     * be queued again; setDirty clears it once more afterwards.
     */
    final void activateInTransaction(Transaction trans, Object obj, int a_depth) {
    	trans = resolveTransaction(trans);
        clearActivationSet();
        activateInternal(trans, obj, a_depth);
        setDirty();
	}

    /**
     * The root object is queued first. Each pass swaps in an empty list before iterating the old
     * one, so ref.activate can queue referenced objects for the next pass. The loop ends when a
     * pass queues nothing new, and the activation set keeps cyclic graphs from being queued twice.
     */
    final void activateInternal(Transaction trans, Object obj, int a_depth) {
    	try {
            callDepth++;
            queueActivation(obj, a_depth);

            while (i_pendingActivations.size() > 0) {
                ObjectIterator i = i_pendingActivations.iterator();
                i_pendingActivations = new ObjectList();
                while (i.hasNext()) {
                    ObjectReference ref = (ObjectReference) i.next();
                    Integer depth = (Integer) i.next();
                    ref.activate(this, trans, depth.intValue());
                }
            }
        } catch (Throwable t) {
        	handleFailure(t);
        }
        callDepth--;
	}

	final void clearActivationSet() {
		i_activationSet.clear();
	}

	public void bind(Object obj, long oid) {
		synchronized (lock) {
			bindInternal(null, obj, oid);
		}
	}

	/**
	 * Makes obj the live object for an existing id. The long id is narrowed with an int cast, so
	 * 4294967297L becomes 1. A null obj, an id with no stored object or an id with no reference
	 * returns silently. A class that differs from the old reference's class throws
	 * ClassCastException.
	 */
	final void bindInternal(Transaction trans, Object obj, long oid) {
		trans = resolveTransaction(trans);
        int id = (int) oid;
        
        if(obj == null) {
        	return;
        }
        
        // getByID can read the object from storage, which is what creates the reference that
        // getReferenceByID then finds.
        Object old = getByID(oid);
        if(old == null) {
        	return;
        }
        
        ObjectReference oldRef = getReferenceByID(id);
        if(oldRef == null) {
        	return;
        }
        
        if(obj.getClass() != oldRef.getJavaClass()){
            throw new ClassCastException();
        }

        // destroy References
        removeReference(oldRef);
        removeIdRef(oldRef.getID());
        // Setting the id to -1 detaches the old reference, so it can no longer stand for this id.
        oldRef.setID(this, -1);
        
        // add References
        ObjectReference newRef = new ObjectReference(getClassMetadata(obj.getClass(), false), id);
        newRef.bindObject(this, obj);  
        newRef.setStateDirty();
        addIdRef(newRef);
        addReference(newRef);
	}
    
    final void refreshSlot(PersistentBase ref) {
    	ref.addTo(idMap);
    }

    /**
     * A null classCollection is the closed or failed state, reported through Db4o.throwRuntime
     * with message 20.
     */
    final void checkOpen() {
        if (classCollection == null) {
            Db4o.throwRuntime(20,toString());
        }
    }

    /**
     * Looks up the stored License by template. If there is none, as in a new database, it stores
     * one with an encoded key and commits. Otherwise it activates the license fully and compares
     * the decoded key with the same constant used in initSession; a mismatch logs message 51,
     * invalidates the container and throws LightweightException.
     */
    void checkLicense() {
        ObjectSet result = get(new License());
        License license = (License)result.next();
        if (license == null) {
            // init after new database
            License lic = new License();
            lic.key = Platform.encodeKey(1041358998804l);
            set(lic);
            commit();
        } else {
            
			activate(license, Integer.MAX_VALUE);
			
            if (ContainerSupport.decodeKey(license.key) != 1041358998804l) {
                new StreamLogger(null, 51, System.out);
                invalidateClassCollection();
                throw new LightweightException();
            }
            
        }
    }

    /**
     * Writes every class recorded by onRename, using the system transaction, then drops the list
     * so onRename creates a new one. storeObject and closeInternal call this.
     */
    protected final void processPendingNotifications() {
        if (i_pendingNotifications != null) {
            
			ObjectIterator iter = i_pendingNotifications.iterator();
			while (iter.hasNext()) {
                ClassMetadata clazz = (ClassMetadata) iter.next();
                clazz.setStateDirty();
                clazz.write(this, systemTransaction);
            }
			i_pendingNotifications = null;
        }
    }

    boolean isDirty(){
        return dirty;
    }

    /**
     * checkOpen runs even when a transaction is supplied, so every *InTransaction method rejects a
     * closed container.
     */
    private final Transaction resolveTransaction(Transaction trans) {
        checkOpen();
        if(trans != null) {
            return trans;
        }
        return getDefaultTransaction(); 
    }
    
    final ClassCollection getClassCollection() {
        return classCollection;
    }

    /**
     * During renaming, every class counts as a user class. Otherwise a class is excluded only if
     * it loads and is assignable to com.db4o.Internal; a name that fails to load counts as a user
     * class.
     */
    private boolean isUserClass(StoredClass sClass) {
        if (renaming) {
            return true;
        }
        Class clazz = null;
        try {
            clazz = Class.forName(sClass.getName());
            Class intern = (internalClass == null) ? (internalClass = loadClass("com.db4o.Internal"))
                    : internalClass;
            if (!(intern.isAssignableFrom(clazz))) {
                return true;
            }
            return false;
        } catch (Exception f) {
            // classes that cannot be loaded count as user classes
        }
        return true;
    }

    /**
     * closes the ObjectContainer.
     */
    public boolean close() {
        synchronized (Db4o.lock) {
            synchronized (lock) {
                boolean ret = closeInternal();
                if (ret) {
                    // The configuration is released only when closeInternal reports success.
                    releaseConfig();
                }
                return ret;
            }
        }
    }

    final boolean closeInternal() {
        // An already closed container returns true at once, so repeated close calls do nothing
        // further.
        if (classCollection == null) {
            return true;
        }

        processPendingNotifications();

        if (isLogging()) {
            logMessage(2, toString());
        }

        return closeResources();

    }

    /**
     * Override point for subclass specific closing code. The ObjectContainer
     * can be considered close after the call has been executed (if no Exception
     * has been thrown).
     */
    protected boolean closeResources() {
        // Flush errors are ignored so that closing always goes on to drop every cache, queue and
        // transaction. After this, checkOpen fails for every operation.
        if (isStrictMode()) {
            Sessions.unregister(this);
        }

        try {
            flushClassCollection();
        } catch (Exception ignored) {
        }

        classCollection = null;
        flushRefs();
        seenSet = null;
        objectRefs = null;
        idRefs = null;
        i_activationSet = null;
        i_deactivationSet = null;
        idMap = null;
        i_pendingNotifications = null;
        i_pendingActivations = null;
        i_pendingDeactivations = null;
        pendingWrites = null;
        systemTransaction = null;
        transaction = null;
        cacheHandle = null;

        if (isLogging()) {
			logMessage(3, toString());
        }
        return true;
    }

    /**
     * commits the outstanding transaction to the database.
     */
    public void commit() {
		synchronized (lock) {
			commitInternal();
		}
	}

    abstract void commitInternal(); 

    public Configuration configure() {
        return config;
    }

    abstract IdTree newReferenceSet(ClassMetadata clazz);
    
    /**
     * Ids 1 and 2 map to the two handler types; other ids leave ioAdapter unchanged.
     */
    void selectIoAdapter(byte adapterID) {
        switch(adapterID) {
        case 1:
            setIoAdapterInstance(new BuiltinHandler()); 
            break;
        case 2:
        	setIoAdapterInstance(new SecondaryHandler());
            break;
        }
    }
    
    abstract ResultCollector newQueryResult(Transaction a_ta);

    void initTransactions() {
        systemTransaction = new Transaction(this, null);
        transaction = new Transaction(this, systemTransaction);
    }

    /**
     * Builds metadata for the superclass first (with create true) unless it is java.lang.Object or
     * absent, so the recursion covers the whole superclass chain. A class configured as simple
     * gets a ClassInfo with the last flag true. Otherwise PersistentBase.infoFor decides, and a
     * null result means the class gets no metadata.
     */
    ClassMetadata buildClassMetadata(Class forClass) {
        
        Class superClass = forClass.getSuperclass();
        ClassMetadata parentClazz = null;
        if (superClass != null) {
            if (superClass != ((objectClass == null) ? (objectClass = (
                    loadClass("java.lang.Object"))) : objectClass)) {
                parentClazz = getClassMetadata(superClass, true);
            }
        }
        ClassConfig config = this.config.classConfig(forClass.getName());
        ClassInfo state = null;
        if (config != null && config.isSimple()) {
            state = new ClassInfo(this, forClass, null, null, true);
        } else {
            state = PersistentBase.infoFor(this, forClass);
            if (state == null) {
                return null;
            }
        }
        ClassMetadata newClazz = new ClassMetadata();
        newClazz.init(this, parentClazz, config, state);
        return newClazz;
    }

    public void deactivate(Object obj, int a_depth) {
		synchronized (lock) {
			deactivateInTransaction(obj, a_depth);
		}
	}
    
    /**
     * The deactivation set is cleared before and after the walk, so each call starts empty and
     * keeps no ids afterwards.
     */
    final void deactivateInTransaction(Object obj, int a_depth){
    	checkOpen();
        try {
            callDepth++;
            i_deactivationSet.clear();
            
            deactivateInternal(obj, a_depth);
            
            i_deactivationSet.clear();
        } catch (Throwable t) {
            handleFailure(t);
        }
        callDepth--;
    }

	/**
	 * queueDeactivation returns true only for a non-array object with positive depth and no
	 * reference. Such an object is deactivated directly through its class metadata. Known objects
	 * go through the queue, which is drained in passes like activation.
	 */
	private final void deactivateInternal(Object obj, int a_depth) {
		if (queueDeactivation(obj, a_depth)) {
		    ClassMetadata clazz = getClassMetadata(obj.getClass(), false);
		    if (clazz != null) {
		        clazz.deactivate(this, obj, a_depth);
		    }
		}
		while (i_pendingDeactivations.size() > 0) {
		    ObjectIterator i = i_pendingDeactivations.iterator();
		    i_pendingDeactivations = new ObjectList();
		    while (i.hasNext()) {
		        ObjectReference ref = (ObjectReference) i.next();
		        Integer depth = (Integer) i.next();
		        ref.deactivate(this, depth.intValue());
		    }
		}
		flushRefs();
	}
    
    public void delete(Object obj) {
    	synchronized (lock) {
			deleteInTransaction(null, obj);
		}
	}
    
    /**
     * A null object returns after the open check and before deleteInternal raises callDepth.
     */
    final void deleteInTransaction(Transaction trans, Object obj) {
    	trans = resolveTransaction(trans);
        if (obj == null) {
            return;
        }
        
        try {	
            deleteInternal(trans, obj);
        } catch (Throwable t) {
            handleFailure(t);
        }
        callDepth--;
    }
    
    /**
     * Objects unknown to this container are ignored. When deleteReference reports the last
     * reference and messageLevel is above 1, a warning such as "42 delete Foo" is logged.
     */
    private final void deleteInternal(Transaction trans, Object obj) {
        callDepth++;
        ObjectReference ref = getReference(obj);
        if (ref != null) {
            int id = ref.getID();
            if (deleteReference(trans, ref, 0)) {
                if (config.messageLevel > 1) {
                    warn("" + id + " delete " + ref.getClassMetadata().getName());
                }
            }
        }
    }

    /**
     * If beginProcessing refuses, for example during a nested delete of the same reference,
     * nothing is deleted and false is returned. Event 2 is dispatched only when deleteObject
     * reports the last reference, and endProcessing is paired only with a successful
     * beginProcessing.
     */
    final boolean deleteReference(Transaction trans, ObjectReference ref, int slotDelete) {
        boolean lastReference = false;
        if (ref.beginProcessing()) {
            lastReference = deleteObject(trans, ref, slotDelete);
            if(lastReference){
                ref.getClassMetadata().dispatchEvent(this, ref.getObject(), 2);
            }
            ref.endProcessing();
        }
        return lastReference;
    }

    abstract boolean deleteObject(Transaction trans, ObjectReference ref, int slotDelete);

    void invalidateClassCollection() {
        classCollection = null;
    }

    /**
     * Only empties the activation set; the dirty field is not touched.
     */
    final void setDirty() {
        i_activationSet.clear();
    }

    public ExtObjectContainer ext() {
        return this;
    }

    /**
     * The first failure closes the container logically and logs the throwable at DEFAULT_LEVEL.
     * Every call, first or later, ends by throwing RuntimeException with message 44, so this
     * method never returns normally.
     */
    protected void handleFailure(Throwable t) {
        if (!i_failed) {
            i_failed = true;
            classCollection = null;
            invalidateClassCollection();
            Db4o.logError(config, DEFAULT_LEVEL, null, t);
        }
		throw new RuntimeException(Messages.get(44));
    }

    /**
     * Does nothing once the container is closed. With callDepth at 0 it logs message 50 and
     * retries close until it succeeds. Otherwise it only invalidates, and it logs message 24 only
     * for a positive depth. The -100 depth before runStartup therefore invalidates silently.
     */
    void closeUnreferenced() {
        synchronized (Db4o.lock) {
            if (classCollection != null) {
                if (callDepth == 0) {
                    Db4o.logError(config, 50, this
                            .toString(), null);
                    while (!close()) {
                    }
                } else {
                    invalidateClassCollection();
                    if (callDepth > 0) {
                        Db4o.logError(config, 24, null,
                                null);
                    }
                }
            }
        }
    }

    /**
     * After close, config is null, so this path runs but closeUnreferenced finds classCollection
     * null and returns.
     */
    protected void finalize() {
        if (config == null || config.strictMode) {
            closeUnreferenced();
        }
    }

    /**
     * Ids of zero or below return null without searching the tree.
     */
    final PersistentBase getSlotByID(int id) {
        if (id > 0) {
            IdNode slotNode = (IdNode) IdTreeFactory.find(idMap, id);
            if (slotNode != null) {
                return (PersistentBase) slotNode.value();
            }
        }
        return null;
    }

    abstract void reserveIds(int id, int amount);

    void setDirtyFlush() {
    	synchronized (lock) {
			flushRefs();
		}
    }

    protected void flushRefs() {
    	if (isCacheEnabled()) {
			ObjectCache.flush(this, cacheHandle);
		}
    }

    public ObjectSet get(Object template) {
    	synchronized (lock) {
			return getInTransaction(null, template);
		}
	}

    /**
     * The collector is reset before it is returned, so callers iterate from its first element.
     */
    ObjectSet getInTransaction(Transaction trans, Object template) {
        trans = resolveTransaction(trans);
        ResultCollector res = newQueryResult(trans);
        try {
            getInternal(trans, template, res);
        } catch (Throwable t) {
            handleFailure(t);
        }
        callDepth--;
        res.reset();
        return res;
    }
    
    private final void getInternal(Transaction trans, Object template, ResultCollector res) {
        callDepth++;

        // A null template, or an instance of exactly java.lang.Object, asks for every object; any
        // other template is matched by example.
        if (template == null || template.getClass() == (objectClass == null ? (objectClass = 
                loadClass("java.lang.Object")) : objectClass)) {
            getAllObjects(trans, res);
        } else {
        	getObjectSet(trans, template, res);
        }
    }
    
    void getObjectSet(Transaction trans, Object template, ResultCollector res) {
        
        // The cache is flushed before metadata lookup and matching.
        flushRefs();

        ClassMetadata clazz = getClassMetadata(template.getClass(), false);
        // Classes without metadata, or that are not queryable, add nothing to the result. The
        // query steps run in this fixed order.
        if (clazz != null && clazz.isQueryable()) {
            TemplateQuery query = new TemplateQuery(this, trans, clazz, null, null, template);
            query.prepare();
            query.attach(null);
            query.evaluate();
            query.resolve();
            query.filter();

            query.finish();
            // The last argument is true when the collector already holds results.
            query.collectInto(this, res, res.size() > 0);
        }
    }
    
    abstract void getAllObjects(Transaction trans, ResultCollector res);

    /**
     * returns the object stored under the given ID, or null if there is none.
     */
    public Object getByID(long a_id) {
    	synchronized (lock) {
			return getByIdInternal(null, a_id);
		}
	}
    
    /**
     * Any Exception while reading becomes null, but a closed container still fails in
     * resolveTransaction, which is outside the try.
     */
    final Object getByIdInternal(Transaction trans, long a_id) {
        trans = resolveTransaction(trans);
        try {
            return readObjectByID(trans, (int) a_id);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A reference that still holds its object answers directly. A reference whose object is null
     * is released, and the object is read again under a new reference. Ids of zero or below yield
     * null.
     */
    final Object readObjectByID(Transaction trans, int id) {
        if (id > 0) {
            ObjectReference ref = getReferenceByID(id);
            if (ref != null) {
                Object obj = ref.getObject();
                if (obj != null) {
                    return obj;
                }
                releaseReference(ref);
            }
            return new ObjectReference(id).read(this, trans, null, 0, true);
        }
        return null;
    }

    /**
     * returns the internal db4o database id for an object.
     * 
     * @param obj
     *            the object to be checked.
     * @return the local database identifier.
     */
    public long getID(Object obj) {
    	synchronized (lock) {
			return getIdInternal(null, obj);
		}
    }

    /**
     * Returns 0 for objects this container has no reference for.
     */
    final long getIdInternal(Transaction trans, Object obj) {
        checkOpen();
        PersistentBase ref = objectRefs.findByObject(obj);
        return ref != null ? ref.getID() : 0;
    }

    final Slot newSlot(Transaction trans, int address) {
        return new Slot(this, trans, address);
    }

    /**
     * Lengths up to 70000000 get a slot; anything longer returns null.
     */
    final Slot newSlotWithCount(Transaction trans, int address, int length) {
        if (length > 70000000) {
            return null;
        }
        return new Slot(this, trans, address, length);
    }
    
    abstract int getNextId();

    abstract int getIdBlock(int size);
    
    Transaction getDefaultTransaction() {
        return transaction;
    }
        
    Transaction getSystemTransaction() {
        return systemTransaction;
    }
    
    final ObjectReference getReference(Object obj) {
        return objectRefs.findByObject(obj);
    }

    final ObjectReference getReferenceByID(int id) {
        return idRefs.findById(id);
    }
    
    final ClassMetadata getClassMetadataByID(int id) {
        return (ClassMetadata) getSlotByID(id);
    }
    
    /**
     * Outside renaming, classes assignable to com.db4o.Internal have no metadata here. The create
     * flag decides whether the class collection may build missing metadata.
     */
    final ClassMetadata getClassMetadata(Class clazz, boolean create) {
        if (!renaming) {
            Class intern = (internalClass == null) ? (internalClass = (
                    loadClass("com.db4o.Internal")))
                    : internalClass;
            if (intern.isAssignableFrom(clazz)) {
                return null;
            }
        }
        return classCollection.forClass(clazz, create);
    }

    boolean isStrictMode(){
        return config.strictMode;
    }
    
    /**
     * Either blocking flag turns auto-commit off, whatever config.autoCommit says.
     */
    boolean isAutoCommitted(){
        if(Sessions.autoCommitBlocked()){
            return false;
        }
        if(config.blockAutoCommit){
            return false;
        }
        return config.autoCommit;
    }
    
    boolean isCacheEnabled(){
        return config.cacheEnabled && Sessions.cacheSupported();
    }
    
    void flushClassCollection() {
        classCollection.flush();
    }
    
    void releaseConfig(){
        if (config != null) {
            config.release();
            config = null;
        }
    }
    
    /**
     * The tree methods return the new root, which replaces the stored one; the same holds for the
     * three methods below.
     */
    final void addReference(ObjectReference ref){
        objectRefs = objectRefs.addByObject(ref);
    }
    
    final void removeReference(ObjectReference yapObject) {
        objectRefs = objectRefs.removeByObject(yapObject);
    }
    
    final void addIdRef(ObjectReference yapObject) {
        idRefs = idRefs.addById(yapObject);
    }

    final void removeIdRef(int id) {
        idRefs = idRefs.removeById(id);
    }
    
    public boolean isActive(Object obj) {
    	synchronized (lock) {
			return isObjectActive(obj);
		}
	}
    
    final boolean isObjectActive(Object obj) {
        checkOpen();
        if (obj != null) {
            PersistentBase ref = objectRefs.findByObject(obj);
            if (ref != null) {
                return ref.isActive();
            }
        }
        return false;
    }

    /**
     * Returns whether an object with the given database internal ID is
     * currently held in memory.
     * 
     * @return true if a cached object exists for the ID
     */
    public boolean isCached(long a_id) {
    	// Reports only references that still hold their object; nothing is read from storage.
    	synchronized (lock) {
			if (a_id > 0) {
			    ObjectReference ref = getReferenceByID((int) a_id);
			    if (ref != null) {
			        return ref.getObject() != null;
			    }
			}
			return false;
		}
    }
    
    public boolean isClosed() {
    	synchronized (lock) {
			return classCollection == null;
		}
	}

    boolean supportsUpdates() {
        return false;
    }
    
    public boolean isStored(Object obj) {
    	synchronized (lock) {
			return isObjectStored(obj);
		}
	}
    
    /**
     * True only for an object with a reference whose id is not marked deleted in the default
     * transaction; null gives false.
     */
    final boolean isObjectStored(Object a_object) {
        Transaction trans = resolveTransaction(null);
        if (a_object == null) {
            return false;
        }
        PersistentBase ref = getReference(a_object);
        if (ref == null) {
            return false;
        }
        return !trans.isDeleted(ref.getID());
    }
    
    final void logMessage(int msgID, String msg){
        Db4o.logMessage(config, msgID, msg);
    }
    
    void warn(String msg) {
        new StreamLogger(this, msg);
    }

    /**
     * Stores obj in a throwaway in-memory container (initial size 223, growing by 300), then
     * copies the resulting bytes into a new slot of this container. The slot records the clone's
     * id and its byte length. readCloneFromSlot reverses this. Metadata for the class is created
     * here first with create true.
     */
    Slot writeCloneObject(Transaction trans, Object obj) {
        MemoryFile mfile = new MemoryFile();
        mfile.setInitialSize(223);
        mfile.setIncrementSizeBy(300);
        getClassMetadata(obj.getClass(), true);
        ObjectContainerBase stream = new MemoryContainer(this, mfile);
        stream.set(obj);
        int id = (int) stream.getID(obj);
        stream.close();
        byte[] bytes = mfile.getBytes();
        Slot slot = new Slot(this, trans, bytes.length);
        slot.writeBytes(bytes);
        slot.setIdentity(id, 0, bytes.length);
        return slot;
    }
    
    boolean isServer() {
        return true;
    }
    
    final void onRename(ClassMetadata c) {
        if(i_pendingNotifications == null){
            i_pendingNotifications = new ObjectList();
        }
        i_pendingNotifications.add(c);
    }
    
    abstract Slot newDeleteSlot(Transaction trans, PersistentBase ref);

    /**
     * Returns {first id, block}, and registers the same pair with the transaction together with
     * idCount.
     */
    final int[] allocateIds(Transaction trans, int idCount) {
        int id = getNextId();
        int block = getIdBlock(idCount);
        trans.addIdBlock(id, block, idCount);
        return new int[]{id,block};
	}

    abstract Slot newWriteSlot(Transaction trans, PersistentBase ref);

    public void purge() {
    	synchronized (lock) {
			purgeInternal();
		}
    }

	/**
	 * Runs a collection, pending finalizers and a second collection before flushing the cache and
	 * purging the class collection.
	 */
	final void purgeInternal() {
		checkOpen();
		System.gc();
		
		System.runFinalization();
		System.gc();
		
		flushRefs();
		classCollection.purge();
	}

    public void purge(Object obj) {
    	synchronized (lock) {
			purgeReference(obj);
		}
    }

    /**
     * Drops the object from both trees without changing the reference's id, unlike
     * releaseReference. Unknown objects are ignored.
     */
    final void purgeReference(Object obj) {
        ObjectReference ref = objectRefs.findByObject(obj);
        if (ref != null) {
            removeReference(ref);
            removeIdRef(ref.getID());
        }
    }

    public Query query() {
    	synchronized (lock) {
			return newQuery(null);
		}
	}
    
    final Query newQuery(Transaction trans) {
    	callDepth++;
        Query query = new QueryImpl(resolveTransaction(trans));
        
        callDepth--;
        return query;
    }
    
    final Slot readSlot(Transaction trans, int a_address, int a_length) {
        // we must allocate a new buffer because cache will overrun
        if (a_address > 0) {
            Slot slot = newSlotWithCount(trans, a_address, a_length);
            slot.read();
            return slot;
        }
        return null;
    }

    abstract Slot readSlotInternal(Transaction trans, int a_address);
    
    abstract void writeSlot(Slot s);

    final void syncIo() {
    	synchronized (lock) {
			classCollection.sync();
		}
    }
    
    /**
     * Commits first and keeps the class collection id across initReferences, which builds a new
     * collection; the id is then restored and the collection stored under the system transaction.
     */
    private void reinitAfterRename() {
        commit();
        
        int classCollectionID = classCollection.getID();
        
        initReferences();
        
        classCollection.setID(this,classCollectionID);
        classCollection.store(this, systemTransaction);
    }

    /**
     * A configured Rename is applied only if no equal Rename is already stored, so each rename
     * takes effect once. An empty rClass means a class rename from rFrom to rTo, refused with
     * message 9 when rTo already exists. Otherwise it renames field rFrom in class rClass. Any
     * throwable is logged with message 10 and stops the remaining renames; refresh still runs.
     */
    void applyRenames(ConfigImpl useConfig) {
        boolean changed = false;
        if (useConfig.renames != null) {
            try {
                Rename[] renames = new Rename[useConfig.renames.size()];
                useConfig.renames.toArray(renames);
                for (int i = 0; i < renames.length; i++) {
                    ObjectSet set = get(renames[i]);
                    if (set.size() == 0) {
                        boolean canRename = false;
                        boolean isFieldRename = renames[i].rClass.length() > 0;
                        String className = isFieldRename ? renames[i].rClass
                                : renames[i].rFrom;
                        ClassMetadata clazz = classCollection.byName(className);
                        if (clazz != null) {
                            if (isFieldRename) {
                                canRename = clazz.renameField(renames[i].rFrom,
                                        renames[i].rTo);
                            } else {
                                if (classCollection.byName(renames[i].rTo) == null) {
                                    clazz.setName(renames[i].rTo);
                                    canRename = true;
                                } else {
                                    this.logMessage(9, "class " + renames[i].rTo);
                                }
                            }
                        }
                        if (canRename) {
                            changed = true;
                            notifyRename(clazz);
                            logMessage(8, renames[i].rFrom + " to "
                                + renames[i].rTo);
                            // Stored Rename records matching a template built from rClass and
                            // rFrom are deleted before this rename itself is stored.
                            Rename re = new Rename(renames[i].rClass, null,
                                    renames[i].rFrom);
                            ObjectSet objectSet = get(re);
                            while (objectSet.hasNext()) {
                                delete(objectSet.next());
                            }
                            set(renames[i]);
                        }
                    }
                }
            } catch (Throwable t) {
                Db4o.logError(config, 10, null, t);
            }
        }
        classCollection.refresh();
        if (changed) {
            reinitAfterRename();
        }
        callDepth--;
    }
    
    public void rollback() {
        synchronized (lock) {
			rollbackInternal();
		}
	}

	abstract void rollbackInternal();
    
    public void send(Object a_message) {
    }
    
    public void set(Object obj) {
    	synchronized (lock) {
			setInTransaction(null, obj);
		}
	}
    
    /**
     * ObjectNotStorableException is rethrown unchanged, so it does not go through handleFailure
     * and the container stays open. Every other throwable fails the container.
     */
    final void setInTransaction(Transaction trans, Object obj) {
    	trans = resolveTransaction(trans);
        
        try {
            setInternal(trans, obj);
        } catch (ObjectNotStorableException exc) {
			throw exc;
		} catch (Throwable t) {
            handleFailure(t);
        }
        callDepth--;
    }
    
    /**
     * The root is stored with the special update depth, then pendingWrites is drained in passes.
     * Each pass swaps in an empty list, so writePending can queue further references.
     */
    private final void setInternal(Transaction trans, Object obj) {
        callDepth++;
        storeObject(trans, obj, -2147483548);
        while (pendingWrites.size() > 0) {
            ObjectIterator i = pendingWrites.iterator();
            pendingWrites = new ObjectList();
            while (i.hasNext()) {
                ((ObjectReference) i.next()).writePending();
            }
        }
    }

    /**
     * An unknown object gets a new reference and is stored. A known one is updated only for the
     * special depth or a positive depth, so a depth of 0 simply returns the existing id without
     * writing. A null object returns 0.
     */
    final int storeObject(Transaction trans, Object obj, int updateDepth) {
        if (obj != null) {
            flushRefs();
            ObjectReference ref = objectRefs.findByObject(obj);
            if (ref == null) {
                ref = new ObjectReference(0);
                ref.store(this, trans, obj, updateDepth);
            } else {
                if (updateDepth == -2147483548 
                    || (updateDepth > 0)) {
                    ref.update(this,trans, updateDepth);
                }
            }
            processPendingNotifications();
            return ref.getID();
        }
        return 0;
    }
    
    abstract void notifyRename(Marker obj);

    void setIoAdapterInstance(BuiltinHandler yadapter) {
        ioAdapter = yadapter;
    }

    /**
     * Synchronizes on this object, not on lock.
     */
    synchronized void setRenaming(boolean afterRename) {
        renaming = afterRename;
    }
    
    protected boolean isLogging() {
        return true;
    }
    
    void queueActivation(Object a_object, int a_depth) {
        queueObject(i_pendingActivations, i_activationSet, a_object, a_depth);
    }
    
    boolean queueDeactivation(Object a_object, int a_depth) {
        return queueObject(i_pendingDeactivations, i_deactivationSet,
                a_object, a_depth);
    }
    
    /**
     * Returns false for null or a depth of zero or below. An unknown array is expanded, with each
     * element queued at the same depth, and false is returned. An unknown non-array returns true
     * so the caller handles it directly. A known object not yet in queuedIds is recorded and adds
     * two entries to the queue; for example, three such objects add six entries.
     */
    boolean queueObject(ObjectList queue,
            IdTree queuedIds, Object a_object, int a_depth) {

        if (a_object != null) {
            if (a_depth > 0) {
                PersistentBase ref = objectRefs.findByObject(a_object);
                if (ref == null) {
                	if(a_object.getClass().isArray()){
                		Object[] objects = ArrayUtil.toObjectArray(a_object);
                		for (int i = 0; i < objects.length; i++) {
							queueObject(queue, queuedIds, objects[i], a_depth);
						}
                		return false;
                	}
                    return true;
                }
                if (IdTreeFactory.find(queuedIds, ref.getID()) == null) {
                    IdTreeFactory.add(queuedIds, ref.getID());
                    queue.add(new Integer(a_depth));
                    queue.add(ref);
                }
            }
        }
        return false;
    }

    void queueWrite(ObjectReference ref) {
        pendingWrites.add(ref);
    }

    protected void clearClassCollection() {
        classCollection = null;
    }

    /**
     * Looks up metadata without creating it. A null result, an internal class or any exception,
     * including an unloadable name, yields null.
     */
    public StoredClass storedClass(String className) {
    	synchronized (lock) {
	        try {
	            ClassMetadata yapClass = getClassMetadata(Db4o
	                    .classForName(className), false);
	            if (!isUserClass(yapClass)) {
	                return null;
	            }
	            return yapClass;
	        } catch (Exception e) {
	            return null;
	        }
		}	
    }
    
    /**
     * Keeps only classes that isUserClass accepts, in the class collection's iteration order.
     */
    public StoredClass[] storedClasses() {
    	synchronized (lock) {
			checkOpen();
			ObjectList names = new ObjectList();
			ObjectIterator i = getClassCollection().classes.iterator();
			while (i.hasNext()) {
			    StoredClass clazz = (StoredClass) i.next();
			    if (isUserClass(clazz)) {
			        names.add(clazz);
			    }
			}
			StoredClass[] classes = new StoredClass[names.size()];
			names.toArray(classes);
			return classes;
		}
    }
    
    /**
     * Reads the clone by its recorded id from an in-memory container over the slot bytes and
     * activates it fully before closing that container.
     */
    Object readCloneFromSlot(Slot slot) {
        MemoryFile mf = new MemoryFile(slot.bytes);
        ObjectContainerBase stream = new MemoryContainer(this, mf);
        Object ret = stream.getByID(slot.getID());
        stream.activate(ret, Integer.MAX_VALUE);
        stream.close();
        return ret;
    }

    abstract Slot copySlot(Transaction trans, PersistentBase ref);

    abstract void setRenamingFlag(boolean afterRename);
    

    abstract void writeCloneSlot(Slot slot);

    void onIdRange(int start, int count){
        
    }

    /**
     * creates a slot of the given length filled with 'X' bytes.
     */
    protected Slot newPaddedSlot(int address, int length) {
        Slot slot = newSlotWithCount(null, address, length);
        for (int i = 0; i < length; i++) {
            slot.writeByte((byte) 'X');
        }
        return slot;
    }

    abstract void onFlush();
    
    abstract void copySlotBytes (Slot source, Slot target);

    abstract void writeClassSlot(ClassMetadata clazz, Slot slot);
    
    abstract void writeObjectSlot(PersistentBase ref, Slot slot);

    abstract void readHeader(Slot headerSlot);

    abstract void readIdBlock (int block);
    
    /**
     * Removes the reference from both trees and sets its id to -1, so later lookups by that id
     * miss it.
     */
    final void releaseReference(ObjectReference ref) {
        removeReference(ref);
        removeIdRef(ref.getID());
        ref.setID(this, -1);        
    }
    
    /**
     * A missing class becomes NoClassDefFoundError carrying the original message.
     */
    static Class loadClass(String name) {
        try {
           return Class.forName(name);
        } catch ( ClassNotFoundException e ) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
