#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied
# to target/aar, puts their classes on the class paths (main AARs in target/classes, test-only
# AARs in target/test-classes), compiles the app's and the AARs' resources with Debian's aapt into
# target/resources.ap_ with the R classes of the AARs' packages, and writes the
# test_config.properties through which Robolectric finds the app.
set -euo pipefail
target=$1
main=src/main
framework=/usr/share/android-framework-res/framework-res.apk
res=()
packages=()
unpack() { # unpack <aar> <classes dir>: leaves the AAR unzipped beside it, its classes in the dir
  dir=${1%.aar}
  rm -rf "$dir" && unzip -qo "$1" -d "$dir" && mkdir -p "$2"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ ! -e "$jar" ] || unzip -qo "$jar" -d "$2"
  done
}
for aar in "$target"/aar/main/*.aar; do
  unpack "$aar" "$target/classes"
  [ ! -d "$dir/res" ] || res+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
for aar in "$target"/aar/test/*.aar; do
  unpack "$aar" "$target/test-classes"
done
gen=$target/generated-sources/r
rm -rf "$gen" && mkdir -p "$gen"
extra=$(IFS=:; echo "${packages[*]:1}")
aapt package -f --auto-add-overlay --no-crunch -M "$main/AndroidManifest.xml" -I "$framework" \
  -S "$main/res" "${res[@]}" -A "$main/assets" -m -J "$gen" \
  --custom-package "${packages[0]}" --extra-packages "$extra" -F "$target/resources.ap_"
config=$target/test-classes/com/android/tools
mkdir -p "$config"
cat > "$config/test_config.properties" <<EOF
android_merged_manifest=$PWD/$main/AndroidManifest.xml
android_merged_assets=$PWD/$main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=co.sysalio.moblie.eflow
EOF
