#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the app's and the tests' AARs, puts their classes on the class
# paths, rewrites the libraries' resources so that Debian's aapt 1 reads them, and compiles the resources
# into the package that Robolectric loads, with the libraries' R classes.
# usage: build-tools/resources.sh <app AARs, ':'-separated, in priority order> <test AARs>
set -euo pipefail
framework=/usr/share/android-framework-res/framework-res.apk
out=target/aar
rm -rf "$out" target/generated-sources/aapt
mkdir -p "$out" target/classes target/test-classes target/generated-sources/aapt

# unpack <aar> <classes folder>: prints the folder that the AAR went to
unpack() {
  local dir="$out/$(basename "$1" .aar)"
  unzip -qo "$1" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$2"
  done
  echo "$dir"
}

resources=() packages=()
IFS=: read -ra aars <<< "$1"
for aar in "${aars[@]}"; do
  dir=$(unpack "$aar" target/classes)
  [ -d "$dir/res" ] || continue
  resources+=(-S "$dir/res")
  packages+=("$(grep -v '<!--' "$dir/AndroidManifest.xml" | grep -o 'package="[^"]*"' | head -1 | cut -d'"' -f2)")
done
IFS=: read -ra aars <<< "${2:-}"
for aar in "${aars[@]}"; do
  unpack "$aar" target/test-classes > /dev/null
done

# aapt 1 knows neither the newer forms of ids, attrs and fractions nor API 30+ resources.
rm -rf "$out"/*/res/*-v3[0-6]
find "$out"/*/res -path '*/values*/*.xml' -exec perl -pi -e '
  s#<id name="([^"]+)"\s*/>#<item type="id" name="$1"/>#g;
  s#<attr format="[^"]*" name="android:#<attr name="android:#g;
  s#<dimen name="([^"]+)">([^<]*%)</dimen>#<item type="dimen" format="fraction" name="$1">$2</item>#g' {} +
find "$out"/*/res -name '*.xml' -not -path '*/values*' -exec perl -pi -e 's#="\@id/#="\@+id/#g' {} +

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" -S src/main/res \
  "${resources[@]}" -J target/generated-sources/aapt --extra-packages "$extra" -F target/resources.ap_
# The hand-written R.java, with its fixed ids, is the app's R.
rm target/generated-sources/aapt/com/garnovio/dronefinder/R.java

base=$(pwd)
mkdir -p target/test-classes/com/android/tools
cat > target/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$base/target/resources.ap_
android_custom_package=com.garnovio.dronefinder
EOF
