package com.cydara.media.enums;

import com.cydara.media.fragment.BaseVideoPlayerFragment;

/**
 * The tracking type that not supposed to dirrect interact with analytic system but caught by controller
 */
public enum VideoPlayerTrackingType implements BaseVideoPlayerFragment.TrackingType {
	/**
	 * Request, response and event stages of in-stream ads data.
	 */
	IN_STREAM_ADS_DATA_REQUEST,
	IN_STREAM_ADS_DATA_RESPONSE,
	IN_STREAM_ADS_EVENT_RESPONSE
}
