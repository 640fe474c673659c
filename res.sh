#!/bin/bash
# Unpacks each AAR of target/aar: its classes go to target/classes, its res to aapt, which makes
# R for the app and for every library with an R.txt, and the resource file app.ap_ for Robolectric.
set -e
cd target
mkdir -p classes generated-sources/r test-classes/com/android/tools
res= pkgs=
for aar in aar/*.aar; do
    dir=${aar%.aar}
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d classes -x META-INF/*
    done
    [ -d "$dir/res" ] && res="$res -S $dir/res"
    [ -f "$dir/R.txt" ] && pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
    -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r -F app.ap_ \
    --extra-packages "${pkgs#:}"
echo "android_resource_apk=$PWD/app.ap_" > test-classes/com/android/tools/test_config.properties
