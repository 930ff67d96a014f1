#!/usr/bin/env bash
# Android build step for Maven (exec-maven-plugin, phase generate-sources), run after
# maven-dependency-plugin copied the AARs to target/aar/{main,test}. It
#  1. extracts every AAR's classes.jar (+ libs/*.jar) into target/classes (main AARs) or
#     target/test-classes (test-only AARs) - that is how they get onto javac/kotlinc/surefire
#     classpaths. META-INF is kept: kotlinc needs the *.kotlin_module files for top-level functions.
#  2. runs Debian's aapt over src/main/res + every AAR's res/ (overlays) and writes
#     target/generated-sources/r (R.java of the app package, the extra packages and each AAR's
#     package) and target/resources.ap_ (compiled resources + binary manifest),
#  3. writes com/android/tools/test_config.properties, which Robolectric reads to find them.
# Needs: apt-get install aapt android-framework-res unzip
# Usage: build-android.sh <app R package> <extra R packages, ':'-separated>
set -euo pipefail
cd "$(dirname "$0")"
APP_PKG=$1; EXTRA=$2
T=$PWD/target
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null && command -v unzip >/dev/null && [ -f "$FRAMEWORK" ] ||
  { echo "build-android.sh needs: apt-get install aapt android-framework-res unzip" >&2; exit 1; }

STAMP=$T/aar/.done
if [ -f "$STAMP" ] && [ -z "$(find src/main/res src/main/assets src/main/AndroidManifest.xml pom.xml "$0" "$T/aar" \
      -newer "$STAMP" -print -quit 2>/dev/null)" ]; then exit 0; fi   # nothing changed since last run
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
explode() { # <aar> <classes dir> [extra entries]; prints the exploded dir
  local d=${1%.aar}; rm -rf "$d"
  unzip -qo "$1" classes.jar 'libs/*' "${@:3}" -d "$d" 2>/dev/null || true
  for j in "$d"/classes.jar "$d"/libs/*.jar; do if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi; done
  echo "$d"
}
res=(-S src/main/res) pkgs=$EXTRA
for aar in "$T"/aar/main/*.aar; do
  [ -f "$aar" ] || continue
  d=$(explode "$aar" "$T/classes" AndroidManifest.xml 'res/*')
  pkgs+=":$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"
  if [ -d "$d/res" ]; then
    # aapt (v1) does not know the <id name=".."/> shorthand that newer AGP writes into AARs
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' -e 's#</id>#</item>#g' {} +
    # nor a format given again to a framework attr, nor an @id/ that the same file only defines further down
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
    find "$d/res" -path '*/layout*/*.xml' -exec sed -i -e 's/="@id\//="@+id\//g' {} +
    res+=(-S "$d/res")
  fi
done
for aar in "$T"/aar/test/*.aar; do
  if [ -f "$aar" ]; then explode "$aar" "$T/test-classes" >/dev/null; fi
done

# Debian's framework-res.apk is API 29, but androidx.core >= 1.7 uses android:attr/lStar (API 31,
# public id 0x01010647): build a tiny extra "android" package (-x = framework ids) defining it.
mkdir -p "$T/fw-extra/res/values"
echo '<manifest package="android"/>' > "$T/fw-extra/AndroidManifest.xml"
echo '<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/></resources>' \
  > "$T/fw-extra/res/values/attrs.xml"
aapt package -f -x -M "$T/fw-extra/AndroidManifest.xml" -S "$T/fw-extra/res" -F "$T/fw-extra.apk"

assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
# (aapt warns about the split "android" package for every lookup; drop those lines)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I "$FRAMEWORK" -I "$T/fw-extra.apk" "${res[@]}" "${assets[@]}" \
  --custom-package "$APP_PKG" --extra-packages "$pkgs" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" \
  2> >(grep -vE 'entry index\(1607\)|entry count inconsistent' >&2)

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PKG
PROPS
touch "$STAMP"
