// Stands in for the library's holder of the Application.
package apps

class AppHolder(@JvmField val application: Any?)
