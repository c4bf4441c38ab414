/*
 * Keeps the two executors, the client settings, the database helper and the provider it is given
 * in final fields. The constructor assigns each argument exactly as passed, with no checks, so
 * null arguments are stored as they are.
 */
package app.events.store;

import java.util.concurrent.Executor;

import javax.inject.Provider;

/**
 * Uploads stored events: what UploaderFactory builds.
 */
public class EventUploader {

    private final Executor executor;
    private final Executor clock;
    private final ClientConfig config;
    private final DatabaseHelper helper;
    private final Provider source;

    public EventUploader(Executor executor, Executor clock, ClientConfig config,
            DatabaseHelper helper, Provider source) {
        this.executor = executor;
        this.clock = clock;
        this.config = config;
        this.helper = helper;
        this.source = source;
    }
}
