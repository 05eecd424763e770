package host

/** The activity that hosts the Flutter engine and its channels. */
typealias HostActivity = io.flutter.embedding.android.FlutterActivity
