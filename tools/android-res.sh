#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, puts their classes on the class path (target/classes, and
# target/test-aar-classes for those only the tests use),
# and runs Debian's aapt over the app's and the AARs' resources: R.java for com.welrebex and the
# extra packages, plus the resource apk and test_config.properties that Robolectric reads.
# Usage: tools/android-res.sh <basedir> <build-dir>
set -euo pipefail
base="$1"; build="$2"
framework=/usr/share/android-framework-res/framework-res.apk
aars="$build/aar"; rdir="$build/generated-sources/r"
mkdir -p "$aars" "$rdir" "$build/classes" "$build/test-config/com/android/tools"
res_args=(); extra=()
for f in "$build"/aar-files/*.aar; do
  name=$(basename "$f" .aar); d="$aars/$name"
  if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"; (cd "$d" && jar xf "$f")
  fi
  [ -f "$d/classes.jar" ] && (cd "$build/classes" && jar xf "$d/classes.jar")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    extra+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
rm -rf "$build/classes/META-INF"
# AARs only the tests use (Robolectric's androidx.test) go on the test class path.
mkdir -p "$build/test-aar-classes"
for f in "$build"/aar-test-files/*.aar; do
  [ -e "$f" ] || continue
  [ -e "$build/aar-files/$(basename "$f")" ] && continue
  d="$aars/test-$(basename "$f" .aar)"; rm -rf "$d"; mkdir -p "$d"
  (cd "$d" && jar xf "$f") && [ -f "$d/classes.jar" ] && (cd "$build/test-aar-classes" && jar xf "$d/classes.jar")
done
rm -rf "$build/test-aar-classes/META-INF"
pkgs="com.torritor.sy.sdk.core:com.yw.lib.view.propocol"
for p in "${extra[@]}"; do pkgs="$pkgs:$p"; done
aapt package -f -m --auto-add-overlay --extra-packages "$pkgs" \
  -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  -S "$base/src/main/res" "${res_args[@]}" -A "$base/src/main/assets" \
  -J "$rdir" -F "$build/resources.ap_"
cat > "$build/test-config/com/android/tools/test_config.properties" <<CFG
android_resource_apk=$build/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=com.welrebex
CFG
