// Stands in for the Crashlytics startup task that holds the reporter its continuation works on.
package reports

class ReportTrigger(@JvmField val reporter: Any?)
