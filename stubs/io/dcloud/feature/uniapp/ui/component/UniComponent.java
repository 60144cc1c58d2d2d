// Stand-in for the uni-app host's plug-in API (not served by any registry): the base of a view component.
package io.dcloud.feature.uniapp.ui.component;

import android.content.Context;
import android.view.View;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;

public abstract class UniComponent {
    private final UniSDKInstance instance;

    public UniComponent(UniSDKInstance instance, AbsVContainer parent, AbsComponentData basicComponentData) {
        this.instance = instance;
    }

    /** The page's Activity. */
    public Context getContext() {
        return instance.getContext();
    }

    /** The host calls it once to make the view that it shows in the page. */
    protected abstract View initComponentHostView(Context context);
}
