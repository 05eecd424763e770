/*
 * Singleton entry point for the device SDK, and init must run first. init stores a weak context
 * reference, creates the device controller, and writes the environment, system info, key and token
 * into the SDK settings and session. Lazy properties then derive BLE support, the system Bluetooth
 * manager and the adapter from that context, and startScan checks them before returning a scan
 * flow. getLock and getWater cache one device object per MAC with the colons removed, and status
 * callbacks are keyed by the same colon-free MAC. Members that read contextRef or the controller
 * throw if called before init, because those lateinit fields are unset.
 */
package com.brarato.mobile.smartdevice

import android.annotation.SuppressLint
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager
import com.brarato.mobile.smartdevice.ble.BluetoothStatus
import com.brarato.mobile.smartdevice.ble.BluetoothStatusManager
import model.BleException
import model.EncodedText
import model.Environment
import model.SdkConfig
import model.SdkSession
import model.SdkSettings
import model.SystemInfo
import model.SystemSource
import bluetooth.BleDevice
import bluetooth.BluetoothLe
import bluetooth.MacFilter
import bluetooth.ScanFilter
import app.ble.startBleScan
import bluetooth.ScanFallback
import util.updateValue
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import java.lang.ref.WeakReference
import java.nio.CharBuffer
import java.nio.charset.CodingErrorAction
import java.util.UUID

/**
 * SmartDevice 管理器入口。
 */
object Manager {

    /**
     * A weak reference does not keep the context alive, so each get()!! below throws if the
     * context has been collected.
     */
    private lateinit var contextRef: WeakReference<Context>
    private lateinit var multipleDeviceController: MultipleDeviceController

    /**
     * Created on first access from whatever context is live at that moment and kept afterwards, so
     * a later init with a new context does not replace it.
     */
    val bluetoothLe by lazy {
        BluetoothLe(contextRef.get()!!)
    }

    /**
     * 设备是否支持蓝牙低功耗（BLE）功能，在使用蓝牙低功耗功能之前，建议先判断是否支持。
     */
    val isSupportBle: Boolean by lazy {
        // Evaluated once; if the context is already gone, false is cached for the object's
        // lifetime.
        contextRef.get()
            ?.applicationContext
            ?.packageManager
            ?.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE) ?: false
    }

    /**
     * 蓝牙管理器：在 [isSupportBle] 为 true 时才获取。
     */
    private val bluetoothManager by lazy {
        // Depends on isSupportBle, so a device without BLE yields a null manager and therefore a
        // null bluetoothAdapter.
        if (isSupportBle) contextRef.get()!!.getSystemService(BluetoothManager::class.java)
        else null
    }

    private val bluetoothStatusManager by lazy {
        BluetoothStatusManager()
    }

    /**
     * 应用上下文。
     *
     * 仅在 init() 调用后可用。
     */
    val context: Context?
        get() = contextRef.get()

    /**
     * Null when BLE is unsupported or the system service is missing; getDeviceByMac asserts it is
     * non-null.
     */
    val bluetoothAdapter
        get() = bluetoothManager?.adapter

    /**
     * Builds the SystemInfo passed to SdkConfig, taking OS fields from Build and app fields from
     * PackageManager; the app fields stay empty strings if the package lookup throws
     * NameNotFoundException.
     */
    private fun getSystemInfo(): SystemInfo {
        var versionName = ""
        var packageName = ""
        var appName = ""

        try {
            val pm = contextRef.get()!!.packageManager

            val pi = pm.getPackageInfo(contextRef.get()!!.packageName, 0)
            // A package without a version name reports Unknown rather than an empty string.
            versionName = pi.versionName ?: "Unknown"
            packageName = pi.packageName
            appName = pm.getApplicationLabel(pi.applicationInfo!!).toString()
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return SystemInfo(
            "Android",
            android.os.Build.VERSION.RELEASE,
            android.os.Build.MODEL,
            android.os.Build.BRAND,
            versionName,
            packageName,
            appName,
            SystemSource.APP
        )
    }

    /**
     * Replaces the session token with the UTF-8 bytes of token, using the buffer limit as the
     * length. For example, a 5-character ASCII token gives 5 bytes and a 2-character CJK token
     * gives 6.
     */
    fun refreshToken(token: String) {
        SdkSession.getInstance()
        // 以 UTF-8 严格编码，遇到非法字符时抛出异常
        val tokenBuffer = run {
            val encoder = Charsets.UTF_8.newEncoder()
            encoder.onMalformedInput(CodingErrorAction.REPORT)
            encoder.encode(CharBuffer.wrap(token))
        }
        SdkSession.getInstance().token = EncodedText.of(tokenBuffer, tokenBuffer.limit())
    }

    /**
     * 获取设备对象通过MAC地址
     *
     * @param mac MAC地址
     * @return 设备对象
     */
    @SuppressLint("RestrictedApi")
    fun getDeviceByMac(mac: String): BleDevice? {
        // Calling this without BLE support throws on the adapter assertion, and Android's
        // getRemoteDevice throws on a malformed MAC string rather than returning null.
        val remoteDevice = bluetoothAdapter!!.getRemoteDevice(mac) ?: return null
        return BleDevice(remoteDevice)
    }

    /**
     * Returns the cached device for this id or registers a new Lock. Ids with and without colons
     * map to the same entry, so AA:BB:CC:DD:EE:FF and AABBCCDDEEFF are one device. If that id was
     * first registered as another kind, the cast throws ClassCastException.
     */
    fun getLock(deviceId: String): Lock {
        // MAC 字符串规范化入口：剥离 ":" 格式统一
        val normalizedId = if (!deviceId.contains(":")) deviceId else deviceId.replace(":", "");
        if (multipleDeviceController.isContainDevice(normalizedId)) {
            return multipleDeviceController.getDevice(normalizedId) as Lock
        }
        val lock = Lock(normalizedId)
        multipleDeviceController.addDevice(lock)
        return lock
    }

    /**
     * Follows the same lookup-or-create rule as getLock, but for Water devices.
     */
    fun getWater(deviceId: String): Water {
        // MAC 字符串规范化入口：剥离 ":" 格式统一
        val normalizedId = if (!deviceId.contains(":")) deviceId else deviceId.replace(":", "");
        if (multipleDeviceController.isContainDevice(normalizedId)) {
            return multipleDeviceController.getDevice(normalizedId) as Water
        }
        val water = Water(normalizedId)
        multipleDeviceController.addDevice(water)
        return water
    }

    val isBluetoothEnabled: Boolean
        get() {
            val adapter = bluetoothAdapter
            return adapter != null && adapter.isEnabled
        }

    /**
     * Keys the callback by the colon-free MAC so it matches the ids used by getLock and getWater;
     * the returned string is what removeStatusCallback takes.
     */
    fun onStatusUpdated(macAddress: String, callback: StatusCallback): String {
        return bluetoothStatusManager.onStatusUpdated(macAddress.replace(":", ""), callback)
    }

    fun removeStatusCallback(callbackId: String) {
        bluetoothStatusManager.removeStatusCallback(callbackId)
    }

    /**
     * 启动扫描逻辑
     *
     * @param mac               若不为 null，则按 MAC 地址过滤
     * @param addServiceFilter  为 true 时附加 ZK 服务 UUID 过滤
     */
    @Throws(BleException::class)
    fun startScan(mac: String? = null, addServiceFilter: Boolean = false): Flow<BleScanResult> {
        // 不支持BLE低功耗蓝牙
        if (!isSupportBle) {
            throw BleException("设备不支持蓝牙低功耗（BLE）功能")
        }
        // 未能获取到蓝牙适配器
        if (bluetoothAdapter == null) {
            throw BleException("设备不支持蓝牙")
        }
        // 蓝牙未开启
        if (!isBluetoothEnabled) {
            throw BleException("蓝牙未开启")
        }
        // 构造广播匹配过滤列表（ZK 服务 UUID / MAC）
        val scanFilters = mutableListOf<ScanFilter>()
        // The two filters are added independently, so setting both options gives two entries.
        if (addServiceFilter) {
            // ZK 服务 UUID
            val uuidServiceZkteco = UUID.fromString("6E400001-B5A3-F393-E0A9-E50E24DCCA9E")
            // Uses the same service UUID as Ammeter.zkService.
            scanFilters += ScanFilter(
                mask = null,
                service = uuidServiceZkteco,

                )
        }
        if (mac != null) {
            scanFilters += ScanFilter(
                mask = MacFilter(mac),
            )
        }

        // The three checks above throw when startScan is called, before any flow exists; without a
        // scanner, the flow runs ScanFallback instead of a scan.
        val scanner = bluetoothLe.scanner
        return if (scanner != null) {
            // The filters are copied into an ArrayList, and because channelFlow is cold, the scan
            // only begins when the flow is collected.
            channelFlow { startBleScan(ArrayList(scanFilters), scanner) }
        } else {
            channelFlow { ScanFallback() }
        }
    }

    fun statusCallback(status: BluetoothStatus, macAddress: String? = null) {
        bluetoothStatusManager.statusCallback(status, macAddress)
    }

    /**
     * Maps each status to its display text; any status not listed falls to the unknown label.
     */
    fun statusText(status: BluetoothStatus): String {
        return when (status) {
            BluetoothStatus.NotConnected -> "未连接"
            BluetoothStatus.BluetoothOpenSuccess -> "蓝牙打开成功"
            BluetoothStatus.BluetoothOpenFail -> "蓝牙未打开"
            BluetoothStatus.BluetoothNotSupport -> "设备不支持蓝牙"
            BluetoothStatus.DeviceFound -> "找到设备"
            BluetoothStatus.DeviceNotFound -> "没找到设备"
            BluetoothStatus.BluetoothConnecting -> "蓝牙连接中"
            BluetoothStatus.BluetoothConnected -> "蓝牙连接成功"
            BluetoothStatus.BluetoothConnectFail -> "蓝牙连接不成功"
            BluetoothStatus.ServiceFound -> "服务查找成功"
            BluetoothStatus.ServiceNotFound -> "服务查找不成功"
            BluetoothStatus.CharacteristicFound -> "特征查找成功"
            BluetoothStatus.CharacteristicNotFound -> "特征查找不成功"
            BluetoothStatus.CommandSentSuccess -> "指令发送成功"
            BluetoothStatus.CommandSentFail -> "指令发送不成功"
            BluetoothStatus.BluetoothAuthFailed -> "蓝牙授权失败"
            BluetoothStatus.BluetoothLocationNotOpen -> "未开启定位"
            BluetoothStatus.Disconnected -> "断开连接"
            else -> "未知"
        }
    }

    /**
     * 切换运行环境。
     */
    fun switchEnvironment(env: Environment) {
        // Calls SdkSession.getInstance() before writing the new environment, as init and
        // refreshToken also do.
        SdkSession.getInstance()
        updateValue(SdkSettings.environment, env)
    }

    /**
     * 初始化智能设备管理器。
     *
     * @param context 应用上下文
     * @param key     应用 key
     * @param token   访问令牌
     * @param environment    运行环境：默认 [Environment.ONLINE]
     */
    fun init(
        context: Context,
        key: String,
        token: String,
        environment: Environment = Environment.ONLINE
    ) {
        // Each call creates a new controller, so devices registered through earlier getLock or
        // getWater calls are no longer found.
        this.contextRef = WeakReference(context)
        multipleDeviceController = MultipleDeviceController()
        updateValue(SdkSettings.environment, environment)

        // 设置SystemInfo
        SdkConfig.setSystemInfo(getSystemInfo())
        SdkSession.getInstance()
        // 以 UTF-8 严格编码，遇到非法字符时抛出异常
        val keyBuffer = run {
            val encoder = Charsets.UTF_8.newEncoder()
            encoder.onMalformedInput(CodingErrorAction.REPORT)
            encoder.encode(CharBuffer.wrap(key))
        }
        // The key is stored before the token, so if token encoding throws, init ends with the new
        // key set and the old token kept.
        SdkSession.getInstance().key = EncodedText.of(keyBuffer, keyBuffer.limit())
        refreshToken(token)
    }
}
