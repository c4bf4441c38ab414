/*
 * Builds a new DatabaseHelper on every get call from three injected providers: a Context, a String
 * name and an Integer version. The static createHelper can be called directly with the same
 * values.
 */
package app.events.store;

import android.content.Context;

import di.ScopedProvider;

import javax.inject.Provider;

public final class DatabaseHelperFactory implements ScopedProvider {
  private final Provider contextProvider;
  private final Provider nameProvider;
  private final Provider versionProvider;

  public DatabaseHelperFactory(
      Provider contextProvider,
      Provider nameProvider,
      Provider versionProvider) {
    this.contextProvider = contextProvider;
    this.nameProvider = nameProvider;
    this.versionProvider = versionProvider;
  }

  public static DatabaseHelperFactory create(
      Provider contextProvider,
      Provider nameProvider,
      Provider versionProvider) {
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
