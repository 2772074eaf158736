package com.facebook.react;

import app.gesture2.GesturePackage;
import app.velrarel.ReactScreensPackage;

import com.facebook.react.shell.MainReactPackage;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The autolinked packages: React Native's autolinking writes this class in a normal build, from the
 * npm libraries the JavaScript side depends on (react-native-gesture-handler, react-native-screens).
 */
public class PackageList {

    public PackageList(ReactNativeHost reactNativeHost) {
    }

    public ArrayList<ReactPackage> getPackages() {
        return new ArrayList<>(Arrays.<ReactPackage>asList(
                new MainReactPackage(),
                new GesturePackage(),
                new ReactScreensPackage()
        ));
    }
}
