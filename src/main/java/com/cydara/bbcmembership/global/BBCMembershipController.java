/*
 * Singleton that applies a host-supplied base configuration. If the stored platform differs from
 * the new one, it first logs the device out and wipes the stored platform, init and login data. It
 * then stores the new platform, pairs the base config with the device lifetime id and persists the
 * result. Clearing has to come first because it reads the old logout configuration before that
 * configuration is removed.
 */
package com.cydara.bbcmembership.global;

import android.content.Context;

import com.cydara.bbcmembership.local_storage.SharedPreferenceManager;
import com.cydara.bbcmembership.membership_obj.InitConfig;
import com.cydara.bbcmembership.membership_obj.InitConfigBase;
import com.cydara.bbcmembership.membership_obj.api.request.LogoutBodyObj;
import com.cydara.bbcmembership.network.api.access.PlainLogout;

public class BBCMembershipController {

	private static BBCMembershipController instance = null;
	
	public static BBCMembershipController getInstance()
	{
		if(instance == null)
		{
			synchronized (BBCMembershipController.class) 
			{
				if(instance == null)
				{
					instance = new BBCMembershipController();
				}
			}
		} 
		return instance;
	}
	
	private BBCMembershipController()
	{

	}

	public InitConfig updateAppConfig(Context context, InitConfigBase oInitConfigBase)
	{
		if(Utils.platformHasChanged(context, oInitConfigBase.getPlatform()))
		{
			clearPlatformAndStoredConfig(context);
		}
		SharedPreferenceManager.getInstance(context).storePlatform(context, oInitConfigBase.getPlatform());
		// On some devices this call can itself clear init and login data, when the box serial
		// differs from the stored id.
		String strLifeTimeID = Utils.getLifeTimeId(context);
		InitConfig oInitConfig = new InitConfig(oInitConfigBase, strLifeTimeID);

		SharedPreferenceManager.getInstance(context).storeOneTimePairs(context, oInitConfig);
		return oInitConfig;
	}

	private void clearPlatformAndStoredConfig(Context context)
	{
		SharedPreferenceManager oSM = SharedPreferenceManager.getInstance(context);
		LogoutBodyObj oLogoutBodyObj = new LogoutBodyObj(oSM.getLogoutConfig());
		PlainLogout oPlainLogout = new PlainLogout();
		oPlainLogout.callDeviceLogoutByUser(oLogoutBodyObj);

		oSM.removePlatform();
		oSM.removeInitAndLoginInfo();
	}

}
