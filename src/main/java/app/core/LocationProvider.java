/*
 * Supplies a device location for given application info, wrapped in a Result.
 */
package app.core;

import android.content.pm.ApplicationInfo;
import android.location.Location;

public interface LocationProvider {

	Result<Location> fetchLocation(ApplicationInfo appInfo);

}
