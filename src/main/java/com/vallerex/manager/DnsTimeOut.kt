/*
 * Resolves host names on a separate thread and gives up after the configured time, so OkHttp never
 * waits longer than that on the system resolver.
 */
package com.vallerex.manager

import okhttp3.Dns
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.concurrent.FutureTask
import java.util.concurrent.TimeUnit

class DnsTimeOut(
    private val timeout: Long,
    private val timeUnit: TimeUnit
) : Dns {
    override fun lookup(hostname: String): List<InetAddress> {
        try {
            val resolver = FutureTask { InetAddress.getAllByName(hostname).toList() }
            Thread(resolver).start()

            return resolver.get(timeout, timeUnit)
        } catch (e: Exception) {
            // Timeouts and other failures surface as UnknownHostException with the original
            // exception attached as cause.
            throw UnknownHostException("Unable to resolve host $hostname").also {
                it.initCause(e)
            }
        }
    }
}
