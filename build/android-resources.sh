#!/usr/bin/env bash
# Build step (called by pom.xml): puts each AAR's classes on the class paths (test-only AARs on the
# test class path), links the app's and the AARs' resources with Debian's aapt into
# target/resources.ap_ plus the libraries' R classes, and tells Robolectric where both are.
set -euo pipefail
base=$1
t=$base/target
gen=$t/generated-sources/r
rm -rf "$t/aar-x" "$t/aar-res" "$gen"
mkdir -p "$t/aar-x" "$t/aar-res" "$gen" "$t/classes" "$t/test-classes/com/android/tools"
res=()
pkgs=()
for aar in "$t"/aar/test/*.aar; do
  name=$(basename "$aar" .aar)
  out=$t/test-classes
  [ -e "$t/aar/main/$name.aar" ] && out=$t/classes
  d=$t/aar-x/$name
  unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
  done
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    cp -r "$d/res" "$t/aar-res/$name"
    # aapt1 knows neither attributes newer than framework-res (API 29) nor aapt2's <id name=""/>.
    find "$t/aar-res/$name" -name '*.xml' -exec sed -i \
      -e '/<attr name="android:lStar"\/>/d' \
      -e 's/<id name="\([^"]*\)"\/>/<item type="id" name="\1"\/>/g' {} +
    res+=(-S "$t/aar-res/$name")
    pkgs+=("$pkg")
  fi
done
# framework-res is API 29: the manifest aapt reads leaves out the API 31 attribute.
mkdir -p "$t/aapt"
sed 's/ android:dataExtractionRules="[^"]*"//' "$base/src/main/AndroidManifest.xml" > "$t/aapt/AndroidManifest.xml"
aapt package -f -m --auto-add-overlay --non-constant-id -J "$gen" -M "$t/aapt/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  -F "$t/resources.ap_" --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
# src/main/java/com/example/R.java is the app's R.
rm -f "$gen/com/example/R.java"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.example
PROPS
