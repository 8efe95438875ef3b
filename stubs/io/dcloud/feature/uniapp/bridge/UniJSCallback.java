// Stand-in for the hybrid-app runtime's SDK, which no registry serves: only what this module calls.
package io.dcloud.feature.uniapp.bridge;

/**
 * Carries a result back to the JS side; the runtime hands it in.
 */
public interface UniJSCallback {
    void invoke(Object data);
}
