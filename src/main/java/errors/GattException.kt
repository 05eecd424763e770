package errors

import types.CharacteristicProperty

/** Code 0: not connected; 2: the CCCD descriptor is missing; other codes are GATT statuses. */
class GattException private constructor(message: String) : Exception(message) {
    constructor(code: Int) : this(
        when (code) {
            0 -> "not connected"
            2 -> "missing CCCD descriptor"
            else -> "GATT error $code"
        }
    )

    constructor(property: CharacteristicProperty) : this("missing property $property")
}
