#!/usr/bin/env bash
# Run by Maven (antrun, generate-sources): brings React Native and its vector icons from npm,
# puts the AARs' classes on the class output, and makes R and the resource apk with aapt.
set -euo pipefail
T=target
mkdir -p $T/npm $T/aar $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/generated-sources/npm
if [ ! -f $T/npm/react-native-0.55.4.tgz ]; then
    (cd $T/npm && npm pack -q react-native@0.55.4 react-native-vector-icons@4.6.0 >/dev/null)
fi
tar xzf $T/npm/react-native-0.55.4.tgz -C $T/npm package/android/com/facebook/react/react-native/0.55.4/react-native-0.55.4.aar
cp $T/npm/package/android/com/facebook/react/react-native/0.55.4/react-native-0.55.4.aar $T/aar/
tar xzf $T/npm/react-native-vector-icons-4.6.0.tgz -C $T/npm package/android/src/main/java
cp -r $T/npm/package/android/src/main/java/. $T/generated-sources/npm/

RES=()
for aar in $T/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar/$name
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    out=$T/classes
    case $name in monitor-*) out=$T/test-classes ;; esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d $out
    done
    case $name in appcompat-v7-*|react-native-*|drawee-*|textlayoutbuilder-*) RES+=(-S "$dir/res") ;; esac
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" -A src/main/assets \
    --extra-packages android.support.v7.appcompat:com.facebook.react:com.facebook.drawee \
    -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_
# The project's own com.zs.hermes.Manifest stays; aapt's copy would clash with it.
rm -f $T/generated-sources/r/com/zs/hermes/Manifest.java

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.zs.hermes
PROPS
