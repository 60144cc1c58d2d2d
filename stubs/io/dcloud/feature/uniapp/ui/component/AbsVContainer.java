// Stand-in for the uni-app host's plug-in API (not served by any registry): the component's parent container.
package io.dcloud.feature.uniapp.ui.component;

public abstract class AbsVContainer {
}
