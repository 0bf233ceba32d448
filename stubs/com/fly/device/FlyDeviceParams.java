// Stand-in for the FlyDevice SDK's parameters, which can't be had here: it takes none.
package com.fly.device;

public class FlyDeviceParams {
}
