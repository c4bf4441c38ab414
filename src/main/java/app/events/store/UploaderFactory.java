package app.events.store;

import di.ScopedProvider;

import execution.Executor2;

import providers.ValueProvider;

/**
 * Builds an EventUploader each time get() runs. The executor, clock, config and helper are fetched
 * fresh on every call, but the source provider itself is handed over unresolved.
 */
public final class UploaderFactory implements ScopedProvider {
  private final ValueProvider executorProvider;
  private final ValueProvider clockProvider;
  private final ValueProvider configProvider;
  private final ValueProvider helperProvider;
  private final ValueProvider sourceProvider;

  public UploaderFactory(
      ValueProvider executorProvider,
      ValueProvider clockProvider,
      ValueProvider configProvider,
      ValueProvider helperProvider,
      ValueProvider sourceProvider) {
    this.executorProvider = executorProvider;
    this.clockProvider = clockProvider;
    this.configProvider = configProvider;
    this.helperProvider = helperProvider;
    this.sourceProvider = sourceProvider;
  }

  public static UploaderFactory create(
      ValueProvider executorProvider,
      ValueProvider clockProvider,
      ValueProvider configProvider,
      ValueProvider helperProvider,
      ValueProvider sourceProvider) {
    return new UploaderFactory(
        executorProvider, clockProvider, configProvider, helperProvider, sourceProvider);
  }

  public static EventUploader createUploader(
      Executor2 executor,
      Executor2 clock,
      Object config,
      Object helper,
      ValueProvider source) {
    // A config or helper of the wrong type fails here with a ClassCastException, not later inside
    // EventUploader.
    return new EventUploader(
        executor, clock, (ClientConfig) config, (DatabaseHelper) helper, source);
  }

  @Override
  public EventUploader get() {
    return createUploader(
        (Executor2) executorProvider.get(),
        (Executor2) clockProvider.get(),
        configProvider.get(),
        helperProvider.get(),
        sourceProvider);
  }
}
