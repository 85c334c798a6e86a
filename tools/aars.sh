#!/usr/bin/env bash
# Run by the Maven build: unpacks the classes of the AARs that copy-dependencies left in
# <target>/aar into <target>/classes, and has aapt make the R classes of those with resources and
# the resource apk that Robolectric loads (see src/test/resources/com/android/tools).
set -euo pipefail
target=$1
rm -rf "$target/aar-unpacked"
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/native"
resources=() packages=()
for aar in "$target"/aar/*.aar; do
  dir="$target/aar-unpacked/$(basename "$aar" .aar)"
  mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$target/classes"; fi
  done
  if [ -s "$dir/R.txt" ]; then
    resources+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
aapt package -f -m --auto-add-overlay --non-constant-id \
  -I /usr/share/android-framework-res/framework-res.apk -M src/main/AndroidManifest.xml \
  -J "$target/generated-sources/r" -F "$target/resources.apk" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" "${resources[@]}"
