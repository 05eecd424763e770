package host

/** The activity that hosts the Flutter engine and its channels. */
typealias HostActivity = M4.d_2
