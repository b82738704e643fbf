#!/usr/bin/env bash
# Runs in Maven's generate-sources phase (exec-maven-plugin).
# 1. Unpacks every AAR copied by maven-dependency-plugin into target/aar/<scope>/<name>/ and merges its
#    classes.jar (+ libs/*.jar) into target/classes (main) or target/test-classes (test), which are on
#    Maven's compile/test class paths.
# 2. Runs Debian's aapt (v1) on the app's manifest + res and the AARs' res, giving R.java for the app
#    package and for every library package (--extra-packages), and a resource APK for Robolectric,
#    plus BuildConfig (DEMO_MODE off).
set -euo pipefail
TARGET="$1"; MANIFEST="$2"; RES="$3"; FRAMEWORK="$4"; ASSETS="${5:-}"

for scope in main test; do
  if [ "$scope" = main ]; then classes="$TARGET/classes"; else classes="$TARGET/test-classes"; fi
  mkdir -p "$classes"
  for aar in "$TARGET"/aar-files/$scope/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir="$TARGET/aar/$scope/$name"
    if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
      rm -rf "$dir"; mkdir -p "$dir"
      # unzip exits 11 when an -x pattern matched nothing: that is fine
      unzip -qq -o "$aar" -d "$dir" -x 'jni/*' 'lint.jar' 'proguard.txt' 'baseline-prof.txt' 'art-profile/*' || [ $? -eq 11 ]
      for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then
          unzip -qq -o "$jar" -d "$classes" -x 'META-INF/MANIFEST.MF' 'META-INF/versions/*' || [ $? -eq 11 ]
        fi
      done
      touch "$dir/.done"
    fi
  done
done

# ---- 2. resources: aapt (v1, Debian) -------------------------------------------------------------
# Library res dirs are copied and patched for aapt v1: <id name=".."/> -> <item type="id" name=".."/>,
# and attributes unknown to the API 29 framework-res.apk (android:lStar, API 31) are dropped.
GEN="$TARGET/generated-sources/r"; RESWORK="$TARGET/aapt/lib-res"
rm -rf "$GEN" "$RESWORK"; mkdir -p "$GEN" "$RESWORK"
S_ARGS=(); PKGS=()
for dir in "$TARGET"/aar/main/*/; do
  name=$(basename "$dir")
  if [ -s "$dir/R.txt" ] && [ -f "$dir/AndroidManifest.xml" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && PKGS+=("$pkg")
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    cp -r "$dir/res" "$RESWORK/$name"
    find "$RESWORK/$name" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e '/<attr name="android:lStar"[[:space:]]*\/>/d' {} +
    S_ARGS+=(-S "$RESWORK/$name")
  fi
done
A_ARGS=(); [ -n "$ASSETS" ] && [ -d "$ASSETS" ] && A_ARGS=(-A "$ASSETS")
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay --non-constant-id \
  -M "$MANIFEST" -S "$RES" "${S_ARGS[@]}" "${A_ARGS[@]}" \
  ${EXTRA:+--extra-packages "$EXTRA"} \
  -I "$FRAMEWORK" -J "$GEN" -F "$TARGET/aapt/resources.ap_"

# BuildConfig, as AGP generates it for this build: no demo mode
cat > "$GEN/com/galtezo/app/BuildConfig.java" <<'JAVA'
package com.galtezo.app;

public final class BuildConfig {
    public static final boolean DEMO_MODE = false;
}
JAVA

# ---- 3. tell Robolectric where manifest, resources and assets are (what AGP writes for unit tests) --
mkdir -p "$TARGET/test-classes/com/android/tools"
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$TARGET/aapt/resources.ap_
android_merged_assets=${ASSETS:-$TARGET/aapt/no-assets}
android_custom_package=$APP_PKG
PROPS
