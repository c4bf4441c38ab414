/*
 * Reads the package name from the given Context on every call and caches nothing.
 */
package app.events.store;

import android.content.Context;

/**
 * The app's package name, which AuthorityFactory uses as its authority.
 */
class PackageInfoProvider {

    static String getName(Context context) {
        return context.getPackageName();
    }
}
