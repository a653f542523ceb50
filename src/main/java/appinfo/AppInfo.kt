package appinfo

/** What the newer version knows of the build it runs in. */
class AppInfo(val isDebug: Boolean)
