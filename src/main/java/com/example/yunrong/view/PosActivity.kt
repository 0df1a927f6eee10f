/*
 * Prints every order of a PrintModel on a receipt printer: each order is printed printCount times,
 * and each copy ends with a feed and a paper cut. For each line item, the model's align, width,
 * height and bold values are mapped to the printer's codes. The text is then sent with CRLF,
 * followed by the item's own line feed.
 */
package com.example.yunrong.view

import com.example.yunrong.App
import com.example.yunrong.model.PrintModel
import net.posprinter.POSPrinter

class PosActivity {


    /**
     * Bound once to the app's current connection when this object is built, so that connection
     * must already exist.
     */
    private val printer = POSPrinter(App.getInstance().curConnect)

    //打印
    fun printText(printModel: PrintModel) {

        //套打
        for (i in printModel.orderlist.indices) {

            //当前
            val index = printModel.orderlist[i]

            // A printCount of zero or less prints nothing for this order.
            for (j in 0 until printModel.printCount) {
                //初始化打印机,清空内容
                printer.initializePrinter().setRelativeHorizontal(0)

                //单批次打印
                for (b in index.indices) {
                    // Only 1 and 2 pass through; any other value falls back to 0.
                    var align = index[b].align
                    when (align) {
                        1 -> align = 1
                        2 -> align = 2
                        else -> align = 0
                    }

                    var arrWidth = index[b].width
                    when (arrWidth) {
                        // Widths 2..8 become (width − 1) in the high nibble, e.g. 3 → 2 shl 4 =
                        // 32; any other value gives 0.
                        2 -> arrWidth = 1 shl 4
                        3 -> arrWidth = 2 shl 4
                        4 -> arrWidth = 3 shl 4
                        5 -> arrWidth = 4 shl 4
                        6 -> arrWidth = 5 shl 4
                        7 -> arrWidth = 6 shl 4
                        8 -> arrWidth = 7 shl 4
                        else -> arrWidth = 0
                    }

                    var arrHeight = index[b].height
                    when (arrHeight) {
                        // Heights 2..8 become height − 1 in the low nibble. They are ORed with the
                        // width later, so width 3 with height 2 gives 32 or 1 = 33.
                        2 -> arrHeight = 1
                        3 -> arrHeight = 2
                        4 -> arrHeight = 3
                        5 -> arrHeight = 4
                        6 -> arrHeight = 5
                        7 -> arrHeight = 6
                        8 -> arrHeight = 7
                        else -> arrHeight = 0
                    }
                    // Bold 1 gives 2 shl 2 = 8; 0 and every other value keep 1.
                    var arraBold = 1
                    val bold = index[b].bold
                    if (bold == 0) {
                        arraBold = 1
                    } else if (bold == 1) {
                        arraBold = 2 shl 2
                    }
                    //这里是打印输出操作
                    printer.initializePrinter()
                        .printText(
                            index[b].printText + "\r\n",
                            align,
                            arraBold,
                            arrWidth or arrHeight
                        )
                        .feedLine(index[b].paperOutputLines)
                }
                //多批次打印切纸
                printer.initializePrinter().feedLine(8).cutHalfAndFeed(1)
            }
        }

    }

}
