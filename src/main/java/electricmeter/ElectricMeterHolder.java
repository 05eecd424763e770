/*
 * Creates one shared electric meter client at class load, built with a null argument.
 */
package electricmeter;

import com.ttlock.bl.sdk.electricmeter.api.ElectricMeterClient;

public abstract class ElectricMeterHolder
{
    public static final ElectricMeterClient client;

    static
    {
        client = new ElectricMeterClient(null);
    }
}
