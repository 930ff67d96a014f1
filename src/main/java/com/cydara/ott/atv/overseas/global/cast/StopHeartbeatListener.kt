/*
 * A callback with a single hook, onStopHeartbeat, that implementers use to react when a heartbeat
 * should stop.
 */
package com.cydara.ott.atv.overseas.global.cast

interface StopHeartbeatListener {
    fun onStopHeartbeat()
}
