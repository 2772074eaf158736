package app.versioning

import android.content.Context

object AppVersion {
  /**
   * Returns the version name of the application in [context].
   */
  fun getVersionName(context: Context): String {
    // Flags 0 requests no extra package details, since only versionName is read.
    val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
    return packageInfo.versionName
  }
}
