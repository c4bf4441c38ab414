package app.events.store;

/**
 * The settings an EventUploader is built with.
 */
public class ClientConfig {
}
