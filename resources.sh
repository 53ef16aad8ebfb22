#!/bin/sh
# Run by Maven before compiling: unpacks the AARs, copies the npm packages beside home.html and has aapt
# make R.java and the resource package that Robolectric reads.
set -e
cd target/aar
for f in *.aar; do
    unzip -qo $f -d ${f%.aar}
    unzip -qo ${f%.aar}/classes.jar -d ../classes
done
cd ../..
npm ci --no-audit --no-fund
mkdir -p target/assets target/gen
n=node_modules
cp src/main/assets/* $n/leaflet/dist/leaflet.js $n/leaflet/dist/leaflet.css $n/geojson-world-map/umd/*.min.js target/assets
a=target/aar/com.android.support
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -S $a.appcompat-v7/res \
    -S $a.support-compat/res -S $a.coordinatorlayout/res -A target/assets -J target/gen -F target/resources.ap_ \
    --extra-packages android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout \
    -I /usr/share/android-framework-res/framework-res.apk
