package com.mitaro.mpzxjl;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import backend.BackendServer;

/**
 * Robolectric, with the backend stand-in running outside the sandbox: one server for the whole
 * test run, started here unless mpzxjl.base.address already names one (the start command).
 */
public class AppRunner extends RobolectricTestRunner {
    static final String ADDRESS = "mpzxjl.base.address";

    public AppRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        // Runners are built per test class; the lock and the property check start at most one
        // server per JVM.
        synchronized (AppRunner.class) {
            if (System.getProperty(ADDRESS) == null) {
                // Port 0 lets the system pick a free port.
                BackendServer server = BackendServer.start(0);
                // Kept in system properties so every sandbox reaches the same instance.
                System.getProperties().put("backend.instance", server);
                System.setProperty(ADDRESS, server.baseAddress());
            }
        }
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Backend classes load outside the sandbox, so the cast in AppTest.server() sees the same
        // class as this runner.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("backend").build();
    }
}
