/*
 * Supplies the String authority: get takes a Context from the injected provider and returns
 * PackageInfoProvider.getName for it. When that name is null, checkNotNull throws a
 * NullPointerException with the given message.
 */
package app.events.store;

import android.content.Context;

import dagger.internal.Preconditions;

import di.ScopedProvider;

import javax.inject.Provider;

public final class AuthorityFactory implements ScopedProvider {
  private final Provider contextProvider;

  public AuthorityFactory(Provider contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static AuthorityFactory create(Provider contextProvider) {
    return new AuthorityFactory(contextProvider);
  }

  public static String provideAuthority(Context context) {
    return Preconditions.checkNotNull(PackageInfoProvider.getName(context), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public String get() {
    return provideAuthority((Context) contextProvider.get());
  }
}
