#!/bin/bash
# Explodes the AARs copied by maven-dependency-plugin, puts their classes on the class path
# (target/classes), compiles all resources with Debian's aapt into one resource APK, generates
# R.java for the app and every library package, and writes Robolectric's test_config.properties.
# usage: android-res.sh <basedir> <builddir> <app package>
set -euo pipefail
BASE=$1; OUT=$2; PKG=$3
# Debian's framework-res.apk is API 29 and lacks android:lStar, @android:color/system_* ...; Debian's aapt
# cannot read android-all 15's resources.arsc, but reads android-all 14's: link against that.
FRAMEWORK=$OUT/framework-res-34.apk
if [ ! -f "$FRAMEWORK" ]; then
  rm -rf "$OUT/fw34"; mkdir -p "$OUT/fw34"
  (cd "$OUT/fw34" && jar xf "$OUT/android-all-14.jar" resources.arsc AndroidManifest.xml && jar cfM0 "$FRAMEWORK" resources.arsc AndroidManifest.xml)
fi
AARS=$OUT/aars; EX=$OUT/aar-exploded; CLASSES=$OUT/classes; GEN=$OUT/generated-sources/r
mkdir -p "$EX" "$CLASSES" "$GEN" "$OUT/test-classes/com/android/tools"
x() { if command -v unzip >/dev/null; then unzip -q -o "$1" -d "$2" ${3:-}; else (cd "$2" && jar xf "$1" ${3:-}); fi; }
python3 "$(dirname "$0")/patch-android-extensions.py" "$OUT/kotlin-plugins/android-extensions.jar"
resargs=(); pkgs=()
for aar in "$AARS"/*.aar; do
  name=$(basename "$aar" .aar); d=$EX/$name
  if [ ! -f "$d/.done" ] || [ "$aar" -nt "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"; x "$aar" "$d"
    [ -f "$d/classes.jar" ] && x "$d/classes.jar" "$CLASSES" "-x META-INF/MANIFEST.MF"
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && x "$j" "$CLASSES" "-x META-INF/MANIFEST.MF"; done
    [ -d "$d/res" ] && python3 "$(dirname "$0")/fix-res.py" "$d/res"
    touch "$d/.done"
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then resargs+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && [ "$p" != "$PKG" ] && pkgs+=("$p")
  fi
done
# up to date? (resource APK newer than the app's res, manifest and every AAR)
if [ -f "$OUT/resources.ap_" ] && [ -z "$(find "$BASE/src/main/res" "$BASE/src/main/AndroidManifest.xml" "$AARS" -newer "$OUT/resources.ap_" -print -quit)" ]; then
  echo "android-res: resources up to date"; exit 0
fi
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
rm -rf "$GEN"; mkdir -p "$GEN"
set -x
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" -I "$FRAMEWORK" \
  -S "$BASE/src/main/res" "${resargs[@]}" \
  --extra-packages "$extra:com.pelvovel.universalib" \
  -J "$GEN" -F "$OUT/resources.ap_"
set +x
# R classes go straight to target/classes: javac here, so Kotlin never sees R.java as a source root
javac -nowarn -encoding UTF-8 --release 17 -d "$CLASSES" $(find "$GEN" -name R.java)
cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$OUT/resources.ap_
android_merged_assets=$BASE/src/main/assets
android_custom_package=$PKG
PROPS
