// Stand-in for the Flutter embedding's Application base (FlutterApplication).
package io.flutter.app

open class FlutterApplication : android.app.Application()
