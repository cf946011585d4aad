/*
 * Supplies the certificate text that Device2 requests through its CertContentInvoke callback,
 * reading it from the app's assets.
 */
package com.torritor.sy.sdk.core.utils.app.msg;

import android.app.Application;

import com.torritor.sy.sdk.core.factory.UtilFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import site.melradex.yw.utils.mdid2.Device2;

/**
 * The OAID SDK's certificate: the asset "&lt;package&gt;.cert.pem", or "" when the app ships none.
 */
public class DeviceCertContent implements Device2.CertContentInvoke {
    private final UtilFactory utilFactory;

    public DeviceCertContent(UtilFactory utilFactory) {
        this.utilFactory = utilFactory;
    }

    @Override
    public String certContent() {
        Application application = utilFactory.application();
        StringBuilder sb = new StringBuilder();
        // The asset name is the package name plus ".cert.pem"; for example, package a.b gives
        // a.b.cert.pem. A missing asset throws IOException, and the method then returns the empty
        // string.
        try (InputStream in = application.getAssets().open(application.getPackageName() + ".cert.pem");
             BufferedReader reader = new BufferedReader(new InputStreamReader(in))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Every line ends with '\n', so a final newline is added even when the file lacks
                // one.
                sb.append(line).append('\n');
            }
        } catch (IOException e) {
            return "";
        }
        return sb.toString();
    }
}
