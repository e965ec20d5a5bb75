/*
 * Application subclass that prepares process-wide setup. ViewPump with a Calligraphy interceptor
 * gives inflated views a default font. The base context is wrapped with the default_language
 * locale; Android calls attachBaseContext before onCreate, so the locale is in place from the
 * start. A secondary named Firebase app is started from credentials read out of the decrypted
 * config that CommonUtil produces.
 */
package net.pritator.playbacks.common.ui;

import android.app.Application;
import android.content.Context;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

import java.io.IOException;

import net.pritator.playbacks.R;
import net.pritator.playbacks.common.dto.BaseConfig;
import net.pritator.playbacks.common.dto.BaseConfigList;
import net.pritator.playbacks.common.locale.LocaleHelper;
import net.pritator.playbacks.common.util.CommonUtil;
import net.pritator.playbacks.common.util.StringUtil;

public class RapporterApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        StringUtil.setAnalyticsPrefix();
        // For font changing
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath(getString(R.string.sans_regular))
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());
        // Initialize a secondary Firebase app from the decrypted config
        BaseConfigList baseConfigList = new BaseConfigList();
        // The JSON array is expected after the first ",[". Example: "x,[{...}]" becomes ",[{...}]"
        // after substring, then "[{...}]" after replace. If there is no ",[" or parsing fails, the
        // list stays empty and no Firebase app is started.
        String jsonData = CommonUtil.createDecrypteFile(getApplicationContext()).trim();
        if (jsonData.contains(",[")) {
            int position = jsonData.indexOf(",[");
            String data = jsonData.substring(position);
            jsonData = data.replace(",[", "[").trim();
            try {
                ObjectMapper mapper = new ObjectMapper();
                baseConfigList = mapper.readValue(jsonData, BaseConfigList.class);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        String apiKey = null, futureUrl = null, applicationId = null;
        // The first entry whose databaseurl contains "firebase" supplies the credentials; later
        // entries are ignored.
        for (BaseConfig baseConfig : baseConfigList) {
            if (baseConfig.databaseurl.contains("firebase")) {
                applicationId = baseConfig.applicationid;
                apiKey = baseConfig.apikey;
                futureUrl = baseConfig.databaseurl;
                break;
            }
        }
        FirebaseOptions options = null;
        // Both the application id and the API key are required; the project id comes from a string
        // resource. The name "secondary" keeps this app apart from the default Firebase app, and
        // it is retrievable through FirebaseApp.getInstance with that name.
        if (applicationId != null && apiKey != null) {
            options = new FirebaseOptions.Builder()
                    .setProjectId(getString(R.string.firebase_notification_id))
                    .setApplicationId(applicationId)
                    .setApiKey(apiKey)
                    .build();
            FirebaseApp.initializeApp(this, options, "secondary");
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context so resources resolve in the default_language locale.
        super.attachBaseContext(LocaleHelper.onAttach(base,base.getResources().getString(R.string.default_language)));
    }
}
