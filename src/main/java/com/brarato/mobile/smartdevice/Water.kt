/*
 * Drives a water device over Bluetooth through a protocol bridge built from the device's MAC
 * address. The constructor turns the colon-separated id into bytes and gets the bridge from a
 * codec. Each public operation first exchanges a token request with the device and stores the read
 * and write tokens on the bridge. It then has the bridge build a keyed map of command frames,
 * sends them one at a time through send, and lets the same command object parse the keyed replies
 * into a WaterResult. Bridge protocol errors surface as plain Exceptions carrying a message.
 */
package com.brarato.mobile.smartdevice

import protocol.FrameHeader
import device.DeviceKind
import protocol.BridgeException
import protocol.Codec
import protocol.ErrorMessageException
import protocol.HeaderException
import protocol.MacData
import protocol.BridgeException.NotImplementedException
import protocol.ProtocolConstants
import protocol.ReportTypeMap
import protocol.ResponseErrorException
import protocol.TokenCommand
import protocol.UnexpectedResponseException
import protocol.WaterBridge
import protocol.WaterResult
import java.nio.CharBuffer
import java.nio.charset.CodingErrorAction
import java.util.UUID

class Water(deviceId: String) : Device(deviceId) {

    private var waterBridge: WaterBridge? = null

    override val tag: String = "Water"

    init {
        // Colons are dropped before encoding, so an id such as AA:BB:CC:DD:EE:FF becomes the 12
        // characters AABBCCDDEEFF.
        val mac = deviceId.replace(":", "")
        val codec = Codec.create(ReportTypeMap())
        // strict UTF-8 encoding of the MAC address: malformed input is reported, not replaced
        val macBuffer = Charsets.UTF_8.newEncoder().run {
            onMalformedInput(CodingErrorAction.REPORT)
            encode(CharBuffer.wrap(mac))
        }
        // The encoder returns a buffer ready for reading, so its limit is the encoded byte count,
        // 12 in the example above, and that count is passed as the MAC length.
        val macData = MacData.of(macBuffer, macBuffer.limit())
        waterBridge = codec.createBridge(macData)
    }

    override val deviceKind = DeviceKind.WATER

    /**
     * Fetches fresh tokens and stores both on the bridge. A new codec encodes the request, and the
     * protocol header is stripped from the reply before the token is decoded.
     */
    private suspend fun refreshToken() {
        val command = TokenCommand.code
        val request = Codec.create(ReportTypeMap()).encode(command)
        nordicConnect()
        val response = nordicWrite(request)

        val codec = Codec.create(ReportTypeMap())
        val token = codec.decodeToken(FrameHeader.strip(ProtocolConstants.header, response))
        waterBridge?.writeToken = token.writeToken
        waterBridge?.readToken = token.readToken

    }

    override val zkService: UUID = UUID.fromString("6E400001-B5A3-F393-E0A9-E50E24DCCA9E")
    override val zkWriter: UUID =UUID.fromString("6E400002-B5A3-F393-E0A9-E50E24DCCA9E")
    override val zkReader: UUID = UUID.fromString("6E400003-B5A3-F393-E0A9-E50E24DCCA9E")


    override fun onDisconnect() {
        cancelConnect()
    }

    /**
     * Connects and writes one frame, returning the raw reply. Known BridgeException subtypes are
     * rethrown as a plain Exception. Its message is the error's own text, the bridge's write
     * header for a header error, or a fixed string. Any other Exception passes through unchanged.
     */
    suspend fun send(data:ByteArray):ByteArray{

        try {
            nordicConnect()
            return nordicWrite(data)
        }catch (error:BridgeException){
            when(error){
                is HeaderException ->{
                    val header = waterBridge!!.writeHeader
                    throw Exception(header)
                }
                is ErrorMessageException ->{
                    throw Exception(error.errorMessage)
                }
                is ResponseErrorException ->{
                    throw Exception(error.reason)
                }
                is UnexpectedResponseException ->
                    throw Exception("un exception response")
                is NotImplementedException -> {
                    throw Exception("not implemented")
                }
            }
        }catch (error:Exception){
            throw error
        }
    }
    /**
     * Sends frames in the map's iteration order and stores each reply under the same key. The
     * first failure propagates and drops the replies gathered so far. An empty map returns an
     * empty result without any write.
     */
    suspend fun sendCommands(cmds:MutableMap<String,ByteArray>):MutableMap<String,ByteArray>{
        val result: MutableMap<String, ByteArray> = mutableMapOf()
        for (cmd in cmds.entries){
            val res = send(cmd.value)
            result[cmd.key] = res
        }
        return  result
    }

    /**
     * waterBridge is assigned in init and never cleared in this class, so the non-null assertion
     * holds. Tokens are refreshed first, so the commands are built after the new tokens are
     * stored.
     */
    suspend fun closeValue():WaterResult{
        refreshToken()
        val command = waterBridge!!.closeValue()
        val offlineCmd = sendCommands(command.commands)
        return command.parse(offlineCmd)
    }
    suspend fun openValue():WaterResult{
        refreshToken()
        val command = waterBridge!!.openValue()
        val offlineCmd = sendCommands(command.commands)
        return command.parse(offlineCmd)
    }

    suspend fun clearAvailableQuota(): WaterResult {
        refreshToken()
        val command = waterBridge!!.clearAvailableQuota()
        val offlineCmd = sendCommands(command.commands)
        return command.parse(offlineCmd)
    }

    /**
     * The quota goes straight to the bridge, and no range check is done here.
     */
    suspend fun resetAvailableQuota(quota: Int): WaterResult {
        refreshToken()
        val command = waterBridge!!.resetAvailableQuota(quota)
        val offlineCmd = sendCommands(command.commands)
        return command.parse(offlineCmd)
    }

    suspend fun setOverdraftQuota(quota: Int): WaterResult {
        refreshToken()
        val command = waterBridge!!.setOverdraftQuota(quota)
        val offlineCmd = sendCommands(command.commands)
        return command.parse(offlineCmd)
    }

    suspend fun addWaterQuota(quota:Int):WaterResult{
        refreshToken()
        val command = waterBridge!!.addWaterQuota(quota)
        val offlineCmd = sendCommands(command.commands)
        return command.parse(offlineCmd)
    }

    suspend fun enablePrepaid():WaterResult{
        refreshToken()
        val command = waterBridge!!.enablePrepaid()
        val offlineCmd = sendCommands(command.commands)
        return command.parse(offlineCmd)
    }

    /**
     * Reading the meter uses the same token refresh and command exchange as the operations that
     * change state.
     */
    suspend fun readMeter():WaterResult{
        refreshToken()
        val command = waterBridge!!.readMeter()
        val offlineCmd = sendCommands(command.commands)
        return command.parse(offlineCmd)
    }
}
