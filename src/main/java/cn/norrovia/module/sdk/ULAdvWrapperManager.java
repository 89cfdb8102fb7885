/*
 * Caches ad wrapper objects in one static two-level map, keyed first by card id and then by ad id,
 * and creates each wrapper by reflection the first time it is asked for. Wrappers are built in
 * bulk from a "|"-separated config string or one at a time through getAdvWrapper, and later calls
 * for the same ids reuse them. The other static methods walk the same map to answer whether any
 * wrapper of a kind is showing, to hide or close the banners under one card, to find a wrapper's
 * JSON by ad id, and to destroy everything. The map is shared by all callers in the process.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;

import cn.norrovia.base.ULLog;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ULAdvWrapperManager {

    /**
     * Type codes read only by isShowing, where each one selects a wrapper subclass; any other
     * value makes isShowing return false.
     */
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_BANNER = 2;
    public static final int TYPE_INTERSTITIAL = 3;
    public static final int TYPE_SPLASH=999;

    /**
     * The outer key is the card id (ULXiaomiAdv passes its TAG) and the inner key is the ad id.
     * Entries are added only by getAdvWrapper and removed only by destroy.
     */
    private static Map<String, Map<String, ULAdvWrapper>> map = new HashMap<>();

    /**
     * Example: a config value of "a||0|b" yields the list [a, b], because empty pieces and "0" are
     * dropped. An empty config splits to [""], so no wrapper is created.
     */
    public static void createMultiAdvWrapperByIdConfig(Activity activity, String cardId, String idConfigName, ULIAdvWrapperCallBack callBack, Class<? extends ULAdvWrapper> clazz) {
        List<String> list = new ArrayList<>();
        String ids = ULTool.getCopOrConfigString(idConfigName, "");
        // The pipe has to be escaped because split takes a regex, in which a bare "|" means
        // alternation.
        String[] idArr = ids.split("\\|");
        for (int i = 0; i < idArr.length; i++) {
            if (idArr[i] != null && !idArr[i].isEmpty()&&!idArr[i].equals("0")) {
                list.add(idArr[i]);
            }
        }
        ULAdvWrapperManager.createMultiAdvWrapper(activity, cardId, list, callBack, clazz);
    }

    /**
     * The returned wrappers are discarded, so this call only fills the cache; ids that are already
     * cached stay as they are.
     */
    public static void createMultiAdvWrapper(Activity activity, String cardId, List<String> idList, ULIAdvWrapperCallBack callBack, Class<? extends ULAdvWrapper> clazz) {
        for (String id : idList) {
            ULAdvWrapperManager.getAdvWrapper(activity, cardId, id, callBack, clazz);
        }
    }

    /**
     * A cache hit returns the existing wrapper whatever clazz or callBack is passed. A missing
     * card map is created before the id is checked, so even an invalid id leaves an empty inner
     * map registered. When reflection fails, the stack trace is printed, null is returned and
     * nothing is cached, so the next call tries again.
     */
    public static ULAdvWrapper getAdvWrapper(Activity activity, String cardId, String advId, ULIAdvWrapperCallBack callBack, Class<? extends ULAdvWrapper> clazz) {
        Map<String, ULAdvWrapper> advWrapperMap = map.get(cardId);
        if (advWrapperMap != null) {
            ULAdvWrapper advWrapper = advWrapperMap.get(advId);
            if (advWrapper != null) {
                return advWrapper;
            }
        } else {
            advWrapperMap = new HashMap<>();
            map.put(cardId, advWrapperMap);
            ULLog.i("创建新的广告对象集合:" + cardId);
        }
        // Empty and "0" ids are rejected here as well, matching the filter in
        // createMultiAdvWrapperByIdConfig; null is returned and nothing is cached.
        if (advId == null || advId.equals("")||advId.equals("0")) {
            return null;
        }
        // clazz must declare a public constructor taking exactly (Activity, String,
        // ULIAdvWrapperCallBack), because getConstructor finds only public constructors.
        try {
            /** 得到构造函数*/
            Constructor<? extends ULAdvWrapper> c = clazz.getConstructor(Activity.class, String.class, ULIAdvWrapperCallBack.class);
            ULAdvWrapper advWrapper = c.newInstance(activity, advId, callBack);
            advWrapperMap.put(advId, advWrapper);
            return advWrapper;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Scans the wrappers of every card and returns true when at least one wrapper of the requested
     * subclass reports isShowing; the scan continues after the first match.
     */
    public static boolean isShowing(int type) {
        boolean isShowing = false;
        for (Map.Entry<String, Map<String, ULAdvWrapper>> entry : map.entrySet()) {
            Map<String, ULAdvWrapper> advWrapperMap = entry.getValue();
            for (Map.Entry<String, ULAdvWrapper> iEntry : advWrapperMap.entrySet()) {
                ULAdvWrapper advWrapper = iEntry.getValue();
                switch (type) {
                    case TYPE_BANNER:
                        if ((advWrapper instanceof ULBannerWrapper) && advWrapper.isShowing()) {
                            isShowing = true;
                        }
                        break;
                    case TYPE_INTERSTITIAL:
                        if ((advWrapper instanceof ULInterstitialWrapper) && advWrapper.isShowing()) {
                            isShowing = true;
                        }
                        break;
                    case TYPE_VIDEO:
                        if ((advWrapper instanceof ULVideoWrapper) && advWrapper.isShowing()) {
                            isShowing = true;
                        }
                        break;
                    case TYPE_SPLASH:
                        if ((advWrapper instanceof ULSplashWrapper) && advWrapper.isShowing()) {
                            isShowing = true;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        return isShowing;
    }

    /**
     * Precondition: cardId must already be in the map, or map.get returns null and the loop throws
     * a NullPointerException. Every banner under the card is hidden, not just one.
     */
    public static void hideBanner(String cardId, JsonObject advJson, boolean isDispatch) {
        Map<String, ULAdvWrapper> advWrapperMap = map.get(cardId);
        for (Map.Entry<String, ULAdvWrapper> iEntry : advWrapperMap.entrySet()) {
            ULAdvWrapper advWrapper = iEntry.getValue();
            if (advWrapper instanceof ULBannerWrapper) {
                ((ULBannerWrapper) advWrapper).hide(advJson, isDispatch);
            }
        }
    }
    /**
     * Same walk as hideBanner, but it calls close on each banner instead of hide.
     */
    public static void closeBanner(String cardId, JsonObject advJson, boolean isDispatch) {
        Map<String, ULAdvWrapper> advWrapperMap = map.get(cardId);
        for (Map.Entry<String, ULAdvWrapper> iEntry : advWrapperMap.entrySet()) {
            ULAdvWrapper advWrapper = iEntry.getValue();
            if (advWrapper instanceof ULBannerWrapper) {
                ((ULBannerWrapper) advWrapper).close(advJson, isDispatch);
            }
        }
    }

    /**
     * Each wrapper is destroyed before the map is cleared, so any later getAdvWrapper builds fresh
     * instances.
     */
    public static void destroy() {
        for (Map.Entry<String, Map<String, ULAdvWrapper>> entry : map.entrySet()) {
            Map<String, ULAdvWrapper> advWrapperMap = entry.getValue();
            for (Map.Entry<String, ULAdvWrapper> iEntry : advWrapperMap.entrySet()) {
                ULAdvWrapper advWrapper = iEntry.getValue();
                advWrapper.destroy();
            }
        }
        map.clear();
    }

    /**
     * Matches on the wrapper's advId field and hides, rather than closes, a banner with that id;
     * matching wrappers that are not banners are ignored. cardId must be registered, as in
     * hideBanner.
     */
    public static void closeAdvById(String cardId, JsonObject advJson, String advId, boolean isDispatch) {
        Map<String, ULAdvWrapper> advWrapperMap = map.get(cardId);
        for (Map.Entry<String, ULAdvWrapper> iEntry : advWrapperMap.entrySet()) {
            ULAdvWrapper advWrapper = iEntry.getValue();
            if (advWrapper.advId.equals(advId)){
                if (advWrapper instanceof ULBannerWrapper) {
                    ((ULBannerWrapper) advWrapper).hide(advJson, isDispatch);
                }
            }
        }
    }

    /**
     * Returns the advJson of the first wrapper whose advId matches. It returns null when the card
     * is unknown or no wrapper matches.
     */
    public static JsonObject getAdvJsonById(String cardId, String advId)  {
        Map<String, ULAdvWrapper> advWrapperMap = map.get(cardId);
        if (advWrapperMap == null) {
            return null;
        }
        for (Map.Entry<String, ULAdvWrapper> iEntry : advWrapperMap.entrySet()) {
            ULAdvWrapper advWrapper = iEntry.getValue();
            if (advWrapper.advId.equals(advId)){
                return advWrapper.advJson;
            }
        }
        return null;
    }
}
