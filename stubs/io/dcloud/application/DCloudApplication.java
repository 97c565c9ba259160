/*
 * Stand-in for the hybrid runtime's application class: a plain Application, so that the
 * plug-in's MyApp can be loaded from the manifest.
 */
package io.dcloud.application;

import android.app.Application;

public class DCloudApplication extends Application {
}
