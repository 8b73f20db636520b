/*
 * The contract a ViewFlow uses to keep an indicator in step: the indicator is given the flow once,
 * then told the new position on every switch.
 */
package com.dalralio.ads.widget;

import android.view.View;

/**
 * An indicator that follows a ViewFlow: it is told its flow and every page switch.
 */
public interface FlowIndicator {

	void setViewFlow(ViewFlow view);

	void onSwitched(View view, int position);
}
