package di;

import inject.ValueProvider;

/**
 * Marker interface; it adds no methods to ValueProvider.
 */
public interface ScopedProvider extends ValueProvider {
}
