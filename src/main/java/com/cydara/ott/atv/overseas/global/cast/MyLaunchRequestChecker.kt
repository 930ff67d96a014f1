/*
 * Answers Cast launch requests by reading the installed version of a fixed package and accepting a
 * launch only when the version, minus its last segment, is at least 1.5. The check runs
 * synchronously, so the returned Task is already complete when it is handed back.
 */
package com.cydara.ott.atv.overseas.global.cast

import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import com.google.android.gms.cast.tv.CastLaunchRequest
import com.google.android.gms.cast.tv.CastReceiverOptions
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource

/**
 * This class uses the Chromecast built-in version to determine whether the receiver is supported.
 * A version of at least 1.5 (ignoring the trailing version code) is accepted.
 */
class MyLaunchRequestChecker(val context: Context) :
    CastReceiverOptions.LaunchRequestChecker {
    companion object {
        private const val TAG = "MyLaunchRequestChecker"
    }

    override fun checkLaunchRequestSupported(castLaunchRequest: CastLaunchRequest): Task<Boolean> {
        // A TaskCompletionSource is used because the interface expects a Task; the result is set
        // before returning.
        val taskCompletionSource = TaskCompletionSource<Boolean>()
        try {
            val info = context.packageManager.getPackageInfo(
                "com.google.android.apps.mediashell",
                0
            )
            val versionName = info.versionName!!
            // Cuts the string at its last dot. For example, "1.52.263" becomes "1.52", which
            // parses to 1.52 and passes the 1.5 check.
            val versionWithoutVersionCode =
                versionName.substring(0, versionName.lastIndexOf("."))
            val result = versionWithoutVersionCode.toDouble() >= 1.5
            Log.d(
                TAG, "[Cast Receiver] Chromecast built-in version=$versionName, " +
                        "versionWithoutVersionCode=$versionWithoutVersionCode, " +
                        "isOpenAndroidTV=$result"
            )
            taskCompletionSource.setResult(result)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            // If the package is not installed, the launch is rejected with false rather than
            // failing the Task.
            taskCompletionSource.setResult(false)
        }
        return taskCompletionSource.task
    }
}
