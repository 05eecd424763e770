/*
 * Runs one of several unrelated background jobs, chosen by the opcode given at construction,
 * against a target cast to the type that opcode expects. Opcode 0 builds the form fields for an
 * electric meter server command from the command object and the shared connect callback's
 * parameters, posts them over HTTP and hands the response to the command's main-thread handler.
 * The other opcodes enter gateway firmware update mode, disable a platform view input mode, send a
 * playback event and release listeners, check an idle timeout, run a deferred task, or record one
 * completion on a pending-operation counter.
 */
package electricmeter;

import android.text.TextUtils;

import com.ttlock.bl.sdk.electricmeter.api.GattCallbackHelper;
import com.ttlock.bl.sdk.entity.FirmwareInfo;
import com.ttlock.bl.sdk.gateway.api.DfuController;
import com.ttlock.bl.sdk.gateway.api.DfuEntryCallback;
import com.ttlock.bl.sdk.gateway.api.GatewayClient;
import com.ttlock.bl.sdk.gateway.api.GatewayDfuTask;
import com.ttlock.bl.sdk.net.OkHttpRequest;
import com.ttlock.bl.sdk.util.DigitUtil;

import app.delivery.MeterResponseRunnable;

import io.flutter.plugin.platform.PlatformViewInputMode;

import java.util.HashMap;

import idle.IdleListener;
import idle.IdleTimer;

/**
 * The target's runtime type must match the opcode, or the cast in run throws ClassCastException.
 */
public final class CommandTask implements Runnable
{
    public final int opcode;
    public final Object target;

    public CommandTask(Object target, int opcode)
    {
        this.opcode = opcode;
        this.target = target;
    }

    @Override
    public final void run()
    {
        switch (this.opcode) {
        case 0:
            ElectricMeterCommand command =
                    (ElectricMeterCommand) this.target;

            HashMap<String, String> params = new HashMap<>();
            params.put("clientId", command.clientId);
            params.put("accessToken", command.accessToken);

            // Connect parameters come from the single shared callback, not from the command, so
            // connectParam must be non-null there before this runs.
            final MeterConnectCallback session =
                    CallbackHolder.callback;

            params.put("mac", session.connectParam.getMac());
            params.put("command", command.command);
            params.put("commandUsage", command.commandUsage);

            // Optional response fields are added only when non-empty, so the server sees them
            // absent rather than blank.
            if (!TextUtils.isEmpty(command.randomResponse)) {
                params.put("randomResponse", command.randomResponse);
            }

            if (!TextUtils.isEmpty(command.executeResponse)) {
                params.put("executeResponse", command.executeResponse);
            }

            int usage;

            // Maps the usage name to an index for the next switch; CLEAR_METER, QUERY_STATE,
            // UPGRADE_METER (6 to 8) and unknown names (-1) match no case there and send only the
            // common fields.
            switch (command.commandUsage) {
            case "BATCH_BIND":
                usage = 0;
                break;

            case "UPDATE_PAY_MODE":
                usage = 1;
                break;

            case "UPDATE_MAX_POWER":
                usage = 2;
                break;

            case "SET_ON_OFF":
                usage = 3;
                break;

            case "CHARGE":
                usage = 4;
                break;

            case "SET_REMAINDER_KWH":
                usage = 5;
                break;

            case "CLEAR_METER":
                usage = 6;
                break;

            case "QUERY_STATE":
                usage = 7;
                break;

            case "UPGRADE_METER":
                usage = 8;
                break;

            default:
                usage = -1;
            }

            switch (usage) {
            case 0:
                // Extra params from the connect parameters replace the number, price and pay-mode
                // fields entirely; otherwise price is sent only for pay mode 1.
                if (session.connectParam.getParams() != null)
                {
                    params.putAll(session.connectParam.getParams());
                }
                else
                {
                    String name = session.connectParam.getName();
                    if (!TextUtils.isEmpty(name))
                    {
                        params.put("number", name);
                    }

                    int payMode = session.connectParam.getPayMode();
                    if (payMode == 1)
                    {
                        params.put("price", String.valueOf(session.connectParam.getPrice()));
                    }

                    params.put("payMode", String.valueOf(payMode));
                }

                // Firmware fields are added only when the GATT helper already holds firmware info.
                FirmwareInfo firmwareInfo = GattCallbackHelper.getInstance().getFirmwareInfo();

                if (firmwareInfo != null)
                {
                    params.put("modelNum", firmwareInfo.getModelNum());
                    params.put("hardwareRevision", firmwareInfo.getHardwareRevision());
                    params.put("firmwareRevision", firmwareInfo.getFirmwareRevision());
                }

                params.put("timezoneRawOffSet", String.valueOf(DigitUtil.getTimezoneOffset()));
                break;

            case 1:
                // usage is reused to hold the pay mode: pay mode 1 sends price and payMode=1,
                // while pay mode 0 sends only payMode=0.
                usage = session.connectParam.getPayMode();

                if (usage == 1)
                {
                    params.put("price", String.valueOf(session.connectParam.getPrice()));
                }

                params.put("payMode", String.valueOf(usage));
                break;

            case 2:
                params.put("maxPower", String.valueOf(session.connectParam.getMaxPower()));
                break;

            case 3:
                // A powered-on request sends onOff=1, any other sends onOff=0.
                usage = session.connectParam.isPowerOn() ? 1 : 0;

                params.put("onOff", String.valueOf(usage));
                break;

            case 4:
                double chargeAmount = session.connectParam.getChargeAmount();

                // A zero charge amount is omitted but rechargeKwh is always sent, so a charge of 0
                // with some kWh sends only the kWh field.
                if (!DigitUtil.isZero(chargeAmount))
                {
                    params.put("rechargeAmount", String.valueOf(chargeAmount));
                }

                params.put("rechargeKwh", String.valueOf(session.connectParam.getChargeKwh()));
                break;

            case 5:
                // The remainder is put as returned, with no String.valueOf conversion like the
                // other numeric fields.
                params.put("remainderKwh", session.connectParam.getRemainderKwh());
            }

            // sendPost returns the response as a String, so the request completes on this pool
            // thread; the result then reaches the main thread through the command's handler with
            // code 19.
            String response = OkHttpRequest.sendPost(command.url, params);

            command.handler.post(new MeterResponseRunnable(command,
                                                          19,
                                                          response));
            break;

        case 1:
            GatewayDfuTask task = (GatewayDfuTask) target;

            // The shared DFU controller is prepared before the gateway is asked to enter DFU mode;
            // the callback built from the task receives the outcome.
            DfuController controller = DfuController.shared;

            controller.prepare();

            GatewayClient.getDefault()
                         .enterDfu(task.gatewayMac,
                                   new DfuEntryCallback(task));

            break;

        case 2:
            ((PlatformViewInputMode) target).setEnabled(false);
            break;
        case 3:
            playback.PlaybackEventDispatcher dispatcher = (playback.PlaybackEventDispatcher) target;
            // The event is sent before the listeners are released, so they are still registered
            // when it goes out.
            dispatcher.sendEvent(dispatcher.createEventTime(), 1028, new playback.PlaybackEventAction(11));

            dispatcher.listeners.release();
            break;

        case 4:
            IdleTimer timer = (IdleTimer) target;
            // 300000 ms: five minutes without activity
            if (timer.idleTimeMs >= 300000L) {
            // Once idle time reaches the limit the owner's listener is flagged and the count
            // restarts at zero; 299999 ms leaves everything unchanged.
            IdleListener listener = (IdleListener)timer.owner.listener;
            listener.timedOut = true;
            timer.idleTimeMs = 0L;
            }
            break;

        case 5:
            ((tasks.DeferredTask) target).execute();
            break;

        // Any other opcode, including negative ones, treats the target as a pending-operation
        // counter and records one completion under its lock.
        default:
            counters.PendingOperationCounter counter = (counters.PendingOperationCounter) target;

            synchronized (counter.lock)
            {
                // After shutdown, completions are ignored and the count stays as it is.
                if (!counter.shutDown) {
                    // A negative count means more completions than pending operations.
                    counter.pendingCount -= 1L;
                    // Reaching exactly zero completes the counter; going below it, such as 0
                    // decremented to -1, stores an IllegalStateException as the pending error and
                    // does not complete.
                    if (counter.pendingCount <= 0) {
                        if (counter.pendingCount < 0) {
                            IllegalStateException e = new IllegalStateException();
                            // This is the same monitor already held, and Java locks are reentrant,
                            // so it cannot block.
                            synchronized (counter.lock) {
                                counter.pendingError = e;
                            }
                        } else {
                            counter.complete();
                        }
                    }
                }
            }
        }
    }
}
