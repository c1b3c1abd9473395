/*
 * Runs remote read and write requests on background threads and hands each result back to one
 * listener, on the thread that built the object. getInfo and commitInfo turn positional strings
 * into named parameter maps and start a GetJsonInfoThread or CommitInfoThread on a new Thread.
 * Results return through handler to the registered onNetWorkModel. getInfo first looks up an
 * ACache entry named by the request and, when allowed, parses that instead of calling the network.
 * GetJsonInfoThread writes fresh responses back to that cache before parsing them with
 * ParseJsonFactory, while CommitInfoThread only inspects the response's result field. The maps and
 * stringCache fields are scratch state shared by successive calls, and clear() ends the instance's
 * use by nulling handler.
 */
package com.valvibex.belovedcarpersional.utiles;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.valvibex.belovedcarpersional.entity.ACache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class StoreModel {
    /**
     * Runnables that getInfo started on a network thread; commitInfo does not add to it. clear()
     * walks this list to remove each entry from the handler's queue.
     */
    private List<Runnable> list;
    /**
     * Static, so every StoreModel shares one cache object, and each new StoreModel replaces it
     * with ACache.get of its own context. Worker threads read and write it after getInfo has
     * returned.
     */
    private static ACache mCache;
    /**
     * Parameter list of the latest request, handed to the thread it starts. Each matching branch
     * of getInfo or commitInfo rebuilds it, and it is left as it was when methodName matches no
     * branch.
     */
    private Map<String, Object>[] maps;
    /**
     * Result of the most recent cache lookup in getInfo. The closing if of getInfo reads this
     * field, not a local, to choose between the cache path and the network path.
     */
    private String stringCache;
    /**
     * Listener for all results; while it is null, handleMessage drops successes and failures
     * alike. It is read on the handler's thread at delivery time, so a listener set after a
     * request started still receives that request's result.
     */
    private onNetWorkModel onNetWorkModel;
    /**
     * Public type codes. The class itself never reads them: each thread's type is whatever its
     * caller passes, and it comes back unchanged as arg1 so a listener can tell which request a
     * callback belongs to.
     */
    public final static int TYPE_2 = 2;
    public final static int TYPE_3 = 3;
    public final static int TYPE_4 = 4;
    public final static int TYPE_7 = 7;
    public final static int TYPE_8 = 8;
    public final static int TYPE_9 = 9;
    public final static int TYPE_A = 10;
    public final static int TYPE_B = 11;
    public final static int TYPE_ShoppingCar = 6;
    public final static int TYPE_DeleteShoppingCar = 17;
    public final static int TYPE_AddOrder = 19;


    /**
     * For GetJsonInfoThread, onSuccess receives as o the object the parser built; for
     * CommitInfoThread, it receives the success or fail string. type is the request's own code,
     * and isLocalCache is 1 when getInfo served cached JSON and 0 after a network call. onFailure
     * gets the request's fail string whenever an exception ended the worker thread.
     */
    public interface onNetWorkModel {
        void onSuccess(Object o, int type, int isLocalCache);

        void onFailure(String string, int type);
    }

    public void setOnNetWorkModel(onNetWorkModel onNetWorkModel) {
        this.onNetWorkModel = onNetWorkModel;
    }

    /**
     * The handler field initializer runs before this body, so the Handler is bound to the Looper
     * of the constructing thread. On a thread without a Looper, construction throws a
     * RuntimeException, and every callback later runs on the constructing thread.
     */
    public StoreModel(Context context) {
        mCache = ACache.get(context);
        list = new ArrayList<Runnable>();
    }

    /**
     * Call this only when the instance is done. Once handler is null, worker threads that finish
     * later do not deliver to the listener, and getInfo's cache path dereferences handler
     * directly.
     */
    public void clear() {
        for (int i = 0; i < list.size(); i++) {
            // Removes each runnable that getInfo recorded from the handler's message queue.
            handler.removeCallbacks(list.get(i));
        }
        handler.removeCallbacks(null);
        // With handler null, the catch blocks of both worker classes skip sending their failure
        // message.
        handler = null;
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // Runs on the constructing thread's Looper. what picks the callback, 0 for success and 1
        // for failure, and arg1 carries the request's type code.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // arg2 is 1 for a cache hit posted by getInfo and 0 for network results.
                // CommitInfoThread never sets it, and Message.obtain hands out a message with
                // cleared fields, so it arrives as 0.
                case 0://成功
                    if (onNetWorkModel != null) {
                        onNetWorkModel.onSuccess(msg.obj, msg.arg1, msg.arg2);
                    }

                    break;
                // Both worker catch blocks put their fail string in obj, and getInfo never sends
                // what 1, so this cast always sees a String.
                case 1://失败
                    if (onNetWorkModel != null) {
                        onNetWorkModel.onFailure((String) msg.obj, msg.arg1);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Serves one read request. methodName selects how many entries of strings become parameters.
     * When isCache is true and the entry named by thread.cache exists, that text is parsed
     * synchronously on the caller's thread and posted with arg2 = 1. Otherwise the thread is
     * recorded in list, given the new maps and started on a new Thread. On that network path,
     * strings must hold at least as many values as the chosen branch reads, or
     * ArrayIndexOutOfBoundsException is thrown before anything starts.
     */
    public void getInfo(GetJsonInfoThread thread, boolean isCache, String... strings) {
        // strings here are account, password, dealer ID and item type. The cache lookup runs
        // whatever isCache is, but its value only matters when isCache is true.
        if (thread.methodName.equals("GetWashCommentList")) {
            stringCache = mCache.getAsString(thread.cache);
            // A hit skips building parameters entirely, so strings may be shorter than four in
            // that case.
            if (stringCache != null && isCache) {
                thread.json = stringCache;
            } else {
                Map<String, Object> strAccount_map = new HashMap<String, Object>();
                strAccount_map.put("parameterName", "strAccount");
                strAccount_map.put("parameterValue", strings[0]);

                Map<String, Object> strPassword_map = new HashMap<String, Object>();
                strPassword_map.put("parameterName", "strPassword");
                strPassword_map.put("parameterValue", strings[1]);

                Map<String, Object> strDealerID_map = new HashMap<String, Object>();
                strDealerID_map.put("parameterName", "strDealerID");
                strDealerID_map.put("parameterValue", strings[2]);

                Map<String, Object> strItemType_map = new HashMap<>();
                strItemType_map.put("parameterName", "strItemType");
                strItemType_map.put("parameterValue", strings[3]);

                // Each map is one named parameter with the keys parameterName and parameterValue;
                // the worker passes this array to NetUtile.getJsonInfo.
                maps = new Map[4];
                maps[0] = strAccount_map;
                maps[1] = strPassword_map;
                maps[2] = strDealerID_map;
                maps[3] = strItemType_map;
            }
        } else if (thread.methodName.equals("GetWashStore")) {
            stringCache = mCache.getAsString(thread.cache);
            if (stringCache != null && isCache) {
                thread.json = stringCache;
            } else {
                Map<String, Object> strAccount_map = new HashMap<String, Object>();
                strAccount_map.put("parameterName", "strAccount");
                strAccount_map.put("parameterValue", strings[0]);

                Map<String, Object> strPassword_map = new HashMap<String, Object>();
                strPassword_map.put("parameterName", "strPassword");
                strPassword_map.put("parameterValue", strings[1]);

                Map<String, Object> strtop_map = new HashMap<String, Object>();
                strtop_map.put("parameterName", "strtop");
                strtop_map.put("parameterValue", strings[2]);

                Map<String, Object> strsearchKey_map = new HashMap<String, Object>();
                strsearchKey_map.put("parameterName", "strsearchKey");
                strsearchKey_map.put("parameterValue", strings[3]);

                Map<String, Object> strItemType_map = new HashMap<>();
                strItemType_map.put("parameterName", "strItemType");
                strItemType_map.put("parameterValue", strings[4]);

                // A fresh array is built on each call, so a thread that has already started keeps
                // the array it was handed.
                maps = new Map[5];
                maps[0] = strAccount_map;
                maps[1] = strPassword_map;
                maps[2] = strtop_map;
                maps[3] = strsearchKey_map;
                maps[4] = strItemType_map;
            }
        } else if (thread.methodName.equals("GetWashItemList")) {
            stringCache = mCache.getAsString(thread.cache);
            if (stringCache != null && isCache) {
                thread.json = stringCache;
            } else {
                Map<String, Object> strAccount_map = new HashMap<String, Object>();
                strAccount_map.put("parameterName", "strAccount");
                strAccount_map.put("parameterValue", strings[0]);

                Map<String, Object> strPassword_map = new HashMap<String, Object>();
                strPassword_map.put("parameterName", "strPassword");
                strPassword_map.put("parameterValue", strings[1]);

                Map<String, Object> strDealerID_map = new HashMap<String, Object>();
                strDealerID_map.put("parameterName", "strDealerID");
                strDealerID_map.put("parameterValue", strings[2]);

                Map<String, Object> strItemType_map = new HashMap<>();
                strItemType_map.put("parameterName", "strItemType");
                strItemType_map.put("parameterValue", strings[3]);

                maps = new Map[4];
                maps[0] = strAccount_map;
                maps[1] = strPassword_map;
                maps[2] = strDealerID_map;
                maps[3] = strItemType_map;
            }
        } else if (thread.methodName.equals("GetWashItemPic")) {
            stringCache = mCache.getAsString(thread.cache);
            if (stringCache != null && isCache) {
                thread.json = stringCache;
            } else {
                Map<String, Object> strAccount_map = new HashMap<String, Object>();
                strAccount_map.put("parameterName", "strAccount");
                strAccount_map.put("parameterValue", strings[0]);

                Map<String, Object> strPassword_map = new HashMap<String, Object>();
                strPassword_map.put("parameterName", "strPassword");
                strPassword_map.put("parameterValue", strings[1]);

                Map<String, Object> strDealerID_map = new HashMap<String, Object>();
                strDealerID_map.put("parameterName", "strDealerID");
                strDealerID_map.put("parameterValue", strings[2]);

                Map<String, Object> strItemType_map = new HashMap<>();
                strItemType_map.put("parameterName", "strItemType");
                strItemType_map.put("parameterValue", strings[3]);

                maps = new Map[4];
                maps[0] = strAccount_map;
                maps[1] = strPassword_map;
                maps[2] = strDealerID_map;
                maps[3] = strItemType_map;
            }
        } else if (thread.methodName.equals("MR_GetWashStore")) {
            stringCache = mCache.getAsString(thread.cache);
            if (stringCache != null && isCache) {
                thread.json = stringCache;
            } else {
                Map<String, Object> strAccount_map = new HashMap<String, Object>();
                strAccount_map.put("parameterName", "strAccount");
                strAccount_map.put("parameterValue", strings[0]);

                Map<String, Object> strPassword_map = new HashMap<String, Object>();
                strPassword_map.put("parameterName", "strPassword");
                strPassword_map.put("parameterValue", strings[1]);

                Map<String, Object> strtop_map = new HashMap<String, Object>();
                strtop_map.put("parameterName", "strtop");
                strtop_map.put("parameterValue", strings[2]);

                Map<String, Object> strsearchKey_map = new HashMap<String, Object>();
                strsearchKey_map.put("parameterName", "strsearchKey");
                strsearchKey_map.put("parameterValue", strings[3]);

                Map<String, Object> strItemType_map = new HashMap<>();
                strItemType_map.put("parameterName", "strItemType");
                strItemType_map.put("parameterValue", strings[4]);

                maps = new Map[5];
                maps[0] = strAccount_map;
                maps[1] = strPassword_map;
                maps[2] = strtop_map;
                maps[3] = strsearchKey_map;
                maps[4] = strItemType_map;
            }
        }else if (thread.methodName.equals("BY_GetWashStore")) {
        stringCache = mCache.getAsString(thread.cache);
        if (stringCache != null && isCache) {
            thread.json = stringCache;
        } else {
            Map<String, Object> strAccount_map = new HashMap<String, Object>();
            strAccount_map.put("parameterName", "strAccount");
            strAccount_map.put("parameterValue", strings[0]);

            Map<String, Object> strPassword_map = new HashMap<String, Object>();
            strPassword_map.put("parameterName", "strPassword");
            strPassword_map.put("parameterValue", strings[1]);

            Map<String, Object> strtop_map = new HashMap<String, Object>();
            strtop_map.put("parameterName", "strtop");
            strtop_map.put("parameterValue", strings[2]);

            Map<String, Object> strsearchKey_map = new HashMap<String, Object>();
            strsearchKey_map.put("parameterName", "strsearchKey");
            strsearchKey_map.put("parameterValue", strings[3]);

            Map<String, Object> strItemType_map = new HashMap<>();
            strItemType_map.put("parameterName", "strItemType");
            strItemType_map.put("parameterValue", strings[4]);

            maps = new Map[5];
            maps[0] = strAccount_map;
            maps[1] = strPassword_map;
            maps[2] = strtop_map;
            maps[3] = strsearchKey_map;
            maps[4] = strItemType_map;
        }
    }  else if (thread.methodName.equals("BP_GetWashStore")) {
        stringCache = mCache.getAsString(thread.cache);
        if (stringCache != null && isCache) {
            thread.json = stringCache;
        } else {
            Map<String, Object> strAccount_map = new HashMap<String, Object>();
            strAccount_map.put("parameterName", "strAccount");
            strAccount_map.put("parameterValue", strings[0]);

            Map<String, Object> strPassword_map = new HashMap<String, Object>();
            strPassword_map.put("parameterName", "strPassword");
            strPassword_map.put("parameterValue", strings[1]);

            Map<String, Object> strtop_map = new HashMap<String, Object>();
            strtop_map.put("parameterName", "strtop");
            strtop_map.put("parameterValue", strings[2]);

            Map<String, Object> strsearchKey_map = new HashMap<String, Object>();
            strsearchKey_map.put("parameterName", "strsearchKey");
            strsearchKey_map.put("parameterValue", strings[3]);

            Map<String, Object> strItemType_map = new HashMap<>();
            strItemType_map.put("parameterName", "strItemType");
            strItemType_map.put("parameterValue", strings[4]);

            maps = new Map[5];
            maps[0] = strAccount_map;
            maps[1] = strPassword_map;
            maps[2] = strtop_map;
            maps[3] = strsearchKey_map;
            maps[4] = strItemType_map;
        }
    } else if (thread.methodName.equals("LT_GetWashStore")) {
        stringCache = mCache.getAsString(thread.cache);
        if (stringCache != null && isCache) {
            thread.json = stringCache;
        } else {
            Map<String, Object> strAccount_map = new HashMap<String, Object>();
            strAccount_map.put("parameterName", "strAccount");
            strAccount_map.put("parameterValue", strings[0]);

            Map<String, Object> strPassword_map = new HashMap<String, Object>();
            strPassword_map.put("parameterName", "strPassword");
            strPassword_map.put("parameterValue", strings[1]);

            Map<String, Object> strtop_map = new HashMap<String, Object>();
            strtop_map.put("parameterName", "strtop");
            strtop_map.put("parameterValue", strings[2]);

            Map<String, Object> strsearchKey_map = new HashMap<String, Object>();
            strsearchKey_map.put("parameterName", "strsearchKey");
            strsearchKey_map.put("parameterValue", strings[3]);

            Map<String, Object> strItemType_map = new HashMap<>();
            strItemType_map.put("parameterName", "strItemType");
            strItemType_map.put("parameterValue", strings[4]);

            maps = new Map[5];
            maps[0] = strAccount_map;
            maps[1] = strPassword_map;
            maps[2] = strtop_map;
            maps[3] = strsearchKey_map;
            maps[4] = strItemType_map;
        }
    } else if (thread.methodName.equals("MR_GetWashItemList")) {
            stringCache = mCache.getAsString(thread.cache);
            if (stringCache != null && isCache) {
                thread.json = stringCache;
            } else {
                Map<String, Object> strAccount_map = new HashMap<String, Object>();
                strAccount_map.put("parameterName", "strAccount");
                strAccount_map.put("parameterValue", strings[0]);

                Map<String, Object> strPassword_map = new HashMap<String, Object>();
                strPassword_map.put("parameterName", "strPassword");
                strPassword_map.put("parameterValue", strings[1]);

                Map<String, Object> strDealerID_map = new HashMap<String, Object>();
                strDealerID_map.put("parameterName", "strDealerID");
                strDealerID_map.put("parameterValue", strings[2]);

                Map<String, Object> strItemType_map = new HashMap<>();
                strItemType_map.put("parameterName", "strItemType");
                strItemType_map.put("parameterValue", strings[3]);

                maps = new Map[4];
                maps[0] = strAccount_map;
                maps[1] = strPassword_map;
                maps[2] = strDealerID_map;
                maps[3] = strItemType_map;
            }
        } else if (thread.methodName.equals("MR_GetWashItemPic")) {
            stringCache = mCache.getAsString(thread.cache);
            if (stringCache != null && isCache) {
                thread.json = stringCache;
            } else {
                Map<String, Object> strAccount_map = new HashMap<String, Object>();
                strAccount_map.put("parameterName", "strAccount");
                strAccount_map.put("parameterValue", strings[0]);

                Map<String, Object> strPassword_map = new HashMap<String, Object>();
                strPassword_map.put("parameterName", "strPassword");
                strPassword_map.put("parameterValue", strings[1]);

                Map<String, Object> strDealerID_map = new HashMap<String, Object>();
                strDealerID_map.put("parameterName", "strDealerID");
                strDealerID_map.put("parameterValue", strings[2]);

                Map<String, Object> strItemType_map = new HashMap<>();
                strItemType_map.put("parameterName", "strItemType");
                strItemType_map.put("parameterValue", strings[3]);

                maps = new Map[4];
                maps[0] = strAccount_map;
                maps[1] = strPassword_map;
                maps[2] = strDealerID_map;
                maps[3] = strItemType_map;
            }
        } else if (thread.methodName.equals("MR_GetWashCommentList")) {
            stringCache = mCache.getAsString(thread.cache);
            if (stringCache != null && isCache) {
                thread.json = stringCache;
            } else {
                Map<String, Object> strAccount_map = new HashMap<String, Object>();
                strAccount_map.put("parameterName", "strAccount");
                strAccount_map.put("parameterValue", strings[0]);

                Map<String, Object> strPassword_map = new HashMap<String, Object>();
                strPassword_map.put("parameterName", "strPassword");
                strPassword_map.put("parameterValue", strings[1]);

                Map<String, Object> strDealerID_map = new HashMap<String, Object>();
                strDealerID_map.put("parameterName", "strDealerID");
                strDealerID_map.put("parameterValue", strings[2]);

                Map<String, Object> strItemType_map = new HashMap<>();
                strItemType_map.put("parameterName", "strItemType");
                strItemType_map.put("parameterValue", strings[3]);

                maps = new Map[4];
                maps[0] = strAccount_map;
                maps[1] = strPassword_map;
                maps[2] = strDealerID_map;
                maps[3] = strItemType_map;
            }
        } else if (thread.methodName.equals("BY_GetWashItemList")) {
            stringCache = mCache.getAsString(thread.cache);
            if (stringCache != null && isCache) {
                thread.json = stringCache;
            } else {
                Map<String, Object> strAccount_map = new HashMap<String, Object>();
                strAccount_map.put("parameterName", "strAccount");
                strAccount_map.put("parameterValue", strings[0]);

                Map<String, Object> strPassword_map = new HashMap<String, Object>();
                strPassword_map.put("parameterName", "strPassword");
                strPassword_map.put("parameterValue", strings[1]);

                Map<String, Object> strDealerID_map = new HashMap<String, Object>();
                strDealerID_map.put("parameterName", "strDealerID");
                strDealerID_map.put("parameterValue", strings[2]);

                Map<String, Object> strItemType_map = new HashMap<>();
                strItemType_map.put("parameterName", "strItemType");
                strItemType_map.put("parameterValue", strings[3]);

                maps = new Map[4];
                maps[0] = strAccount_map;
                maps[1] = strPassword_map;
                maps[2] = strDealerID_map;
                maps[3] = strItemType_map;
            }
        } else if (thread.methodName.equals("BY_GetWashItemPic")) {
            stringCache = mCache.getAsString(thread.cache);
            if (stringCache != null && isCache) {
                thread.json = stringCache;
            } else {
                Map<String, Object> strAccount_map = new HashMap<String, Object>();
                strAccount_map.put("parameterName", "strAccount");
                strAccount_map.put("parameterValue", strings[0]);

                Map<String, Object> strPassword_map = new HashMap<String, Object>();
                strPassword_map.put("parameterName", "strPassword");
                strPassword_map.put("parameterValue", strings[1]);

                Map<String, Object> strDealerID_map = new HashMap<String, Object>();
                strDealerID_map.put("parameterName", "strDealerID");
                strDealerID_map.put("parameterValue", strings[2]);

                Map<String, Object> strItemType_map = new HashMap<>();
                strItemType_map.put("parameterName", "strItemType");
                strItemType_map.put("parameterValue", strings[3]);

                maps = new Map[4];
                maps[0] = strAccount_map;
                maps[1] = strPassword_map;
                maps[2] = strDealerID_map;
                maps[3] = strItemType_map;
            }
        } else if (thread.methodName.equals("BY_GetWashCommentList")) {
            stringCache = mCache.getAsString(thread.cache);
            if (stringCache != null && isCache) {
                thread.json = stringCache;
            } else {
                Map<String, Object> strAccount_map = new HashMap<String, Object>();
                strAccount_map.put("parameterName", "strAccount");
                strAccount_map.put("parameterValue", strings[0]);

                Map<String, Object> strPassword_map = new HashMap<String, Object>();
                strPassword_map.put("parameterName", "strPassword");
                strPassword_map.put("parameterValue", strings[1]);

                Map<String, Object> strDealerID_map = new HashMap<String, Object>();
                strDealerID_map.put("parameterName", "strDealerID");
                strDealerID_map.put("parameterValue", strings[2]);

                Map<String, Object> strItemType_map = new HashMap<>();
                strItemType_map.put("parameterName", "strItemType");
                strItemType_map.put("parameterValue", strings[3]);

                maps = new Map[4];
                maps[0] = strAccount_map;
                maps[1] = strPassword_map;
                maps[2] = strDealerID_map;
                maps[3] = strItemType_map;
            }
        } else if (thread.methodName.equals("BP_GetWashItemList")) {
            stringCache = mCache.getAsString(thread.cache);
            if (stringCache != null && isCache) {
                thread.json = stringCache;
            } else {
                Map<String, Object> strAccount_map = new HashMap<String, Object>();
                strAccount_map.put("parameterName", "strAccount");
                strAccount_map.put("parameterValue", strings[0]);

                Map<String, Object> strPassword_map = new HashMap<String, Object>();
                strPassword_map.put("parameterName", "strPassword");
                strPassword_map.put("parameterValue", strings[1]);

                Map<String, Object> strDealerID_map = new HashMap<String, Object>();
                strDealerID_map.put("parameterName", "strDealerID");
                strDealerID_map.put("parameterValue", strings[2]);

                Map<String, Object> strItemType_map = new HashMap<>();
                strItemType_map.put("parameterName", "strItemType");
                strItemType_map.put("parameterValue", strings[3]);

                maps = new Map[4];
                maps[0] = strAccount_map;
                maps[1] = strPassword_map;
                maps[2] = strDealerID_map;
                maps[3] = strItemType_map;
            }
        } else if (thread.methodName.equals("BP_GetWashItemPic")) {
            stringCache = mCache.getAsString(thread.cache);
            if (stringCache != null && isCache) {
                thread.json = stringCache;
            } else {
                Map<String, Object> strAccount_map = new HashMap<String, Object>();
                strAccount_map.put("parameterName", "strAccount");
                strAccount_map.put("parameterValue", strings[0]);

                Map<String, Object> strPassword_map = new HashMap<String, Object>();
                strPassword_map.put("parameterName", "strPassword");
                strPassword_map.put("parameterValue", strings[1]);

                Map<String, Object> strDealerID_map = new HashMap<String, Object>();
                strDealerID_map.put("parameterName", "strDealerID");
                strDealerID_map.put("parameterValue", strings[2]);

                Map<String, Object> strItemType_map = new HashMap<>();
                strItemType_map.put("parameterName", "strItemType");
                strItemType_map.put("parameterValue", strings[3]);

                maps = new Map[4];
                maps[0] = strAccount_map;
                maps[1] = strPassword_map;
                maps[2] = strDealerID_map;
                maps[3] = strItemType_map;
            }
        } else if (thread.methodName.equals("BP_GetWashCommentList")) {
            stringCache = mCache.getAsString(thread.cache);
            if (stringCache != null && isCache) {
                thread.json = stringCache;
            } else {
                Map<String, Object> strAccount_map = new HashMap<String, Object>();
                strAccount_map.put("parameterName", "strAccount");
                strAccount_map.put("parameterValue", strings[0]);

                Map<String, Object> strPassword_map = new HashMap<String, Object>();
                strPassword_map.put("parameterName", "strPassword");
                strPassword_map.put("parameterValue", strings[1]);

                Map<String, Object> strDealerID_map = new HashMap<String, Object>();
                strDealerID_map.put("parameterName", "strDealerID");
                strDealerID_map.put("parameterValue", strings[2]);

                Map<String, Object> strItemType_map = new HashMap<>();
                strItemType_map.put("parameterName", "strItemType");
                strItemType_map.put("parameterValue", strings[3]);

                maps = new Map[4];
                maps[0] = strAccount_map;
                maps[1] = strPassword_map;
                maps[2] = strDealerID_map;
                maps[3] = strItemType_map;
            }
        } else if (thread.methodName.equals("LT_GetWashItemList")) {
            stringCache = mCache.getAsString(thread.cache);
            if (stringCache != null && isCache) {
                thread.json = stringCache;
            } else {
                Map<String, Object> strAccount_map = new HashMap<String, Object>();
                strAccount_map.put("parameterName", "strAccount");
                strAccount_map.put("parameterValue", strings[0]);

                Map<String, Object> strPassword_map = new HashMap<String, Object>();
                strPassword_map.put("parameterName", "strPassword");
                strPassword_map.put("parameterValue", strings[1]);

                Map<String, Object> strDealerID_map = new HashMap<String, Object>();
                strDealerID_map.put("parameterName", "strDealerID");
                strDealerID_map.put("parameterValue", strings[2]);

                Map<String, Object> strItemType_map = new HashMap<>();
                strItemType_map.put("parameterName", "strItemType");
                strItemType_map.put("parameterValue", strings[3]);

                maps = new Map[4];
                maps[0] = strAccount_map;
                maps[1] = strPassword_map;
                maps[2] = strDealerID_map;
                maps[3] = strItemType_map;
            }
        } else if (thread.methodName.equals("LT_GetWashItemPic")) {
            stringCache = mCache.getAsString(thread.cache);
            if (stringCache != null && isCache) {
                thread.json = stringCache;
            } else {
                Map<String, Object> strAccount_map = new HashMap<String, Object>();
                strAccount_map.put("parameterName", "strAccount");
                strAccount_map.put("parameterValue", strings[0]);

                Map<String, Object> strPassword_map = new HashMap<String, Object>();
                strPassword_map.put("parameterName", "strPassword");
                strPassword_map.put("parameterValue", strings[1]);

                Map<String, Object> strDealerID_map = new HashMap<String, Object>();
                strDealerID_map.put("parameterName", "strDealerID");
                strDealerID_map.put("parameterValue", strings[2]);

                Map<String, Object> strItemType_map = new HashMap<>();
                strItemType_map.put("parameterName", "strItemType");
                strItemType_map.put("parameterValue", strings[3]);

                maps = new Map[4];
                maps[0] = strAccount_map;
                maps[1] = strPassword_map;
                maps[2] = strDealerID_map;
                maps[3] = strItemType_map;
            }
        } else if (thread.methodName.equals("LT_GetWashCommentList")) {
            stringCache = mCache.getAsString(thread.cache);
            if (stringCache != null && isCache) {
                thread.json = stringCache;
            } else {
                Map<String, Object> strAccount_map = new HashMap<String, Object>();
                strAccount_map.put("parameterName", "strAccount");
                strAccount_map.put("parameterValue", strings[0]);

                Map<String, Object> strPassword_map = new HashMap<String, Object>();
                strPassword_map.put("parameterName", "strPassword");
                strPassword_map.put("parameterValue", strings[1]);

                Map<String, Object> strDealerID_map = new HashMap<String, Object>();
                strDealerID_map.put("parameterName", "strDealerID");
                strDealerID_map.put("parameterValue", strings[2]);

                Map<String, Object> strItemType_map = new HashMap<>();
                strItemType_map.put("parameterName", "strItemType");
                strItemType_map.put("parameterValue", strings[3]);

                maps = new Map[4];
                maps[0] = strAccount_map;
                maps[1] = strPassword_map;
                maps[2] = strDealerID_map;
                maps[3] = strItemType_map;
            }
        } else if (thread.methodName.equals("GetShopCarList")) {
            stringCache = mCache.getAsString(thread.cache);
            if (stringCache != null && isCache) {
                thread.json = stringCache;
            } else {
                Map<String, Object> strAccount_map = new HashMap<String, Object>();
                strAccount_map.put("parameterName", "strAccount");
                strAccount_map.put("parameterValue", strings[0]);

                Map<String, Object> strPassword_map = new HashMap<String, Object>();
                strPassword_map.put("parameterName", "strPassword");
                strPassword_map.put("parameterValue", strings[1]);

                maps = new Map[2];
                maps[0] = strAccount_map;
                maps[1] = strPassword_map;
            }
        } else if (thread.methodName.equals("GetDetilByWashID")) {
            stringCache = mCache.getAsString(thread.cache);
            if (stringCache != null && isCache) {
                thread.json = stringCache;
            } else {
                Map<String, Object> strAccount_map = new HashMap<String, Object>();
                strAccount_map.put("parameterName", "strAccount");
                strAccount_map.put("parameterValue", strings[0]);

                Map<String, Object> strPassword_map = new HashMap<String, Object>();
                strPassword_map.put("parameterName", "strPassword");
                strPassword_map.put("parameterValue", strings[1]);

                Map<String, Object> strWashID_map = new HashMap<String, Object>();
                strWashID_map.put("parameterName", "strWashID");
                strWashID_map.put("parameterValue", strings[2]);

                maps = new Map[3];
                maps[0] = strAccount_map;
                maps[1] = strPassword_map;
                maps[2] = strWashID_map;
            }
        } else if (thread.methodName.equals("Test")) {
            stringCache = mCache.getAsString(thread.cache);
            if (stringCache != null && isCache) {
                thread.json = stringCache;
            } else {
                Map<String, Object> strAccount_map = new HashMap<String, Object>();
                strAccount_map.put("parameterName", "strAccount");
                strAccount_map.put("parameterValue", strings[0]);

                Map<String, Object> strPassword_map = new HashMap<String, Object>();
                strPassword_map.put("parameterName", "strPassword");
                strPassword_map.put("parameterValue", strings[1]);

                maps = new Map[2];
                maps[0] = strAccount_map;
                maps[1] = strPassword_map;
            }
        }

        // Re-tests the condition the chosen branch used, through the shared stringCache field. For
        // example, with isCache false and a stored entry, control still takes the network path,
        // and the fresh response then overwrites that entry.
        if ((stringCache != null && isCache)) {
            Log.i("lzy", "有缓存");
            // Parsing runs on the caller's thread here, and nothing in getInfo catches an
            // exception the parser throws, so it propagates to the caller instead of reaching
            // onFailure.
            Object object = ParseJsonFactory.createParseJson(thread.parseType).parseJson(thread.json);
            Message message = Message.obtain();
            message.obj = object;
            message.arg1 = thread.type;
            // 1 tells onSuccess that the data came from the local cache.
            message.arg2 = 1;
            message.what = 0;
            // Even when the caller is already on the handler's thread, the message is queued, so
            // onSuccess runs after getInfo returns rather than inside it.
            handler.sendMessage(message);
        } else {
            Log.i("lzy", "没有缓存");
            // Recorded so clear() can remove it from the handler.
            list.add(thread);
            // Set before start(), because the worker reads maps once its pause ends.
            thread.maps = maps;
            // Each request gets its own unpooled Thread, and nothing here limits how many run at
            // once.
            new Thread(thread).start();
        }

    }

    /**
     * Sends one write request with no cache step. methodName picks the parameter layout, and the
     * thread starts whether or not a branch matched. Unlike getInfo, the thread is not added to
     * list. Results arrive through onSuccess with the success or fail string, or through onFailure
     * when an exception occurs.
     */
    public void commitInfo(CommitInfoThread thread, String... strings) {
        if (thread.methodName.equals("Test")) {
            Map<String, Object> strAccount_map = new HashMap<String, Object>();
            strAccount_map.put("parameterName", "strAccount");
            strAccount_map.put("parameterValue", strings[0]);

            Map<String, Object> strPassword_map = new HashMap<String, Object>();
            strPassword_map.put("parameterName", "strPassword");
            strPassword_map.put("parameterValue", strings[1]);

            maps = new Map[2];
            maps[0] = strAccount_map;
            maps[1] = strPassword_map;
        } else if (thread.methodName.equals("AddShoppingCar")) {
            Map<String, Object> strAccount_map = new HashMap<String, Object>();
            strAccount_map.put("parameterName", "strAccount");
            strAccount_map.put("parameterValue", strings[0]);

            Map<String, Object> strPassword_map = new HashMap<String, Object>();
            strPassword_map.put("parameterName", "strPassword");
            strPassword_map.put("parameterValue", strings[1]);

            Map<String, Object> strItemID_map = new HashMap<String, Object>();
            strItemID_map.put("parameterName", "ItemID");
            strItemID_map.put("parameterValue", strings[2]);

            Map<String, Object> strItemType_map = new HashMap<String, Object>();
            strItemType_map.put("parameterName", "ItemType");
            strItemType_map.put("parameterValue", strings[3]);

            maps = new Map[4];
            maps[0] = strAccount_map;
            maps[1] = strPassword_map;
            maps[2] = strItemID_map;
            maps[3] = strItemType_map;
        } else if (thread.methodName.equals("RemoveShoppingCar")) {
            Map<String, Object> strAccount_map = new HashMap<String, Object>();
            strAccount_map.put("parameterName", "strAccount");
            strAccount_map.put("parameterValue", strings[0]);

            Map<String, Object> strPassword_map = new HashMap<String, Object>();
            strPassword_map.put("parameterName", "strPassword");
            strPassword_map.put("parameterValue", strings[1]);

            Map<String, Object> strItemID_map = new HashMap<String, Object>();
            strItemID_map.put("parameterName", "ItemID");
            strItemID_map.put("parameterValue", strings[2]);

            maps = new Map[3];
            maps[0] = strAccount_map;
            maps[1] = strPassword_map;
            maps[2] = strItemID_map;
        } else if (thread.methodName.equals("AddOrder")) {
            Map<String, Object> strAccount_map = new HashMap<String, Object>();
            strAccount_map.put("parameterName", "strAccount");
            strAccount_map.put("parameterValue", strings[0]);

            Map<String, Object> strPassword_map = new HashMap<String, Object>();
            strPassword_map.put("parameterName", "strPassword");
            strPassword_map.put("parameterValue", strings[1]);

            Map<String, Object> strItemID_map = new HashMap<String, Object>();
            strItemID_map.put("parameterName", "ItemID");
            strItemID_map.put("parameterValue", strings[2]);

            Map<String, Object> strPayMoney_map = new HashMap<String, Object>();
            strPayMoney_map.put("parameterName", "PayMoney");
            strPayMoney_map.put("parameterValue", strings[3]);

            maps = new Map[4];
            maps[0] = strAccount_map;
            maps[1] = strPassword_map;
            maps[2] = strItemID_map;
            maps[3] = strPayMoney_map;
        }
        // Assigned before start() so the worker sees this call's array.
        thread.maps = maps;
        new Thread(thread).start();
    }

    /**
     * Holds one read request's state. As an inner class it is created through a StoreModel
     * instance, posts to that instance's handler and writes the shared mCache. getInfo sets its
     * private fields as well as run: json holds the cached text on a hit and the network response
     * otherwise.
     */
    public class GetJsonInfoThread implements Runnable {

        private String methodName;
        /**
         * Text passed to onFailure when run throws.
         */
        private String fail;
        private Map<String, Object>[] maps;
        private int type;
        /**
         * ACache key for this request. noCache disables writing, the five store names get separate
         * treatment, and any other name is stored with a lifetime argument of 10. It must not be
         * null, because run calls equals on it.
         */
        private String cache;
        private String json;
        /**
         * Key given to ParseJsonFactory.createParseJson; it picks the parser for both cached and
         * fresh JSON.
         */
        private String parseType;

        /**
         * maps is not set here; getInfo supplies it just before start().
         */
        public GetJsonInfoThread(String methodName, String fail, String cache, int type, String parseType) {
            this.methodName = methodName;
            this.fail = fail;
            this.cache = cache;
            this.type = type;
            this.parseType = parseType;
        }

        @Override
        public void run() {
            // Any exception from the request, the cache writes or the parser lands in the catch
            // below and becomes onFailure with the fail text.
            try {
                // The request starts 500 ms after the thread does.
                Thread.sleep(500);
                // maps holds the parameters getInfo built for this call, so a second call made
                // within the pause does not change them.
                if (methodName.equals("Test")) {
                    // Test goes out under the remote method name GetOrderInfoShort; every other
                    // methodName is sent unchanged.
                    json = NetUtile.getJsonInfo("GetOrderInfoShort", maps);
                } else {
                    json = NetUtile.getJsonInfo(methodName, maps);
                }
                Log.d("lzy", "Original_json=" + json);
                // Store caches are written with no lifetime argument, plus a marker key formed as
                // "re" + cache holding "save" with a lifetime argument of 30. For example, cache
                // LT_GetWashStore writes both LT_GetWashStore and reLT_GetWashStore.
                if (cache.equals("GetWashStore") || cache.equals("LT_GetWashStore") ||
                        cache.equals("BY_GetWashStore") || cache.equals("MR_GetWashStore") ||
                        cache.equals("BP_GetWashStore")) {
                    mCache.put(cache, json);
                    mCache.put("re" + cache, "save", 30);
                } else if (!cache.equals("noCache")) {
                    mCache.put(cache, json, 10);
                }

                // Parsed on this worker thread; only the resulting object crosses to the handler's
                // thread.
                Object object = ParseJsonFactory.createParseJson(parseType).parseJson(json);
                Message message = Message.obtain();
                message.obj = object;
                message.arg1 = type;
                // 0 marks a network result, as opposed to the 1 that getInfo sets for a cache hit.
                message.arg2 = 0;
                message.what = 0;
                // After clear(), handler is null here. The resulting exception sends control to
                // the catch, whose null check then drops the message.
                handler.sendMessage(message);
            } catch (Exception e) {
                // The stack trace is printed, but only the fail text reaches the listener, never
                // the exception message.
                e.printStackTrace();
                Message message = Message.obtain();
                message.obj = fail;
                message.what = 1;
                message.arg1 = type;
                if (handler != null) {
                    handler.sendMessage(message);
                }
            }
        }
    }


    /**
     * Holds one write request. It checks the response's result field instead of parsing it into an
     * object, and it never touches the cache. Both outcomes of a completed call go to onSuccess,
     * told apart only by whether the success or the fail string arrives.
     */
    public class CommitInfoThread implements Runnable {
        private String methodName;
        private String fail;
        /**
         * Text delivered to onSuccess when result is "1".
         */
        private String success;
        private Map<String, Object>[] maps;
        private int type;
        private String json;

        /**
         * There is no parse type or cache key, because commit responses are only inspected for
         * result.
         */
        public CommitInfoThread(String methodName, String fail, String success, int type) {
            this.methodName = methodName;
            this.fail = fail;
            this.type = type;
            this.success = success;
        }

        @Override
        public void run() {
            try {
                // As in GetJsonInfoThread but without the pause, maps holds the parameters
                // commitInfo built for this call.
                if (methodName.equals("Test")) {
                    json = NetUtile.getJsonInfo("GetOrderInfoShort", maps);
                    json = "{\"result\":\"1\"}";
                } else {
                    json = NetUtile.getJsonInfo(methodName, maps);
                }

                Log.i("lzy", "OriginalJson=" + json);

                // A response that is not a JSON object, or that lacks result, throws JSONException
                // and ends in onFailure.
                JSONObject jsonObject = new JSONObject(json);
                // getString coerces the value to a string, so a numeric 1 also equals "1" below.
                String result = jsonObject.getString("result");
                Message message = Message.obtain();
                // For example, {"result":"1"} sends the success string, and {"result":"0"} sends
                // the fail string.
                if (result.equals("1")) {
                    message.obj = success;
                } else {
                    // A rejection still travels through onSuccess with what 0; onFailure is
                    // reserved for exceptions.
                    message.obj = fail;
                }
                message.arg1 = type;
                message.what = 0;
                handler.sendMessage(message);
            } catch (Exception e) {
                // Network, JSON and missing-key errors all end here with the fail text; unlike
                // GetJsonInfoThread, nothing is printed.
                Message message = Message.obtain();
                message.obj = fail;
                message.what = 1;
                message.arg1 = type;
                // handler is null once clear() has run
                if (handler != null) {
                    handler.sendMessage(message);
                }
            }
        }
    }

}
