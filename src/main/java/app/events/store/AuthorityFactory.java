package app.events.store;

import android.content.Context;

import di.Preconditions;

import di.ScopedProvider;

import providers.ValueProvider;

public final class AuthorityFactory implements ScopedProvider {
  private final ValueProvider contextProvider;

  public AuthorityFactory(ValueProvider contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static AuthorityFactory create(ValueProvider contextProvider) {
    return new AuthorityFactory(contextProvider);
  }

  /**
   * A null package name fails here with this message instead of passing null on to whatever
   * consumes the authority.
   */
  public static String provideAuthority(Context context) {
    return (String) Preconditions.checkNotNull(PackageInfoProvider.getName(context), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public String get() {
    return provideAuthority((Context) contextProvider.get());
  }
}
