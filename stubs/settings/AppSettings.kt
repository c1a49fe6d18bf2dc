// Stands in for Crashlytics' Settings: the app settings a startup continuation receives.
package settings

interface AppSettings
