// Stand-in for the Flutter embedding's Application base (FlutterApplication).
package w1

open class b_2 : android.app.Application()
