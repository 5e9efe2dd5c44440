/*
 * Wraps the Parse Android SDK for the app's data and user handling. initWithContext runs first: it
 * configures Parse with a local datastore, hands any cached user to an offline handler and starts
 * an anonymous login whose callback reaches an online handler. Every data method returns early
 * until initializedOffline or initializedOnline is true. Reads, subscriptions, inserts, updates
 * and deletes go through the ParseDataStore built in initWithContext, each paired with the
 * listener that queryListeners holds for its DbQueryCode or with a NO_* fallback from
 * ParseValueConverter.
 */
package app.livesync

import android.content.Context
import android.util.Log
import com.parse.FunctionCallback
import com.parse.Parse
import com.parse.ParseAnonymousUtils
import com.parse.ParseCloud
import com.parse.ParseException
import com.parse.ParseObject
import com.parse.ParseQuery
import com.parse.ParseUser
import com.syvarel.easybarrier.barlist.Bar
import com.syvarel.easybarrier.parse.DataEvent
import com.syvarel.easybarrier.parse.DbQueryCode
import com.syvarel.easybarrier.parse.DbQueryCode.barAll
import com.syvarel.easybarrier.parse.DbQueryCode.cfg
import com.syvarel.easybarrier.parse.DbQueryCode.passById
import com.syvarel.easybarrier.parse.DbQueryCode.shareAll
import com.syvarel.easybarrier.parse.PUser
import com.syvarel.easybarrier.parse.ReadType
import com.syvarel.easybarrier.parse.SourceType
import com.syvarel.easybarrier.parse.TranslateDataType
import com.syvarel.easybarrier.utils.FBTimestamp
import app.barlist.BarListAdapter
import app.settings.logLazy
import app.share.ShareAdapter
import app.session.SessionStore
import java.util.UUID

/**
 * Instance state is shared by all calls; a non-null context marks that initWithContext has already
 * run once.
 */
class ParseCommon : Any() {

    /**
     * Assigned only on the first initWithContext; reading it earlier through getPlatformParse
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var platformParse: PlatformParse

    /**
     * Read by isInitialized and by the repeat path of initWithContext; either flag being true lets
     * the data methods run.
     */
    var initializedOffline: Boolean = false
    var initializedOnline: Boolean = false

    /**
     * Set before any Parse setup, so a second initWithContext call takes the early repeat path
     * instead of configuring Parse again.
     */
    var context: Context? = null


    /**
     * create listeners map
     * */
    val queryListeners: Map<DbQueryCode, (DbEvent) -> Unit> = mapOf(
            barAll to DbEventHandler(this, 0),
            shareAll to DbEventHandler(this, 2),
            cfg to DbEventHandler(this, 1))

    init {
        logLazy { "myLc create ParseCommon" }
    }

    /**
     * public properties
     * */
    var barAdapter: BarListAdapter? = null

    var shareAdapter: ShareAdapter? = null

    var sessionStore: SessionStore? = null


    var currentUserId: String? = null
    /**
     * Replaced in updateUser from the cached ParseUser; the repeat path of initWithContext passes
     * it to the listeners below.
     */
    var currentUser: PUser? = null

    /**
     * Invoked only on a repeat initWithContext call, and only when the matching initialized flag
     * is already set.
     */
    var offlineListener: ((PUser) -> Unit)? = null
    var onlineListener: ((PUser) -> Unit)? = null

    /**
     * write the given non-null values to the current parse user
     * and reload the cached user data
     * */
    fun updateUser(map: Map<String, Any?>) {

        // Before initialization nothing is written and currentUser stays as it was.
        if (!isInitialized()) return

        // Only the key "fbcreated" is translated; its FBTimestamp value is stored as a Date, and
        // every other key is stored as given.
        val translation = Pair(TranslateDataType.FBTimestamp, TranslateDataType.Date)
        val translateMap =
            mapOf(
                "fbcreated" to translation
            )

        val user = ParseUser.getCurrentUser()

        // Null values are dropped first, so they never clear a field. For example {"name" to "A",
        // "fbcreated" to ts, "x" to null} puts "A" under name, ts.toDate() under fbcreated and
        // leaves x alone.
        map.filterValues { it != null }.forEach {
            // The when expression yields the value to store; only a key found in translateMap can
            // change its value.
            when {
                translateMap.get(it.key) != null -> {
                    val trans = translateMap.get(it.key)
                    if (trans != null) {
                        logLazy { "translate ${trans.first.name} to ${trans.second.name}" }
                        if (trans == Pair(TranslateDataType.FBTimestamp, TranslateDataType.Date)) {
                            (it.value as FBTimestamp).toDate()
                        } else {
                            it.value
                        }
                    } else {
                        it.value
                    }
                }
                else -> it.value
            }?.let { value ->
                user?.put(it.key, value)
            }
        }

        // The save runs in the background; the reload below does not wait for it and reads the
        // current user the values were just put on. With no current user, nothing is put or saved.
        user?.saveInBackground()
        val builder = TranslationSchema(1)
        builder.readMetadata(ParseUser.getCurrentUser())
        logLazy {"user data after update "+ builder.objData}
        currentUser = (builder.objData as PUser)
    }


    /**
     * Before initialization the callback is never invoked.
     */
    fun callFunction(functionName: String, params: MutableMap<String, *>, callback: (HashMap<String, Any>?, String?) -> Unit) {
        if (!isInitialized()) return

        Log.d("mylogs", "parse func start: " + functionName)

        ParseCloud.callFunctionInBackground(functionName, params, object : FunctionCallback<Any> {
            override fun done(res: Any?, e: ParseException?) {
                Log.d("mylogs", "parse func done: " + res.toString())
                // The cloud function's result is cast to a map. A null result passes through as
                // null, together with the exception's message if there was one.
                callback(res as HashMap<String, Any>?, e?.message)
            }
        })
    }

    fun deleteObject(
            objData: BaseDbObject,
            dbQueryCode: DbQueryCode?,
            listener: ((Any?) -> Unit)?) {
        // Nothing happens before initialization or when dbQueryCode is null; listener is then
        // never called.
        if (!isInitialized()) return

        if (dbQueryCode != null) {
            val p = getPlatformParse() as ParseDataStore

            // The query code's doStoreLocally flag and its registered listener are handed to the
            // datastore together with the object.
            val local = dbQueryCode.doStoreLocally
            val deleteListener = queryListeners.get(dbQueryCode) ?: ParseValueConverter.NO_DELETE_LISTENER

            p.deleteObject(dbQueryCode, objData, local, deleteListener, listener)
        }
    }

    /**
     * Throws if initWithContext has not run, because platformParse is lateinit.
     */
    fun getPlatformParse(): PlatformParse {
        return platformParse
    }

    /**
     * set up parse, restore the cached user offline and log in anonymously;
     * a repeated call only reloads data and notifies the listeners
     * */
    fun initWithContext(c: Context, suppressLoadData: Boolean) {
        logLazy {"parseCommon initWithContext"}

        // Repeat call: no Parse setup; data is reloaded for barAll unless suppressed, and
        // listeners are told again with the current user.
        if (context != null) {
            logLazy { "parseCommon initWithContext duplicate init, exit  initializedOffline=$initializedOffline ; initializedOnline=$initializedOnline" }

            if (initializedOffline) {
                if (!suppressLoadData) readOffline(barAll)
                offlineListener?.invoke(currentUser as PUser)
            }

            if (initializedOnline) {
                if (!suppressLoadData) subscribe(barAll)
                onlineListener?.invoke(currentUser as PUser)
            }

            return
        }
        context = c

        /**
         * connect to platform db and log in
         *
         * */
        val myPlatformParse = ParseDataStore(c)

        platformParse = myPlatformParse

        /**
         * build handler for offline data arrival
         * */
        val p = getPlatformParse()
        // Both handlers receive suppressLoadData; the offline one is called below with the cached
        // user, the online one is passed to ParseLoginCallback.
        val offlineUserHandler: UserResultHandler = UserResultHandler(this, suppressLoadData, 0)
        val onlineUserHandler : UserResultHandler = UserResultHandler(this, suppressLoadData, 1)

        /**
         * get user data
         * */
        val pc = (p as ParseDataStore)
        val isDestroyed = false

        val context1 = pc.context

        logLazy { "init Parse 0" }
        try {
            // The local datastore is enabled only if it is not on yet; any exception is logged and
            // setup continues.
            if (!Parse.isLocalDatastoreEnabled()) {
                Parse.enableLocalDatastore(context1)
            }
        } catch (e: Exception) {
            logLazy { "!!! Error enableLocalDatastore " + e.message }
        }

        // maxRetries(0) stops the SDK from retrying failed requests, and allowCustomObjectId lets
        // insertObject set its own objectId.
        val config: Parse.Configuration = Parse.Configuration.Builder(context1)
                .applicationId("YOUR_PARSE_APP_ID")
                .clientKey(null)
                .maxRetries(0)
                .allowCustomObjectId()
                .server("https://203.0.113.10:543/parse/")
                .enableLocalDataStore()
                .build()

        Parse.initialize(config)

        logLazy { "init Parse 1, isDestroyed = " + isDestroyed }
        val user = ParseUser.getCurrentUser()
        // A cached user without an objectId counts as no user, so the offline handler is not
        // called.
        if (user?.objectId == null) {
            logLazy { "no parse currentUser" }
        } else {
            logLazy { "parse currentUser offline " + ParseUser.getCurrentUser()?.objectId + ", " + " isDestroyed = " + isDestroyed }
            val builder: TranslationSchema = TranslationSchema(1)
            builder.readMetadata(ParseUser.getCurrentUser())
            val obj: PUser = (builder.objData as PUser)

            // The restored user is marked offline before it reaches the handler, so it can be told
            // apart from the one the login delivers.
            obj._isOffline = true
            logLazy { "get user offline objData " + obj }
            offlineUserHandler(obj)
        }
        val pLogInCallback: ParseLoginCallback = ParseLoginCallback(pc, onlineUserHandler, suppressLoadData)
        // The login completes asynchronously; its result reaches onlineUserHandler through the
        // callback.
        ParseAnonymousUtils.logIn(pLogInCallback)
    }

    /**
     * insert to platform db
     * call callback
     * */
    fun insertObject(objData: BaseDbObject,
                     dbQueryCode: DbQueryCode? = objData.queryCode(),
                     fileResultCallback: ((ParseResponse, Any?) -> Unit)? = null): BaseDbObject? {
        // Returns null before initialization, when dbQueryCode is null, or when no converter
        // matches the object.
        if (!isInitialized()) return null

        var result: BaseDbObject? = null

        logLazy { "insert obj " + objData }

        if (dbQueryCode != null) {
            val insertListener = queryListeners[dbQueryCode] ?: ParseValueConverter.NO_INSERT_LISTENER

            val objectHandler:ParseObjectConverter? = ParseDataStore.handlerForObject(objData)

            if (objectHandler != null) {
                logLazy { "init user object " + objectHandler.className }

                objectHandler.objectId = null

                objectHandler.objData = objData
                objectHandler.objectId = objectHandler.objData._id

                // The object is serialized to JSON and read back as a map, which toParseMap turns
                // into the fields copied onto parseObject.
                val objectMap = JsonHolder.GSON.fromJson<Map<String, Any?>>(JsonHolder.GSON.toJson(objectHandler.objData), MapTypeToken().type)
                objectHandler.options = objectHandler.toParseMap(objectMap)
                val parseObject: ParseObject = ParseObject(objectHandler.className)

                // The ACL is applied before the id and fields are set.
                objectHandler.applyAcl(parseObject)

                // An _id equal to the text "null" gets a fresh random UUID, written to the model,
                // the handler and parseObject so all three share one id.
                if (objectHandler.objData._id != "null") {
                    logLazy { "debug insert id id = " + objectHandler.objectId }
                    parseObject.objectId = objectHandler.objData._id
                } else {
                    val uuid = UUID.randomUUID().toString()
                    objectHandler.objData._id = uuid
                    objectHandler.objectId = uuid
                    logLazy { "debug insert id uuid = " + uuid }
                    parseObject.objectId = uuid
                }


                objectHandler.options.forEach {
                    logLazy { "try put " + it.value?.let { (it as Any)::class.java.simpleName } + "  - " + it.key + ": " + it.value }
                    // Entries with null values are not put, so those fields stay unset on the new
                    // object.
                    it.value?.let { value -> parseObject.put(it.key as String, value) }
                }

                // Created and updated are given the same local time. They are set after the fields
                // were copied into parseObject, so they change only the returned object and the
                // handler.
                val now = System.currentTimeMillis()
                objectHandler.objData._created = now
                objectHandler.objData._updated = now
                objectHandler.createdAt = now
                objectHandler.updatedAt = now

                logLazy { "insert parseObject: id=" + parseObject.get("objectId") + " " }
                // saveEventually queues the save and runs it when the server can be reached;
                // InsertSaveCallback receives the caller's fileResultCallback and the handler.
                parseObject.saveEventually(InsertSaveCallback(fileResultCallback, objectHandler))

                // The object is pinned only for query codes stored locally and only when the local
                // datastore is on.
                if (dbQueryCode.doStoreLocally && Parse.isLocalDatastoreEnabled()) {
                    parseObject.pinInBackground()
                }

                // The listener hears of the add at once as an offline event, before the queued
                // save has finished.
                insertListener(
                        DbEvent(
                                dbQueryCode,
                                SourceType.offline,
                                false,
                                listOf(DbEventRecord(DataEvent.add, objectHandler.objData))))

                // The returned model carries the id and the local timestamps set above.
                result = (objectHandler.objData)
            }

        }

        return result
    }

    fun isInitialized() : Boolean {
        val initialized = initializedOffline || initializedOnline
        return initialized
    }

    /**
     * read offline data
     * */
    fun readOffline(dbQueryCode: DbQueryCode) {
        // Before initialization nothing is read and no listener is called.
        if (!isInitialized()) return

        logLazy {"parse offline read " + dbQueryCode}

        val p = getPlatformParse()
        (p as ParseDataStore).readOffline(
                dbQueryCode,
                DbQueryParams(),
                ReadType.offline,
                queryListeners[dbQueryCode] ?: ParseValueConverter.NO_READ_LISTENER
        )
    }

    /**
     * Reads synchronously on the calling thread from the local datastore only; ParseQuery.get
     * throws ParseException when no pinned bar has this id.
     */
    fun getBar(id: String): Bar? {

        if (!isInitialized()) return null

        val queryCode = barAll

        val query: ParseQuery<ParseObject> = ParseQuery.getQuery(queryCode.table)

        query.fromLocalDatastore()
        val parseBar = query.get(id)

        var result: BaseDbObject? = null
        // Null when ParseDataStore has no converter for the barAll table.
        result = ParseDataStore.handlerForTable(barAll)?.let {
            it.readMetadata(parseBar)
            it.objData
        }

        return result as Bar?
    }

    /**
     * subscribe for data change events
     * */
    fun subscribe(dbQueryCode: DbQueryCode) {
        // Online reads go through subscribe2 with ReadType.online and the listener registered for
        // the code.
        if (!isInitialized()) return
        logLazy {"parse func subscribe " + dbQueryCode}

        (getPlatformParse() as ParseDataStore).subscribe2(
                dbQueryCode,
                DbQueryParams(), ReadType.online,
                queryListeners[dbQueryCode] ?: ParseValueConverter.NO_SUBSCRIBE_LISTENER
        )
    }

    fun updatePass(passId: String, values: Map<String, Any>) {
        // Before initialization the values are not applied.
        if (!isInitialized()) return

        logLazy {"updating pass " + passId + " with " + values}

        val queryCode = passById

        // The pass is fetched by id in the background; ParseFetchCallback receives the values to
        // apply.
        ParseQuery.getQuery<ParseObject>(queryCode.table).getInBackground(passId,
            ParseFetchCallback(values, 1))
    }

    /**
     * update object
     * call callback
     * */
    fun updateObject(obj: BaseDbObject,
                     valuesToUpdate: List<String>?,
                     dbQueryCode: DbQueryCode? = obj.queryCode(),
                     listener: ((Any?) -> Unit)? = null
    ) {
        // Nothing happens before initialization or when dbQueryCode is null.
        if (!isInitialized()) return

        if (dbQueryCode != null) {
            val p = getPlatformParse()
            val updateListener = queryListeners[dbQueryCode] ?: ParseValueConverter.NO_UPDATE_LISTENER

            val pc = p as ParseDataStore

            logLazy {"update " + obj._id + ", dbquery = " + dbQueryCode + ", fields = " + valuesToUpdate}

            val query = ParseDataStore.buildQuery(dbQueryCode, null)
            // For locally stored codes the object is looked up in the local datastore only, not on
            // the server.
            if (dbQueryCode.doStoreLocally) {
                query.fromLocalDatastore()
            }

            // The object is fetched by its _id; ObjectUpdateCallback receives the datastore, the
            // model, the field list, the registered listener and the caller's listener.
            query.getInBackground(obj._id, ObjectUpdateCallback(
                    pc,
                    obj,
                    dbQueryCode,
                    valuesToUpdate,
                    updateListener,
                    listener))
        }

    }

}
