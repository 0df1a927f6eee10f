/*
 * Holds fixed commands for the XZKJ reader: two-byte opcodes led by 0x10, three-byte forms that
 * add a sector or voice argument, and one five-byte APDU. CMD_USB_READ lists seven of them as a
 * read sequence, and CMD_READ_LENGTH is matched to it by index.
 */
package com.vallerex.local.usb_xzkj

object LocalCmdXZKJ
{
    // Each initializer fills by index, putting 0x10 at position 0 and the opcode after it, so this
    // is {0x10, 0x02}.
    val CMD_FirmwareVersion = ByteArray(2) { if (it == 0) 0x10.toByte() else 0x02.toByte() }

    val CMD_ReadSerialNumber = ByteArray(2) { if (it == 0) 0x10.toByte() else 0x0C.toByte() }

    val CMD_APDU = ByteArray(2) { if (it == 0) 0x10.toByte() else 0x05.toByte() }

    val CMD_InternalAuthentic_APDU = ByteArray(5) { if (it == 1) 0x84.toByte() else if (it == 4) 0x08.toByte() else 0x00.toByte() }//内部认证apdu指令

    val Cmd_Uid = ByteArray(2) { if (it == 0) 0x10.toByte() else 0x06.toByte() }

    val Cmd_FindDN = ByteArray(2) { if (it == 0) 0x10.toByte() else 0x07.toByte() }

    val CMD_InternalAuthentic = ByteArray(2) { if (it == 0) 0x10.toByte() else 0x08.toByte() }//内部认证指令

    val CMD_ExternalAuthentic = ByteArray(2) { if (it == 0) 0x10.toByte() else 0x09.toByte() }//外部认证指令

    // This gives {0x10, 0x0A, 0x11}; the other sector arrays differ only in the last byte.
    val CMD_Sector11 = ByteArray(3) { if (it == 0) 0x10.toByte() else if (it == 1) 0x0A else 0x11.toByte() }

    val CMD_Sector12 = ByteArray(3) { if (it == 0) 0x10.toByte() else if (it == 1) 0x0A else 0x12.toByte() }

    val CMD_Sector13 = ByteArray(3) { if (it == 0) 0x10.toByte() else if (it == 1) 0x0A else 0x13.toByte() }

    val CMD_Sector21 = ByteArray(3) { if (it == 0) 0x10.toByte() else if (it == 1) 0x0A else 0x21.toByte() }

    // Moving an entry here requires the same move in CMD_READ_LENGTH; for example, CMD_Sector11 at
    // index 3 pairs with 64*3+30 = 222.
    val CMD_USB_READ = arrayOf(Cmd_FindDN, CMD_InternalAuthentic, CMD_ExternalAuthentic, CMD_Sector11, CMD_Sector12, CMD_Sector13, CMD_Sector21)

    // Read length for each command in CMD_USB_READ, same order
    val CMD_READ_LENGTH = arrayOf(34, 18, 2, 64 * 3 + 30, 64 * 4 + 8, 64 * 16 + 8, 64 * 16 + 8)

    // All voice commands use opcode 0x03 and differ in their third byte: 0x00, 0x01 or 0x02.
    val Cmd_voice_close = ByteArray(3) { if (it == 0) 0x10.toByte() else if (it == 1) 0x03 else 0x00.toByte() }

    val Cmd_voice_open = ByteArray(3) { if (it == 0) 0x10.toByte() else if (it == 1) 0x03 else 0x01.toByte() }

    val Cmd_voice_play = ByteArray(3) { if (it == 0) 0x10.toByte() else if (it == 1) 0x03 else 0x02.toByte() }
}
