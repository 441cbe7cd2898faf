#!/usr/bin/env bash
# Unpacks the AARs and the apklib that Maven copied to target/deps, gathers their classes in
# target/aar-classes, and builds the resource package and the R classes with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")/../.."
t=target
rm -rf $t/aar $t/aar-classes $t/generated-sources/r
mkdir -p $t/aar $t/aar-classes $t/generated-sources/r
res=() pkgs=(com.foxykeep.datadroid com.galvimex.utils com.galvimex.twitternetcolib com.galvimex.facebooklib com.galvimex.photobooth
             com.galvimex.android.libs.netcosharelib com.norvenex.sdk com.squareup.timessquare)
for f in $t/deps/*.aar $t/deps/*.apklib; do
  d=$t/aar/$(basename "${f%.*}")
  unzip -qo "$f" -d "$d"
  # an AAR's classes and jars (the apklib's own libs/ holds an old support-v4: its sources suffice)
  for j in "$d"/classes.jar $([ "${f##*.}" = aar ] && echo "$d"/libs/*.jar); do
    if [ -f "$j" ]; then unzip -qo "$j" -d $t/aar-classes; fi
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
assets=()
if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -S stubs/res "${res[@]}" \
  "${assets[@]}" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/resources.ap_
