/*
 * Provides a new EventUploader on every get call. It pulls an executor, a second Executor, a
 * ClientConfig and a DatabaseHelper from their providers and passes the source provider through
 * unchanged.
 */
package app.events.store;

import di.ScopedProvider;

import java.util.concurrent.Executor;

import javax.inject.Provider;

public final class UploaderFactory implements ScopedProvider {
  private final Provider executorProvider;
  private final Provider clockProvider;
  private final Provider configProvider;
  private final Provider helperProvider;
  private final Provider sourceProvider;

  public UploaderFactory(
      Provider executorProvider,
      Provider clockProvider,
      Provider configProvider,
      Provider helperProvider,
      Provider sourceProvider) {
    this.executorProvider = executorProvider;
    this.clockProvider = clockProvider;
    this.configProvider = configProvider;
    this.helperProvider = helperProvider;
    this.sourceProvider = sourceProvider;
  }

  public static UploaderFactory create(
      Provider executorProvider,
      Provider clockProvider,
      Provider configProvider,
      Provider helperProvider,
      Provider sourceProvider) {
    return new UploaderFactory(
        executorProvider, clockProvider, configProvider, helperProvider, sourceProvider);
  }

  /**
   * config and helper arrive as Object and are cast inside, so a provider yielding another type
   * fails here with ClassCastException instead of at injection.
   */
  public static EventUploader createUploader(
      Executor executor,
      Executor clock,
      Object config,
      Object helper,
      Provider source) {
    return new EventUploader(
        executor, clock, (ClientConfig) config, (DatabaseHelper) helper, source);
  }

  @Override
  public EventUploader get() {
    return createUploader(
        (Executor) executorProvider.get(),
        (Executor) clockProvider.get(),
        configProvider.get(),
        helperProvider.get(),
        sourceProvider);
  }
}
