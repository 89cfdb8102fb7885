/*
 * Wraps the Xiaomi mediation reward-video SDK as one video ad source that holds at most one loaded
 * ad at a time. init builds the SDK request object, the ad config and two listeners, then starts
 * the first load. load fetches an ad into mmRewardVideoAd, and show either plays that ad or passes
 * the request to the next source. The interaction listener updates the shared loading, showing,
 * clicked and completed flags and reports to callBack and the event dispatcher. On close or on
 * error it clears the cached ad and loads again.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;

import cn.norrovia.base.ULConfig;
import cn.norrovia.base.ULLog;
import cn.norrovia.base.ULModuleBaseAdv;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

public class ULXiaomiVideoWrapper extends ULVideoWrapper {

	private static final String TAG = "ULXiaomiAdv";
	private static final String PRE_TAG = "showVideoAdv---";
	private MMAdRewardVideo mmAdRewardVideo;
	private MMAdConfig adConfig;
	private MMAdRewardVideo.RewardVideoAdListener adListener;
	/**
	 * Holds the loaded ad, and null means none is ready. It is set in onRewardVideoAdLoaded and
	 * cleared in onAdError and onAdClosed.
	 */
	private MMRewardVideoAd mmRewardVideoAd;
	private MMRewardVideoAd.RewardVideoAdInteractionListener interactionListener;

	public ULXiaomiVideoWrapper(Activity activity,String advKey, ULIAdvWrapperCallBack callBack) {
		super(activity,advKey, callBack);
	}

	@Override
	public void load() {
		// A load already in flight or an ad already cached makes this a no-op, so repeated calls
		// never stack SDK requests. This method depends on init having created mmAdRewardVideo,
		// adConfig and adListener.
		if(isLoading()){
			ULLog.i(TAG,PRE_TAG + "视频正在加载中");
		}else if (mmRewardVideoAd != null) {
			ULLog.i(TAG,PRE_TAG + "已有可用视频缓存，暂不需要加载");
		}else{
			// The flag is raised before the asynchronous request, so calls made during the load
			// are rejected. Either load callback lowers it again.
			setLoading(true);
			mmAdRewardVideo.load(adConfig, adListener);
		}
	}

	@Override
	public void show(JsonObject obj) {	
		// A request made while an ad is on screen fails at once and is reported to the callback
		// and to both events.
		if(isShowing()){
			callBack.showFailed(ULModuleBaseAdv.advType.typeVideo, obj);
			ULEventDispatcher.getInstance().dispatchEventWith("eventShowXiaomiAdvCallBack", "视频展示中请勿重复请求");
			ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray(String.valueOf(3), TAG,
					"video", "failed", "视频展示中请勿重复请求", advGroupId,
					advId, advEventDesc, "", getAdPlatformId()));	
		}else{
			// The stored JSON becomes advJson, which the later listener callbacks report against.
			setAdvJson(obj);			
			// A cached ad is cleared in onAdClosed or onAdError, so a held ad is shown directly; otherwise
			// this request passes to the next ad source while a load starts for later calls.
			if (mmRewardVideoAd != null) {
				mmRewardVideoAd.setInteractionListener(interactionListener);
				mmRewardVideoAd.showAd(activity);
			} else {
				load();
				callBack.showNextAdv(ULModuleBaseAdv.advType.typeVideo, obj, isStopDispatch);
				ULEventDispatcher.getInstance().dispatchEventWith("eventShowXiaomiAdvCallBack", "广告未准备好");
				ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray(String.valueOf(3), TAG,
						"video", "failed", "广告未准备好", advGroupId,
						advId, advEventDesc, "", getAdPlatformId()));	
			}			
		}	
	}

	@Override
	public void destroy() {
	}

	@Override
	protected void init() {
		ULLog.i(TAG,PRE_TAG+"初始化小米视频请求对象:" + getAdPlatformId());
		// Binds the request object to the platform id of this ad slot.
		mmAdRewardVideo = new MMAdRewardVideo(activity, getAdPlatformId());
		mmAdRewardVideo.onCreate();
		
		adConfig = new MMAdConfig();

		// 必选参数
		adConfig.imageWidth = 1080;
		adConfig.imageHeight = 1920;
		adConfig.rewardCount = 1;
		adConfig.rewardName = "钻石";
		adConfig.userId = "test1234";
		adConfig.setRewardVideoActivity(activity);
		// The orientation comes from the global "screen_orientation" setting, which defaults to
		// "portrait". Any other value, for example "landscape", selects horizontal.
		if(ULTool.GetJsonVal(ULConfig.getConfigJsonObject(), "screen_orientation", "portrait").equals("portrait"))
		{
			adConfig.videoOrientation = MMAdConfig.Orientation.ORIENTATION_VERTICAL; // 必选
		}
		else
		{
			adConfig.videoOrientation = MMAdConfig.Orientation.ORIENTATION_HORIZONTAL; // 必选
		}
		
		adListener = new MMAdRewardVideo.RewardVideoAdListener() {
			@Override
			public void onRewardVideoAdLoadError(MMAdError error) {
				ULLog.e(TAG,PRE_TAG + "onRewardVideoAdLoadError:" + error.toString());
				// Only the loading flag is cleared and nothing retries here. The next attempt
				// comes from a later show, close or error.
				setLoading(false);
			}

			@Override
			public void onRewardVideoAdLoaded(MMRewardVideoAd ad) {
				ULLog.i(TAG,PRE_TAG + "onRewardVideoAdLoaded");
				setLoading(false);
				mmRewardVideoAd = ad;
			}
		};
		interactionListener = new MMRewardVideoAd.RewardVideoAdInteractionListener() {
			@Override
			public void onAdShown(MMRewardVideoAd ad) {
				// A repeated shown callback is ignored, so showAdv and pauseSound fire once per
				// viewing. The clicked and completed flags are reset for the new viewing.
				if(isShowing()){
					return;
				}
				ULLog.i(TAG,PRE_TAG + "onAdShown:");
				callBack.showAdv(ULModuleBaseAdv.advType.typeVideo, advJson);
				callBack.pauseSound();
				setClicked(false);
				setShowing(true);
				setCompleted(false);
			}

			@Override
			public void onAdError(MMRewardVideoAd ad, MMAdError error) {
				ULLog.e(TAG,PRE_TAG + "onAdError:" + error.toString());
				setShowing(false);
				// The failed ad is dropped so that load() fetches a new one.
				mmRewardVideoAd = null;
				callBack.showFailed(ULModuleBaseAdv.advType.typeVideo, advJson);
				callBack.resumeSound();
				ULEventDispatcher.getInstance().dispatchEventWith("eventShowXiaomiAdvCallBack", "onAdError:" + error.toString());
				ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray(String.valueOf(3), TAG,
						"video", "failed", error.toString(), advGroupId,
						advId, advEventDesc, "", getAdPlatformId()));
				// A replacement ad is requested at once, since the cache was just emptied.
				load();
			}

			@Override
			public void onAdReward(MMRewardVideoAd ad, MMAdReward reward) {
				// 播放视频中完成回调
				ULLog.i(TAG,PRE_TAG + "onAdReward");
				// Either a reward or a full playback marks the viewing completed, and onAdClosed
				// uses this flag to decide success.
				setCompleted(true);
			}

			@Override
			public void onAdVideoComplete(MMRewardVideoAd ad) {
				// 播放视频完成回调
				ULLog.i(TAG,PRE_TAG + "onAdVideoComplete");
				setCompleted(true);
			}

			@Override
			public void onAdVideoSkipped(MMRewardVideoAd ad) {
				// 视频被跳过回调
				ULLog.i(TAG,PRE_TAG + "onAdVideoSkipped");
				// A skip only reports failure. The showing flag, the sound and the reload are all
				// handled when onAdClosed follows.
				callBack.showFailed(ULModuleBaseAdv.advType.typeVideo, advJson);
				ULEventDispatcher
						.getInstance()
						.dispatchEventWith(
								"eventShowXiaomiAdvCallBack",
								"提前关闭视频");
				ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray(String.valueOf(3), TAG,
						"video", "failed", "提前关闭视频", advGroupId,
						advId, advEventDesc, "", getAdPlatformId()));
			}

			@Override
			public void onAdClosed(MMRewardVideoAd ad) {
				// 视频关闭回调
				ULLog.i(TAG,PRE_TAG + "onAdClosed");
				// Success is reported only when completed was set during this viewing. A skipped
				// video closes with no showClose call.
				if (isCompleted()) {
					callBack.showClose(ULModuleBaseAdv.advType.typeVideo, advJson);
					ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray(String.valueOf(3), TAG,
							"video", "success", "", advGroupId,
							advId, advEventDesc, "", getAdPlatformId()));	
				}				
				callBack.resumeSound();
				setShowing(false);
				// Dropping the used ad and reloading readies a fresh ad for the next show.
				mmRewardVideoAd = null;	
				load();
			}

			@Override
			public void onAdClicked(MMRewardVideoAd ad) {
				// 视频被点击回调
				ULLog.i(TAG,PRE_TAG + "onAdClicked");
				// The clicked flag is reset in onAdShown, so only the first click of each viewing
				// is reported.
				if(!isClicked()){
					setClicked(true);
					callBack.showClicked(ULModuleBaseAdv.advType.typeVideo, advJson);	
					ULEventDispatcher.getInstance().dispatchEventWith("eventULAccountTask", ULTool.getStrArray(String.valueOf(3), TAG,
							"video", "clicked", "", advGroupId,
							advId, advEventDesc, "", getAdPlatformId()));
				}else{
					ULLog.i(TAG, "视频已经点击过了");
				}
			}
		};
		// The first load starts here, so an ad may already be cached when show is first called.
		load();
	}

}
