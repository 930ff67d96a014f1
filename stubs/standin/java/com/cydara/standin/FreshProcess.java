package com.cydara.standin;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.util.ReflectionHelpers;

/**
 * The device side of every test: a fresh process. Robolectric runs all tests in one JVM, where androidx's
 * process lifecycle (a static) would keep each earlier test's application as an observer and its count of started
 * activities, and EventBus's default bus (a static too) each earlier test's subscribers and sticky events; before
 * each test's application is made, they are reset as a new process has them (the service file in
 * src/test/resources registers this plug-in).
 */
public class FreshProcess implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        try {
            ClassLoader sandbox = Thread.currentThread().getContextClassLoader();
            Object owner = ReflectionHelpers.callStaticMethod(
                    Class.forName("androidx.lifecycle.ProcessLifecycleOwner", true, sandbox), "get");
            Class<?> registry = Class.forName("androidx.lifecycle.LifecycleRegistry", true, sandbox);
            Class<?> ownerType = Class.forName("androidx.lifecycle.LifecycleOwner", true, sandbox);
            ReflectionHelpers.setField(owner, "mRegistry",
                    ReflectionHelpers.callConstructor(registry, ReflectionHelpers.ClassParameter.from(ownerType, owner)));
            ReflectionHelpers.setField(owner, "mStartedCounter", 0);
            ReflectionHelpers.setField(owner, "mResumedCounter", 0);
            ReflectionHelpers.setField(owner, "mPauseSent", true);
            ReflectionHelpers.setField(owner, "mStopSent", true);
            ReflectionHelpers.setStaticField(Class.forName("org.greenrobot.eventbus.EventBus", true, sandbox), "defaultInstance", null);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
