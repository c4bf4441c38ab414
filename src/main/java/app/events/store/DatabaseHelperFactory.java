package app.events.store;

import android.content.Context;

import di.ScopedProvider;

import providers.ValueProvider;

/**
 * Builds a new DatabaseHelper on every get(), taking context, name and version from the providers
 * at that moment.
 */
public final class DatabaseHelperFactory implements ScopedProvider {
  private final ValueProvider contextProvider;
  private final ValueProvider nameProvider;
  private final ValueProvider versionProvider;

  public DatabaseHelperFactory(
      ValueProvider contextProvider,
      ValueProvider nameProvider,
      ValueProvider versionProvider) {
    this.contextProvider = contextProvider;
    this.nameProvider = nameProvider;
    this.versionProvider = versionProvider;
  }

  public static DatabaseHelperFactory create(
      ValueProvider contextProvider,
      ValueProvider nameProvider,
      ValueProvider versionProvider) {
    return new DatabaseHelperFactory(contextProvider, nameProvider, versionProvider);
  }

  public static DatabaseHelper createHelper(Context context, String name, int version) {
    return new DatabaseHelper(context, name, version);
  }

  @Override
  public DatabaseHelper get() {
    return createHelper(
        (Context) contextProvider.get(),
        (String) nameProvider.get(),
        (Integer) versionProvider.get());
  }
}
