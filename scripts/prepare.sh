#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs and the PullToRefresh apklib,
# makes R with Debian's aapt, and tells Robolectric where the app's resources are.
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-target}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar $T/ptr $T/generated-sources/r
mkdir -p $T/aar $T/ptr $T/generated-sources/r $T/classes $T/test-classes/com/android/tools
res=() pkgs=()
for f in $T/aars/*.aar; do
  n=$(basename "$f" .aar); d=$T/aar/$n
  unzip -qo "$f" -d "$d"
  out=$T/classes
  case $n in androidx.test.*) out=$T/test-classes ;; esac
  if [ -f "$d/classes.jar" ]; then unzip -qqo "$d/classes.jar" -d "$out" -x 'META-INF/*' || [ $? = 11 ]; fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
unzip -qo $T/aars/*pulltorefresh*.apklib -d $T/ptr
rm -f $T/ptr/src/com/handmark/pulltorefresh/library/PullToRefreshWebView.java \
  $T/ptr/src/com/handmark/pulltorefresh/library/extras/PullToRefreshWebView2.java
res+=(-S $T/ptr/res)
pkgs+=(com.handmark.pulltorefresh.library)
[ -d src/main/assets ] && res+=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -I $FRAMEWORK -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$(realpath $T)/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.fenvarex.carnt
PROPS
