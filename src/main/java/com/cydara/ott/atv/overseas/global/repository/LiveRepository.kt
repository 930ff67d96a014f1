/*
 * Wraps a callback-based channel lookup in an RxJava Single: the first returned channel becomes a
 * success, and empty replies or callback errors become Throwables from getThrowable.
 */
package com.cydara.ott.atv.overseas.global.repository

import com.cydara.go.AsyncTask.GoCallback
import com.cydara.go.Enum.Error
import com.cydara.go.Go
import com.cydara.go.bean.Channel
import com.cydara.go.bean.ChannelsData
import com.cydara.ott.atv.overseas.global.Utils
import io.reactivex.rxjava3.core.Single

object LiveRepository {
    @JvmStatic
    fun getChannel(channelId: Int, countryCode: String): Single<Channel> {
        return Single.create { emitter ->
            Go.getChannelByChannelId(countryCode, channelId, object : GoCallback<ChannelsData> {
                override fun onSuccess(result: ChannelsData?) {
                    // Only the first channel is emitted; a reply of three channels yields index 0.
                    result?.channels?.let {
                        if (it.size > 0)
                            emitter.onSuccess(it[0])
                    }
                    // A null result, a null list and an empty list all end as INVALID_RESPONSE.
                    if (result?.channels.isNullOrEmpty() && !emitter.isDisposed) emitter.onError(getThrowable(Error.INVALID_RESPONSE))
                }

                override fun onError(error: Error) {
                    if (!emitter.isDisposed) {
                        emitter.onError(getThrowable(error))
                    }
                }
            })
        }
    }

    private fun getThrowable(error: Error): Throwable {
        // The error code travels as the message of the cause, beside the readable message.
        return Throwable(Utils.getErrorMessage(error), Throwable(error.code))
    }
}
