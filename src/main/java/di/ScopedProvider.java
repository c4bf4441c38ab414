package di;

import javax.inject.Provider;

/**
 * Marker interface; it adds no methods to Provider.
 */
public interface ScopedProvider extends Provider {
}
