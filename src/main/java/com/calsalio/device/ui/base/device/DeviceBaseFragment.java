/*
 * Empty fragment base for device screens; it adds nothing to BaseFragment.
 */
package com.calsalio.device.ui.base.device;

import com.calsalio.common.base.BaseFragment;

public class DeviceBaseFragment extends BaseFragment {

}
