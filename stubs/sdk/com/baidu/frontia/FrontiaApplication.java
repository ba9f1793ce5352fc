// Stand-in for the Baidu Frontia SDK: the SDK is not served by any registry this project can reach.
// The app only uses it as the superclass of its Application, so it is a plain Application.
package com.baidu.frontia;

import android.app.Application;

public class FrontiaApplication extends Application {
}
