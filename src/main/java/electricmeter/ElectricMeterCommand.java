/*
 * Carries the fields of one electric meter server command plus a main-thread handler for its
 * result. enqueue runs CommandTask opcode 0 on the SDK thread pool to post the fields; sendCommand
 * later decodes the server's hex command string into bytes and writes them through the GATT
 * helper.
 */
package electricmeter;

import android.os.Handler;
import android.os.Looper;

import com.ttlock.bl.sdk.base.BaseSDKApi;
import com.ttlock.bl.sdk.electricmeter.api.GattCallbackHelper;
import com.ttlock.bl.sdk.electricmeter.model.ElectricMeterRequestResult;
import com.ttlock.bl.sdk.service.ThreadPool;
import com.ttlock.bl.sdk.util.DigitUtil;

public final class ElectricMeterCommand extends BaseSDKApi
{
    public  final Handler handler;
    public  String        accessToken;
    public  String        clientId;
    public  String        command;
    public  String        commandUsage;
    public  String        executeResponse;
    public  String        randomResponse;
    public  String        url;
    public  ElectricMeterRequestResult requestResult;

    public final void enqueue()
    {
        ThreadPool.getThreadPool().execute(new CommandTask(this, 0));
    }

    public ElectricMeterCommand()
    {
        this.handler = new Handler(Looper.getMainLooper());
        // The endpoint can be overridden with the ttlock.meter.url system property; otherwise the
        // default service URL is used.
        this.url = System.getProperty("ttlock.meter.url", "https://servlet.ttlock.com/electricMeterCommand/executeCommand");
    }

    public final void sendCommand()
    {
        // requestResult must be set before this runs; its command string is read as hex.
        byte[] commandStr = DigitUtil.hexString2ByteArray(this.requestResult.getCommandStr());

        GattCallbackHelper.getInstance().sendCommand(commandStr);
    }
}
