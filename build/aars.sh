#!/bin/bash
# Unpacks the AARs that Maven copied to target/aars: their classes reach the class path (target/classes,
# or target/test-aar-classes for Robolectric's own), and their resources go with the app's through aapt,
# which writes R for the app and for each library, and the resource package that Robolectric reads.
set -e
T=target
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/classes $T/test-aar-classes $T/generated-sources/r
res=() pkgs=()
for aar in $T/aars/*.aar; do
    d=$T/aar/$(basename $aar .aar)
    unzip -qo $aar -d $d
    out=$T/classes
    case $aar in */androidx.test.*) out=$T/test-aar-classes;; esac
    for jar in $d/classes.jar $d/libs/*.jar; do
        if [ -f $jar ]; then unzip -qo $jar -d $out -x 'META-INF/*'; fi
    done
    if [ -d $d/res ]; then res+=(-S $d/res); fi
    if [ -s $d/R.txt ]; then pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)); fi
done
aapt package -f -m -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" --auto-add-overlay \
    --extra-packages $(IFS=:; echo "${pkgs[*]}") -I /usr/share/android-framework-res/framework-res.apk \
    -J $T/generated-sources/r -F $T/resources.ap_
