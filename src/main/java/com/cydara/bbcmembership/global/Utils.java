/*
 * Static helpers shared by the membership code, most of which read from or write to the
 * SharedPreferenceManager store. They encrypt the user credential bundle with AESHelper and map
 * the stored device language to web and API language codes. They also derive a per-device lifetime
 * id, detect a platform switch, and rebuild InitConfigBase and InitConfig from stored values. The
 * rest build brand-aware web links whose host depends on whether the stored device type marks a QA
 * build.
 */
package com.cydara.bbcmembership.global;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.fasterxml.uuid.Generators;
import com.cydara.bbcmembership.Membership;
import com.cydara.bbcmembership.R;
import com.cydara.bbcmembership.local_storage.SharedPreferenceManager;
import com.cydara.bbcmembership.membership_obj.InitConfig;
import com.cydara.bbcmembership.membership_obj.InitConfigBase;
import com.cydara.bbcmembership.network.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

	/**
	 * Packs the three values into JSON under the short keys u, p and t, then encrypts it with the
	 * secret key's bytes. A null value is left out, because JSONObject.put with a null value
	 * removes the key.
	 */
	public static String getUserCredentials(String strLanguagePref, String strPin, String strToken, String strSecretKey) {
		JSONObject oJOResponse = new JSONObject();
		
		try {
			oJOResponse.put("u", strLanguagePref);
			oJOResponse.put("p", strPin);
			oJOResponse.put("t", strToken);
		} catch (JSONException e) {
        	ExceptionLogWrapper.log(e);
		}
		
		String strRawStr = oJOResponse.toString();
		// Yields the Base64 of IV plus ciphertext, or an empty string if encryption failed;
		// getBytes here uses the platform default charset.
		String strEncryptedUserCred =  AESHelper.encrypt(strSecretKey.getBytes(),strRawStr).trim();
		return strEncryptedUserCred;	
	}
	
	/**
	 * TC2 and SC2 fold into TC and SC. Any other value, including null, falls back to EN.
	 */
	public static String getWebLanguageFromDeviceLanguage(Membership.DeviceLanguage enumDeviceLanguage){
		if(enumDeviceLanguage == Membership.DeviceLanguage.EN)
		{
			return Membership.WebLanguage.EN.toString();
		}
		else if(enumDeviceLanguage == Membership.DeviceLanguage.TC ||
				enumDeviceLanguage == Membership.DeviceLanguage.TC2)
		{
			return Membership.WebLanguage.TC.toString();
		}
		else if(enumDeviceLanguage == Membership.DeviceLanguage.SC ||
				enumDeviceLanguage == Membership.DeviceLanguage.SC2)
		{
			return Membership.WebLanguage.SC.toString();
		}
		else
		{
			return Membership.WebLanguage.EN.toString();
		}
	}
	public static Membership.DeviceLanguage getDeviceLanguage(Context context)
	{
		return Membership.DeviceLanguage.fromString(getStoredStringVal(context,
				context.getString(R.string.shared_key_device_language)));
	}

	public static String getStoredStringVal(Context context, String strKey)
	{
		return SharedPreferenceManager.getInstance(context).getStoredString(strKey);
	}

	public static int getStoredIntVal(Context context, String strKey)
	{
		return SharedPreferenceManager.getInstance(context).getStoredInt(strKey);
	}

	/**
	 * Uses the same folding as the web mapping but returns ApiLanguage codes, so EN, null and
	 * unknown values all reach the last branch.
	 */
	public static String getApiLanguageFromDeviceLanguage(Membership.DeviceLanguage enumDeviceLanguage){

		if(enumDeviceLanguage == Membership.DeviceLanguage.TC ||
				enumDeviceLanguage == Membership.DeviceLanguage.TC2)
		{
			return Membership.ApiLanguage.TC.toString();
		}
		else if(enumDeviceLanguage == Membership.DeviceLanguage.SC ||
				enumDeviceLanguage == Membership.DeviceLanguage.SC2)
		{
			return Membership.ApiLanguage.SC.toString();
		}
		else //EN and others
		{
			return Membership.ApiLanguage.EN.toString();
		}
	}

	public static String getApiLanguageFromDeviceLanguageValue(String strDeviceLangVal){
		return Utils.getApiLanguageFromDeviceLanguage(Membership.DeviceLanguage.fromString(strDeviceLangVal));
	}

	public static String getLifeTimeId(Context context)
	{
		SharedPreferenceManager sharedPreferenceManager = SharedPreferenceManager.getInstance(context);
		String strDeviceLifeTimeKey = context.getString(R.string.shared_key_device_lifetime_id);

		// On devices where isTVBBox holds, the serial is first read from a launcher content
		// provider before the generic paths are tried.
		if(isTVBBox()){
			Cursor cursor = null;
			try{
				Uri uri = Uri.parse("content://com.cydara.ott.atv.overseas.launcher.provider/serialNumber");
				cursor = context.getContentResolver().query(uri, null, null, null, null);

				if (cursor != null) {
					cursor.moveToFirst();

					// Scans rows until one has a non-empty serial. On an empty cursor, moveToFirst
					// leaves it after the last row, so the loop is skipped and the code falls
					// through.
					while (!cursor.isAfterLast()) {
						String strDeviceId = cursor.getString(cursor.getColumnIndex("serial_number"));

						if(!TextUtils.isEmpty(strDeviceId)){

							String strStoredDeviceId = sharedPreferenceManager.getLifeTimeId();
							if(!TextUtils.isEmpty(strStoredDeviceId)){
								// The comparison ignores case, so the stored session is dropped
								// only when the serial really differs.
								if(!strDeviceId.equalsIgnoreCase(strStoredDeviceId))
								{
									// Box serial changed: drop the stored session
									sharedPreferenceManager.removeInitAndLoginInfo();

								}
							}

							// The serial is persisted and returned at once; the finally block
							// still closes the cursor.
							sharedPreferenceManager.storePairString(strDeviceLifeTimeKey, strDeviceId);
							return strDeviceId;
						}else{
							cursor.moveToNext();
						}
					}
				}
			}catch (Exception e) {
				ExceptionLogWrapper.log(e);
			}finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{

			String strDeviceId = sharedPreferenceManager.getStoredString(strDeviceLifeTimeKey);
			if(TextUtils.isEmpty(strDeviceId) || "unknown".equals(strDeviceId)){
				// Generates a time-based UUID once and persists it, so later calls return the same
				// id. A stored "unknown" value is treated as absent.
				strDeviceId = Generators.timeBasedGenerator().generate().toString();
				sharedPreferenceManager.storePairString(strDeviceLifeTimeKey, strDeviceId);
			}

			return strDeviceId;
		}

		// Below API 26 the hardware serial is returned directly and is never stored.
		return Build.SERIAL;
	}

	public static boolean platformHasChanged(Context context, String newPlatform)
	{
		SharedPreferenceManager oSPM = SharedPreferenceManager.getInstance(context);
		String strPlatform = oSPM.getPlatform();
		// Example: stored "android" and new "ANDROID" give false. An empty stored value also gives
		// false, so the first run never triggers clearing.
		return (!TextUtils.isEmpty(strPlatform) && !strPlatform.equalsIgnoreCase(newPlatform));
	}

	public static boolean isTVBBox()
	{
		return("TVB".equals(Build.BRAND));
	}

	public static InitConfigBase getInitConfigBase(Context context)
	{
		SharedPreferenceManager oSPM = SharedPreferenceManager.getInstance(context);
		// Reads the stored values in the order the constructor takes them: app version, device
		// language, device token, device type, platform, then api type.
		int iAppVersion = oSPM.getStoredInt(context.getString(R.string.shared_key_app_version));
		String strDeviceLanguage = oSPM.getStoredString(context.getString(R.string.shared_key_device_language));
		String strDeviceToken = oSPM.getStoredString(context.getString(R.string.shared_key_device_token));
		String strDeviceType = oSPM.getStoredString(context.getString(R.string.shared_key_device_type));
		String strPlatform = oSPM.getStoredString(context.getString(R.string.shared_key_platform));
		String strApiType = oSPM.getStoredString(context.getString(R.string.shared_key_app_type));
		InitConfigBase initConfigBase = new InitConfigBase(iAppVersion, strDeviceLanguage, strDeviceToken, strDeviceType, strPlatform, strApiType);
		return initConfigBase;
	}

	public static InitConfig getInitConfig(Context context)
	{
		InitConfigBase init = Utils.getInitConfigBase(context);
		// getLifeTimeId can write to storage and may clear init and login data, so this is not a
		// pure read.
		InitConfig config = new InitConfig(init, Utils.getLifeTimeId(context));
		return config;
	}

	public static boolean isPartner()
	{
		String strDisplayedBrand = Build.BRAND;
		return (!TextUtils.isEmpty(strDisplayedBrand) && Constants.PARTNER_BRANDS.contains(strDisplayedBrand.toLowerCase()));
	}

	public static String getDisplayedBrand()
	{
		String strBrand = Build.BRAND;
		if(!TextUtils.isEmpty(strBrand))
		{
			String strDisplayedBrand = strBrand.substring(0, 1).toUpperCase() + strBrand.substring(1);
			return strDisplayedBrand;
		}
		return "";
	}

	public static boolean isQA(Context context){
		// Any stored device type other than exactly "prod", including an empty one, counts as QA
		// and selects the QA hosts.
		return !"prod".equals(Utils.getStoredStringVal(context, context.getString(R.string.shared_key_device_type)));
	}

	public static String getPurchaseLink(Context context)
	{
		String strLang = Utils.getLanguageToWeb(context);
		// The [lang] placeholder becomes the web language code and [brand] becomes the capitalised
		// brand from getDisplayedBrand.
		String strLink = (isQA(context)?"https://www.qa.watch-portal.example/[lang]/p/[brand]"
				:"https://www.watch-portal.example/[lang]/p/[brand]");
		strLink = strLink.replace("[lang]", strLang);
		strLink = strLink.replace("[brand]", Utils.getDisplayedBrand());
		return strLink;
	}

	public static String getLanguageToWeb(Context context)
	{
		Membership.DeviceLanguage enumDeviceLanguage = Utils.getDeviceLanguage(context);
		return Utils.getWebLanguageFromDeviceLanguage(enumDeviceLanguage);
	}

	public static String getPairingLink(Context context)
	{
		String strDomain = isQA(context)?"https://www.qa.":"https://www.";
		String strPairLink = strDomain + "watch-portal.example/";
		String strLang = Utils.getLanguageToWeb(context);
		String strLangParams = strLang + "/";
		strPairLink = strPairLink + strLangParams;
		strPairLink = strPairLink + "l";
		String strBrand = Build.BRAND;
		// Unlike in getPurchaseLink, the brand is appended as reported rather than capitalised,
		// and it is left out with its slash when empty. Example: brand "xyz" ends the link with
		// "/l/xyz".
		strPairLink = (!TextUtils.isEmpty(strBrand))? strPairLink + "/" + strBrand : strPairLink;
		return strPairLink;
	}

	public static int dp2px(Context context, int dp)
	{
		final float scale = context.getResources().getDisplayMetrics().density;
		// Example: 10 dp at density 2.625 is 26.25, which rounds to 26 px.
		return Math.round((float) dp * scale);
	}

}
