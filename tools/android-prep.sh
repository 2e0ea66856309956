#!/bin/bash
# Android preparation for the plain Maven build (run by exec-maven-plugin in generate-sources; cwd = project dir).
#  1. unpack every AAR that maven-dependency-plugin copied to target/aars: classes.jar (+ libs/*.jar) -> target/classes
#  2. aapt (Debian's aapt, -I Debian's framework-res.apk): one resource table from src/main/res + every AAR's res/ ->
#     R.java for the app package, com.calsalio.device and every AAR package -> target/generated-sources/r,
#     binary resources + manifest + assets -> target/resources.ap_
#  3. Robolectric's build-system hook: target/test-classes/com/android/tools/test_config.properties
set -euo pipefail
BASE=$(pwd)
T="$BASE/target"
APP_PKG=com.calsalio.yd
EXTRA_PKGS=com.calsalio.device
MANIFEST="$BASE/src/main/AndroidManifest.xml"
RES="$BASE/src/main/res"
ASSETS="$BASE/src/main/assets"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

command -v aapt >/dev/null && [ -f "$FRAMEWORK" ] || {
  echo "android-prep: needs Debian packages aapt and android-framework-res (apt-get install -y aapt android-framework-res)" >&2; exit 1; }

rm -rf "$T/aar" "$T/generated-sources/r" "$T/resources.ap_"
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
assetargs=()
[ -d "$ASSETS" ] && assetargs=(-A "$ASSETS")

resargs=()
pkgs="$EXTRA_PKGS"
shopt -s nullglob
for aar in "$T"/aars/*.aar; do
  n=$(basename "$aar" .aar)
  d="$T/aar/$n"
  mkdir -p "$d"
  unzip -q -o "$aar" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d "$T/classes"
  done
  rm -f "$T/classes/META-INF/MANIFEST.MF"
  # androidx.core's attrs clash with support-compat 28's in aapt: Fresco uses only its classes
  case "$n" in androidx.core.core-*) continue ;; esac
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then resargs+=(-S "$d/res"); fi
  p=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
  [ -n "$p" ] && pkgs="$pkgs:$p"
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" -S "$RES" "${resargs[@]}" "${assetargs[@]}" \
  -I "$FRAMEWORK" \
  -J "$T/generated-sources/r" --custom-package "$APP_PKG" --extra-packages "$pkgs" \
  -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PKG
PROPS
