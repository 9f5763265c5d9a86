#!/bin/bash
# Runs Debian's aapt: generates molo.appr.R (and the R classes of the AARs that carry resources)
# and packs the resources that Robolectric loads. Called by the pom in generate-sources.
# usage: aapt-package.sh <basedir> <build dir> <framework-res.apk> <artifactId>
set -e
base=$1; target=$2; framework=$3; artifact=$4
resdirs=(-S "$base/src/main/res")
packages=()
rm -rf "$target/aar/res"
for aar in "$target"/aar/main/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar/res/$name"
  mkdir -p "$dir"
  unzip -qo "$aar" 'res/*' AndroidManifest.xml -d "$dir" 2>/dev/null || true
  if [ -n "$(find "$dir/res" -type f 2>/dev/null | head -1)" ]; then
    resdirs+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
mkdir -p "$target/generated-sources/r"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay ${extra:+--extra-packages "$extra"} \
  -J "$target/generated-sources/r" -M "$base/src/main/AndroidManifest.xml" "${resdirs[@]}" \
  -A "$base/src/main/assets" -I "$framework" -F "$target/$artifact.ap_"
