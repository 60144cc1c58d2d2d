// Stand-in for the uni-app host's plug-in API (not served by any registry): the component's attributes from the page.
package io.dcloud.feature.uniapp.ui.action;

public abstract class AbsComponentData {
}
