/*
 * Runs the configured ad module end to end under Robolectric. Each test starts from a freshly
 * set-up GameActivity, so the SDK is initialised from the shipped config. The test records every
 * request answer, sound event, tip and eventULAccountTask payload in lists. Requests go through
 * the event bus as the game would send them, and idle runs queued main-looper work so loads and
 * callbacks finish before the assertions. end destroys the activity, which disposes the SDK and
 * clears every listener.
 */
package cn.norrovia.module.sdk;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.norrovia.Example;
import cn.norrovia.base.ULConfig;
import cn.norrovia.events.ULEventDispatcher;

import com.eclipsesource.json.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The jobs, each from the start: the game activity's onCreate calls NorroViaManager.init with the
 * shipped config, and its onDestroy calls dispose. Slots: 1001 video, 1002 banner,
 * 1003 interstitial, 1004 splash.
 */
@RunWith(RobolectricTestRunner.class)
public class ULXiaomiAdvTest {
    /**
     * The controller is kept so end, and the dispose test, can drive the activity through pause,
     * stop and destroy.
     */
    private ActivityController<Example.GameActivity> controller;
    /**
     * Answers are kept as strings in dispatch order: the state alone for "/c/openAdv", "closeAdv "
     * plus the state for "/c/closeAdv", and "pause" or "resume" for the sound events.
     */
    private final List<String> answers = new ArrayList<>();
    private final List<String> tips = new ArrayList<>();
    /**
     * Each eventULAccountTask payload is a string array, stored joined with commas.
     */
    private final List<String> accounts = new ArrayList<>();

    @Before
    public void start() {
        // setup runs onCreate, so NorroViaManager.init has finished before the listeners are
        // added. Answers from startup work are therefore not recorded.
        controller = Robolectric.buildActivity(Example.GameActivity.class).setup();
        idle();
        ULEventDispatcher events = ULEventDispatcher.getInstance();
        events.addEventListener("eventULRequestResult", 0, e -> {
            JsonObject result = (JsonObject) e.data;
            String state = result.get("state").asString();
            answers.add(result.get("path").asString().equals("/c/openAdv") ? state : "closeAdv " + state);
        });
        events.addEventListener("eventPauseSound", 0, e -> answers.add("pause"));
        events.addEventListener("eventResumeSound", 0, e -> answers.add("resume"));
        events.addEventListener("eventShowXiaomiAdvCallBack", 0, e -> tips.add((String) e.data));
        events.addEventListener("eventULAccountTask", 0, e -> accounts.add(String.join(",", (String[]) e.data)));
    }

    @After
    public void end() {
        // destroy runs NorroViaManager.dispose, which also removes the listeners added in start,
        // so the next test begins with an empty bus.
        controller.pause().stop().destroy();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A request holds only an advId; openAdv takes its type from the config's baseAdvInfo.
     */
    private static JsonObject request(String advId) {
        return new JsonObject().add("advId", advId);
    }

    private void open(String advId) {
        // The request goes onto the bus so the routing listener added by the first module handles
        // it, and then the looper is drained.
        ULEventDispatcher.getInstance().dispatchEventWith("/c/openAdv", request(advId));
        idle();
    }

    private void closeAdv(String advId) {
        ULEventDispatcher.getInstance().dispatchEventWith("/c/closeAdv", request(advId));
        idle();
    }

    /** The answers since the last call. */
    private List<String> answers() {
        // The list is returned and then cleared, so each assertion sees only the answers given
        // since the previous one.
        List<String> copy = new ArrayList<>(answers);
        answers.clear();
        return copy;
    }

    /** The ad area that shows word, or null. */
    private View ad(String word) {
        return find(controller.get().getWindow().getDecorView(), word);
    }

    /**
     * Searches the view tree depth first for a TextView with exactly this text; the first match in
     * child order wins.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void clickTwice(String word) {
        // Two clicks are followed by a single idle. The tests that use this expect only one
        // "click" answer for both clicks.
        ad(word).performClick();
        ad(word).performClick();
        idle();
    }

    private void pressClose(String word) {
        // The close control is searched for by its text "Close" under the ad view's parent, so it
        // must sit beside the ad view or below one of its siblings.
        find((View) ad(word).getParent(), "Close").performClick();
        idle();
    }

    private static String last(List<String> list) {
        return list.get(list.size() - 1);
    }

    @Test
    public void startCreatesTheConfiguredModuleAndPreloadsItsAds() {
        assertTrue(ShadowLog.getLogsForTag("MCULManager").get(0).msg.contains("ULXiaomiTemplateAdv"));
        // These events reach the module directly rather than through "/c/openAdv". Showing both
        // without any earlier request expects "show", "pause", "show": the video's show pauses
        // sound and the interstitial's does not.
        ULEventDispatcher.getInstance().dispatchEventWith("eventShowXiaomiVideoAdv", request("1001"));
        ULEventDispatcher.getInstance().dispatchEventWith("eventShowXiaomiInterAdv", request("1003"));
        idle();
        assertEquals(Arrays.asList("show", "pause", "show"), answers());
    }

    @Test
    public void videoRewardsAfterItsEndAndLoadsTheNext() {
        open("1001");
        assertEquals(Arrays.asList("show", "pause"), answers());
        assertTrue(ULAdvWrapperManager.isShowing(ULAdvWrapperManager.TYPE_VIDEO));
        // A second request for the slot fails while its video is still showing.
        open("1001");
        assertEquals(Arrays.asList("failed"), answers());
        clickTwice("Video ad");
        assertEquals(Arrays.asList("click"), answers());
        // Fifteen seconds pass before the close, and the close then answers "close"; in the next
        // test a close after fourteen seconds answers "failed".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        pressClose("Video ad");
        assertEquals(Arrays.asList("close", "resume"), answers());
        assertFalse(ULAdvWrapperManager.isShowing(ULAdvWrapperManager.TYPE_VIDEO));
        // A new request right after the close shows at once.
        open("1001");
        assertEquals(Arrays.asList("show", "pause"), answers());
    }

    @Test
    public void videoClosedEarlyNotShownOrNotLoadedFails() {
        // With the activity finishing, the show is expected to fail and still give a "resume".
        controller.get().finish();
        open("1001");
        assertEquals(Arrays.asList("failed", "resume"), answers());
        // The ad that failed to show is dropped, so the next request shows a fresh one.
        shadowOf(controller.get()).resetIsFinishing();
        open("1001");
        assertEquals(Arrays.asList("show", "pause"), answers());
        // Closing after fourteen seconds counts as a failure, again followed by "resume".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
        pressClose("Video ad");
        assertEquals(Arrays.asList("failed", "resume"), answers());
        // The weights pick the second unit, whose ad is not loaded yet.
        ULConfig.getConfigJsonObject().set("s_sdk_adv_xiaomi_videoid", "xm_video_1|xm_video_2")
                .set("s_sdk_adv_xiaomi_videoid_probability", "0|1");
        open("1001");
        assertEquals(Arrays.asList("failed"), answers());
        assertEquals("广告未准备好", last(tips));
        // The next request shows, and the last account payload ends with the second unit's id, so
        // that unit served it.
        open("1001");
        assertEquals(Arrays.asList("show", "pause"), answers());
        assertTrue(last(accounts).endsWith(",xm_video_2"));
    }

    @Test
    public void interstitialShowsClicksClosesAndReloads() {
        open("1003");
        // An interstitial show answers only "show" and, unlike a video, does not pause sound.
        assertEquals(Arrays.asList("show"), answers());
        assertTrue(ULAdvWrapperManager.isShowing(ULAdvWrapperManager.TYPE_INTERSTITIAL));
        open("1003");
        assertEquals(Arrays.asList("failed"), answers());
        clickTwice("Interstitial ad");
        pressClose("Interstitial ad");
        assertEquals(Arrays.asList("click", "close"), answers());
        assertFalse(ULAdvWrapperManager.isShowing(ULAdvWrapperManager.TYPE_INTERSTITIAL));
        open("1003");
        assertEquals(Arrays.asList("show"), answers());
    }

    @Test
    public void interstitialNotLoadedOrNotRenderedFails() {
        // After the interstitial unit id in the config is switched, the next request fails.
        ULConfig.getConfigJsonObject().set("s_sdk_adv_xiaomi_interid", "xm_inter_2");
        open("1003");
        assertEquals(Arrays.asList("failed"), answers());
        // A finishing activity makes the request fail with a tip that begins with the expected
        // prefix.
        controller.get().finish();
        open("1003");
        assertEquals(Arrays.asList("failed"), answers());
        assertTrue(last(tips).startsWith("渲染失败"));
        // The ad that failed to render is dropped, so the next request shows a fresh one.
        shadowOf(controller.get()).resetIsFinishing();
        open("1003");
        assertEquals(Arrays.asList("show"), answers());
    }

    @Test
    public void bannerShowsAtTheBottomAndClosesItself() {
        open("1002");
        assertEquals(Arrays.asList("show"), answers());
        assertTrue(ULAdvWrapperManager.isShowing(ULAdvWrapperManager.TYPE_BANNER));
        // ad returns the banner's text view, and two getParent calls reach the container; its
        // gravity must match the layout params set in ULBannerWrapper.init.
        View container = (View) ad("Banner ad").getParent().getParent();
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) container.getLayoutParams()).gravity);
        clickTwice("Banner ad");
        // A request while the banner shows is answered "failed".
        open("1002");
        assertEquals(Arrays.asList("click", "failed"), answers());
        pressClose("Banner ad");
        assertEquals(Arrays.asList("close"), answers());
        // The banner's own close control removes the banner from the view tree rather than hiding
        // it.
        assertNull(ad("Banner ad"));
        assertFalse(ULAdvWrapperManager.isShowing(ULAdvWrapperManager.TYPE_BANNER));
    }

    @Test
    public void bannerRequestedWhileLoadingFailsAndHiddenOneShowsAgainWithoutALoad() {
        // The first request is sent without idling, so the second one arrives while the first is
        // still loading and fails. Only after the idle is the first request answered "show".
        ULEventDispatcher.getInstance().dispatchEventWith("/c/openAdv", request("1002"));
        open("1002");
        assertEquals(Arrays.asList("failed", "show"), answers());
        View banner = ad("Banner ad");
        // closeAdv hides the banner rather than removing it. The next request shows the very same
        // view, and its container still holds exactly one child.
        closeAdv("1002");
        open("1002");
        assertEquals(Arrays.asList("closeAdv success", "show"), answers());
        assertSame(banner, ad("Banner ad"));
        assertEquals(1, ((ViewGroup) banner.getParent().getParent()).getChildCount());
    }

    @Test
    public void closeAdvHidesTheBannersAndFailsOneStillLoading() {
        // With nothing open, closing the banner slot or the video slot dispatches no answer.
        closeAdv("1002");
        closeAdv("1001");
        assertEquals(Arrays.asList(), answers());
        ULEventDispatcher.getInstance().dispatchEventWith("/c/openAdv", request("1002"));
        // runOneTask runs just one queued task, so the banner is still loading when the close
        // arrives. The open is then answered "failed" and the close "closeAdv failed".
        shadowOf(Looper.getMainLooper()).runOneTask();
        ULEventDispatcher.getInstance().dispatchEventWith("/c/closeAdv", request("1002"));
        assertEquals(Arrays.asList("failed", "closeAdv failed"), answers());
        idle();
        open("1002");
        // This call only discards the answers to the open above.
        answers();
        closeAdv("1002");
        assertEquals(Arrays.asList("closeAdv success"), answers());
        assertFalse(ULAdvWrapperManager.isShowing(ULAdvWrapperManager.TYPE_BANNER));
    }

    @Test
    public void onlyZeroOrEmptyUnitIdsPassTheRequestOn() {
        // Only one module is registered, so a request passed on through showNextAdv ends in
        // showFailed and each of the three requests answers "failed".
        ULConfig.getConfigJsonObject().set("s_sdk_adv_xiaomi_videoid", "0").set("s_sdk_adv_xiaomi_bannerid", "")
                .set("s_sdk_adv_xiaomi_interid", "0||0");
        open("1001");
        open("1002");
        open("1003");
        assertEquals(Arrays.asList("failed", "failed", "failed"), answers());
        // tips.get(0) is the first tip of this test, the one given for the video request.
        assertEquals("无法获取小米视频请求对象:videoId=0", tips.get(0));
        assertTrue(last(accounts).startsWith("3,ULXiaomiAdv,interstitial,failed,"));
    }

    @Test
    public void unknownOrDisabledAdvIdFailsWithoutAskingTheModule() {
        // openAdv answers both requests itself. 9999 has no slot, and the splash slot's type is
        // disabled by the only module, so findModule returns null. The empty account list shows
        // the module was never asked.
        open("9999");
        open("1004");
        assertEquals(Arrays.asList("failed", "failed"), answers());
        assertEquals(Arrays.asList(), accounts);
    }

    @Test
    public void closeBannerAndCloseAdvByIdAnswerTheClose() {
        open("1002");
        answers();
        // closeAdvById for the video slot, while only a banner shows, dispatches nothing. For the
        // banner slot it hides the banner, which stays in the view tree.
        ULAdvWrapperManager.closeAdvById("ULXiaomiAdv", request("1001"), "1001", true);
        assertEquals(Arrays.asList(), answers());
        ULAdvWrapperManager.closeAdvById("ULXiaomiAdv", request("1002"), "1002", true);
        assertEquals(Arrays.asList("closeAdv success"), answers());
        assertFalse(ULAdvWrapperManager.isShowing(ULAdvWrapperManager.TYPE_BANNER));
        assertNotNull(ad("Banner ad"));
        // closeBanner removes the banner. The first call answers success; the second finds no
        // banner and answers failed, as ULBannerWrapper.close decides from held.
        ULAdvWrapperManager.closeBanner("ULXiaomiAdv", request("1002"), true);
        ULAdvWrapperManager.closeBanner("ULXiaomiAdv", request("1002"), true);
        assertEquals(Arrays.asList("closeAdv success", "closeAdv failed"), answers());
        assertNull(ad("Banner ad"));
    }

    @Test
    public void disposeDestroysEveryWrapperAndARestartBuildsFreshOnes() {
        open("1002");
        open("1003");
        ViewGroup decor = (ViewGroup) controller.get().getWindow().getDecorView();
        // Destroying the activity disposes the SDK, and the searches below check that the banner
        // and interstitial views are gone from the old decor view.
        controller.pause().stop().destroy();
        assertNull(find(decor, "Banner ad"));
        assertNull(find(decor, "Interstitial ad"));
        // Calling start again builds a new activity and SDK. The three expected shows are the two
        // opens made before the destroy plus one from the fresh module, because the answer list
        // was not cleared in between.
        start();
        open("1003");
        assertEquals(Arrays.asList("show", "show", "show"), answers());
    }
}
