/*
 * Stand-in for the hybrid runtime's feature base class. The runtime creates a feature, starts it
 * with its activity, and calls a page's action by name with the web view and the arguments.
 */
package io.dcloud.common.DHInterface;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import org.json.JSONArray;

public class StandardFeature {
    protected Context mApplicationContext;
    private Activity activity;

    public void onStart(Context pContext, Bundle pSavedInstanceState, String[] pRuntimeArgs) {
    }

    public void start(Activity activity) {
        this.activity = activity;
        mApplicationContext = activity.getApplicationContext();
        onStart(mApplicationContext, null, new String[0]);
    }

    public void execute(String action, IWebview webview, JSONArray args) throws Exception {
        getClass().getMethod(action, IWebview.class, JSONArray.class).invoke(this, webview, args);
    }

    public Context getDPluginContext() {
        return mApplicationContext;
    }

    public Activity getDPluginActivity() {
        return activity;
    }
}
