/*
 * Cordova entry activity: once the base class has set up, it loads the launch URL.
 */
package co.sysalio.moblie.eflow;

import android.os.Bundle;

import org.apache.cordova.CordovaActivity;

public class MainActivity extends CordovaActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        loadUrl(launchUrl);
    }
}
