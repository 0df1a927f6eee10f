/*
 * Four callbacks; only onSocketError passes a value, an Int type.
 */
package com.vallerex.listener

interface SocketDataListener {
     fun onSocketOK()
     fun onSocketError(type: Int)
     fun onSocketReadError()
     fun onSocketWriteError()
}
