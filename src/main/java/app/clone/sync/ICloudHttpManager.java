/*
 * Signs a user in to iCloud and then fetches the records of six data modules into local JSON files
 * for restoring. Screens post event codes to handleEvent, which starts a chain of asynchronous
 * OkHttp requests: signInInit, then signIn (or signInOldPlan after a 401), then authenticate and
 * accountLogin. Two-step accounts continue with getSecurityCode, submitSecurityCode, sometimes
 * authRepairComplete, then trust and accountLoginAgain. Each callback stores tokens, scnt values
 * and cookies in instance fields that the next request reads, and reports progress or failure to
 * the registered Handlers through sendMsgToUi. The blocking query methods need the webservices
 * object and dsid stored by accountLogin and validate; they write every page with
 * ICloudCloneUtils.saveJsonFile and keep running totals in ModuleDataCache. loadModules runs them
 * on a four-thread pool one module at a time, and all request paths share one retryCount.
 */
package app.clone.sync;

import android.os.Handler;
import android.text.TextUtils;

import app.icloud.AccountSession;
import app.icloud.FileTypeFilters;
import app.icloud.HashBuilder;
import app.icloud.ICloudCloneUtils;
import app.icloud.ICloudUrlConfig;
import app.icloud.ModuleDataCache;
import app.log.Logger;
import app.restore.RestoreModuleInfo;
import app.util6.EmptyCheckUtils;

import com.google.gson.Gson;
import com.hihonor.android.clone.icloudclone.activity.ICloudCloneDownloadAndRestoreActivity;
import com.hihonor.android.clone.icloudclone.activity.ICloudCloneSecurityCodeActivity;
import com.hihonor.android.clone.icloudclone.activity.ICloudCloneSelectDataActivity;
import com.hihonor.android.clone.icloudclone.activity.ICloudCloneSignInActivity;
import com.hihonor.android.clone.icloudclone.calendar.CalendarParseInfo;
import com.hihonor.android.clone.icloudclone.calendar.CalendarsInfo;
import com.hihonor.android.clone.icloudclone.contact.ContactParseInfo;
import com.hihonor.android.clone.icloudclone.contact.ContactInfo;
import com.hihonor.android.clone.icloudclone.contact.ContactsInfo;
import com.hihonor.android.clone.icloudclone.document.DocumentInfo;
import com.hihonor.android.clone.icloudclone.document.DocumentParseInfo;
import com.hihonor.android.clone.icloudclone.document.DownloadInfo;
import com.hihonor.android.clone.icloudclone.document.ItemInfo;
import com.hihonor.android.clone.icloudclone.gallery.GalleryParseInfo;
import com.hihonor.android.clone.icloudclone.gallery.GalleryRecordInfo;
import com.hihonor.android.clone.icloudclone.gallery.GalleryRecordsInfo;
import com.hihonor.android.clone.icloudclone.notes.NotesParseInfo;
import com.hihonor.android.clone.icloudclone.notes.NotesRecordInfo;
import com.hihonor.android.clone.icloudclone.notes.NotesRecordsInfo;
import com.hihonor.android.clone.icloudclone.notes.ZoneInfo;
import com.hihonor.android.clone.icloudclone.notes.ZonesInfo;
import com.hihonor.android.clone.icloudclone.reminders.ReminderParseInfo;
import com.hihonor.android.clone.icloudclone.reminders.ReminderStartUpInfo;
import com.hihonor.android.clone.icloudclone.reminders.RemindersRecordInfo;
import com.hihonor.android.clone.icloudclone.reminders.RemindersRecordsInfo;
import com.hihonor.android.clone.icloudclone.reminders.RemindersZoneIdInfo;
import com.hihonor.android.clone.icloudclone.reminders.RemindersZoneInfo;
import com.hihonor.android.clone.icloudclone.reminders.RemindersZonesInfo;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.Stack;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One shared object holds the whole session. The public fields below are written by one request
 * callback and read by the next, so a step works only after the steps that fill its fields have
 * succeeded; calling a later step first sends null or stale values in its headers and URLs.
 */
public class ICloudHttpManager {
    /**
     * Filled by getInstance on first use; volatile so a reference written by one thread is seen by
     * the other threads that read it.
     */
    public static volatile ICloudHttpManager instance = null;

    /**
     * Monitor for uiHandlers: registerUIHandler, unregisterUIHandler and sendMsgToUi each hold it
     * while they read or change the list, so a handler is never added or removed in the middle of
     * a broadcast.
     */
    public static final Object uiLock = new Object();

    /**
     * Pool on which loadModules runs its ModuleTasks. It is created or replaced only through
     * ensureExecutor, under executorLock, and it stays null until the first call.
     */
    public static ExecutorService executor;

    public static final Object executorLock = new Object();

    /**
     * Desktop browser User-Agent sent by accountLoginAgain, validate, the two download methods and
     * buildRequestHeaders, so every request to the service hosts after the first login carries the
     * same agent string.
     */
    private static final String CHROME =
            "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41"
                    + ".0.2227.0 Safari/537.36";

    private static final String TAG = "ProcessHttpManager";

    /**
     * With retryCount starting at 0, a failing step is repeated while the count is below 5, so it
     * is tried six times in all before its failure is reported: the attempts run with counts 0, 1,
     * 2, 3, 4 and 5.
     */
    private static final int MAX_RETRY_COUNT = 5;

    /**
     * Id of the trusted phone number, taken from trustedPhoneNumber by parsePhoneNumber.
     * getSecurityCode and submitSecurityCode send it as phoneNumber.id when they use the phone
     * route.
     */
    public int phoneNumberId;

    /**
     * Delivery mode read from the same trustedPhoneNumber object and sent back as "mode" on the
     * phone route of both security-code requests.
     */
    public String pushMode;

    /**
     * Receivers of every UI event. registerUIHandler keeps at most one handler of each of the four
     * activity handler classes; handlers of any other class are simply appended.
     */
    public List<Handler> uiHandlers = new ArrayList<>();

    /**
     * The "webservices" object from the accountLogin response. getServiceUrl looks up each
     * service's base URL in it, and every query method returns early while it is still null.
     */
    public JSONObject webservices;

    /**
     * Cookie name to value pairs parsed from the Set-Cookie headers of accountLoginAgain and
     * validate. A later cookie with the same name replaces the earlier value; getCookieHeader
     * joins the map into one Cookie header.
     */
    public ConcurrentHashMap<String, String> cookies = new ConcurrentHashMap<>();

    /**
     * Cookie header text built from the accountLogin response; only accountLoginAgain sends it,
     * all later requests use the cookies map instead.
     */
    public String cookie;

    /**
     * Account id from dsInfo.dsid in the accountLogin response, replaced when validate returns a
     * non-empty one; every service URL built below carries it as the dsid parameter.
     */
    public String dsid;

    /**
     * Value of the X-Apple-ID-Session-Id header from the sign-in response, sent back on the auth,
     * security-code, trust and repair requests.
     */
    public String sessionId;

    /**
     * Value of X-Apple-TwoSV-Trust-Token from the trust response; accountLoginAgain posts it as
     * trustToken.
     */
    public String trustToken;

    /**
     * Session token from the trust response; accountLoginAgain posts it as dsWebAuthToken in place
     * of loginAuthToken.
     */
    public String authToken;

    /**
     * scnt header from a successful submitSecurityCode or authRepairComplete response, required by
     * the trust request that follows each of them.
     */
    public String trustScnt;

    /**
     * scnt header from the authenticate response, sent by getSecurityCode and submitSecurityCode.
     */
    public String securityScnt;

    /**
     * X-Apple-Session-Token from the sign-in response; accountLogin posts it as dsWebAuthToken.
     */
    public String loginAuthToken;

    /**
     * scnt header from the sign-in response, sent only by authenticate.
     */
    public String authScnt;

    /**
     * scnt header from a 412 answer to submitSecurityCode, sent only by authRepairComplete.
     */
    public String repairScnt;

    /**
     * Regenerated by signInInit and signInOldPlan; every service URL carries it as the clientId
     * parameter, so it must stay unchanged between login and the queries that follow.
     */
    public String clientId;

    /**
     * Account country from the sign-in response headers, posted as accountCountryCode by
     * accountLogin and accountLoginAgain.
     */
    public String accountCountry;

    /**
     * Chooses the phone route in getSecurityCode and submitSecurityCode; set only by handleEvent.
     */
    public boolean usePhoneNumber = false;

    /**
     * One counter shared by every request path. A success anywhere sets it back to 0, and each
     * path also resets it once the retries are used up.
     */
    public int retryCount;

    /**
     * Lazily creates the shared instance on the first call; later calls return that same stored
     * object.
     */
    public static ICloudHttpManager getInstance() {
        if (instance != null) {
            return instance;
        }

        instance = new ICloudHttpManager();
        return instance;
    }

    /**
     * Creates a pool of four threads when there is none or the previous one was shut down. Holding
     * executorLock keeps two callers from both seeing null and each creating a pool.
     */
    public static void ensureExecutor() {
        synchronized (executorLock) {
            if (executor == null || executor.isShutdown()) {
                executor = Executors.newFixedThreadPool(4);
            }
        }
    }

    /**
     * 多模块数据查询
     */
    public void loadModules(List<RestoreModuleInfo> modules) {
        // Submits one query task per module and returns at once; each count reaches the UI later
        // as an event from sendModuleMessage. A null or empty list is only logged and sends no
        // event.
        Logger.info(TAG, "loadData");
        if (modules == null || modules.isEmpty()) {
            Logger.error(TAG, "queryModuleList is null");
            return;
        }

        // Re-creating the pool here lets a later round of queries run after an earlier pool was
        // shut down; the check that follows only fails if creation itself did not happen.
        ensureExecutor();
        if (executor == null || executor.isShutdown()) {
            Logger.error(TAG, "mQueryService is null or is shutdown");
            return;
        }

        // Every module gets its own task, but each task locks this manager, so the modules are
        // queried one after another, in whichever order the threads take the lock.
        for (RestoreModuleInfo module : modules) {
            executor.submit(new ModuleTask(module));
        }
    }

    /**
     * 单个模块的查询请求
     */
    public class ModuleTask implements Runnable {
        /**
         * The module whose count this task reports; run reads it once and passes it on unchanged.
         */
        public RestoreModuleInfo module;

        public ModuleTask(RestoreModuleInfo module) {
            this.module = module;
        }

        /**
         * Runs on a pool thread and blocks for the whole module query, which may make many network
         * requests in a row.
         */
        @Override
        public void run() {
            // Locking the manager keeps two modules from running at once; all query paths share
            // retryCount and the ModuleDataCache totals, which would otherwise be changed by two
            // tasks at the same time.
            synchronized (ICloudHttpManager.this) {
                sendModuleMessage(module);
            }
        }
    }

    /**
     * Queries the module and maps its name to its UI event, from 2003 for contact to 2008 for
     * document, carrying the number of the module's records in the account (as text). Names
     * outside the six known ones are only logged.
     */
    public final void sendModuleMessage(RestoreModuleInfo baseModule) {
        // A null module sends no event, so a screen waiting for that module's count gets nothing
        // from this task.
        if (baseModule == null) {
            Logger.error(TAG, "baseModule is null");
            return;
        }

        String moduleName = baseModule.getModuleName();
        // queryModuleCount blocks until the module's query has finished and its files are written,
        // so the event below always follows the download of that module's pages.
        String count = String.valueOf(queryModuleCount(moduleName));
        // The same names are switched on here and inside queryModuleCount. A name added to only
        // one switch is either queried and then only logged, or never queried and reported as 0.
        switch (moduleName) {
            case "contact":
                sendMsgToUi(2003, count);
                break;
            case "notes":
                sendMsgToUi(2004, count);
                break;
            case "calendar":
                sendMsgToUi(2005, count);
                break;
            case "reminders":
                sendMsgToUi(2006, count);
                break;
            case "gallery":
                sendMsgToUi(2007, count);
                break;
            case "document":
                sendMsgToUi(2008, count);
                break;
            default:
                Logger.error(TAG, "unKnown moduleName " + moduleName);
                break;
        }
    }

    /**
     * The number of the module's records in the account: the module's query, as its restore runs
     * it, from an empty cache. An event that two years' requests both bring counts once, a photo
     * (its master and asset records) once, and notes without their folders.
     */
    public final int queryModuleCount(String moduleName) {
        // Each case first installs a fresh parse-info object in ModuleDataCache, because the
        // gallery, calendar, notes, reminders and document queries add each page to the totals
        // already cached; without the reset, a second count of the same module would include the
        // first run's totals and file names.
        ModuleDataCache cache = ModuleDataCache.getInstance();
        switch (moduleName) {
            case "contact":
                cache.setContactParseInfo(new ContactParseInfo());
                queryContactsData();
                // The contact total comes from what the contact query stored with
                // saveContactParseInfo, not from re-reading its files.
                return cache.getContactParseInfo().getTotalNumber();
            case "notes":
                cache.setNotesParseInfo(new NotesParseInfo());
                queryNotesData();
                // Counts distinct recordName values of records typed Note across every saved notes
                // page; for pages holding Note A, Folder F and Note A again, the result is 1.
                return countDistinct(cache.getNotesParseInfo().getFileList(), "records", "recordName", "Note");
            case "calendar":
                cache.setCalendarParseInfo(new CalendarParseInfo());
                queryCalendarData();
                // Events are keyed by guid with no type filter. Each calendar request spans two
                // years, so an event in 1971 appears in both the 1970 and the 1971 files; its guid
                // is counted once, giving 1 rather than 2.
                return countDistinct(cache.getCalendarParseInfo().getFileList(), "Event", "guid", null);
            case "reminders":
                cache.setReminderParseInfo(new ReminderParseInfo());
                queryRemindersData();
                // Reminders use the cached running total without de-duplication, summed by
                // queryRemindersDetails or queryRemindersStartup.
                return cache.getReminderParseInfo().getRecordsNumber();
            case "gallery":
                cache.setGalleryParseInfo(new GalleryParseInfo());
                queryGalleryData();
                // Only CPLMaster records are counted, so the asset record that arrives with each
                // master in the same page adds nothing.
                return countDistinct(cache.getGalleryParseInfo().getFileList(), "records", "recordName", "CPLMaster");
            case "document":
                cache.setDocumentParseInfo(new DocumentParseInfo());
                queryDocumentData();
                // Only the file total is reported; folders saved by the document query are not
                // counted.
                return cache.getDocumentFileTotal();
            default:
                // Unknown names make no request and count as 0.
                return 0;
        }
    }

    /**
     * Reads every saved JSON file, takes the array named by list from its top-level object, and
     * collects the key value of each item whose recordType matches, or of every item when
     * recordType is null. Example: two files whose arrays hold keys a, b and b, c give a set of a,
     * b, c, so 3 is returned. An empty file list gives 0.
     */
    private static int countDistinct(List<String> files, String list, String key, String recordType) {
        Set<String> keys = new HashSet<>();
        for (String file : files) {
            try {
                // optJSONArray returns null when the named array is missing; the loop condition
                // then skips that file without an error.
                JSONArray items = new JSONObject(ICloudCloneUtils.readJsonFile(file)).optJSONArray(list);
                for (int i = 0; items != null && i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    if (recordType == null || recordType.equals(item.optString("recordType"))) {
                        // optString gives an empty string for a missing key, so all matching items
                        // without the key collapse into one empty entry in the set.
                        keys.add(item.optString(key));
                    }
                }
            } catch (JSONException | NullPointerException e) {
                // A file that fails to read or parse is logged and skipped; keys already added
                // from it stay in the set, and counting goes on with the next file.
                Logger.error(TAG, "countDistinct " + file + " unreadable");
            }
        }
        return keys.size();
    }

    /**
     * 根据事件号处理事件
     */
    public void handleEvent(int eventCode, HashMap<String, Object> message) {
        // Entry point for screen actions. 1001 starts a fresh sign-in with the message map, 1002
        // submits the entered code, 1004 and 1005 both request a code and differ only in
        // usePhoneNumber, and 1006 runs validate.
        switch (eventCode) {
            case 1001:
                // Cleared on sign-in so a phone-route choice from an earlier attempt does not
                // steer the next submitSecurityCode to the phone endpoint.
                usePhoneNumber = false;
                signInInit(message);
                break;
            case 1002:
                submitSecurityCode(message);
                break;
            case 1004:
                usePhoneNumber = false;
                getSecurityCode();
                break;
            case 1005:
                // Phone route: getSecurityCode, and later submitSecurityCode, use the trusted
                // phone's id and pushMode stored by parsePhoneNumber.
                usePhoneNumber = true;
                getSecurityCode();
                break;
            case 1006:
                // validate reads the cookies map and dsid left by accountLoginAgain or an earlier
                // validate; like the sign-in steps it returns before the request completes.
                validate();
                break;
            default:
                // Any other code, 1003 included, is only logged and starts nothing.
                Logger.error(TAG, "unknown eventCode " + eventCode);
                break;
        }
    }

    /**
     * 注册UI事件回调消息
     */
    public void registerUIHandler(Handler uiHandler) {
        // A null handler is rejected before the lock is taken, so the list never holds null from
        // this path.
        if (uiHandler == null) {
            Logger.error(TAG, "handler is null");
            return;
        }

        Logger.info(TAG, "registerUIHandler " + uiHandler);
        synchronized (uiLock) {
            // An earlier handler of the same screen class is removed before the new one is added,
            // so a recreated activity replaces its stale handler instead of both receiving every
            // event. Handlers of other classes stay in the list.
            Iterator<Handler> handlerListIterator = uiHandlers.listIterator();
            while (handlerListIterator.hasNext()) {
                Handler handler = handlerListIterator.next();
                if (handler instanceof ICloudCloneSignInActivity.SignInHandler
                        && uiHandler instanceof ICloudCloneSignInActivity.SignInHandler) {
                    Logger.info(TAG, "registerUIHandler need remove SignInHandler");
                    // Removal goes through the iterator, which is the only way to drop an element
                    // while iterating the list without a ConcurrentModificationException.
                    handlerListIterator.remove();
                    continue;
                }

                if (handler instanceof ICloudCloneSecurityCodeActivity.SecurityCodeHandler
                        && uiHandler
                        instanceof ICloudCloneSecurityCodeActivity.SecurityCodeHandler) {
                    Logger.info(TAG, "registerUIHandler need remove SecurityCodeHandler");
                    handlerListIterator.remove();
                    continue;
                }

                if (handler instanceof ICloudCloneSelectDataActivity.ResultHandler
                        && uiHandler instanceof ICloudCloneSelectDataActivity.ResultHandler) {
                    Logger.info(TAG, "registerUIHandler need remove SelectDataHandler");
                    handlerListIterator.remove();
                    continue;
                }

                if (handler instanceof ICloudCloneDownloadAndRestoreActivity.ProcessHandler
                        && uiHandler
                        instanceof ICloudCloneDownloadAndRestoreActivity.ProcessHandler) {
                    Logger.info(TAG, "registerUIHandler need remove ProcessHandler");
                    // The ProcessHandler check is the last one, so no continue is needed after its
                    // removal.
                    handlerListIterator.remove();
                }
            }

            // Appended after the loop, so the new handler receives events after any handlers
            // registered before it.
            uiHandlers.add(uiHandler);
        }
    }

    /**
     * 注销UI事件回调消息
     */
    public void unregisterUIHandler(Handler uiHandler) {
        Logger.info(TAG, "unregisterUIHandler " + uiHandler);
        synchronized (uiLock) {
            // Removes by equality; a handler that was never registered leaves the list unchanged.
            uiHandlers.remove(uiHandler);
        }
    }

    /**
     * 发送UI处理结果
     */
    public void sendMsgToUi(int eventCode, Object object) {
        // Broadcasts under uiLock so registration cannot change the list during the loop. With no
        // handler registered the event is logged and dropped, so events sent while no screen is
        // registered are lost rather than queued.
        synchronized (uiLock) {
            if (EmptyCheckUtils.isCollectionEmpty(uiHandlers)) {
                Logger.error(TAG, "sendMsgToUi uiHandlers is null");
                return;
            }

            for (Handler handler : uiHandlers) {
                if (handler != null) {
                    // Each handler builds its own Message carrying the same code and object, which
                    // then runs on that handler's own thread; the object is shared, not copied,
                    // between handlers.
                    handler.sendMessage(handler.obtainMessage(eventCode, object));
                }
            }
        }
    }

    /**
     * 登录iCloud
     */
    public final void signInInit(HashMap<String, Object> message) {
        // A null message means no account name or password, so nothing is sent and no UI event
        // follows.
        if (message == null) {
            Logger.error(TAG, "message is null");
            return;
        }

        Logger.info(TAG, "signInInit");

        // Sign-in requests use HashBuilder's default headers plus JSON accept and content types
        // and the fixed origin header.
        HashMap<String, String> headers = HashBuilder.defaultHeaders();
        headers.put("Accept", "application/json, text/javascript, */*; q=0.01");
        headers.put("Content-Type", "application/json");
        headers.put("Origin", HashBuilder.HttpHeaders.ORIGIN);

        UUID uuid = UUID.randomUUID();
        String uuidText = uuid.toString();
        // A UUID string is 36 characters long; dropping the last two and lowercasing leaves a
        // 34-character id, which every later URL carries as clientId.
        clientId = uuidText.substring(0, uuidText.length() - 2).toLowerCase(Locale.US);

        // Cleared at the start so only a later successful signInOldPlan can mark this attempt as
        // the old plan.
        AccountSession.getInstance().setOldPlanSignIn(false);
        JSONObject jsonObjectFromClient = new JSONObject();
        ICloudCloneUtils
            .putStringIntoJsonObject("accountName", String.valueOf(message.get("accountName")),
                jsonObjectFromClient);
        // The key pair made here is carried into signIn, whose processChallenge needs it, so a
        // retry of this step builds a new client and new keys rather than reusing these.
        SrpClient srpClient = new SrpClient(String.valueOf(message.get("accountName")));
        srpClient.generateKeys();
        // The client's public value goes out as Base64 of its big-integer bytes under "a".
        ICloudCloneUtils.putStringIntoJsonObject("a", ICloudCloneUtils
            .encodeBase64(ICloudCloneUtils.bigIntegerToBytes(srpClient.clientPublicKey)),
            jsonObjectFromClient);
        // Two protocol names are offered; the server's choice comes back as "protocol" and signIn
        // keeps it.
        JSONArray jsonArray = new JSONArray();
        jsonArray.put("s2k");
        jsonArray.put("s2k_fo");
        ICloudCloneUtils.putJsonArrayIntoJsonObject("protocols", jsonArray, jsonObjectFromClient);
        String valueOfClientJsonObject = jsonObjectFromClient.toString();
        MediaType jsonType = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBodyFromClientJsonObject =
            RequestBody.create(valueOfClientJsonObject, jsonType);
        // The callback runs on an OkHttp thread, so everything after it, signIn included, runs off
        // the caller's thread.
        HashBuilder.postBodyAsync(HashBuilder.ApiPaths.SIGN_IN_INIT, headers,
            requestBodyFromClientJsonObject, new Callback() {
                @Override
                public void onResponse(Call call, Response response) {
                    // A non-2xx status or a missing body counts as a failure here; the whole init
                    // is sent again with a new client id and key pair.
                    if (!response.isSuccessful() || response.body() == null) {
                        Logger.error(TAG, "signInInit code " + response.code() + " message "
                            + response.message() + " body " + response.body());
                        if (retryCount < MAX_RETRY_COUNT) {
                            retryCount++;
                            signInInit(message);
                        } else {
                            // After the retries, a 503 Service Unavailable is reported as 3015 and
                            // any other status as 3002, and the shared counter is cleared for the
                            // next step.
                            if (503 == response.code()) {
                                sendMsgToUi(3015, null);
                            } else {
                                sendMsgToUi(3002, null);
                            }
                            retryCount = 0;
                        }
                    } else {
                        // Any success clears the shared counter, so each later step starts with
                        // its full set of retries.
                        retryCount = 0;
                        JSONObject json = null;
                        try {
                            // A body that fails to parse leaves json null, and signIn's parameter
                            // check then ends the chain there.
                            json = new JSONObject(response.body().string());
                        } catch (JSONException | IOException e) {
                            Logger.error(TAG, "signInInit JSONException");
                        } catch (Exception e) {
                            Logger.error(TAG, "signInInit Exception");
                        }
                        signIn(message, json, srpClient);
                    }
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    Logger.error(TAG, "signInInit onFailure");
                    // Only an IOException whose message is exactly "timeout" is retried; any other
                    // network failure reports 3002 at once.
                    if (Objects.equals(e.getMessage(), "timeout")
                        && retryCount < MAX_RETRY_COUNT) {
                        retryCount++;
                        signInInit(message);
                    } else {
                        retryCount = 0;
                        sendMsgToUi(3002, null);
                    }
                }
            });
    }

    /**
     * 登录iCloud
     */
    public final void signIn(HashMap<String, Object> message, JSONObject json, SrpClient srpClient) {
        // Needs the parsed init response and the client that made it; without them no proofs can
        // be computed and the chain ends here.
        if (message == null || json == null
            || srpClient == null) {
            Logger.error(TAG, "signIn param is null");
            return;
        }

        Logger.info(TAG, "signIn");

        HashMap<String, String> headers = HashBuilder.defaultHeaders();
        headers.put("Accept", "application/json, text/javascript, */*; q=0.01");
        headers.put("Content-Type", "application/json");
        headers.put("Origin", HashBuilder.HttpHeaders.ORIGIN);

        // String.valueOf turns a missing password into the text "null" rather than throwing.
        String password = String.valueOf(message.get("password"));
        // ResponseData is used as a holder for the init fields: status is the iteration count,
        // message and payload the salt as text and bytes, label the protocol, sessionId and key
        // the server value "b" as text and bytes, and token the "c" value.
        ResponseData responseData = new ResponseData();
        responseData.setJson(json);
        responseData.setStatus(ICloudCloneUtils.getIntFromJson(json, "iteration"));
        String saltString = ICloudCloneUtils.getStringFromJson(json, "salt");
        responseData.setMessage(saltString);
        responseData.setPayload(ICloudCloneUtils.decodeBase64(saltString));
        responseData.setLabel(ICloudCloneUtils.getStringFromJson(json, "protocol"));
        String bString = ICloudCloneUtils.getStringFromJson(json, "b");
        responseData.setSessionId(bString);
        responseData.setKey(ICloudCloneUtils.decodeBase64(bString));
        // The sign argument 1 reads the bytes as an unsigned number, so a first byte of 0xFF gives
        // a large positive value instead of a negative one.
        responseData.setServerValue(new BigInteger(1, responseData.getKey()));
        responseData.setToken(ICloudCloneUtils.getStringFromJson(json, "c"));
        // Feeds the password, salt bytes, iteration count and server value to the client, which
        // fills the clientProof and serverProof fields read just below.
        srpClient
            .processChallenge(password, responseData.getPayload(), responseData.getStatus(),
                responseData.getServerValue());

        // Both proofs are sent as Base64 of their big-integer bytes, m1 for the client proof and
        // m2 for the server proof.
        String m1 = ICloudCloneUtils
            .encodeBase64(ICloudCloneUtils.bigIntegerToBytes(srpClient.clientProof));
        String m2 = ICloudCloneUtils
            .encodeBase64(ICloudCloneUtils.bigIntegerToBytes(srpClient.serverProof));

        // "c" is echoed back unchanged from the init response; trustTokens is sent as an empty
        // list.
        HashMap<String, Object> params = new HashMap<>();
        params.put("accountName", String.valueOf(message.get("accountName")));
        params.put("rememberMe", Boolean.TRUE);
        params.put("c", responseData.getToken());
        params.put("m1", m1);
        params.put("m2", m2);
        params.put("trustTokens", new ArrayList<String>());
        HashBuilder.postMapAsync(HashBuilder.ApiPaths.SIGN_IN, headers, params, new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                // Only a 409 Conflict moves the chain on to authenticate; every other status, 2xx
                // included, takes the else branch below.
                if (response.code() == 409) {
                    retryCount = 0;

                    Headers headers = response.headers();
                    authScnt = headers.get("scnt");
                    sessionId = headers.get("X-Apple-ID-Session-Id");
                    loginAuthToken = headers.get("X-Apple-Session-Token");
                    accountCountry = headers.get("X-Apple-ID-Account-Country");
                    // All four headers are needed by later steps; if any is missing the chain
                    // stops with 3001 instead of sending requests with empty values.
                    if (TextUtils.isEmpty(authScnt) || TextUtils.isEmpty(sessionId) || TextUtils
                        .isEmpty(loginAuthToken) || TextUtils.isEmpty(accountCountry)) {
                        Logger.error(TAG, "signIn param is null");
                        sendMsgToUi(3001, null);
                        return;
                    }

                    authenticate();
                } else {
                    Logger.error(TAG, "signIn code " + response.code() + " message " + response.message()
                        + " body " + response.body());
                    // A 401 switches to signInOldPlan with the original account name and password,
                    // without using up a retry.
                    if (response.code() == 401) {
                        signInOldPlan(message);
                    } else if (retryCount < MAX_RETRY_COUNT) {
                        retryCount++;
                        signIn(message, json, srpClient);
                    } else {
                        // After the retries, 403 Forbidden gives 3012, 503 gives 3015 and anything
                        // else 3002.
                        if (response.code() == 403) {
                            sendMsgToUi(3012, null);
                        } else if (503 == response.code()) {
                            sendMsgToUi(3015, null);
                        } else {
                            sendMsgToUi(3002, null);
                        }
                        retryCount = 0;
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Logger.error(TAG, "signIn onFailure");
                // As in signInInit, only an exact "timeout" message is retried.
                if (Objects.equals(e.getMessage(), "timeout")
                    && retryCount < MAX_RETRY_COUNT) {
                    retryCount++;
                    signIn(message, json, srpClient);
                } else {
                    retryCount = 0;
                    sendMsgToUi(3002, null);
                }
            }
        });
    }

    /**
     * 登录iCloud
     */
    public final void signInOldPlan(HashMap<String, Object> message) {
        Logger.info(TAG, "signInOldPlan");

        // Uses the session header set rather than the defaults; a new client id doubles as frame
        // id and OAuth state.
        HashMap<String, String> headers = HashBuilder.sessionHeaders();
        UUID uuid = UUID.randomUUID();
        String uuidText = uuid.toString();
        clientId = uuidText.substring(0, uuidText.length() - 2).toLowerCase(Locale.US);
        headers.put("X-Apple-Frame-Id", clientId);
        headers.put("X-Apple-OAuth-State", clientId);
        headers.put("Accept", "*/*");

        // The message is copied so the caller's map is not changed when rememberMe and trustTokens
        // are added; its own fields, password included, are posted as they are.
        HashMap<String, Object> params = new HashMap<>(message);
        params.put("rememberMe", Boolean.TRUE);
        params.put("trustTokens", new ArrayList<String>());
        HashBuilder.postMapAsync(HashBuilder.ApiPaths.SIGN_IN_OLD_PLAN, headers, params,
            new Callback() {
                @Override
                public void onResponse(Call call, Response response) {
                    if (!response.isSuccessful()) {
                        Logger.error(TAG, "signInOldPlan code " + response.code() + " message "
                            + response.message() + " body " + response.body());
                        // On this path a 401 is final: 3001 is sent without a retry.
                        if (response.code() == 401) {
                            sendMsgToUi(3001, null);
                        } else if (retryCount < MAX_RETRY_COUNT) {
                            retryCount++;
                            signInOldPlan(message);
                        } else {
                            if (response.code() == 403) {
                                sendMsgToUi(3012, null);
                            } else if (503 == response.code()) {
                                sendMsgToUi(3015, null);
                            } else {
                                sendMsgToUi(3002, null);
                            }
                            retryCount = 0;
                        }
                    } else {
                        retryCount = 0;
                        // A success is read the same way as a 409 in signIn: the same four
                        // headers, each required.
                        Headers headers = response.headers();
                        authScnt = headers.get("scnt");
                        sessionId = headers.get("X-Apple-ID-Session-Id");
                        loginAuthToken = headers.get("X-Apple-Session-Token");
                        accountCountry = headers.get("X-Apple-ID-Account-Country");
                        if (TextUtils.isEmpty(authScnt) || TextUtils.isEmpty(sessionId)
                            || TextUtils.isEmpty(loginAuthToken) || TextUtils
                            .isEmpty(accountCountry)) {
                            Logger.error(TAG, "signInOldPlan param is null");
                            sendMsgToUi(3001, null);
                            return;
                        }

                        // Marks the session as an old-plan sign-in only once all four headers are
                        // present, then continues with the same authenticate step as signIn.
                        AccountSession.getInstance().setOldPlanSignIn(true);
                        authenticate();
                    }
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    Logger.error(TAG, "signInOldPlan onFailure");
                    if (Objects.equals(e.getMessage(), "timeout")
                        && retryCount < MAX_RETRY_COUNT) {
                        retryCount++;
                        signInOldPlan(message);
                    } else {
                        retryCount = 0;
                        sendMsgToUi(3002, null);
                    }
                }
            });
    }

    /**
     * 验证登录iCloud
     */
    public final void authenticate() {
        // The header base depends on whether AccountSession reports a logged-in state; both
        // variants then carry the sign-in scnt and session id.
        Logger.info(TAG, "auth");

        HashMap<String, String> headers;
        if (AccountSession.getInstance().isLoggedIn()) {
            headers = HashBuilder.sessionHeaders();
        } else {
            headers = HashBuilder.defaultHeaders();
        }

        headers.put("scnt", authScnt);
        headers.put("X-Apple-ID-Session-Id", sessionId);
        HashBuilder.getAsync(HashBuilder.ApiPaths.AUTH, headers, new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (!response.isSuccessful()) {
                    Logger.error(TAG, "auth code " + response.code() + " message " + response.message()
                        + " body " + response.body());
                    if (retryCount < MAX_RETRY_COUNT) {
                        retryCount++;
                        authenticate();
                    } else {
                        if (503 == response.code()) {
                            sendMsgToUi(3015, null);
                        } else {
                            sendMsgToUi(3002, null);
                        }
                        retryCount = 0;
                    }
                } else {
                    retryCount = 0;
                    Headers headers = response.headers();
                    // The scnt returned here replaces the sign-in one for the security-code
                    // requests; without it the chain stops with 3002.
                    securityScnt = headers.get("scnt");
                    if (TextUtils.isEmpty(securityScnt)) {
                        Logger.error(TAG, "auth mAuthScnt is null");
                        sendMsgToUi(3002, null);
                        return;
                    }

                    // parsePhoneNumber consumes the body and only logs its own failures, so
                    // accountLogin always follows a successful auth response, whether or not a
                    // trusted phone was found.
                    parsePhoneNumber(response);
                    accountLogin();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Logger.error(TAG, "auth onFailure");
                if (Objects.equals(e.getMessage(), "timeout")
                    && retryCount < MAX_RETRY_COUNT) {
                    retryCount++;
                    authenticate();
                } else {
                    retryCount = 0;
                    sendMsgToUi(3002, null);
                }
            }
        });
    }

    public final void parsePhoneNumber(Response response) {
        // Extracts the JSON embedded in the page's boot_args script element and walks direct,
        // twoSV, phoneNumberVerification and trustedPhoneNumber. Each missing level ends the parse
        // quietly, leaving the phone fields as they were.
        if (response.body() == null) {
            Logger.error(TAG, "parsePhoneNumber response is null");
            return;
        }

        try {
            // string() reads the whole body once; nothing else reads this response afterwards.
            String responseBody = response.body().string();
            JSONObject phoneInfoBody = null;
            if (responseBody.contains("class=\"boot_args\">") && responseBody
                .contains("</script>")) {
                int scriptBeginIndex = responseBody.indexOf("class=\"boot_args\">");
                // The end tag is searched from the start marker onward, so a closing script tag
                // earlier in the page cannot cut the JSON short.
                int scriptEndIndex = responseBody.indexOf("</script>", scriptBeginIndex);
                if (scriptBeginIndex != -1 && scriptEndIndex != -1) {
                    // 跳过 class="boot_args"> 这18个字符
                    scriptBeginIndex += 18;
                    String json = responseBody.substring(scriptBeginIndex, scriptEndIndex);
                    // Line breaks inside the script text are removed before the JSON is parsed.
                    phoneInfoBody = new JSONObject(json.replace("\n", ""));
                }
            }

            if (phoneInfoBody == null) {
                Logger.error(TAG, "phoneInfoBody is null");
                return;
            }

            JSONObject phoneInfoDirect = ICloudCloneUtils
                .getJsonObjectFromJson(phoneInfoBody, "direct");
            if (phoneInfoDirect == null) {
                Logger.error(TAG, "phoneInfoDirect is null");
                return;
            }

            Boolean hasTrustedDevices = ICloudCloneUtils
                .getBooleanFromJson(phoneInfoDirect, "hasTrustedDevices");
            Logger.info(TAG, "hasTrustedDevices = " + hasTrustedDevices);
            // Boolean.TRUE.equals treats a missing flag (null) as false; this flag is stored
            // before the twoSV checks, so it is kept even when the trusted phone cannot be found.
            AccountSession.getInstance().setHasTrustedDevices(Boolean.TRUE.equals(hasTrustedDevices));

            JSONObject phoneInfoTwoSV = ICloudCloneUtils
                .getJsonObjectFromJson(phoneInfoDirect, "twoSV");
            if (phoneInfoTwoSV == null) {
                Logger.error(TAG, "phoneInfoTwoSV is null");
                return;
            }

            JSONObject phoneNumberVer = ICloudCloneUtils
                .getJsonObjectFromJson(phoneInfoTwoSV, "phoneNumberVerification");
            if (phoneNumberVer == null) {
                Logger.error(TAG, "phoneNumberVer is null");
                return;
            }

            JSONObject phoneNumberTrust = ICloudCloneUtils
                .getJsonObjectFromJson(phoneNumberVer, "trustedPhoneNumber");
            if (phoneNumberTrust == null) {
                Logger.error(TAG, "phoneNumberTrust is null");
                return;
            }

            // getString and getInt throw when a field is missing; pushMode is assigned before id,
            // so a missing id leaves the new pushMode next to the old phoneNumberId and stores no
            // phone number.
            String phoneNumber = phoneNumberTrust.getString("numberWithDialCode");
            pushMode = phoneNumberTrust.getString("pushMode");
            phoneNumberId = phoneNumberTrust.getInt("id");

            AccountSession.getInstance().setPhoneNumber(phoneNumber);
        } catch (JSONException | IOException e) {
            Logger.error(TAG, "parsePhoneNumber JSONException");
        } catch (Exception e) {
            Logger.error(TAG, "parsePhoneNumber Exception");
        }
    }

    /**
     * 账户二次验证
     */
    public final void trust() {
        // Follows a successful code submission or repair and fetches the tokens that
        // accountLoginAgain needs.
        Logger.info(TAG, "trust");

        HashMap<String, String> headers;
        // Logged-in sessions get the session headers with a JSON Accept header; otherwise the
        // defaults with a JSON content type are used.
        if (AccountSession.getInstance().isLoggedIn()) {
            headers = HashBuilder.sessionHeaders();
            headers.put("Accept", "application/json");
        } else {
            headers = HashBuilder.defaultHeaders();
            headers.put("Content-Type", "application/json");
        }

        // The scnt here is the one from submitSecurityCode or authRepairComplete, not the auth
        // one.
        headers.put("scnt", trustScnt);
        headers.put("X-Apple-ID-Session-Id", sessionId);
        HashBuilder.getAsync(HashBuilder.ApiPaths.TRUST, headers, new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (!response.isSuccessful()) {
                    Logger.error(TAG, "code " + response.code() + " message " + response.message()
                        + " body " + response.body());
                    // Retries reuse the same trustScnt and session id.
                    if (retryCount < MAX_RETRY_COUNT) {
                        retryCount++;
                        trust();
                    } else {
                        sendMsgToUi(3002, null);
                    }
                } else {
                    retryCount = 0;
                    Headers headers = response.headers();
                    authToken = headers.get("X-Apple-Session-Token");
                    trustToken = headers.get("X-Apple-TwoSV-Trust-Token");
                    // Both tokens are needed by accountLoginAgain; if either is missing the chain
                    // stops with 3002.
                    if (TextUtils.isEmpty(authToken) || TextUtils.isEmpty(trustToken)) {
                        Logger.error(TAG, "mTrustSessionToken or mTrustToken is null");
                        sendMsgToUi(3002, null);
                        return;
                    }

                    accountLoginAgain();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Logger.error(TAG, "trust onFailure");
                if (Objects.equals(e.getMessage(), "timeout")
                    && retryCount < MAX_RETRY_COUNT) {
                    retryCount++;
                    trust();
                } else {
                    retryCount = 0;
                    sendMsgToUi(3002, null);
                }
            }
        });
    }

    /**
     * 提交安全码
     */
    public final void submitSecurityCode(HashMap<String, Object> message) {
        // A null message carries no code to submit, so nothing is sent.
        if (message == null) {
            Logger.error(TAG, "message is null");
            return;
        }

        Logger.info(TAG, "securityCode");

        HashMap<String, String> headers;
        // The logged-in branch keeps the session headers as they are; the other branch adds a JSON
        // content type and the configured origin.
        if (AccountSession.getInstance().isLoggedIn()) {
            headers = HashBuilder.sessionHeaders();
        } else {
            headers = HashBuilder.defaultHeaders();
            headers.put("Content-Type", "application/json");
            headers.put("Origin", ICloudUrlConfig.getOrigin());
        }

        headers.put("Accept", "application/json");
        headers.put("X-Apple-ID-Session-Id", sessionId);
        headers.put("scnt", securityScnt);

        String path;
        // The caller's message is copied so the phone fields added below do not change it.
        HashMap<String, Object> params = new HashMap<>(message);
        // The trusted-device endpoint is used only when the user did not choose the phone route
        // and parsePhoneNumber found trusted devices; otherwise the phone endpoint gets the phone
        // id and mode as well.
        if (!usePhoneNumber && AccountSession.getInstance().hasTrustedDevices()) {
            path = HashBuilder.ApiPaths.SECURITY_CODE;
        } else {
            path = HashBuilder.ApiPaths.VERIFY_PHONE_SECURITY_CODE;
            HashMap<String, Object> phoneInfo = new HashMap<>();
            phoneInfo.put("id", phoneNumberId);
            params.put("phoneNumber", phoneInfo);
            params.put("mode", pushMode);
        }

        HashBuilder.postMapAsync(path, headers, params, new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                // Success stores the new scnt and moves straight on to trust; no UI event is sent
                // at this point.
                if (response.isSuccessful()) {
                    retryCount = 0;
                    Headers headers = response.headers();
                    trustScnt = headers.get("scnt");
                    trust();
                } else if (response.body() == null) {
                    Logger.error(TAG, "code " + response.code() + " message " + response.message());
                    sendMsgToUi(3002, null);
                } else {
                    try {
                        // Every error status is decided from the JSON body; a body that does not
                        // parse reports 3002 through the catch blocks below.
                        JSONObject json = new JSONObject(response.body().string());
                        switch (response.code()) {
                            case 400:
                                Logger.error(TAG, "ERROR_SECURITY_CODE");

                                JSONArray serviceErrors =
                                    ICloudCloneUtils.getJsonArrayFromJson(json, "service_errors");
                                // A 400 is examined through the first entry of service_errors; an
                                // empty or missing list gives 3002.
                                if (serviceErrors == null || (serviceErrors.length() <= 0)) {
                                    Logger.error(TAG, "serviceErrors is null");
                                    sendMsgToUi(3002, null);
                                    return;
                                }

                                JSONObject error = ICloudCloneUtils
                                    .getJsonObjectAt(serviceErrors, 0);
                                if (error == null) {
                                    Logger.error(TAG, "error is null");
                                    sendMsgToUi(3002, null);
                                    return;
                                }

                                String errorCode = error.getString("code");
                                Logger.debug(TAG, "errorCode ", errorCode);
                                // Only the error code "-21669" is reported as 3003; every other
                                // code of a 400 answer gives 3002.
                                if ("-21669".equals(errorCode)) {
                                    Logger.error(TAG, "VALUE_ERROR_CODE");
                                    sendMsgToUi(3003, null);
                                } else {
                                    sendMsgToUi(3002, null);
                                }
                                break;
                            // A 412 starts the repair step with the scnt from this response; that
                            // step then leads to trust as a success would.
                            case 412:
                                Logger.error(TAG, "ERROR_SECURITY_CODE_FIRST_USE");
                                Headers headers = response.headers();
                                repairScnt = headers.get("scnt");
                                authRepairComplete();
                                break;
                            case 423:
                                Logger.error(TAG, "ERROR_SECURITY_CODE_FREQUENTLY");
                                JSONObject securityCode =
                                    ICloudCloneUtils.getJsonObjectFromJson(json, "securityCode");
                                if (securityCode == null) {
                                    Logger.error(TAG, "securityCode is null");
                                    sendMsgToUi(3002, null);
                                    return;
                                }

                                Boolean securityCodeLocked =
                                    ICloudCloneUtils
                                        .getBooleanFromJson(securityCode, "securityCodeLocked");
                                Logger.debug(TAG, "securityCodeLocked = ", securityCodeLocked);
                                if (securityCodeLocked == null) {
                                    Logger.error(TAG, "securityCodeLocked is null");
                                    sendMsgToUi(3002, null);
                                    return;
                                }

                                // A 423 sends 3004 only when securityCodeLocked is true; when it
                                // is false no event is sent at all.
                                if (securityCodeLocked) {
                                    sendMsgToUi(3004, null);
                                }
                                break;
                            default:
                                Logger.error(TAG, "unknown code " + response.code());
                                sendMsgToUi(3002, null);
                                break;
                        }
                    } catch (JSONException | IOException e) {
                        Logger.error(TAG, "securityCode JSONException");
                        sendMsgToUi(3002, null);
                    } catch (Exception e) {
                        Logger.error(TAG, "securityCode Exception");
                        sendMsgToUi(3002, null);
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Logger.error(TAG, "securityCode onFailure");
                // Only network timeouts are retried here; HTTP error statuses above are reported
                // at once and never resubmit the code.
                if (Objects.equals(e.getMessage(), "timeout")
                    && retryCount < MAX_RETRY_COUNT) {
                    retryCount++;
                    submitSecurityCode(message);
                } else {
                    retryCount = 0;
                    sendMsgToUi(3002, null);
                }
            }
        });
    }

    /**
     * 获取安全码
     */
    public final void getSecurityCode() {
        // Asks the server to send a code, using the same header choice as submitSecurityCode and
        // the auth scnt.
        Logger.info(TAG, "getSecurityCode");

        HashMap<String, String> headers;
        if (AccountSession.getInstance().isLoggedIn()) {
            headers = HashBuilder.sessionHeaders();
        } else {
            headers = HashBuilder.defaultHeaders();
            headers.put("Content-Type", "application/json");
            headers.put("Origin", HashBuilder.HttpHeaders.ORIGIN);
        }

        headers.put("Accept", "application/json");
        headers.put("X-Apple-ID-Session-Id", sessionId);
        headers.put("scnt", securityScnt);

        String path;
        HashMap<String, Object> params = new HashMap<>();
        // The phone route posts the phone id and mode to the phone endpoint; the device route
        // sends an empty map to the same path that submitSecurityCode uses for devices.
        if (usePhoneNumber) {
            path = HashBuilder.ApiPaths.GET_PHONE_SECURITY_CODE;
            HashMap<String, Object> phoneInfo = new HashMap<>();
            phoneInfo.put("id", phoneNumberId);
            params.put("phoneNumber", phoneInfo);
            params.put("mode", pushMode);
        } else {
            path = HashBuilder.ApiPaths.SECURITY_CODE;
        }

        // Sent as a PUT, unlike the code submission, which is a POST to that path.
        HashBuilder.putMapAsync(path, headers, params, new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (!response.isSuccessful() || response.body() == null) {
                    Logger.error(TAG, "getSecurityCode code " + response.code() + " message "
                        + response.message() + " body " + response.body());
                    // 403, 503 and 423 are reported as 3016 at once, with no retry; other failures
                    // are retried up to the limit before 3002.
                    if (403 == response.code() || 503 == response.code()
                        || 423 == response.code()) {
                        sendMsgToUi(3016, null);
                        retryCount = 0;
                    } else {
                        if (retryCount < MAX_RETRY_COUNT) {
                            retryCount++;
                            getSecurityCode();
                        } else {
                            sendMsgToUi(3002, null);
                            retryCount = 0;
                        }
                    }
                } else {
                    // Success sends no UI event and starts no further request; the chain resumes
                    // with the next 1002 event.
                    retryCount = 0;
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Logger.error(TAG, "getSecurityCode onFailure");
                if (Objects.equals(e.getMessage(), "timeout")
                    && retryCount < MAX_RETRY_COUNT) {
                    retryCount++;
                    getSecurityCode();
                } else {
                    retryCount = 0;
                    sendMsgToUi(3002, null);
                }
            }
        });
    }

    /**
     * 验证二次安全修复认证
     */
    public final void authRepairComplete() {
        // Always uses the default headers, whatever the login state, with the session id and the
        // scnt from the 412 answer; the body is an empty JSON map.
        String path = HashBuilder.ApiPaths.AUTH_REPAIR_COMPLETE;
        HashMap<String, String> headers = HashBuilder.defaultHeaders();
        headers.put("Content-Type", "application/json");
        headers.put("X-Apple-ID-Session-Id", sessionId);
        headers.put("scnt", repairScnt);
        HashBuilder.postMapAsync(path, headers, new HashMap<>(), new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (!response.isSuccessful()) {
                    Logger.error(TAG, "code " + response.code() + " message " + response.message()
                        + " body " + response.body());
                    if (retryCount < MAX_RETRY_COUNT) {
                        retryCount++;
                        authRepairComplete();
                    } else {
                        sendMsgToUi(3002, null);
                    }
                } else {
                    retryCount = 0;
                    Headers headers = response.headers();
                    // On success the repair's own scnt becomes trustScnt, so trust runs exactly as
                    // after a normal code submission.
                    trustScnt = headers.get("scnt");
                    trust();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Logger.error(TAG, "authRepairComplete onFailure");
                if (Objects.equals(e.getMessage(), "timeout")
                    && retryCount < MAX_RETRY_COUNT) {
                    retryCount++;
                    authRepairComplete();
                } else {
                    retryCount = 0;
                    sendMsgToUi(3002, null);
                }
            }
        });
    }

    /**
     * 验证账户登录
     */
    public final void accountLogin() {
        Logger.info(TAG, "accountLogin");

        // The first login URL has no dsid, because the dsid only becomes known from this response.
        String path = buildAccountLoginUrl(false);

        HashMap<String, String> headers;
        // Without a logged-in session the headers start empty apart from a text/plain content
        // type; both branches then add Host, Origin and Referer for the login host.
        if (AccountSession.getInstance().isLoggedIn()) {
            headers = HashBuilder.sessionHeaders();
        } else {
            headers = new HashMap<String, String>();
            headers.put("Content-Type", "text/plain");
        }

        headers.put("Host", HashBuilder.hostOf(path));
        headers.put("Origin", ICloudUrlConfig.getOrigin());
        headers.put("Referer", ICloudUrlConfig.getReferer());

        // The session token and country come from the sign-in step; extended_login is sent as the
        // string "false".
        HashMap<String, Object> params = new HashMap<>();
        params.put("accountCountryCode", accountCountry);
        params.put("dsWebAuthToken", loginAuthToken);
        params.put("extended_login", "false");
        HashBuilder.postMapAsync(path, headers, params, new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (!response.isSuccessful() || response.body() == null) {
                    Logger.error(TAG, "accountLogin code " + response.code() + " message "
                        + response.message() + " body " + response.body());
                    // A 302 redirect is final and reported as 3013 without a retry.
                    if (response.code() == 302) {
                        sendMsgToUi(3013, null);
                    } else if (retryCount < MAX_RETRY_COUNT) {
                        retryCount++;
                        accountLogin();
                    } else {
                        if (response.code() == 503) {
                            sendMsgToUi(3015, null);
                        } else {
                            sendMsgToUi(3002, null);
                        }
                        retryCount = 0;
                    }
                } else {
                    try {
                        retryCount = 0;
                        JSONObject accountLoginJSONObject = new JSONObject(response.body().string());

                        JSONObject userInfo = ICloudCloneUtils
                            .getJsonObjectFromJson(accountLoginJSONObject, "dsInfo");
                        if (userInfo == null) {
                            Logger.error(TAG, "accountLogin dsInfo is null");
                            sendMsgToUi(3002, null);
                            return;
                        }

                        // getString and getJSONObject throw when dsid or webservices is missing;
                        // the catch below turns that into 3002.
                        dsid = userInfo.getString("dsid");
                        // webservices is stored before the checks below, so it stays set even when
                        // one of them ends the chain early.
                        webservices = accountLoginJSONObject.getJSONObject("webservices");
                        boolean isTermsUpdateNeeded =
                            accountLoginJSONObject.optBoolean("termsUpdateNeeded", false);
                        // An account that must accept updated terms stops here with 3014, before
                        // any cookie is kept.
                        if (isTermsUpdateNeeded) {
                            Logger.error(TAG, "termsUpdateNeeded is true");
                            sendMsgToUi(3014, null);
                            return;
                        }

                        // Protection counts as on only when isICDRSDisabled is true and
                        // deviceConsentForPCSExpiry is present and not negative; a missing expiry
                        // defaults to -1, so isICDRSDisabled alone does not stop the login.
                        boolean isDataProtectionEnabled =
                            userInfo.optBoolean("isICDRSDisabled", false)
                                && userInfo.optLong("deviceConsentForPCSExpiry", -1) >= 0;
                        boolean isWebAccessAllowed =
                            userInfo.optBoolean("isWebAccessAllowed", true);
                        // Both this case and disallowed web access report 3011; only this one also
                        // records the flag in AccountSession.
                        if (isDataProtectionEnabled) {
                            Logger.error(TAG, "isDataProtectionEnabled is true");
                            AccountSession.getInstance().setDataProtectionEnabled(true);
                            sendMsgToUi(3011, null);
                            return;
                        }

                        if (!isWebAccessAllowed) {
                            Logger.error(TAG, "isWebAccessAllowed is false");
                            sendMsgToUi(3011, null);
                            return;
                        }

                        Headers headers = response.headers();
                        // Without cookies accountLoginAgain would have nothing to send, so an
                        // empty list ends the chain with 3002.
                        List<String> setCookies = headers.values("Set-Cookie");
                        if (setCookies.isEmpty()) {
                            Logger.error(TAG, "setCookies is null");
                            sendMsgToUi(3002, null);
                            return;
                        }

                        // Keeps only the name=value part of each cookie: "a=1; Path=/" and "b=2;
                        // Secure" give "a=1;b=2;". A cookie with no ';' makes substring throw,
                        // which the catch below reports as 3002.
                        cookie = "";
                        for (String resCookie : setCookies) {
                            Logger.info(TAG, "mAccountLoginCookie");
                            String subCookie = resCookie.substring(0, resCookie.indexOf(";"));
                            cookie = cookie + subCookie + ";";
                        }

                        // Checked after the cookies so that every required value is known before
                        // 2001 is sent.
                        if (TextUtils.isEmpty(dsid) || webservices == null) {
                            Logger.error(TAG, "mDsid or mWebservicesUrl is null");
                            sendMsgToUi(3002, null);
                            return;
                        }

                        // 2001 is the last event of a login without a second factor; after it the
                        // query methods have webservices and dsid to work with.
                        sendMsgToUi(2001, null);
                    } catch (Exception e) {
                        Logger.error(TAG, "accountLogin Exception");
                        sendMsgToUi(3002, null);
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Logger.error(TAG, "accountLogin onFailure");
                if (Objects.equals(e.getMessage(), "timeout")
                    && retryCount < MAX_RETRY_COUNT) {
                    retryCount++;
                    accountLogin();
                } else {
                    retryCount = 0;
                    sendMsgToUi(3002, null);
                }
            }
        });
    }

    /**
     * 验证账户登录
     */
    public final void accountLoginAgain() {
        Logger.info(TAG, "accountLoginAgain");

        // This second login knows the dsid and adds it to the URL; its headers are built from
        // scratch with the cookie string from accountLogin.
        String path = buildAccountLoginUrl(true);
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Host", HashBuilder.hostOf(path));
        headers.put("Origin", ICloudUrlConfig.getOrigin());
        headers.put("Referer", ICloudUrlConfig.getReferer());
        headers.put("Content-Type", "text/plain");
        headers.put("Cookie", cookie);
        headers.put("Accept", "application/json, text/javascript, */*; q=0.01");
        headers.put("Connection", "keep-alive");
        headers.put("User-Agent", CHROME);

        // Posts the tokens from trust instead of the sign-in token, together with the country and
        // the string "false" for extended_login.
        HashMap<String, Object> params = new HashMap<>();
        params.put("dsWebAuthToken", authToken);
        params.put("accountCountryCode", accountCountry);
        params.put("trustToken", trustToken);
        params.put("extended_login", "false");
        HashBuilder.postMapAsync(path, headers, params, new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (!response.isSuccessful()) {
                    Logger.info(TAG, "code " + response.code() + " message " + response.message() + " body "
                        + response.body());
                    if (retryCount < MAX_RETRY_COUNT) {
                        retryCount++;
                        accountLoginAgain();
                    } else {
                        sendMsgToUi(3002, null);
                    }
                } else {
                    retryCount = 0;
                    // These cookies fill the map used by validate, the downloads and every query;
                    // without any, the chain stops with 3002.
                    List<String> setCookies = response.headers().values("Set-Cookie");
                    if (setCookies.isEmpty()) {
                        Logger.error(TAG, "setCookies is null");
                        sendMsgToUi(3002, null);
                        return;
                    }

                    for (String resCookie : setCookies) {
                        Logger.info(TAG, "accountLoginAgain setCookies");
                        // Splits at the first ';' and then the first '=', with a limit of 2, so a
                        // value holding '=' stays whole: "X=a=b; Path=/" stores X as "a=b". A
                        // cookie without '=' is skipped.
                        String[] nameValue = resCookie.split(";", 2)[0].split("=", 2);
                        if (nameValue.length == 2) {
                            cookies.put(nameValue[0], nameValue[1]);
                        }
                    }
                    // 2002 marks the end of a two-step login.
                    sendMsgToUi(2002, null);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Logger.error(TAG, "accountLoginAgain onFailure");
                if (Objects.equals(e.getMessage(), "timeout")
                    && retryCount < MAX_RETRY_COUNT) {
                    retryCount++;
                    accountLoginAgain();
                } else {
                    retryCount = 0;
                    sendMsgToUi(3002, null);
                }
            }
        });
    }

    /**
     * 验证云空间
     */
    public final void validate() {
        Logger.info(TAG, "validate");

        // Needs clientId and dsid from the login; the Cookie header is built from the cookies map
        // at the time of the call.
        String path = buildValidateUrl();

        HashMap<String, String> headers = new HashMap<>();
        headers.put("Host", HashBuilder.hostOf(path));
        headers.put("Origin", ICloudUrlConfig.getOrigin());
        headers.put("Referer", ICloudUrlConfig.getReferer());
        headers.put("Content-Type", "text/plain");
        headers.put("User-Agent", CHROME);
        headers.put("Cookie", getCookieHeader());
        HashBuilder.postMapAsync(path, headers, new HashMap<>(), new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (!response.isSuccessful()) {
                    Logger.error(TAG, "code " + response.code() + " message " + response.message());
                    if (retryCount < MAX_RETRY_COUNT) {
                        retryCount++;
                        validate();
                    } else {
                        retryCount = 0;
                        // After the retries, a 421 is reported as 2010 and any other status as
                        // 3002.
                        if (421 == response.code()) {
                            sendMsgToUi(2010, null);
                        } else {
                            sendMsgToUi(3002, null);
                        }
                    }
                } else {
                    try {
                        retryCount = 0;
                        // New cookies are merged into the map, so names that are not returned keep
                        // their older values.
                        List<String> setCookies = response.headers().values("Set-Cookie");
                        if (setCookies.isEmpty()) {
                            Logger.error(TAG, "setCookies is null");
                            sendMsgToUi(3002, null);
                            return;
                        }

                        for (String resCookie : setCookies) {
                            Logger.info(TAG, "validate setCookies");
                            String[] nameValue = resCookie.split(";", 2)[0].split("=", 2);
                            if (nameValue.length == 2) {
                                cookies.put(nameValue[0], nameValue[1]);
                            }
                        }

                        // The body is optional; dsid is replaced only when dsInfo.dsid is present
                        // and non-empty, otherwise the login's dsid stays.
                        if (response.body() != null) {
                            String body = response.body().string();
                            JSONObject jsonBody = new JSONObject(body);
                            JSONObject userInfo = ICloudCloneUtils
                                .getJsonObjectFromJson(jsonBody, "dsInfo");
                            String newDsid = ICloudCloneUtils.getStringFromJson(userInfo, "dsid");
                            if (!TextUtils.isEmpty(newDsid)) {
                                dsid = newDsid;
                            }
                        }

                        // 2009 is sent only after the cookies are stored, so a query started on
                        // this event sees them.
                        sendMsgToUi(2009, null);
                    } catch (Exception e) {
                        Logger.error(TAG, "validate Exception");
                        sendMsgToUi(3002, null);
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Logger.error(TAG, "validate onFailure");
                if (Objects.equals(e.getMessage(), "timeout")
                    && retryCount < MAX_RETRY_COUNT) {
                    retryCount++;
                    validate();
                } else {
                    retryCount = 0;
                    sendMsgToUi(3002, null);
                }
            }
        });
    }

    /**
     * 查询图库数据
     */
    public int queryGalleryData() {
        // Returns 0 when paging ends, 1 when the URL cannot be built, 2 after the retries, 3 on an
        // exception and 4 after a final 403, which also marks the module forbidden in
        // AccountSession.
        if (webservices == null) {
            Logger.error(TAG, "mWebservicesUrl is null");
            return 1;
        }

        // Paging starts at rank 0; each page asks for up to 200 records, as set in
        // buildGalleryQuery.
        int startRank = 0;
        String path = buildGalleryQueryUrl();
        if (TextUtils.isEmpty(path)) {
            Logger.error(TAG, "queryGalleryDataUrl is null");
            return 1;
        }

        // Headers are built once and reused for every page and retry, so cookies updated in the
        // meantime are not picked up.
        HashMap<String, String> headers = buildRequestHeaders(path);
        headers.put("Content-Type", "text/plain");
        HashMap<String, Object> params = buildGalleryQuery(startRank);
        try {
            // Loops until a page comes back empty or a return below ends it; nothing else limits
            // the number of pages.
            while (true) {
                // try-with-resources closes each page's response before the next request is sent.
                try (Response response = HashBuilder.postMap(path, headers, params)) {
                    if (response != null && response.isSuccessful() && response.body() != null) {
                        retryCount = 0;
                        String resultString = response.body().string();
                        Gson gson = new Gson();
                        GalleryRecordsInfo galleryRecordsInfo =
                            gson.fromJson(resultString, GalleryRecordsInfo.class);
                        if (galleryRecordsInfo == null
                            || galleryRecordsInfo.getRecords() == null
                            || galleryRecordsInfo.getRecords().isEmpty()) {
                            Logger.info(TAG, "queryGalleryData done info is empty");
                            return 0;
                        }
                        // Each page is saved under its start rank, so the file names follow the
                        // ranks: gallery_0, then gallery_100, and so on.
                        String curName = "gallery_" + startRank;
                        ICloudCloneUtils.saveJsonFile(curName, resultString);
                        // The cached count grows by every record of the page, masters and assets
                        // alike.
                        int curTotalNumber =
                            ModuleDataCache.getInstance().getGalleryParseInfo().getRecordsNumber()
                                + galleryRecordsInfo.getRecords().size();
                        ModuleDataCache.getInstance().saveGalleryParseInfo(curTotalNumber, curName);
                        // The next page starts at half the records fetched so far: after a first
                        // page of 200 records the request asks from rank 100, and that page is
                        // saved as gallery_100.
                        startRank = curTotalNumber / 2;
                        params = buildGalleryQuery(startRank);
                    } else {
                        if (response != null) {
                            Logger.error(TAG, "queryGalleryData code " + response.code()
                                + " message " + response.message() + " body " + response.body());
                        }
                        // A failure repeats the loop with the same parameters and no pause; the
                        // shared counter is cleared only by a success or when the retries run out.
                        if (retryCount < MAX_RETRY_COUNT) {
                            retryCount++;
                        } else {
                            retryCount = 0;
                            // Only a 403 on the final attempt marks the module forbidden; a
                            // missing response or another status returns 2.
                            if (response != null && response.code() == 403) {
                                AccountSession.getInstance().markForbidden("gallery");
                                return 4;
                            }
                            return 2;
                        }
                    }
                }
            }
        } catch (IOException e) {
            Logger.error(TAG, "queryGalleryData IOException");
            return 3;
        } catch (Exception e) {
            Logger.error(TAG, "queryGalleryData Exception");
            return 3;
        }
    }

    /**
     * 查询动态相册选择
     */
    public HashMap<String, String> queryGalleryAlbums() {
        // Builds a map from each asset's recordName to the name of an album it is in; any failure
        // leaves the map empty or partly filled, never null.
        HashMap<String, String> galleryAlbumInfo = new HashMap<>();
        if (webservices == null) {
            Logger.error(TAG, "mWebservicesUrl is null");
            return galleryAlbumInfo;
        }

        String path = buildGalleryQueryUrl();
        if (TextUtils.isEmpty(path)) {
            Logger.error(TAG, "queryGalleryAlbumUrl is null");
            return galleryAlbumInfo;
        }

        HashMap<String, String> headers = buildRequestHeaders(path);
        headers.put("Content-Type", "text/plain");
        // The album list query has no rank filter and no limit, so the albums come from this
        // single request.
        HashMap<String, Object> params = buildGalleryAlbumQuery();
        try (Response response = HashBuilder.postMap(path, headers, params)) {
            if (response != null && response.isSuccessful() && response.body() != null) {
                retryCount = 0;
                String resultString = response.body().string();
                GalleryRecordsInfo galleryAlbumRecordsInfo =
                    new Gson().fromJson(resultString, GalleryRecordsInfo.class);
                if (galleryAlbumRecordsInfo == null
                    || galleryAlbumRecordsInfo.getRecords() == null
                    || galleryAlbumRecordsInfo.getRecords().isEmpty()) {
                    Logger.info(TAG, "queryGalleryAlbum done");
                    return galleryAlbumInfo;
                }

                for (GalleryRecordInfo galleryRecordInfo : galleryAlbumRecordsInfo.getRecords()) {
                    String recordName = galleryRecordInfo.getRecordName();
                    String albumName = galleryRecordInfo.getAlbumName();
                    // Records without a name, and the root folder record, are skipped rather than
                    // queried.
                    if (TextUtils.isEmpty(recordName) || TextUtils.isEmpty(albumName)
                        || recordName.contains("Root-Folder")) {
                        Logger.error(TAG, "recordName or albumName is null");
                        continue;
                    }

                    // Each album gets its own paged query for its contents, so an account with
                    // many albums makes many requests on this thread.
                    List<GalleryRecordInfo> galleryRecordInfoList =
                        queryGalleryInAlbum(recordName);
                    if (galleryRecordInfoList == null || galleryRecordInfoList.isEmpty()) {
                        Logger.error(TAG, "galleryRecordInfoList is null");
                        continue;
                    }

                    for (GalleryRecordInfo subGalleryRecordInfo : galleryRecordInfoList) {
                        // Only CPLAsset entries are mapped; an asset in two albums keeps the name
                        // of the album processed last.
                        if ("CPLAsset".equalsIgnoreCase(subGalleryRecordInfo.getRecordType())) {
                            galleryAlbumInfo
                                .put(subGalleryRecordInfo.getRecordName(), albumName);
                        }
                    }
                }
            } else {
                if (response != null) {
                    Logger.error(TAG, "queryGalleryAlbum code " + response.code()
                        + " message " + response.message() + " body " + response.body());
                }
                // The retry calls this method again, starting a fresh request; its result replaces
                // this call's empty map.
                if (retryCount < MAX_RETRY_COUNT) {
                    retryCount++;
                    return queryGalleryAlbums();
                } else {
                    retryCount = 0;
                    return galleryAlbumInfo;
                }
            }
        } catch (IOException e) {
            Logger.error(TAG, "queryGalleryAlbum IOException");
        } catch (Exception e) {
            Logger.error(TAG, "queryGalleryAlbum Exception");
        }

        // Reached after an exception, with whatever albums were mapped before it.
        return galleryAlbumInfo;
    }

    /**
     * 查询相册
     */
    public final List<GalleryRecordInfo> queryGalleryInAlbum(String recordName) {
        // Returns every record of one album, or what was collected before a failure; never null.
        List<GalleryRecordInfo> galleryAlbumRecordInfoList = new ArrayList<>();
        if (webservices == null || TextUtils.isEmpty(recordName)) {
            Logger.error(TAG, "mWebservicesUrl or albumRecordName is null");
            return galleryAlbumRecordInfoList;
        }

        int startRank = 0;
        String path = buildGalleryQueryUrl();
        if (TextUtils.isEmpty(path)) {
            Logger.error(TAG, "queryGalleryInAlbumUrl is null");
            return galleryAlbumRecordInfoList;
        }

        HashMap<String, String> headers = buildRequestHeaders(path);
        headers.put("Content-Type", "text/plain");
        HashMap<String, Object> params = buildGalleryInAlbumQuery(startRank, recordName);
        try {
            // Pages until one comes back empty; failures repeat the same request up to the shared
            // retry limit.
            while (true) {
                try (Response response = HashBuilder.postMap(path, headers, params)) {
                    if (response != null && response.isSuccessful() && response.body() != null) {
                        retryCount = 0;
                        String resultString = response.body().string();
                        GalleryRecordsInfo galleryAlbumRecordsInfo =
                            new Gson().fromJson(resultString, GalleryRecordsInfo.class);
                        if (galleryAlbumRecordsInfo == null
                            || galleryAlbumRecordsInfo.getRecords() == null
                            || galleryAlbumRecordsInfo.getRecords().isEmpty()) {
                            Logger.info(TAG, "queryGalleryInAlbum done");
                            return galleryAlbumRecordInfoList;
                        }
                        galleryAlbumRecordInfoList.addAll(galleryAlbumRecordsInfo.getRecords());
                        // The album rank advances by a third of the records collected: 300 records
                        // so far means the next query starts at rank 100.
                        startRank = galleryAlbumRecordInfoList.size() / 3;
                        params = buildGalleryInAlbumQuery(startRank, recordName);
                    } else {
                        if (response != null) {
                            Logger.error(TAG, "queryGalleryInAlbum code " + response.code()
                                + " message " + response.message() + " body " + response.body());
                        }
                        if (retryCount < MAX_RETRY_COUNT) {
                            retryCount++;
                        } else {
                            retryCount = 0;
                            return galleryAlbumRecordInfoList;
                        }
                    }
                } catch (IOException e) {
                    Logger.error(TAG, "queryGalleryInAlbum IOException");
                    return galleryAlbumRecordInfoList;
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "queryGalleryInAlbum Exception");
        }

        return galleryAlbumRecordInfoList;
    }

    /**
     * 查询动态单条数据
     */
    public GalleryRecordInfo queryGalleryRecord(String recordName) {
        // Looks up one record by name and returns the first record of the answer, or null when
        // nothing usable came back.
        if (TextUtils.isEmpty(recordName)) {
            Logger.error(TAG, "recordName is null");
            return null;
        }

        if (webservices == null) {
            Logger.error(TAG, "mWebservicesUrl is null");
            return null;
        }

        String path = buildPhotosLookupUrl();
        if (TextUtils.isEmpty(path)) {
            Logger.error(TAG, "lookupGalleryData is null");
            return null;
        }

        HashMap<String, String> headers = buildRequestHeaders(path);
        // Asks only for the original, video complement and full JPEG resource fields of that
        // record.
        HashMap<String, Object> params = buildGalleryRecordQuery(recordName);
        try (Response response = HashBuilder.postMap(path, headers, params)) {
            if (response != null && response.isSuccessful() && response.body() != null) {
                retryCount = 0;
                String resultString = response.body().string();
                Gson gson = new Gson();
                GalleryRecordsInfo curGalleryRecordsInfo =
                    gson.fromJson(resultString, GalleryRecordsInfo.class);
                if (curGalleryRecordsInfo == null
                    || curGalleryRecordsInfo.getRecords() == null
                    || curGalleryRecordsInfo.getRecords().isEmpty()) {
                    Logger.info(TAG, "curGalleryRecordsInfo is null");
                    return null;
                }

                return curGalleryRecordsInfo.getRecords().get(0);
            } else {
                if (response != null) {
                    Logger.error(TAG, "lookupGalleryData code " + response.code()
                        + " message " + response.message() + " body " + response.body());
                }
                if (retryCount < MAX_RETRY_COUNT) {
                    retryCount++;

                    // The retry result is returned directly, so a success on a later attempt
                    // reaches the caller.
                    return queryGalleryRecord(recordName);
                } else {
                    retryCount = 0;
                }
            }
        } catch (IOException e) {
            Logger.error(TAG, "lookupGalleryData IOException");
        } catch (Exception e) {
            Logger.error(TAG, "lookupGalleryData Exception");
        }
        return null;
    }

    /**
     * 查询日历
     */
    public int queryCalendarData() {
        // Returns 0 after all years are done, 1 without a URL, 2 after the retries, 3 on an
        // exception and 4 after a final 403.
        if (webservices == null) {
            Logger.error(TAG, "mWebservicesUrl is null");
            return 1;
        }

        // startDate runs from 1970 to 2049 and each request spans that year and the next, so the
        // last one asks for 2049-01-01 to 2050-12-31 and every year after 1970 is fetched twice.
        for (int startDate = 1970; startDate < 2050; startDate++) {
            String path = buildCalendarUrl(startDate);
            if (TextUtils.isEmpty(path)) {
                Logger.error(TAG, "queryCalendarDataUrl is null");
                return 1;
            }

            HashMap<String, String> headers = buildRequestHeaders(path);
            // Each year is a separate GET; its response is closed before the next year is
            // requested.
            try (Response response = HashBuilder.get(path, headers)) {
                if (response != null && response.isSuccessful() && response.body() != null) {
                    retryCount = 0;
                    String resultString = response.body().string();
                    Gson gson = new Gson();
                    CalendarsInfo calendarsInfo = gson.fromJson(resultString, CalendarsInfo.class);
                    if (calendarsInfo == null
                        || calendarsInfo.getEvent() == null
                        || calendarsInfo.getEvent().isEmpty()) {
                        Logger.error(TAG, "queryCalendarData calendars or events is null");
                        // A year without events is skipped without writing a file.
                        continue;
                    }

                    String curName = "calendar_" + startDate;
                    ICloudCloneUtils.saveJsonFile(curName, resultString);

                    // The running event count includes events fetched twice by overlapping years;
                    // queryModuleCount de-duplicates by guid when it reports the module.
                    int curEventNumber =
                        ModuleDataCache.getInstance().getCalendarParseInfo().getEventNumber()
                            + calendarsInfo.getEvent().size();
                    ModuleDataCache.getInstance().saveCalendarParseInfo(curEventNumber, curName);
                } else {
                    if (response != null) {
                        Logger.error(TAG, "queryCalendarData code " + response.code()
                            + " message " + response.message() + " body " + response.body());
                    }

                    // The counter is shared across years and cleared only by a success, so five
                    // failures in a row, even spread over several years, exhaust it.
                    if (retryCount < MAX_RETRY_COUNT) {
                        retryCount++;
                        // 重试同一年份
                        startDate--;
                    } else {
                        // Any failure after the retries ends the loop, and the remaining years are
                        // not fetched.
                        retryCount = 0;
                        if (response != null && response.code() == 403) {
                            AccountSession.getInstance().markForbidden("calendar");
                            return 4;
                        }
                        return 2;
                    }
                }
            } catch (IOException e) {
                Logger.error(TAG, "queryCalendarData IOException.");
                return 3;
            } catch (Exception e) {
                Logger.error(TAG, "queryCalendarData Exception.");
                return 3;
            }
        }
        return 0;
    }

    /**
     * 查询联系人
     */
    public int queryContactsData() {
        // Fetches the contact startup data and hands it to queryAllContacts, whose result becomes
        // this method's result.
        if (webservices == null) {
            Logger.error(TAG, "mWebservicesUrl is null");
            return 1;
        }

        String path = buildContactsStartupUrl();
        if (TextUtils.isEmpty(path)) {
            Logger.error(TAG, "queryContactDataUrl is null");
            return 1;
        }

        HashMap<String, String> headers = buildRequestHeaders(path);
        // A GET on the startup URL; its parsed ContactsInfo supplies the first contacts and both
        // tokens used later.
        try (Response response = HashBuilder.get(path, headers)) {
            if (response != null && response.isSuccessful() && response.body() != null) {
                retryCount = 0;
                String resultString = response.body().string();
                Gson gson = new Gson();
                ContactsInfo contacts = gson.fromJson(resultString, ContactsInfo.class);
                // A body that parses to null returns 0, so nothing is saved and the query counts
                // as finished.
                if (contacts == null) {
                    Logger.error(TAG, "contacts is null");
                    return 0;
                }

                // The response is still open during queryAllContacts and its batch requests, since
                // try-with-resources closes it only when this return completes.
                return queryAllContacts(contacts);
            } else {
                if (response != null) {
                    Logger.error(TAG, "queryContactsData code " + response.code()
                        + " message " + response.message() + " body " + response.body());
                }
                // A retry calls this method again and returns its result.
                if (retryCount < MAX_RETRY_COUNT) {
                    retryCount++;
                    return queryContactsData();
                } else {
                    retryCount = 0;
                    if (response != null && response.code() == 403) {
                        AccountSession.getInstance().markForbidden("contact");
                        return 4;
                    } else {
                        return 2;
                    }
                }
            }
        } catch (IOException e) {
            Logger.error(TAG, "queryContactData IOException.");
            return 3;
        } catch (Exception e) {
            Logger.error(TAG, "queryContactData Exception.");
            return 3;
        }
    }

    /**
     * 查询所有联系人
     */
    public int queryAllContacts(ContactsInfo contacts) {
        // Merges the changeset with the startup contacts, saves them, and pages for the rest when
        // the contact order lists more than were received.
        if (webservices == null) {
            Logger.error(TAG, "mWebservicesUrl is null");
            return 1;
        }

        // The changeset URL carries the startup's prefToken and syncToken.
        String path = buildContactsChangesetUrl(contacts.getPrefToken(), contacts.getSyncToken());
        if (TextUtils.isEmpty(path)) {
            Logger.error(TAG, "queryAllContactsDataUrl is null");
            return 1;
        }

        HashMap<String, String> headers = buildRequestHeaders(path);
        HashMap<String, Object> params = new HashMap<>();
        // The changeset is a POST with an empty parameter map.
        try (Response response = HashBuilder.postMap(path, headers, params)) {
            if (response != null && response.isSuccessful() && response.body() != null) {
                retryCount = 0;
                String resultString = response.body().string();
                Gson gson = new Gson();
                ContactsInfo changeContacts =
                    gson.fromJson(resultString, ContactsInfo.class);
                // A changeset with a non-empty contact order replaces the startup data: its own
                // contacts come first, the startup contacts are appended, and its tokens and order
                // are used from here on. Duplicates are not removed.
                if (changeContacts != null
                    && changeContacts.getContactsOrder() != null
                    && changeContacts.getContactsOrder().size() != 0) {
                    changeContacts.getContacts().addAll(contacts.getContacts());
                    contacts = changeContacts;
                }
            } else {
                if (response != null) {
                    Logger.error(TAG, "queryAllContactsData code " + response.code()
                        + " message " + response.message() + " body " + response.body());
                }
                // When the retries run out, processing continues with the startup data instead of
                // failing the module.
                if (retryCount < MAX_RETRY_COUNT) {
                    retryCount++;
                    return queryAllContacts(contacts);
                }
                retryCount = 0;
            }

            // The order list sets how many contacts are expected in all.
            int needQueryMaxNumber = contacts.getContactsOrder().size();
            Logger.info(TAG, "needQueryMaxNumber " + needQueryMaxNumber);

            int curTotalNumber = 0;
            // The first file is named after the number of contacts it holds, for example
            // contact_200 for 200 contacts.
            if (contacts.getContacts() != null) {
                curTotalNumber = contacts.getContacts().size();
                String curName = "contact_" + curTotalNumber;
                Gson gson = new Gson();
                String curBatchDataJson = gson.toJson(contacts.getContacts());
                ICloudCloneUtils.saveJsonFile(curName, curBatchDataJson);
                ModuleDataCache.getInstance().saveContactParseInfo(curTotalNumber, curName);
                Logger.info(TAG, "curTotalNumber " + curTotalNumber);
            }

            // Fewer contacts than the order lists sends the query on to paging from the current
            // count: with an order of 450 and 200 contacts, paging starts at offset 200.
            if (contacts.getContacts() == null || contacts.getContacts().size() < needQueryMaxNumber) {
                return queryContactsBatch(contacts.getPrefToken(), contacts.getSyncToken(),
                    needQueryMaxNumber, curTotalNumber);
            } else {
                Logger.info(TAG, "queryAllContactsData done");
                return 0;
            }
        } catch (IOException e) {
            Logger.error(TAG, "queryAllContactsData IOException.");
            return 3;
        } catch (Exception e) {
            Logger.error(TAG, "queryAllContactsData Exception.");
            return 3;
        }
    }

    /**
     * 获取批量联系人信息
     */
    public final int queryContactsBatch(String prefToken, String syncToken,
        int needQueryMaxTotal, int curTotalNumber) {
        // Pages 200 contacts at a time from offset curTotalNumber until needQueryMaxTotal is
        // reached or a page is empty, saving a file every 1000 contacts. Example: needing 450 from
        // offset 200, pages of 200 and 50 bring the total to 450, and one file contact_450 holds
        // those 250 contacts.
        if (webservices == null) {
            Logger.error(TAG, "mWebservicesUrl is null");
            return 1;
        }

        if (TextUtils.isEmpty(prefToken) || TextUtils.isEmpty(syncToken)) {
            Logger.error(TAG, "prefToken or syncToken is null");
            return 1;
        }

        // Contacts fetched but not yet written; it is emptied after every file it is saved into.
        List<ContactInfo> curBatchData = new ArrayList<>();
        do {
            Logger.info(TAG, "curTotalNumber " + curTotalNumber);
            // The offset in the URL is the running total, so a retry that leaves the total
            // unchanged asks for the same page again.
            String path = buildContactsUrl(prefToken, syncToken, curTotalNumber);
            if (TextUtils.isEmpty(path)) {
                Logger.error(TAG, "queryContactDataUrl is null");
                return 1;
            }

            HashMap<String, String> headers = buildRequestHeaders(path);
            try (Response response = HashBuilder.get(path, headers)) {
                if (response != null && response.isSuccessful() && response.body() != null) {
                    retryCount = 0;

                    String resultString = response.body().string();
                    Gson gson = new Gson();
                    ContactsInfo batchContactsInfo =
                        gson.fromJson(resultString, ContactsInfo.class);
                    // A page without a contacts array ends paging after saving whatever is held,
                    // and the method still returns 0.
                    if (batchContactsInfo == null || batchContactsInfo.getContacts() == null) {
                        Logger.error(TAG, "batchContactsInfo is null");
                        if (!curBatchData.isEmpty()) {
                            String curName = "contact_" + curTotalNumber;
                            Gson json = new Gson();
                            String curBatchDataJson = json.toJson(curBatchData);
                            ICloudCloneUtils.saveJsonFile(curName, curBatchDataJson);
                            ModuleDataCache.getInstance().saveContactParseInfo(curTotalNumber, curName);
                        }
                        break;
                    }

                    // 本批次的联系人
                    List<ContactInfo> contacts = batchContactsInfo.getContacts();
                    // 记录已查询的联系人总数量
                    curTotalNumber = curTotalNumber + contacts.size();
                    curBatchData.addAll(contacts);
                    // 每1000条保存本地
                    if (curBatchData.size() >= 1000) {
                        String curName = "contact_" + curTotalNumber;

                        Gson json = new Gson();
                        String curBatchDataJson = json.toJson(curBatchData);
                        ICloudCloneUtils.saveJsonFile(curName, curBatchDataJson);
                        ModuleDataCache.getInstance().saveContactParseInfo(curTotalNumber, curName);
                        curBatchData = new ArrayList<>();
                    }
                    // An empty page also ends the loop: the offset would not change, so without
                    // this check an account holding fewer contacts than its order lists would be
                    // requested forever.
                    if (curTotalNumber >= needQueryMaxTotal || contacts.isEmpty()) {
                        if (!curBatchData.isEmpty()) {
                            String curName = "contact_" + curTotalNumber;
                            Gson json = new Gson();
                            String curBatchDataJson = json.toJson(curBatchData);
                            ICloudCloneUtils.saveJsonFile(curName, curBatchDataJson);
                            ModuleDataCache.getInstance().saveContactParseInfo(curTotalNumber, curName);
                        }
                        break;
                    }
                } else {
                    if (response != null) {
                        Logger.error(TAG, "batchQueryContactsData code " + response.code()
                            + " message " + response.message() + " body " + response.body());
                    }
                    // continue repeats the request with the same offset; after the retries the
                    // module returns 2, keeping the files already saved.
                    if (retryCount < MAX_RETRY_COUNT) {
                        retryCount++;
                        continue;
                    } else {
                        retryCount = 0;
                        return 2;
                    }
                }
            } catch (IOException e) {
                Logger.error(TAG, "batchContactsInfo IOException.");
                return 3;
            } catch (Exception e) {
                Logger.error(TAG, "batchContactsInfo Exception.");
                return 3;
            }
        } while (true);
        return 0;
    }

    /**
     * 查询便签
     */
    public int queryNotesData() {
        // Returns 0 when the server reports no more changes, 1 without a URL, 2 after the retries,
        // 3 on an exception and 4 after a final 403.
        if (webservices == null) {
            Logger.error(TAG, "mWebservicesUrl is null");
            return 1;
        }

        String path = buildNotesChangesUrl();
        if (TextUtils.isEmpty(path)) {
            Logger.error(TAG, "queryNotesDataUrl is null");
            return 1;
        }

        HashMap<String, String> headers = buildRequestHeaders(path);
        // Numbers the detail files notes_1, notes_2 and so on; it only advances after a successful
        // page.
        int curPageNumber = 1;
        // The first request carries no zone type and no sync token; later ones send the values
        // from the previous page.
        HashMap<String, Object> params = buildNotesZoneQuery(null, null);
        do {
            try (Response response = HashBuilder.postMap(path, headers, params)) {
                if (response != null && response.isSuccessful() && response.body() != null) {
                    retryCount = 0;
                    String resultString = response.body().string();
                    Gson gson = new Gson();
                    ZonesInfo zonesInfo = gson.fromJson(resultString, ZonesInfo.class);
                    // The details of this page are fetched before paging goes on, even for a null
                    // result; a failure there is only logged and does not stop the paging.
                    queryNotesDetail(zonesInfo, curPageNumber);
                    // Paging continues only while the server sets moreComing; a null or final page
                    // ends the loop with 0.
                    if (zonesInfo != null && zonesInfo.isMoreComing()) {
                        String zoneType = zonesInfo.getZoneType();
                        String syncToken = zonesInfo.getSyncToken();
                        params = buildNotesZoneQuery(zoneType, syncToken);
                    } else {
                        Logger.error(TAG, "queryNotesData done");
                        break;
                    }
                    curPageNumber++;
                } else {
                    if (response != null) {
                        Logger.error(TAG, "queryNotesData code " + response.code()
                            + " message " + response.message() + " body " + response.body());
                    }
                    // Failed pages are retried with the same parameters and page number.
                    if (retryCount < MAX_RETRY_COUNT) {
                        retryCount++;
                    } else {
                        retryCount = 0;
                        if (response != null && response.code() == 403) {
                            AccountSession.getInstance().markForbidden("notes");
                            return 4;
                        }
                        return 2;
                    }
                }
            } catch (IOException e) {
                Logger.error(TAG, "queryNotesData IOException e");
                return 3;
            } catch (Exception e) {
                Logger.error(TAG, "queryNotesData Exception e");
                return 3;
            }
        } while (true);
        return 0;
    }

    /**
     * 查询备忘录详情
     */
    public final void queryNotesDetail(ZonesInfo zonesInfo, int curPageNumber) {
        // Fetches the full records named in one change page and saves them as notes_<page>; it
        // returns nothing, so callers cannot see whether it succeeded.
        if (webservices == null) {
            Logger.error(TAG, "mWebservicesUrl is null");
            return;
        }

        // Only the first zone of the page is read; its record names become the lookup list.
        ArrayList<HashMap<String, String>> records = buildNotesRecordList(zonesInfo);
        if (zonesInfo == null || records.isEmpty()) {
            Logger.error(TAG, "zonesInfo or records is null");
            return;
        }

        String path = buildNotesDetailUrl();
        if (TextUtils.isEmpty(path)) {
            Logger.error(TAG, "queryNotesDetailDataUrl is null");
            return;
        }

        HashMap<String, String> headers = buildRequestHeaders(path);
        HashMap<String, Object> params = buildNotesDetailQuery(records);
        try (Response response = HashBuilder.postMap(path, headers, params)) {
            if (response != null && response.isSuccessful() && response.body() != null) {
                retryCount = 0;

                String resultString = response.body().string();
                Gson gson = new Gson();
                NotesRecordsInfo notesRecordsInfo = gson.fromJson(resultString, NotesRecordsInfo.class);
                if (notesRecordsInfo == null || notesRecordsInfo.getRecords() == null) {
                    Logger.error(TAG, "notesRecordsInfo is null");
                    return;
                }

                // The file name follows the change page number, so a detail retry overwrites
                // nothing from other pages.
                String curName = "notes_" + curPageNumber;

                ICloudCloneUtils.saveJsonFile(curName, resultString);
                // The cached total grows by the number of records returned, folders included;
                // queryModuleCount later counts only the distinct notes.
                int curTotalNumber = notesRecordsInfo.getRecords().size()
                        + ModuleDataCache.getInstance().getNotesParseInfo().getParseTotalNum();
                ModuleDataCache.getInstance().saveNotesParseInfo(curTotalNumber, curName);
            } else {
                if (response != null) {
                    Logger.error(TAG, "queryNotesDetailData code " + response.code()
                        + " message " + response.message() + " body " + response.body());
                }
                // A retry calls this method again with the same page; after the retries the page
                // is skipped without a file.
                if (retryCount < MAX_RETRY_COUNT) {
                    retryCount++;
                    queryNotesDetail(zonesInfo, curPageNumber);
                } else {
                    retryCount = 0;
                }
            }
        } catch (IOException e) {
            Logger.error(TAG, "queryNotesDetailData IOException");
        } catch (Exception e) {
            Logger.error(TAG, "queryNotesDetailData Exception");
        }
    }

    /**
     * 查询文档
     */
    public int queryDocumentData() {
        // Walks the drive folder tree depth-first from the root and saves the files and folders
        // found. Returns 0 when the walk ends, 1 without a URL or body, 2 after the retries, 3 on
        // any exception and 4 after a final 403.
        if (webservices == null) {
            Logger.error(TAG, "mWebservicesUrl is null");
            return 1;
        }

        String path = buildDocumentUrl();
        if (TextUtils.isEmpty(path)) {
            Logger.error(TAG, "queryDocumentDataUrl is null");
            return 1;
        }

        // Headers are built once and reused for every folder request.
        HashMap<String, String> headers = buildRequestHeaders(path);
        headers.put("Content-Type", "text/plain");
        headers.put("Accept", "*/*");
        // Folders still to be requested; popping from a stack visits the most recently found
        // folder first.
        Stack<String> pushRequestDriveIds = new Stack<>();
        pushRequestDriveIds.push("FOLDER::com.apple.CloudDocs::root");
        // Items are keyed by docwsId, so an item returned twice is stored once.
        HashMap<String, ItemInfo> curSaveDataFolder = new HashMap<>();
        HashMap<String, ItemInfo> curSaveDataFile = new HashMap<>();
        while (!pushRequestDriveIds.isEmpty()) {
            String driveWsId = pushRequestDriveIds.pop();
            RequestBody requestBody = buildDocumentQueryBody(driveWsId);
            if (requestBody == null) {
                Logger.error(TAG, "requestBody is null");
                return 1;
            }

            try (Response response = HashBuilder.postBody(path, headers, requestBody)) {
                if (response != null && response.isSuccessful() && response.body() != null) {
                    retryCount = 0;
                    String resultString = response.body().string();
                    JSONArray curDocumentInfo = new JSONArray(resultString);
                    // The response is an array of folder entries, each with its own item list.
                    for (int i = 0; i < curDocumentInfo.length(); i++) {
                        Gson gson = new Gson();
                        String json = curDocumentInfo.getString(i);
                        DocumentInfo documentInfo = gson.fromJson(json, DocumentInfo.class);
                        List<ItemInfo> itemInfos = documentInfo.getItems();
                        // Files are kept only when their extension is present and in neither
                        // filter set; folders are kept and also pushed for their own request.
                        // Items of any other type are ignored.
                        for (ItemInfo itemInfo : itemInfos) {
                            // 排除被过滤的扩展名
                            if ("file".toUpperCase().equals(itemInfo.getType())
                                && itemInfo.getExtension() != null
                                && !FileTypeFilters.EXCLUDED_EXTENSIONS.contains(itemInfo.getExtension().toLowerCase())
                                && !FileTypeFilters.SKIPPED_EXTENSIONS.contains(itemInfo.getExtension().toLowerCase())) {
                                // The extension is lowercased before the filter check, so "PDF"
                                // and "pdf" are handled alike.
                                curSaveDataFile.put(itemInfo.getDocwsId(), itemInfo);
                            } else if ("Folder".toUpperCase()
                                .equals(itemInfo.getType())) {
                                curSaveDataFolder.put(itemInfo.getDocwsId(), itemInfo);
                                pushRequestDriveIds
                                    .push("FOLDER::com.apple.CloudDocs::" + itemInfo.getDocwsId());
                            }
                        }
                    }

                    // Once no folder is left, both maps are written and the walk ends.
                    if (pushRequestDriveIds.isEmpty()) {
                        if (!curSaveDataFile.isEmpty()) {
                            int start = ModuleDataCache.getInstance().getDocumentFileTotal();
                            // Each file batch is named after the total of files saved before it,
                            // for example document_file_0 and then document_file_500.
                            String curName = "document_file_" + start;
                            Gson gson = new Gson();
                            String json = gson.toJson(curSaveDataFile);
                            ICloudCloneUtils.saveJsonFile(curName, json);
                            int curTotal = start + curSaveDataFile.size();
                            ModuleDataCache.getInstance().saveDocumentFileParseInfo(curTotal, curName);
                            curSaveDataFile = new HashMap<>();
                        }
                        if (!curSaveDataFolder.isEmpty()) {
                            int start = ModuleDataCache.getInstance().getDocumentFolderTotal();
                            String curName = "document_" + "Folder".toLowerCase() + "_" + start;
                            Gson gson = new Gson();
                            String json = gson.toJson(curSaveDataFolder);
                            ICloudCloneUtils.saveJsonFile(curName, json);
                            int curTotal = start + curSaveDataFolder.size();
                            ModuleDataCache.getInstance().saveDocumentFolderParseInfo(curTotal, curName);
                            curSaveDataFolder = new HashMap<>();
                        }
                        break;
                    } else if (curSaveDataFile.size() >= 500) {
                        int start = ModuleDataCache.getInstance().getDocumentFileTotal();
                        String curName = "document_file_" + start;
                        Gson gson = new Gson();
                        String json = gson.toJson(curSaveDataFile);
                        ICloudCloneUtils.saveJsonFile(curName, json);
                        int curTotal = start + curSaveDataFile.size();
                        ModuleDataCache.getInstance().saveDocumentFileParseInfo(curTotal, curName);
                        curSaveDataFile = new HashMap<>();
                    } else if (curSaveDataFolder.size() >= 500) {
                        int start = ModuleDataCache.getInstance().getDocumentFolderTotal();
                        String curName = "document_" + "Folder".toLowerCase() + "_" + start;
                        Gson gson = new Gson();
                        String json = gson.toJson(curSaveDataFolder);
                        ICloudCloneUtils.saveJsonFile(curName, json);
                        int curTotal = start + curSaveDataFolder.size();
                        ModuleDataCache.getInstance().saveDocumentFolderParseInfo(curTotal, curName);
                        curSaveDataFolder = new HashMap<>();
                    }
                } else {
                    if (response != null) {
                        Logger.error(TAG, "queryDocumentData code " + response.code()
                            + " message " + response.message() + " body " + response.body());
                    }
                    // The failed folder goes back on the stack, so it is requested again next.
                    if (retryCount < MAX_RETRY_COUNT) {
                        retryCount++;
                        pushRequestDriveIds.push(driveWsId);
                    } else {
                        retryCount = 0;
                        if (response != null && response.code() == 403) {
                            AccountSession.getInstance().markForbidden("document");
                            return 4;
                        }
                        return 2;
                    }
                }
            } catch (Exception e) {
                Logger.error(TAG, "queryDocumentData Exception");
                return 3;
            }
        }
        return 0;
    }

    /**
     * 查询文档下载地址
     */
    public String queryDocumentDownloadUrl(ItemInfo itemInfo) {
        // Asks the drive service for one document's download link and returns the URL of the entry
        // whose document id matches, or null.
        if (webservices == null || itemInfo == null) {
            Logger.error(TAG, "mWebservicesUrl or itemInfo is null");
            return null;
        }

        // The download host comes from the "docws" service, not from the drive service used for
        // listing.
        String url = getServiceUrl("docws");
        if (TextUtils.isEmpty(url)) {
            Logger.error(TAG, "url is null");
            return null;
        }

        // The fixed query parameters are followed by the session's clientId and dsid.
        StringBuilder path = new StringBuilder(url);
        path.append("/ws/com.apple.CloudDocs/download/batch?")
                .append("appIdentifier=iclouddrive")
                .append("&").append("clientBuildNumber=2302Project46")
                .append("&").append("clientMasteringNumber=2302B25")
                .append("&").append("clientId").append("=").append(clientId)
                .append("&").append("dsid").append("=").append(dsid);

        HashMap<String, String> headers = buildRequestHeaders(path.toString());
        headers.put("Accept", "*/*");
        headers.put("Content-Type", "text/plain");
        try {
            // The body is a one-element array holding the document id.
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("document_id", itemInfo.getDocwsId());
            jsonArray.put(jsonObject);
            MediaType jsonType = MediaType.parse("application/json; charset=utf-8");
            RequestBody requestBody = RequestBody.create(jsonArray.toString(), jsonType);
            try (Response response = HashBuilder.postBody(path.toString(), headers, requestBody)) {
                if (response != null && response.isSuccessful() && response.body() != null) {
                    String resultString = response.body().string();
                    JSONArray documentInfo = new JSONArray(resultString);
                    for (int i = 0; i < documentInfo.length(); i++) {
                        Gson gson = new Gson();
                        String json = documentInfo.getString(i);
                        DownloadInfo downloadInfoList =
                            gson.fromJson(json, DownloadInfo.class);
                        // Entries for other documents are skipped; with no match the method ends
                        // with null.
                        if (downloadInfoList.getDocumentId().equals(itemInfo.getDocwsId())) {
                            return downloadInfoList.getDataToken().getUrl();
                        }
                    }
                } else {
                    if (response != null) {
                        Logger.error(TAG, "queryDocumentDownLoadData code " + response.code()
                            + " message " + response.message() + " body " + response.body());
                    }
                    // A retry calls this method again and returns its result.
                    if (retryCount < MAX_RETRY_COUNT) {
                        retryCount++;
                        return queryDocumentDownloadUrl(itemInfo);
                    } else {
                        retryCount = 0;
                        Logger.error(TAG, "queryDocumentDownLoadData fail");
                    }
                }
            }
        } catch (JSONException | IOException e) {
            Logger.error(TAG, "queryDocumentDownLoadData IOException");
        } catch (Exception e) {
            Logger.error(TAG, "queryDocumentDownLoadData Exception");
        }
        return null;
    }

    /**
     * 查询备忘录附件地址
     */
    public NotesRecordsInfo queryNotesAttachmentData(ArrayList<String> attachmentIdList) {
        // Looks up the named attachment records in the Notes zone; an empty id list sends nothing
        // and returns null.
        if (attachmentIdList == null || attachmentIdList.isEmpty()) {
            Logger.error(TAG, "attachmentIdList is null");
            return null;
        }
        if (webservices == null) {
            Logger.error(TAG, "mWebservicesUrl is null");
            return null;
        }

        String path = buildNotesAttachmentUrl();
        if (TextUtils.isEmpty(path)) {
            Logger.error(TAG, "queryNotesAttachmentDataUrl is null");
            return null;
        }

        HashMap<String, String> headers = buildRequestHeaders(path);
        // Every id becomes one record entry of a single lookup request.
        HashMap<String, Object> params = buildNotesAttachmentQuery(attachmentIdList);
        try (Response response = HashBuilder.postMap(path, headers, params)) {
            if (response != null && response.isSuccessful() && response.body() != null) {
                retryCount = 0;
                String resultString = response.body().string();
                Gson gson = new Gson();
                // The parsed answer is returned as it is; it may be null when the body is empty
                // JSON.
                return gson.fromJson(resultString, NotesRecordsInfo.class);
            } else {
                if (response != null) {
                    Logger.error(TAG, "queryNotesAttachmentData code " + response.code()
                        + " message " + response.message() + " body " + response.body());
                }
                if (retryCount < MAX_RETRY_COUNT) {
                    retryCount++;
                    return queryNotesAttachmentData(attachmentIdList);
                } else {
                    retryCount = 0;
                }
            }
        } catch (IOException e) {
            Logger.error(TAG, "queryNotesAttachmentData IOException.");
        } catch (Exception e) {
            Logger.error(TAG, "queryNotesAttachmentData Exception.");
        }
        return null;
    }

    /**
     * 查询提醒事项
     */
    public int queryRemindersData() {
        // Lists the reminder zones, picks the one named "Reminders" and queries its lists and
        // their reminders; without that zone it falls back to the startup endpoint. Returns 0, or
        // 1 to 4 as the other queries do.
        if (webservices == null) {
            Logger.error(TAG, "mWebservicesUrl is null");
            return 1;
        }

        String path = buildRemindersZonesUrl();
        if (TextUtils.isEmpty(path)) {
            Logger.error(TAG, "queryRemindersDataUrl is null");
            return 1;
        }

        HashMap<String, String> headers = buildRequestHeaders(path);
        // A GET on the zone list; its response stays open while the list and detail requests below
        // run.
        try (Response response = HashBuilder.get(path, headers)) {
            if (response != null && response.isSuccessful() && response.body() != null) {
                retryCount = 0;
                String resultString = response.body().string();
                Gson gson = new Gson();
                RemindersZonesInfo zonesInfo =
                    gson.fromJson(resultString, RemindersZonesInfo.class);
                if (zonesInfo == null
                    || zonesInfo.getZones() == null
                    || zonesInfo.getZones().isEmpty()) {
                    Logger.error(TAG, "zonesInfo is null");
                    return 1;
                }

                // The first zone named "Reminders" is used; others are ignored.
                RemindersZoneIdInfo remindersZoneIdInfo = null;
                for (RemindersZoneInfo zoneInfo : zonesInfo.getZones()) {
                    RemindersZoneIdInfo zoneIdInfo = zoneInfo.getZoneID();
                    if (zoneIdInfo != null && "Reminders".equals(zoneIdInfo.getZoneName())) {
                        remindersZoneIdInfo = zoneIdInfo;
                        break;
                    }
                }

                // Accounts without that zone go to the startup endpoint, whose result is returned
                // instead.
                if (remindersZoneIdInfo == null) {
                    return queryRemindersStartup();
                }

                // A zone without lists returns 1 before any detail request is made.
                Stack<String> remindersListIds =
                    queryRemindersListIds(remindersZoneIdInfo);
                if (remindersListIds == null || remindersListIds.isEmpty()) {
                    Logger.error(TAG, "remindersListIDs is null");
                    return 1;
                }

                return queryRemindersDetails(remindersZoneIdInfo, remindersListIds);
            } else {
                if (response != null) {
                    Logger.error(TAG, "queryRemindersData code " + response.code()
                        + " message " + response.message() + " body " + response.body());
                }
                if (retryCount < MAX_RETRY_COUNT) {
                    retryCount++;
                    return queryRemindersData();
                } else {
                    retryCount = 0;
                    if (response != null && response.code() == 403) {
                        AccountSession.getInstance().markForbidden("reminders");
                        return 4;
                    }
                    return 2;
                }
            }
        } catch (IOException e) {
            Logger.error(TAG, "queryRemindersData IOException.");
            return 3;
        } catch (Exception e) {
            Logger.error(TAG, "queryRemindersData Exception.");
            return 3;
        }
    }

    /**
     * 查询提醒事项
     */
    public final int queryRemindersDetails(RemindersZoneIdInfo zoneIdInfo,
        Stack<String> remindersListIds) {
        // Pops each list id, fetches its reminders and saves one file per list that has any.
        // Returns 0 when all lists are done, 1 on bad input, 2 after the retries and 3 on an
        // exception.
        if (webservices == null || remindersListIds == null
            || remindersListIds.isEmpty() || zoneIdInfo == null) {
            Logger.error(TAG, "mWebservicesUrl or remindersListIDs is null");
            return 1;
        }

        String path = buildRemindersQueryUrl();
        if (TextUtils.isEmpty(path)) {
            Logger.error(TAG, "queryAndRestoreRemindersDataDetails is null");
            return 1;
        }

        HashMap<String, String> headers = buildRequestHeaders(path);
        // The caller's stack is emptied as lists are processed.
        while (!remindersListIds.isEmpty()) {
            String recordName = remindersListIds.pop();
            HashMap<String, Object> params =
                buildRemindersDetailQuery(zoneIdInfo, recordName);
            try (Response response = HashBuilder.postMap(path, headers, params)) {
                if (response != null && response.isSuccessful() && response.body() != null) {
                    retryCount = 0;
                    String resultString = response.body().string();
                    Gson gson = new Gson();
                    RemindersRecordsInfo recordsInfo =
                        gson.fromJson(resultString, RemindersRecordsInfo.class);
                    // A list without reminders is skipped without a file.
                    if (recordsInfo == null
                        || recordsInfo.getRecords() == null
                        || recordsInfo.getRecords().isEmpty()) {
                        Logger.error(TAG, "recordsInfo is null");
                        continue;
                    }

                    // Each file is named after the count saved before it, for example reminders_0
                    // and then reminders_12 when the first list held 12 reminders.
                    int recordsNumber = ModuleDataCache.getInstance()
                            .getReminderParseInfo().getRecordsNumber();
                    String curName = "reminders_" + recordsNumber;
                    ICloudCloneUtils.saveJsonFile(curName, resultString);

                    int curTotalNumber = recordsNumber + recordsInfo.getRecords().size();
                    // Files from this path are saved with 0 as the third value; the startup path
                    // passes 1.
                    ModuleDataCache.getInstance().saveReminderParseInfo(curTotalNumber, curName, 0);
                } else {
                    if (response != null) {
                        Logger.error(TAG, "queryAndRestoreRemindersDataDetails code " + response.code()
                            + " message " + response.message() + " body " + response.body());
                    }
                    // The failed list id goes back on the stack, so the same list is requested
                    // again next.
                    if (retryCount < MAX_RETRY_COUNT) {
                        retryCount++;
                        remindersListIds.push(recordName);
                        continue;
                    } else {
                        retryCount = 0;
                        return 2;
                    }
                }
            } catch (IOException e) {
                Logger.error(TAG, "queryAndRestoreRemindersDataDetails IOException.");
                return 3;
            } catch (Exception e) {
                Logger.error(TAG, "queryAndRestoreRemindersDataDetails Exception.");
                return 3;
            }
        }
        return 0;
    }

    /**
     * 查询提醒事项启动数据
     */
    public final int queryRemindersStartup() {
        // Saves the whole startup answer as one reminders file; an answer without reminders
        // returns 1.
        if (webservices == null) {
            Logger.error(TAG, "mWebservicesUrl is null");
            return 1;
        }

        String path = buildRemindersStartupUrl();
        if (TextUtils.isEmpty(path)) {
            Logger.error(TAG, "queryRemindersDataStartupUrl is null");
            return 1;
        }

        HashMap<String, String> headers = buildRequestHeaders(path);
        try (Response response = HashBuilder.get(path, headers)) {
            if (response != null && response.isSuccessful() && response.body() != null) {
                retryCount = 0;
                String resultString = response.body().string();
                Gson gson = new Gson();
                ReminderStartUpInfo reminderStartUpInfo =
                    gson.fromJson(resultString, ReminderStartUpInfo.class);
                if (reminderStartUpInfo == null
                    || reminderStartUpInfo.getReminders() == null
                    || reminderStartUpInfo.getReminders().isEmpty()) {
                    Logger.error(TAG, "reminderStartUpInfo is null");
                    return 1;
                }
                int recordsNumber = ModuleDataCache.getInstance()
                        .getReminderParseInfo().getRecordsNumber();
                String curName = "reminders_" + recordsNumber;
                ICloudCloneUtils.saveJsonFile(curName, resultString);

                int curTotalNumber = recordsNumber + reminderStartUpInfo.getReminders().size();
                // The total grows by the number of reminders in the answer; 1 marks a file from
                // this path.
                ModuleDataCache.getInstance().saveReminderParseInfo(curTotalNumber, curName, 1);
            } else {
                if (response != null) {
                    Logger.error(TAG, "queryAndRestoreRemindersDataStartup code "
                        + response.code() + " message " + response.message() + " body " + response.body());
                }
                if (retryCount < MAX_RETRY_COUNT) {
                    retryCount++;
                    return queryRemindersStartup();
                } else {
                    retryCount = 0;
                    return 2;
                }
            }
        } catch (IOException e) {
            Logger.error(TAG, "queryAndRestoreRemindersDataStartup IOException.");
            return 3;
        } catch (Exception e) {
            Logger.error(TAG, "queryAndRestoreRemindersDataStartup Exception.");
            return 3;
        }
        return 0;
    }

    /**
     * 下载附件
     */
    public InputStream queryAttachmentStream(String attachmentUrl) {
        // Returns the open body stream of an attachment download; the response stays open, so
        // closing the stream is the caller's job. Returns null when the URL is empty, after a 410
        // Gone, or after the retries.
        if (TextUtils.isEmpty(attachmentUrl)) {
            Logger.error(TAG, "attachmentUrl is null");
            return null;
        }
        HashMap<String, String> headers = new HashMap<>();
        headers.put("User-Agent", CHROME);
        headers.put("Host", HashBuilder.hostOf(attachmentUrl));
        headers.put("Origin", ICloudUrlConfig.getOrigin());
        headers.put("Referer", ICloudUrlConfig.getReferer());
        headers.put("Cookie", getCookieHeader());
        // Headers are built per call with the current cookies map and the attachment's own host.
        Response response = HashBuilder.get(attachmentUrl, headers);
        if (response != null && response.isSuccessful() && response.body() != null) {
            try {
                retryCount = 0;
                // Closing the response here would close this stream too, so it is left open on
                // success.
                return response.body().byteStream();
            } catch (Exception e) {
                Logger.error(TAG, "queryAttachmentAsInputStream Exception.");
                response.close();
                return null;
            }
        }

        if (response != null) {
            Logger.error(TAG, "queryAttachmentAsInputStream code "
                + response.code() + " message " + response.message() + " body " + response.body());
            response.close();
        }
        // A 410 Gone is not retried: the attachment is treated as missing and the counter is
        // cleared.
        if (response != null && 410 == response.code()) {
            retryCount = 0;
            return null;
        }
        // Every other failure retries by calling this method again, up to the shared limit.
        if (retryCount < MAX_RETRY_COUNT) {
            retryCount++;
            return queryAttachmentStream(attachmentUrl);
        }
        retryCount = 0;
        Logger.error(TAG, "queryAttachmentAsInputStream fail");
        return null;
    }

    /**
     * 查询图像
     */
    public byte[] queryImageBytes(String imageUrl) {
        // Downloads an image whole into memory; returns null when the URL is empty, the body
        // cannot be read, or the retries run out.
        if (TextUtils.isEmpty(imageUrl)) {
            Logger.error(TAG, "imageUrl is null");
            return null;
        }

        HashMap<String, String> headers = new HashMap<>();
        headers.put("User-Agent", CHROME);
        headers.put("Host", HashBuilder.hostOf(imageUrl));
        headers.put("Origin", ICloudUrlConfig.getOrigin());
        headers.put("Referer", ICloudUrlConfig.getReferer());
        headers.put("Cookie", getCookieHeader());
        Response response = HashBuilder.get(imageUrl, headers);
        if (response != null && response.isSuccessful() && response.body() != null) {
            try {
                retryCount = 0;
                // bytes() reads the entire body into one array, so large images are held in memory
                // at once.
                return response.body().bytes();
            } catch (IOException e) {
                Logger.error(TAG, "queryImageAsBytes IOException.");
                return null;
            } catch (Exception e) {
                Logger.error(TAG, "queryImageAsBytes Exception.");
                return null;
            }
        }

        if (response != null) {
            Logger.error(TAG, "queryImageAsBytes code "
                + response.code() + " message " + response.message() + " body " + response.body());
            response.close();
        }
        // Failures are retried by calling this method again; unlike attachments, no status ends
        // the retries early.
        if (retryCount < MAX_RETRY_COUNT) {
            retryCount++;
            return queryImageBytes(imageUrl);
        }
        retryCount = 0;
        return null;
    }

    /**
     * Joins the cookies map into "name=value;" pairs: a map of a to 1 and b to 2 gives "a=1;b=2;",
     * in the map's iteration order. An empty map gives an empty string.
     */
    public String getCookieHeader() {
        String cookieString = "";
        if (cookies == null || cookies.isEmpty()) {
            Logger.error(TAG, "mCookie is null");
            return cookieString;
        }

        for (String key : cookies.keySet()) {
            cookieString += key + "=" + cookies.get(key) + ";";
        }

        return cookieString;
    }

    /**
     * The fixed client parameters are appended directly after the configured validate URL, with no
     * separator added here, followed by the session's clientId and dsid.
     */
    public final String buildValidateUrl() {
        StringBuilder baseUrl = new StringBuilder();
        baseUrl.append(ICloudUrlConfig.getValidateUrl());
        baseUrl.append("clientBuildNumber=2302Project46");
        baseUrl.append("&").append("clientMasteringNumber=2302B25");
        baseUrl.append("&").append("clientId").append("=").append(clientId);
        baseUrl.append("&").append("dsid").append("=").append(dsid);
        return baseUrl.toString();
    }

    /**
     * 拼接登录账户请求地址
     */
    public final String buildAccountLoginUrl(boolean needDsid) {
        // The same fixed parameters follow the configured login URL; needDsid is false for
        // accountLogin, when the dsid is still unknown, and true for accountLoginAgain.
        StringBuilder accountLoginUrl = new StringBuilder();
        accountLoginUrl.append(ICloudUrlConfig.getLoginUrl());
        accountLoginUrl.append("clientBuildNumber=2302Project46")
                .append("&")
                .append("clientMasteringNumber=2302B25")
                .append("&")
                .append("clientId")
                .append("=")
                .append(clientId);
        if (needDsid) {
            accountLoginUrl.append("&").append("dsid").append("=").append(dsid);
        }

        return accountLoginUrl.toString();
    }

    /**
     * 获取当前登录账户的联系人启动数据
     */
    public final String buildContactsStartupUrl() {
        // Builds the contacts startup URL from the "contacts" service base; returns null when
        // webservices has no such service.
        String pre = getServiceUrl("contacts");
        if (TextUtils.isEmpty(pre)) {
            Logger.error(TAG, "url is null");
            return null;
        }

        StringBuilder contactUrl = new StringBuilder(pre);
        contactUrl.append("/co/startup?")
                .append("clientBuildNumber=2302Project46")
                .append("&")
                .append("clientMasteringNumber=2302B25")
                .append("&")
                .append("clientId")
                .append("=")
                .append(clientId)
                .append("&")
                .append("dsid")
                .append("=")
                .append(dsid)
                .append("&")
                .append("clientVersion=2.1")
                .append("&")
                .append("order=last,first")
                .append("&")
                .append("locale=zh_CN");
        return contactUrl.toString();
    }

    /**
     * 获取批量联系人信息
     */
    public final String buildContactsUrl(String prefToken, String syncToken, int startNumber) {
        // Same base and fixed parameters as the startup URL, plus both tokens and a page of 200
        // starting at startNumber: offset 400 asks for the contacts from the 401st onward.
        String pre = getServiceUrl("contacts");
        if (TextUtils.isEmpty(pre)) {
            Logger.error(TAG, "url is null");
            return null;
        }

        StringBuilder contactUrl = new StringBuilder(pre);
        contactUrl.append("/co/contacts?")
                .append("clientBuildNumber=2302Project46")
                .append("&")
                .append("clientMasteringNumber=2302B25")
                .append("&")
                .append("clientId")
                .append("=")
                .append(clientId)
                .append("&")
                .append("dsid")
                .append("=")
                .append(dsid)
                .append("&")
                .append("clientVersion=2.1")
                .append("&")
                .append("order=last,first")
                .append("&")
                .append("locale=zh_CN")
                .append("&")
                .append("prefToken")
                .append("=")
                .append(prefToken)
                .append("&")
                .append("syncToken")
                .append("=")
                .append(syncToken)
                .append("&")
                .append("limit")
                .append("=")
                .append(200)
                .append("&")
                .append("offset")
                .append("=")
                .append(startNumber);
        return contactUrl.toString();
    }

    /**
     * Changeset URL for the same service, carrying the startup tokens but no paging parameters.
     */
    public final String buildContactsChangesetUrl(String prefToken, String syncToken) {

        String pre = getServiceUrl("contacts");
        if (TextUtils.isEmpty(pre)) {
            Logger.error(TAG, "url is null");
            return null;
        }

        StringBuilder contactUrl = new StringBuilder(pre);
        contactUrl.append("/co/changeset?")
                .append("clientBuildNumber=2302Project46")
                .append("&")
                .append("clientMasteringNumber=2302B25")
                .append("&")
                .append("clientId")
                .append("=")
                .append(clientId)
                .append("&")
                .append("dsid")
                .append("=")
                .append(dsid)
                .append("&")
                .append("clientVersion=2.1")
                .append("&")
                .append("order=last,first")
                .append("&")
                .append("locale=zh_CN")
                .append("&")
                .append("prefToken")
                .append("=")
                .append(prefToken)
                .append("&")
                .append("syncToken")
                .append("=")
                .append(syncToken);
        return contactUrl.toString();
    }

    /**
     * 拼接查询日历地址
     */
    public final String buildCalendarUrl(int startYear) {
        // Each request spans two years: a startYear of 2020 asks for 2020-01-01 to 2021-12-31.
        // Language and time zone are fixed in the URL.
        String pre = getServiceUrl("calendar");
        if (TextUtils.isEmpty(pre)) {
            Logger.error(TAG, "url is null");
            return null;
        }

        StringBuilder calendarUrl = new StringBuilder(pre);
        calendarUrl.append("/ca/events?")
                .append("clientBuildNumber=2302Project46")
                .append("&")
                .append("clientMasteringNumber=2302B25")
                .append("&")
                .append("clientId")
                .append("=")
                .append(clientId)
                .append("&")
                .append("dsid")
                .append("=")
                .append(dsid)
                .append("&")
                .append("clientVersion=2.1")
                .append("&")
                .append("requestID=3")
                .append("&")
                .append("lang=zh-CN")
                .append("&")
                .append("usertz=Asia/Shanghai")
                .append("&")
                .append("details=true")
                .append("&")
                .append("startDate=")
                .append(startYear)
                .append("-01-01")
                .append("&")
                .append("endDate=")
                .append(startYear + 1)
                .append("-12-31");

        return calendarUrl.toString();
    }

    /**
     * 拼接便签检测云端地址
     */
    public final String buildNotesChangesUrl() {
        // Changes URL of the notes database; queryNotesData posts zone queries to it.
        String pre = getServiceUrl("ckdatabasews");
        if (TextUtils.isEmpty(pre)) {
            Logger.error(TAG, "url is null");
            return null;
        }

        StringBuilder notesChangeUrl = new StringBuilder(pre);
        notesChangeUrl.append("/database/1/com.apple.notes/production/private/changes/zone?")
                .append("clientBuildNumber=2302Project46")
                .append("&")
                .append("clientMasteringNumber=2302B25")
                .append("&")
                .append("clientId")
                .append("=")
                .append(clientId)
                .append("&")
                .append("dsid")
                .append("=")
                .append(dsid)
                .append("&")
                .append("clientVersion=2.1")
                .append("&")
                .append("ckjsBuildVersion=2225ProjectDev27")
                .append("&")
                .append("ckjsVersion=2.6.1")
                .append("&")
                .append("remapEnums=true");
        return notesChangeUrl.toString();
    }

    /**
     * Record lookup URL of the notes database, used for the full records of a change page.
     */
    public final String buildNotesDetailUrl() {
        String pre = getServiceUrl("ckdatabasews");
        if (TextUtils.isEmpty(pre)) {
            Logger.error(TAG, "url is null");
            return null;
        }

        StringBuilder notesDetailUrl = new StringBuilder(pre);
        notesDetailUrl.append("/database/1/com.apple.notes/production/private/records/lookup?")
                .append("clientBuildNumber=2302Project46")
                .append("&")
                .append("clientMasteringNumber=2302B25")
                .append("&")
                .append("clientId")
                .append("=")
                .append(clientId)
                .append("&")
                .append("dsid")
                .append("=")
                .append(dsid)
                .append("&")
                .append("clientVersion=2.1")
                .append("&")
                .append("ckjsBuildVersion=2225ProjectDev27")
                .append("&")
                .append("ckjsVersion=2.6.1")
                .append("&")
                .append("remapEnums=true");
        return notesDetailUrl.toString();
    }

    /**
     * Builds the same lookup URL as buildNotesDetailUrl; attachment lookups and detail lookups go
     * to one endpoint.
     */
    public final String buildNotesAttachmentUrl() {
        String pre = getServiceUrl("ckdatabasews");
        if (TextUtils.isEmpty(pre)) {
            Logger.error(TAG, "url is null");
            return null;
        }

        StringBuilder notesAttachmentUrl = new StringBuilder(pre);
        notesAttachmentUrl.append("/database/1/com.apple.notes/production/private/records/lookup?")
                .append("clientBuildNumber=2302Project46")
                .append("&")
                .append("clientMasteringNumber=2302B25")
                .append("&")
                .append("clientId")
                .append("=")
                .append(clientId)
                .append("&")
                .append("dsid")
                .append("=")
                .append(dsid)
                .append("&")
                .append("clientVersion=2.1")
                .append("&")
                .append("ckjsBuildVersion=2225ProjectDev27")
                .append("&")
                .append("ckjsVersion=2.6.1")
                .append("&")
                .append("remapEnums=true");
        return notesAttachmentUrl.toString();
    }

    /**
     * 拼接查询动态单条数据地址
     */
    public final String buildPhotosLookupUrl() {
        // Record lookup URL of the photos database, with getCurrentSyncToken added.
        String pre = getServiceUrl("ckdatabasews");
        if (TextUtils.isEmpty(pre)) {
            Logger.error(TAG, "url is null");
            return null;
        }

        StringBuilder photosLookupUrl = new StringBuilder(pre);
        photosLookupUrl.append("/database/1/com.apple.photos.cloud/production/private/records/lookup?")
                .append("clientBuildNumber=2302Project46")
                .append("&")
                .append("clientMasteringNumber=2302B25")
                .append("&")
                .append("clientId")
                .append("=")
                .append(clientId)
                .append("&")
                .append("dsid")
                .append("=")
                .append(dsid)
                .append("&")
                .append("clientVersion=2.1")
                .append("&")
                .append("ckjsBuildVersion=2225ProjectDev27")
                .append("&")
                .append("ckjsVersion=2.6.1")
                .append("&")
                .append("remapEnums=true")
                .append("&")
                .append("getCurrentSyncToken=true");
        return photosLookupUrl.toString();
    }

    /**
     * 查询动态的配置地址
     */
    public final String buildGalleryQueryUrl() {
        // Record query URL of the photos database, shared by the whole-library, album list and
        // album content queries.
        String pre = getServiceUrl("ckdatabasews");
        if (TextUtils.isEmpty(pre)) {
            Logger.error(TAG, "url is null");
            return null;
        }

        StringBuilder galleryQueryUrl = new StringBuilder(pre);
        galleryQueryUrl.append("/database/1/com.apple.photos.cloud/production/private/records/query?")
                .append("clientBuildNumber=2302Project46")
                .append("&")
                .append("clientMasteringNumber=2302B25")
                .append("&")
                .append("clientId")
                .append("=")
                .append(clientId)
                .append("&")
                .append("dsid")
                .append("=")
                .append(dsid)
                .append("&")
                .append("clientVersion=2.1")
                .append("&")
                .append("ckjsBuildVersion=2225ProjectDev27")
                .append("&")
                .append("ckjsVersion=2.6.1")
                .append("&")
                .append("remapEnums=true")
                .append("&")
                .append("getCurrentSyncToken=true");
        return galleryQueryUrl.toString();
    }

    /**
     * Drive listing URL; it ends with '&', after the dsid parameter.
     */
    public final String buildDocumentUrl() {
        String pre = getServiceUrl("drivews");
        if (TextUtils.isEmpty(pre)) {
            Logger.error(TAG, "url is null");
            return null;
        }

        StringBuilder documentUrl = new StringBuilder(pre);
        documentUrl.append("/retrieveItemDetailsInFolders?")
                .append("clientBuildNumber=2302Project46")
                .append("&")
                .append("clientMasteringNumber=2302B25")
                .append("&")
                .append("clientId")
                .append("=")
                .append(clientId)
                .append("&")
                .append("dsid")
                .append("=")
                .append(dsid)
                .append("&");
        return documentUrl.toString();
    }

    /**
     * 查询提醒事项的id
     */
    public final Stack<String> queryRemindersListIds(RemindersZoneIdInfo zoneIdInfo) {
        // Queries the Lists records of the zone and returns their record names as a stack, or null
        // when there are none or the request keeps failing.
        if (webservices == null || zoneIdInfo == null) {
            Logger.error(TAG, "mWebservicesUrl or zoneIdInfo is null");
            return null;
        }

        String path = buildRemindersQueryUrl();
        if (TextUtils.isEmpty(path)) {
            Logger.error(TAG, "getRemindersListIDsUrl is null");
            return null;
        }

        HashMap<String, String> headers = buildRequestHeaders(path);
        HashMap<String, Object> params = buildRemindersListQuery(zoneIdInfo);
        try (Response response = HashBuilder.postMap(path, headers, params)) {
            if (response != null && response.isSuccessful() && response.body() != null) {
                retryCount = 0;
                String resultString = response.body().string();
                Gson gson = new Gson();
                RemindersRecordsInfo listsRecordsInfo =
                    gson.fromJson(resultString, RemindersRecordsInfo.class);
                if (listsRecordsInfo == null
                    || listsRecordsInfo.getRecords() == null
                    || listsRecordsInfo.getRecords().isEmpty()) {
                    Logger.error(TAG, "recordsInfo is null");
                    return null;
                }

                // Names are pushed in answer order, so queryRemindersDetails pops and processes
                // them in reverse.
                Stack<String> listsIds = new Stack<>();
                for (RemindersRecordInfo remindersRecordInfo : listsRecordsInfo.getRecords()) {
                    listsIds.add(remindersRecordInfo.getRecordName());
                }

                return listsIds;
            } else {
                if (response != null) {
                    Logger.error(TAG, "getRemindersListIDs code " + response.code()
                        + " message " + response.message() + " body " + response.body());
                }
                if (retryCount < MAX_RETRY_COUNT) {
                    retryCount++;
                    return queryRemindersListIds(zoneIdInfo);
                } else {
                    retryCount = 0;
                }
            }
        } catch (IOException e) {
            Logger.error(TAG, "getRemindersId IOException.");
        } catch (Exception e) {
            Logger.error(TAG, "getRemindersId Exception.");
        }
        return null;
    }

    /**
     * 拼接提醒事项启动数据地址
     */
    public final String buildRemindersStartupUrl() {
        // Startup URL of the "reminders" service, used only when no "Reminders" zone is found.
        String pre = getServiceUrl("reminders");
        if (TextUtils.isEmpty(pre)) {
            Logger.error(TAG, "url is null");
            return null;
        }
        StringBuilder remindersStartupUrl = new StringBuilder(pre);
        remindersStartupUrl.append("/rd/startup?")
                .append("clientBuildNumber=2302Project46")
                .append("&")
                .append("clientMasteringNumber=2302B25")
                .append("&")
                .append("clientId")
                .append("=")
                .append(clientId)
                .append("&")
                .append("dsid")
                .append("=")
                .append(dsid)
                .append("&")
                .append("clientVersion=2.1")
                .append("&")
                .append("remapEnums=true")
                .append("&")
                .append("getCurrentSyncToken=true");
        return remindersStartupUrl.toString();
    }

    /**
     * Record query URL of the reminders database, used both for the list ids and for each list's
     * reminders.
     */
    public final String buildRemindersQueryUrl() {
        String pre = getServiceUrl("ckdatabasews");
        if (TextUtils.isEmpty(pre)) {
            Logger.error(TAG, "url is null");
            return null;
        }

        StringBuilder remindersQueryUrl = new StringBuilder(pre);
        remindersQueryUrl.append("/database/1/com.apple.reminders/production/private/records/query?")
                .append("clientBuildNumber=2302Project46")
                .append("&")
                .append("clientMasteringNumber=2302B25")
                .append("&")
                .append("clientId")
                .append("=")
                .append(clientId)
                .append("&")
                .append("dsid")
                .append("=")
                .append(dsid)
                .append("&")
                .append("clientVersion=2.1")
                .append("&")
                .append("remapEnums=true")
                .append("&")
                .append("getCurrentSyncToken=true");
        return remindersQueryUrl.toString();
    }

    /**
     * Zone list URL of the reminders database, the first request of queryRemindersData.
     */
    public final String buildRemindersZonesUrl() {
        String pre = getServiceUrl("ckdatabasews");
        if (TextUtils.isEmpty(pre)) {
            Logger.error(TAG, "url is null");
            return null;
        }

        StringBuilder remindersZonesUrl = new StringBuilder(pre);
        remindersZonesUrl.append("/database/1/com.apple.reminders/production/private/zones/list?")
                .append("clientBuildNumber=2302Project46")
                .append("&")
                .append("clientMasteringNumber=2302B25")
                .append("&")
                .append("clientId")
                .append("=")
                .append(clientId)
                .append("&")
                .append("dsid")
                .append("=")
                .append(dsid)
                .append("&")
                .append("clientVersion=2.1")
                .append("&")
                .append("remapEnums=true")
                .append("&")
                .append("getCurrentSyncToken=true");
        return remindersZonesUrl.toString();
    }

    /**
     * 获取账号拥有的服务的url地址
     */
    public final String getServiceUrl(String serviceName) {
        // Returns null when the service is not in webservices, which makes each URL builder above
        // return null in turn.
        JSONObject urlJSONObject = ICloudCloneUtils.getJsonObjectFromJson(webservices, serviceName);
        if (urlJSONObject == null) {
            Logger.error(TAG, "urlJSONObject is null");
            return null;
        }

        try {
            String urlPort = urlJSONObject.getString("url");
            return urlPort.substring(0, urlPort.lastIndexOf(":"));
        } catch (JSONException e) {
            Logger.error(TAG, "getRequestUrl JSONException");
            return null;
        }
    }

    /**
     * 拼接查询动态全部请求参数
     */
    public final HashMap<String, Object> buildGalleryQuery(int startRank) {
        // Query for the whole photo library from startRank in ascending order, in the PrimarySync
        // zone.
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> query = new HashMap<>();
        query.put("recordType", "CPLAssetAndMasterByAssetDateWithoutHiddenOrDeleted");

        List<HashMap<String, Object>> filterBy = new ArrayList<>();

        HashMap<String, Object> filterByStartRank = new HashMap<>();
        filterByStartRank.put("fieldName", "startRank");
        filterByStartRank.put("comparator", "EQUALS");

        HashMap<String, Object> fieldValueStartRank = new HashMap<>();
        fieldValueStartRank.put("value", startRank);
        fieldValueStartRank.put("type", "INT64");
        filterByStartRank.put("fieldValue", fieldValueStartRank);
        filterBy.add(filterByStartRank);

        HashMap<String, Object> filterByDirection = new HashMap<>();
        filterByDirection.put("fieldName", "direction");
        filterByDirection.put("comparator", "EQUALS");

        HashMap<String, Object> fieldValueDirection = new HashMap<>();
        fieldValueDirection.put("value", "ASCENDING");
        fieldValueDirection.put("type", "STRING");
        filterByDirection.put("fieldValue", fieldValueDirection);
        filterBy.add(filterByDirection);

        query.put("filterBy", filterBy);

        params.put("query", query);

        HashMap<String, Object> zoneID = new HashMap<>();
        zoneID.put("zoneName", "PrimarySync");
        zoneID.put("zoneType", "REGULAR_CUSTOM_ZONE");
        params.put("zoneID", zoneID);
        // 200 records per page; queryGalleryData derives the next start rank from the records
        // returned, not from this limit.
        params.put("resultsLimit", 200);
        return params;
    }

    /**
     * Lookup for one photo record; an empty name returns null instead of a map.
     */
    public final HashMap<String, Object> buildGalleryRecordQuery(String recordName) {
        if (TextUtils.isEmpty(recordName)) {
            Logger.error(TAG, "recordName is null");
            return null;
        }
        HashMap<String, Object> params = new HashMap<>();
        List<HashMap<String, Object>> records = new ArrayList<>();
        HashMap<String, Object> curRecordName = new HashMap<>();
        curRecordName.put("recordName", recordName);
        records.add(curRecordName);
        params.put("records", records);

        List<String> desiredKeys = new ArrayList<>();
        desiredKeys.add("resOriginalRes");
        desiredKeys.add("resOriginalFileType");
        desiredKeys.add("resOriginalVidComplRes");
        desiredKeys.add("resOriginalVidComplFileType");
        desiredKeys.add("resJPEGFullRes");
        desiredKeys.add("resJPEGFullFileType");
        params.put("desiredKeys", desiredKeys);

        HashMap<String, Object> zoneID = new HashMap<>();
        zoneID.put("zoneName", "PrimarySync");
        zoneID.put("zoneType", "REGULAR_CUSTOM_ZONE");
        params.put("zoneID", zoneID);
        return params;
    }

    /**
     * Query for the album records; it carries no filter and no results limit.
     */
    public final HashMap<String, Object> buildGalleryAlbumQuery() {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> query = new HashMap<>();
        query.put("recordType", "CPLAlbumByPositionLive");
        params.put("query", query);
        HashMap<String, Object> zoneID = new HashMap<>();
        zoneID.put("zoneName", "PrimarySync");
        zoneID.put("zoneType", "REGULAR_CUSTOM_ZONE");
        params.put("zoneID", zoneID);
        return params;
    }

    /**
     * Same paging filters as buildGalleryQuery plus parentId, so only the records inside the named
     * album are returned, 200 per page.
     */
    public final HashMap<String, Object> buildGalleryInAlbumQuery(int startRank,
            String albumRecordName) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> query = new HashMap<>();
        query.put("recordType", "CPLContainerRelationLiveByPosition");
        List<HashMap<String, Object>> filterBy = new ArrayList<>();

        HashMap<String, Object> filterByStartRank = new HashMap<>();
        filterByStartRank.put("fieldName", "startRank");
        filterByStartRank.put("comparator", "EQUALS");
        HashMap<String, Object> fieldValueStartRank = new HashMap<>();
        fieldValueStartRank.put("value", startRank);
        fieldValueStartRank.put("type", "INT64");
        filterByStartRank.put("fieldValue", fieldValueStartRank);
        filterBy.add(filterByStartRank);

        HashMap<String, Object> filterByDirection = new HashMap<>();
        filterByDirection.put("fieldName", "direction");
        filterByDirection.put("comparator", "EQUALS");
        HashMap<String, Object> fieldValueDirection = new HashMap<>();
        fieldValueDirection.put("value", "ASCENDING");
        fieldValueDirection.put("type", "STRING");
        filterByDirection.put("fieldValue", fieldValueDirection);
        filterBy.add(filterByDirection);

        HashMap<String, Object> filterByParentId = new HashMap<>();
        filterByParentId.put("fieldName", "parentId");
        filterByParentId.put("comparator", "EQUALS");
        HashMap<String, Object> fieldValueParentId = new HashMap<>();
        fieldValueParentId.put("value", albumRecordName);
        fieldValueParentId.put("type", "STRING");
        filterByParentId.put("fieldValue", fieldValueParentId);
        filterBy.add(filterByParentId);

        query.put("filterBy", filterBy);

        params.put("query", query);

        HashMap<String, Object> zoneID = new HashMap<>();
        zoneID.put("zoneName", "PrimarySync");
        zoneID.put("zoneType", "REGULAR_CUSTOM_ZONE");
        params.put("zoneID", zoneID);
        params.put("resultsLimit", 200);
        return params;
    }

    /**
     * Body for one folder listing: a one-element JSON array with the folder id, includeHierarchy
     * true and partialData false. An empty id returns null.
     */
    public final RequestBody buildDocumentQueryBody(String driveWsId) {
        if (TextUtils.isEmpty(driveWsId)) {
            Logger.error(TAG, "driveWsId is null");
            return null;
        }

        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("drivewsid", driveWsId);
            jsonObject.put("includeHierarchy", true);
            jsonObject.put("partialData", false);
            jsonArray.put(jsonObject);
            MediaType jsonType = MediaType.parse("application/json; charset=utf-8");
            return RequestBody.create(jsonArray.toString(), jsonType);
        } catch (JSONException e) {
            Logger.error(TAG, "buildDocumentQueryRequestBody JSONException");
        } catch (Exception e) {
            Logger.error(TAG, "buildDocumentQueryRequestBody Exception");
        }
        return null;
    }

    /**
     * 拼接查询提醒事项列表请求参数
     */
    public final HashMap<String, Object> buildRemindersListQuery(RemindersZoneIdInfo zoneIdInfo) {
        // Query for the Lists records of the given zone, 200 per request, with the zone's name,
        // owner and type.
        HashMap<String, Object> params = new HashMap<>();

        HashMap<String, Object> query = new HashMap<>();
        query.put("recordType", "Lists");
        HashMap<String, Object> zoneID = new HashMap<>();
        zoneID.put("zoneName", zoneIdInfo.getZoneName());
        zoneID.put("ownerRecordName", zoneIdInfo.getOwnerRecordName());
        zoneID.put("zoneType", zoneIdInfo.getZoneType());
        params.put("query", query);
        params.put("zoneID", zoneID);
        params.put("resultsLimit", 200);
        return params;
    }

    /**
     * Query for the reminders of one list: a reference to the list with action VALIDATE plus two
     * INT64 filters. Its zone carries the name and owner only, without the zone type.
     */
    public final HashMap<String, Object> buildRemindersDetailQuery(RemindersZoneIdInfo zoneIdInfo,
        String recordName) {
        HashMap<String, Object> params = new HashMap<>();

        HashMap<String, Object> query = new HashMap<>();
        query.put("recordType", "reminderList");
        List<HashMap<String, Object>> filterBy = new ArrayList<>();

        HashMap<String, Object> filterByListId = new HashMap<>();
        filterByListId.put("fieldName", "List");
        filterByListId.put("comparator", "EQUALS");
        HashMap<String, Object> fieldValueReference = new HashMap<>();
        HashMap<String, Object> value = new HashMap<>();
        value.put("recordName", recordName);
        value.put("action", "VALIDATE");
        fieldValueReference.put("value", value);
        fieldValueReference.put("type", "REFERENCE");
        filterByListId.put("fieldValue", fieldValueReference);
        filterBy.add(filterByListId);

        HashMap<String, Object> filterByCompleted = new HashMap<>();
        filterByCompleted.put("fieldName", "includeCompleted");
        filterByCompleted.put("comparator", "EQUALS");
        HashMap<String, Object> fieldValueCompleted = new HashMap<>();
        fieldValueCompleted.put("value", 0);
        fieldValueCompleted.put("type", "INT64");
        filterByCompleted.put("fieldValue", fieldValueCompleted);
        filterBy.add(filterByCompleted);

        HashMap<String, Object> filterByCation = new HashMap<>();
        filterByCation.put("fieldName", "LookupValidatingReference");
        filterByCation.put("comparator", "EQUALS");
        HashMap<String, Object> fieldValueCation = new HashMap<>();
        fieldValueCation.put("value", 1);
        fieldValueCation.put("type", "INT64");
        filterByCation.put("fieldValue", fieldValueCation);
        filterBy.add(filterByCation);

        query.put("filterBy", filterBy);

        params.put("query", query);

        HashMap<String, Object> zoneID = new HashMap<>();
        zoneID.put("zoneName", zoneIdInfo.getZoneName());
        zoneID.put("ownerRecordName", zoneIdInfo.getOwnerRecordName());
        params.put("zoneID", zoneID);
        params.put("resultsLimit", 200);
        return params;
    }

    /**
     * 拼接查询备忘录附件请求参数
     */
    public final HashMap<String, Object> buildNotesAttachmentQuery(ArrayList<String> attachmentIdList) {
        // One record entry per attachment id, all in the Notes zone.
        HashMap<String, Object> params = new HashMap<>();
        List<HashMap<String, Object>> records = new ArrayList<>();
        for (String attachmentId : attachmentIdList) {
            HashMap<String, Object> record = new HashMap<>();
            record.put("recordName", attachmentId);
            records.add(record);
        }
        params.put("records", records);
        HashMap<String, Object> zoneID = new HashMap<>();
        zoneID.put("zoneName", "Notes");
        params.put("zoneID", zoneID);
        return params;
    }

    /**
     * 拼接查询备忘录详情请求参数
     */
    public final HashMap<String, Object> buildNotesDetailQuery(ArrayList<HashMap<String, String>> records) {
        // Wraps the record names from buildNotesRecordList with the Notes zone.
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> zoneID = new HashMap<>();
        zoneID.put("zoneName", "Notes");
        params.put("zoneID", zoneID);
        params.put("records", records);
        return params;
    }

    /**
     * 取第一个区域中各条记录的名称
     */
    public final ArrayList<HashMap<String, String>> buildNotesRecordList(ZonesInfo zonesInfo) {
        ArrayList<HashMap<String, String>> records = new ArrayList<>();
        if (zonesInfo == null) {
            Logger.error(TAG, "zonesInfo is null");
            return records;
        }

        List<ZoneInfo> zones = zonesInfo.getZones();
        if (zones == null || zones.isEmpty()) {
            Logger.error(TAG, "zones is null or empty");
            return records;
        }

        // Only the first zone is used; records in any further zones of the page are not looked up.
        ZoneInfo zoneInfo = zones.get(0);
        if (zoneInfo == null) {
            Logger.error(TAG, "zoneInfo is null");
            return records;
        }

        for (NotesRecordInfo notesRecordInfo : zoneInfo.getRecords()) {
            String recordName = notesRecordInfo.getRecordName();
            HashMap<String, String> record = new HashMap<>();
            record.put("recordName", recordName);
            records.add(record);
        }
        return records;
    }

    /**
     * 查询备忘录便签的完整请求参数
     */
    public final HashMap<String, Object> buildNotesZoneQuery(String zoneType, String syncToken) {
        // First page: zoneType and syncToken are both empty, so neither key is sent; later pages
        // pass the values from the previous answer.
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> zoneID = new HashMap<>();
        zoneID.put("zoneName", "Notes");
        if (!TextUtils.isEmpty(zoneType)) {
            zoneID.put("zoneType", zoneType);
        }

        List<String> desiredKeys = new ArrayList<>();
        desiredKeys.add("TitleEncrypted");
        desiredKeys.add("SnippetEncrypted");
        desiredKeys.add("FirstAttachmentUTIEncrypted");
        desiredKeys.add("FirstAttachmentThumbnail");
        desiredKeys.add("FirstAttachmentThumbnailOrientation");

        desiredKeys.add("ModificationDate");
        desiredKeys.add("Deleted");

        desiredKeys.add("Folders");
        desiredKeys.add("Folder");

        desiredKeys.add("Attachments");
        desiredKeys.add("ParentFolder");

        desiredKeys.add("TextDataAsset");
        desiredKeys.add("Folder");
        desiredKeys.add("Note");

        desiredKeys.add("LastViewedModificationDate");
        desiredKeys.add("MinimumSupportedNotesVersion");
        desiredKeys.add("SmartFolderQueryJSONEncrypted");

        List<String> desiredRecordTypes = new ArrayList<>();
        desiredRecordTypes.add("Note");
        desiredRecordTypes.add("SearchIndexes");
        desiredRecordTypes.add("Folder");
        desiredRecordTypes.add("PasswordProtectedNote");
        desiredRecordTypes.add("User");
        desiredRecordTypes.add("Users");
        desiredRecordTypes.add("Note_UserSpecific");

        List<HashMap<String, Object>> zones = new ArrayList<>();
        HashMap<String, Object> zone = new HashMap<>();
        zone.put("zoneID", zoneID);
        zone.put("desiredKeys", desiredKeys);
        zone.put("desiredRecordTypes", desiredRecordTypes);
        zone.put("reverse", "true");

        // The sync token is added only when present, which makes each page continue from where the
        // previous one ended.
        if (!TextUtils.isEmpty(syncToken)) {
            zone.put("syncToken", syncToken);
        }

        zones.add(zone);
        params.put("zones", zones);
        return params;
    }

    /**
     * Headers for the service requests: browser agent, origin, referer, the current cookies and
     * the URL's own host. Callers build them once per query and reuse them across pages and
     * retries.
     */
    public final HashMap<String, String> buildRequestHeaders(String url) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("User-Agent", CHROME);
        headers.put("Origin", ICloudUrlConfig.getOrigin());
        headers.put("Referer", ICloudUrlConfig.getReferer());
        headers.put("Cookie", getCookieHeader());
        headers.put("Host", HashBuilder.hostOf(url));
        return headers;
    }
}
