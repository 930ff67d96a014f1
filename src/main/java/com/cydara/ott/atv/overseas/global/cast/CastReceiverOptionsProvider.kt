/*
 * Supplies the Cast receiver configuration: the app name as status text, one custom message
 * namespace, and MyLaunchRequestChecker to decide whether launch requests are accepted.
 */
package com.cydara.ott.atv.overseas.global.cast

import android.content.Context
import com.google.android.gms.cast.tv.CastReceiverOptions
import com.google.android.gms.cast.tv.ReceiverOptionsProvider
import com.cydara.ott.atv.overseas.global.R

class CastReceiverOptionsProvider : ReceiverOptionsProvider {
    override fun getOptions(context: Context): CastReceiverOptions {
        // Each getOptions call builds a new options object and a new checker bound to the given
        // context.
        return CastReceiverOptions.Builder(context)
            .setStatusText(context.getString(R.string.app_name))
            .setCustomNamespaces(arrayListOf("urn:x-cast:com.cydara.ott.overseas.sg"))
            .setLaunchRequestChecker(MyLaunchRequestChecker(context))
            .build()
    }
}
