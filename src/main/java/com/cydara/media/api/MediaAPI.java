/*
 * Sets up server configuration and sends video heartbeat requests, turning each reply into a
 * HeartBeatStatus for a listener. The public requestVideoHeartBeat wraps the listener in an
 * ApiHelper callback. It passes that callback, with the session token and server id, to the
 * private overload that runs VideoHeartBeatAPI.
 */
package com.cydara.media.api;

import com.cydara.android.api.ApiHelper;
import com.cydara.media.api.dataobject.HeartBeatResult;
import com.cydara.media.api.helper.VideoHeartBeatAPI;
import com.cydara.media.config.ServerConfig;

public class MediaAPI {
	public static final String TAG = MediaAPI.class.getSimpleName();
	
	public enum HeartBeatStatus {
		KICK_OUT, USAGE_EXCEED_LIMIT, UNKNOWN, NORMAL
	}
	
	public interface VideoHeartBeatListener {
		public void onReceiveHeartBeat(HeartBeatStatus _status);
	}
	
	public static void init(boolean _inProduction, String _countryCode) {
		boolean useHttps = _inProduction;
		String authorization = "";
		// Production uses HTTPS on port 443; otherwise port 80.
		int port = useHttps ? 443 : 80;
		ServerConfig.initialServerConfig(_inProduction, _countryCode, port, authorization);
	}

	private static void requestVideoHeartBeat(ApiHelper.Callback _callback, String _extraInfo, String _sessionToken, long _serverId) {
		VideoHeartBeatAPI api = new VideoHeartBeatAPI();
		api.setExtraInfo(_extraInfo);
		api.execute(_callback, new Object[]{ _sessionToken, _serverId });
	}
	
	public static void requestVideoHeartBeat(final VideoHeartBeatListener _listener, String _extraInfo, String _sessionToken, long _serverId) {
		ApiHelper.Callback callback = new ApiHelper.Callback() {
			@Override
			public void onCallback(Object _arg) {
				// Throws ClassCastException if the callback gets anything other than a
				// HeartBeatResult; null casts to null and ends as UNKNOWN.
				HeartBeatResult result = HeartBeatResult.class.cast(_arg);
				// An error field takes precedence over status; error text matching neither known
				// value, ignoring case, returns without notifying the listener.
				if (result != null && result.error != null) {
					if ("Kick Out".equalsIgnoreCase(result.error)) {
						_listener.onReceiveHeartBeat(HeartBeatStatus.KICK_OUT);
					} else if ("Usage Exceed Limit".equalsIgnoreCase(result.error)) {
						_listener.onReceiveHeartBeat(HeartBeatStatus.USAGE_EXCEED_LIMIT);
					}
					return;
				}
				if (result != null && result.status != null) {
					_listener.onReceiveHeartBeat(HeartBeatStatus.NORMAL);
					return;
				}
				_listener.onReceiveHeartBeat(HeartBeatStatus.UNKNOWN);
			}
		};
		requestVideoHeartBeat(callback, _extraInfo, _sessionToken, _serverId);
	}
	
	
}
