package com.android.launcher3;

import android.app.Application;

/**
 * The application base; it adds nothing to Application.
 */
public class BaseApplication extends Application {
}
