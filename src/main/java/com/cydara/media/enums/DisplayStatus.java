package com.cydara.media.enums;

/**
 * Values are either layout modes (full screen or not, landscape or portrait) or paired opposites
 * that show, hide, enable or disable one part of the player UI controller.
 */
public enum DisplayStatus {
	/*
	 * Player UI controller for full screen in landscape
	 */
	FULL_SCREEN_LANDSCAPE,
	
	/*
	 * Player UI controller for full screen in portrait 
	 */
	FULL_SCREEN_PORTRAIT,
	
	/*
	 * Player UI controller for non full screen in landscape
	 */
	NON_FULL_SCREEN_LANDSCAPE, 
	
	/*
	 * Player UI controller for non full screen in portrait
	 */
	NON_FULL_SCREEN_PORTRAIT,
	
	/*
	 * show the clickable area of the time shift UI
	 * view of the player UI controller view
	 */
	SHOW_TIME_SHIFT_UICONTROLLER, 
	
	/*
	 * hide the clickable area of the time shift UI
	 * view of the player UI controller view
	 */
	HIDE_TIME_SHIFT_UICONTROLLER,
	
	/*
	 * show the clickable area of the UI
	 * view of the player UI controller view
	 */
	SHOW_UICONTROLLER,
	
	/*
	 *  hide the clickable area of the UI
	 * view of the player UI controller view
	 */
	HIDE_UICONTROLLER,
	
	/*
	 * disable the clickable area of the UI
	 * view of the player UI controller view
	 */
	DISABLE_UICONTROLLER,
	
	/*
	 * enable the clickable area of the UI
	 * view of the player UI controller view
	 */
	ENABLE_UICONTROLLER,
	
	/*
	 * show setting view
	 */
	SHOW_SETTING,
	
	/*
	 * hide setting view
	 */
	HIDE_SETTING,
	
	/*
	 * disable ushape
	 */
	USHAPE_DISABLE,
	
	/*
	 * enable ushape
	 */
	USHAPE_ENABLE,
	
	/**
	 * Paired opposites like the ones above; they take the name as it stands.
	 */
	LIVE_MR_DISABLE,
	LIVE_MR_ENABLE,
	
	ENABLE_TOUCH,
	DISABLE_TOUCH,
	
	/**
	 * Show and hide pair for another banner.
	 */
	OTHER_BANNER_SHOW,
	OTHER_BANNER_HIDE,
}
