// Stand-in for the hybrid-app runtime's SDK, which no registry serves: only what this module calls.
package io.dcloud.feature.uniapp.common;

/**
 * Base class of a module; the runtime sets the instance the module runs in.
 */
public class UniModule {
    public UniSDKInstance mUniSDKInstance;
}
