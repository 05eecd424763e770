/*
 * Names the three device kinds and a plain exception carrying a message.
 */
package device

enum class DeviceKind { LOCK, WATER, AMMETER }

class DeviceException(message: String) : Exception(message)
