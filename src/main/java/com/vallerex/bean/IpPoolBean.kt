package com.vallerex.bean

/**
 * 服务器地址
 */
data class IpPoolBean(
    /**
     * ip
     */
    var ip:String = "",
    /**
     * 端口
     */
    var port:Int = 0,
    /**
     * 优先级
     */
    var priority:Int = 1,
    /**
     * 是否可用
     */
    var isCanUse:Boolean = true,
    /**
     * 上一次使用的时间
     */
    var lastUseTime:Long = 0
)
