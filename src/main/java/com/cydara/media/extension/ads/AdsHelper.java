/*
 * Builds and loads DoubleClick publisher banner views for subclasses that supply a network id and
 * ad site. getAdMobExtras turns ContentValues into a string Bundle and getPublisherAdRequest wraps
 * it in a request. getPublisherAdView or prepareAdView then creates or configures a
 * PublisherAdView with sizes and an ad unit id and starts loading it. prepareAdView keeps the view
 * hidden until the listener from getFitPhoneSizeAdListener rescales it to screen width on load, or
 * leaves it gone on failure. show and clearAd swap the view inside a container, destroying the
 * previous ad first.
 */
package com.cydara.media.extension.ads;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;
import com.cydara.media.util.Util;

import java.io.File;
import java.util.Map;
import java.util.Set;

public abstract class AdsHelper {
	
	public static final String TAG = AdsHelper.class.getSimpleName();
	
	protected int networkId = 0;
	protected String adSite = null;
	
	protected abstract int getNetworkId();
	protected abstract String getAdSite();
	
	public enum DeviceType{
		PHONE("phone"),
		TABLET("tablet");
		
		private String value = null;
		
		private DeviceType(String value){
			this.value = value;
		}
		
		public String getValue(){
			return this.value;
		}
	}
	
	/**
	 * Returns TABLET when Util.isTabletDevice reports a tablet, otherwise PHONE.
	 */
	public DeviceType getDeviceType(Context context){
		return Util.isTabletDevice(context)?DeviceType.TABLET:DeviceType.PHONE;
	}
	
	public enum AdType{
		AFTER_VOTE("aftervote"),
		BANNER("banner"),
		HEAD_SHOT("headshot"),
		MID_FRONT("midfront"),
		OVERLAY("overlay"),
		SPLASH("splash");
		
		private String value = null;
		
		private AdType(String value){
			this.value = value;
		}
		
		public String getValue(){
			return this.value;
		}
	}
	
	/**
	 * format to fit phone screen width
	 */
	public static AdSize reAdSize(Activity activity, AdSize adSize) {        
	    Display display = activity.getWindowManager().getDefaultDisplay();
	    DisplayMetrics outMetrics = new DisplayMetrics ();
	    display.getMetrics(outMetrics);

	    float density  = activity.getResources().getDisplayMetrics().density;
	    // Width in dp is the screen width in pixels divided by density, floored. For example, 1080
	    // px at density 3.0 gives 360.
	    int adWidth = (int)Math.floor(outMetrics.widthPixels/density);
	    // Height keeps the ad's aspect ratio using int arithmetic: for a 320x50 ad and width 360,
	    // 50*360/320 is 56.
	    int adHeight = (int)Math.ceil((adSize.getHeight() * adWidth)/adSize.getWidth());
	    
	    return new AdSize(adWidth, adHeight);
	}
	
	protected String getAdUnitId(Object...customTargetings){
		// Each non-null targeting value is prefixed with File.separator, so ("1234", null, "home")
		// gives "/1234/home". Null or all-null input gives an empty string.
		StringBuffer adUnitId = new StringBuffer();
		
		if(customTargetings!=null){
			for(Object customTargeting : customTargetings){
				if(customTargeting!=null){
					adUnitId.append(File.separator+customTargeting);
				}
			}
		}
		
		return adUnitId.toString();
	}
	
	/**
	 * Returns the varargs array unchanged, so subclasses can override it to adjust sizes.
	 */
	protected AdSize[] prepareAdSizes(AdSize... adSizes){
		return adSizes;
	}
	
	protected PublisherAdRequest getPublisherAdRequest(AdMobExtras adMobExtras){
		PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
				.addNetworkExtras(adMobExtras)
				.build();
		
		return adRequest;
	}
	
	/**
	 * Synchronized on the helper instance. Each value is stored as String.valueOf, so a null value
	 * becomes the string "null". Null or empty input yields extras with an empty Bundle.
	 */
	protected synchronized AdMobExtras getAdMobExtras(ContentValues adContentValues) {
		
		Bundle extraBundle = new Bundle();
		
		if(adContentValues!=null && (adContentValues.size()>0)){
			
			Set<Map.Entry<String, Object>> valueSet = adContentValues.valueSet();
			
			for(Map.Entry<String, Object> valueEntry : valueSet){
				extraBundle.putString(valueEntry.getKey(), String.valueOf(valueEntry.getValue()));
			}
		}
		
		AdMobExtras adMobExtras = new AdMobExtras(extraBundle);
		
		return adMobExtras;
	}
	
	protected PublisherAdView getPublisherAdView(Activity activity, AdSize[] adSizes, PublisherAdRequest adRequest, Object... customTargetings){
		
		// Ad unit id is assembled from the targeting values by getAdUnitId, then the string
		// overload does the work.
		String adUnitId = getAdUnitId(customTargetings);
		
		return getPublisherAdView(activity, adSizes, adRequest, adUnitId);
	}
	
	protected PublisherAdView getPublisherAdView(Activity activity, AdSize[] adSizes, PublisherAdRequest adRequest, String adUnitId){
		
		PublisherAdView publisherAdView = new PublisherAdView(activity);
		publisherAdView.setAdSizes(adSizes);
		publisherAdView.setAdUnitId(adUnitId);
		
		// Loading starts at once, before any caller attaches the view to a container.
		publisherAdView.loadAd(adRequest);
		
		return publisherAdView;
	}
	
	protected PublisherAdView getPublisherAdView(Activity activity, AdListener adListener, AdSize[] adSizes, PublisherAdRequest adRequest, String adUnitId){
		
		PublisherAdView publisherAdView = new PublisherAdView(activity);
		// The listener is set before loadAd so that the load callbacks reach it.
		publisherAdView.setAdListener(adListener);
		publisherAdView.setAdSizes(adSizes);
		publisherAdView.setAdUnitId(adUnitId);
		
		publisherAdView.loadAd(adRequest);
		
		return publisherAdView;
	}
	
	protected AdListener getFitPhoneSizeAdListener(final Activity activity, final PublisherAdView publisherAdView){
		
		return new AdListener() {
			
			@Override
			public void onAdLoaded() {
				try{
					// The returned size is rescaled to the screen width. If this throws, the
					// exception is printed and the view keeps its current visibility, which stays
					// GONE after prepareAdView.
					publisherAdView.setAdSizes(reAdSize(activity, publisherAdView.getAdSize()));
					publisherAdView.setVisibility(View.VISIBLE);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			
			@Override
			public void onAdFailedToLoad(int errorCode) {
				// Only these four codes are logged, and any other code skips logging. Every
				// failure still hides the view below.
				switch(errorCode) {
				case AdRequest.ERROR_CODE_INTERNAL_ERROR : {
					Log.e(TAG, "onAdFailedToLoad(): AdRequest.ERROR_CODE_INTERNAL_ERROR");
					break;
				}
				case AdRequest.ERROR_CODE_INVALID_REQUEST : {
					Log.e(TAG, "onAdFailedToLoad(): AdRequest.ERROR_CODE_INVALID_REQUEST");
					break;
				}
				case AdRequest.ERROR_CODE_NETWORK_ERROR : {
					Log.e(TAG, "onAdFailedToLoad(): AdRequest.ERROR_CODE_NETWORK_ERROR");
					break;
				}
				case AdRequest.ERROR_CODE_NO_FILL : {
					Log.e(TAG, "onAdFailedToLoad(): AdRequest.ERROR_CODE_NO_FILL");
					break;
				}
				}
				
				publisherAdView.setVisibility(View.GONE);
			}
		};
	}
	
	public PublisherAdView prepareAdView(final Activity activity, PublisherAdView publisherAdView, AdSize[] adSizes, PublisherAdRequest adRequest, String adUnitId){
		
		// The ad spans the parent's width and wraps its height.
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		publisherAdView.setLayoutParams(layoutParams);
		
		publisherAdView.setAdListener(getFitPhoneSizeAdListener(activity, publisherAdView));
		publisherAdView.setAdSizes(adSizes);
		publisherAdView.setAdUnitId(adUnitId);
		
		publisherAdView.loadAd(adRequest);
		
		// Starts hidden. The fit listener's onAdLoaded makes it visible, and onAdFailedToLoad
		// keeps it gone.
		publisherAdView.setVisibility(View.GONE);
		
		return publisherAdView;
	}
	
	protected void show(ViewGroup adViewContainer, PublisherAdView publisherAdView){

		if(adViewContainer!=null){
			
			// Clearing first leaves a single ad at child index 0, which clearAd expects on the
			// next call.
			clearAd(adViewContainer);
			
			adViewContainer.addView(publisherAdView);
		}
	}
	
	protected void clearAd(ViewGroup adViewContainer){
		try{
			// An empty container gives a null child and skips destroy. A child of another type
			// throws ClassCastException, which is printed and also skips removeAllViews.
			PublisherAdView publisherAdView = (PublisherAdView)adViewContainer.getChildAt(0);
			
			if(publisherAdView!=null){
				publisherAdView.destroyDrawingCache();
				publisherAdView.destroy();
			}
			
			adViewContainer.removeAllViews();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
