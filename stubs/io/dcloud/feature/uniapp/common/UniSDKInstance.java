// Stand-in for the hybrid-app runtime's SDK, which no registry serves: only what this module calls.
package io.dcloud.feature.uniapp.common;

import android.content.Context;

/**
 * The runtime's instance that a module runs in; its context is the current Activity.
 */
public class UniSDKInstance {
    private final Context context;

    public UniSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
