/*
 * Base activity for the TV screens. It turns off the system search request and maps the F11 key to
 * opening the user's default live channel. The channel opens only when the user is logged in and
 * the stored channel setting is on.
 */
package com.cydara.ott.atv.overseas.global.ui;

import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;

import com.cydara.ott.atv.overseas.global.Utils;
import com.cydara.ott.atv.overseas.global.bean.DefaultLiveChannel;

public abstract class LeanbackActivity extends FragmentActivity{
	public static final String TAG = "LeanbackActivity";
	@Override
	public boolean onSearchRequested() {
		// Returning true without starting a search keeps the search key from opening the system
		// search UI.
		return true;
	}

	public void openDefaultChannel(){
		DefaultLiveChannel defaultChaneel = Utils.getDefaultLiveChannel(this);
		if(defaultChaneel.isOn()){
			Intent intent = new Intent(this, LivePlayerActivity.class);
			intent.putExtra("channelId", defaultChaneel.getChannelId());
			intent.putExtra("libId", defaultChaneel.getLibId());
			intent.putExtra("networkCode", defaultChaneel.getNetWorkCode());
			intent.putExtra("channelName", defaultChaneel.getChannelName());
			intent.putExtra("channelNum", defaultChaneel.getDisplayNum());
			startActivity(intent);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d(TAG, "onKeyDown: " + keyCode);

		// F11 is consumed only when logged in. Otherwise it goes on to the normal key handling,
		// and it is also consumed when the default channel is switched off.
		if (keyCode == KeyEvent.KEYCODE_F11 && Utils.isLogin()){
			openDefaultChannel();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
