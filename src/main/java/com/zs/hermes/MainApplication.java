/*
 * Sets up the application process. Tinker's loader starts the app through a delegate class named
 * by string. The React Native host supplies the native module packages, the JavaScript bundle path
 * and the asset directory. Both locations come from AppUpdater inside getPackages, so they exist
 * only after the host has asked for its packages.
 */
package com.zs.hermes;

import com.alipay.Alipay2Package;
import com.appinfo.AppInfoReactPackage;
import com.barcodescanner.BarcodeScannerPackage;
import com.contacts.ReactNativeContacts;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.soloader.SoLoader;
import com.getuipush.GetuiPushPackage;
import com.learnium.RNDeviceInfo.RNDeviceInfo;
import com.oblador.vectoricons.VectorIconsPackage;
import com.picker.PickerViewPackage;
import com.progressbar.ProgressBarPackage;
import com.qq.QQPackage;
import com.telremex.RCTCameraPackage;
import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;
import com.renretia.UniqueDeviceIDPackage;
import com.weixin.WeixinPackage;
import com.zs.hermes.updater.AppUpdater;
import com.zs.keyboard.EditTextPackage;
import com.zs.ocr.OcrPackage;

import java.util.Arrays;
import java.util.List;

public class MainApplication extends TinkerApplication implements ReactApplication {

    /**
     * Created once per application object; getReactNativeHost returns this same instance.
     */
    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        private String jsBundleFile = null;
        private String assetsDir = null;

        // Returns null until getPackages has run; a null path makes React Native load the bundle
        // packaged in assets instead.
        @Override
        protected String getJSBundleFile() {
            return jsBundleFile;
        }

        @Override
        public boolean getUseDeveloperSupport() {
            // With developer support off there is no dev menu or packager connection, so
            // JavaScript is loaded from the bundle file or asset.
            return false;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            // Assigned here rather than in getJSBundleFile, so the bundle path depends on the host
            // calling getPackages first.
            jsBundleFile = AppUpdater.getJSBundleFile(getApplication(), MainActivity.properties);//get bundle路径
            assetsDir = AppUpdater.getAssetsDir();//get asset路径
            return Arrays.<ReactPackage>asList(
               new MainReactPackage(),
               new VectorIconsPackage(),
               new BarcodeScannerPackage(),
               new WeixinPackage(MainActivity.properties),
               new ReactNativeContacts(),
               new UniqueDeviceIDPackage(),
               new RCTCameraPackage(),
               new QQPackage(MainActivity.properties),
               new AppInfoReactPackage(assetsDir),
               new RNDeviceInfo(),
               new PickerViewPackage(),
               new Alipay2Package(MainActivity.properties),
               new OcrPackage(MainActivity.properties),
               new EditTextPackage(),
               new GetuiPushPackage(),
               new ProgressBarPackage()
            );
        }
    };

    /**
     * Tinker creates the application logic from the named delegate class, loaded through the named
     * loader class.
     */
    public MainApplication(){
        // Dex, native library and resource patching enabled
        super(ShareConstants.TINKER_ENABLE_ALL, "com.zs.hermes.MainApplicationLike",
                "com.tencent.tinker.loader.TinkerLoader", false);
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before React Native loads any of its native libraries.
        SoLoader.init(this, /* native exopackage */ false);
    }
}
