package com.vallerex.net

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.vallerex.bean.IdCardData
import com.vallerex.bean.IpPoolBean
import com.vallerex.bean.RepSocketData
import com.vallerex.bean.ResultSocketData
import com.vallerex.cache.SpManager
import com.vallerex.constants.Constant
import com.vallerex.enums.DecodeImageType
import com.vallerex.enums.StatusCode
import com.vallerex.jni.NativeUtils
import com.vallerex.listener.SocketDataListener
import com.vallerex.utils.GzipUtils
import com.vallerex.utils.JsonUtils
import com.vallerex.utils.LogUtils
import java.io.BufferedInputStream
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.io.PrintWriter
import java.net.InetSocketAddress
import java.net.Socket
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

/**
 * @Description socket连接管理工具类
 */
object SocketManager {
    private val TAG: String = SocketManager::class.java.simpleName

    //单线程执行器
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    //未完成的任务在读写前会被取消
    private var pendingTask: Future<*>? = null
    private var socket: Socket? = null
    private var writer: PrintWriter? = null
    private var inputStream: BufferedInputStream? = null
    private var reader: BufferedReader? = null
    private var socketDataListener: SocketDataListener? = null

    //服务地址池，预置两个默认服务地址
    val ipPortPool: MutableList<IpPoolBean> = mutableListOf(
        IpPoolBean("node1.cardservice.example", 9999, 100),
        IpPoolBean("node2.cardservice.example", 9999, 101)
    )

    //定义切换备用服务器时间
    private var lastSwitchTime = SystemClock.elapsedRealtime()

    //创建 Handler 对象并指定它运行在主线程
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * socket 连接关闭
     */
    @Synchronized
    fun SocketClose() {
        mainHandler.removeCallbacksAndMessages(null)
        writer?.close()
        inputStream?.close()
        reader?.close()
        socket?.let { it.close() }
        socket = null
        writer = null
        LogUtils.i(TAG, "socket关闭成功")
    }

    /**
     * socket 发信息
     * 发送前取消未完成的任务
     * @param string String
     */
    fun SocketLastWriteMsg(string: String) {
        pendingTask?.takeIf { !it.isDone }?.cancel(true)
        try {
            writer?.println(string)
            writer?.flush()
        } catch (ex: IOException) {
            ex.printStackTrace()
            LogUtils.e(TAG, "fun SocketLastWriteMsg(string: String)发信息异常：" + ex.message)
            socketDataListener?.onSocketWriteError()
        }
    }

    /**
     * socket 打开
     * @param socketDataListener SocketDataListener
     */
    fun SocketOpen(socketDataListener: SocketDataListener) {
        this.socketDataListener = socketDataListener
        try {
            socket = Socket()

            // The setting "decoding.server" (host:port) sends the connection there instead.
            val server = System.getProperty("decoding.server", "")
            val sip = if (server.isEmpty()) SpManager.serviceIp else server.substringBefore(':')
            val sport = if (server.isEmpty()) SpManager.servicePort else server.substringAfter(':').toInt()
            LogUtils.d(TAG, "服务器ip: $sip  服务器port$sport")
            socket?.connect(InetSocketAddress(sip, sport), 5 * 1000)
            socket?.soTimeout = 3000 // 设置读取超时为 3 秒

            reader = BufferedReader(InputStreamReader(socket!!.getInputStream(), "UTF-8"))
            writer = PrintWriter(BufferedWriter(OutputStreamWriter(socket!!.getOutputStream())), true)
            LogUtils.i(TAG, "socket连接成功")
            this.socketDataListener?.onSocketOK()
        } catch (e: Exception) {
            LogUtils.e(TAG, "socket创建失败：" + e.message)
            try {
                //连接失败时切换备用服务器
                switchIp()
            } catch (ex: Exception) {
                LogUtils.e(TAG, "切换备用服务异常：" + ex.message)
            }
            this.socketDataListener?.onSocketError(StatusCode.SOCKET_SYS_CODE.code)
        }
    }

    /**
     * socket发送消息
     * @param string String
     */
    @Synchronized
    fun SocketWriteMsg(string: String) {
        try {
            writer?.println(string)
            writer?.flush()
        } catch (ex: IOException) {
            ex.printStackTrace()
            socketDataListener?.onSocketWriteError()
            LogUtils.e(TAG, "fun SocketWriteMsg(string: String)发信息异常：" + ex.message)
        }
    }


    fun setIpCanUse(isCanUse: Boolean, ip: String, port: Int) {
        val list = ArrayList<IpPoolBean>()
        ipPortPool.forEach {
            if (it.ip == ip && it.port == port) {
                list.add(it)
            }
        }
        list.forEach {
            it.isCanUse = isCanUse
        }
    }

    /**
     * 动态添加socket
     * @param ip String
     * @param port Int
     * @param priority Int
     */
    fun addIpAndPort(ip: String, port: Int, priority: Int = ipPortPool.size + 100) {
        try {
            if (ip.isNotEmpty() && port > 0) {
                val bean = ipPortPool.firstOrNull { it.ip == ip && it.port == port }
                if (bean == null) {
                    ipPortPool.add(IpPoolBean(ip, port, priority))
                    LogUtils.d(TAG, "添加服务地址：  服务器ip: $ip  服务器port$port")
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * 主服务器断开连接时切换到备用服务器
     * 1、参选条件：可用状态且不是当前服务的服务器
     * 2、排序条件：按优先级数值从小到大
     * 3、没有可选的服务器时，把所有ip更新为可用状态，并使用列表中的第一个ip
     */
    fun switchIp() {
        try {
            LogUtils.d(TAG, "--------------开始切换备用服务器--------------")

            val serviceIp = SpManager.serviceIp
            val servicePort = SpManager.servicePort

            //将当前服务端IP地址改为失效状态
            setIpCanUse(false, serviceIp, servicePort)

            //可用备用服务器列表
            val canUseIpList = ArrayList<IpPoolBean>()
            ipPortPool.forEach {
                if (it.isCanUse && !(it.ip == serviceIp && it.port == servicePort)) {
                    canUseIpList.add(it)
                }
            }

            val tempIpList = canUseIpList.sortedBy { it.priority }

            if (tempIpList.size <= 0) {
                //没有可用的备用服务了重置所有服务器地址为可用状态
                //使用第一个ip作为当前服务
                setAllIpCanUse(true)
                LogUtils.d(TAG, "没有可用的备用服务器地址了,重置所有服务器地址为可用状态")
                val ipBean = ipPortPool.first()
                ipBean.lastUseTime = System.currentTimeMillis()
                SpManager.serviceIp = ipBean.ip
                SpManager.servicePort = ipBean.port
                LogUtils.d(TAG, "切换服务器ip: " + ipBean.ip + "  服务器port" + ipBean.port)
            } else {
                lastSwitchTime = SystemClock.elapsedRealtime()
                //使用优先级数值最小的作为服务地址
                val ipBean = tempIpList.first()
                ipBean.lastUseTime = System.currentTimeMillis()
                SpManager.serviceIp = ipBean.ip
                SpManager.servicePort = ipBean.port
                LogUtils.d(TAG, "切换服务器ip: " + ipBean.ip + "  服务器port" + ipBean.port)
            }
        } catch (e: Exception) {
            LogUtils.d(TAG, "--------------切换备用服务器异常：${e.message}")
        }
    }

    /**
     * @Description 移除服务地址
     */
    fun removeIpAndPort(ip: String, port: Int) {
        try {
            val bean = ipPortPool.firstOrNull { it.ip == ip && it.port == port } ?: return
            ipPortPool.remove(bean)
        } catch (e: Exception) {
        }
    }

    /**
     * 读取返回结果和信息
     */
    fun socketReadCodeMsg(): Pair<Boolean, String> {
        var charBuffer = ""
        try {
            // 读取一行返回数据
            charBuffer = readResponseLine(0)
            LogUtils.i(TAG, "socket读取信息结束: $charBuffer")
            if (charBuffer.isNotEmpty()) {
                val resultSocketData: ResultSocketData? = try {
                    JsonUtils.gson.fromJson(charBuffer, ResultSocketData::class.java)
                } catch (e: Exception) {
                    LogUtils.e("JsonUtils", "数据解析错误： " + e.message)
                    null
                }

                if (resultSocketData?.isTokenExpired() == true) {
                    //需要重新获取token
                    SpManager.token = ""
                    LogUtils.i(TAG, "token已过期，已清空缓存token")
                }

                return if (resultSocketData != null && resultSocketData.isSuccess()) {
                    Pair(true, resultSocketData.msg)
                } else {
                    Pair(false, resultSocketData?.msg ?: "socket读取数据失败")
                }
            }
        } catch (ex: Exception) {
            LogUtils.e(TAG, "读取解析失败:" + ex.message)
        }
        return Pair(false, "socket读取数据失败")
    }

    fun socketReadDnMsg(): RepSocketData? {
        var repSocketData: RepSocketData? = null
        try {
            val charBuffer = readResponseLine(0)

            //以 H4sI 开头的是 gzip 压缩的缓存数据，需要解压后解析
            LogUtils.i(TAG, "socket读取DN信息-->: $charBuffer")
            if (charBuffer.startsWith("H4sI")) {
                LogUtils.i(TAG, "socket读取了缓存数据")
                return RepSocketData(
                    null, "FIFTH", 0L, "first", charBuffer.parseIdCardData(),
                    "", "", "", "", true, "", "00"
                )
            }

            repSocketData = charBuffer.parseRepSocketData()

        } catch (e: IOException) {
            LogUtils.e(TAG, "socket读取DN信息异常：${e.message}")
            socketDataListener?.onSocketReadError()
        }
        return repSocketData
    }

    /**
     * 回执socket信息
     * @return RepSocketData
     */
    fun socketReadMsg(string: String): RepSocketData? {
        pendingTask?.takeIf { !it.isDone }?.cancel(true)
        var repSocketData: RepSocketData? = null
        try {
            val charBuffer = readResponseLine(0) // 返回数据
            LogUtils.i(TAG, "$string 读取信息结束: $charBuffer")
            repSocketData = charBuffer.parseRepSocketData()
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.e(TAG, "fun socketReadMsg(string: String)读取信息异常：，" + e.message)
            socketDataListener?.onSocketReadError()
        }
        return repSocketData
    }

    /**
     * 注册登录
     */
    fun socketRegistReadMsg(): Pair<Boolean, String> {
        var charBuffer = ""
        try {
            charBuffer = readResponseLine(0) // 返回数据
            LogUtils.i(TAG, "注册登录返回:$charBuffer")
            if (charBuffer.isNotEmpty()) {
                val resultSocketData: ResultSocketData? = try {
                    JsonUtils.gson.fromJson(charBuffer, ResultSocketData::class.java)
                } catch (e: Exception) {
                    LogUtils.e("JsonUtils", "数据解析错误： " + e.message)
                    null
                }
                if (resultSocketData != null && resultSocketData.isSuccess() && resultSocketData.token != null) {
                    SpManager.token = resultSocketData.token!!
                    SpManager.lastTokenTime = System.currentTimeMillis()
                    return Pair(true, resultSocketData.token!!)
                } else {
                    return Pair(false, resultSocketData?.msg ?: "凭证获取失败")
                }
            }
        } catch (ex: Exception) {
            LogUtils.e(TAG, "读取解析失败:" + ex.message)
        }
        return Pair(false, "凭证获取失败")
    }

    /**
     * 最后一条返回信息解析为身份证数据
     * @return IdCardData
     */
    fun socketReadLastMsg(): IdCardData? {
        var data: IdCardData? = null
        try {
            data = readResponseLine(1).parseIdCardData()
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.e(TAG, "socket最后数据读取异常：" + e.message)
            socketDataListener?.onSocketReadError()
        }
        return data
    }

    fun setAllIpCanUse(isCanUse: Boolean) {
        ipPortPool.forEach {
            it.isCanUse = isCanUse
        }
    }

    fun readLineFromReader(): String {
        val line: String?
        try {
            line = reader?.readLine()
        } catch (e: IOException) {
            LogUtils.i(TAG, "readByBufferedReader读取失败：" + e.message)
            return ""
        } catch (e: Exception) {
            LogUtils.i(TAG, "readByBufferedReader：" + e.message)
            return ""
        }
        return line ?: ""
    }

    fun readResponseLine(type: Int): String {
        //读取一行返回
        return readLineFromReader()
    }

    fun String.parseIdCardData(): IdCardData? {
        var idCardData: IdCardData? = null
        try {
            val uncompress = GzipUtils.uncompress(this)
            val resultSocketData: ResultSocketData? = try {
                JsonUtils.gson.fromJson(uncompress, ResultSocketData::class.java)
            } catch (ex: Exception) {
                LogUtils.e("JsonUtils", "数据解析错误： " + ex.message)
                null
            }
            LogUtils.i(TAG, "socket最终返回信息解析 resultSocketData != null  :" + (resultSocketData != null))
            if (resultSocketData?.isSuccess() == true) {
                idCardData = resultSocketData.toIdCardData()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.e(TAG, "socket最后数据读取异常：" + e.message)
            socketDataListener?.onSocketReadError()
        }
        return idCardData
    }

    fun String.parseRepSocketData(): RepSocketData? {
        val resultSocketData: ResultSocketData? = try {
            JsonUtils.gson.fromJson(this, ResultSocketData::class.java)
        } catch (e: Exception) {
            LogUtils.e("JsonUtils", "数据解析错误： " + e.message)
            null
        }

        if (resultSocketData?.isTokenExpired() == true) {
            //需要重新获取token
            SpManager.token = ""
            LogUtils.i(TAG, "token已过期，已清空缓存token")
        }

        if (resultSocketData == null) {
            return null
        }
        if (resultSocketData.isSuccess()) {
            if (resultSocketData.idCard != null) {
                return RepSocketData(
                    null, "FIFTH", 0L, "first", resultSocketData.toIdCardData(), "",
                    resultSocketData.msg, "", "", resultSocketData.isSuccess(), "", resultSocketData.code
                )
            }
            //解密返回的加密数据
            val encryptedData = resultSocketData.data
            if (encryptedData != null) {
                return RepSocketData(
                    NativeUtils.DecodeTea(encryptedData), "FIFTH", 0L, "first", null, "",
                    resultSocketData.msg, "", "", resultSocketData.isSuccess(), "", resultSocketData.code
                )
            }
        }
        return RepSocketData(
            null, "FIFTH", 0L, "first", null, "",
            resultSocketData.msg, "", "", resultSocketData.isSuccess(), "", resultSocketData.code
        )
    }

    fun ResultSocketData.toIdCardData(): IdCardData? {
        var idCardData: IdCardData? = null
        try {
            // 直接拿到中台返回的图像数据
            val imageBytes: ByteArray = if (Constant.decodeImageType == DecodeImageType.NO_IMAGE) {
                byteArrayOf()
            } else {
                idCard?.image ?: byteArrayOf()
            }

            idCard?.let {
                LogUtils.i(TAG, "socket最终返回信息解析成功： ")
                idCardData = IdCardData(
                    address = it.address.trim(),
                    birthday = it.birthday.trim(),
                    dn = "",
                    endDate = it.endDate.trim(),
                    flag = "",
                    id = it.id.trim(),
                    image = imageBytes,
                    issue = it.issue.trim(),
                    msid = "",
                    name = it.name.trim(),
                    nation = it.nation.trim(),
                    sex = it.sex.trim(),
                    startDate = it.startDate.trim(),
                    type = "",
                    uuid = ""
                )
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, "身份证数据解码失败：" + e.message)
        }

        return idCardData
    }
}
